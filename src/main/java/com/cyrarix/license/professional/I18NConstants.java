package com.cyrarix.license.professional;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.util.ResKey1;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * {@link ResKey I18N} keys for the resources of the license code in the
 * Professional Edition of TopLogic.
 *
 */
public class I18NConstants extends I18NConstantsBase {

	/**
	 * @see NullPointerException
	 * @see InvalidSignedObject
	 */
	public static ResKey NULL_SIGNED_OBJECT;

	/**
	 * @see InvalidSignedObject
	 */
	public static ResKey INVALID_SIGNED_OBJECT_FROM_SERVER;

	/**
	 * @see InvalidSignedObject
	 */
	public static ResKey ERROR_LICENCE_REJECTED_BY_SERVER;

	/**
	 * the serialized object is invalid.
	 */
	public static ResKey INVALID_SERIALIZED_OBJECT;

	/**
	 * the requested algorithm does not exist.
	 * 
	 * @param 1:
	 *        the name of the algorithm.
	 */
	public static ResKey1 ERROR_NO_SUCH_ALGORITHM__ALGORITHM;

	/**
	 * the signature verification failed.
	 */
	public static ResKey ERROR_SIGNATURE_VERIFICATION_FAILURE;

	/**
	 * exception upon setup due to an invalid public key.
	 */
	public static ResKey ERROR_INVALID_VERIFICATION_KEY;

	/**
	 * the read license object is not an instance of {@link LicenseObject}.
	 */
	public static ResKey ERROR_LICENCE_NOT_LICENSE_OBJECT;

	/**
	 * the read object is not an instance of {@link LicenseConfiguration}.
	 */
	public static ResKey ERROR_LICENCE_NOT_CONFIGURATION;

	/**
	 * the read String was not base64 encoded.
	 */
	public static ResKey LICENCE_STRING_NOT_BASE64;

	/**
	 * state of the demo license.
	 */
	public static ResKey STATE_DEMO_LICENSE;

	/**
	 * the signature of the licence is invalid.
	 */
	public static ResKey ERROR_INVALID_LICENCE_SIGNATURE;

	/**
	 * unexpected algorithm name exception.
	 */
	public static ResKey1 ERROR_UNEXPECTED_SIGNING_ALGORITHM__ALGORITHM;

	/**
	 * message that the licence is expired.
	 */
	public static ResKey LICENCE_EXPIRED;

	/**
	 * message that the installation is expired and the demo license is used.
	 */
	public static ResKey DEMO_LICENCE;

	/**
	 * message that the number of users is exceeded.
	 */
	public static ResKey USERS_EXCEEDED;

	/** key for informative license expire message. */
	public static ResKey LICENCE_EXPIRES_SOON;

	/**
	 * warning message that the license is not valid for the application.
	 */
	public static ResKey LICENCE_NOT_VALID_APPLICATION;
	
	/**
	 * warning message that the license file is invalid.
	 */
	public static ResKey INVALID_LICENCE_FILE;
	
	/**
	 * warning message that the license is not valid for the host.
	 */
	public static ResKey LICENCE_NOT_VALID_HOST;

	/**
	 * message for the development license type.
	 */
	public static ResKey LICENSE_TYPE_DEVELOPMENT;
	
		
	static {
		// The fields have no initializers, so this call, run once at class load, is what assigns
		// them. New keys must stay static and non-final, since a static final field cannot be set
		// after declaration.
		initConstants(I18NConstants.class);
	}
}
