package com.telbenex.launcher.theme.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.b.a.render.Screen;
import com.engine.core.Engine;
import com.engine.core.Scenes;
import com.engine.core.gl.state.Matrices;
import com.engine.core.scene.node.Node;
import com.engine.core.scene.node.ProxyNode;
import com.engine.core.scene.node.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * The start, and the run that the README names: prints what the engine shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void activityShowsTheEngineAndFramesSettle() {
        // setup() drives the activity through create, start and resume, so the engine is attached
        // and active before the checks.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = controller.get();
        Engine engine = Engine.getInstance();
        View content = activity.findViewById(android.R.id.content);
        // The engine's surface view must be the first child of the content frame.
        assertSame(engine.getSurfaceView(), ((android.view.ViewGroup) content).getChildAt(0));
        assertTrue(engine.isActive());

        // Robolectric creates no GL surface, so the renderer callbacks are called by hand with
        // null GL arguments.
        engine.getRenderer().onSurfaceCreated(null, null);
        engine.getRenderer().onSurfaceChanged(null, Scenes.WIDTH, Scenes.HEIGHT);
        assertEquals(Scenes.WIDTH, Screen.width);
        // The surface is ready: the first frame is asked for.
        assertTrue(Scenes.continuous(engine));

        Sprite sprite = new Sprite(engine, 100, 50);
        engine.getScene().addChild(sprite);
        engine.getScene().addChild(new ProxyNode(engine));
        Scenes.frame(engine);
        // The new sprite was drawn changed, so one more frame comes; then nothing is dirty.
        assertTrue(Scenes.continuous(engine));
        Scenes.frame(engine);
        assertFalse(Scenes.continuous(engine));
        // A paused engine goes back to render-when-dirty even while a node changes.
        sprite.invalidate();
        // The sprite is dirty when the engine pauses, so this shows that pausing wins over a
        // changed node.
        engine.onPause();
        Scenes.frame(engine);
        assertFalse(Scenes.continuous(engine));

        System.out.println("surface: " + Screen.width + "x" + Screen.height + " density " + Screen.density);
        for (Node node : engine.getScene().getChildren()) {
            System.out.println("scene node: " + node.getClass().getSimpleName());
        }
        System.out.println("render mode: " + (Scenes.continuous(engine) ? "continuous" : "when dirty"));

        // Back, then the launcher opened again in the same process: the new engine's surface of
        // the same size is set up as well.
        controller.pause().stop().destroy();
        // A start after destroy must give a new engine and size its surface again. An all-zero
        // projection would mean the size was never applied.
        Engine again = Scenes.start();
        assertNotSame(engine, again);
        assertTrue(Scenes.continuous(again));
        assertFalse(Arrays.equals(new float[16], Matrices.projection));
    }
}
