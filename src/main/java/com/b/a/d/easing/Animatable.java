package com.b.a.d.easing;

/**
 * Something an Animation can move. It keeps its animation, and detach() refreshes it after the
 * animation has changed it or lets it go.
 */
public interface Animatable {
    public Animation getAnimation();

    /**
     * Each Animation sets itself here when it is made, so the target holds the last animation made
     * for it.
     */
    public void setAnimation(Animation animation);

    /**
     * Called after every step an Animation applies, so changed values take effect.
     */
    public void detach();
}
