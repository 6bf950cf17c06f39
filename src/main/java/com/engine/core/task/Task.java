package com.engine.core.task;

/**
 * Work that WidgetManager runs once its delay, counted in dispatch passes, is over. mode is one of
 * ListenerHolder's MODE_ constants; needsRender asks for frames while the task waits.
 */
public abstract class Task implements Runnable {
    public int delay;
    public int mode;
    public boolean needsRender;
}
