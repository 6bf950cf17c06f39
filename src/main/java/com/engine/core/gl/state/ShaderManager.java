package com.engine.core.gl.state;

import android.opengl.GLES20;

import com.engine.core.gl.program.ShaderHandles;
import com.engine.core.gl.program.ShaderProgram;

/**
 * The engine's shaders, created by GLResources.reload. textureShader draws a texture at the
 * node's alpha; colorShader multiplies the texture by each vertex's premultiplied colour.
 */
public class ShaderManager {
    public static ShaderProgram textureShader;
    public static ShaderProgram colorShader;
    
    /**
     * Makes the program current, points ShaderHandles at it and gives it the current node's
     * matrix.
     */
    public static void use(ShaderProgram shader) {
        // Matrices.current is uploaded now, so it must be set before use. Later changes need
        // another upload.
        GLES20.glUseProgram(shader.id);
        ShaderHandles.positionHandle = ShaderProgram.POSITION;
        ShaderHandles.texCoordHandle = ShaderProgram.TEX_COORD;
        ShaderHandles.mvpMatrixHandle = shader.mvpUniform;
        ShaderHandles.alphaHandle = shader.alphaUniform;
        // Transpose is false because the matrices are already column-major.
        GLES20.glUniformMatrix4fv(ShaderHandles.mvpMatrixHandle, 1, false, Matrices.current, 0);
    }
}
