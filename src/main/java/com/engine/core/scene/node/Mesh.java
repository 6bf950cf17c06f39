package com.engine.core.scene.node;

import com.engine.core.Engine;

/**
 * A grid mesh that its owner draws itself, outside the scene walk: beginDraw, then the owner's
 * matrix into ShaderHandles.mvpMatrixHandle, then draw.
 */
public class Mesh extends MeshNode {
    /**
     * Stays false until updateGeometry has run, so draw fills the grid's texture coordinates once,
     * before the first draw.
     */
    protected boolean geometryReady = false;
    
    public Mesh(Engine engine, float width, float height, int columns, int rows) {
        // Passes false, so the texture coordinates are left to updateGeometry at the first draw.
        super(engine, width, height, columns, rows, false);
    }
    
    /**
     * Runs before the first draw: fills the grid's texture coordinates. A mesh that writes its own
     * overrides it.
     */
    public void updateGeometry() {
        fillGridTexCoords();
        geometryReady = true;
    }
    
    /**
     * Renders at once with the matrix already loaded.
     */
    @Override
    public void draw() {
        if (!geometryReady) {
            updateGeometry();
        }
        bindTextures();
        renderMesh();
        finishDraw();
    }
}
