package com.cyrarix.tool.boundsec;

import com.cyrarix.layout.DisplayContext;
import com.cyrarix.mig.html.layout.LayoutComponent;

import java.util.Map;

/** Stand-in of the framework: a command of a component. */
public interface CommandHandler {

	HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model, Map<String, Object> arguments);
}
