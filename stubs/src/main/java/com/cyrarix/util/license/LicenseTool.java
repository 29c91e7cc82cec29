package com.cyrarix.util.license;

import com.cyrarix.basic.util.ResKey;

import java.util.ServiceLoader;

/** Stand-in of the framework: the application's licence tool, found through ServiceLoader. */
public abstract class LicenseTool {

	private static LicenseTool _instance;

	public static synchronized LicenseTool getInstance() {
		if (_instance == null) {
			_instance = ServiceLoader.load(LicenseTool.class).findFirst().orElseThrow();
			_instance.startup();
		}
		return _instance;
	}

	public static ResKey licenseState(TLLicense license) {
		return getInstance().checkLicenseState(license);
	}

	public abstract TLLicense getLicense();

	public abstract boolean usersExceeded(TLLicense license);

	public abstract boolean limitToOneSession(TLLicense license);

	public abstract boolean includeFeature(String featureName);

	protected abstract ResKey checkLicenseState(TLLicense license);

	protected void startup() {
		// Nothing to start by default.
	}

	public void printHeader() {
		// No banner by default.
	}
}
