package com.engine.core.graphics.types;

/**
 * A GL texture and its size. An id of 0 means nothing has been uploaded; TextureManager fills it.
 */
public class Texture {
    public int id;
    public int width;
    public int height;
    public final boolean transparent;
    
    /**
     * width and height stay 0 until set elsewhere.
     */
    public Texture(int id, boolean transparent) {
        this.id = id;
        this.transparent = transparent;
    }
}
