package com.cyrarix.mig.html.layout;

import com.cyrarix.layout.basic.AbstractControlBase;

/** Stand-in of the framework: while its control is attached, the listener validates with the component. */
public class DynamicValidationObserver implements AbstractControlBase.AttachListener {

	private final LayoutComponent _component;

	private final ValidationListener _listener;

	public DynamicValidationObserver(LayoutComponent component, ValidationListener listener) {
		_component = component;
		_listener = listener;
	}

	@Override
	public void handleAttachChange(AbstractControlBase sender, Boolean oldAttached, Boolean newAttached) {
		if (newAttached) {
			_component.addValidationListener(_listener);
		} else {
			_component.removeValidationListener(_listener);
		}
	}
}
