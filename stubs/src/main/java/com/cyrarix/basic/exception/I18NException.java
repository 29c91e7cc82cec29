package com.cyrarix.basic.exception;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.util.Resources;

/** Stand-in of the framework: a checked exception whose message is a message key. */
public class I18NException extends Exception {

	public I18NException(ResKey errorKey, Throwable cause) {
		super(Resources.getInstance().getString(errorKey), cause);
	}

	public I18NException(ResKey errorKey) {
		this(errorKey, null);
	}
}
