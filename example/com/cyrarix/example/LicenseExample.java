/*
 * Runs one licence action from the command line and prints what it finds. main starts the
 * container module, adds the requested number of full and restricted persons to the person
 * manager, builds the expiry banner and registers an "update" command on the shared component that
 * validates the model and prints the banner. It then opens the install dialog, types the second
 * argument and presses its second button; or opens the delete box and presses its first button;
 * or, for any other action, prints the licence, its state and expiry texts, the banner and the
 * host's answers. The static CONTEXT and COMPONENT are shared by all helpers, so windows opened by
 * one step are seen by the button presses and printWindows that follow. A LicenseServer runs for
 * the whole action, its received requests are printed last, and it is stopped in finally even when
 * the action throws.
 */
package com.cyrarix.example;

import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.knowledge.wrap.person.PersonManager;
import com.cyrarix.knowledge.wrap.person.TLPersonManager;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.WindowScope;
import com.cyrarix.layout.basic.AbstractControlBase;
import com.cyrarix.layout.basic.CommandModel;
import com.cyrarix.license.professional.LicenceExpiryModel;
import com.cyrarix.license.professional.ui.LicenceExpireViewConfiguration;
import com.cyrarix.license.professional.ui.LicenseDeleteDialog;
import com.cyrarix.license.professional.ui.LicenseInputDialog;
import com.cyrarix.license.server.LicenseServer;
import com.cyrarix.mig.html.ContainerDetector;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.Resources;
import com.cyrarix.util.check.LicenseObject;
import com.cyrarix.util.license.LicenseTool;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

/**
 * The host's part: starts the licence module in the stand-in framework and runs one action, given as
 * arguments: {@code status [full] [restricted]}, {@code install TEXT} or {@code delete}.
 */
public class LicenseExample {

	/**
	 * The window scope of this context collects every dialog the commands open; printWindows and
	 * the button presses read it by position.
	 */
	private static final DisplayContext CONTEXT = new DisplayContext();

	/**
	 * The config helper names "update" as the update command, which is the command main registers
	 * on this component.
	 */
	private static final LayoutComponent COMPONENT = new LayoutComponent();

