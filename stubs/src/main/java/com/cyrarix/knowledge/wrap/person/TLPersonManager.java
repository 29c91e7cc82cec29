package com.cyrarix.knowledge.wrap.person;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of the framework: the persons the host registered, by name. */
public class TLPersonManager extends PersonManager {

	private final List<String> _fullPersons = new ArrayList<>();

	private final List<String> _restrictedPersons = new ArrayList<>();

	public List<String> getAllAliveFullPersons() {
		return _fullPersons;
	}

	public List<String> getAllAliveRestrictedPersons() {
		return _restrictedPersons;
	}
}
