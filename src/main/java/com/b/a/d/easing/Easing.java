/*
 * Shared ready-made Interpolator instances, one static final field per curve, so callers can pass
 * them without creating objects; AnimationManager uses quadOut as its default.
 */
package com.b.a.d.easing;

public class Easing {
    public Easing(){}

    public static final Interpolator circOut = new CircOut();
    public static final Interpolator circIn = new CircIn();
    public static final Interpolator circInOut = new CircInOut();

    /**
     * These read the default overshoot from EasingConstants when constructed.
     */
    public static final Interpolator backIn = new BackIn();
    public static final Interpolator backOut = new BackOut();
    public static final Interpolator backInOut = new BackInOut();

    public static final Interpolator elasticIn = new ElasticIn();

    public static final Interpolator linear = new Linear();
    /**
     * linear, identity, passThrough and straight all return t unchanged.
     */
    public static final Interpolator identity = new Identity();
    public static final Interpolator passThrough = new PassThrough();
    public static final Interpolator straight = new Straight();

    public static final Interpolator expoInOut = new ExpoInOut();
    public static final Interpolator expoIn = new ExpoIn();
    public static final Interpolator expoOut = new ExpoOut();

    public static final Interpolator quadOut = new QuadOut();


}
