/*
 * Checks each easing curve in Easing by evaluating interpolate at chosen progress values and
 * comparing within 1e-6. The samples fall where curves differ, and some also test the ends. The
 * final loop requires four aliases to return progress unchanged.
 */
package com.b.a.d.easing;

import static com.b.a.d.easing.Easing.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EasingTest {
    private static void is(float expected, Interpolator curve, float t) {
        assertEquals(expected, curve.interpolate(t), 1e-6f);
    }

    /** Values at which the curves differ, and which ends are pinned. */
    @Test
    public void curvesMapProgress() {
        is(0.75f, quadOut, 0.5f);
        // At t = 0.5, circIn gives 1 − √0.75 ≈ 0.1339746, and circOut gives its mirror √0.75 ≈
        // 0.8660254.
        is(0.1339746f, circIn, 0.5f);
        is(0.8660254f, circOut, 0.5f);
        is(0.0669873f, circInOut, 0.25f);
        is(0.9330127f, circInOut, 0.75f);
        is(-0.0876975f, backIn, 0.5f);
        is(1.0876975f, backOut, 0.5f);
        is(-0.0996818f, backInOut, 0.25f);
        is(0.5f, backInOut, 0.5f);
        is(0f, elasticIn, 0f);
        is(-0.015625f, elasticIn, 0.5f);
        is(1f, elasticIn, 1f);
        is(-0.0000234f, expoIn, 0f);
        is(0.999f, expoIn, 1f);
        is(0f, expoOut, 0f);
        is(0.9990234f, expoOut, 1f);
        is(0.0004883f, expoInOut, 0f);
        is(0.015625f, expoInOut, 0.25f);
        is(0.5f, expoInOut, 0.5f);
        is(0.9995117f, expoInOut, 1f);
        for (Interpolator same : new Interpolator[] { linear, identity, passThrough, straight }) {
            is(0.3f, same, 0.3f);
        }
    }
}
