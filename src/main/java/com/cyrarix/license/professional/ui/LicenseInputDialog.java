/*
 * Opens a form dialog with a single text field, and its install button installs either an online
 * licence key or a serialized signed offline licence. OpenCommand resolves an optional follow-up
 * command by name and opens the dialog. The button stays disabled while the field is empty. On
 * execution, the static update method validates the input, asks the licence server through
 * ProfessionalLicenseTool, stores the result and restarts the security device module. Every
 * failure is shown to the user as an error message box and reported as false.
 */
package com.cyrarix.license.professional.ui;

import com.cyrarix.base.security.device.TLSecurityDeviceManager;
import com.cyrarix.base.services.simpleajax.HTMLFragment;
import com.cyrarix.basic.CalledByReflection;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.annotation.FrameworkInternal;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.module.ModuleUtil;
import com.cyrarix.basic.module.RestartException;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.event.infoservice.InfoServiceItemMessageFragment;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.DisplayDimension;
import com.cyrarix.layout.DisplayUnit;
import com.cyrarix.layout.basic.AbstractCommandModel;
import com.cyrarix.layout.basic.CommandModel;
import com.cyrarix.layout.basic.CommandModelUtilities;
import com.cyrarix.layout.basic.fragments.Fragments;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.ValueListener;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.layout.messagebox.MessageBox;
import com.cyrarix.layout.messagebox.SimpleFormDialog;
import com.cyrarix.license.professional.InvalidSignedObject;
import com.cyrarix.license.professional.ProfessionalLicenseTool;
import com.cyrarix.mig.html.layout.CommandDispatcher;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.Resources;
import com.cyrarix.util.check.LicenseObject;
import com.cyrarix.util.license.InvalidLicenceException;
import com.cyrarix.util.license.TLLicense;

import java.io.IOException;
import java.security.SignedObject;
import java.util.List;
import java.util.Map;

/**
 * Dialog to input a new license.
 * 
 * 
 */
@FrameworkInternal
public class LicenseInputDialog extends SimpleFormDialog {

	/**
	 * {@link CommandHandler} that opens a {@link LicenseInputDialog}.
	 *
	 */
	public static class OpenCommand extends AbstractCommandHandler {

		/** Configuration interface for {@link OpenCommand}. */
		public interface Config extends AbstractCommandHandler.Config {

			/** Configuration name of the {@link #getUpdateCommand()} property. */
			String UPDATE_COMMAND_NAME = "updateCommand";

			/**
			 * Name of the command that is executed once a license has been updated. This command
			 * is executed, when the {@link LicenseInputDialog} has been applied successful.
			 */
			@Name(UPDATE_COMMAND_NAME)
			String getUpdateCommand();
		}

		/**
		 * An empty name means no follow-up command; it is resolved against the component each time
		 * the command runs.
		 */
		private final String _updateCommandName;

		/**
		 * Creates a new {@link OpenCommand}.
		 */
		@CalledByReflection
		public OpenCommand(InstantiationContext context, Config config) {
			super(context, config);
			_updateCommandName = config.getUpdateCommand();
		}

		@Override
		public HandlerResult handleCommand(DisplayContext aContext, LayoutComponent aComponent, Object model,
				Map<String, Object> someArguments) {
			CommandHandler updateCommand =
				_updateCommandName.isEmpty() ? null : aComponent.getCommandById(_updateCommandName);
			LicenseInputDialog licenseInputDialog =
				new LicenseInputDialog(aComponent, updateCommand);

			return licenseInputDialog.open(aContext);
		}
	}

	/**
	 * Kept so that the follow-up command can be dispatched against the component that opened the
	 * dialog.
	 */
	final LayoutComponent _openingComponent;

	final CommandHandler _updateCommand;

	LicenseInputDialog(LayoutComponent component, CommandHandler updateCommand) {
		super(I18NConstants.UPLOAD_LICENSE_TITLE, null, I18NConstants.UPLOAD_LICENSE_MESSAGE,
			DisplayDimension.dim(360, DisplayUnit.PIXEL),
			DisplayDimension.dim(250, DisplayUnit.PIXEL));

		this._openingComponent = component;
		_updateCommand = updateCommand;
	}

	@Override
	protected void fillFormContext(FormContext context) {
		// Create field for text input where the user can enter the shared license key
		StringField uploadField = FormFactory.newStringField("input");
		context.addMember(uploadField);
	}

