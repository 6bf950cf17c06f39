package com.b.a.render;

public class MathUtil {
	/**
	 * A fling slows evenly to a stop over this time, so it covers speed times half of it.
	 */
	private static final float FLING_SECONDS = 0.5f;
	
	/**
	 * The bound after value is the maximum and the one after that the minimum. For example,
	 * clamp(5, 3, 0) is 3.
	 */
	public static float clamp(float value, float max, float min) {
		return Math.max(min, Math.min(max, value));
	}
	
	/**
	 * Where a fling at speed units a second, starting at position, comes to rest.
	 */
	public static float fling(float position, float speed) {
		// For example, position 100 at speed 400 gives 100 + 400 * 0.5 / 2 = 200.
		return position + speed * FLING_SECONDS / 2f;
	}
}
