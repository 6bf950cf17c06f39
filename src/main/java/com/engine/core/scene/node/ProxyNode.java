/*
 * Draws an untextured mesh node created with zero counts, binding it to the engine renderer before
 * rendering the mesh.
 */
package com.engine.core.scene.node;

import com.engine.core.Engine;

public class ProxyNode extends MeshNode {
    
    public ProxyNode(Engine context) {
        super(context, 0, 0);
        super.setTextured(false);
    }
    
    @Override
    public void onDraw() {
        getEngine().getRenderer().bind(this);
        renderMesh();
    }
    
}
