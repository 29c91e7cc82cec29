package com.cyrarix.layout.form.model;

/** Stand-in of the framework: creates form fields. */
public class FormFactory {

	public static StringField newStringField(String name) {
		return new StringField(name);
	}
}
