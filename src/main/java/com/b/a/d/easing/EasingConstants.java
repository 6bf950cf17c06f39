/*
 * Holds the package-wide default overshoot; it is not final, so a change affects back
 * interpolators created afterwards.
 */
package com.b.a.d.easing;

public class EasingConstants {

	static float overshoot = 1.70158f;

}
