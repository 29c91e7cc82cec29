package com.cyrarix.basic;

/** Stand-in of the framework: marks code called by reflection. */
public @interface CalledByReflection {
	// Marker.
}
