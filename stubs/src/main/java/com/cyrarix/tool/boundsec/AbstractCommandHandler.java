package com.cyrarix.tool.boundsec;

import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.InstantiationContext;

/** Stand-in of the framework: a command handler created from its configuration. */
public abstract class AbstractCommandHandler implements CommandHandler {

	public interface Config extends ConfigurationItem {
		// No properties called.
	}

	public AbstractCommandHandler(InstantiationContext context, Config config) {
		// Nothing to configure.
	}
}
