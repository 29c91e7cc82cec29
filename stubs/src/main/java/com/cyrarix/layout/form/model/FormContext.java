package com.cyrarix.layout.form.model;

import com.cyrarix.layout.form.FormField;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in of the framework: the fields of a form, by name. */
public class FormContext {

	private final Map<String, FormField> _fields = new LinkedHashMap<>();

	public void addMember(FormField field) {
		_fields.put(field.getName(), field);
	}

	public FormField getField(String name) {
		return _fields.get(name);
	}
}
