package com.cyrarix.basic.listener;

/** Stand-in of the framework: base type of property listeners. */
public interface PropertyListener {
	// Marker type.
}
