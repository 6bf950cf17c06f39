package com.b.a.d.easing;

public class BackOut implements Interpolator {

	private float overshoot = EasingConstants.overshoot;

	public BackOut() {
	}

	/**
	 * Provide a custom overshoot value.
	 * 
	 * Defaults to 1.70158
	 * @param overshoot
	 */
	public BackOut(float overshoot) {
		this.overshoot = overshoot;
	}

	@Override
	public float interpolate(float t) {
		// Shifting t to run from -1 to 0 makes the curve end at 1 after overshooting above it.
		t -= 1;
		return t * t * ((overshoot + 1.0f) * t + overshoot) + 1.0f;
	}
}
