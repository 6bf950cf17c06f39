/*
 * Callback contract for window state changes and for rectangle moves or resizes.
 */
package com.b.a.d.widget;

public interface ChangeListener {
    public void onStateChanged(int windowState);

    public void onRectChanged(int deltaX, int deltaY, int width, int height);
}
