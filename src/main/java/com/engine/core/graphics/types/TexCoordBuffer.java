package com.engine.core.graphics.types;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A u, v pair for each vertex, in a direct buffer that GL reads at draw time.
 */
public class TexCoordBuffer {
    private final FloatBuffer buffer;
    
    public TexCoordBuffer(int count) {
        // Two floats of four bytes each per vertex.
        buffer = ByteBuffer.allocateDirect(count * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
    
    public FloatBuffer getBuffer() {
        return buffer;
    }
    
    public void setTexCoord(int index, float u, float v) {
        setU(index, u);
        setV(index, v);
    }
    
    public void setU(int index, float u) {
        buffer.put(index * 2, u);
    }
    
    public void setV(int index, float v) {
        buffer.put(index * 2 + 1, v);
    }
    
    /**
     * A separate buffer with the same coordinates, which can then change on its own.
     */
    public TexCoordBuffer copy() {
        // Capacity counts floats, so halving it gives the vertex count.
        TexCoordBuffer copy = new TexCoordBuffer(buffer.capacity() / 2);
        for (int i = 0; i < buffer.capacity(); i++) {
            copy.buffer.put(i, buffer.get(i));
        }
        return copy;
    }
}