	@Override
	protected void fillButtons(List<CommandModel> buttons) {
		addCancel(buttons);

		// The name "input" must match the field created in fillFormContext; if it changes in one
		// place only, this lookup no longer finds the field.
		final StringField licenseKeyField = (StringField) getFormContext().getField("input");
		final CommandModel updateCommand = new AbstractCommandModel() {

			@Override
			protected HandlerResult internalExecuteCommand(DisplayContext context) {
				String data = licenseKeyField.getAsString();
				// The dialog is closed only on success; on failure it stays open so the user can
				// enter another key.
				boolean success = update(context, data);
				if (success) {
					getDiscardClosure().executeCommand(context);
					if (_updateCommand != null) {
						// The follow-up command runs after the dialog has been discarded, in the
						// context of the opening component.
						CommandDispatcher.getInstance().dispatchCommand(_updateCommand, context, _openingComponent);
					}
				} else {
					// Clearing the field fires the value listener with null, which disables the
					// install button again until new input arrives.
					licenseKeyField.setValue(null);
				}
				return HandlerResult.DEFAULT_RESULT;
			}
		};
		updateCommand.setLabel(Resources.getInstance().getString(I18NConstants.INSTALL_LICENSE));

		// The field starts empty, so the button begins disabled and shows the hint as the reason.
		CommandModelUtilities.setNonExecutable(updateCommand, I18NConstants.UPDATE_LICENCE_NOTHING_SELECTED);

		licenseKeyField.addValueListener(new ValueListener() {

			@Override
			public void valueChanged(FormField field, Object oldValue, Object newValue) {
				if (newValue == null) {
					CommandModelUtilities.setNonExecutable(updateCommand, I18NConstants.UPDATE_LICENCE_NOTHING_SELECTED);
				} else {
					CommandModelUtilities.setExecutable(updateCommand);
				}
			}
		});
		buttons.add(updateCommand);
	}

	/**
	 * Update the current license based on the input from the dialog.
	 * 
	 * @param context
	 *            The {@link DisplayContext} for displaying messages.
	 * @param licenseKey
	 *            the "short" license key (online) or the serialized {@link SignedObject}
	 *            (offline)
	 */
	public static boolean update(DisplayContext context, String licenseKey) {
		// The licence steps run in a fixed order: validate and store, confirm to the user, refresh
		// the expiration, then restart the module.
		Logger.info("Installing new license.", ProfessionalLicenseTool.LICENSE_LOG_NAME);

		boolean updateSuccessful = internalUpdate(context, licenseKey);
		if (updateSuccessful) {
			Logger.info("Installing license successful.", ProfessionalLicenseTool.LICENSE_LOG_NAME);

			MessageBox.confirm(context.getWindowScope(),
				MessageBox.MessageType.INFO,
				Resources.getInstance().getString(I18NConstants.LICENSE_UPDATE_DIALOG),
				new CommandModel[] {
					MessageBox.button(MessageBox.ButtonType.OK)
				});


			ProfessionalLicenseTool.updateExpiration();
			
			try {
				// The restart makes the security device module pick up the newly stored licence; a
				// failed restart is only logged, and update still returns true.
				ModuleUtil.INSTANCE.restart(TLSecurityDeviceManager.Module.INSTANCE, null);
			} catch (RestartException ex) {
				ProfessionalLicenseTool.logLicenseError(ex.getMessage() + Resources.getInstance()
						.getString(I18NConstants.LICENSE_VALIDATION_ERROR__CODE.fill(ex.getMessage())));
			}
		} else {
			Logger.info("Installing license failed.", ProfessionalLicenseTool.LICENSE_LOG_NAME);
		}

		return updateSuccessful;
	}

