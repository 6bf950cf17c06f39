/*
 * Returns t unchanged, matching Linear, Identity and PassThrough.
 */
package com.b.a.d.easing;

public class Straight implements Interpolator {

	@Override
	public float interpolate(float t) {
		return t;
	}

}
