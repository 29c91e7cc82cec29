package com.cyrarix.basic.col;

/** Stand-in of the framework: keys of typed values. */
public interface TypedAnnotatable {

	static <T> Property<T> property(Class<T> type, String name) {
		return new Property<>();
	}

	final class Property<T> {
		// Compared by identity.
	}
}
