/*
 * Manages the professional-edition license. A signed license is stored in a database property as a
 * Base64-serialized SignedObject. Each read verifies it against an embedded RSA public key. If the
 * license is missing, fails verification or allows fewer cluster nodes than are active, a demo
 * license is used instead. Outside testing, startup schedules a daily job that asks the license
 * server over HTTPS for a fresh license once fewer than 29 days of validity remain. Each renewal
 * ends in updateExpiration, which caches a VALID, EXPIRES_SOON or EXPIRED state in the current
 * sub-session for getExpirationState.
 */
package com.cyrarix.license.professional;

import com.cyrarix.base.accesscontrol.SessionService;
import com.cyrarix.base.cluster.ClusterManager;
import com.cyrarix.basic.ArrayUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.SubSessionContext;
import com.cyrarix.basic.annotation.FrameworkInternal;
import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.db.schema.properties.DBProperties;
import com.cyrarix.basic.sched.SchedulerService;
import com.cyrarix.basic.sql.ConnectionPoolRegistry;
import com.cyrarix.basic.thread.ThreadContextManager;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.util.SystemContextRunnable;
import com.cyrarix.knowledge.wrap.person.PersonManager;
import com.cyrarix.knowledge.wrap.person.TLPersonManager;
import com.cyrarix.mig.html.ContainerDetector;
import com.cyrarix.util.check.LicenseObject;
import com.cyrarix.util.license.InvalidLicenceException;
import com.cyrarix.util.license.LicenseTool;
import com.cyrarix.util.license.TLLicense;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignedObject;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

/**
 * {@link LicenseTool} for the professional edition.
 */
@FrameworkInternal
public class ProfessionalLicenseTool extends LicenseTool {

	/**
	 * Time unit of the license update cycle.
	 */
	public static final TimeUnit LICENSE_TIME_UNIT = TimeUnit.DAYS;

	/**
	 * Token validity.
	 */
	public static final int TOKEN_VALIDITY = 30;

	/**
	 * Interval in which a new license is requested.
	 */
	public static final int LICENSE_UPDATE_CYCLE = 1;

	/**
	 * Name of the offline license file.
	 */
	public static final String OFFLINE_LICENSE_NAME = "offline.license";

	/**
	 * Algorithm used for the license.
	 */
	public static final String LICENSE_ALGORITHM = "RSA";


	/**
	 * Algorithm used for signing.
	 */
	public static final String SIGNING_ALGORITHM = "SHA1WithRSA";

	/**
	 * Database property key for the serialized license string. getSignedObject reads it, and
	 * setLicense, deleteLicense and update write it.
	 */
	private static final String LICENSE_DB_PROPERTY = "g7LuJ9gecMpATqA7dEBZzAX6";

	/**
	 * Key of the cached ExpirationState in a SubSessionContext. publishExpirationState writes it
	 * and getExpirationState reads it.
	 */
	private static final TypedAnnotatable.Property<ExpirationState> EXPIRATION_STATE = TypedAnnotatable
		.property(ExpirationState.class, "expirationState");

	/**
	 * Target of requestLicense. A system property, read once when the class loads, can replace the
	 * built-in default.
	 */
	private static final String LICENSE_SERVER_URL = System.getProperty("cyrarix.license.server.url", "https://keys.vendor.example/api/key/");

