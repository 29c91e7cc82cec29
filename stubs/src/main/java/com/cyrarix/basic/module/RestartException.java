package com.cyrarix.basic.module;

/** Stand-in of the framework: a module that could not be restarted. */
public class RestartException extends Exception {
	// No members called.
}
