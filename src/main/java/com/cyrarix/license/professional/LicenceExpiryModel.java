package com.cyrarix.license.professional;

import com.cyrarix.basic.annotation.FrameworkInternal;
import com.cyrarix.basic.listener.EventType;
import com.cyrarix.basic.listener.PropertyListener;
import com.cyrarix.basic.listener.PropertyObservableBase;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.ValidationListener;

/**
 * {@link ValidationListener} that supplies the expiry message of the {@link ProfessionalLicenseTool}.
 * 
 */
@FrameworkInternal
public class LicenceExpiryModel extends PropertyObservableBase implements ValidationListener {
	
	/**
	 * Listener being notified about changes a {@link LicenceExpiryModel}.
	 * 
	 */
	public interface LicenceExpiryListener extends PropertyListener {
		
		/**
		 * The property which is queried if the Expiry Message of this {@link LicenceExpiryModel} changes.
		 */
		public final EventType<LicenceExpiryModel.LicenceExpiryListener, LicenceExpiryModel, ResKey> EXPIRY_MESSAGE_PROPERTY =
			new EventType<LicenceExpiryModel.LicenceExpiryListener, LicenceExpiryModel, ResKey>("expiryMessage") {

				@Override
				public EventType.Bubble dispatch(LicenceExpiryModel.LicenceExpiryListener listener, LicenceExpiryModel sender, ResKey oldValue, ResKey newValue) {
					listener.handleExpiryMessageChange(sender, oldValue, newValue);
					return EventType.Bubble.BUBBLE;
				}
		};
		
		/**
		 * Called when the Expiry Message changes.
		 * 
		 * @param sender
		 *        The sender
		 * @param oldValue
		 *        The old message key
		 * @param newValue
		 *        The new message key
		 */
		void handleExpiryMessageChange(LicenceExpiryModel sender, ResKey oldValue, ResKey newValue);
	}
	
	private ResKey _message;
	
	/**
	 * Creates a new instance.
	 */
	public LicenceExpiryModel() {
		// Snapshot taken at construction, so listeners hear only about changes found by later
		// validations.
		_message = ProfessionalLicenseTool.getExpirationState().getExpirationMessageKey();
	}
	
	/**
	 * The current expiry message key.
	 */
	public ResKey getMessage() {
		return _message;
	}

	/**
	 * Updates the expiry message and notifies listeners if it changed.
	 */
	@Override
	public void doValidateModel(DisplayContext context, LayoutComponent component) {
		ResKey oldMessage = _message;
		// The state is re-read on every validation pass, so a license change shows up at the next
		// validation.
		ResKey newMessage = ProfessionalLicenseTool.getExpirationState().getExpirationMessageKey();
		// This compares by reference, so two distinct but equal keys still fire an event. Two
		// nulls compare equal, which means a VALID state that stays VALID fires nothing.
		if (newMessage != oldMessage) {
			_message = newMessage;
			notifyListeners(LicenceExpiryListener.EXPIRY_MESSAGE_PROPERTY, this, oldMessage, newMessage);
		}
	}
	
}
