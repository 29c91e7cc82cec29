package com.cyrarix.layout.form;

/** Stand-in of the framework: hears the value changes of a form field. */
public interface ValueListener {

	void valueChanged(FormField field, Object oldValue, Object newValue);
}
