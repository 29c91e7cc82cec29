package com.cyrarix.basic.config;

/** Stand-in of the framework: a typed configuration item. */
public interface ConfigurationItem {
	// Marker type.
}
