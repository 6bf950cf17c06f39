/*
 * Checks that a TextNode draws its text through a child Sprite whose material texture holds the
 * rendered string. Alignment and padding must place both the node's bounds and that sprite. show
 * predicts the text size with a 12-pixel paint, taking w as the measured width plus 2 and h as one
 * line height. It then adds the node to the scene. Sprite placement and texture upload are checked
 * after a frame.
 */
package com.engine.core.scene.node;

import static org.junit.Assert.*;

import android.text.TextPaint;

import com.b.a.d.text.TextRenderer;
import com.engine.core.Engine;
import com.engine.core.Scenes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextNodeTest {
    private final Engine engine = Scenes.start();
    private final TextNode node = new TextNode(engine);
    /**
     * The first child is the sprite that shows the text.
     */
    private final Sprite box = (Sprite) node.getChildren().get(0);
    private final TextPaint p = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private int w, h;

    private void show(String text) {
        p.setTextSize(12);
        w = (int) (p.measureText(text) + 2);
        h = TextRenderer.measureLineHeight(p);
        engine.getScene().addChild(node);
        node.setText(text);
    }

    /** A string is shown as a sprite with the text texture, placed and hit by the laid-out bounds. */
    @Test
    public void showsTextAsTexturedSprite() {
        show("Hello");
        node.setHorizontalAlign(TextNode.ALIGN_CENTER);
        node.setVerticalAlign(TextNode.ALIGN_END);
        node.setPadding(4, 2, 6, 3);
        Scenes.frame(engine);
        assertNotEquals(0, box.getMaterial().getTexture().id);
        assertEquals(w / 2f + 4, box.getPosition().x, 0);
        assertEquals(h / 2f + 2, box.getPosition().y, 0);
        var s = engine.getScene();
        // w + 9.5 is half a pixel inside w plus the paddings 4 and 6, and h + 4.5 half a pixel
        // inside h plus 2 and 3. A point at x 1, just past the padded height, misses.
        assertSame(node, s.hitTest(w + 9.5f, h + 4.5f, false));
        assertNull(s.hitTest(1, h + 5.5f, false));
    }

    /** Start and end/centre layouts, release and re-upload, a string resource. */
    @Test
    public void layoutsReleaseAndResource() {
        show("Hi");
        node.layout();
        // Before any align call, the bounds are centred on the node: left −w/2 and top h/2.
        assertEquals(-w / 2f, node.left, 0);
        assertEquals(h / 2f, node.top, 0);
        node.setHorizontalAlign(TextNode.ALIGN_END);
        node.setVerticalAlign(TextNode.ALIGN_CENTER);
        node.setPadding(1, 2, 3, 4);
        // Bounds update at once: left is −(w + 1 + 3) and bottom is −(h + 2 + 4), the text size
        // plus both paddings on each axis.
        assertEquals(-w - 4, node.left, 0);
        assertEquals(-h - 6, node.bottom, 0);
        Scenes.frame(engine);
        assertEquals(-w / 2f - 3, box.getPosition().x, 0);
        assertEquals(-h / 2f - 4, box.getPosition().y, 0);
        var t = box.getMaterial().getTexture();
        int id = t.id;
        // Release zeroes the texture id, and the next frame uploads again under the next id.
        node.releaseTexture();
        assertEquals(0, t.id);
        Scenes.frame(engine);
        assertEquals(id + 1, t.id);
        // Robolectric resolves the framework string resource to "OK".
        node.setTextRes(android.R.string.ok);
        assertEquals("OK", node.getText());
    }
}
