package com.cyrarix.layout;

import com.cyrarix.layout.basic.CommandModel;
import com.cyrarix.layout.form.model.FormContext;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of the framework: the dialogs and message boxes open in a window, in order. */
public class WindowScope {

	public record Window(String title, String message, List<CommandModel> buttons, FormContext form) {
	}

	private final DisplayContext _context;

	private final List<Window> _windows = new ArrayList<>();

	public WindowScope(DisplayContext context) {
		_context = context;
	}

	public DisplayContext getDisplayContext() {
		return _context;
	}

	public List<Window> getWindows() {
		return _windows;
	}
}
