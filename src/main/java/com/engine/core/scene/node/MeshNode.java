package com.engine.core.scene.node;

import android.opengl.GLES20;

import com.engine.core.Engine;
import com.engine.core.gl.program.ShaderHandles;
import com.engine.core.gl.state.RenderStates;
import com.engine.core.gl.state.ShaderManager;
import com.engine.core.graphics.types.Geometry;
import com.engine.core.graphics.types.Material;
import com.engine.core.graphics.types.TexCoordBuffer;
import com.engine.core.graphics.types.Texture;
import com.engine.core.graphics.types.VertexBuffer;
import com.engine.core.util.SceneUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A node drawn from its own geometry with the texture of its material.
 */
public class MeshNode extends Node {
    private final Geometry mesh;
    private final Material material = new Material();
    
    protected float width;
    protected float height;
    private int gridColumns;
    private int gridRows;
    
    private boolean textured;
    private boolean doubleSided;
    private boolean depthTest = true;
    
    public MeshNode(Engine engine) {
        this(engine, 0, 0);
    }
    
    public MeshNode(Engine engine, int vertexCapacity, int triangleCapacity) {
        // Textured, single-sided and without vertex colours. Capacities of 0 leave an empty mesh,
        // which renderMesh skips.
        this(engine, vertexCapacity, triangleCapacity, true, false, false);
    }
    
    /**
     * @param colored
     *            When true, every vertex has a colour as well.
     */
    public MeshNode(Engine engine, int vertexCapacity, int triangleCapacity, boolean textured,
            boolean doubleSided, boolean colored) {
        super(engine);
        mesh = new Geometry(vertexCapacity, triangleCapacity, colored);
        this.textured = textured;
        this.doubleSided = doubleSided;
    }
    
