/*
 * Empty implementation of both callbacks, so subclasses override only what they need.
 */
package com.b.a.d.widget;

public class ChangeListenerAdapter implements ChangeListener {
    @Override
    public void onStateChanged(int windowState) {
    }

    @Override
    public void onRectChanged(int deltaX, int deltaY, int width, int height) {
    }
}
