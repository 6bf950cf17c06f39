/*
 * Checks TextRenderer output by rendering the expected string with the static renderBitmap at the
 * same size and comparing pixels with sameAs. toBitmap cuts over-long text with "..." to fit the
 * max width. A corner radius takes room from the text. When nothing fits, the bitmap is blank, and
 * multiline mode wraps onto a second line.
 */
package com.b.a.d.text;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextRendererTest {
    private final TextPaint p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextRenderer r = new TextRenderer();

    /**
     * The reference uses the renderer's background colour, and a positive radius turns on its
     * rounded background with that radius.
     */
    private boolean shows(Bitmap b, String text, float radius) {
        return b.sameAs(TextRenderer.renderBitmap(text, b.getWidth(), b.getHeight(), 0, 0, p, false, true, 0, 0,
                radius > 0, r.backgroundColor, radius));
    }

    /** Cut with "..." to the width, narrowed by a rounded background, blank when nothing fits; wrap. */
    @Test
    public void truncatesWrapsAndRounds() {
        p.setColor(r.textColor);
        // One pixel over the measured width of "abcd...", so that cut fits the width exactly.
        int w = (int) p.measureText("abcd...") + 1;
        r.setMaxWidth(w);
        Bitmap b = r.toBitmap("abcdefghij");
        assertEquals(w, b.getWidth());
        assertEquals(TextRenderer.measureLineHeight(p), b.getHeight());
        assertTrue(shows(b, "abcd...", 0));
        r.setMaxWidth(w + 10);
        // Ten more pixels but a 5-pixel radius still cut after "abcd", so the rounded corners take
        // room from the text.
        r.setCornerRadius(5);
        assertTrue(shows(r.toBitmap("abcdefghij"), "abcd...", 5));
        r.setMaxWidth(5);
        r.roundedBackground = false;
        assertTrue(shows(r.toBitmap("abc"), "", 0));

        // One pixel short of the full line forces "bbbb" onto a second line; the bitmap keeps the
        // max width and is two line heights tall.
        int m = (int) p.measureText("aaaa bbbb") - 1;
        r.setMaxWidth(m);
        r.setMultiline(true);
        b = r.toBitmap("aaaa bbbb");
        var fm = p.getFontMetricsInt();
        assertEquals(m, b.getWidth());
        assertEquals(2 * (fm.descent - fm.ascent), b.getHeight());
    }
}
