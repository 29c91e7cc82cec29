package com.cyrarix.basic.annotation;

/** Stand-in of the framework: marks code internal to the framework. */
public @interface FrameworkInternal {
	// Marker.
}
