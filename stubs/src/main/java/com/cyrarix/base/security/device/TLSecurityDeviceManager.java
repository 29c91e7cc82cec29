package com.cyrarix.base.security.device;

/** Stand-in of the framework: the security device manager. */
public class TLSecurityDeviceManager {

	public static class Module {
		public static final Module INSTANCE = new Module();
	}
}
