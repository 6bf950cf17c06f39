/*
 * Circular ease-in: 1 - sqrt(1 - t²), flat near 0 and steep near 1.
 */
package com.b.a.d.easing;

public class CircIn implements Interpolator {

	@Override
	public float interpolate(float t) {
		return -(float) (Math.sqrt(1.0f - t * t) - 1.0);
	}

}
