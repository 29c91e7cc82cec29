package com.cyrarix.layout.form.model;

import com.cyrarix.layout.form.FormField;

/** Stand-in of the framework: a text field. */
public class StringField extends FormField {

	public StringField(String name) {
		super(name);
	}

	public String getAsString() {
		return getValue() == null ? "" : getValue().toString();
	}
}
