package com.cyrarix.layout;

import java.util.ArrayList;

/** Stand-in of the framework: the HTML updates sent to the client. */
public class UpdateQueue extends ArrayList<String> {
	// A list of HTML texts.
}
