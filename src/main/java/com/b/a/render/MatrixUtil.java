package com.b.a.render;

import android.opengl.Matrix;

/**
 * Column-major 4x4 matrix operations, as android.opengl.Matrix computes them.
 */
public class MatrixUtil {
	public static void frustum(float[] m, int offset, float left, float right, float bottom, float top,
			float near, float far) {
		// android.opengl.Matrix.frustumM throws IllegalArgumentException when near or far is not
		// positive, or when a pair of planes coincides.
		Matrix.frustumM(m, offset, left, right, bottom, top, near, far);
	}
	
	public static void setLookAt(float[] m, int offset, float eyeX, float eyeY, float eyeZ, float centerX,
			float centerY, float centerZ, float upX, float upY, float upZ) {
		Matrix.setLookAtM(m, offset, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
	}
	
	public static void multiply(float[] result, int resultOffset, float[] lhs, int lhsOffset, float[] rhs,
			int rhsOffset) {
		// multiplyMM leaves result undefined when it overlaps lhs or rhs, so write to a separate
		// array.
		Matrix.multiplyMM(result, resultOffset, lhs, lhsOffset, rhs, rhsOffset);
	}
	
	/**
	 * Rotates m in place by angle degrees about the axis x, y, z.
	 */
	public static void rotate(float[] m, float angle, float x, float y, float z) {
		// The matrix starts at index 0 of m.
		Matrix.rotateM(m, 0, angle, x, y, z);
	}
}
