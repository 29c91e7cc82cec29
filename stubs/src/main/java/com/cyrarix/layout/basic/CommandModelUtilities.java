package com.cyrarix.layout.basic;

import com.cyrarix.basic.util.ResKey;

/** Stand-in of the framework: switches command models on and off. */
public class CommandModelUtilities {

	public static void setExecutable(CommandModel model) {
		model.setExecutable(true);
	}

	public static void setNonExecutable(CommandModel model, ResKey reason) {
		model.setExecutable(false);
	}
}
