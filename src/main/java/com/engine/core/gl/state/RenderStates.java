/*
 * current returns the same RenderState every time, shared by every caller.
 */
package com.engine.core.gl.state;

public class RenderStates {
    private static final RenderState state = new RenderState();
    
    public static RenderState current() {
        return state;
    }
}
