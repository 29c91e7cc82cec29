/*
 * Tests ProfessionalLicenseTool through LicenseTool and its static methods. The cases are: the
 * demo licence when nothing is stored; refusing stored text that is not Base64, not a serialized
 * SignedObject, or not signed with the licence key; the server refusing a request; the demo
 * licence's user limits; and scheduling at startup. Each test starts with the licence deleted. The
 * public static helpers sign a licence with a generated key, read and write the stored licence
 * property, and put an expiration state into the thread's sub-session; LicenseUiTest imports them.
 * The property name and the sub-session key are read from the tool's private constants by
 * reflection.
 */
package com.cyrarix.license.professional;

import static org.junit.jupiter.api.Assertions.*;

import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.db.schema.properties.DBProperties;
import com.cyrarix.basic.exception.I18NException;
import com.cyrarix.basic.sched.SchedulerService;
import com.cyrarix.basic.sql.ConnectionPoolRegistry;
import com.cyrarix.basic.thread.ThreadContextManager;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.knowledge.wrap.person.PersonManager;
import com.cyrarix.license.server.LicenseServer;
import com.cyrarix.knowledge.wrap.person.TLPersonManager;
import com.cyrarix.mig.html.ContainerDetector;
import com.cyrarix.util.Resources;
import com.cyrarix.util.check.LicenseObject;
import com.cyrarix.util.license.InvalidLicenceException;
import com.cyrarix.util.license.LicenseTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignedObject;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Tests of {@link ProfessionalLicenseTool} as the host reaches it.
 */
public class ProfessionalLicenseToolTest {

	/**
	 * Generated on the first call and then reused across all tests in the class, because
	 * generating a 4096-bit key pair is slow.
	 */
	private static PrivateKey _throwawayKey;

	/**
	 * Deletes the stored licence before each test, so a licence one test stores cannot change the
	 * next.
	 */
	@BeforeEach
	void deleteStoredLicence() {
		ProfessionalLicenseTool.deleteLicense();
	}

	@Test
	void demoLicenceWithNothingStored() throws Exception {
		LicenseTool tool = LicenseTool.getInstance();
		assertInstanceOf(ProfessionalLicenseTool.class, tool);
		LicenseObject licence = (LicenseObject) tool.getLicense();
		// With nothing stored, the demo licence has an empty key, 5 users, cluster size 1 and no
		// dates, and its state is the demo state.
		assertEquals("", licence.getLicenseKey());
		assertEquals(5, licence.getUsers());
		assertEquals(1, licence.getClusterSize());
		assertNull(licence.getValidity());
		assertNull(licence.getExpireDate());
		assertSame(I18NConstants.STATE_DEMO_LICENSE, LicenseTool.licenseState(licence));

		// A state put in by hand is returned unchanged until updateExpiration recomputes it. For
		// the demo licence the result is the shared EXPIRED constant with the DEMO_LICENCE
		// message.
		ExpirationState kept = new ExpirationState(false, null);
		setExpirationState(kept);
		assertSame(kept, ProfessionalLicenseTool.getExpirationState());
		ProfessionalLicenseTool.updateExpiration();
		ExpirationState state = ProfessionalLicenseTool.getExpirationState();
		assertSame(ExpirationState.EXPIRED, state);
		assertTrue(state.isExpired());
		assertSame(I18NConstants.DEMO_LICENCE, state.getExpirationMessageKey());
	}

	@Test
	void storedDataThatIsNoValidLicenceGivesTheDemoLicence() throws Exception {
		// Well formed and signed with the expected algorithm, but with a foreign key, so only the
		// signature check can refuse it.
		String foreign = ProfessionalLicenseTool.serialize(signedWithThrowawayKey(ProfessionalLicenseTool.SIGNING_ALGORITHM));
		// Three kinds of bad stored text: not Base64, a serialized Date instead of a SignedObject,
		// and a foreign signature. Each must fall back to the demo licence's empty key. The stored
		// text serves as the assertion message.
		for (String stored : List.of("not Base64!", serialized(new Date()), foreign)) {
			storeLicence(stored);
			assertEquals("", LicenseTool.getInstance().getLicense().getLicenseKey(), stored);
		}
	}

