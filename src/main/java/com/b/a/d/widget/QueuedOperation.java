/*
 * Records a deferred add (adding true) or removal of a Task, which WidgetManager applies after its
 * task pass.
 */
package com.b.a.d.widget;

import com.engine.core.task.Task;

class QueuedOperation {
	final WidgetManager manager;
	public Task task;
	public boolean adding;

	public QueuedOperation(WidgetManager manager, Task task,
			boolean adding) {
		this.manager = manager;
		this.task = task;
		this.adding = adding;
	}
}
