/*
 * Draws many tiles cut from one texture as a single mesh. The constructor builds two rows of
 * vertices with one quad per cell, and each Cell owns four of those vertices. Cells push changes
 * back through refreshCell, which computes and writes corner positions, and updateCellTexCoords,
 * which writes texture coordinates; while the node is in the scene both only set a flag, and
 * onUpdate then commits the mesh. With per-vertex color enabled, onDraw recomputes every cell's
 * colors each frame and feeds them as a vertex attribute. Touches go through a
 * TileGridTouchHandler, which asks findCellAt for the first hit cell with a listener.
 */
package com.engine.core.scene.node.tilegrid;

import android.opengl.GLES20;

import com.engine.core.Engine;
import com.engine.core.gl.program.ShaderProgram;
import com.engine.core.gl.state.RenderState;
import com.engine.core.gl.state.RenderStates;
import com.engine.core.gl.state.ShaderManager;
import com.engine.core.graphics.types.Color;
import com.b.a.d.gesture.GestureHandler;
import com.engine.core.scene.node.MeshNode;
import com.engine.core.scene.node.Node;
import com.engine.core.util.SceneUtils;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A grid which can be used to get textured sprites from a texture and draw them with one draw call.
 */
public class TileGrid extends MeshNode {
    /**
     * Pixel size of one grid tile, used for tile texture coordinates and for Cell.setSpan sizes.
     */
    public int cellSize = 16;
    
    private GestureHandler touchHandler;
    /**
     * Filled once in buildMesh; list position equals Cell.index.
     */
    private ArrayList cells;
    
    /**
     * Set by refreshCell; dirtyMesh is set by updateCellTexCoords. Each flag that is set causes
     * one commitMesh in onUpdate.
     */
    private boolean dirtyLayout = false;
    private boolean dirtyMesh = false;
    private boolean colored = false;
    private boolean hitTestEnabled = false;
    /**
     * Pixel sizes that divide pixel coordinates into texture coordinates between 0 and 1.
     */
    private float textureWidth;
    private float textureHeight;
    private int cellCount;
    /**
     * When set, the touch handler is attached to this node instead of the grid.
     */
    private Node parentNode;
    
    /**
     * Cell chosen at the last touch down, stored and read by the touch handler so later gestures
     * reach the same cell.
     */
    Cell hitCell;
    
    /**
     * Construct a new tilegrid using a number of cells, the cell size in pixels, and the size of the texture, used for
     * both its width and its height.
     */
    public TileGrid(Engine context, int cellCount, int cellSize, int textureSize) {
        this(context, cellCount, cellSize, textureSize, textureSize, null, false);
    }
    
    public TileGrid(Engine context, int cellCount, int cellSize, int textureWidth, int textureHeight) {
        this(context, cellCount, cellSize, textureWidth, textureHeight, null, false);
    }
    
    /**
     * @param colored
     *            When true, each vertex in the tile grid will be able to pass color, for instance to animate the alpha of a single
     *            cell.
     */
    public TileGrid(Engine context, int cellCount, int cellSize, int textureWidth, int textureHeight, Node parent,
            boolean colored) {
        // buildMesh uses cellCount * 2 - 1 columns and one row: with 3 cells that is 5 columns, 12
        // vertices and 3 quads.
        super(context,
                ((cellCount * 2) - 1) * 4,
                ((cellCount * 2) - 1) * 2,
                true,
                true,
                colored);
        this.colored = colored;
        this.cellCount = cellCount;
        this.cellSize = cellSize;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        cells = new ArrayList();
        parentNode = parent;
        // Zero extents put every vertex at the same point until refreshCell places each cell;
        // every vertex starts with this color.
        buildMesh(0, 0, (cellCount * 2) - 1, 1, new Color(255, 50, 0, 100));
    }
    
    public TileGrid(Engine context, int cellCount, int cellSize, int textureSize, boolean colored) {
        this(context, cellCount, cellSize, textureSize, textureSize, null, colored);
    }
    
