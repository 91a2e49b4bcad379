/*
 * Holds a mutable pair of ints, width and height, which callers read and write directly.
 */
package com.ralnodor.engine.render;

/**
 * A width and a height, such as the corner radii of a rounded rect.
 */
public class XYDimension {
	public int width;
	public int height;

	public XYDimension(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
