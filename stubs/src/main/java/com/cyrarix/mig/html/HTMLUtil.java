package com.cyrarix.mig.html;

import com.cyrarix.basic.xml.TagWriter;

/** Stand-in of the framework: HTML helpers. */
public class HTMLUtil {

	public static void appendCSSClass(TagWriter out, String cssClass) {
		out.writeContent(cssClass);
	}
}
