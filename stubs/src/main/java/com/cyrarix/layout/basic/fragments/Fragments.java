package com.cyrarix.layout.basic.fragments;

import com.cyrarix.base.services.simpleajax.HTMLFragment;
import com.cyrarix.basic.util.ResKey;

/** Stand-in of the framework: common HTML fragments. */
public class Fragments {

	public static HTMLFragment message(ResKey message) {
		return (context, out) -> out.writeText(context.getResources().getString(message));
	}
}
