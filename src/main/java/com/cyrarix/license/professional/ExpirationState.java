package com.cyrarix.license.professional;

import com.cyrarix.basic.util.ResKey;

/**
 * The {@link ExpirationState} describes the state in which this installation
 * of the TopLogic Professional Edition is.
 * 
 * @see ProfessionalLicenseTool
 */
public class ExpirationState {

	/**
	 * {@link ExpirationState} describing a valid state, i.e. no error or
	 * warning that the installation is not used in the correct way.
	 */
	public static final ExpirationState VALID = new ExpirationState(false, null);

	/**
	 * {@link ExpirationState} describing an expired state where a warning
	 * should be displayed to the administrator.
	 */
	public static final ExpirationState EXPIRED = new ExpirationState(true,
		I18NConstants.DEMO_LICENCE);

	/**
	 * {@link ExpirationState} describing a state where the licensed number of
	 * users is exceeded and a warning should be displayed to the administrator.
	 */
	public static final ExpirationState USERS_EXCEEDED = new ExpirationState(true,
		I18NConstants.USERS_EXCEEDED);

	/**
	 * {@link ExpirationState} describing a state where the licensed period is
	 * about to expire and a warning should be displayed to the administrator.
	 */
	public static final ExpirationState EXPIRES_SOON = new ExpirationState(false,
		I18NConstants.LICENCE_EXPIRES_SOON);

	
	
	/**
	 * The flag and the key vary independently: EXPIRES_SOON is not expired yet carries a key, so
	 * test isExpired() rather than whether a key is present.
	 */
	private boolean _expired;

	/**
	 * Null only in VALID among the shared constants; every other constant supplies a message key.
	 */
	private ResKey _expirationMessageKey;

	/**
	 * Create a new instance.
	 * 
	 * @param expired
	 *        Whether expired (something is wrong) or not (maybe something is
	 *        about to get wrong).
	 * @param expirationKey
	 *        Reason, why this is about to expire. <code>null</code> if not
	 *        expired.
	 */
	public ExpirationState(boolean expired, ResKey expirationKey) {
		_expired = expired;
		_expirationMessageKey = expirationKey;
	}

	/**
	 * Whether this state is expired.
	 */
	boolean isExpired() {
		return _expired;
	}

	/**
	 * Reason, why this is expired.
	 */
	ResKey getExpirationMessageKey() {
		return _expirationMessageKey;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ExpirationState [_expired=");
		builder.append(_expired);
		builder.append(", _expirationMessage=");
		builder.append(_expirationMessageKey);
		builder.append("]");
		return builder.toString();
	}

}
