/*
 * Ties the engine to the activity lifecycle: the engine is built on create, its surface becomes
 * the content view, and resume and pause are passed on.
 */
package com.telbenex.launcher.theme.base;

import android.app.Activity;
import android.os.Bundle;

import com.engine.core.Engine;

/**
 * The start: creates the engine and shows its GL surface.
 */
public class MainActivity extends Activity {
    private Engine engine;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new Engine(this);
        setContentView(engine.getSurfaceView());
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        engine.onResume();
    }
    
    @Override
    protected void onPause() {
        // The engine pauses before the activity does, the mirror of onResume, where the activity
        // resumes first.
        engine.onPause();
        super.onPause();
    }
}
