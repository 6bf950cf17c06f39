/*
 * Tests TileGrid, a node that writes a fixed number of cells into shared vertex,
 * texture-coordinate and optional colour buffers. start builds a three-cell grid, gives each cell
 * an area, a position and a logging handler, then draws a frame so the buffers are filled. read
 * gathers a cell's four corners from a buffer by its vertex indices, so tests compare quads
 * directly. Touches are given in scene coordinates and converted to screen pixels. LOG records
 * each handler's id followed by d, m, s or u.
 */
package com.engine.core.scene.node.tilegrid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.b.a.d.gesture.GestureHandler;
import com.engine.core.Engine;
import com.engine.core.Scenes;
import com.engine.core.gl.state.RenderStates;
import com.engine.core.graphics.types.Color;
import com.engine.core.graphics.types.Vector3;

import java.nio.FloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TileGridTest {
    /**
     * Static so the static Rec handlers can write to it; start clears it, since it outlives each
     * test.
     */
    static final StringBuilder LOG = new StringBuilder();

    static class Rec extends GestureHandler {
        final int id;
        Rec(int id) { super(null); this.id = id; }
        void log(char c) { LOG.append(id).append(c); }
        @Override public void onTouchDown(MotionEvent e) { log('d'); }
        @Override public void onTouchMove(MotionEvent e) { log('m'); }
        @Override public void onTouchScroll(MotionEvent a, MotionEvent b, float x, float y) { log('s'); }
        @Override public void onTouchUp(MotionEvent e) { log('u'); }
    }

    /**
     * Cell 1's corners are 32 wide by 16 high around (0, 50), in vertex1..vertex4 order.
     */
    private static final float[] CELL1_XYZ = { 16, 42, 0, -16, 42, 0, 16, 58, 0, -16, 58, 0 };
    private Engine engine;
    private TileGrid grid;

    /** Cells at x = -100, 0, 100, y = 50 over a 64-pixel texture; cell 1 spans two columns. */
    private void start(boolean colored) {
        engine = Scenes.start();
        LOG.setLength(0);
        grid = new TileGrid(engine, 3, 16, 64, colored);
        engine.getScene().addChild(grid);
        for (int i = 0; i < 3; i++) {
            Cell cell = grid.getCell(i);
            cell.setCellArea(i, 1, i == 1 ? 2 : 1, 1);
            cell.getBounds().set(100 * (i - 1), 50, 0);
            cell.setListener(new Rec(i));
            cell.reattach();
        }
        Scenes.frame(engine);
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void touch(int action, float x, float y) {
        // Scene to screen: the origin sits at the centre of the 480 × 800 screen, and y is
        // flipped.
        Scenes.touch(engine, action, Scenes.WIDTH / 2f + x, Scenes.HEIGHT / 2f - y);
    }

    private static float[] read(FloatBuffer b, int size, Cell c) {
        int[] v = { c.vertex1, c.vertex2, c.vertex3, c.vertex4 };
        float[] out = new float[4 * size];
        // Each vertex takes size floats; k / size picks the corner and k % size the component.
        for (int k = 0; k < out.length; k++) out[k] = b.get(v[k / size] * size + k % size);
        return out;
    }

    private float[] xyz(Cell c) {
        return read(grid.getVertices().getBuffer(), 3, c);
    }

    private float[] uv(Cell c) {
        return read(grid.getMesh().getTexCoords().getBuffer(), 2, c);
    }

    /** Cells laid out, UVs from area; a gesture goes to the cell hit at down. */
    @Test
    public void cellsLaidOutAndGestureGoesToCellHitAtDown() {
        start(false);
        Cell cell = grid.getCell(1);
        assertArrayEquals(CELL1_XYZ, xyz(cell), 1e-4f);
        // UVs are the pixel rect over 64: u runs from 16/64 to 48/64, and v from 16/64 to 32/64.
        assertArrayEquals(new float[] { .75f, .5f, .25f, .5f, .75f, .25f, .25f, .25f }, uv(cell), 0);
        // Down at x 10 hits cell 1. The move to x −100 is over cell 0, but the whole gesture stays
        // with cell 1.
        touch(MotionEvent.ACTION_DOWN, 10, 50);
        touch(MotionEvent.ACTION_MOVE, -100, 50);
        touch(MotionEvent.ACTION_UP, -100, 50);
        assertEquals("1d1s1m1u", LOG.toString());
    }

    /** flipX swaps u, a rotated cell takes its raw rect, flipY swaps v. */
    @Test
    public void flipsAndRotatedRect() {
        start(false);
        Cell cell = grid.getCell(0);
        cell.setFlipX(true);
        cell.attach();
        // Unflipped, corner 1 would take the larger u, as cell 1's takes .75; with flipX the two u
        // values trade places.
        assertArrayEquals(new float[] { 0, .5f, .25f, .5f, 0, .25f, .25f, .25f }, uv(cell), 0);
        cell.setFlipX(false);
        cell.setFlipY(true);
        cell.setUvRect(16, 0, 32, 32);
        cell.setRotated(true);
        cell.attach();
        // The rotated cell uses the rect as given: u from 16/64 to 48/64 and v from 0 to 32/64,
        // with flipY swapping v.
        assertArrayEquals(new float[] { .75f, 0, .25f, 0, .75f, .5f, .25f, .5f }, uv(cell), 0);
    }

    /** Origin, scale, rotation, then position; a hidden cell collapses, unhit. */
    @Test
    public void geometryOrderAndHiddenCell() {
        start(false);
        Cell cell = grid.getCell(2);
        cell.setOriginX(4);
        cell.setOriginY(2);
        cell.getScale().set(2, 3, 1);
        cell.getRotation().z = 90;
        cell.detach();
        // Trace: the corners sit at ±8 plus the origin, giving x −4..12 and y −6..10. Scaling
        // gives x −8..24 and y −18..30. The quarter turn gives x −30..18 and y −8..24. Moving by
        // (100, 50) gives x 70..118 and y 42..74.
        assertArrayEquals(new float[] { 118, 74, 0, 118, 42, 0, 70, 74, 0, 70, 42, 0 }, xyz(cell), 1e-4f);
        tap(100, 50);
        assertEquals("2d2u", LOG.toString());
        cell.setVisible(false);
        // Hidden, all four corners collapse onto the position (100, 50), and the tap below reaches
        // nobody.
        assertArrayEquals(new float[] { 100, 50, 0, 100, 50, 0, 100, 50, 0, 100, 50, 0 }, xyz(cell), 1e-4f);
        tap(100, 50);
        assertEquals("2d2u", LOG.toString());
    }

    /** offset and per-corner factor (which replaces it) move the hit quad only. */
    @Test
    public void cornerFactorsActOnHitQuadOnly() {
        start(false);
        Cell cell = grid.getCell(1);
        cell.offset.set(2, 2, 1);
        cell.tintTopLeft = new Vector3(1, 1, 1);
        cell.detach();
        // The drawn vertices are unchanged; only hit-testing sees the offset.
        assertArrayEquals(CELL1_XYZ, xyz(cell), 1e-4f);
        // (−28, 60) lies outside the drawn quad (x −16..16, y 42..58), yet it hits cell 1.
        tap(-28, 60);
        assertEquals("1d1u", LOG.toString());
        // (28, 40) misses while the top-left factor is set. Clearing it lets the offset alone
        // apply, and the same tap then hits.
        tap(28, 40);
        assertEquals("1d1u", LOG.toString());
        cell.tintTopLeft = null;
        cell.detach();
        tap(28, 40);
        assertEquals("1d1u1d1u", LOG.toString());
    }

    /** Colour premultiplied by colour, cell, node and render-state alpha. */
    @Test
    public void coloredGridWritesPremultipliedColour() {
        start(true);
        Cell cell = grid.getCell(0);
        cell.color = new Color(255, 51, 0, 204);
        cell.setAlpha(127.5f);
        grid.setOpacity(204);
        RenderStates.current().alpha = .5f;
        try {
            Scenes.frame(engine);
        } finally {
            // Restored in finally because the current render state is shared and would otherwise
            // leak into later tests.
            RenderStates.current().alpha = 1;
        }
        FloatBuffer colors = grid.getMesh().getColors().getBuffer();
        float[] got = read(colors, 4, cell);
        for (int k = 0; k < 16; k++) {
            // Colour (1, .2, 0, .8) times cell alpha .5, opacity .8 and render alpha .5 gives
            // alpha .16 and premultiplied rgb (.16, .032, 0).
            assertEquals(new float[] { .16f, .032f, 0, .16f }[k % 4], got[k], 1e-6f);
        }
        for (float f : read(colors, 4, grid.getCell(1))) {
            // Cell 1 keeps its default colour, so every channel is .8 opacity × .5 render alpha =
            // .4.
            assertEquals(.4f, f, 1e-6f);
        }
    }

    /** Misses reach nobody; cells without listener are passed over; grid moves hits. */
    @Test
    public void missesReachNobody() {
        start(false);
        Cell cell = grid.getCell(0);
        cell.setListener(null);
        cell.getBounds().set(0, 50, 0);
        cell.detach();
        tap(0, 50);
        // Cell 0 now overlaps cell 1 but has no listener, so the tap passes over it to cell 1.
        assertEquals("1d1u", LOG.toString());
        tap(0, -200);
        tap(200, 50);
        assertEquals("1d1u", LOG.toString());
        grid.getPosition().set(0, -250, 0);
        tap(0, -200);
        // With the grid moved down 250, cell 1 sits at scene (0, −200), and the tap that missed
        // before now hits.
        assertEquals("1d1u1d1u", LOG.toString());
    }
}
