package com.cyrarix.util.license;

import com.cyrarix.basic.exception.I18NException;
import com.cyrarix.basic.util.ResKey;

/** Stand-in of the framework: a licence that is not accepted. */
public class InvalidLicenceException extends I18NException {

	public InvalidLicenceException(ResKey errorKey) {
		super(errorKey);
	}
}
