/*
 * Builds the licence expiry view for a layout component. Each createView call pairs a fresh
 * LicenceExpiryModel with a new LicenceExpireView. It also registers a DynamicValidationObserver
 * for the component and that model on the view's attach state, so the observer learns when the
 * view is attached or detached.
 */
package com.cyrarix.license.professional.ui;

import com.cyrarix.base.services.simpleajax.HTMLFragment;
import com.cyrarix.basic.annotation.FrameworkInternal;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.basic.AbstractControlBase;
import com.cyrarix.layout.component.configuration.AbstractViewConfiguration;
import com.cyrarix.license.professional.LicenceExpiryModel;
import com.cyrarix.mig.html.layout.DynamicValidationObserver;
import com.cyrarix.mig.html.layout.LayoutComponent;

/**
 * {@link AbstractViewConfiguration} creating a new {@link LicenceExpireView}.
 */
@FrameworkInternal
public class LicenceExpireViewConfiguration extends AbstractViewConfiguration<AbstractViewConfiguration.Config<LicenceExpireViewConfiguration>> {

	/** 
	 * Creates a new {@link LicenceExpireViewConfiguration}
	 */
	public LicenceExpireViewConfiguration(InstantiationContext context,
			AbstractViewConfiguration.Config<LicenceExpireViewConfiguration> config)
			throws ConfigurationException {
		super(context, config);
	}

	@Override
	public HTMLFragment createView(LayoutComponent component) {
		// A new model per call means views created for different components never share expiry
		// state.
		LicenceExpiryModel model = new LicenceExpiryModel();
		LicenceExpireView view = new LicenceExpireView(model);

		DynamicValidationObserver observer = new DynamicValidationObserver(component, model);
		// The observer is bound to the attached property, so its work is tied to the view being
		// displayed, not to its creation.
		view.addListener(AbstractControlBase.ATTACHED_PROPERTY, observer);

		return view;
	}
}
