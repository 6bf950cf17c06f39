/*
 * Base callback with an empty onTriggered, which ListenerHolder.fire calls on its subscriber.
 */
package com.b.a.d.widget;

public class Subscriber {
    public void onTriggered() {
    }
}
