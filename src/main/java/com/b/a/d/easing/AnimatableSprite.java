package com.b.a.d.easing;

import com.engine.core.graphics.types.Vector3;

/**
 * An animatable with a position, scale, rotation in degrees and alpha from 0 to 255.
 */
public interface AnimatableSprite extends Animatable {
    public Vector3 getPosition();

    public Vector3 getScale();

    /**
     * Animations change only z, the turn in the screen plane.
     */
    public Vector3 getRotation();

    public float getAlpha();

    /**
     * Takes alpha in 0 to 255, the same range getAlpha returns.
     */
    public void setOpacity(float alpha);
}
