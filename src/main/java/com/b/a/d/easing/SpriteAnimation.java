/*
 * Maps the animated property indices onto an AnimatableSprite by writing to the fields of the
 * vectors its getters return, with alpha going through setOpacity. The pivot indices have no
 * sprite value, so they read as 0 and writes to them are dropped.
 */
package com.b.a.d.easing;

/**
 * Animates a sprite's position (translation and elevation), scale, rotation and alpha.
 */
public class SpriteAnimation extends Animation {
    private final AnimatableSprite sprite;

    public SpriteAnimation(AnimatableSprite sprite, int duration, AnimationConfig config) {
        super(sprite, duration, config);
        this.sprite = sprite;
    }

    @Override
    protected float get(int property) {
        // Animation reads all nine indices here at the first update, animated or not, so the pivot
        // indices land in default and give 0.
        switch (property) {
            case TRANSLATION_X:
                return sprite.getPosition().x;
            case TRANSLATION_Y:
                return sprite.getPosition().y;
            case ELEVATION:
                return sprite.getPosition().z;
            case SCALE_X:
                return sprite.getScale().x;
            case SCALE_Y:
                return sprite.getScale().y;
            case ROTATION:
                // Only the z rotation is animated; the x and y rotation keep their values.
                return sprite.getRotation().z;
            case ALPHA:
                return sprite.getAlpha();
            default:
                return 0;
        }
    }

    /**
     * A sprite turns about its position, so the pivot is not used.
     */
    @Override
    protected void set(int property, float value) {
        switch (property) {
            case TRANSLATION_X:
                sprite.getPosition().x = value;
                break;
            case TRANSLATION_Y:
                sprite.getPosition().y = value;
                break;
            case ELEVATION:
                sprite.getPosition().z = value;
                break;
            case SCALE_X:
                sprite.getScale().x = value;
                break;
            case SCALE_Y:
                sprite.getScale().y = value;
                break;
            case ROTATION:
                sprite.getRotation().z = value;
                break;
            case ALPHA:
                sprite.setOpacity(value);
                break;
            default:
                break;
        }
    }
}
