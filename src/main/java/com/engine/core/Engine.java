/*
 * Creates the GL surface, its renderer and the engine's managers, and routes each touch stream to
 * a gesture handler picked from the scene. At each touch down, the outermost node under the finger
 * that has a handler is picked and kept for the rest of that stream. A GestureDetector turns the
 * same events into scrolls, flings, taps and long presses for that handler. Hover events pick a
 * handler anew each time. The newest engine is reachable through a static instance, which
 * animations use to schedule repeats.
 */
package com.engine.core;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.b.a.d.gesture.GestureHandler;
import com.b.a.d.widget.ChangeNotifier;
import com.b.a.d.widget.TextureManager;
import com.b.a.d.widget.WidgetManager;
import com.b.a.render.GLRenderer;
import com.b.a.render.SceneHitTester;
import com.b.a.render.Screen;
import com.engine.core.scene.node.Node;
import com.engine.core.util.SceneUtils;

/**
 * Joins the engine's parts: the GL surface and its renderer, the task queue, textures, layout
 * listeners, the scene, and touch dispatch to the gesture handler of the node under the finger.
 */
public class Engine implements View.OnTouchListener, View.OnHoverListener {
    /**
     * Set at the start of the constructor, so getInstance returns this engine even while its
     * managers are still being built.
     */
    private static Engine instance;
    
    /**
     * Takes the gestures that land on no node with a handler.
     */
    private static final GestureHandler NOBODY = new GestureHandler(null);
    
    private final Context context;
    private final Handler mainHandler;
    private final GLRenderer renderer;
    private final GLSurfaceView surfaceView;
    private final WidgetManager taskQueue;
    private final TextureManager textureManager;
    private final ChangeNotifier layout;
    private final SceneHitTester scene;
    private final GestureDetector gestureDetector;
    
    /**
     * Starts as NOBODY so that events before the first touch down, or after a down that hits no
     * handler, still have a receiver.
     */
    private GestureHandler touchHandler = NOBODY;
    private boolean active = false;
    
    public Engine(Context context) {
        instance = this;
        this.context = context;
        // setSize derives the scaled sizes from density, so density has to come first; every size
        // stays 0 until the surface has one.
        Screen.density = context.getResources().getDisplayMetrics().density;
        Screen.setSize(0, 0);
        mainHandler = new Handler(Looper.getMainLooper());
        
        renderer = new GLRenderer(this);
        surfaceView = new GLSurfaceView(context);
        // The GLES 2 context version has to be chosen before setRenderer, which starts the GL
        // thread.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(renderer);
        // Frames are drawn only on request, so any change that should show needs a redraw request,
        // such as the one in onSurfaceReady.
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        surfaceView.setOnTouchListener(this);
        surfaceView.setOnHoverListener(this);
        gestureDetector = new GestureDetector(context, new Gestures());
        
        taskQueue = new WidgetManager(this);
        textureManager = new TextureManager(this);
        layout = new ChangeNotifier(this);
        scene = new SceneHitTester(this);
    }
    
    /**
     * The engine made last.
     */
    public static Engine getInstance() {
        return instance;
    }
    
    public Context getContext() {
        return context;
    }
    
    public GLSurfaceView getSurfaceView() {
        return surfaceView;
    }
    
    public GLRenderer getRenderer() {
        return renderer;
    }
    
    public WidgetManager getTaskQueue() {
        return taskQueue;
    }
    
    /**
     * Returns the same queue as getTaskQueue, under another name.
     */
    public WidgetManager getScheduler() {
        return taskQueue;
    }
    
    public TextureManager getTextureManager() {
        return textureManager;
    }
    
    public ChangeNotifier getLayout() {
        return layout;
    }
    
    public SceneHitTester getScene() {
        return scene;
    }
    
    public Handler getMainHandler() {
        return mainHandler;
    }
    
    public boolean isActive() {
        return active;
    }
    
    public void onResume() {
        active = true;
        surfaceView.onResume();
    }
    
    public void onPause() {
        active = false;
        surfaceView.onPause();
    }
    
    /**
     * The first surface has its size and projection: draw the scene on it.
     */
    public void onSurfaceReady() {
        renderer.requestRedraw();
    }
    
    /**
     * The handler of the outermost node that has one, from the node under the event up: a
     * scroll layer takes the gestures over its children and passes them on itself.
     */
    private GestureHandler handlerAt(MotionEvent event) {
        // getTouchPoint gives x at index 0 and y at index 1 for the hit test.
        float[] point = SceneUtils.getTouchPoint(event);
        GestureHandler handler = NOBODY;
        // The walk goes on to the root, so the last handler found wins; with no hit or no handler,
        // NOBODY is returned.
        for (Node node = scene.hitTest(point[0], point[1]); node != null; node = node.getParent()) {
            if (node.getGestureHandler() != null) {
                handler = node.getGestureHandler();
            }
        }
        return handler;
    }
    
    /**
     * The handler is chosen at touch down and keeps the gesture until the next one.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The handler is replaced before the detector sees the down, so a double tap that the
        // detector reports on this down reaches the handler under it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchHandler = handlerAt(event);
        }
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchHandler.onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                touchHandler.onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                touchHandler.onTouchUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                touchHandler.onTouchCancel(event);
                break;
            default:
                break;
        }
        // Returning true for every event, including the down, keeps the rest of the stream coming
        // to this view.
        return true;
    }
    
    @Override
    public boolean onHover(View view, MotionEvent event) {
        // Hover has no stream owner, so each event looks its handler up again.
        handlerAt(event).onTouchHover(event);
        return true;
    }
    
    /**
     * Runs on the events that onTouch feeds to the detector and forwards each gesture to
     * touchHandler, the handler picked at the last down.
     */
    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX and distanceY are the previous point minus the current one, as
            // GestureDetector gives them.
            touchHandler.onTouchScroll(e1, e2, distanceX, distanceY);
            return true;
        }
        
        /**
         * The fling's velocity goes on as a drag, in the sign of a scroll's distance.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // onTouchFling comes first, then the drag with the velocity in pixels a second.
            touchHandler.onTouchFling(e1, e2);
            touchHandler.onTouchDrag(e1, e2, -velocityX, -velocityY);
            return true;
        }
        
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            touchHandler.onTouchSingleTap(event);
            return true;
        }
        
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            touchHandler.onTouchDoubleTap(event);
            return true;
        }
        
        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            touchHandler.onTouchDoubleTapEvent(event);
            return true;
        }
        
        @Override
        public void onLongPress(MotionEvent event) {
            touchHandler.onTouchLongPress(event);
        }
    }
}
