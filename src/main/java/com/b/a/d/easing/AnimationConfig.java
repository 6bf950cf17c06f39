/*
 * Holds the target values and timing for one animation run: each value field has a has* flag that
 * its setter turns on, so code reading the config can tell a set value from a default zero.
 * Writing a public field directly leaves its flag false. The empty on* methods are hooks for
 * subclasses, and complete runs onFinish and then the end action, in that order.
 */
package com.b.a.d.easing;

public class AnimationConfig {
    public float translationX;
    public float translationY;
    public float scaleX;
    public float scaleY;
    public float rotation;
    public float alpha;
    public float pivotX;
    public float pivotY;
    public float elevation;
    public int duration;
    /**
     * AnimationManager passes this to the scheduler as the delay for the repeat task when
     * hasRepeat is set.
     */
    public int repeatCount;
    private Object tag;
    /**
     * Null until set; startAnimation stores Easing.quadOut here when it finds null.
     */
    private Interpolator interpolator;
    private Runnable startAction;
    private Runnable endAction;

    /**
     * All flags start false; only the setters set them true, and nothing in this class clears
     * them.
     */
    public boolean hasTranslationX = false;
    public boolean hasTranslationY = false;
    public boolean hasScaleX = false;
    public boolean hasScaleY = false;
    public boolean hasRotation = false;
    public boolean hasAlpha = false;
    public boolean hasPivotX = false;
    public boolean hasPivotY = false;
    public boolean hasElevation = false;
    public boolean hasDuration = false;
    public boolean hasRepeat = false;

    /**
     * Empty hooks meant to be overridden; complete is what calls onFinish.
     */
    public void onStart(){

    }
    public void onProgress(float progress){

    }
    public void onFinish(){

    }
    public void onUpdate(float value){

    }
    public void onReset(){

    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setStartAction(Runnable startAction) {
        this.startAction = startAction;
    }

    public void setDuration(int duration) {
        this.hasDuration = true;
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setEndAction(Runnable endAction) {
        this.endAction = endAction;
    }

    public void setRepeatCount(int repeatCount) {
        this.hasRepeat = true;
        this.repeatCount = repeatCount;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public void setScaleY(float scaleY) {
        hasScaleY = true;
        this.scaleY = scaleY;
    }

    public void setRotation(float rotation) {
        hasRotation = true;
        this.rotation = rotation;
    }

    /**
     * onFinish runs before endAction, so a subclass reacts before the caller's callback; a null
     * endAction is skipped.
     */
    protected void complete() {
        onFinish();
        if(endAction != null){
            endAction.run();
        }
    }

    public void setAlpha(float alpha) {
        hasAlpha = true;
        this.alpha = alpha;
    }

    public void setTranslationX(float translationX) {
        hasTranslationX = true;
        this.translationX = translationX;
    }
    public Runnable getStartAction() {
        return startAction;
    }
    public void setTranslationY(float translationY) {
        hasTranslationY = true;
        this.translationY = translationY;
    }

    public void setScaleX(float scaleX) {
        hasScaleX = true;
        this.scaleX = scaleX;
    }

    public void setPivotX(float pivotX) {
        hasPivotX = true;
        this.pivotX = pivotX;
    }
    public void setPivotY(float pivotY) {
        hasPivotY = true;
        this.pivotY = pivotY;
    }
    public void setElevation(float elevation) {
        hasElevation = true;
        this.elevation = elevation;
    }
}
