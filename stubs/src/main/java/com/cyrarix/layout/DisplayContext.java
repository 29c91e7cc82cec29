package com.cyrarix.layout;

import com.cyrarix.util.Resources;

/** Stand-in of the framework: the context of a request of one window. */
public class DisplayContext {

	private final WindowScope _windowScope = new WindowScope(this);

	public WindowScope getWindowScope() {
		return _windowScope;
	}

	public Resources getResources() {
		return Resources.getInstance();
	}
}
