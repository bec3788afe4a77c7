/*
 * Holds one x and y pair in float that is set at construction and only read afterwards.
 */
package com.sylato.calvanix.view;

/**
 * A point in screen coordinates, as RotateDegrees measures angles between two of them.
 */
public class Point {
	private float x;
	private float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