	@Test
	void deserializeRefusesWhatIsNoSignedObject() throws Exception {
		// Each failure has its own message key. A serialized null gives NULL_SIGNED_OBJECT, not
		// INVALID_SERIALIZED_OBJECT.
		assertDeserializeFails(I18NConstants.LICENCE_STRING_NOT_BASE64, "not Base64!");
		assertDeserializeFails(I18NConstants.INVALID_SERIALIZED_OBJECT, serialized(new Date()));
		assertDeserializeFails(I18NConstants.NULL_SIGNED_OBJECT, serialized(null));

		SignedObject signed = signedWithThrowawayKey(ProfessionalLicenseTool.SIGNING_ALGORITHM);
		// Round trip: deserialize(serialize(x)) keeps the signed content and the signature bytes.
		SignedObject read = ProfessionalLicenseTool.deserialize(ProfessionalLicenseTool.serialize(signed));
		assertEquals(signed.getObject(), read.getObject());
		assertArrayEquals(signed.getSignature(), read.getSignature());
	}

	@Test
	void signedObjectsNotSignedWithTheLicenceKeyAreRefused() throws Exception {
		// A different signing algorithm is refused with a message naming it. The two are compared
		// as text because the expected key is built by fill.
		assertEquals(text(I18NConstants.ERROR_UNEXPECTED_SIGNING_ALGORITHM__ALGORITHM.fill("SHA256withRSA")),
			text(ProfessionalLicenseTool.licenseState(signedWithThrowawayKey("SHA256withRSA"))));
		SignedObject foreign = signedWithThrowawayKey(ProfessionalLicenseTool.SIGNING_ALGORITHM);
		// Expected algorithm but wrong key gives the invalid-signature state.
		assertSame(I18NConstants.ERROR_INVALID_LICENCE_SIGNATURE, ProfessionalLicenseTool.licenseState(foreign));

		// setLicense must throw for the foreign licence and leave the previously stored property
		// untouched.
		storeLicence("stored before");
		assertThrows(InvalidLicenceException.class, () -> ProfessionalLicenseTool.setLicense(foreign));
		assertEquals("stored before", storedLicence());

		// parseLicence does not refuse the foreign signature. It returns the fields set in
		// signedWithThrowawayKey, and the cluster size, which is never set there, reads as 1.
		LicenseObject licence = ProfessionalLicenseTool.parseLicence(foreign);
		assertEquals("KEY-1", licence.getLicenseKey());
		assertEquals(7, licence.getUsers());
		assertEquals(new Date(86_400_000L), licence.getValidity());
		assertTrue(licence.isOffline());
		assertEquals(1, licence.getClusterSize());
	}

	@Test
	void licenceRequestIsRefusedByTheServer() throws Exception {
		// The test expects the server to refuse the request with the rejected-by-server message
		// and to record exactly one request: the licence's toString text.
		LicenseServer server = new LicenseServer();
		try {
			LicenseObject request = ProfessionalLicenseTool.getDemoLicense();
			request.setLicenseKey("ABC-123");
			InvalidLicenceException ex =
				assertThrows(InvalidLicenceException.class, () -> ProfessionalLicenseTool.requestLicense(request));
			assertEquals(text(I18NConstants.ERROR_LICENCE_REJECTED_BY_SERVER), ex.getMessage());
			assertEquals(List.of(request.toString()), server.getRequests());
		} finally {
			server.stop();
		}
	}

	@Test
	void hostQuestionsForTheDemoLicence() {
		// The demo licence allows 5 full users, and restrictedUsers is set to 1 here. Five full
		// persons plus one restricted person are within the limit. A sixth full person, or a
		// second restricted person, exceeds it.
		LicenseTool tool = LicenseTool.getInstance();
		LicenseObject licence = ProfessionalLicenseTool.getDemoLicense();
		licence.setRestrictedUsers(1);
		TLPersonManager persons = (TLPersonManager) PersonManager.getManager();
		persons.getAllAliveFullPersons().addAll(List.of("p1", "p2", "p3", "p4", "p5"));
		persons.getAllAliveRestrictedPersons().add("r1");
		try {
			assertFalse(tool.usersExceeded(licence));
			persons.getAllAliveFullPersons().add("p6");
			assertTrue(tool.usersExceeded(licence));
			persons.getAllAliveFullPersons().remove("p6");
			persons.getAllAliveRestrictedPersons().add("r2");
			assertTrue(tool.usersExceeded(licence));
		} finally {
			// Clears the shared person lists even when an assertion fails, so later tests start
			// with no persons.
			persons.getAllAliveFullPersons().clear();
			persons.getAllAliveRestrictedPersons().clear();
		}
		// The demo licence limits each user to one session, and the multiple-sessions feature is
		// not included.
		assertTrue(tool.limitToOneSession(licence));
		assertFalse(tool.includeFeature("tl.feature.multipleSessionsPerUser"));
	}

