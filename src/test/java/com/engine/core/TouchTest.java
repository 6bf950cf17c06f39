/*
 * Sends touches through Scenes.touch into the surface view and checks how the scene routes them. A
 * gesture on a sprite reaches its group's handler as down, scroll, move and up in that order. A
 * press held for a second adds a long press, and a touch beside the sprite reaches no handler. The
 * second test calls the scene's hitTest directly in scene coordinates. It checks that the last
 * visible child added wins and that the group's position, scale and rotation apply.
 */
package com.engine.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.b.a.d.gesture.GestureHandler;
import com.engine.core.scene.node.NodeGroup;
import com.engine.core.scene.node.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouchTest {
    private static Sprite sprite(Engine engine, float x) {
        // A 100 × 50 quad centred on its position, then moved to scene x.
        Sprite sprite = new Sprite(engine, 100, 50);
        sprite.setBounds(-50, -25, 0, 50, 25, 0);
        sprite.getPosition().x = x;
        return sprite;
    }

    /** A gesture on a node reaches the handler of its nearest ancestor; a touch beside it reaches nobody. */
    @Test
    public void touchReachesTheHandlerOfTheNodeUnderTheFinger() {
        Engine engine = Scenes.start();
        NodeGroup group = new NodeGroup(engine);
        group.addChild(sprite(engine, 100));
        engine.getScene().addChild(group);
        final List<String> events = new ArrayList<String>();
        group.setGestureHandler(new GestureHandler(group) {
            public void onTouchDown(MotionEvent e) { events.add("down"); }
            public void onTouchMove(MotionEvent e) { events.add("move"); }
            public void onTouchUp(MotionEvent e) { events.add("up"); }
            public void onTouchScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) { events.add("scroll " + dy); }
            public void onTouchLongPress(MotionEvent e) { events.add("long press"); }
        });

        // The 480 × 800 screen is centred on the scene origin, so screen (340, 400) is scene (100,
        // 0), the sprite's centre. The scroll dy is 400 − 300 = 100.
        Scenes.touch(engine, MotionEvent.ACTION_DOWN, 340, 400);
        Scenes.touch(engine, MotionEvent.ACTION_MOVE, 340, 300);
        Scenes.touch(engine, MotionEvent.ACTION_UP, 340, 300);
        Scenes.touch(engine, MotionEvent.ACTION_DOWN, 340, 400);
        // Holding the touch for a second on the paused looper lets the long press fire before the
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Scenes.touch(engine, MotionEvent.ACTION_UP, 340, 400);
        assertEquals("[down, scroll 100.0, move, up, down, long press, up]", events.toString());

        events.clear();
        // Screen x 240 is scene x 0, left of the sprite, which spans scene x 50..150.
        Scenes.touch(engine, MotionEvent.ACTION_DOWN, 240, 400);
        Scenes.touch(engine, MotionEvent.ACTION_UP, 240, 400);
        assertEquals(0, events.size());
    }

    /** The topmost visible node wins, tested under its parents' transforms. */
    @Test
    public void hitTestFindsTheTopmostVisibleNodeUnderItsWorldTransform() {
        Engine engine = Scenes.start();
        NodeGroup group = new NodeGroup(engine);
        Sprite below = sprite(engine, 0);
        Sprite above = sprite(engine, 0);
        group.addChild(below);
        group.addChild(above);
        engine.getScene().addChild(group);
        // Both sprites cover (40, 0); the one added later is on top.
        assertSame(above, engine.getScene().hitTest(40, 0));
        above.setVisible(false);
        assertSame(below, engine.getScene().hitTest(40, 0));

        group.getPosition().x = 200;
        group.getScale().set(2, 2, 1);
        group.getRotation().z = 90;
        // The 100 x 50 quad, doubled and turned a quarter, spans x 150..250 and y -100..100.
        assertSame(below, engine.getScene().hitTest(160, 90));
        // These points lie just outside the turned quad: x 140 < 150 and y 110 > 100.
        assertNull(engine.getScene().hitTest(140, 0));
        assertNull(engine.getScene().hitTest(200, 110));
    }
}
