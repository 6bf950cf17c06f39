package com.engine.core.gl.state;

/**
 * Drawing state shared by every node. alpha, from 0 to 1, scales each node's own alpha.
 */
public class RenderState {
    /**
     * For example, 0.5 halves every node's alpha.
     */
    public float alpha = 1f;
}
