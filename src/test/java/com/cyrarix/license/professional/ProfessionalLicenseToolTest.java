package com.cyrarix.license.professional;

import static org.junit.jupiter.api.Assertions.*;

import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.thread.ThreadContextManager;
import com.cyrarix.util.check.LicenseObject;
import com.cyrarix.util.license.LicenseTool;

import java.lang.reflect.Field;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Tests of {@link ProfessionalLicenseTool} as the host reaches it.
 */
public class ProfessionalLicenseToolTest {

	@BeforeEach
	void deleteStoredLicence() {
		ProfessionalLicenseTool.deleteLicense();
	}

	@Test
	void demoLicenceWithNothingStored() throws Exception {
		LicenseTool tool = LicenseTool.getInstance();
		assertInstanceOf(ProfessionalLicenseTool.class, tool);
		LicenseObject licence = (LicenseObject) tool.getLicense();
		assertEquals("", licence.getLicenseKey());
		assertEquals(5, licence.getUsers());
		assertEquals(1, licence.getClusterSize());
		assertNull(licence.getValidity());
		assertNull(licence.getExpireDate());
		assertSame(I18NConstants.STATE_DEMO_LICENSE, LicenseTool.licenseState(licence));

		ExpirationState kept = new ExpirationState(false, null);
		setExpirationState(kept);
		assertSame(kept, ProfessionalLicenseTool.getExpirationState());
		ProfessionalLicenseTool.updateExpiration();
		ExpirationState state = ProfessionalLicenseTool.getExpirationState();
		assertSame(ExpirationState.EXPIRED, state);
		assertTrue(state.isExpired());
		assertSame(I18NConstants.DEMO_LICENCE, state.getExpirationMessageKey());
	}

	/** Puts the given state into the current thread's sub-session, as {@link ProfessionalLicenseTool} keeps it. */
	@SuppressWarnings("unchecked")
	public static void setExpirationState(ExpirationState state) throws ReflectiveOperationException {
		ThreadContextManager.getSubSession()
			.set((TypedAnnotatable.Property<ExpirationState>) privateConstant("EXPIRATION_STATE"), state);
	}

	static Object privateConstant(String name) throws ReflectiveOperationException {
		Field field = ProfessionalLicenseTool.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}
}
