/*
 * Builds a nine-slice quad mesh: a 4x4 grid of 16 vertices whose corner cells keep the texture's
 * border sizes (times scale) while the middle row and column stretch to the mesh's width and
 * height. applyRegion turns a Region's pixel insets into texture coordinates and border sizes, and
 * updateVertices places every vertex from width, height and those border sizes, then commits the
 * mesh. The size setters all go through updateVertices, so border sizes must be set before any of
 * them runs. The update* edge methods move one edge's vertices without committing, and their set*
 * counterparts call commitMesh afterwards, so several edges can be moved with one commit.
 */
package com.b.a.d.e.ninepatch;

import com.engine.core.Engine;
import com.engine.core.scene.node.MeshNode;

public class NinePatchMesh extends MeshNode {
    /**
     * Multiplier applied to the texture-pixel border sizes when vertex rows and columns are
     * placed; texture coordinates do not use it.
     */
    private float scale;

    /**
     * Border sizes in texture pixels, taken from the last Region by applyRegion; each is
     * multiplied by scale wherever a vertex position is computed.
     */
    private float leftWidth;
    private float rightWidth;
    private float bottomHeight;
    private float topHeight;
    /**
     * Last values stored by updateVertices or by the matching update method; the getters return
     * them unchanged.
     */
    private float originX;
    private float originY;
    private float leftX;
    private float topY;
    public NinePatchMesh(Engine engine, float x, float y, float scale, Region region) {
        super(engine, x,y,3,3,false);
        this.scale = scale;

        // Passes false because no vertices are laid out yet; setSize on the next line lays them
        // out and commits.
        applyRegion(region,false);
        setSize(width,height);
    }

    /**
     * Texture coordinates use the vertex numbering of updateVertices, index = row * 4 + column,
     * with row 0 at v = 1 and column 0 at u = 1, so u runs 1, right/rw, left/rw, 0 and v runs 1,
     * bottom/rh, top/rh, 0. For example a 64-pixel-wide texture with left 16 and right 48 gives u
     * values 1, 0.75, 0.25, 0.
     */
    private void applyRegion(Region region, boolean commit) {
        float left = region.left;
        float right = region.right;
        float top = region.top;
        float bottom = region.bottom;
        float rw = region.textureWidth;
        float rh = region.textureHeight;
        // Update texture coordinates.
        getTexCoords().setTexCoord(0,  1,1);
        getTexCoords().setTexCoord(3,  0,1);

        getTexCoords().setTexCoord(12,  1,0);
        getTexCoords().setTexCoord(15, 0,0);

        getTexCoords().setTexCoord(1,  right/rw,1);
        getTexCoords().setTexCoord(2,  left/rw,1);

        getTexCoords().setTexCoord(4,  1,bottom/rh);
        getTexCoords().setTexCoord(5,  right/rw,bottom/rh);
        getTexCoords().setTexCoord(6, left/rw,bottom/rh);
        getTexCoords().setTexCoord(7, 0,bottom/rh);

        getTexCoords().setTexCoord(8,  1,top/rh);
        getTexCoords().setTexCoord(9,  right/rw,top/rh);
        getTexCoords().setTexCoord(10, left/rw,top/rh);
        getTexCoords().setTexCoord(11, 0,top/rh);

        getTexCoords().setTexCoord(13,  right/rw, 0);
        getTexCoords().setTexCoord(14, left/rw, 0);
        // Right and bottom are inner edges, so their border sizes are the distance to the far
        // texture edge; e.g. right 48 in a 64-pixel texture gives rightWidth 16.
        rightWidth = rw-right;
        leftWidth = left;
        bottomHeight = rh-bottom;
        topHeight = top;
        // With false the caller skips this commit because it rewrites and commits the vertices
        // itself.
        if(commit) {
            commitMesh();
        }
    }

    // Lays out the 4x4 vertex grid centred on the origin.
    private void updateVertices() {
        // Caches half-size values for the getters; the edge update methods overwrite them later.
        originX = width/2;
        originY = width/2;
        leftX = height/2;
        topY = height/2;

        // Rows go bottom to top and columns right to left: y is -h/2, -h/2 + bottomHeight*scale,
        // h/2 - topHeight*scale, h/2 and x is w/2, w/2 - rightWidth*scale, -w/2 + leftWidth*scale,
        // -w/2. For example width 82, rightWidth 10, leftWidth 6 and scale 2 give x = 41, 21, -29,
        // -41. If the scaled borders add up to more than width, columns 1 and 2 swap sides.
        getVertices().setVertex(0, width / 2, -height / 2, 0);
        getVertices().setVertex(1, width / 2 - rightWidth * scale, -height / 2, 0);
        getVertices().setVertex(2, -width / 2 + leftWidth * scale, -height / 2, 0);
        getVertices().setVertex(3, -width / 2, -height / 2, 0);

        getVertices().setVertex(4, width / 2, -height / 2 + bottomHeight * scale, 0);
        getVertices().setVertex(5, width / 2 - rightWidth * scale, -height / 2 + bottomHeight * scale, 0);
        getVertices().setVertex(6, -width / 2 + leftWidth * scale, -height / 2 + bottomHeight * scale, 0);
        getVertices().setVertex(7, -width / 2, -height / 2 + bottomHeight * scale, 0);

        getVertices().setVertex(8, width / 2, height / 2 - topHeight * scale, 0);
        getVertices().setVertex(9, width / 2 - rightWidth * scale, height / 2 - topHeight * scale, 0);
        getVertices().setVertex(10, -width / 2 + leftWidth * scale, height / 2 - topHeight * scale, 0);
        getVertices().setVertex(11, -width / 2, height / 2 - topHeight * scale, 0);

        getVertices().setVertex(12, width / 2, height / 2 , 0);
        getVertices().setVertex(13, width / 2 - rightWidth * scale, height / 2, 0);
        getVertices().setVertex(14, -width / 2 + leftWidth * scale, height / 2 , 0);
        getVertices().setVertex(15, -width / 2, height / 2 , 0);
        // One commit after all 16 vertices are written.
        commitMesh();

    }
    @Override
    public void setWidth(float width) {
        this.width = width;
        // Every size change lays out all vertices again and commits.
        updateVertices();
    }

