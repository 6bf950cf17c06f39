package com.b.a.d.scroll;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.b.a.d.gesture.GestureHandler;
import com.engine.core.Engine;
import com.engine.core.Scenes;
import com.engine.core.scene.node.Node;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollLayerTest {
    private Engine e;
    private Node content;
    private ScrollLayer layer;
    /**
     * Event times start at 1000 and each event comes dt ms after the last, so dt sets the drag
     * speed.
     */
    private long t = 1000, dt = 300;
    /**
     * The highest y seen while settling, used to check the overshoot.
     */
    private float top;
    private final StringBuilder log = new StringBuilder();

    /** Content 1500 high in an 800 view at the scene origin (screen y 400..1200): maxOffset 700. */
    @Before
    public void setUp() {
        e = Scenes.start();
        content = new Node(e);
        content.setBottom(-1500);
        layer = new ScrollLayer(e, content);
        layer.setViewSize(480, 800);
        e.getScene().addChild(layer);
    }

    /** A touch at screen (x, y) dt ms after the last, then a frame. */
    private void ev(int action, float x, float y) {
        // Every event has down time 0. Only the event time advances.
        MotionEvent m = MotionEvent.obtain(0, t += dt, action, x, y, 0);
        e.getSurfaceView().dispatchTouchEvent(m);
        m.recycle();
        Scenes.frame(e);
    }

    private float settle() {
        // Capped at 500 frames, so an animation that never stops fails the assert below instead of
        // looping.
        for (int n = 0; Scenes.continuous(e) && n < 500; n++) {
            Scenes.frame(e);
            top = Math.max(top, y());
        }
        assertFalse(content.isAnimating());
        return y();
    }

    private float y() {
        return content.getPosition().y;
    }

    /** A child at scene x -100..100, y -300..-100 (screen y 500..700) whose handler logs d, s, c, u. */
    private void addLoggingChild() {
        Node child = new Node(e);
        child.setBounds(-100, -300, 0, 100, -100, 0);
        child.setGestureHandler(new GestureHandler(child) {
            public void onTouchDown(MotionEvent m) { log.append('d'); }
            public void onTouchScroll(MotionEvent a, MotionEvent b, float x, float y) { log.append('s'); }
            public void onTouchCancel(MotionEvent m) { log.append('c'); }
            public void onTouchUp(MotionEvent m) { log.append('u'); }
        });
        content.addChild(child);
    }

    /** A slow drag up by 200: content tracks it by 0.7 a frame, then eases by 0.1 and settles at 200. */
    @Test
    public void dragScrollsContentAndSettles() {
        ev(ACTION_DOWN, 240, 700);
        ev(ACTION_MOVE, 240, 650);
        // A 50 drag at 0.7 a frame gives 35.
        assertEquals(35f, y(), 0);
        ev(ACTION_MOVE, 240, 500);
        // The target is now 200: 35 + (200 - 35) * 0.7 = 150.5.
        assertEquals(150.5f, y(), 0);
        ev(ACTION_UP, 240, 500);
        // After release the content eases by 0.1: 150.5 + 49.5 * 0.1 = 155.45.
        assertEquals(155.45f, y(), 0);
        // While the content still animates, the view renders continuously.
        assertTrue(Scenes.continuous(e));
        assertEquals(200f, settle(), 0);
    }

    @Test
    public void offsetStaysInRangeWhileDragging() {
        ev(ACTION_DOWN, 240, 790);
        // A 790 drag is clamped to maxOffset 700.
        ev(ACTION_MOVE, 240, 0);
        assertEquals(700f, layer.offset, 0);
        // Dragging back past the top clamps at 0.
        ev(ACTION_MOVE, 240, 900);
        assertEquals(0f, layer.offset, 0);
        ev(ACTION_UP, 240, 900);
        assertEquals(0f, settle(), 0);
    }

    /** A fling (capped at 8000/s) takes the offset to 100 + 8000 / 4, past 700; it springs back. */
    @Test
    public void flingPastTheEndSpringsBack() {
        // Events 10 ms apart make the gesture a fling.
        dt = 10;
        ev(ACTION_DOWN, 240, 700);
        ev(ACTION_MOVE, 240, 600);
        ev(ACTION_UP, 240, 500);
        assertEquals(2100f, layer.offset, 0);
        assertEquals(700.00134f, settle(), 0);
        // The peak reached before springing back to 700.
        assertEquals(1120.069f, top, 0);
    }

    /** A horizontal drag on a child with a handler goes to it; a vertical one scrolls. */
    @Test
    public void horizontalGestureGoesToChildHandler() {
        addLoggingChild();
        ev(ACTION_DOWN, 240, 600);
        // 100 across and 10 down counts as horizontal, so the child gets it and the layer does not
        // scroll.
        ev(ACTION_MOVE, 340, 610);
        ev(ACTION_UP, 340, 610);
        assertEquals("dsu", log.toString());
        assertEquals(0f, layer.offset, 0);
        assertEquals(0f, settle(), 0);
        ev(ACTION_DOWN, 240, 600);
        // 10 across and 100 up counts as vertical: the layer scrolls, and the child sees only down
        // and up, with no scroll.
        ev(ACTION_MOVE, 250, 500);
        ev(ACTION_UP, 250, 500);
        assertEquals("dsudu", log.toString());
        assertEquals(100f, settle(), 0);
    }

    /** A cancelled scroll lets go: the content settles, and the child's gesture ends with it. */
    @Test
    public void cancelLetsGo() {
        addLoggingChild();
        ev(ACTION_DOWN, 240, 600);
        ev(ACTION_MOVE, 240, 400);
        ev(ACTION_CANCEL, 240, 400);
        assertEquals(200f, settle(), 0);
        // Screen x 400 lies outside the child's screen x 140..340, so this gesture logs nothing.
        ev(ACTION_DOWN, 400, 600);
        ev(ACTION_MOVE, 500, 610);
        ev(ACTION_UP, 500, 610);
        assertEquals("dc", log.toString());
    }

    @Test
    public void setOffsetClampsAndResetOffsetReturnsToTop() {
        // 1000 is clamped to 700, and the first frame moves 0.3 of the way: 210.
        layer.setOffset(1000, 0.3f);
        Scenes.frame(e);
        assertEquals(210.00002f, y(), 0);
        assertEquals(700f, settle(), 0);
        // -50 is clamped to 0, and the first frame moves 0.1 of the way from 700: 630.
        layer.setOffset(-50, 0.1f);
        Scenes.frame(e);
        assertEquals(630f, y(), 0);
        layer.resetOffset();
        // resetOffset jumps at once, with no frame needed, and leaves nothing to animate.
        assertEquals(0f, y(), 0);
        assertEquals(0f, settle(), 0);
    }
}
