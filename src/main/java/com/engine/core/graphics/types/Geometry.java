package com.engine.core.graphics.types;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * The vertices, texture coordinates, optional vertex colours and triangles of one mesh. Nothing
 * lights the scene, so the normals that addVertex is given are not kept.
 */
public class Geometry {
    private final VertexBuffer vertices;
    private final TexCoordBuffer texCoords;
    private final VertexBuffer colors;
    private final ShortBuffer indices;
    private int vertexCount = 0;
    private int indexCount = 0;
    
    public Geometry(int vertexCapacity, int triangleCapacity, boolean colored) {
        // Three floats per vertex: x, y and z.
        vertices = new VertexBuffer(vertexCapacity, 3);
        texCoords = new TexCoordBuffer(vertexCapacity);
        // Null when not coloured, and getColors then returns null.
        colors = colored ? new VertexBuffer(vertexCapacity, 4) : null;
        // Two bytes per short index and three indices per triangle.
        indices = ByteBuffer.allocateDirect(triangleCapacity * 3 * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
    }
    
    /**
     * Appends a vertex. The colour is kept only in a coloured geometry.
     */
    public void addVertex(float x, float y, float z, float u, float v, float normalX, float normalY,
            float normalZ, float red, float green, float blue, float alpha) {
        // Absolute puts throw IndexOutOfBoundsException past capacity, so no more than
        // vertexCapacity vertices fit.
        vertices.setVertex(vertexCount, x, y, z);
        texCoords.setTexCoord(vertexCount, u, v);
        if (colors != null) {
            colors.set(vertexCount, red, green, blue, alpha);
        }
        vertexCount++;
    }
    
    public void addTriangle(int a, int b, int c) {
        // Only the low 16 bits of each index are kept, so a vertex index must fit in 16 bits.
        indices.put(indexCount++, (short) a);
        indices.put(indexCount++, (short) b);
        indices.put(indexCount++, (short) c);
    }
    
    public VertexBuffer getVertices() {
        return vertices;
    }
    
    public TexCoordBuffer getTexCoords() {
        return texCoords;
    }
    
    public VertexBuffer getColors() {
        return colors;
    }
    
    public ShortBuffer getIndices() {
        return indices;
    }
    
    public int getIndexCount() {
        return indexCount;
    }
}
