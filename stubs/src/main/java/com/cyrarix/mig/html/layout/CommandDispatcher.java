package com.cyrarix.mig.html.layout;

import com.cyrarix.layout.DisplayContext;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;

import java.util.Map;

/** Stand-in of the framework: runs command handlers on a component. */
public class CommandDispatcher {

	private static final CommandDispatcher INSTANCE = new CommandDispatcher();

	public static CommandDispatcher getInstance() {
		return INSTANCE;
	}

	public HandlerResult dispatchCommand(CommandHandler handler, DisplayContext context, LayoutComponent component) {
		return handler.handleCommand(context, component, null, Map.of());
	}
}
