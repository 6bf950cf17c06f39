/*
 * Robolectric tests that pin down the vertex and texture coordinate grids of a nine-patch mesh.
 * Each test starts from an idle engine, moves an edge or changes the size or region, and checks
 * the 4 x 4 grid after the mesh has committed. Each expected value is worked from the region's
 * borders times the scale.
 */
package com.b.a.d.e.ninepatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.engine.core.Engine;
import com.engine.core.Scenes;

import java.nio.FloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NinePatchMeshTest {
    private Engine engine;

    /** Left 6, right 32-22=10, top 4, bottom 16-13=3 texture pixels, at scale 2. */
    private NinePatchMesh start() {
        // Two frames drain the change from adding the mesh, so the idle check below gives later
        // commit checks a clean baseline.
        engine = Scenes.start();
        NinePatchMesh mesh = new NinePatchMesh(engine, 100, 60, 2, new Region(6, 22, 4, 13, 32, 16));
        engine.getScene().addChild(mesh);
        Scenes.frame(engine);
        Scenes.frame(engine);
        assertFalse(Scenes.continuous(engine));
        return mesh;
    }

    /**
     * The sixteen vertices form a 4 x 4 grid, row by row from the bottom; i % 4 picks the column
     * and i / 4 the row, and n is the stride (3 for x, y, z and 2 for u, v).
     */
    private static void grid(FloatBuffer b, int n, float[] cols, float[] rows) {
        for (int i = 0; i < 16; i++) {
            assertEquals("x" + i, cols[i % 4], b.get(i * n), 0);
            assertEquals("y" + i, rows[i / 4], b.get(i * n + 1), 0);
        }
    }

    /**
     * A commit must leave rendering continuous; the two trailing frames settle it again before the
     * next step.
     */
    private void committed(NinePatchMesh m, float[] xs, float[] ys) {
        assertTrue(Scenes.continuous(engine));
        grid(m.getVertices().getBuffer(), 3, xs, ys);
        Scenes.frame(engine);
        Scenes.frame(engine);
    }

    /** setPosition sizes borders*scale around the inner area; texture cut at the region's borders. */
    @Test
    public void bordersKeepRegionSizeTimesScale() {
        NinePatchMesh m = start();
        // A 3 x 3 grid of quads gives 9 x 2 triangles x 3 indices = 54.
        assertEquals(54, m.getMesh().getIndexCount());
        // Width 50 + (6 + 10) x 2 = 82 and height 30 + (4 + 3) x 2 = 44; column x 41 - 10 x 2 = 21
        // and -41 + 6 x 2 = -29.
        m.setInnerSize(50, 30);
        assertEquals(82, m.getWidth(), 0);
        assertEquals(44, m.getHeight(), 0);
        committed(m, new float[] {41, 21, -29, -41}, new float[] {-22, -16, 14, 22});
        // u at the inner columns is 1 - 10/32 = 0.6875 and 6/32 = 0.1875; v is 1 - 3/16 = 0.8125
        // and 4/16 = 0.25.
        grid(m.getTexCoords().getBuffer(), 2, new float[] {1, .6875f, .1875f, 0}, new float[] {1, .8125f, .25f, 0});
        assertEquals(41, m.getOriginX(), 0);
        assertEquals(41, m.getOriginY(), 0);
        assertEquals(22, m.getLeftX(), 0);
        assertEquals(22, m.getTopY(), 0);
    }

    /** Each edge move rewrites only its two rows or columns, and commits. */
    @Test
    public void edgeMoves() {
        NinePatchMesh m = start();
        // At 100 x 60 the columns are 50, 50 - 20 = 30, -50 + 12 = -38 and -50; the rows are -30,
        // -30 + 6 = -24, 30 - 8 = 22 and 30.
        grid(m.getVertices().getBuffer(), 3, new float[] {50, 30, -38, -50}, new float[] {-30, -24, 22, 30});
        m.setTopY(40);
        committed(m, new float[] {50, 30, -38, -50}, new float[] {-30, -24, 32, 40});
        m.setOriginX(60);
        committed(m, new float[] {60, 40, -38, -50}, new float[] {-30, -24, 32, 40});
        m.setLeftX(35);
        // setLeftX moves the bottom two rows here, -35 and -35 + 6 = -29, and setOriginY moves the
        // left two columns.
        committed(m, new float[] {60, 40, -38, -50}, new float[] {-35, -29, 32, 40});
        m.setOriginY(55);
        committed(m, new float[] {60, 40, -43, -55}, new float[] {-35, -29, 32, 40});
    }

    /** setRegion rewrites texture coordinates, lays the vertices out at its borders and commits; setSize keeps them. */
    @Test
    public void setRegion() {
        NinePatchMesh m = start();
        // Borders become left 8, right 64 - 24 = 40, top 6 and bottom 32 - 10 = 22, so the columns
        // are 50, 50 - 80 = -30 and -50 + 16 = -34.
        m.setRegion(new Region(8, 24, 6, 10, 64, 32));
        committed(m, new float[] {50, -30, -34, -50}, new float[] {-30, 14, 18, 30});
        // u is 1 - 40/64 = 0.375 and 8/64 = 0.125; v is 1 - 22/32 = 0.3125 and 6/32 = 0.1875.
        grid(m.getTexCoords().getBuffer(), 2, new float[] {1, .375f, .125f, 0}, new float[] {1, .3125f, .1875f, 0});
        m.setSize(200, 100);
        // With the new region's borders kept: 100 - 80 = 20, -100 + 16 = -84, -50 + 44 = -6 and 50
        // - 12 = 38.
        committed(m, new float[] {100, 20, -84, -100}, new float[] {-50, -6, 38, 50});
    }
}
