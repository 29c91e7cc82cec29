package com.cyrarix.util.license;

import com.cyrarix.basic.config.ConfigurationItem;

import java.util.Date;

/** Stand-in of the framework: a licence. */
public interface TLLicense extends ConfigurationItem {

	String getLicenseKey();

	Date getValidity();

	Date getExpireDate();

	int getUsers();

	int getRestrictedUsers();
}
