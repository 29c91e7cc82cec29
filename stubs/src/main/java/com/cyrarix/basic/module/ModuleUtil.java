package com.cyrarix.basic.module;

/** Stand-in of the framework: restarts modules; the stand-in host has nothing to restart. */
public class ModuleUtil {

	public static final ModuleUtil INSTANCE = new ModuleUtil();

	public void restart(Object module, Runnable callback) throws RestartException {
		// Nothing to restart.
	}
}
