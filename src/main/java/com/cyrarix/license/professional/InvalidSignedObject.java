package com.cyrarix.license.professional;

import com.cyrarix.basic.annotation.FrameworkInternal;
import com.cyrarix.basic.exception.I18NException;
import com.cyrarix.basic.util.ResKey;

/**
 * {@link Exception} thrown because the object is not valid.
 */
@FrameworkInternal
public class InvalidSignedObject extends I18NException {

	/**
	 * Create a {@link InvalidSignedObject}.
	 * 
	 * @param errorKey
	 *        the resourcekey of the Exception
	 * @param cause
	 *        the causing Exception
	 */
	public InvalidSignedObject(ResKey errorKey, Throwable cause) {
		// The message comes from errorKey, and cause keeps the underlying failure for the stack
		// trace.
		super(errorKey, cause);
	}

	/**
	 * Create a {@link InvalidSignedObject}.
	 * 
	 * @param errorKey
	 *        the resourcekey of the Exception
	 */
	public InvalidSignedObject(ResKey errorKey) {
		// For checks that fail on their own instead of wrapping another exception.
		super(errorKey);
	}
}
