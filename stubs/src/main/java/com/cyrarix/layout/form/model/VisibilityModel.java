package com.cyrarix.layout.form.model;

import com.cyrarix.basic.listener.EventType;
import com.cyrarix.basic.listener.PropertyListener;

/** Stand-in of the framework: something that can be visible. */
public interface VisibilityModel {

	interface VisibilityListener extends PropertyListener {
		void handleVisibilityChange(VisibilityModel sender, Boolean oldVisible, Boolean newVisible);
	}

	EventType<VisibilityListener, VisibilityModel, Boolean> VISIBLE_PROPERTY = new EventType<>("visible") {
		@Override
		public Bubble dispatch(VisibilityListener listener, VisibilityModel sender, Boolean oldValue, Boolean newValue) {
			listener.handleVisibilityChange(sender, oldValue, newValue);
			return Bubble.BUBBLE;
		}
	};

	boolean isVisible();
}
