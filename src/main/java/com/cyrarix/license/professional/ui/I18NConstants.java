package com.cyrarix.license.professional.ui;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.util.ResKey1;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * Internationalization constants for this package.
 */
public class I18NConstants extends I18NConstantsBase {

	static {
		// The fields below have no initializers; this call assigns them. Because it runs in the
		// static block, it completes before any field is first read. Keys typed ResKey1 carry one
		// argument, supplied through fill(...) where they are used, for example the exception
		// message for LICENSE_VALIDATION_ERROR__CODE or the license state for
		// ERROR_DESERIALIZED_INPUT_NOT_VALID__REASON.
		initConstants(I18NConstants.class);
	}

	/**
	 * Name of the dialog to input a new license.
	 * 
	 * @category Licencing
	 */
	public static ResKey UPLOAD_LICENSE_TITLE;

	/**
	 * Message for the dialog to input a new license.
	 * 
	 * @category Licencing
	 */
	public static ResKey UPLOAD_LICENSE_MESSAGE;

	/**
	 * Message for instructing the entry of a valid license code.
	 */
	public static ResKey UPDATE_LICENCE_NOTHING_SELECTED;

	/**
	 * Command button label.
	 */
	public static ResKey INSTALL_LICENSE;

	/**
	 * Message for displaying successful license update
	 */
	public static ResKey LICENSE_UPDATE_DIALOG;

	/**
	 * Error code, if the offline license could not be validated.
	 * 
	 * @category Licencing
	 */
	public static ResKey1 LICENSE_VALIDATION_ERROR__CODE;

	/**
	 * Error text that the user tries to activate a license without entering any license data.
	 * 
	 * @category Licencing
	 */
	public static ResKey EMPTY_LICENCE_KEY;

	/**
	 * Error text that the user entered corrupted offline license data.
	 * 
	 * @category Licencing
	 */
	public static ResKey ERROR_DESERIALIZE_INPUT;

	/**
	 * Error text that the user tries to activate a license which is not meant for offline usage.
	 * 
	 * @category Licencing
	 */
	public static ResKey NOT_OFFLINE_LICENCE;

	/**
	 * Error text that the offline license data the user entered does not contain a valid license.
	 * 
	 * @category Licencing
	 */
	public static ResKey1 ERROR_DESERIALIZED_INPUT_NOT_VALID__REASON;

	/**
	 * Error text that an {@link java.io.IOException} occurred during the validation online.
	 * 
	 * <p>
	 * The concrete failure is logged.
	 * </p>
	 * 
	 * @category Licencing
	 */
	public static ResKey IO_FAILURE_ACCESSING_LICENCE_SERVER;

	/**
	 * Error text that the user tries to activate an online license, but the license server does
	 * not offer a license key.
	 * 
	 * @category Licencing
	 */
	public static ResKey NO_LICENCE_FROM_LICENCE_SERVER;

	/**
	 * Message telling that the license file was updated.
	 * 
	 * @category Licencing
	 */
	public static ResKey LICENCE_FILE_UPDATED;

	/**
	 * Error text that a user tries to activate a license if the license was not accepted.
	 * 
	 * @category Licencing
	 */
	public static ResKey LICENCE_IMPORT_FAILURE;

	/**
	 * Error text that setting the license failed.
	 * 
	 * @category Licencing
	 */
	public static ResKey LICENSE_KBASE_ERROR;

}