	/**
	 * Base64 X.509 encoding of the RSA public key that generatePubKey builds and licenseState uses
	 * to verify every signed license.
	 */
	private static final String PUBLIC_KEY = "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAhMxDt0jng6ds9OM5iFndO4g6tThupwpl36xnsvjKuNW5J5/8OhoJOo55diI6wQGKx1A3eMjmNjAyxpE/fKIW40gcmMCAyG3ogvLVysWZ4054jLKafkOPwvEwxWrn4r4fxq9kfmMHLDnq4S0AqEg38rEKPw3jZd4pLqjV/ONgIwvAVkauzjY4L1WN8745EQWr9wZ0osEcs+3NEUdqi51ppnIAYcuAXUuh1UjtrePFyxopWS8Pfzw2pk2T8dYVpDWMRg+VH+uc9Bm4iKwVwDGS5Rp9GgOKCvQizi5pvLfE0P0iLN1K8qcWwTcjvGsve2YnMQ/h2XglSpNxgJL9w0SYJjwGVfq/GX1+L+JnJEA8NqpXaI7U45HzkTSvy+JjSI+cqNuCJtWHiq/RjIK+a1C+NEc/RFUAYpkJIISgAXECKFDqkRckyAeNRm+3gXv/n/IvSTtN/EZEpEigYQlHYWgdY/AVjSE/Ly6jBKcRkq57WFl37WLiZk6lWghV08szwBIDIwrBuh6ST+EJSoKXo/HsuUoNrEeEaForByOvbP9FYmeYzFfFv4lzlFGKy8WNrfRn9+97DJhO1Xn4c5H+H8Eax+b7+p2XBu/4NIXcoJBXUTLgEX9MqfH790NHOvShD2xFcoxkinKzDSq2tZzhCgDdOnalrQVIetCEdq/40sCAXnUCAwEAAQ==";

	/**
	 * Name of the license log category.
	 */
	public static final String LICENSE_LOG_NAME = "License check";

	/**
	 * Body of the daily job. A license without a validity date, such as the demo license, is never
	 * renewed here. Request failures are only logged at info level, and the expiration state is
	 * refreshed in every case.
	 */
	private void schedule() {

		LicenseObject licenseObject = getLicense();
		Date validity = licenseObject.getValidity();
		if (validity == null) {
			return;
		}
		long timeDiff = DateUtil.difference(new Date(), validity);
		// TimeUnit.convert truncates, so partial days are dropped; for example, 28.5 days becomes
		// 28, which is below 29 and triggers update.
		long dayDiff = LICENSE_TIME_UNIT.convert(timeDiff, TimeUnit.MILLISECONDS);

		try {
			if (dayDiff < 29) {
				update();
			}
		} catch (InvalidLicenceException | IOException ex) {
			logLicenseInfo(ex.getMessage());
		} finally {
			updateExpiration();
		}
	}

	/**
	 * Tries to renew the stored license from the server. A received license is checked and stored
	 * through setLicense. Without a response, the result is true only if a stored license exists
	 * and has not expired. The finally block refreshes the expiration state whether the method
	 * returns or throws.
	 */
	private boolean update() throws InvalidLicenceException, IOException {
		try {
			LicenseObject dbLicense = getLicense();
			SignedObject response = null;
			if (dbLicense != null) {
				try {
					// Only timeouts and unknown hosts are handled here. Other IOExceptions and
					// InvalidLicenceException propagate to the caller.
					response = requestLicense(dbLicense);
				} catch (SocketTimeoutException | UnknownHostException ex) {
					// An offline license survives an unreachable server. An online license is
					// dropped only if it is also no longer valid.
					if (dbLicense.isOffline()) {
						// offline licenses are kept
					} else {
						if (checkExpired(dbLicense) != com.cyrarix.util.license.I18NConstants.LICENCE_VALID) {
							// server not reachable and license expired: remove it from the database
							DBProperties dbProperties =
								new DBProperties(ConnectionPoolRegistry.getDefaultConnectionPool());
							// Writing null removes the stored license, so getLicense returns the
							// demo license from then on.
							dbProperties.setProperty(LICENSE_DB_PROPERTY, null);
						}
					}
				}
			}
			if (response != null) {
				return setLicense(response);
			}

			if (dbLicense == null
				|| checkExpired(dbLicense) != com.cyrarix.util.license.I18NConstants.LICENCE_VALID) {
				return false;
			}

			return true;
		} finally {
			updateExpiration();
		}
	}

