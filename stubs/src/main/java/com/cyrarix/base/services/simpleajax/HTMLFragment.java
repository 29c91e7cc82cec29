package com.cyrarix.base.services.simpleajax;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;

import java.io.IOException;

/** Stand-in of the framework: a piece of HTML. */
public interface HTMLFragment {

	void write(DisplayContext context, TagWriter out) throws IOException;
}