	private static boolean internalUpdate(DisplayContext context, String licenseKey) {
		// Surrounding whitespace from pasting is removed before the length check, so " ABC "
		// counts as three characters.
		licenseKey = licenseKey.trim();
		if (licenseKey.isEmpty()) {
			warn(context, I18NConstants.EMPTY_LICENCE_KEY);
			return false;
		}
		SignedObject offlineLicense = null;
		try {
			// The input is classified only by its length: a key of 24 characters or fewer is an
			// online key, and anything longer is a serialized signed offline licence, such as a
			// 500-character string.
			boolean isOfflineLicence = licenseKey.length() > 24;
			final LicenseObject licenseObject;
			if (isOfflineLicence) {
				// This is an offline license.
				try {
					offlineLicense = ProfessionalLicenseTool.deserialize(licenseKey);
				} catch (InvalidSignedObject ex) {
					warn(context, I18NConstants.ERROR_DESERIALIZE_INPUT);
					return false;
				}
				ResKey state = ProfessionalLicenseTool.licenseState(offlineLicense);
				// The state is compared by identity with the valid-licence key; any other key
				// becomes the reason in the warning.
				if (state != com.cyrarix.util.license.I18NConstants.LICENCE_VALID) {
					warn(context, I18NConstants.ERROR_DESERIALIZED_INPUT_NOT_VALID__REASON.fill(state));
					return false;
				}


				LicenseObject offlineLicenseObject = ProfessionalLicenseTool.parseLicence(offlineLicense);
				if (!offlineLicenseObject.isOffline()) {
					warn(context, I18NConstants.NOT_OFFLINE_LICENCE);
					return false;
				}
				licenseObject = offlineLicenseObject;
			} else {
				// This is an online license.
				LicenseObject demoLicense = ProfessionalLicenseTool.getDemoLicense();
				// The key is set on a demo licence object, which becomes the request template for
				// the server.
				demoLicense.setLicenseKey(licenseKey);
				TLLicense currentLicense = ProfessionalLicenseTool.getInstance().getLicense();
				if (currentLicense instanceof LicenseObject) {
					LicenseObject dbLicense = (LicenseObject) currentLicense;
					// If the same key is already stored, the stored licence object is sent instead
					// of the demo template.
					if (demoLicense.getLicenseKey().equals(dbLicense.getLicenseKey())) {
						// The new license key is equal to the one already stored and valid in the
						// Knowledge Base.
						demoLicense = dbLicense;
					}
				}
				licenseObject = demoLicense;
			}

			final SignedObject reqLicense;
			try {
				// The request is made for online and offline input alike; I/O failures are logged
				// in detail but shown only as a generic server error.
				reqLicense = ProfessionalLicenseTool.requestLicense(licenseObject);
			} catch (IOException ex) {
				ProfessionalLicenseTool.logLicenseError(ex.getMessage());
				warn(context, I18NConstants.IO_FAILURE_ACCESSING_LICENCE_SERVER);
				return false;
			}

			// Without a server reply, offline input falls back to installing the signed object the
			// user entered, while online input fails, because it has no licence of its own.
			if (reqLicense == null) {
				if (isOfflineLicence) {
					return setLicense(context, offlineLicense);
				}
				warn(context, I18NConstants.NO_LICENCE_FROM_LICENCE_SERVER);
				return false;
			}
			return setLicense(context, reqLicense);
		} catch (InvalidLicenceException ex) {
			warn(context, I18NConstants.LICENSE_VALIDATION_ERROR__CODE.fill(ex.getMessage()));
			return false;
		}
	}

	private static boolean setLicense(DisplayContext display, SignedObject signedLicense)
			throws InvalidLicenceException {
		// A false result from the tool means the licence could not be stored, and this is reported
		// as a knowledge base error.
		if (ProfessionalLicenseTool.setLicense(signedLicense)) {
			MessageBox.confirm(display,
				MessageBox.MessageType.INFO,
				Resources.getInstance().getString(I18NConstants.LICENCE_FILE_UPDATED),
				new CommandModel[] { MessageBox.button(MessageBox.ButtonType.OK) });
			return true;
		}
		warn(display, I18NConstants.LICENSE_KBASE_ERROR);
		return false;
	}

	/**
	 * The message wraps the specific reason under the common import-failure heading; callers
	 * ignore the returned HandlerResult.
	 */
	private static HandlerResult warn(DisplayContext context, ResKey msg) {
		HTMLFragment message =
			new InfoServiceItemMessageFragment(I18NConstants.LICENCE_IMPORT_FAILURE, Fragments.message(msg));

		return MessageBox.newBuilder(MessageBox.MessageType.ERROR)
			.message(message)
			.buttons(MessageBox.button(MessageBox.ButtonType.OK))
			.confirm(context.getWindowScope());
	}
}