	/**
	 * Runs the action given by the arguments, with the licence-server stand-in listening.
	 */
	public static void main(String[] args) throws Exception {
		// Created before anything else and stopped in the finally block, so it is stopped even
		// when an action throws.
		LicenseServer server = new LicenseServer();
		try {
			ContainerDetector.Module.INSTANCE.startUp();
			// With no arguments the action is "status".
			String action = argument(args, 0, "status");
			boolean status = action.equals("status");
			TLPersonManager persons = (TLPersonManager) PersonManager.getManager();
			// Only status reads the user counts from the arguments: "status 3 2" adds full3,
			// full2, full1 and then restricted2, restricted1. Other actions get one full person. A
			// count that is not a number throws NumberFormatException.
			for (int n = status ? Integer.parseInt(argument(args, 1, "1")) : 1; n > 0; n--) {
				persons.getAllAliveFullPersons().add("full" + n);
			}
			for (int n = status ? Integer.parseInt(argument(args, 2, "0")) : 0; n > 0; n--) {
				persons.getAllAliveRestrictedPersons().add("restricted" + n);
			}
			LicenseTool tool = LicenseTool.getInstance();
			tool.printHeader();

			// Built once, before the action, and rendered both by the update command and by the
			// status output.
			AbstractControlBase banner =
				(AbstractControlBase) new LicenceExpireViewConfiguration(null, null).createView(COMPONENT);
			// Runs when a dialog calls the update command from its config. It validates the
			// component's model before it renders the banner, as the banner test does before
			// checking visibility.
			COMPONENT.addCommand("update", (context, component, model, arguments) -> {
				component.validateModel(context);
				System.out.println("Update command ran; banner: " + html(banner));
				return HandlerResult.DEFAULT_RESULT;
			});
			switch (action) {
				case "install":
					// run opens the dialog on the fresh CONTEXT, so it is the only window and sits
					// at index 0.
					run(new LicenseInputDialog.OpenCommand(null, config(LicenseInputDialog.OpenCommand.Config.class)));
					WindowScope.Window dialog = CONTEXT.getWindowScope().getWindows().get(0);
					// A missing second argument types "", and an empty field leaves the install
					// button not executable.
					dialog.form().getField("input").setValue(argument(args, 1, ""));
					System.out.println("Executing Install with \"" + argument(args, 1, "") + "\"");
					// Button 0 is Cancel and button 1 is Install, the order LicenseUiTest checks.
					dialog.buttons().get(1).executeCommand(CONTEXT);
					printWindows();
					break;
				case "delete":
					run(new LicenseDeleteDialog(null, config(LicenseDeleteDialog.Config.class)));
					System.out.println("Executing OK");
					// In the delete box button 0 is OK and button 1 is Cancel.
					CONTEXT.getWindowScope().getWindows().get(0).buttons().get(0).executeCommand(CONTEXT);
					printWindows();
					break;
				default:
					// With nothing stored this is the demo licence: an empty key, 5 users, cluster
					// size 1, and no validity or expiry date.
					LicenseObject licence = (LicenseObject) tool.getLicense();
					System.out.println("Licence: key \"" + licence.getLicenseKey() + "\", users " + licence.getUsers()
						+ ", restricted users " + licence.getRestrictedUsers() + ", cluster size " + licence.getClusterSize()
						+ ", validity " + licence.getValidity() + ", expiry date " + licence.getExpireDate());
					// text prints "none" when licenseState gives null.
					System.out.println("State: " + text(LicenseTool.licenseState(licence)));
					System.out.println("Expiry: " + text(new LicenceExpiryModel().getMessage()));
					System.out.println("Banner: " + html(banner));
					System.out.println("Users exceeded: " + tool.usersExceeded(licence) + "; limited to one session: "
						+ tool.limitToOneSession(licence) + "; feature included: " + tool.includeFeature("example"));
			}
			System.out.println("Requests received by the licence server stand-in: " + server.getRequests());
		} finally {
			server.stop();
		}
	}

	/**
	 * Passes no model and no arguments, as the tests' open helpers do, then lists the windows the
	 * handler opened.
	 */
	private static void run(CommandHandler handler) {
		handler.handleCommand(CONTEXT, COMPONENT, null, Map.of());
		printWindows();
	}

	private static void printWindows() {
		System.out.println("Open: " + CONTEXT.getWindowScope().getWindows().size());
		for (WindowScope.Window window : CONTEXT.getWindowScope().getWindows()) {
			System.out.println("  [" + window.title() + "] " + window.message());
			for (CommandModel button : window.buttons()) {
				System.out.println("    button " + button.getLabel() + (button.isExecutable() ? "" : " (not executable)"));
			}
		}
	}

	/**
	 * The JSON names the requested interface and sets updateCommand to "update". The cast throws
	 * ClassCastException if the parsed item is not of that type.
	 */
	private static <T> T config(Class<T> type) throws Exception {
		return type.cast(TypedConfiguration.fromString("{\"interface\":\"" + type.getName() + "\",\"updateCommand\":\"update\"}"));
	}

	/**
	 * An IOException is rethrown unchecked, so callers, the update command lambda included, need
	 * not declare it.
	 */
	private static String html(AbstractControlBase view) {
		TagWriter out = new TagWriter();
		try {
			view.write(CONTEXT, out);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
		return out.toString();
	}

	private static String text(com.cyrarix.basic.util.ResKey key) {
		return key == null ? "none" : Resources.getInstance().getString(key);
	}

	/**
	 * An index past the end gives the default: argument({"install"}, 1, "") is "".
	 */
	private static String argument(String[] args, int index, String defaultValue) {
		return args.length > index ? args[index] : defaultValue;
	}
}