    /**
     * A grid of (columns + 1) x (rows + 1) vertices over width x height, centred on the origin.
     * Row 0 is the bottom edge and rows go upward; within a row x runs from right to left as the
     * index grows.
     * 
     * @param texCoords
     *            When true, the grid's texture coordinates are filled too; otherwise the caller
     *            writes its own.
     */
    public MeshNode(Engine engine, float width, float height, int columns, int rows, boolean texCoords) {
        // A 3 x 3 grid reserves 16 vertices and 18 triangles, that is 54 indices.
        this(engine, (columns + 1) * (rows + 1), columns * rows * 2);
        this.width = width;
        this.height = height;
        gridColumns = columns;
        gridRows = rows;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                // index is the quad's bottom right corner and index + 1 its bottom left. The other
                // two are the same corners one row up.
                int index = row * (columns + 1) + column;
                // Corners go bottom right, top right, top left, bottom left. That is
                // counter-clockwise seen from +z, GL's default front face, so culling keeps them.
                SceneUtils.addQuad(this, index, index + columns + 1, index + columns + 2, index + 1);
            }
        }
        layoutGrid();
        if (texCoords) {
            fillGridTexCoords();
        }
    }
    
    private void layoutGrid() {
        // Nodes built without a grid have no columns, and laying them out would divide by zero.
        if (gridColumns == 0) {
            return;
        }
        for (int row = 0; row <= gridRows; row++) {
            for (int column = 0; column <= gridColumns; column++) {
                // With width 100 over 2 columns, x is 50, 0, -50. With height 60 over 2 rows, y is
                // -30, 0, 30.
                getVertices().setVertex(row * (gridColumns + 1) + column, width / 2 - width * column / gridColumns,
                        height * row / gridRows - height / 2, 0);
            }
        }
    }
    
    /**
     * The whole texture over the grid: u 1 on the right, v 1 at the bottom.
     */
    protected void fillGridTexCoords() {
        for (int row = 0; row <= gridRows; row++) {
            for (int column = 0; column <= gridColumns; column++) {
                // The casts keep the fractions: column 1 of 2 gives u 0.5, where integer division
                // would give 0.
                getTexCoords().setTexCoord(row * (gridColumns + 1) + column, 1 - (float) column / gridColumns,
                        1 - (float) row / gridRows);
            }
        }
    }
    
    public Geometry getMesh() {
        return mesh;
    }
    
    public VertexBuffer getVertices() {
        return mesh.getVertices();
    }
    
    public TexCoordBuffer getTexCoords() {
        return mesh.getTexCoords();
    }
    
    public Material getMaterial() {
        return material;
    }
    
    /**
     * The buffers are read in place at draw time, so committing what was written only has the
     * node drawn again.
     */
    public void commitMesh() {
        invalidate();
    }
    
    /**
     * Makes the hit quad from the node's left, bottom, right and top.
     */
    public void updateBounds() {
        // Uses the edges as last set. The grid constructors set none, so a grid's hit quad stays
        // empty until they are.
        setBounds(left, bottom, 0, right, top, 0);
    }
    
    public float getWidth() {
        return width;
    }
    
    public float getHeight() {
        return height;
    }
    
    /**
     * A grid is laid out again over the new size.
     */
    public void setWidth(float width) {
        this.width = width;
        // Layout comes before commitMesh, so the redraw it asks for reads the new positions.
        // Texture coordinates are left as they were.
        layoutGrid();
        commitMesh();
    }
    
    public void setHeight(float height) {
        this.height = height;
        layoutGrid();
        commitMesh();
    }
    
    public void setTextured(boolean textured) {
        this.textured = textured;
    }
    
    public boolean isDoubleSided() {
        return doubleSided;
    }
    
    public void setDoubleSided(boolean doubleSided) {
        this.doubleSided = doubleSided;
    }
    
    /**
     * With false the mesh is drawn without depth testing even while the renderer has it on.
     */
    public void setDepthTest(boolean depthTest) {
        this.depthTest = depthTest;
    }
    
    /**
     * Subclasses override this to change the hit shape. An override must not call containsPoint,
     * which would call it back.
     */
    public boolean hitTest(float x, float y) {
        return super.containsPoint(x, y);
    }
    
    @Override
    protected boolean containsPoint(float x, float y) {
        return hitTest(x, y);
    }
    
    /**
     * Puts the texture shader in use with the node's alpha, culling and depth test.
     */
    public void beginDraw() {
        ShaderManager.use(ShaderManager.textureShader);
        // Node alpha 0 to 255 becomes 0 to 1, times the current render state's alpha: 128 under
        // 0.5 gives about 0.25.
        GLES20.glUniform1f(ShaderHandles.alphaHandle, alpha / 255f * RenderStates.current().alpha);
        if (doubleSided) {
            GLES20.glDisable(GLES20.GL_CULL_FACE);
        } else {
            GLES20.glEnable(GLES20.GL_CULL_FACE);
        }
        // Depth testing needs both this node's flag and the renderer's.
        if (depthTest && getEngine().getRenderer().isDepthTest()) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        } else {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }
    }
    
    public void prepareDraw() {
        beginDraw();
        // Only textured nodes bind a texture here. Mesh.draw binds one unconditionally.
        if (textured) {
            bindTextures();
        }
    }
    
    public void bindTextures() {
        Texture texture = material.getTexture();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // A material without a texture binds 0 on unit 0, so no earlier texture stays bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture == null ? 0 : texture.id);
        FloatBuffer texCoords = getTexCoords().getBuffer();
        // The client-side pointer reads from the buffer's current position, so the buffer is
        // rewound first.
        texCoords.position(0);
        GLES20.glVertexAttribPointer(ShaderHandles.texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(ShaderHandles.texCoordHandle);
    }
    
    public void renderMesh() {
        // With no indices there is nothing to draw, and the attribute setup is skipped too.
        if (mesh.getIndexCount() == 0) {
            return;
        }
        FloatBuffer vertices = getVertices().getBuffer();
        vertices.position(0);
        GLES20.glVertexAttribPointer(ShaderHandles.positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(ShaderHandles.positionHandle);
        ShortBuffer indices = mesh.getIndices();
        indices.position(0);
        // Indices are unsigned shorts, so one mesh can address at most 65536 vertices.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.getIndexCount(), GLES20.GL_UNSIGNED_SHORT, indices);
    }
    
    public void finishDraw() {
        // Both arrays are disabled even when the texture array was never enabled, so none stays
        // enabled into the next draw.
        GLES20.glDisableVertexAttribArray(ShaderHandles.positionHandle);
        GLES20.glDisableVertexAttribArray(ShaderHandles.texCoordHandle);
    }
    
    @Override
    public void onDraw() {
        prepareDraw();
        // bind runs once beginDraw has the texture shader in use, so any uniforms it sets go to
        // that program.
        getEngine().getRenderer().bind(this);
        renderMesh();
        finishDraw();
    }
}
