/*
 * Keeps a list of ChangeListener objects with no duplicates and sends rectangle changes to each
 * one. notifyRectChanged first copies the listeners into activeListeners and then calls them from
 * that copy. A listener that adds or removes listeners inside its callback therefore changes only
 * the next notification, not the current loop.
 */
package com.b.a.d.widget;

import android.annotation.SuppressLint;

import com.engine.core.Engine;

import java.util.ArrayList;
import java.util.Iterator;

public class ChangeNotifier {
	private Engine app;
	private ArrayList listeners = new ArrayList();
	/**
	 * Reused copy buffer, filled and then emptied within each notifyRectChanged call.
	 */
	ArrayList activeListeners = new ArrayList();

	@SuppressLint("NewApi")
	public ChangeNotifier(Engine app) {
		this.app = app;
	}

	public static final int LOLLIPOP_API = 21;

	public void notifyRectChanged(int deltaX, int deltaY, int width,
			int height) {

		// snapshot the listeners before notifying them
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			ChangeListener listener = (ChangeListener) iterator.next();
			activeListeners.add(listener);
		}

		for (Iterator iterator = activeListeners.iterator(); iterator.hasNext();) {
			ChangeListener listener = (ChangeListener) iterator.next();
			listener.onRectChanged(deltaX, deltaY, width, height);
		}
		// Emptied so the next notification starts from a fresh copy and does not call listeners
		// twice.
		activeListeners.clear();
	}

	public void addListener(ChangeListener listener) {
		// contains compares with equals, so adding an equal listener a second time does nothing.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ChangeListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
}
