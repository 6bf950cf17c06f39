/*
 * Circular ease-out: shifts t by -1, then returns sqrt(1 - t²).
 */
package com.b.a.d.easing;

public class CircOut implements Interpolator {

	@Override
	public float interpolate(float t) {
		t -= 1;
		return (float) Math.sqrt(1.0f - t * t);
	}

}
