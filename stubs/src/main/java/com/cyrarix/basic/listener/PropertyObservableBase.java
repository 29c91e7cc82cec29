package com.cyrarix.basic.listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in of the framework: keeps listeners by event type and notifies them. */
public class PropertyObservableBase {

	private final Map<EventType<?, ?, ?>, List<PropertyListener>> _listeners = new HashMap<>();

	public <L extends PropertyListener> boolean addListener(EventType<L, ?, ?> type, L listener) {
		return _listeners.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
	}

	public <L extends PropertyListener> boolean removeListener(EventType<L, ?, ?> type, L listener) {
		return _listeners.computeIfAbsent(type, t -> new ArrayList<>()).remove(listener);
	}

	@SuppressWarnings("unchecked")
	protected <L extends PropertyListener, S, V> void notifyListeners(EventType<L, S, V> type, S sender, V oldValue, V newValue) {
		for (PropertyListener listener : new ArrayList<>(_listeners.getOrDefault(type, List.of()))) {
			type.dispatch((L) listener, sender, oldValue, newValue);
		}
	}
}