	@Test
	void startupSchedulesTheDailyCheckOnlyInARunningContainerOutsideTests() throws Exception {
		SchedulerService scheduler = SchedulerService.getInstance();
		ProfessionalLicenseTool tool = new ProfessionalLicenseTool();
		ContainerDetector.Module.INSTANCE.startUp();
		// On this first call cyrarix.testing still has its test-run value, so startup schedules
		// nothing.
		tool.startup();
		assertEquals(0, scheduler.getTaskCount());

		LicenseServer server = new LicenseServer();
		System.setProperty("cyrarix.testing", "false");
		try {
			tool.startup();
			// Polls every 50 ms, 100 times at most, so it waits about 5 seconds for the first run
			// to complete.
			for (int wait = 0; scheduler.getCompletedTaskCount() == 0 && wait < 100; wait++) {
				Thread.sleep(50);
			}
		} finally {
			System.setProperty("cyrarix.testing", "true");
			server.stop();
		}
		// The first check, with the demo licence, sent no request to the server.
		assertEquals(List.of(), server.getRequests());
		// The first check has run and returned; the task waits for the next day.
		assertEquals(1, scheduler.getCompletedTaskCount());
		// The queued future is the next scheduled run. It is cancelled without interrupting and
		// purged from the queue, so it cannot run during later tests.
		Future<?> next = (Future<?>) scheduler.getQueue().peek();
		assertFalse(next.isDone());
		next.cancel(false);
		scheduler.purge();
	}

	/** A {@link SignedObject} of a licence text, signed with a throwaway key. */
	public static SignedObject signedWithThrowawayKey(String algorithm) throws Exception {
		// A fresh item has no stored values, so only the four properties set below are in its
		// text.
		LicenseObject licence = TypedConfiguration.newConfigItem(LicenseObject.class);
		licence.setLicenseKey("KEY-1");
		licence.setUsers(7);
		licence.setValidity(new Date(86_400_000L));
		licence.setOffline(true);
		if (_throwawayKey == null) {
			// As long as the licence key, so that the signature is checked, not its length.
			KeyPairGenerator keys = KeyPairGenerator.getInstance(ProfessionalLicenseTool.LICENSE_ALGORITHM);
			keys.initialize(4096);
			_throwawayKey = keys.generateKeyPair().getPrivate();
		}
		// The signed content is the licence's text form, a String, not the configuration item
		// itself.
		return new SignedObject(licence.toString(), _throwawayKey, Signature.getInstance(algorithm));
	}

	/** Stores the given text as the licence property. */
	public static void storeLicence(String value) throws ReflectiveOperationException {
		// Writes under the tool's own property name, read by reflection, so the tool sees this
		// value as its stored licence.
		properties().setProperty(licenceProperty(), value);
	}

	/** The stored licence property. */
	public static String storedLicence() throws ReflectiveOperationException {
		return properties().getProperty(licenceProperty());
	}

	/** The text of the given key. */
	public static String text(ResKey key) {
		return Resources.getInstance().getString(key);
	}

	/** Puts the given state into the current thread's sub-session, as {@link ProfessionalLicenseTool} keeps it. */
	@SuppressWarnings("unchecked")
	public static void setExpirationState(ExpirationState state) throws ReflectiveOperationException {
		// The key is the tool's private EXPIRATION_STATE property. The cast is unchecked because
		// reflection returns Object. Only the current thread's sub-session is changed.
		ThreadContextManager.getSubSession()
			.set((TypedAnnotatable.Property<ExpirationState>) privateConstant("EXPIRATION_STATE"), state);
	}

	private static void assertDeserializeFails(ResKey expected, String text) {
		// Requires the exception type InvalidSignedObject, and its message must equal the text of
		// the expected key.
		I18NException ex = assertThrows(InvalidSignedObject.class, () -> ProfessionalLicenseTool.deserialize(text));
		assertEquals(text(expected), ex.getMessage());
	}

	/**
	 * Java-serializes the object, null included, and Base64-encodes the bytes. This is the form
	 * deserialize reads, as the round trip in deserializeRefusesWhatIsNoSignedObject shows.
	 */
	private static String serialized(Object object) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ObjectOutputStream objects = new ObjectOutputStream(out)) {
			objects.writeObject(object);
		}
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	/**
	 * A new instance over the default connection pool on every call.
	 */
	private static DBProperties properties() {
		return new DBProperties(ConnectionPoolRegistry.getDefaultConnectionPool());
	}

	private static String licenceProperty() throws ReflectiveOperationException {
		return (String) privateConstant("LICENSE_DB_PROPERTY");
	}

	/**
	 * field.get(null) works only for static fields. A renamed field makes getDeclaredField throw
	 * NoSuchFieldException.
	 */
	private static Object privateConstant(String name) throws ReflectiveOperationException {
		Field field = ProfessionalLicenseTool.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}
}
