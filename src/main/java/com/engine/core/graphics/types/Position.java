package com.engine.core.graphics.types;

/**
 * Where something stands in scene units, as opposed to a direction or a scale.
 */
public class Position extends Vector3 {
}
