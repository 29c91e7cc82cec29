package com.cyrarix.mig.html.layout;

import com.cyrarix.layout.DisplayContext;

/** Stand-in of the framework: validates a model when its component is validated. */
public interface ValidationListener {

	void doValidateModel(DisplayContext context, LayoutComponent component);
}
