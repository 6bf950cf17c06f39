/*
 * Stores each channel as given and as that value over 255, so 128 gives about 0.502; values
 * outside 0 to 255 are kept without clamping.
 */
package com.engine.core.graphics.types;

/**
 * An RGBA colour, kept both in 0-255 channels and in 0-1 fractions.
 */
public class Color {
    public final int red;
    public final int green;
    public final int blue;
    public final int alpha;
    
    public final float redF;
    public final float greenF;
    public final float blueF;
    public final float alphaF;
    
    public Color(int red, int green, int blue, int alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        redF = red / 255f;
        greenF = green / 255f;
        blueF = blue / 255f;
        alphaF = alpha / 255f;
    }
}
