package com.engine.core;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.b.a.d.easing.AnimationManager;
import com.b.a.render.Screen;
import com.telbenex.launcher.theme.base.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: starts the activity and stands in for the GL thread.
 */
public class Scenes {
    public static final int WIDTH = 480;
    public static final int HEIGHT = 800;

    /**
     * The engine of a started activity whose surface has been created and sized.
     */
    public static Engine start() {
        AnimationManager.clearAll();
        Robolectric.buildActivity(MainActivity.class).setup();
        Engine engine = Engine.getInstance();
        // The surface callbacks are called directly on the test thread, with null GL arguments.
        engine.getRenderer().onSurfaceCreated(null, null);
        // Tests rely on this 480 x 800 screen: its centre (240, 400) is the scene origin.
        engine.getRenderer().onSurfaceChanged(null, WIDTH, HEIGHT);
        return engine;
    }

    public static void frame(Engine engine) {
        // Draws one frame on the calling thread.
        engine.getRenderer().onDrawFrame(null);
    }

    public static boolean continuous(Engine engine) {
        return engine.getSurfaceView().getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    }

    /**
     * Whether the view has been asked for a frame since the last call. The GL thread never draws
     * here, so the request stays set until this clears it.
     */
    public static boolean takeFrameRequest(Engine engine) {
        // Reads and resets private GLSurfaceView fields by reflection.
        Object glThread = ReflectionHelpers.getField(engine.getSurfaceView(), "mGLThread");
        boolean requested = ReflectionHelpers.getField(glThread, "mRequestRender");
        ReflectionHelpers.setField(glThread, "mRequestRender", false);
        return requested;
    }

    /**
     * Delivers a touch at screen pixel (x, y) to the engine's surface view.
     */
    public static void touch(Engine engine, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        engine.getSurfaceView().dispatchTouchEvent(event);
        event.recycle();
    }
}
