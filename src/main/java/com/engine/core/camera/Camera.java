package com.engine.core.camera;

import com.engine.core.graphics.types.Vector3;

/**
 * Where the scene is seen from. GLRenderer builds the projection and view from these values.
 */
public class Camera {
    public Vector3 eye = new Vector3();
    public Vector3 center = new Vector3();
    /**
     * eye and center both start at the origin and must differ before a view is built from them.
     */
    public Vector3 up = new Vector3(0, 1, 0);
    /**
     * The height of the view at the near plane.
     */
    public float viewHeight;
    public float near;
    public float far;
}
