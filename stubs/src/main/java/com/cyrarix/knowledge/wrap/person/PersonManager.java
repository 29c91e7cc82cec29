package com.cyrarix.knowledge.wrap.person;

/** Stand-in of the framework: the person manager of the application. */
public class PersonManager {

	private static final PersonManager INSTANCE = new TLPersonManager();

	public static PersonManager getManager() {
		return INSTANCE;
	}
}
