/*
 * Base callback with an empty onChanged, which ListenerHolder.clearListener calls on each
 * observer.
 */
package com.b.a.d.widget;

public class Observer {
    public void onChanged() {
    }
}
