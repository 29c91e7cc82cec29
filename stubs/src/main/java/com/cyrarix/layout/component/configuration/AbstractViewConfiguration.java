package com.cyrarix.layout.component.configuration;

import com.cyrarix.base.services.simpleajax.HTMLFragment;
import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.mig.html.layout.LayoutComponent;

/** Stand-in of the framework: creates the view of a component. */
public abstract class AbstractViewConfiguration<C extends AbstractViewConfiguration.Config<?>> {

	public interface Config<I> extends ConfigurationItem {
		// No properties called.
	}

	public AbstractViewConfiguration(InstantiationContext context, C config) {
		// Nothing to configure.
	}

	public abstract HTMLFragment createView(LayoutComponent component);
}
