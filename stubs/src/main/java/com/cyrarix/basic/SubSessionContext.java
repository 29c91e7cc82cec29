package com.cyrarix.basic;

import com.cyrarix.basic.col.TypedAnnotatable;

import java.util.HashMap;
import java.util.Map;

/** Stand-in of the framework: the values of a sub-session. */
public class SubSessionContext {

	private final Map<TypedAnnotatable.Property<?>, Object> _values = new HashMap<>();

	@SuppressWarnings("unchecked")
	public <T> T get(TypedAnnotatable.Property<T> property) {
		return (T) _values.get(property);
	}

	public <T> void set(TypedAnnotatable.Property<T> property, T value) {
		_values.put(property, value);
	}
}
