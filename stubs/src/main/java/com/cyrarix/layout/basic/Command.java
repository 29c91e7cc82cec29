package com.cyrarix.layout.basic;

import com.cyrarix.layout.DisplayContext;
import com.cyrarix.tool.boundsec.HandlerResult;

/** Stand-in of the framework: an executable action. */
public interface Command {

	HandlerResult executeCommand(DisplayContext context);
}
