/*
 * Returns t as is, exactly like Linear and Identity.
 */
package com.b.a.d.easing;

public class PassThrough implements Interpolator {

	@Override
	public float interpolate(float t) {
		return t;
	}

}
