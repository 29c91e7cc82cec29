package com.cyrarix.basic.xml;

/** Stand-in of the framework: writes HTML into a buffer. */
public class TagWriter {

	private final StringBuilder _out = new StringBuilder();

	public void writeContent(String html) {
		_out.append(html);
	}

	public void beginBeginTag(String tag) {
		writeContent("<" + tag);
	}

	public void beginCssClasses() {
		writeContent(" class=\"");
	}

	public void endCssClasses() {
		writeContent("\"");
	}

	public void endBeginTag() {
		writeContent(">");
	}

	public void endTag(String tag) {
		writeContent("</" + tag + ">");
	}

	public void writeText(String text) {
		writeContent(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"));
	}

	@Override
	public String toString() {
		return _out.toString();
	}
}
