package com.cyrarix.util.license;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/** Stand-in of the framework: message keys of the licence API. */
public class I18NConstants extends I18NConstantsBase {

	public static ResKey LICENCE_VALID;

	static {
		initConstants(I18NConstants.class);
	}
}
