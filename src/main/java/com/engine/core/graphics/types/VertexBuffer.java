package com.engine.core.graphics.types;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A fixed number of vertices with a fixed number of floats each, in a direct buffer that GL reads
 * at draw time. Setters write in place, so a change shows on the next frame that draws it.
 */
public class VertexBuffer {
    private final FloatBuffer buffer;
    private final int size;
    private final int count;
    
    public VertexBuffer(int count, int size) {
        this.count = count;
        this.size = size;
        // Four bytes per float, in native order as GL expects.
        buffer = ByteBuffer.allocateDirect(count * size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
    
    public FloatBuffer getBuffer() {
        return buffer;
    }
    
    public int getCount() {
        return count;
    }
    
    /**
     * Writes the vertex's floats from the first on, for example red, green, blue and alpha.
     */
    public void set(int index, float... values) {
        // Vertex index starts at float index * size. For example, with size 3, vertex 2 is floats
        // 6 to 8. Passing more values than size writes into the next vertex.
        for (int i = 0; i < values.length; i++) {
            buffer.put(index * size + i, values[i]);
        }
    }
    
    public void set(int index, Vector3 position) {
        set(index, position.x, position.y, position.z);
    }
    
    public void setVertex(int index, float x, float y, float z) {
        set(index, x, y, z);
    }
    
    /**
     * Writes x alone.
     */
    public void setVertexComponent(int index, float x) {
        // Writes float index * size.
        buffer.put(index * size, x);
    }
    
    /**
     * Writes y alone.
     */
    public void updateVertexComponent(int index, float y) {
        // Writes float index * size + 1, so size must be at least 2.
        buffer.put(index * size + 1, y);
    }
}
