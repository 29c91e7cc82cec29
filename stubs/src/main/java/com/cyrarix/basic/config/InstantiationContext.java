package com.cyrarix.basic.config;

/** Stand-in of the framework: the context configured objects are created in. */
public interface InstantiationContext {
	// Type only.
}
