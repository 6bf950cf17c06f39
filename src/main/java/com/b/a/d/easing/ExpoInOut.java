/*
 * Exponential ease-in over the first half of t and ease-out over the second, each mapped into half
 * the output range.
 */
package com.b.a.d.easing;

public class ExpoInOut implements Interpolator {

	@Override
	public float interpolate(float t) {
		float output;
		t = t * 2;
		if (t < 1) {
			output = (float) (0.5f * Math.pow(2.0, (10.0f * (t - 1.0f))));
		} else {
			output = (float) (0.5f * (-Math.pow(2.0, (-10.0f) * (t - 1.0f)) + 2.0f));
		}
		return output;
	}

}
