package com.cyrarix.basic;

import java.util.logging.Level;

/** Stand-in of the framework: logging by category, over java.util.logging. */
public class Logger {

	public static void info(String message, Object category) {
		log(Level.INFO, message, null, category);
	}

	public static void error(String message, Object category) {
		log(Level.SEVERE, message, null, category);
	}

	public static void info(String message, Throwable ex, Object category) {
		log(Level.INFO, message, ex, category);
	}

	public static void warn(String message, Throwable ex, Object category) {
		log(Level.WARNING, message, ex, category);
	}

	public static void debug(String message, Throwable ex, Object category) {
		log(Level.FINE, message, ex, category);
	}

	private static void log(Level level, String message, Throwable ex, Object category) {
		java.util.logging.Logger.getLogger(String.valueOf(category)).log(level, message, ex);
	}
}
