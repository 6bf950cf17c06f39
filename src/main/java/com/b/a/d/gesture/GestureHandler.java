/*
 * Base class for one node's touch input: each gesture kind has its own callback, and every
 * callback here is empty, so a subclass overrides only the gestures it handles.
 */
package com.b.a.d.gesture;

import android.view.MotionEvent;

import com.engine.core.scene.node.Node;

public class GestureHandler {
	public static final int TOUCH_FLAGS = 15;
	/**
	 * Public and not final, so callers can rebind the handler to another node after construction.
	 */
	public Node node;

	public GestureHandler(Node node) {
		this.node = node;
	}

	public void onTouchDown(MotionEvent event) {
	}

	public void onTouchUp(MotionEvent event) {
	}

	public void onTouchMove(MotionEvent event) {
	}

	public void onTouchStart(MotionEvent event) {
	}

	public void onTouchEnd(MotionEvent event) {
	}

	/**
	 * e1 and e2 are handed through with both distances unchanged.
	 */
	public void onTouchScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
	}

	public void onTouchFling(MotionEvent e1, MotionEvent e2) {
	}

	public void onTouchSingleTap(MotionEvent event) {
	}

	public void onTouchDoubleTap(MotionEvent event) {
	}

	public void onTouchDoubleTapEvent(MotionEvent event) {
	}

	public void onTouchLongPress(MotionEvent event) {
	}

	public void onTouchHover(MotionEvent event) {
	}

	public void onTouchDrag(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
	}

	public void onTouchCancel(MotionEvent event) {
	}
}