    /**
     * Tests cells in index order and returns the first one that is hit and has a gesture listener;
     * hit cells without one are skipped, and null means no match.
     */
    Cell findCellAt(float touchX, float touchY) {
        Cell hitCell = null;
        
        for (int i = 0; i < cellCount; i++) {
            Cell cell = (Cell) cells.get(i);
            
            // Each transformed corner is copied as a homogeneous point with w set to 1.
            hitCorner1[0] = cell.transformed1.x;
            hitCorner1[1] = cell.transformed1.y;
            hitCorner1[2] = cell.transformed1.z;
            hitCorner1[3] = 1;
            
            hitCorner2[0] = cell.transformed2.x;
            hitCorner2[1] = cell.transformed2.y;
            hitCorner2[2] = cell.transformed2.z;
            hitCorner2[3] = 1;
            
            hitCorner3[0] = cell.transformed3.x;
            hitCorner3[1] = cell.transformed3.y;
            hitCorner3[2] = cell.transformed3.z;
            hitCorner3[3] = 1;
            
            hitCorner4[0] = cell.transformed4.x;
            hitCorner4[1] = cell.transformed4.y;
            hitCorner4[2] = cell.transformed4.z;
            hitCorner4[3] = 1;
            
            if (super.hitTest(touchX, touchY)) {
                if (cell.gestureListener != null) {
                    hitCell = cell;
                    break;
                }
            }
        }
        
        return hitCell;
    }
    
    /**
     * Vertex (column, row) gets index column + (columns + 1) * row, and its texture coordinates
     * run from 1 down to 0 across the grid.
     */
    private void buildMesh(final float horizontalExtent, final float verticalExtent, final int columns,
            final int rows, final Color color) {
        
        final float stepX = horizontalExtent / columns;
        final float stepY = verticalExtent / rows;
        
        final float halfWidth = horizontalExtent / 2;
        final float halfHeight = verticalExtent / 2;
        
        for (int row = 0; row <= rows; row++) {
            for (int column = 0; column <= columns; column++) {
                float x = (column * stepX) - halfWidth;
                getMesh().addVertex(1 - x,
                        stepY * row - halfHeight,
                        0,
                        1 - (((float) column) / columns),
                        1 - (((float) row) / rows),
                        0,
                        0,
                        -1,
                        color.red,
                        color.green,
                        color.blue,
                        color.alpha);
            }
        }
        
        // Now the vertices are defined, create a quad for every other column.
        for (int nrow = 1; nrow <= rows; nrow++) {
            // Skipping even columns leaves adjacent cells unconnected. With 5 columns, ncol 1
            // makes quad 0, 1, 7, 6 and ncol 3 makes 2, 3, 9, 8.
            for (int ncol = 1; ncol <= columns; ncol++) {
                if (ncol % 2 == 0) {
                    continue;
                }
                // Add the quad of this cell
                int current = ncol + (columns + 1) * nrow;
                int left = current - 1;
                int lowerLeft = left - (columns + 1);
                int lower = lowerLeft + 1;
                SceneUtils.addQuad(this, lowerLeft, lower, current, left);
            }
        }
        
        // Create the cells.
        int extra = cellCount * 2;
        // extra equals columns + 1, the length of a vertex row. Cell 1 gets vertices 2, 3, 8 and
        // 9, matching the quad built for ncol 3.
        for (int i = 0; i < cellCount; i++) {
            Cell cell = new Cell(this);
            cell.index = i;
            cell.vertex1 = (i * 2);
            cell.vertex2 = cell.vertex1 + 1;
            cell.vertex3 = cell.vertex1 + extra;
            cell.vertex4 = cell.vertex2 + extra;
            cells.add(cell);
        }
        
        Node target = (parentNode == null) ? this : parentNode;
        touchHandler = new TileGridTouchHandler(this, target);
        setGestureHandler(touchHandler);
    }
    
