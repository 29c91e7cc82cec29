/*
 * Tests the install dialog, the delete box and the expiry banner by running their commands against
 * a display context and layout component, then reading the windows they open. Before each test the
 * stored licence is deleted and an "update" command that counts its runs is registered, so a test
 * can check whether a dialog called its configured update command. Windows are taken by position:
 * the dialog first, and an error box opened over it second. Buttons are taken by index, as their
 * labels show. The stored licence, signed test data and texts come from
 * ProfessionalLicenseToolTest's helpers.
 */
package com.cyrarix.license.professional.ui;

import static com.cyrarix.license.professional.ProfessionalLicenseToolTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.UpdateQueue;
import com.cyrarix.layout.WindowScope;
import com.cyrarix.layout.basic.CommandModel;
import com.cyrarix.layout.form.model.StringField;
import com.cyrarix.layout.form.model.VisibilityModel;
import com.cyrarix.license.professional.ExpirationState;
import com.cyrarix.license.professional.ProfessionalLicenseTool;
import com.cyrarix.license.server.LicenseServer;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Tests of the licence dialogs and the expiry banner in the stand-in host.
 */
public class LicenseUiTest {

	/**
	 * JUnit creates a new test instance for each test by default, so every test gets its own
	 * context, component and counter.
	 */
	private final DisplayContext _context = new DisplayContext();

	private final LayoutComponent _component = new LayoutComponent();

	/**
	 * Number of runs of the "update" command; it stays 0 while no dialog calls it.
	 */
	private int _updates;

	@BeforeEach
	void setUp() {
		ProfessionalLicenseTool.deleteLicense();
		_component.addCommand("update", (context, component, model, arguments) -> {
			_updates++;
			return HandlerResult.DEFAULT_RESULT;
		});
	}

	@Test
	void installDialogRefusesWhatIsNoLicence() throws Exception {
		// The dialog shows Cancel and Install. Install is not executable while the input is empty.
		WindowScope.Window dialog = openInstallDialog();
		assertEquals(text(I18NConstants.UPLOAD_LICENSE_TITLE), dialog.title());
		assertEquals(List.of("CANCEL", text(I18NConstants.INSTALL_LICENSE)),
			dialog.buttons().stream().map(CommandModel::getLabel).toList());
		assertFalse(dialog.buttons().get(1).isExecutable());

		// A single space counts as empty. Thirty x's fail as a deserialization error. A
		// well-formed licence with a foreign signature fails with a reason that wraps the tool's
		// invalid-signature key.
		assertInstallFails(dialog, " ", I18NConstants.EMPTY_LICENCE_KEY);
		assertInstallFails(dialog, "x".repeat(30), I18NConstants.ERROR_DESERIALIZE_INPUT);
		assertInstallFails(dialog,
			ProfessionalLicenseTool.serialize(signedWithThrowawayKey(ProfessionalLicenseTool.SIGNING_ALGORITHM)),
			I18NConstants.ERROR_DESERIALIZED_INPUT_NOT_VALID__REASON
				.fill(com.cyrarix.license.professional.I18NConstants.ERROR_INVALID_LICENCE_SIGNATURE));

		// Cancel closes the dialog without storing anything or calling update.
		dialog.buttons().get(0).executeCommand(_context);
		assertTrue(_context.getWindowScope().getWindows().isEmpty());
		assertNull(storedLicence());
		assertEquals(0, _updates);
	}

	@Test
	void installDialogSendsShortKeysToTheLicenceServer() throws Exception {
		WindowScope.Window dialog = openInstallDialog();
		LicenseServer server = new LicenseServer();
		try {
			// With the server running, a short key is sent to it and refused, and the message
			// includes the server's rejection text.
			assertInstallFails(dialog, "ABC-123", I18NConstants.LICENSE_VALIDATION_ERROR__CODE
				.fill(text(com.cyrarix.license.professional.I18NConstants.ERROR_LICENCE_REJECTED_BY_SERVER)));
			assertEquals(1, server.getRequests().size());
		} finally {
			server.stop();
		}
		// After the server stops, the same input fails with an I/O error instead. The dialog stays
		// open between the attempts because assertInstallFails closes only the error box.
		assertInstallFails(dialog, "ABC-123", I18NConstants.IO_FAILURE_ACCESSING_LICENCE_SERVER);
	}

	@Test
	void deleteAsksAndThenDeletesAndUpdates() throws Exception {
		// Cancel leaves the stored licence in place. OK deletes it and runs update exactly once.
		storeLicence("stored");
		WindowScope.Window box = openDeleteBox("update");
		assertEquals("WARNING", box.title());
		assertEquals(text(com.cyrarix.util.monitor.I18NConstants.DELETE_LICENSE_INFO), box.message());
		assertEquals(List.of("OK", "CANCEL"), box.buttons().stream().map(CommandModel::getLabel).toList());
		box.buttons().get(1).executeCommand(_context);
		assertEquals("stored", storedLicence());

		openDeleteBox("update").buttons().get(0).executeCommand(_context);
		assertNull(storedLicence());
		assertEquals(1, _updates);

		storeLicence("stored");
		// With an empty update command, OK still deletes the licence but runs no update, so the
		// count stays at 1.
		openDeleteBox("").buttons().get(0).executeCommand(_context);
		assertNull(storedLicence());
		assertEquals(1, _updates);
		assertTrue(_context.getWindowScope().getWindows().isEmpty());
	}

