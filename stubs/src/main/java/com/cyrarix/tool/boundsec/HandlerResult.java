package com.cyrarix.tool.boundsec;

/** Stand-in of the framework: the result of a command. */
public class HandlerResult {

	public static final HandlerResult DEFAULT_RESULT = new HandlerResult();
}
