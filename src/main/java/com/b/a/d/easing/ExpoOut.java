/*
 * Exponential ease-out: 1 - 2^(-10t), 0 at t = 0 and close to 1 at t = 1.
 */
package com.b.a.d.easing;

public class ExpoOut implements Interpolator {

	@Override
	public float interpolate(float t) {
		return (float) (-Math.pow(2.0, -10.0f * t) + 1.0f);
	}

}
