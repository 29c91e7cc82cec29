package com.cyrarix.mig.html;

/** Stand-in of the framework: whether the container runs, and whether for tests (setting cyrarix.testing). */
public class ContainerDetector {

	private static final ContainerDetector INSTANCE = new ContainerDetector();

	public static ContainerDetector getInstance() {
		return INSTANCE;
	}

	public boolean isTesting() {
		return Boolean.getBoolean("cyrarix.testing");
	}

	public static class Module {

		public static final Module INSTANCE = new Module();

		private volatile boolean _active;

		public boolean isActive() {
			return _active;
		}

		public void startUp() {
			_active = true;
		}
	}
}
