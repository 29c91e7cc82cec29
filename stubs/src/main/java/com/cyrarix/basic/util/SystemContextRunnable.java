package com.cyrarix.basic.util;

/** Stand-in of the framework: runs a task in the system context. */
public class SystemContextRunnable implements Runnable {

	private final Runnable _task;

	public SystemContextRunnable(Runnable task) {
		_task = task;
	}

	@Override
	public void run() {
		_task.run();
	}
}
