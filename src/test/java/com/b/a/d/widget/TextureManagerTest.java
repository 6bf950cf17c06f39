/*
 * Drives the engine's TextureManager and checks its log lines under the "TextureManager" tag,
 * which carry a running count, the id and the size. Uploading to a texture creates it once, reuses
 * it for the same size and takes a new id for a new size. Release zeroes the id, and a repeat or a
 * null logs nothing more. The second test covers allocate, load, resource reloads and the warning
 * logged when a release runs off the GL thread.
 */
package com.b.a.d.widget;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.engine.core.Scenes;
import com.engine.core.graphics.types.Texture;
import com.telbenex.launcher.theme.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TextureManagerTest {
    private final TextureManager tm = Scenes.start().getTextureManager();

    /**
     * back = 1 reads the newest entry for the tag, and 2 the one before it.
     */
    private static String last(int back) {
        var l = ShadowLog.getLogsForTag("TextureManager");
        return l.get(l.size() - back).msg;
    }

    private static Bitmap bmp(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    /** Upload creates, overwrites the same size in place, recreates on a new size; release once. */
    @Test
    public void uploadThreeCasesAndReleaseOnce() {
        Texture t = new Texture(0, true);
        tm.uploadBitmapToTexture(t, bmp(4, 4));
        int id = t.id;
        String made = "createTexture count:1  id:" + id + "  width:4  height:4";
        assertEquals(made, last(1));
        tm.uploadBitmapToTexture(t, bmp(4, 4));
        assertEquals(id, t.id);
        // No new create line appears, so the same-size upload reused the existing texture.
        assertEquals(made, last(1));
        tm.uploadBitmapToTexture(t, bmp(8, 2));
        assertEquals(id + 1, t.id);
        tm.releaseTexture(t);
        tm.releaseTexture(t);
        tm.releaseTexture(null);
        assertEquals(0, t.id);
        assertEquals("deleteTexture count:0  id:" + (id + 1) + "  width:8  height:2", last(1));
    }

    /** Allocate, load, update, resource reloads, and the warning when released off the GL thread. */
    @Test
    public void allocateLoadReloadAndWarn() throws Exception {
        Texture a = tm.allocateTexture(8, 4, false);
        tm.updateTexture(null, bmp(2, 3), false);
        Texture c = tm.loadTexture(bmp(5, 6), false);
        int cid = c.id;
        // The count of 3 and id a.id + 2 show that the allocate and the updateTexture with a null
        // texture each created one before loadTexture.
        assertEquals("createTexture count:3  id:" + (a.id + 2) + "  width:5  height:6", last(1));
        tm.reloadResourceTexture(a, R.drawable.desktop_frame);
        // The reload takes its size from the drawable, replacing the 8 × 4 allocation; the region
        // reload then sets the height to 8.
        assertEquals(64, a.width);
        tm.reloadRegionTexture(a, R.drawable.desktop_frame, 16, 8);
        assertEquals(8, a.height);
        Thread other = new Thread(() -> tm.releaseTexture(c));
        other.start();
        other.join();
        // The off-thread release logs the warning first and still deletes, so the count drops to
        // 2.
        assertEquals("TextureManager deleteTexture in wrong thread", last(2));
        assertEquals("deleteTexture count:2  id:" + cid + "  width:5  height:6", last(1));
    }
}
