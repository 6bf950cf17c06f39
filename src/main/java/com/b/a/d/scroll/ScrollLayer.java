/*
 * Scrolls one content node vertically within a view of a set size. The gesture listener and
 * setOffset write a target offset bounded by minOffset and maxOffset, and onUpdate eases the
 * content's y toward it each frame while the content is marked animating. Animation stops once the
 * content settles. updateBounds derives maxOffset from the content and view heights.
 */
package com.b.a.d.scroll;

import com.engine.core.Engine;
import com.engine.core.scene.node.Node;
import com.engine.core.scene.node.NodeGroup;

public class ScrollLayer extends NodeGroup {

	public static final float DEFAULT_DAMPING = 0.1f;
	public static final float MIN_DAMPING = 0.1f;
	public static final float FAST_DAMPING = 0.3f;
		
	public float damping = DEFAULT_DAMPING;
	
	boolean dragging  = false;
	
	float minOffset = 0, maxOffset;
	
	Node target;
	float offset = 0;

	
	private float viewWidth, viewHeight;
	
	public ScrollLayer(Engine engine, Node contentTarget) {
		super(engine);
		
		setTarget(contentTarget);
		setGestureHandler(new ScrollGestureListener(this, this));
	}
	
	private void clampOffset() {
		if(offset > maxOffset) {
			offset = maxOffset;
			target.setAnimating(true);
		} else if(offset < minOffset) {
			offset = minOffset;
			target.setAnimating(true);
		}
	}
	
	private void setTarget(Node newTarget) {
		if(target != null) {
			target.removeFromParent();
		}		
		target = newTarget;
		updateBounds();
		addChild(target);
	}
	
	public void setViewSize(float width, float height) {
		viewWidth = width;
		viewHeight = height;
		// The view spans y from -height to 0 and is centered on x.
		setBounds(-viewWidth / 2f, -viewHeight, 0f, viewWidth / 2f, 0f, 0f);
		updateBounds();
	}
	
	public float getMinOffset() {
		return minOffset;
	}
	
	@Override
	public void onUpdate() {
		if(!target.isAnimating()) {
			return;
		}
		
		// Ease the target toward the offset; spring back when it is past the bounds.
		if(dragging) {
			// Follows the finger closely, closing 70% of the remaining gap each frame.
			target.getPosition().y += ((offset - target.getPosition().y) * 0.7f); 
		} else {		
			float blend = damping;
			if(target.getPosition().y > maxOffset && offset > maxOffset) {
				// Past an edge, the offset itself is pulled 20% per frame back toward the edge, so
				// content released beyond the bounds springs back.
				offset += (maxOffset - offset) * 0.2f;
				blend = 0.15f; 
			} else if(target.getPosition().y < minOffset && offset < minOffset) {
				offset += (minOffset - offset) * 0.2f;
				blend = 0.15f;
			}
			
			target.getPosition().y += blend * (offset - target.getPosition().y);

			// With damping 0.1, offset 100 and y 90, the next frame gives y 91; once the gap is
			// under 0.15 the content snaps to the offset and stops animating.
			boolean settled = Math.abs(target.getPosition().y - offset) < 0.15f;
			
			if(settled) {
				target.getPosition().y = offset;
				target.setAnimating(false);
			}
		}
	}
	
	public void setOffset(float newOffset, float damp) {
		damping = damp;
		
		if(newOffset > maxOffset) {
			newOffset = maxOffset;
		} else if(newOffset < minOffset) {
			newOffset = minOffset;
		}
	
		offset = newOffset;
		target.setAnimating(true);
	}
	
	public void updateBounds() {
		// Content grows downward from y 0, so its height is minus its bottom: a bottom of -500 in
		// a 300-high view gives maxOffset 200, and content shorter than the view gives 0.
		float targetHeight = -target.getBottom();
		if(targetHeight > viewHeight) {
			maxOffset = targetHeight - viewHeight;
		} else {
			maxOffset = 0;
		}
		clampOffset();
	}
	
	public void resetOffset() {
		offset = minOffset;
        target.getPosition().y = offset;
	}
}
