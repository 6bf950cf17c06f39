/*
 * Circular ease-in over the first half of t and ease-out over the second, each mapped into half
 * the output range.
 */
package com.b.a.d.easing;

public class CircInOut implements Interpolator {

	@Override
	public float interpolate(float t) {
		float output;
		t *= 2;
		if (t < 1) {
			output = (float) (-0.5 * (Math.sqrt(1.0f - t * t) - 1.0));
		} else {
			t -= 2;
			output = (float) (0.5 * (Math.sqrt(1.0f - t * t) + 1.0));
		}
		return output;
	}

}
