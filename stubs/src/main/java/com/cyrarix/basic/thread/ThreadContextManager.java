package com.cyrarix.basic.thread;

import com.cyrarix.basic.SubSessionContext;

/** Stand-in of the framework: the sub-session of the current thread. */
public class ThreadContextManager {

	private static final ThreadLocal<SubSessionContext> SUB_SESSION = ThreadLocal.withInitial(SubSessionContext::new);

	public static SubSessionContext getSubSession() {
		return SUB_SESSION.get();
	}
}
