/*
 * Builds a grid mesh for a page that folds row by row around the vertical axis and draws a frame
 * overlay on top. setSize calls computeMesh, which lays out the vertex positions and two sets of
 * texture coordinates, and records each column's x offset in foldPositions. setCurl then rotates
 * the first and last vertex of each row and interpolates the columns between them, writing the
 * result into the vertex buffer. drawCurl draws the mesh twice: the page with its own texture at
 * the stored alpha, then the frame overlay at full opacity. The drawingOverlay flag tells
 * bindTextures which texture and coordinates to bind. setSize must run with a nonzero width before
 * the first curl.
 */
package com.telbenex.launcher.theme.base.effect;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.engine.core.graphics.types.TexCoordBuffer;
import com.engine.core.graphics.types.Vector3;
import com.engine.core.gl.program.ShaderHandles;
import com.engine.core.scene.node.Mesh;

import java.nio.Buffer;
import java.util.ArrayList;

class CurlMesh extends Mesh {
    /**
     * A row's fold fraction is its lagged amount divided by this value. The lead row reaches a
     * full half turn at 0.69, and the last row lags by 0.31, so 0.69 + 0.31 = 1.0 puts every row
     * at 180 degrees as the fractional part of the curl nears 1.
     */
    private static final float FOLD_RATIO = 0.69f;

    final CurlPageEffect owner;
    /** Rotated first vertex of the row being updated. */
    private Vector3 topVertex = new Vector3();

    /** Rotated last vertex of the row being updated. */
    private Vector3 bottomVertex = new Vector3();

    /**
     * Set while the frame overlay pass is drawn.
     */
    private boolean drawingOverlay = false;
    private float lastX = 0f;
    private float lastY = 0f;

    private float alpha;

    /** X offsets of the columns from the left edge. */
    private ArrayList foldPositions = new ArrayList();

    /**
     * Work copy of the caller's matrix, so the scale applied in drawWithMatrix leaves the caller's
     * array unchanged.
     */
    float matrix[] = new float[16];

    /** Internal texture id. */
    private int texture;

    /**
     * Unrotated positions of the mesh vertices.
     */
    private ArrayList vertices;

    /** Mesh dimensions. */
    private int columns;
    private int rows;

    private float[] vertexData;
    private TexCoordBuffer frameTexCoords;

    private int vertexCount;

    /** Last applied curl amount. */
    private float curlAmount;

    /**
     * Delay of the curl from one row to the next.
     */
    private float step;

    /**
     * Each cell count is one less than the vertex count along that axis. The 10 by 50 cells used
     * by CurlPageEffect give 11 columns, 51 rows and 561 vertices.
     */
    public CurlMesh(CurlPageEffect effect, int hCells, int vCells) {
        super(effect.host, 0, 0, hCells, vCells);
        owner = effect;
        rows = vCells + 1;
        columns = hCells + 1;

        vertices = new ArrayList();
        for (int i = 0; i < getVertices().getCount(); i++) {
            vertices.add(new Vector3());
        }

        vertexData = new float[getVertices().getCount() * 3];

        // Per-row lag in curl units. With 51 rows this is 0.31 / 50 = 0.0062, so the last row
        // trails the first by 0.31.
        step = 0.31f / (rows - 1);
        vertexCount = rows * columns;

        setDepthTest(false);
        // The overlay coordinates start from the mesh's own coordinates, and computeMesh later
        // writes the frame's U/V values into them.
        frameTexCoords = getMesh().getTexCoords().copy();
    }

    private void drawWithMatrix(float[] matrix) {
        beginDraw();
        System.arraycopy(matrix, 0, this.matrix, 0, 16);
        Matrix.scaleM(this.matrix, 0, getScale().x, getScale().y, 1);
        GLES20.glUniformMatrix4fv(
                ShaderHandles.mvpMatrixHandle,
                1,
                false,
                this.matrix, 0);
        draw();
    }

    /** Draws the page, then the frame overlay over it. */
    public void drawCurl(int textureId, float curlAmount, float[] matrix) {
        texture = textureId;
        setCurl(curlAmount);
        setOpacity(alpha);
        drawingOverlay = false;

        // The page pass runs first with drawingOverlay false, so bindTextures binds the page
        // texture and the mesh's own coordinates. Setting the flag before each pass is what
        // switches the binding.
        drawWithMatrix(matrix);
        setOpacity(255.0f);
        drawingOverlay = true;

        drawWithMatrix(matrix);
    }

