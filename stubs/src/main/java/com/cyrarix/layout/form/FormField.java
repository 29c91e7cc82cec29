package com.cyrarix.layout.form;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of the framework: a named field of a form that tells its value listeners of each new value. */
public class FormField {

	private final String _name;

	private final List<ValueListener> _listeners = new ArrayList<>();

	private Object _value;

	public FormField(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public Object getValue() {
		return _value;
	}

	public void setValue(Object value) {
		Object oldValue = _value;
		_value = value;
		for (ValueListener listener : _listeners) {
			listener.valueChanged(this, oldValue, value);
		}
	}

	public void addValueListener(ValueListener listener) {
		_listeners.add(listener);
	}
}
