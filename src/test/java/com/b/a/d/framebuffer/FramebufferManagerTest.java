/*
 * Exercises the framebuffer stack through a real engine from Scenes.start, reading the shared
 * static Matrices arrays. Entering a framebuffer pushes it and rebuilds the projection for its
 * size. restoreViewport and exitFramebuffer pop back to the parent, or to the screen. An anonymous
 * subclass records the texture given to each bindFramebuffer, so a test can see which target is
 * re-attached after a pop. The renderer's drawOffscreen and restoreProjection pair swaps a
 * different mvp array in and then puts the screen's array back.
 */
package com.b.a.d.framebuffer;

import static org.junit.Assert.*;

import android.opengl.Matrix;

import com.b.a.render.GLRenderer;
import com.engine.core.Engine;
import com.engine.core.Scenes;
import com.engine.core.gl.state.Matrices;
import com.engine.core.graphics.types.Texture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FramebufferManagerTest {
    /**
     * One-slot record of the last texture passed to bindFramebuffer, written by the subclass that
     * manager builds.
     */
    private final Texture[] bound = new Texture[1];

    private FramebufferManager manager(Engine engine) {
        return new FramebufferManager(engine) {
            @Override
            public void bindFramebuffer(FramebufferHandle framebuffer, Texture texture) {
                bound[0] = texture;
                // Calls through so the real bind and projection work still runs; the override only
                // observes.
                super.bindFramebuffer(framebuffer, texture);
            }
        };
    }

    /** Nested buffers: the projection takes each one's size; restoreViewport re-attaches the parent at its size, then the screen's. */
    @Test
    public void nestedFramebuffersReturnToTheScreen() {
        Engine engine = Scenes.start();
        // A copy of the screen projection taken before any enter, so the final comparison proves
        // the whole round trip.
        float[] screen = Matrices.projection.clone();
        FramebufferManager fm = manager(engine);
        FramebufferHandle a = fm.createFramebuffer(256, 128);
        FramebufferHandle b = fm.createFramebuffer(64, 32);
        Texture ta = new Texture(7, false);
        fm.enterFramebuffer(a, ta);
        // 2 * eye.z / size, eye.z = 1800 at density 1
        assertEquals(3600f / 256, Matrices.projection[0], 1e-4f);
        assertEquals(3600f / 128, Matrices.projection[5], 1e-4f);
        fm.enterFramebuffer(b, new Texture(8, false));
        assertEquals(3600f / 64, Matrices.projection[0], 1e-4f);
        assertEquals(3600f / 32, Matrices.projection[5], 1e-4f);
        fm.restoreViewport();
        // Popping b re-binds a's texture, so the recorded texture is ta again.
        assertSame(ta, bound[0]);
        assertEquals(3600f / 256, Matrices.projection[0], 1e-4f);
        assertEquals(3600f / 128, Matrices.projection[5], 1e-4f);
        fm.restoreViewport();
        // 480 is the screen width from Scenes.WIDTH, so the x scale returns to 3600 / 480 = 7.5.
        assertEquals(3600f / 480, Matrices.projection[0], 1e-4f);
        assertArrayEquals(screen, Matrices.projection, 0f);
        fm.destroyFramebuffer(b);
        fm.destroyFramebuffer(a);
    }

    /** Exit with an empty stack throws; a pooled entry comes back holding its new target. */
    @Test
    public void emptyStackThrowsAndPooledEntriesTakeTheNewTarget() {
        FramebufferManager fm = manager(Scenes.start());
        // Exit with nothing pushed throws IndexOutOfBoundsException instead of doing nothing.
        assertThrows(IndexOutOfBoundsException.class, fm::exitFramebuffer);
        FramebufferHandle a = fm.createFramebuffer(32, 32);
        Texture t1 = new Texture(1, false), t2 = new Texture(2, false);
        fm.enterFramebuffer(a, t1);
        fm.restoreViewport();
        // Entering after a pop reuses a pooled entry. The exit below re-binds t2, the target given
        // at this enter, which shows the entry took the new texture.
        fm.enterFramebuffer(a, t2);
        fm.enterFramebuffer(a, t1);
        fm.exitFramebuffer();
        assertSame(t2, bound[0]);
    }

    /** drawOffscreen shifts the view by half the width; restoreProjection puts the screen's matrix back. */
    @Test
    public void drawOffscreenThenRestoreLeavesTheScreenMatrix() {
        GLRenderer r = Scenes.start().getRenderer();
        // Keeps both the screen's mvp array object and a copy of its values. drawOffscreen must
        // swap in another array, and restoreProjection must bring back this same object unchanged.
        float[] mvp = Matrices.mvp, before = mvp.clone(), clip = new float[4];
        r.drawOffscreen(100, 50);
        assertNotSame(mvp, Matrices.mvp);
        Matrix.multiplyMV(clip, 0, Matrices.mvp, 0, new float[] {0, 0, 0, 1}, 0);
        // ndc x = (0 - 100 / 2) / 240, times w = 1800
        assertEquals(-375f, clip[0], 1e-2f);
        // y stays 0 and w stays 1800, so only x was shifted and the eye depth is unchanged.
        assertEquals(0f, clip[1], 1e-2f);
        assertEquals(1800f, clip[3], 1e-2f);
        r.restoreProjection();
        assertSame(mvp, Matrices.mvp);
        assertArrayEquals(before, mvp, 0f);
    }
}