	@Test
	void bannerShowsTheExpiryTextWhileAttached() throws Exception {
		// With nothing stored, the expiry state carries the demo message, so the banner starts
		// visible. It renders that text in a span whose id is c followed by digits; the dots are
		// escaped for the regex.
		ProfessionalLicenseTool.updateExpiration();
		LicenceExpireView view = (LicenceExpireView) new LicenceExpireViewConfiguration(null, null).createView(_component);
		assertTrue(view.isVisible());
		TagWriter out = new TagWriter();
		view.write(_context, out);
		assertTrue(out.toString().matches("<div class=\"licenseContent\"><span id=\"c\\d+\">"
			+ text(com.cyrarix.license.professional.I18NConstants.DEMO_LICENCE).replace(".", "\\.") + "</span></div>"),
			out.toString());

		// Records each change of visibility, to check that one event fires per change.
		List<Boolean> visibility = new ArrayList<>();
		view.addListener(VisibilityModel.VISIBLE_PROPERTY, (sender, oldVisible, newVisible) -> visibility.add(newVisible));
		UpdateQueue updates = new UpdateQueue();
		// With VALID put in by hand, validation and revalidation hide the banner, fire one false
		// event and queue one update with an empty span.
		setExpirationState(ExpirationState.VALID);
		_component.validateModel(_context);
		view.revalidate(_context, updates);
		assertFalse(view.isVisible());
		assertEquals(List.of(false), visibility);
		assertEquals(1, updates.size());
		assertTrue(updates.get(0).endsWith("\"></span></div>"), updates.get(0));

		// After detach, validation does not show the banner even though the demo state is back.
		// Once it is written again, the next validation shows it and fires true.
		ProfessionalLicenseTool.updateExpiration();
		view.detach();
		_component.validateModel(_context);
		assertFalse(view.isVisible());
		view.write(_context, new TagWriter());
		_component.validateModel(_context);
		assertTrue(view.isVisible());
		assertEquals(List.of(false, true), visibility);
	}

	/**
	 * Runs the open command with the "update" update command, no model and no arguments; the
	 * dialog must then be the only window.
	 */
	private WindowScope.Window openInstallDialog() throws Exception {
		new LicenseInputDialog.OpenCommand(null, config(LicenseInputDialog.OpenCommand.Config.class, "update"))
			.handleCommand(_context, _component, null, Map.of());
		return onlyWindow();
	}

	private WindowScope.Window openDeleteBox(String updateCommand) throws Exception {
		CommandHandler delete = new LicenseDeleteDialog(null, config(LicenseDeleteDialog.Config.class, updateCommand));
		delete.handleCommand(_context, _component, null, Map.of());
		return onlyWindow();
	}

	/**
	 * Expects the given dialog to be the only open window. After a failed install, an error box
	 * sits over the dialog with the failure heading and the reason text. The input is cleared and
	 * Install is disabled again. Then the box's first button closes it.
	 */
	private void assertInstallFails(WindowScope.Window dialog, String input, ResKey reason) {
		dialog.form().getField("input").setValue(input);
		CommandModel install = dialog.buttons().get(1);
		assertTrue(install.isExecutable());
		install.executeCommand(_context);

		List<WindowScope.Window> windows = _context.getWindowScope().getWindows();
		assertEquals(2, windows.size());
		assertSame(dialog, windows.get(0));
		WindowScope.Window box = windows.get(1);
		assertEquals("ERROR", box.title());
		assertEquals("<h3>" + text(I18NConstants.LICENCE_IMPORT_FAILURE) + "</h3>" + text(reason), box.message());
		assertEquals("", ((StringField) dialog.form().getField("input")).getAsString());
		assertFalse(install.isExecutable());
		box.buttons().get(0).executeCommand(_context);
	}

	private WindowScope.Window onlyWindow() {
		List<WindowScope.Window> windows = _context.getWindowScope().getWindows();
		assertEquals(1, windows.size());
		return windows.get(0);
	}

	/**
	 * The command name goes into the JSON unescaped, so it must contain no quote or backslash. An
	 * empty name leaves OK with no update to run, as the delete test shows.
	 */
	private static <T> T config(Class<T> type, String updateCommand) throws Exception {
		return type.cast(TypedConfiguration.fromString(
			"{\"interface\":\"" + type.getName() + "\",\"updateCommand\":\"" + updateCommand + "\"}"));
	}
}
