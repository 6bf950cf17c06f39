/*
 * Holds two layouts for a two-row, fifteen-column strip: a circular arc and a flat page. setSize
 * rebuilds both layouts whenever the size changes. drawRibbon blends them by progress, then
 * rotates the whole strip about the arc's centre with opacity falling as the amount grows.
 */
package com.telbenex.launcher.theme.base.effect;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.b.a.render.MatrixUtil;
import com.engine.core.Engine;
import com.engine.core.graphics.types.Texture;
import com.engine.core.graphics.types.Vector3;
import com.engine.core.gl.program.ShaderHandles;
import com.engine.core.scene.node.Mesh;

import java.nio.Buffer;
import java.util.ArrayList;

/**
 * Two-row strip that blends between a circular arc and a flat page.
 */
public class RibbonMesh extends Mesh {
    public static final int HALF_SEGMENTS = 15;
    public static double START_ANGLE = Math.toRadians(40.0);
    /**
     * The arc spans 40 to 140 degrees in 14 steps of 100 / 14 ≈ 7.14 degrees, one step for each
     * gap between the 15 columns.
     */
    public static final double ANGLE_STEP = (Math.PI - START_ANGLE * 2.0) / 14.0;

    private Texture page;

    private float depth;

    private ArrayList arcVertices = new ArrayList();
    private ArrayList flatVertices = new ArrayList();

    private float[] vertexData = new float[getVertices().getCount() * 3];

    private float lastWidth;
    private float lastHeight;
    private float lastProgress = -1f;

    private float[] matrix = new float[16];

    public RibbonMesh(Engine host) {
        super(host, 0, 0, HALF_SEGMENTS - 1, 1);

        setDepthTest(false);

        setDoubleSided(true);
        page = new Texture(0, true);
        getMaterial().setTexture(page);

        for (int i = 0; i < getVertices().getCount(); i++) {
            arcVertices.add(new Vector3());
            flatVertices.add(new Vector3());
        }
    }

    /** Interpolates from the flat layout (0) to the arc (1). */
    private void setProgress(float progress) {
        if (lastProgress != progress) {
            lastProgress = progress;
            int count = getVertices().getCount();
            for (int i = 0; i < count; i++) {
                Vector3 flat = (Vector3) flatVertices.get(i);
                Vector3 arc = (Vector3) arcVertices.get(i);
                int index = i * 3;
                vertexData[index++] = flat.x + progress * (arc.x - flat.x);
                vertexData[index++] = flat.y + progress * (arc.y - flat.y);
                vertexData[index++] = flat.z + progress * (arc.z - flat.z);
            }
            ((Buffer) getVertices().getBuffer()).position(0);
            getVertices().getBuffer().put(vertexData);
        }
    }

    public void drawRibbon(int texture, float amount, float progress, float[] matrix) {
        setProgress(progress);
        page.id = texture;
        setOpacity((1 - Math.abs(amount)) * 255);

        beginDraw();
        System.arraycopy(matrix, 0, this.matrix, 0, 16);
        // The translate, rotate, translate sequence pivots the strip about z = -depth, which
        // equals -radius, the centre of the arc. For example, amount 0.5 gives a 90 degree turn
        // and opacity 127.5, and amount ±1 gives 180 degrees and opacity 0.
        Matrix.translateM(this.matrix, 0, 0, 0, -depth);
        Matrix.scaleM(this.matrix, 0, getScale().x, getScale().y, 1);
        MatrixUtil.rotate(this.matrix, 180 * amount, 0, 1, 0);
        Matrix.translateM(this.matrix, 0, 0, 0, depth);
        GLES20.glUniformMatrix4fv(
                ShaderHandles.mvpMatrixHandle,
                1,
                false,
                this.matrix,
                0);
        draw();
    }

    public void setSize(int width, int height) {
        if (lastWidth != width || lastHeight != height) {
            lastWidth = width;
            lastHeight = height;
            // Integer division runs first, so width 500 gives 300 and width 502 also gives 300.
            depth = width / 5 * 3;
            float radius = width / 5 * 3;
            float yStep = height / 1.0f;
            float left = -width / 2.0f;
            float xStep = width / 14.0f;
            float y = height / 2.0f;
            for (int i = 0; i < 2; i++) {
                double angle = START_ANGLE;
                for (int j = 0; j < HALF_SEGMENTS; j++) {
                    Vector3 vertex = (Vector3) arcVertices.get(i * HALF_SEGMENTS + j);
                    vertex.y = y;
                    vertex.x = (float) (Math.cos(angle) * radius);
                    // The arc's midpoint (90 degrees) sits at z = 0 and its ends bulge back to
                    // radius(sin 40° - 1) ≈ -0.357 radius.
                    vertex.z = (float) (Math.sin(angle) * radius) - radius;

                    angle += ANGLE_STEP;

                    // Flat vertices are stored in reverse column order, so index 0 is the right
                    // edge (left + 14 * xStep = width/2), matching arc index 0 at 40 degrees,
                    // which also lies to the right.
                    vertex = (Vector3) flatVertices.get(i * HALF_SEGMENTS
                            + (HALF_SEGMENTS - j - 1));
                    vertex.x = left + j * xStep;
                    vertex.y = y;
                }
                y -= yStep;
            }
            // Resets the ribbon to flat so the new size takes effect, even when it was last drawn
            // flat; a later progress of 0 is then skipped as unchanged.
            lastProgress = -1f;
            setProgress(0);
        }
    }
}
