package com.b.a.d.easing;

public class BackIn implements Interpolator {

	private float overshoot = EasingConstants.overshoot;

	public BackIn() {
	}

	/**
	 * Provide a custom overshoot value.
	 * 
	 * Defaults to 1.70158
	 * @param overshoot
	 */
	public BackIn(float overshoot) {
		this.overshoot = overshoot;
	}

	@Override
	public float interpolate(float t) {
		// Gives 0 at t = 0 and 1 at t = 1, and goes below 0 early on.
		return t * t * ((overshoot + 1.0f) * t - overshoot);
	}

}
