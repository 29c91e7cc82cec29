package com.cyrarix.basic.util;

/** Stand-in of the framework: a message key that takes one argument. */
public class ResKey1 extends ResKey {

	public ResKey1(String key) {
		super(key, null);
	}

	public ResKey fill(Object argument) {
		return new ResKey(key, argument);
	}
}
