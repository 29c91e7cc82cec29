package com.cyrarix.util.check;

import com.cyrarix.basic.annotation.FrameworkInternal;
import com.cyrarix.basic.config.annotation.defaults.IntDefault;
import com.cyrarix.util.license.TLLicense;

import java.util.Date;

/**
 * An internal, modifiable {@link TLLicense}.
 */
@FrameworkInternal
public interface LicenseObject extends TLLicense {
	/**
	 * The key pair.
	 */
	String getKeyPair();

	/**
	 * @see #getKeyPair()
	 */
	void setKeyPair(String value);

	/**
	 * Sets the license key.
	 */
	void setLicenseKey(String value);

	/**
	 * The token.
	 */
	Integer getToken();

	/**
	 * @see #getToken()
	 */
	void setToken(Integer value);

	/**
	 * Sets the validity date of the license.
	 */
	void setValidity(Date value);

	/**
	 * Sets the expiration date of the license.
	 */
	void setExpireDate(Date value);

	/**
	 * Sets whether this is a development license.
	 */
	void setDevelopment(boolean value);

	/**
	 * Whether this license is marked as offline. Unlike the cluster size, no default annotation is
	 * declared for it.
	 */
	boolean isOffline();

	/**
	 * Sets the flag that isOffline() returns.
	 */
	void setOffline(boolean value);

	/** Sets the number of users allowed by the license. */
	void setUsers(int usersCount);

	/** @see #setUsers(int) */
	void setRestrictedUsers(int usersCount);

	/** The number of cluster nodes allowed by the license. */
	@IntDefault(1)
	int getClusterSize();

	/**
	 * @see #getClusterSize()
	 */
	void setClusterSize(int clusterSize);

}
