package com.cyrarix.license.professional.ui;

import com.cyrarix.basic.CalledByReflection;
import com.cyrarix.basic.annotation.FrameworkInternal;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.basic.Command;
import com.cyrarix.layout.basic.CommandModel;
import com.cyrarix.layout.messagebox.MessageBox;
import com.cyrarix.license.professional.ProfessionalLicenseTool;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.Resources;

import java.util.Map;

/**
 * Dialog asking the user whether to delete the license entry in the knowledge base and to apply
 * the given command once the license has been deleted.
 * 
 */
@FrameworkInternal
public class LicenseDeleteDialog extends AbstractCommandHandler {

	/**
	 * Typed configuration interface definition for {@link LicenseDeleteDialog}.
	 */
	public interface Config extends AbstractCommandHandler.Config {
		/** Configuration name for the property {@link #getUpdateCommand()}. */
		String UPDATE_COMMAND_NAME = "updateCommand";

		/**
		 * Name of the command to execute once the license entry has been deleted.
		 */
		@Name(UPDATE_COMMAND_NAME)
		String getUpdateCommand();
	}

	/**
	 * An empty name means no follow-up command. The configured value must not be null, since
	 * isEmpty is called on it.
	 */
	private final String _updateCommandName;

	/**
	 * Creates new {@link LicenseDeleteDialog}.
	 */
	@CalledByReflection
	public LicenseDeleteDialog(InstantiationContext context, Config config) {
		super(context, config);
		_updateCommandName = config.getUpdateCommand();
	}

	@Override
	public HandlerResult handleCommand(DisplayContext context, final LayoutComponent aComponent, final Object model, final Map<String, Object> someArguments) {
		final CommandHandler updateCommand;
		if (!_updateCommandName.isEmpty()) {
			updateCommand = aComponent.getCommandById(_updateCommandName);
		} else {
			updateCommand = null;
		}
		// Nothing is deleted until OK is pressed. The Cancel button has no command attached.
		return MessageBox.confirm(context.getWindowScope(),
			MessageBox.MessageType.WARNING,
			Resources.getInstance().getString(com.cyrarix.util.monitor.I18NConstants.DELETE_LICENSE_INFO),
			new CommandModel[] { MessageBox.button(MessageBox.ButtonType.OK, new Command() {
					@Override
					public HandlerResult executeCommand(DisplayContext context) {
						HandlerResult result = HandlerResult.DEFAULT_RESULT;
						// deleteLicense runs on every OK, even without a follow-up command. The
						// follow-up runs only if deletion reports success; otherwise
						// DEFAULT_RESULT is returned.
						if (ProfessionalLicenseTool.deleteLicense() && updateCommand != null) {
							// The follow-up reuses the component, model and arguments of the
							// original invocation.
							result = updateCommand.handleCommand(context, aComponent, model, someArguments);
						}
						return result;
					}
				}),
				MessageBox.button(MessageBox.ButtonType.CANCEL)
			});
	}
}
