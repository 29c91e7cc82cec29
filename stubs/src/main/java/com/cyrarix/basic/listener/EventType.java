package com.cyrarix.basic.listener;

/** Stand-in of the framework: a kind of property event, delivered to listeners of type L. */
public abstract class EventType<L extends PropertyListener, S, V> {

	public enum Bubble {
		BUBBLE
	}

	private final String _name;

	public EventType(String name) {
		_name = name;
	}

	public abstract Bubble dispatch(L listener, S sender, V oldValue, V newValue);

	@Override
	public String toString() {
		return _name;
	}
}