    /**
     * Lays out the grid so that the outer rows and columns cover the frame border,
     * and fills the frame texture coordinates to match.
     */
    public void computeMesh(Mesh node, TexCoordBuffer buffer, float x, float y, boolean fill) {
        float rowHeight = y / (rows - 1);
        // Number of extra rows that fall inside the top fold band. For example, y = 800 with 51
        // rows gives rowHeight 16, and foldWidth 30 gives top = 1.
        int top = (int) ((owner.foldWidth) / rowHeight);
        float halfWidth = x / 2.0f;
        // Columns 0 and columns-2 each advance by foldWidth, and the columns-3 inner steps share
        // the rest. The total is f + (x - 2f) + f = x, so the last column lands on x/2.
        float width = (x - owner.foldWidth * 2) / (columns - 2 - 1);
        float initHeight = y / 2.0f;

        // The middle rows share the height left after both bands. In the same example this is (800
        // - 60) / 46 ≈ 16.09, and rows 0-1 and 48-49 step by topHeight = 15, so the grid spans
        // exactly 800.
        float foldHeight = (y - owner.foldWidth * 2) / (rows - 2 - 1 - top * 2);
        float topHeight = (owner.foldWidth) / (top + 1);
        float centerWeight = 1 - 2 * (owner.foldWidth / owner.pageWidth);
        float topWeight = (owner.foldWidth) / owner.pageWidth;
        float topStep = topWeight / (top + 1);
        float centerStep = centerWeight / (rows - 3 - 2 * top);
        float foldStep = centerWeight / (columns - 3);

        float height = initHeight;
        for (int i = 0; i < rows; i++) {
            // ny is 0 at the top (height = y/2) and 1 at the bottom (height = -y/2), so the page V
            // runs from 1 down to 0.
            float ny = (y - (height + initHeight)) / y;
            float tv;
            float yStep;
            // The frame V maps each border band to a topWeight-wide strip at either end and the
            // middle rows to [topWeight, 1 - topWeight]. In the example, row 48 gets 1 - topWeight
            // from both formulas, and row 50 gets 1.
            if (i < top + 1) {
                tv = i * topStep;
                yStep = topHeight;
            } else if (i > (rows - 2 - top - 1)) {
                tv = (i - (rows - 2 - top - 1) - 1) * topStep + (1 - topWeight);
                yStep = topHeight;
            } else {
                tv = topWeight + (i - (top + 1)) * centerStep;
                yStep = foldHeight;
            }
            for (int j = 0; j < columns; j++) {
                // Row and column order is reversed in the vertex array: row 0 column 0 is the last
                // vertex (560 of 561), and row 50 column 10 is vertex 0.
                int index = vertexCount - columns * i - (j + 1);
                Vector3 vertex = (Vector3) vertices.get(index);
                vertex.y = height;

                node.getVertices().updateVertexComponent(index, height);
                node.getTexCoords().setV(index, (1 - ny));
                buffer.setV(index, tv);
            }
            height -= yStep;
        }
        foldPositions.clear();

        float tu;
        float xStep;
        float w = -halfWidth;
        for (int j = 0; j < columns; j++) {
            float nx = (w + halfWidth) / x;
            if (j == 0) {
                xStep = owner.foldWidth;
                tu = 0;
            } else if (j == columns - 2) {
                xStep = owner.foldWidth;
                tu = 1 - topWeight;
            } else if (j == columns - 1) {
                xStep = owner.foldWidth;
                tu = 1;
            } else {
                xStep = width;
                tu = topWeight + (j - 1) * foldStep;
            }
            for (int i = 0; i < rows; i++) {
                int index = vertexCount - columns * i - (j + 1);

                node.getVertices().setVertexComponent(index, w);
                Vector3 vertex = (Vector3) vertices.get(index);
                vertex.x = w;
                node.getTexCoords().setU(index, nx);
                buffer.setU(index, tu);
            }
            // Stores offsets from the left edge, ranging from 0 to x, which setCurl divides by
            // lastX to get an interpolation weight from 0 to 1.
            foldPositions.add(Float.valueOf(w + halfWidth));
            w += xStep;
        }
    }

    @Override
    public void updateGeometry() {
        // Positions are written directly by setCurl, so no rebuild is done here.
        geometryReady = true;
    }

