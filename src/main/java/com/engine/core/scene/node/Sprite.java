package com.engine.core.scene.node;

import com.engine.core.Engine;

/**
 * A textured quad of its width and height, centred on its position.
 */
public class Sprite extends MeshNode {
    public Sprite(Engine engine, float width, float height) {
        // One column and one row gives four vertices and two triangles, with texture coordinates
        // filled at once.
        super(engine, width, height, 1, 1, true);
    }
}
