/*
 * Single-method contract that turns a progress value into an eased value.
 */
package com.b.a.d.easing;

public interface Interpolator {

	public float interpolate(float progress);
}
