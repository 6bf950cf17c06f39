/*
 * Runs engine Tasks and posted Runnables in passes driven by dispatchPending. It also forwards
 * work to the engine's main handler and to its own background HandlerThread. postedRunnables is
 * guarded by lock. Adds and removes of Tasks made during a pass are held in the static pending
 * list and applied when the pass ends. postDelayedTracked maps each runnable to its
 * DelayedRunnable wrapper so it can still be cancelled before it fires.
 */
package com.b.a.d.widget;

import android.os.Handler;
import android.os.HandlerThread;

import com.engine.core.Engine;
import com.engine.core.task.Task;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class WidgetManager {
	/**
	 * Static, so a single list is shared by every WidgetManager instance.
	 */
	private static ArrayList pending = new ArrayList();

	private Engine app;
	private HandlerThread thread;
	private Handler handler;
	private ArrayList postedRunnables;
	private Object lock;
	/**
	 * Maps each original runnable to its wrapper. The entry is removed when the wrapper fires or
	 * is cancelled.
	 */
	HashMap delayedTasks = new HashMap();
	/**
	 * true while tasks are being ticked; enqueue and cancelTask check it to defer their changes.
	 */
	private boolean dispatching = false;

	private Vector tasks = new Vector();

	public WidgetManager(Engine app) {
		this.app = app;
		postedRunnables = new ArrayList();
		lock = new Object();

		// Started at construction; its looper drives handler for postOnThread and
		// postDelayedOnThread.
		thread = new HandlerThread("WidgetManager Database Operating");
		thread.start();

		handler = new Handler(thread.getLooper());
	}

	/**
	 * Runs the runnables posted before the pass first, each one while holding the lock; one that
	 * they post waits for the next pass. Then it ticks every queued task once and applies the
	 * deferred adds and removes. The outer loop ends after one full pass.
	 */
	public void dispatchPending() {
		dispatching = true;
		int count;
		synchronized (lock) {
			count = postedRunnables.size();
		}

		while (true) {
			synchronized (lock) {
				// The isEmpty check handles runnables that removeTrackedCallbacks took out after
				// count was read.
				if (count-- > 0 && !postedRunnables.isEmpty()) {
					Runnable r = (Runnable) postedRunnables.remove(0);
					r.run();
					continue;
				}
			}
			
			if (tasks.size() > 0) {
				Enumeration<Task> elements = tasks.elements();
				while (elements.hasMoreElements()) {
					Task queuedTask = elements.nextElement();
					// Example: delay 3 runs on the third pass (3→2, 2→1, 1→0). A due task is also
					// queued for removal, so it runs once.
					queuedTask.delay--;
					if (queuedTask.delay < 1) {
						// add to pending list
						pending.add(new QueuedOperation(this, queuedTask, false));

						// An unknown mode drops the task without running it.
						switch (queuedTask.mode) {
						case ListenerHolder.MODE_MAIN:
							postToMain(queuedTask);
							break;
						case ListenerHolder.MODE_IMMEDIATE:
							queuedTask.run();
							break;
						case ListenerHolder.MODE_THREAD:
							postOnThread(queuedTask);
							break;
						default:
							break;
						}
					} else {
						// A task still waiting asks for another frame so its countdown keeps
						// advancing.
						if (queuedTask.needsRender) {
							this.app.getRenderer().requestRender();
						}
					}
				}
			}
			
			dispatching = false;

			// now apply pending changes 
			for (Iterator<QueuedOperation> iterator = pending.iterator(); iterator.hasNext();) {
				QueuedOperation pendingItem = iterator.next();
				if (pendingItem != null) {
					if (pendingItem.adding) {
						tasks.addElement(pendingItem.task);

					} else {
						tasks.removeElement(pendingItem.task);
					}
				}
			}
			pending.clear();
			break;
		}
	
	}

	/**
	 * During a pass, a direct add would change the Vector that the pass is enumerating, so the add
	 * is deferred.
	 */
	public void enqueue(Task task) {
		if (dispatching) {
			pending.add(new QueuedOperation(this, task, true));
		} else {
			tasks.addElement(task);
		}
		if (task.needsRender) {
			this.app.getRenderer().requestRender();
		}
	}

	public void postToMain(Runnable callback) {
		app.getMainHandler().post(callback);
	}

	public void postToMainDelayed(Runnable callback, long delay) {
		app.getMainHandler().postDelayed(callback, delay);
	}

	public void cancelTask(Task task) {
		if (dispatching) {
			pending.add(new QueuedOperation(this, task, false));
		} else {
			tasks.removeElement(task);
		}
	}

	public void postRunnable(Runnable r) {
		queueRunnable(r);
	}

	/**
	 * Keyed by r, so posting the same r again replaces the map entry, while the earlier wrapper
	 * still fires.
	 */
	public void postDelayedTracked(Runnable r, long delay) {
		DelayedRunnable delayedRunnable = new DelayedRunnable(this, r);
		delayedTasks.put(r, delayedRunnable);
		app.getMainHandler().postDelayed(delayedRunnable, delay);
	}

	public void queueRunnable(Runnable runnable) {
		if (runnable != null) {
			synchronized (lock) {
				postedRunnables.add(runnable);
				// Asks the renderer for a frame after adding, still inside the lock.
				app.getRenderer().requestRender();
			}
		}
	}

	public void postDelayedOnThread(Runnable runnable, long delay) {
		handler.postDelayed(runnable, delay);
	}

	public void postOnThread(Runnable runnable) {
		handler.post(runnable);
	}

	public void removeMainCallbacks(Runnable runnable) {
		app.getMainHandler().removeCallbacks(runnable);
	}

	/**
	 * A wrapper still waiting on the main handler is cancelled. Otherwise r is removed from the
	 * posted queue; posts made through the other handlers are not touched.
	 */
	public void removeTrackedCallbacks(Runnable runnable) {
		if (runnable != null) {
			Runnable delayedTask = (Runnable)delayedTasks.get(runnable);
			if (delayedTask != null) {
				delayedTasks.remove(runnable);
				app.getMainHandler().removeCallbacks(delayedTask);
			} else {
				synchronized (lock) {
					postedRunnables.remove(runnable);
				}
			}

		}
	}

	public void removeThreadCallbacks(Runnable runnable) {
		handler.removeCallbacks(runnable);
	}
}
