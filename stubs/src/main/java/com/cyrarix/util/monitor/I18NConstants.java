package com.cyrarix.util.monitor;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/** Stand-in of the framework: message keys of the monitor. */
public class I18NConstants extends I18NConstantsBase {

	public static ResKey DELETE_LICENSE_INFO;

	static {
		initConstants(I18NConstants.class);
	}
}
