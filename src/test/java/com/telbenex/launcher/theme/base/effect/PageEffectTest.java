/*
 * Checks the page-turn effects by drawing them on a freshly started engine and reading their mesh
 * vertices back through reflection. startCurl must run before any curl assertion, since it resets
 * the shared matrix m to identity and fills curl, mesh and v. Each vertex takes three floats in v,
 * so assertVertex reads vertex i at offsets i*3 to i*3+2 and compares them with cosine and sine
 * positions.
 */
package com.telbenex.launcher.theme.base.effect;

import static org.junit.Assert.*;

import android.opengl.Matrix;

import com.engine.core.Scenes;
import com.engine.core.graphics.types.TexCoordBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;

@RunWith(RobolectricTestRunner.class)
public class PageEffectTest {
    private final float[] m = new float[16];
    private CurlPageEffect curl;
    private CurlMesh mesh;
    /**
     * Points at the vertex buffer of whichever mesh the current test reads; the ribbon test
     * reassigns it.
     */
    private FloatBuffer v;

    /**
     * getDeclaredField looks only at the runtime class itself, so this finds fields declared there
     * and not inherited ones.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private void startCurl() throws Exception {
        Matrix.setIdentityM(m, 0);
        curl = new CurlPageEffect(Scenes.start());
        mesh = (CurlMesh) field(curl, "mesh");
        v = mesh.getVertices().getBuffer();
    }

    private void assertVertex(int i, double x, double y, double z) {
        assertEquals(x, v.get(i * 3), 1e-3);
        assertEquals(y, v.get(i * 3 + 1), 1e-3);
        assertEquals(z, v.get(i * 3 + 2), 1e-3);
    }

    /** A curl turns the bottom row (vertices 0..10) first, the top row (550..560) last, over the frame loaded once. */
    @Test
    public void curlTurnsTheLastRowsFirstOverTheFrame() throws Exception {
        startCurl();
        curl.draw(5, 480, 800, 0.3f, 1f, m);
        // The expected angle for curl 0.3; vertex 10 sits at radius 240, half of the width 480.
        double a = Math.PI * 0.3 / 0.69;
        assertVertex(10, -240 * Math.cos(a), -400, 240 * Math.sin(a));
        assertVertex(9, -210 * Math.cos(a), -400, 210 * Math.sin(a));
        assertVertex(560, -240, 400, 0);
        assertEquals(0.85f, mesh.matrix[0], 1e-6f);
        // Drawing again with other curl and alpha values must keep the same texture id, and the
        // log must show exactly one 64x64 load.
        int frame = curl.getTexture();
        curl.draw(5, 480, 800, 0.6f, 0.5f, m);
        curl.draw(5, 480, 800, 0.3f, 1f, m);
        assertEquals(frame, curl.getTexture());
        assertEquals(1, ShadowLog.getLogsForTag("TextureManager").stream()
                .filter(l -> l.msg.contains("width:64  height:64")).count());
        // With width 400 the radius of vertex 10 follows the new half width, 200, so the width is
        // read on each draw.
        curl.draw(5, 400, 800, 0.3f, 1f, m);
        assertVertex(10, -200 * Math.cos(a), -400, 200 * Math.sin(a));
    }

