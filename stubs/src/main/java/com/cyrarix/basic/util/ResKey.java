package com.cyrarix.basic.util;

/** Stand-in of the framework: a message key (null for a literal text, held as argument) and its argument. */
public class ResKey {

	public final String key;

	public final Object argument;

	public ResKey(String key, Object argument) {
		this.key = key;
		this.argument = argument;
	}

	public static ResKey text(String text) {
		return new ResKey(null, text);
	}
}
