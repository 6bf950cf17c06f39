package com.engine.core.gl.state;

/**
 * The renderer's matrices: projection, view, their product mvp, and current, the model-view-
 * projection of the node being drawn, which every shader in use takes.
 */
public class Matrices {
    /**
     * Null until init. Each array holds one column-major 4x4 matrix.
     */
    public static float[] projection;
    public static float[] view;
    public static float[] mvp;
    public static float[] current;
    
    /**
     * Makes new arrays, so callers holding the old ones keep stale matrices.
     */
    public static void init() {
        projection = new float[16];
        view = new float[16];
        mvp = new float[16];
        current = new float[16];
    }
}
