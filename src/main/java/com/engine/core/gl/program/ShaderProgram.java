/*
 * Compiles a vertex shader and a fragment shader, links them into one program with fixed attribute
 * locations, and reads the locations of its matrix and alpha uniforms. A compile or link failure
 * throws IllegalStateException carrying GL's info log.
 */
package com.engine.core.gl.program;

import android.opengl.GLES20;

/**
 * A linked GL program. Every program binds its attributes to the same locations, so attribute
 * pointers stay valid when another program is put in use.
 */
public class ShaderProgram {
    public static final int POSITION = 0;
    public static final int TEX_COORD = 1;
    public static final int COLOR = 2;
    
    public final int id;
    public final int colorAttribute = COLOR;
    public final int mvpUniform;
    public final int alphaUniform;
    
    public ShaderProgram(String vertexSource, String fragmentSource) {
        id = GLES20.glCreateProgram();
        GLES20.glAttachShader(id, compile(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(id, compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        // Attribute bindings take effect at link time, so they must come before glLinkProgram.
        GLES20.glBindAttribLocation(id, POSITION, "aPosition");
        GLES20.glBindAttribLocation(id, TEX_COORD, "aTexCoord");
        GLES20.glBindAttribLocation(id, COLOR, "aColor");
        GLES20.glLinkProgram(id);
        int[] status = new int[1];
        GLES20.glGetProgramiv(id, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            throw new IllegalStateException("Shader program did not link: " + GLES20.glGetProgramInfoLog(id));
        }
        // A uniform that the shaders do not use gets location -1, as uAlpha does in a program
        // whose fragment shader lacks it; GL ignores uniform calls at -1.
        mvpUniform = GLES20.glGetUniformLocation(id, "uMVP");
        alphaUniform = GLES20.glGetUniformLocation(id, "uAlpha");
    }
    
    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            throw new IllegalStateException("Shader did not compile: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