	/**
	 * Requests a license by sending a REST call to the license server.
	 * 
	 * @param request
	 *        License object containing the desired values for the new license.
	 * @return Signed object containing the requested license or <code>null</code> if the request
	 *         is an offline license and could not be sent.
	 * @throws InvalidLicenceException
	 *         If the client does not accept the received license.
	 */
	public static SignedObject requestLicense(LicenseObject request) throws InvalidLicenceException, IOException {
		URL url = new URL(LICENSE_SERVER_URL);
		// The cast requires the configured URL to open an HTTPS connection; any other connection
		// type fails with ClassCastException.
		HttpsURLConnection xhr = (HttpsURLConnection) url.openConnection();
		xhr.setRequestMethod("POST");
		xhr.setRequestProperty("Content-type", "application/json");
		xhr.setRequestProperty("Accept", "application/json");
		xhr.setDoInput(true);
		xhr.setDoOutput(true);

		try (OutputStream os = xhr.getOutputStream()) {
			// The request body is the license object's toString form, encoded as UTF-8 and sent
			// with a JSON content type.
			byte[] input = request.toString().getBytes("utf-8");
			os.write(input, 0, input.length);
		} catch (IOException ex) {
			// For an offline license, a send failure is not an error; null tells the caller that
			// no new license exists.
			if (request.isOffline()) {
				// offline
				return null;
			}
			throw ex;
		}
		// Any status other than 200, including other 2xx codes, counts as rejection by the server.
		if (xhr.getResponseCode() != 200) {
			// server returned different response code
			throw new InvalidLicenceException(I18NConstants.ERROR_LICENCE_REJECTED_BY_SERVER);
		}
		// The response must carry a Host header field with the expected server name; otherwise it
		// is refused with an IOException.
		if (!"keys.vendor.example".equals(xhr.getHeaderField("Host"))) {
			throw new IOException("Failed : HTTP error code : 406");
		}
		SignedObject signedLicense;
		try (InputStream in = xhr.getInputStream()) {
			try {
				// The body is read as Base64 text. Malformed or filtered content is reported as an
				// invalid license from the server.
				signedLicense = deserialize(in);
			} catch (InvalidSignedObject ex) {
				throw new InvalidLicenceException(I18NConstants.INVALID_SIGNED_OBJECT_FROM_SERVER);
			}
		}
		xhr.disconnect();

		// The signature and content are verified before returning, so a caller only receives a
		// license that licenseState accepts.
		checkLicenseValidity(signedLicense);

		return signedLicense;

	}

	/**
	 * Reads and verifies the stored license on every call, without caching. It is returned only if
	 * its state is LICENCE_VALID and the active cluster nodes fit its cluster size. In every other
	 * case, including an absent property or unreadable data, a new demo license is returned
	 * instead of null.
	 */
	@Override
	public LicenseObject getLicense() {
		try {
			SignedObject signedObject = getSignedObject();
			if (signedObject != null) {
				if (licenseState(signedObject) == com.cyrarix.util.license.I18NConstants.LICENCE_VALID) {
					LicenseObject result = parseLicence(signedObject);
					if (!clusterSizeExceeded(result)) {
						return result;
					}
				}
			}
		} catch (InvalidSignedObject ex) {
			logLicenseError("Invalid licence in database: " + ex.getMessage());
		}
		return getDemoLicense();
	}

	/**
	 * Compares living full and restricted persons against the license limits; exceeding either
	 * limit suffices. For example, 6 full users against a limit of 5 gives true even if the
	 * restricted users fit.
	 */
	@Override
	public boolean usersExceeded(TLLicense license) {
		TLPersonManager personManager = (TLPersonManager) PersonManager.getManager();
		int fullUsers = personManager.getAllAliveFullPersons().size();
		int restricedUsers = personManager.getAllAliveRestrictedPersons().size();
		return fullUsers > license.getUsers() || restricedUsers > license.getRestrictedUsers();
	}

