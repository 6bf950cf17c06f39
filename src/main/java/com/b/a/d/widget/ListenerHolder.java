/*
 * Holds at most one Subscriber and a list of Observers. fire calls the subscriber only if one is
 * set. clearListener drops it and notifies every observer. addObserver and registerObserver both
 * append without checking, so an observer added twice is notified twice.
 */
package com.b.a.d.widget;

import java.util.ArrayList;

public class ListenerHolder {
	private Subscriber listener;
	private ArrayList observers = new ArrayList();

	public void setListener(Subscriber listener) {
		this.listener = listener;
	}

	public void fire() {
		if (this.listener != null) {
			this.listener.onTriggered();
		}
	}

	public void addObserver(Observer observer) {
		observers.add(observer);
	}

	public void registerObserver(Observer observer) {
		this.observers.add(observer);
	}

	public boolean hasListener() {
		return this.listener != null;
	}

	/**
	 * The argument is not compared; whatever listener is current gets cleared.
	 */
	public void clearListener(Subscriber subscriber) {
		this.listener = null;
		for (Observer observer : (ArrayList<Observer>) this.observers) {
			observer.onChanged();
		}
	}

	/**
	 * WidgetManager.dispatchPending reads these values from a due Task's mode to choose where it
	 * runs.
	 */
	public static final int MODE_MAIN = 0;
	public static final int MODE_IMMEDIATE = 1;
	public static final int MODE_THREAD = 2;
}
