package com.cyrarix.event.infoservice;

import com.cyrarix.base.services.simpleajax.HTMLFragment;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;

import java.io.IOException;

/** Stand-in of the framework: a message with a heading. */
public class InfoServiceItemMessageFragment implements HTMLFragment {

	private final ResKey _title;

	private final HTMLFragment _content;

	public InfoServiceItemMessageFragment(ResKey title, HTMLFragment content) {
		_title = title;
		_content = content;
	}

	@Override
	public void write(DisplayContext context, TagWriter out) throws IOException {
		out.beginBeginTag("h3");
		out.endBeginTag();
		out.writeText(context.getResources().getString(_title));
		out.endTag("h3");
		_content.write(context, out);
	}
}
