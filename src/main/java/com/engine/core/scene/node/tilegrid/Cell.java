/*
 * Holds the state of one tile of a TileGrid: its tile column, row and span or an explicit source
 * rectangle, flips, size, origin, scale, rotation, per-corner multipliers, color and alpha, plus
 * the indices of its four mesh vertices and the corner positions the grid computes. Plain setters
 * only store values. attach, detach, setVisible, setPosition and setCellSpan make the owning grid
 * rewrite the cell's texture coordinates or vertex positions. The grid reads the public fields
 * directly when it lays out, colors and hit-tests the cell.
 */
package com.engine.core.scene.node.tilegrid;

import com.engine.core.graphics.types.Color;
import com.engine.core.graphics.types.Position;
import com.engine.core.graphics.types.Vector3;
import com.b.a.d.gesture.GestureHandler;
import com.b.a.d.easing.Animatable;
import com.b.a.d.easing.Animation;

public class Cell implements Animatable {
    
    private TileGrid owner;
    public GestureHandler gestureListener;
    /**
     * When non-null, each replaces offset as the x and y multiplier for one transformed corner:
     * top left for transformed1, top right for 2, bottom right for 3, bottom left for 4.
     */
    public Vector3 tintTopLeft;
    public Vector3 tintTopRight;
    public Vector3 tintBottomRight;
    public Vector3 tintBottomLeft;
    /**
     * Corner positions after the offset multiply, rotation and translation; the grid's hit test
     * reads these, while corner1 to corner4 skip the offset step and are the ones written to the
     * mesh.
     */
    public Vector3 transformed1;
    public Vector3 transformed2;
    public Vector3 transformed3;
    public Vector3 transformed4;
    /**
     * Translation added to every corner as the last layout step.
     */
    public Position bounds;
    private Object tag;
    /**
     * With x and y, the source rectangle in texture pixels; used only when rotated is true.
     */
    public float maxX;
    public float maxY;
    private float width;
    private float height;
    public int colSpan = 1;
    public int rowSpan = 1;
    public float x;
    public float y;
    public int column = 0;
    public int row = 0;
    public boolean flipX = false;
    public boolean flipY = false;
    /**
     * Set once by the grid; vertex3 and vertex4 are vertex1 and vertex2 shifted by one vertex row
     * of the mesh.
     */
    public int index;
    public int vertex1;
    public int vertex2;
    public int vertex3;
    public int vertex4;
    public boolean visible = true;
    public Vector3 rotation;
    public Vector3 scale;
    public Vector3 corner1;
    public Vector3 corner2;
    public Vector3 corner3;
    public Vector3 corner4;
    private float originX = 0;
    private float originY = 0;
    private Animation animation;
    /**
     * Switches texture coordinates from column, row and span to the x, y, maxX, maxY rectangle.
     */
    public boolean rotated = false;
    /**
     * Default multiplier for every transformed corner that has no tint vector; z is not used.
     */
    public Vector3 offset = new Vector3(1, 1, 1);
    public Color color = new Color(255, 255, 255, 255);
    /**
     * Uses the 0 to 255 range; the grid divides by 255, so 128 with a fully opaque color gives
     * about 0.5.
     */
    public float alpha = 255;
    
    public Cell(TileGrid grid) {
        owner = grid;
        bounds = new Position();
        rotation = new Vector3();
        scale = new Vector3(1, 1, 1);
        corner1 = new Vector3();
        corner2 = new Vector3();
        corner3 = new Vector3();
        corner4 = new Vector3();
        transformed1 = new Vector3();
        transformed2 = new Vector3();
        transformed3 = new Vector3();
        transformed4 = new Vector3();
    }
    
    /**
     * Intentionally empty; calling it changes nothing.
     */
    public void reset() {
        
    }
    
    public Object getTag() {
        return tag;
    }
    
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
    
    /**
     * The second pair is a size, not a corner. maxX is u + uSize, so (16, 0, 32, 32) gives maxX 48.
     */
    public void setUvRect(float u, float v, float uSize, float vSize) {
        x = u;
        y = v;
        maxX = u + uSize;
        maxY = v + vSize;
    }
    
