/*
 * Back easing on both halves: input below 0.5 eases in with undershoot, the rest eases out with
 * overshoot, each scaled to half the range.
 */
package com.b.a.d.easing;

public class BackInOut implements Interpolator {
	private float overshoot = EasingConstants.overshoot;
	/**
	 * Both halves use this extended value; the one-argument constructor recomputes it.
	 */
	private float extendedOvershoot = EasingConstants.overshoot * 1.525f;
	
	public BackInOut() {
	}
	public BackInOut(float overshoot) {
		this.overshoot = overshoot;
		this.extendedOvershoot = overshoot*1.525f;
	}

	@Override
	public float interpolate(float input) {
		float output;
		float t1 = 2 * input;
		// At input 0.5, t1 = 1 takes the else branch, t1 becomes -1, and 0.5 * (2 - (e + 1) + e) =
		// 0.5.
		if (t1 < 1) {
			output = (float) (0.5 * t1 * t1 * ((extendedOvershoot + 1.0f) * t1 - extendedOvershoot));
		} else {
			t1 -= 2;
			output = 0.5f * (2 + t1 * t1 * ((extendedOvershoot + 1.0f) * t1 + extendedOvershoot));
		}
		return output;
	}

}
