package com.engine.core.graphics.types;

/**
 * What a mesh is drawn with: the texture that its texture coordinates sample.
 */
public class Material {
    private Texture texture;
    
    /**
     * Null until set.
     */
    public Texture getTexture() {
        return texture;
    }
    
    public void setTexture(Texture texture) {
        this.texture = texture;
    }
}
