/*
 * Exponential ease-in: 2 raised to 10(t - 1), minus a small constant.
 */
package com.b.a.d.easing;

public class ExpoIn implements Interpolator {

	@Override
	public float interpolate(float t) {
		return (float) (Math.pow(2.0, 10.0f * (t - 1.0f)) - 0.001);
	}

}