    /**
     * The origin shifts the corners before scaling: width 16 and originX 4 put the corners at x 12
     * and -4.
     */
    public void setOriginX(int originX) {
        this.originX = originX;
    }
    
    /**
     * Unlike setPositionAndSpan and the size variants below, this rewrites the texture coordinates
     * at once; after the others, call attach.
     */
    public void setPosition(int column, int row) {
        this.column = column;
        this.row = row;
        attach();
    }
    
    public void setPositionAndSpan(int column, int row, int columnSpan, int rowSpan) {
        this.column = column;
        this.row = row;
        this.colSpan = columnSpan;
        this.rowSpan = rowSpan;
    }
    
    public void setPositionAndSize(int column, int row, int columnSpan, int rowSpan, float width, float height) {
        this.column = column;
        this.row = row;
        this.colSpan = columnSpan;
        this.rowSpan = rowSpan;
        this.width = width;
        this.height = height;
    }
    
    public void setPositionAndPixels(int column, int row, int columnSpan, int rowSpan, int width, int height) {
        this.column = column;
        this.row = row;
        this.colSpan = columnSpan;
        this.rowSpan = rowSpan;
        this.width = width;
        this.height = height;
    }
    
    @Override
    public Animation getAnimation() {
        return animation;
    }
    
    public float getAlpha() {
        return alpha;
    }
    
    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }
    
    public void setWidth(float width) {
        this.width = width;
    }
    
    public void setOriginY(int originY) {
        this.originY = originY;
    }
    
    /**
     * Size comes from the owner's cellSize: 16 with span 2 by 1 gives 32 by 16. Texture
     * coordinates stay unchanged until attach.
     */
    public void setSpan(int columnSpan, int rowSpan) {
        this.colSpan = columnSpan;
        this.rowSpan = rowSpan;
        width = owner.cellSize * columnSpan;
        height = owner.cellSize * rowSpan;
    }
    
    public void setCellArea(int column, int row, int columnSpan, int rowSpan) {
        this.column = column;
        this.row = row;
        this.colSpan = columnSpan;
        this.rowSpan = rowSpan;
        width = owner.cellSize * columnSpan;
        height = owner.cellSize * rowSpan;
    }
    
    public boolean isFlipX() {
        return flipX;
    }
    
    public void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }
    
    public void setHeight(float height) {
        this.height = height;
    }
    
    /**
     * Rewrites texture coordinates but, unlike setSpan, leaves width and height as they were.
     */
    public void setCellSpan(int columnSpan, int rowSpan) {
        this.colSpan = columnSpan;
        this.rowSpan = rowSpan;
        owner.updateCellTexCoords(this);
    }
    
    public boolean isFlipY() {
        return flipY;
    }
    
    /**
     * Recomputes and writes this cell's vertex positions; attach rewrites texture coordinates, and
     * reattach does both in that order.
     */
    public void detach() {
        owner.refreshCell(this);
    }
    
    public void attach() {
        owner.updateCellTexCoords(this);
    }
    
    public void reattach() {
        this.detach();
        this.attach();
    }
    
    public Position getBounds() {
        return bounds;
    }
    
    public Vector3 getRotation() {
        return rotation;
    }
    
    public Vector3 getScale() {
        return scale;
    }
    
    public boolean isVisible() {
        return visible;
    }
    
    public float getWidth() {
        return width;
    }
    
    public float getHeight() {
        return height;
    }
    
    public float getOriginX() {
        return originX;
    }
    
    public float getOriginY() {
        return originY;
    }
    
    /**
     * The Boolean is unboxed for the comparison, so null throws; the grid refreshes only on a real
     * change, and a hidden cell's corners collapse onto the bounds point.
     */
    public void setVisible(Boolean value) {
        if (value != visible) {
            visible = value;
            owner.refreshCell(this);
        }
    }
    
    public void setTag(Object tag) {
        this.tag = tag;
    }
    
    public void setListener(GestureHandler listener) {
        this.gestureListener = listener;
    }
    
    public void setRotated(boolean rotated) {
        this.rotated = rotated;
    }
    
    @Override
    public void setAnimation(Animation animation) {
        this.animation = animation;
        
    }
    
}
