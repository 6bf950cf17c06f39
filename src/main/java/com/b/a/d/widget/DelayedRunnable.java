/*
 * Main-handler wrapper: when it fires, it drops its tracking entry and moves the wrapped task into
 * the manager's posted-runnable queue.
 */
package com.b.a.d.widget;

class DelayedRunnable implements Runnable {
	final Runnable task;
	final WidgetManager manager;
	
	DelayedRunnable(WidgetManager manager, Runnable task) {
		this.manager = manager;
		this.task = task;
	}
	
	@Override
	public void run() {
		// Removing the entry first means removeTrackedCallbacks, called from here on, looks in the
		// posted queue instead.
		manager.delayedTasks.remove(task);
		manager.queueRunnable(task);
	}
}
