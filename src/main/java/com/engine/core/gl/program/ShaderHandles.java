package com.engine.core.gl.program;

/**
 * The attribute and uniform locations of the shader in use, set by ShaderManager.use.
 */
public class ShaderHandles {
    /**
     * Static, so they hold the handles of the program used last.
     */
    public static int positionHandle;
    public static int texCoordHandle;
    public static int mvpMatrixHandle;
    public static int alphaHandle;
}