    /**
     * Does nothing unless the grid was built with color. Colors are premultiplied: cell alpha 255,
     * color alphaF 1 and globalAlpha 0.5 give a = 0.5, and a red of 1 becomes 0.5.
     */
    private void pushCellColor(Cell cell, float globalAlpha) {
        if (colored) {
            float alphaCorrection = cell.color.alphaF * cell.alpha / 255;
            float a = alphaCorrection * globalAlpha;
            float r = cell.color.redF * a;
            float g = cell.color.greenF * a;
            float b = cell.color.blueF * a;
            
            this.getMesh().getColors().set(cell.vertex1, r, g, b, a);
            this.getMesh().getColors().set(cell.vertex2, r, g, b, a);
            this.getMesh().getColors().set(cell.vertex3, r, g, b, a);
            this.getMesh().getColors().set(cell.vertex4, r, g, b, a);
        }
    }
    
    /**
     * Order matters: corners around the origin, scale (or collapse to zero if hidden), copy to
     * transformed, per-corner multiply on transformed only, rotate about x, y, then z from
     * degrees, and finally translate by bounds. Example: width 16, height 8, scale 2 gives corner1
     * at (16, -8) before rotation.
     */
    private void layoutCell(Cell cell) {
        float halfCellWidth = cell.getWidth() / 2;
        float halfCellHeight = cell.getHeight() / 2;
        
        cell.corner1.x = halfCellWidth + cell.getOriginX();
        cell.corner1.y = -halfCellHeight + cell.getOriginY();
        cell.corner1.z = 0;
        
        cell.corner2.x = -halfCellWidth + cell.getOriginX();
        cell.corner2.y = -halfCellHeight + cell.getOriginY();
        cell.corner2.z = 0;
        
        cell.corner3.x = (halfCellWidth + cell.getOriginX());
        cell.corner3.y = (halfCellHeight + cell.getOriginY());
        cell.corner3.z = 0;
        
        cell.corner4.x = (-halfCellWidth + cell.getOriginX());
        cell.corner4.y = (halfCellHeight + cell.getOriginY());
        cell.corner4.z = 0;
        
        if (cell.isVisible()) {
            cell.corner1.x *= cell.scale.x;
            cell.corner2.x *= cell.scale.x;
            cell.corner3.x *= cell.scale.x;
            cell.corner4.x *= cell.scale.x;
            
            cell.corner1.y *= cell.scale.y;
            cell.corner2.y *= cell.scale.y;
            cell.corner3.y *= cell.scale.y;
            cell.corner4.y *= cell.scale.y;
            
        } else {
            cell.corner1.x = 0;
            cell.corner2.x = 0;
            cell.corner3.x = 0;
            cell.corner4.x = 0;
            
            cell.corner1.y = 0;
            cell.corner2.y = 0;
            cell.corner3.y = 0;
            cell.corner4.y = 0;
            
            cell.corner1.z = 0;
            cell.corner2.z = 0;
            cell.corner3.z = 0;
            cell.corner4.z = 0;
        }
        
        cell.transformed1.set(cell.corner1);
        cell.transformed2.set(cell.corner2);
        cell.transformed3.set(cell.corner3);
        cell.transformed4.set(cell.corner4);
        
        // Apply offset before moving the cell around
        if (cell.tintTopLeft != null) {
            cell.transformed1.x *= cell.tintTopLeft.x;
            cell.transformed1.y *= cell.tintTopLeft.y;
        } else {
            cell.transformed1.x *= cell.offset.x;
            cell.transformed1.y *= cell.offset.y;
        }
        
        if (cell.tintTopRight != null) {
            cell.transformed2.x *= cell.tintTopRight.x;
            cell.transformed2.y *= cell.tintTopRight.y;
        } else {
            cell.transformed2.x *= cell.offset.x;
            cell.transformed2.y *= cell.offset.y;
        }
        
        if (cell.tintBottomRight != null) {
            cell.transformed3.x *= cell.tintBottomRight.x;
            cell.transformed3.y *= cell.tintBottomRight.y;
        } else {
            cell.transformed3.x *= cell.offset.x;
            cell.transformed3.y *= cell.offset.y;
        }
        
        if (cell.tintBottomLeft != null) {
            cell.transformed4.x *= cell.tintBottomLeft.x;
            cell.transformed4.y *= cell.tintBottomLeft.y;
        } else {
            cell.transformed4.x *= cell.offset.x;
            cell.transformed4.y *= cell.offset.y;
        }
        
        // Rotate the cell, yaw, pitch & roll
        float roll = (float) (cell.rotation.x * Math.PI / 180);
        float pitch = (float) (cell.rotation.y * Math.PI / 180);
        float yaw = (float) (cell.rotation.z * Math.PI / 180);
        
        cell.corner1.rotateX(roll);
        cell.corner2.rotateX(roll);
        cell.corner3.rotateX(roll);
        cell.corner4.rotateX(roll);
        cell.transformed1.rotateX(roll);
        cell.transformed2.rotateX(roll);
        cell.transformed3.rotateX(roll);
        cell.transformed4.rotateX(roll);
        
        cell.corner1.rotateY(pitch);
        cell.corner2.rotateY(pitch);
        cell.corner3.rotateY(pitch);
        cell.corner4.rotateY(pitch);
        cell.transformed1.rotateY(pitch);
        cell.transformed2.rotateY(pitch);
        cell.transformed3.rotateY(pitch);
        cell.transformed4.rotateY(pitch);
        
        cell.corner1.rotateZ(yaw);
        cell.corner2.rotateZ(yaw);
        cell.corner3.rotateZ(yaw);
        cell.corner4.rotateZ(yaw);
        cell.transformed1.rotateZ(yaw);
        cell.transformed2.rotateZ(yaw);
        cell.transformed3.rotateZ(yaw);
        cell.transformed4.rotateZ(yaw);
        
        // Move the cell to its position
        cell.corner1.translate(cell.bounds);
        cell.corner2.translate(cell.bounds);
        cell.corner3.translate(cell.bounds);
        cell.corner4.translate(cell.bounds);
        cell.transformed1.translate(cell.bounds);
        cell.transformed2.translate(cell.bounds);
        cell.transformed3.translate(cell.bounds);
        cell.transformed4.translate(cell.bounds);
    }
    
