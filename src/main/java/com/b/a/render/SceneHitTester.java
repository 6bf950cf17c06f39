package com.b.a.render;

import com.engine.core.Engine;
import com.engine.core.scene.node.Node;
import com.engine.core.scene.node.NodeGroup;

public class SceneHitTester extends NodeGroup {

	public SceneHitTester(Engine engine) {
		super(engine);
	}
	
	/**
	 * Returns the topmost child node that responds to a touch at the given point, or null.
	 */
	public Node hitTest(final float x, final float y) {
		// Children are scanned from last to first, so later-added (topmost) nodes win the hit.
		for(int i=getChildren().size()-1;i>-1;i--) {
			Node renderObject = this.getChildren().get(i);
			Node hit = renderObject.hitTest(x, y, false);
			if(hit != null) {
				return hit;
			}
		}
	
		return null;
	}

}
