package com.cyrarix.layout;

/** Stand-in of the framework: a display size. */
public record DisplayDimension(int value, DisplayUnit unit) {

	public static DisplayDimension dim(int value, DisplayUnit unit) {
		return new DisplayDimension(value, unit);
	}
}
