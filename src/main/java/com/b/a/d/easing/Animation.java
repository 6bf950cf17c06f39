package com.b.a.d.easing;

import android.os.SystemClock;

import com.engine.core.Engine;

/**
 * Moves a target from the values it has when the animation starts to the config's values, for the
 * properties whose has-flag is set, over the duration with the config's interpolator.
 */
public abstract class Animation {
    /**
     * Indexes into the animated, to and from arrays, so their order must match the constructor's
     * array literals.
     */
    protected static final int TRANSLATION_X = 0;
    protected static final int TRANSLATION_Y = 1;
    protected static final int ELEVATION = 2;
    protected static final int SCALE_X = 3;
    protected static final int SCALE_Y = 4;
    protected static final int ROTATION = 5;
    protected static final int ALPHA = 6;
    protected static final int PIVOT_X = 7;
    protected static final int PIVOT_Y = 8;

    private final Animatable target;
    private final int duration;
    private final AnimationConfig config;
    private final boolean[] animated;
    private final float[] to;
    private final float[] from = new float[9];
    /**
     * Set on the first update and never cleared, so every repeat starts from the values the target
     * had at the very first start.
     */
    private boolean captured = false;
    /**
     * Below zero until the first update, which then records the start time.
     */
    private long startTime = -1;
    /**
     * The task that queues a repeating animation again.
     */
    private Runnable repeatTask;
    /**
     * 1 once the animation has finished.
     */
    public int status = 0;
    /**
     * Set when the animation leaves the queue during an update pass.
     */
    public boolean removed = false;

    protected Animation(Animatable target, int duration, AnimationConfig config) {
        this.target = target;
        this.duration = duration;
        this.config = config;
        animated = new boolean[] { config.hasTranslationX, config.hasTranslationY, config.hasElevation,
                config.hasScaleX, config.hasScaleY, config.hasRotation, config.hasAlpha, config.hasPivotX,
                config.hasPivotY };
        to = new float[] { config.translationX, config.translationY, config.elevation, config.scaleX,
                config.scaleY, config.rotation, config.alpha, config.pivotX, config.pivotY };
        // Makes this the target's current animation.
        target.setAnimation(this);
    }

    protected abstract float get(int property);

    protected abstract void set(int property, float value);

    public Animatable getTarget() {
        return target;
    }

    public Runnable getRepeatTask() {
        return repeatTask;
    }

    public void setRepeatTask(Runnable repeatTask) {
        this.repeatTask = repeatTask;
    }

    /**
     * Sets each animated property to the point at fraction between its start and end values,
     * then refreshes the target.
     */
    private void apply(float fraction) {
        // Linear between start and end. For example, from 10 to 30 at fraction 0.25 gives 15.
        for (int i = 0; i < to.length; i++) {
            if (animated[i]) {
                set(i, from[i] * (1 - fraction) + to[i] * fraction);
            }
        }
        target.detach();
    }

    /**
     * One step. The first one takes the start values and runs the start action and onStart; the
     * last one completes the animation and takes it out of the queue.
     */
    public void update() {
        // An animation that is already finished leaves the queue on its next update without
        // applying anything.
        if (status == 1) {
            AnimationManager.removeFromQueue(this);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime < 0) {
            startTime = now;
            if (!captured) {
                for (int i = 0; i < to.length; i++) {
                    from[i] = get(i);
                }
                captured = true;
            }
            // The start action runs before onStart.
            if (config.getStartAction() != null) {
                config.getStartAction().run();
            }
            config.onStart();
        }
        // For example, 150 ms into a 300 ms animation gives 0.5. A duration of 0 or less completes
        // on the first update.
        float progress = duration > 0 ? (now - startTime) / (float) duration : 1f;
        if (progress >= 1f) {
            complete();
            AnimationManager.removeFromQueue(this);
            // The animation is queued again only when it has a repeat task and an engine exists.
            if (repeatTask != null && Engine.getInstance() != null) {
                Engine.getInstance().getScheduler().postDelayedTracked(repeatTask, config.repeatCount);
            }
            return;
        }
        // The interpolator eases the value between the start and end values, while onProgress gets
        // the raw time fraction.
        float value = config.getInterpolator().interpolate(progress);
        apply(value);
        config.onUpdate(value);
        config.onProgress(progress);
    }

    /**
     * Applies the end values, marks the animation finished and lets the config finish.
     */
    public void complete() {
        apply(1f);
        status = 1;
        config.complete();
    }

    /**
     * The next update runs the animation again from its start values.
     */
    public void reset() {
        // The captured flag is kept, so the start values taken on the first run are used again.
        status = 0;
        startTime = -1;
        removed = false;
        config.onReset();
    }

    /**
     * Readies a repeat: resets the animation and puts the target back at its start values.
     */
    public void finishAnimation() {
        reset();
        // Until the first update, from holds zeros, and applying it would move the target to 0.
        if (captured) {
            apply(0f);
        }
    }
}
