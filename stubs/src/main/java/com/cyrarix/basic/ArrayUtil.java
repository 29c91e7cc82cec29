package com.cyrarix.basic;

/** Stand-in of the framework: array helpers. */
public class ArrayUtil {

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}
}
