/*
 * A mutable three-component vector; each method changes this vector in place and returns nothing.
 */
package com.engine.core.graphics.types;

/**
 * A point or direction in scene units. Rotations take radians and turn about the origin.
 */
public class Vector3 {
    public float x;
    public float y;
    public float z;
    
    public Vector3() {
    }
    
    public Vector3(float x, float y, float z) {
        set(x, y, z);
    }
    
    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    
    /**
     * Copies the three numbers, so the two vectors share no state afterwards.
     */
    public void set(Vector3 other) {
        set(other.x, other.y, other.z);
    }
    
    public void translate(Vector3 offset) {
        x += offset.x;
        y += offset.y;
        z += offset.z;
    }
    
    public void rotateX(float angle) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // The new y is held aside because the next line still needs the old y.
        float newY = y * cos - z * sin;
        z = y * sin + z * cos;
        y = newY;
    }
    
    public void rotateY(float angle) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float newX = x * cos + z * sin;
        z = z * cos - x * sin;
        x = newX;
    }
    
    public void rotateZ(float angle) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // Turns counter-clockwise for positive angles as seen from +z: rotating (1, 0, 0) by pi/2
        // gives about (0, 1, 0).
        float newX = x * cos - y * sin;
        y = x * sin + y * cos;
        x = newX;
    }
}
