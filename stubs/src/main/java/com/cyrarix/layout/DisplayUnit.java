package com.cyrarix.layout;

/** Stand-in of the framework: a unit of display sizes. */
public enum DisplayUnit {
	PIXEL
}
