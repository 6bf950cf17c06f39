/*
 * Builds the two shader programs from one shared vertex shader and stores them in ShaderManager,
 * replacing any earlier ones. reload makes GL calls, so it needs a current GL context on the
 * calling thread.
 */
package com.engine.core.gl.state;

import com.engine.core.gl.program.ShaderProgram;

/**
 * GL objects that a new GL context has to make again.
 */
public class GLResources {
    private static final String VERTEX = "uniform mat4 uMVP;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "attribute vec4 aColor;\n"
            + "varying vec2 vTexCoord;\n"
            + "varying vec4 vColor;\n"
            + "void main() {\n"
            + "  gl_Position = uMVP * aPosition;\n"
            + "  vTexCoord = aTexCoord;\n"
            + "  vColor = aColor;\n"
            + "}\n";
    
    /**
     * Multiplies all four channels by uAlpha, so colour and alpha fade together: a uAlpha of 0.5
     * turns 1, 1, 1, 1 into 0.5, 0.5, 0.5, 0.5.
     */
    private static final String TEXTURE_FRAGMENT = "precision mediump float;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform float uAlpha;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTexture, vTexCoord) * uAlpha;\n"
            + "}\n";
    
    /**
     * uTexture is never set here, so it samples texture unit 0, the default for a sampler uniform.
     */
    private static final String COLOR_FRAGMENT = "precision mediump float;\n"
            + "uniform sampler2D uTexture;\n"
            + "varying vec2 vTexCoord;\n"
            + "varying vec4 vColor;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTexture, vTexCoord) * vColor;\n"
            + "}\n";
    
    public static void reload() {
        ShaderManager.textureShader = new ShaderProgram(VERTEX, TEXTURE_FRAGMENT);
        ShaderManager.colorShader = new ShaderProgram(VERTEX, COLOR_FRAGMENT);
    }
}