    /**
     * Retrieve the cell at the specified index.
     */
    public Cell getCell(int index) {
        return (Cell) cells.get(index);
    }
    
    public void setCellSize(int cellSize, int textureWidth) {
        this.cellSize = cellSize;
        this.textureWidth = textureWidth;
        this.textureHeight = textureWidth;
    }
    
    public void setCellDimensions(int cellSize, int textureWidth, int textureHeight) {
        this.cellSize = cellSize;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }
    
    /**
     * Tile case example: cellSize 16, texture width 256, column 2, span 1 gives u from 0.125 to
     * 0.1875. Vertex1 takes (uMax, vMax), vertex2 (uMin, vMax), vertex3 (uMax, vMin) and vertex4
     * (uMin, vMin).
     */
    public void updateCellTexCoords(Cell cell) {
        
        int colSpan = cell.colSpan;
        int rowSpan = cell.rowSpan;
        
        float uMin, uMax, vMin, vMax;
        
        if (cell.rotated) {
            
            uMax = cell.maxX / textureWidth;
            uMin = cell.x / textureWidth;
            vMax = cell.maxY / textureHeight;
            vMin = cell.y / textureHeight;
            
        } else {
            
            uMax = ((cell.column * cellSize) + (colSpan * cellSize)) / textureWidth;
            uMin = cell.column * cellSize / textureWidth;
            vMax = ((cell.row * cellSize) + (rowSpan * cellSize)) / textureHeight;
            vMin = (cell.row * cellSize) / textureHeight;
        }
        
        float u1 = uMax;
        float v1 = vMax;
        float u2 = uMin;
        float v2 = vMax;
        float u3 = uMax;
        float v3 = vMin;
        float u4 = uMin;
        float v4 = vMin;
        
        // Flip if needed
        if (cell.flipX) {
            float _u1 = u1;
            u1 = u2;
            u2 = _u1;
            
            float _u3 = u3;
            u3 = u4;
            u4 = _u3;
        }
        
        if (cell.flipY) {
            float _v1 = v1;
            v1 = v3;
            v3 = _v1;
            
            float _v2 = v2;
            v2 = v4;
            v4 = _v2;
        }
        
        getMesh().getTexCoords().setTexCoord(cell.vertex1, u1, v1);
        getMesh().getTexCoords().setTexCoord(cell.vertex2, u2, v2);
        getMesh().getTexCoords().setTexCoord(cell.vertex3, u3, v3);
        getMesh().getTexCoords().setTexCoord(cell.vertex4, u4, v4);
        
        // While in the scene the commit is deferred to onUpdate, so many cell changes in one frame
        // cost one commit.
        if (isInScene()) {
            dirtyMesh = true;
        } else {
            invalidate();
        }
    }
    
