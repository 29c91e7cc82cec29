package com.cyrarix.basic;

/** Stand-in of the framework: string helpers. */
public class StringServices {

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}
}
