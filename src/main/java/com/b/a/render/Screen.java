package com.b.a.render;

/**
 * The surface size, set by the renderer when the surface changes, and the display density, set by
 * the engine.
 */
public class Screen {
	public static int width;
	public static int height;
	public static float density = 1f;
	
	/**
	 * The size in density-independent pixels.
	 */
	public static int scaledWidth;
	public static int scaledHeight;
	
	/**
	 * The size in scene units, one unit a pixel at z = 0.
	 */
	public static int virtualWidth;
	public static int virtualHeight;
	
	public static void setSize(int width, int height) {
		Screen.width = width;
		Screen.height = height;
		// With density 2 and width 1080, scaledWidth is 540. With density 3 and width 1081, it is
		// 360.
		scaledWidth = Math.round(width / density);
		scaledHeight = Math.round(height / density);
		// Equal to the pixel size, one unit per pixel.
		virtualWidth = width;
		virtualHeight = height;
	}
}
