package com.cyrarix.base.accesscontrol;

/** Stand-in of the framework: the session service (type only). */
public class SessionService {
	// Type only.
}
