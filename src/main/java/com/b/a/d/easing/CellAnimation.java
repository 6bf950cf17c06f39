/*
 * Maps the nine animated property indices onto a tile-grid cell: translation and elevation go to
 * its bounds, scale and rotation to its vectors, and alpha and the pivot to its accessors.
 * Animation reads every index once at the first update and writes the interpolated values back on
 * each step.
 */
package com.b.a.d.easing;

import com.engine.core.scene.node.tilegrid.Cell;

/**
 * Animates a tile-grid cell's position, scale, rotation, alpha and, for the pivot, its origin.
 * Each step refreshes the cell's geometry through detach().
 */
public class CellAnimation extends Animation {
    private final Cell cell;

    public CellAnimation(Cell cell, int duration, AnimationConfig config) {
        super(cell, duration, config);
        this.cell = cell;
    }

    @Override
    protected float get(int property) {
        // PIVOT_Y falls to the default branch, as does any index above it; Animation only asks for
        // indices 0 to 8.
        switch (property) {
            case TRANSLATION_X:
                return cell.bounds.x;
            case TRANSLATION_Y:
                return cell.bounds.y;
            case ELEVATION:
                return cell.bounds.z;
            case SCALE_X:
                return cell.scale.x;
            case SCALE_Y:
                return cell.scale.y;
            case ROTATION:
                // Only the z rotation is animated; the x and y rotation keep their values.
                return cell.rotation.z;
            case ALPHA:
                return cell.getAlpha();
            case PIVOT_X:
                return cell.getOriginX();
            default:
                return cell.getOriginY();
        }
    }

    @Override
    protected void set(int property, float value) {
        switch (property) {
            case TRANSLATION_X:
                cell.bounds.x = value;
                break;
            case TRANSLATION_Y:
                cell.bounds.y = value;
                break;
            case ELEVATION:
                cell.bounds.z = value;
                break;
            case SCALE_X:
                cell.scale.x = value;
                break;
            case SCALE_Y:
                cell.scale.y = value;
                break;
            case ROTATION:
                cell.rotation.z = value;
                break;
            case ALPHA:
                cell.setAlpha(value);
                break;
            case PIVOT_X:
                // The origin takes whole numbers, so the interpolated value is cut toward zero:
                // halfway from 10 to 15 gives 12.5, which is written as 12.
                cell.setOriginX((int) value);
                break;
            default:
                cell.setOriginY((int) value);
                break;
        }
    }
}