    @Override
    public void onUpdate() {
        
        if (dirtyLayout) {
            commitMesh();
            dirtyLayout = false;
        }
        
        if (dirtyMesh) {
            commitMesh();
            dirtyMesh = false;
        }
    }
    
    /**
     * Writes corner1 to corner4 into the mesh; the transformed corners are kept only for hit
     * testing.
     */
    public void refreshCell(Cell cell) {
        layoutCell(cell);
        
        getVertices().set(cell.vertex1, cell.corner1);
        getVertices().set(cell.vertex2, cell.corner2);
        getVertices().set(cell.vertex3, cell.corner3);
        getVertices().set(cell.vertex4, cell.corner4);
        
        if (isInScene()) {
            dirtyLayout = true;
        } else {
            invalidate();
        }
    }
    
    @Override
    public boolean hitTest(float touchX, float touchY) {
        // When enabled the base whole-node test is used; otherwise the grid counts as hit only
        // where a cell with a listener is hit.
        return (hitTestEnabled) ? super.hitTest(touchX, touchY) : findCellAt(touchX, touchY) != null;
    }
    
    /**
     * Equals getCellCount after construction, since buildMesh adds exactly cellCount cells.
     */
    public int getCount() {
        return cellCount;
    }
    
    @Override
    public void onDraw() {
        if (this.colored) {
            getEngine().getRenderer().bind(this);
            prepareDraw();
            ShaderProgram shader = ShaderManager.colorShader;
            ShaderManager.use(shader);
            RenderState renderState = RenderStates.current();
            
            // The node alpha is in 0 to 255 and the render state alpha is a factor: 255 and 0.5
            // give 0.5.
            float currentAlpha = alpha / 255f * renderState.alpha;
            
            for (Iterator cellIt = cells.iterator(); cellIt.hasNext();) {
                Cell cell = (Cell) cellIt.next();
                pushCellColor(cell, currentAlpha);
            }
            
            ((Buffer) getMesh().getColors().getBuffer()).position(0);
            
            GLES20.glEnableVertexAttribArray(shader.colorAttribute);
            GLES20.glVertexAttribPointer(shader.colorAttribute,
                    4,
                    GLES20.GL_FLOAT,
                    false,
                    0,
                    getMesh().getColors().getBuffer());
            
            if (isDoubleSided()) {
                GLES20.glDisable(GLES20.GL_CULL_FACE);
            } else {
                GLES20.glEnable(GLES20.GL_CULL_FACE);
            }
            renderMesh();
            finishDraw();
            // Disabling the attribute afterwards keeps later draws from reading this color buffer.
            GLES20.glDisableVertexAttribArray(shader.colorAttribute);
            
        } else {
            super.onDraw();
        }
    }
    
    public int getCellCount() {
        return cells.size();
    }
    
    public void setHitTestEnabled(boolean hitTestEnabled) {
        this.hitTestEnabled = hitTestEnabled;
    }
    
}