	/**
	 * If includeFeature passes, several sessions per user are allowed. Otherwise a static boolean
	 * field of SessionService, read by reflection, decides, and true there lifts the limit. Any
	 * reflection failure, including a missing field, falls back to one session per user.
	 */
	@Override
	public boolean limitToOneSession(TLLicense license) {
		try {
			if (includeFeature("tl.feature.multipleSessionsPerUser")) {
				return false;
			} else {
				Field field = SessionService.class.getDeclaredField("__");
				field.setAccessible(true);
				boolean isTest = field.getBoolean(null);
				return !isTest;
			}
		} catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException ex) {
			return true;
		}
	}

	@Override
	public boolean includeFeature(String featureName) {
		// The feature name is not consulted. Any license from the singleton with a non-empty key
		// includes every feature, and the demo license, whose key is empty, includes none.
		return !StringServices.isEmpty(LicenseTool.getInstance().getLicense().getLicenseKey());
	}

	/**
	 * Checks only one of the two limits, chosen by the flag: restricted persons against the
	 * restricted limit, or full persons against the user limit.
	 */
	private boolean usersExceeded(TLLicense license, boolean restrictedUser) {
		TLPersonManager system = (TLPersonManager) PersonManager.getManager();
		boolean exceeded;
		if (restrictedUser) {
			int systemRestricedUsers = system.getAllAliveRestrictedPersons().size();
			exceeded = systemRestricedUsers > license.getRestrictedUsers();
		} else {
			int systemFullUsers = system.getAllAliveFullPersons().size();
			exceeded = systemFullUsers > license.getUsers();
		}
		return exceeded;
	}

	/** Log an error to the "License check" log. */
	public static void logLicenseError(String message) {
		Logger.error(message, LICENSE_LOG_NAME);
	}

	/** Log a warning to the "License check" log file, without stack trace. */
	public static void logLicenseWarn(String message, String... caller) {
		// The first optional caller argument replaces the log category, and further ones are
		// ignored. The RuntimeException carries the message with an empty stack trace, so the
		// entry shows no trace.
		String newCaller;
		if (ArrayUtil.isEmpty(caller)) {
			newCaller = LICENSE_LOG_NAME;
		} else {
			newCaller = caller[0];
		}
		RuntimeException exception = new RuntimeException(message);
		exception.setStackTrace(new StackTraceElement[0]);
		Logger.warn(message, exception, newCaller);
	}

	/** Log an Info to the "License check" log file, without stack trace. */
	public static void logLicenseInfo(String message, String... caller) {
		// The category rule matches the varargs logLicenseWarn: the first caller argument, if
		// given, names the log category.
		String newCaller;
		if (ArrayUtil.isEmpty(caller)) {
			newCaller = LICENSE_LOG_NAME;
		} else {
			newCaller = caller[0];
		}
		RuntimeException exception = new RuntimeException(message);
		exception.setStackTrace(new StackTraceElement[0]);
		Logger.info(message, exception, newCaller);
	}

	/**
	 * Log a debug message to the "License check" log file, with the stack traces of the exception
	 * and all its causes and suppressed exceptions cleared.
	 */
	public static void logLicenseWarn(String message, Throwable ex) {
		// ex may be null, in which case only the message is passed on.
		if (ex != null) {
			clearStack(ex);
		}
		Logger.debug(message, ex, LICENSE_LOG_NAME);
	}

	/**
	 * Recursively empties the stack traces of the throwable, its cause chain and all of its
	 * suppressed throwables.
	 */
	private static void clearStack(Throwable ex) {
		ex.setStackTrace(new StackTraceElement[0]);
		if (ex.getCause() != null) {
			clearStack(ex.getCause());
		}
		for (Throwable suppressed : ex.getSuppressed()) {
			clearStack(suppressed);
		}
	}

	/**
	 * {@link LicenseObject} for the delivered demo.
	 * 
	 * @return demoLicense.
	 */
	public static LicenseObject getDemoLicense() {
		// The empty license key marks this license as demo for checkLicenseState and
		// includeFeature. Because both dates are null, schedule never renews it and checkExpired
		// reports it as valid.
		LicenseObject newConfigItem = TypedConfiguration.newConfigItem(LicenseObject.class);
		newConfigItem.setUsers(demoUsers());
		newConfigItem.setClusterSize(1);
		newConfigItem.setExpireDate(null);
		newConfigItem.setValidity(null);
		newConfigItem.setLicenseKey("");
		return newConfigItem;
	}

	/**
	 * Reads a static int field of LicenseTool by reflection. If the field is missing or
	 * inaccessible, the demo allows 5 users.
	 */
	private static int demoUsers() {
		try {
			Field field = LicenseTool.class.getDeclaredField("__");
			field.setAccessible(true);
			return field.getInt(null);
		} catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException ex) {
			return 5;
		}
	}

	/**
	 * Returns null when no license is stored. A stored value that is not a Base64 SignedObject
	 * raises InvalidSignedObject. A new DBProperties on the default pool is created for each
	 * access.
	 */
	private static SignedObject getSignedObject() throws InvalidSignedObject {
		try {
			DBProperties dbProperties = new DBProperties(ConnectionPoolRegistry.getDefaultConnectionPool());
			String tmpObject = dbProperties.getProperty(LICENSE_DB_PROPERTY);
			if (tmpObject == null) {
				return null;
			}
			return deserialize(tmpObject);
		} catch (ClassCastException ex) {
			// Should never be reached
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Removes the current license.
	 * 
	 * @return If the deletion was successful.
	 */
	public static boolean deleteLicense() {
		// Clears the property; the result is whatever DBProperties.setProperty reports.
		DBProperties dbProperties = new DBProperties(ConnectionPoolRegistry.getDefaultConnectionPool());
		return dbProperties.setProperty(LICENSE_DB_PROPERTY, null);
	}

	/**
	 * Sets the given {@link SignedObject} as new license, if it is valid.
	 * 
	 * @param signedLicense
	 *        The signed license object holding the new license to set.
	 * @return Whether the license was successfully set.
	 * @throws InvalidLicenceException
	 *         If the given license is not valid.
	 */
	public static boolean setLicense(SignedObject signedLicense) throws InvalidLicenceException, IllegalArgumentException {
		// Verification comes before any write, so an invalid license throws and leaves the stored
		// one untouched. An empty serialization returns false without writing.
		checkLicenseValidity(signedLicense);
		String serialize = serialize(signedLicense);
		if (StringServices.isEmpty(serialize)) {
			return false;
		}
		DBProperties dbProperties = new DBProperties(ConnectionPoolRegistry.getDefaultConnectionPool());
		dbProperties.setProperty(LICENSE_DB_PROPERTY, serialize);
		return true;
	}

	/**
	 * Serializes the given object to a String.
	 * 
	 * @param signedLicense
	 *        Object to be serialized.
	 * @return Serialized object as base64 String.
	 */
	public static String serialize(SignedObject signedLicense) {
		// Java serialization, Base64-encoded, is the string format stored in the database property
		// and read back by deserialize(String).
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ObjectOutputStream objectOutputStream = new ObjectOutputStream(out)) {
			objectOutputStream.writeObject(signedLicense);
		} catch (IOException ex) {
			// Can not be reached, the output stream does not throw any IOExceptions
			logLicenseError(ex.getMessage());
		}
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	/**
	 * Turns any state other than LICENCE_VALID into an InvalidLicenceException carrying that state
	 * key.
	 */
	private static void checkLicenseValidity(SignedObject signedLicense) throws InvalidLicenceException {
		ResKey state = licenseState(signedLicense);

		if (state != com.cyrarix.util.license.I18NConstants.LICENCE_VALID) {
			throw new InvalidLicenceException(state);
		}
	}

	private static SignedObject deserialize(InputStream object) throws InvalidSignedObject, IOException {
		// Lines are joined without separators, so a Base64 body split across several lines decodes
		// as one string.
		BufferedReader reader = new BufferedReader(new InputStreamReader(object));
		StringBuilder stringBuilder = new StringBuilder();
		String inputLine;
		while ((inputLine = reader.readLine()) != null) {
			stringBuilder.append(inputLine);
		}
		return deserialize(stringBuilder.toString());
	}

	/**
	 * Deserializes the given base64 string to a {@link SignedObject}.
	 * 
	 * @param object
	 *        The base64 string containing the signed object.
	 * @return The deserialized object.
	 * @throws InvalidSignedObject
	 *         If the input does not contain a valid {@link SignedObject}.
	 */
	public static SignedObject deserialize(String object) throws InvalidSignedObject {
		byte[] tmpObject;
		try {
			// The basic Base64 decoder rejects any character outside its alphabet, which is
			// reported as a non-Base64 license string.
			tmpObject = Base64.getDecoder().decode(object);
		} catch (IllegalArgumentException ex) {
			throw new InvalidSignedObject(I18NConstants.LICENCE_STRING_NOT_BASE64);
		}

		SignedObject signedLicense;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(tmpObject))) {
			// The filter lets only SignedObject, byte arrays and String through and rejects every
			// other class before its instance is built.
			in.setObjectInputFilter(ProfessionalLicenseTool::signedObjectFilter);
			// A rejection by the filter surfaces as an IOException, which the catch below reports
			// as an invalid serialized object.
			signedLicense = (SignedObject) in.readObject();
		} catch (ClassNotFoundException | IOException | ClassCastException ex) {
			logLicenseWarn("Deserialization of input failed.", ex);
			throw new InvalidSignedObject(I18NConstants.INVALID_SERIALIZED_OBJECT);
		}
		// A stream holding a null reference reads as null without error, hence this explicit
		// check.
		if (signedLicense == null) {
			throw new InvalidSignedObject(I18NConstants.NULL_SIGNED_OBJECT);
		}
		return signedLicense;
	}

	/**
	 * Calls that carry no class, such as reference or depth checks, are left undecided; any class
	 * outside the three allowed ones is rejected.
	 */
	private static ObjectInputFilter.Status signedObjectFilter(ObjectInputFilter.FilterInfo info) {
		Class<?> serialClass = info.serialClass();
		if (serialClass == null) {
			return ObjectInputFilter.Status.UNDECIDED;
		}
		if (serialClass == SignedObject.class || serialClass == byte[].class || serialClass == String.class) {
			return ObjectInputFilter.Status.ALLOWED;
		}
		return ObjectInputFilter.Status.REJECTED;
	}

	/**
	 * Returns false only if the allowed cluster size is at least the number of active nodes; for
	 * example, a license for 1 node with 2 active nodes is exceeded. A database error is logged
	 * and counts as exceeded, so getLicense falls back to the demo license.
	 */
	private static boolean clusterSizeExceeded(LicenseObject licenseObject) {
		ClusterManager clusterManagerInstance = ClusterManager.getInstance();
		try {
			int size = clusterManagerInstance.getActiveNodes().size();
			if (licenseObject.getClusterSize() >= size) {
				/* currentNumberOfActiveNodes <= allowedNumberOfActiveNodes */
				return false;
			}
		} catch (SQLException ex) {
			logLicenseError("Database error");
		}
		return true;
	}

	/**
	 * Checks if the given {@link SignedObject} is valid and returns its state.
	 * <ul>
	 * <li>Verify its signature.
	 * <li>Verify its {@link LicenseObject}.
	 * </ul>
	 * 
	 * @param signedObject
	 *        The {@link SignedObject} holding the {@linkplain LicenseObject control data}
	 * @return The state of the license.
	 */
	public static ResKey licenseState(SignedObject signedObject) {

		Signature signature;
		try {
			signature = Signature.getInstance(SIGNING_ALGORITHM);
		} catch (NoSuchAlgorithmException ex) {
			logLicenseError("Signature algorithm not found: " + ex.getMessage());
			return I18NConstants.ERROR_NO_SUCH_ALGORITHM__ALGORITHM.fill(SIGNING_ALGORITHM);
		}

		// The SignedObject must name the same algorithm the Signature instance reports, so a
		// license signed another way is rejected before verification.
		String signingAlgorithm = signature.getAlgorithm();
		if (!signingAlgorithm.equals(signedObject.getAlgorithm())) {
			return I18NConstants.ERROR_UNEXPECTED_SIGNING_ALGORITHM__ALGORITHM.fill(signedObject.getAlgorithm());
		}

		try {
			if (!signedObject.verify(generatePubKey(), signature)) {
				return I18NConstants.ERROR_INVALID_LICENCE_SIGNATURE;
			}
		} catch (SignatureException ex) {
			logLicenseError("Signature verification failure:" + ex.getMessage());
			return I18NConstants.ERROR_SIGNATURE_VERIFICATION_FAILURE;
		} catch (InvalidKeyException ex) {
			logLicenseError("Invalid verification key:" + ex.getMessage());
			return I18NConstants.ERROR_INVALID_VERIFICATION_KEY;
		}

		ConfigurationItem config;
		try {
			// The signed content is the string form of a typed configuration. It must parse to a
			// LicenseObject, which then goes through the overload's content checks.
			config = TypedConfiguration.fromString(signedObject.getObject().toString());
		} catch (ConfigurationException | ClassNotFoundException | IOException ex) {
			return I18NConstants.ERROR_LICENCE_NOT_CONFIGURATION;
		}

		if (!(config instanceof LicenseObject)) {
			return I18NConstants.ERROR_LICENCE_NOT_LICENSE_OBJECT;
		}

		LicenseObject licenseObject = (LicenseObject) config;

		return licenseState(licenseObject);
	}

	/**
	 * Parses the given {@link SignedObject} as {@link LicenseObject}.
	 * 
	 * @param signedLicense
	 *        The signed license.
	 * 
	 * @return The parsed license object.
	 */
	public static LicenseObject parseLicence(SignedObject signedLicense) {
		try {
			// This does not verify the signature, and it wraps any parse failure in a
			// RuntimeException, so callers verify first, as getLicense does.
			return (LicenseObject) TypedConfiguration.fromString(signedLicense.getObject().toString());
		} catch (ConfigurationException | ClassNotFoundException | IOException | ClassCastException ex) {
			logLicenseError("Failure getting licence from signed object: " + ex.getMessage());
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Gets the product type to display in About Dialog.
	 * 
	 * @return ResKey for the product type.
	 * @deprecated Use {@link #getProductType()}
	 */
	@Deprecated
	protected final ResKey getProductType(TLLicense license) {
		return ResKey.text(getProductType());
	}

	/** Gets the product type to display in About Dialog. */
	protected final String getProductType() {
		return "TopLogic Professional";
	}

	@Override
	protected ResKey checkLicenseState(TLLicense license) {
		// An empty key marks the demo license, which gets its own state instead of the expiry
		// check. The cast below assumes every other license is a LicenseObject.
		if (license.getLicenseKey().isEmpty()) {
			// an empty license key means demo license
			return I18NConstants.STATE_DEMO_LICENSE;
		}
		return checkExpired((LicenseObject) license);
	}

	/**
	 * A license missing either date never expires here. Otherwise the earlier of the two dates
	 * counts up to the end of its day. For example, with validity on the 10th and expire date on
	 * the 20th, the license is valid through the end of the 10th and expired from the 11th.
	 */
	private static ResKey checkExpired(LicenseObject license) {
		Date validity = license.getValidity();
		Date expireDate = license.getExpireDate();
		if (validity == null || expireDate == null) {
			return com.cyrarix.util.license.I18NConstants.LICENCE_VALID;
		}
		Date min = (validity.compareTo(expireDate) < 0) ? validity : expireDate;
		if (DateUtil.adjustToDayEnd(min).before(new Date())) {
			return I18NConstants.LICENCE_EXPIRED;
		}
		return com.cyrarix.util.license.I18NConstants.LICENCE_VALID;
	}

	/**
	 * Updates the current state of the license.
	 */
	public static void updateExpiration() {
		// Recomputes the state and overwrites the cached value in the calling thread's sub-session
		// only.
		SubSessionContext subSession = ThreadContextManager.getSubSession();
		ExpirationState state = computeExpirationState();
		publishExpirationState(subSession, state);
	}

	/**
	 * The current {@link ExpirationState}.
	 * 
	 * @return The current calculated expiration state.
	 */
	public static ExpirationState getExpirationState() {
		// Computes the state on first access within a sub-session and then returns the cached
		// value until updateExpiration replaces it.
		SubSessionContext subSession = ThreadContextManager.getSubSession();

		ExpirationState expirationState = subSession.get(EXPIRATION_STATE);
		if (expirationState != null) {
			return expirationState;
		}

		publishExpirationState(subSession, computeExpirationState());

		return subSession.get(EXPIRATION_STATE);
	}

	private static ExpirationState computeExpirationState() {
		// If the license state is LICENCE_VALID, a validity date whose day end is at least 14 days
		// ahead gives VALID. Fewer days, or no validity date, give EXPIRES_SOON; for example,
		// validity ending 10 days from now gives EXPIRES_SOON. Any other license state gives
		// EXPIRED.
		TLLicense license = getInstance().getLicense();
		if (licenseState(license) == com.cyrarix.util.license.I18NConstants.LICENCE_VALID) {
			Date validity = license.getValidity();
			if (validity != null && !DateUtil.adjustToDayEnd(validity).before(DateUtil.addDays(new Date(), 14))) {
				return ExpirationState.VALID;
			} else {
				return ExpirationState.EXPIRES_SOON;
			}
		} else {
			return ExpirationState.EXPIRED;
		}
	}

	private static void publishExpirationState(SubSessionContext context, ExpirationState state) {
		context.set(EXPIRATION_STATE, state);
	}

	/**
	 * Rebuilds the RSA key from the embedded X.509 data on every call. On failure it logs a
	 * warning and returns null.
	 */
	private static PublicKey generatePubKey() {
		try {
			return KeyFactory.getInstance(LICENSE_ALGORITHM)
				.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
		} catch (InvalidKeySpecException | NoSuchAlgorithmException ex) {
			logLicenseWarn("The publicKey is empty or invalid");
		}
		return null;
	}

	@Override
	protected void startup() {
		// Scheduled only when the container module is active and not testing. The initial delay of
		// 0 runs the first check right away, then once per day.
		if (ContainerDetector.Module.INSTANCE.isActive() && !ContainerDetector.getInstance().isTesting()) {
			SchedulerService.getInstance().scheduleAtFixedRate(new SystemContextRunnable(this::schedule), 0,
				LICENSE_UPDATE_CYCLE, LICENSE_TIME_UNIT);
		}
	}

	@Override
	public void printHeader() {
		// Printed to standard output with blank lines before and after the banner.
		String text = "  _____           _                _                      \n" + " |_   _|__  _ __ | |    ___   __ _(_) ___                 \n"
			+ "   | |/ _ \\| '_ \\| |   / _ \\ / _` | |/ __|                \n"
			+ "   | | (_) | |_) | |__| (_) | (_| | | (__                 \n"
			+ "   |_|\\___/| .__/|_____\\___/ \\__, |_|\\___|                \n"
			+ "  ____     |_|     __        |___/  _                   _ \n"
			+ " |  _ \\ _ __ ___  / _| ___  ___ ___(_) ___  _ __   __ _| |\n"
			+ " | |_) | '__/ _ \\| |_ / _ \\/ __/ __| |/ _ \\| '_ \\ / _` | |\n"
			+ " |  __/| | | (_) |  _|  __/\\__ \\__ \\ | (_) | | | | (_| | |\n"
			+ " |_|   |_|  \\___/|_|  \\___||___/___/_|\\___/|_| |_|\\__,_|_|\n"
			+ "                                                          ";
		System.out.println();
		System.out.println(text);
		System.out.println();
	}
}
