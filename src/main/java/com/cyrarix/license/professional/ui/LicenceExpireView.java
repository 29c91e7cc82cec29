/*
 * Shows the licence expiry message of a LicenceExpiryModel as a span inside a div with the CSS
 * class "licenseContent". The view counts as visible only while the model holds a non-null
 * message. While attached it listens to the model's expiry message changes. On each change it
 * fires a visibility event if the message switched between null and non-null, and it requests a
 * full repaint, since it keeps no incremental updates.
 */
package com.cyrarix.license.professional.ui;

import com.cyrarix.basic.annotation.FrameworkInternal;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.UpdateQueue;
import com.cyrarix.layout.basic.AbstractControlBase;
import com.cyrarix.layout.form.model.VisibilityModel;
import com.cyrarix.license.professional.LicenceExpiryModel;
import com.cyrarix.mig.html.HTMLUtil;

import java.io.IOException;

/**
 * View showing licence expire information.
 *
 */
@FrameworkInternal
public class LicenceExpireView extends AbstractControlBase implements LicenceExpiryModel.LicenceExpiryListener {

	private final LicenceExpiryModel _model;

	/**
	 * Creates a new {@link LicenceExpireView}.
	 */
	public LicenceExpireView(LicenceExpiryModel model) {
		_model = model;
	}

	@Override
	public LicenceExpiryModel getModel() {
		return _model;
	}

	@Override
	protected void internalAttach() {
		super.internalAttach();
		// Registration happens only while attached, so a detached view holds no listener on the
		// model and gets no change callbacks; internalDetach undoes it.
		_model.addListener(EXPIRY_MESSAGE_PROPERTY, this);
	}

	@Override
	protected void internalDetach() {
		_model.removeListener(EXPIRY_MESSAGE_PROPERTY, this);
		super.internalDetach();
	}

	@Override
	public boolean isVisible() {
		// Visibility is not stored but read from the model each time, so it always matches the
		// current message.
		return isVisible(_model.getMessage());
	}

	private boolean isVisible(ResKey message) {
		return message != null;
	}

	@Override
	protected boolean hasUpdates() {
		// There are no partial updates: each message change goes through requestRepaint in
		// handleExpiryMessageChange, so revalidation has nothing to send.
		return false;
	}

	@Override
	protected void internalRevalidate(DisplayContext context, UpdateQueue actions) {
		// Pass.
	}

	@Override
	public void handleExpiryMessageChange(LicenceExpiryModel model, ResKey oldMessage, ResKey newMessage) {
		boolean oldVisible = isVisible(oldMessage);
		boolean newVisible = isVisible(newMessage);
		// The event fires only when null-ness flips; for example, replacing one expiry message
		// with another keeps both values true, so only the repaint below happens.
		if (oldVisible != newVisible) {
			notifyListeners(VisibilityModel.VISIBLE_PROPERTY, this, oldVisible, newVisible);
		}
		requestRepaint();
	}

	@Override
	protected void internalWrite(DisplayContext context, TagWriter out) throws IOException {
		out.beginBeginTag("div");
		out.beginCssClasses();
		HTMLUtil.appendCSSClass(out, "licenseContent");
		out.endCssClasses();
		out.endBeginTag();

		writeLicenseContent(context, out);
		out.endTag("div");
	}

	private void writeLicenseContent(DisplayContext context, TagWriter out) throws IOException {
		out.beginBeginTag("span");
		writeControlAttributes(context, out);
		out.endBeginTag();

		ResKey message = _model.getMessage();
		// With a null message the span stays empty; the view then also reports itself invisible.
		if (message != null) {
			out.writeText(context.getResources().getString(message));
		}

		out.endTag("span");
	}

}
