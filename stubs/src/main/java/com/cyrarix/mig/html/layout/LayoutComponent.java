package com.cyrarix.mig.html.layout;

import com.cyrarix.layout.DisplayContext;
import com.cyrarix.tool.boundsec.CommandHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Stand-in of the framework: a component with its commands and validation listeners. */
public class LayoutComponent {

	private final Map<String, CommandHandler> _commands = new HashMap<>();

	private final Set<ValidationListener> _validationListeners = new LinkedHashSet<>();

	public void addCommand(String id, CommandHandler handler) {
		_commands.put(id, handler);
	}

	public CommandHandler getCommandById(String id) {
		return _commands.get(id);
	}

	public void addValidationListener(ValidationListener listener) {
		_validationListeners.add(listener);
	}

	public void removeValidationListener(ValidationListener listener) {
		_validationListeners.remove(listener);
	}

	public void validateModel(DisplayContext context) {
		for (ValidationListener listener : new ArrayList<>(_validationListeners)) {
			listener.doValidateModel(context, this);
		}
	}
}