    @Override
    public void bindTextures() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        if (drawingOverlay) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, owner.getTexture());
            ((Buffer) frameTexCoords.getBuffer()).position(0);
            GLES20.glVertexAttribPointer(
                    ShaderHandles.texCoordHandle,
                    2,
                    GLES20.GL_FLOAT,
                    false,
                    0,
                    frameTexCoords.getBuffer());
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            ((Buffer) getMesh().getTexCoords().getBuffer()).position(0);
            GLES20.glVertexAttribPointer(
                    ShaderHandles.texCoordHandle,
                    2,
                    GLES20.GL_FLOAT, false, 0,
                    getMesh().getTexCoords().getBuffer());
        }
        GLES20.glEnableVertexAttribArray(ShaderHandles.texCoordHandle);
    }

    public void setSize(float width, float height) {
        if (width != lastX || height != lastY) {
            lastX = width;
            lastY = height;
            computeMesh(this, frameTexCoords, width, height, true);
            // The new layout is flat, so the next curl is applied even at the same amount.
            curlAmount = Float.NaN;
        }
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Rotates each row by up to 180 degrees; rows start turning one after another,
     * the integer part of the amount adds whole half turns.
     */
    public void setCurl(float curl) {
        // Skipped when the amount is unchanged, leaving the buffer as it is.
        if (curlAmount != curl) {
            curlAmount = curl;
            // r has the sign of curl. For example, 1.5 gives r = 0.5 and one extra half turn, and
            // -0.5 gives r = -0.5 with no extra turn.
            float r = curl % 1;
            int flip = (int) curl;
            int angle = flip * 180;

            for (int i = 0; i < rows; i++) {
                float frac;
                if (r < 0) {
                    // For negative curls row i leads and later rows lag, and the fraction is
                    // clamped to [-1, 0]. For example, r = -0.5 at i = 0 gives about -0.725, which
                    // is -130 degrees.
                    frac = (r + i * step) / FOLD_RATIO;
                    if (frac < -1) {
                        frac = -1;
                    } else if (frac > 0) {
                        frac = 0;
                    }
                } else {
                    // For example, r = 0.5 gives about 0.725 (130 degrees) for the lead row and
                    // (0.5 - 0.31) / 0.69 ≈ 0.275 (50 degrees) for the last.
                    frac = (r - i * step) / FOLD_RATIO;
                    if (frac < 0) {
                        frac = 0;
                    } else if (frac > 1) {
                        frac = 1;
                    }
                }

                int pos;
                // For positive curls the leading row is the last one in position order (pos = rows
                // - 1); otherwise it is pos 0.
                if (r > 0) {
                    pos = rows - i - 1;
                } else {
                    pos = i;
                }

                // Only the row's two end vertices are rotated about the Y axis. The inner columns
                // are interpolated between them in x and z and keep the row's y.
                topVertex.set((Vector3) vertices.get(vertexCount - columns * pos - 1));
                topVertex.rotateY((float) Math.toRadians((180) * frac + angle));

                bottomVertex
                        .set((Vector3) vertices.get(vertexCount - columns * pos - columns));
                bottomVertex.rotateY((float) Math.toRadians(180 * frac + angle));

                for (int j = 0; j < columns; j++) {
                    int index = (vertexCount - columns * pos - (j + 1)) * 3;
                    if (j == 0) {
                        vertexData[index++] = topVertex.x;
                        vertexData[index++] = topVertex.y;
                        vertexData[index++] = topVertex.z;
                    } else if (j == (columns - 1)) {
                        vertexData[index++] = bottomVertex.x;
                        vertexData[index++] = bottomVertex.y;
                        vertexData[index++] = bottomVertex.z;
                    } else {
                        // Divides by lastX, so setSize must have run with a nonzero width
                        // before the first curl.
                        float pc = (Float) foldPositions.get(j) / lastX;
                        vertexData[index++] = topVertex.x + (bottomVertex.x - topVertex.x) * pc;
                        vertexData[index++] = topVertex.y;
                        vertexData[index++] = topVertex.z + (bottomVertex.z - topVertex.z) * pc;
                    }
                }
            }
            ((Buffer) getVertices().getBuffer()).position(0);
            // Uploads all rows at once. The position reset beforehand makes the put start at the
            // first vertex.
            getVertices().getBuffer().put(vertexData);
        }
    }
}
