/*
 * Quadratic ease-out: 1 - (1 - t)², so t = 0.5 gives 0.75.
 */
package com.b.a.d.easing;

public class QuadOut implements Interpolator {
    @Override
    public float interpolate(float t) {
        t = 1-t;
        return 1f - (t*t);
    }
}
