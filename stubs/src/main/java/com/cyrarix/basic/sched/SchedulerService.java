package com.cyrarix.basic.sched;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/** Stand-in of the framework: runs scheduled tasks on a daemon thread. */
public class SchedulerService extends ScheduledThreadPoolExecutor {

	private static final SchedulerService INSTANCE = new SchedulerService();

	private SchedulerService() {
		super(1, task -> {
			Thread thread = new Thread(task, "scheduler");
			thread.setDaemon(true);
			return thread;
		});
	}

	public static SchedulerService getInstance() {
		return INSTANCE;
	}
}