    public void setRegion(Region region) {
        // The borders may change size, so the vertices are laid out again; that commits.
        applyRegion(region,false);
        updateVertices();
    }
    @Override
    public void setHeight(float height) {
        this.height = height;
        updateVertices();
    }
    /**
     * Sets both sides before a single layout, so this costs one commit where setWidth plus
     * setHeight would cost two.
     */
    public void setSize(float width, float height){
        this.width = width;
        this.height = height;
        updateVertices();
    }

    public float getLeftX() {
        return leftX;
    }

    public float getOriginX() {
        return originX;
    }
    public float getOriginY() {
        return originY;
    }
    public float getTopY() {
        return topY;
    }


    // Sizes the mesh so that the given inner area fits between the scaled borders.
    public void setInnerSize(float innerWidth, float innerHeight) {
        // For example, right border 10 and left border 6 at scale 2 with an inner width of 50
        // give width 20 + 50 + 12 = 82.
        width = rightWidth * scale + innerWidth + leftWidth * scale;
        // Same sum vertically: bottom 8 and top 4 at scale 2 with inner height 30 give 16 + 30 + 8
        // = 54.
        height = bottomHeight * scale + innerHeight + topHeight * scale;
        updateVertices();

    }
    @Override
    public float getWidth(){
        return width;
    }
    @Override
    public float getHeight(){
        return height;
    }

    /**
     * Commits once after the eight vertex writes of updateTopY.
     */
    public void setTopY(float topY) {
        updateTopY(topY);
        commitMesh();
    }
    /**
     * Writes the component that updateVertexComponent targets for the top two rows, vertices 8 to
     * 15: row 3 gets topY and row 2 gets topY - topHeight*scale, so the top border keeps its
     * scaled size. Nothing is committed here.
     */
    public void updateTopY(float topY) {
        this.topY = topY;
        getVertices().updateVertexComponent(8,topY - topHeight*scale);
        getVertices().updateVertexComponent(9,topY - topHeight*scale);
        getVertices().updateVertexComponent(10,topY - topHeight*scale);
        getVertices().updateVertexComponent(11,topY - topHeight*scale);
        getVertices().updateVertexComponent(12,topY );
        getVertices().updateVertexComponent(13,topY );
        getVertices().updateVertexComponent(14,topY );
        getVertices().updateVertexComponent(15,topY );

    }
    public void setLeftX(float leftX) {
        updateLeftX(leftX);
        commitMesh();
    }

    /**
     * Writes -leftX into vertices 0 to 3 and -leftX + bottomHeight*scale into vertices 4 to 7, the
     * bottom two rows; nothing is committed.
     */
    public void updateLeftX(float leftX) {
        this.leftX = leftX;
        getVertices().updateVertexComponent(0,-leftX);
        getVertices().updateVertexComponent(1,-leftX);
        getVertices().updateVertexComponent(2,-leftX);
        getVertices().updateVertexComponent(3,-leftX);
        getVertices().updateVertexComponent(4,-leftX + bottomHeight * scale);
        getVertices().updateVertexComponent(5,-leftX + bottomHeight * scale);
        getVertices().updateVertexComponent(6,-leftX + bottomHeight * scale);
        getVertices().updateVertexComponent(7,-leftX + bottomHeight * scale);
    }
    public void setOriginX(float originX) {
        updateOriginX(originX);
        commitMesh();

    }
    /**
     * Moves columns 0 and 1 (vertices 0, 1, 4, 5, 8, 9, 12, 13) through setVertexComponent,
     * keeping column 1 rightWidth*scale less than column 0; nothing is committed.
     */
    public void updateOriginX(float originX) {
        this.originX = originX;
        getVertices().setVertexComponent(0, originX);
        getVertices().setVertexComponent(1, originX - rightWidth * scale);
        getVertices().setVertexComponent(4, originX);
        getVertices().setVertexComponent(5, originX - rightWidth * scale);
        getVertices().setVertexComponent(8, originX);
        getVertices().setVertexComponent(9, originX - rightWidth * scale);
        getVertices().setVertexComponent(12, originX);
        getVertices().setVertexComponent(13, originX - rightWidth * scale);
    }

    public void setOriginY(float originY) {
        updateOriginY(originY);
        commitMesh();
    }
    /**
     * Moves columns 2 and 3 the same way, to -originY + leftWidth*scale and -originY; nothing is
     * committed.
     */
    public void updateOriginY(float originY) {
        this.originY = originY;
        getVertices().setVertexComponent(2, -originY + leftWidth * scale);
        getVertices().setVertexComponent(3, -originY);
        getVertices().setVertexComponent(6, -originY + leftWidth * scale);
        getVertices().setVertexComponent(7, -originY );
        getVertices().setVertexComponent(10, -originY + leftWidth * scale);
        getVertices().setVertexComponent(11, -originY );
        getVertices().setVertexComponent(14, -originY + leftWidth * scale);
        getVertices().setVertexComponent(15, -originY );
    }
}