    /** The page is drawn at its alpha first, then the frame overlay over it at full opacity. */
    @Test
    public void pageThenFrameOverIt() throws Exception {
        startCurl();
        StringBuilder passes = new StringBuilder();
        // The subclass below records the drawingOverlay flag and alpha at each bindTextures call;
        // alpha 0.5 shows as 127.5 (0.5 × 255) for the page pass and 255 for the overlay pass.
        Field overlay = CurlMesh.class.getDeclaredField("drawingOverlay");
        overlay.setAccessible(true);
        Field meshField = CurlPageEffect.class.getDeclaredField("mesh");
        meshField.setAccessible(true);
        meshField.set(curl, new CurlMesh(curl, 10, 50) {
            @Override
            public void bindTextures() {
                try {
                    passes.append(overlay.get(this)).append(getAlpha()).append(' ');
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
                super.bindTextures();
            }
        });
        curl.draw(5, 480, 800, 0.3f, 0.5f, m);
        assertEquals("false127.5 true255.0 ", passes.toString());
    }

    /** A curl of 0 leaves the page flat, also on the way back. */
    @Test
    public void zeroCurlIsFlat() throws Exception {
        startCurl();
        curl.draw(5, 480, 800, 0f, 1f, m);
        // Snapshot of the flat page, compared after a 0.5 curl and a return to 0 to show no curl
        // is left behind.
        float[] flat = new float[v.capacity()];
        v.get(0, flat);
        assertVertex(10, -240, -400, 0);
        assertVertex(550, 240, 400, 0);
        for (int i = 2; i < flat.length; i += 3) {
            assertEquals(0f, flat[i], 0f);
        }
        curl.draw(5, 480, 800, 0.5f, 1f, m);
        curl.draw(5, 480, 800, 0f, 1f, m);
        float[] back = new float[v.capacity()];
        v.get(0, back);
        assertArrayEquals(flat, back, 1e-3f);
    }

    /** The frame overlay's u steps evenly over the inner columns, from border to border. */
    @Test
    public void frameSpreadsEvenlyAcrossTheColumns() throws Exception {
        startCurl();
        curl.draw(5, 400, 700, 0f, 1f, m);
        // Texture coordinates take two floats each, so the u of vertex i is at i*2.
        FloatBuffer u = ((TexCoordBuffer) field(mesh, "frameTexCoords")).getBuffer();
        // Row 0 is stored last, column j at vertex 560 - j.
        float left = u.get(559 * 2), right = u.get(551 * 2);
        // Symmetric borders: left and right u add up to 1.
        assertEquals(1, left + right, 1e-5);
        for (int j = 1; j <= 9; j++) {
            // Column 1 gives left and column 9 gives right, with eight equal steps between them.
            assertEquals(left + (j - 1) * (right - left) / 8, u.get((560 - j) * 2), 1e-5);
        }
    }

    /** Past 1 a half turn is added; a negative amount turns the top row first. */
    @Test
    public void wholeTurnsAndDirection() throws Exception {
        startCurl();
        curl.draw(5, 480, 800, 1.3f, 1f, m);
        // The float remainder of 1.3 is about 0.3, the same curl angle as before; the added half
        // turn flips the signs of x and z.
        double a = Math.PI * (1.3f % 1) / 0.69f;
        assertVertex(10, 240 * Math.cos(a), -400, -240 * Math.sin(a));
        assertVertex(560, 240, 400, 0);
        // A negative curl moves the bend to the top row 560 and leaves row 0 flat.
        curl.draw(5, 480, 800, -0.3f, 1f, m);
        assertVertex(560, -240 * Math.cos(a), 400, -240 * Math.sin(a));
        assertVertex(10, -240, -400, 0);
    }

    /** The ribbon is flat at progress 0, on its arc (radius 303 / 5 * 3 = 180) at 1, and flat again. */
    @Test
    public void ribbonGoesFromFlatToArc() throws Exception {
        Matrix.setIdentityM(m, 0);
        RibbonPageEffect ribbon = new RibbonPageEffect(Scenes.start());
        v = ((RibbonMesh) field(ribbon, "ribbon")).getVertices().getBuffer();
        // Progress 0 keeps the ribbon flat at half width 151.5 and half height 100, from vertex 0
        // at one corner to vertex 29 at the opposite one.
        ribbon.draw(5, 303, 200, 0.5f, 0f, m);
        assertVertex(0, 151.5, 100, 0);
        assertVertex(29, -151.5, -100, 0);
        ribbon.draw(5, 303, 200, 0.5f, 1f, m);
        // At progress 1 the end vertices sit 40 degrees around an arc of radius 180 whose centre
        // is at z = -180, with vertex 7 at its top.
        double a = Math.toRadians(40);
        assertVertex(0, 180 * Math.cos(a), 100, 180 * Math.sin(a) - 180);
        assertVertex(7, 0, 100, 0);
        assertVertex(29, -180 * Math.cos(a), -100, 180 * Math.sin(a) - 180);
        ribbon.draw(5, 303, 200, 0.5f, 0f, m);
        assertVertex(0, 151.5, 100, 0);
        // A width of 404 gives half width 202, so the ribbon also takes its width from each draw.
        ribbon.draw(5, 404, 200, 0.5f, 0f, m);
        assertVertex(0, 202, 100, 0);
    }
}
