/*
 * Tests UUID generation, mock ids, validation, the hyphenated form and the first letter chosen per
 * environment. Mock mode and two system properties are JVM-wide, so restore clears them after
 * every test and refreshes CodesEnvironment for the next one.
 */
package com.rendatra.codes.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rendatra.codes.platform.CodesEnvironment;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

public class UuidTest {

	private static final String ID = "I0123456789abcdef0123456789ABCDEF";

	@After
	public void restore() {
		UUIDGenerator.getInstance().setMockMode(false);
		System.clearProperty(CodesEnvironment.DEPLOYMENT_PROPERTY);
		System.clearProperty(CodesEnvironment.UUID_MUTATOR_PROPERTY);
		// Refreshed so CodesEnvironment re-reads the cleared properties.
		CodesEnvironment.refresh();
	}

	@Test
	public void generatesUniqueValidIds() {
		UUIDGenerator generator = UUIDGenerator.getInstance();
		Collection ids = generator.getUuidAsString(50);
		Set<Object> unique = new HashSet<Object>(ids);
		unique.add(generator.getUuidAsString());
		// 50 from the batch plus one single id must all differ, giving 51 in the set.
		assertEquals(51, unique.size());
		for (Object id : unique) {
			assertTrue(id.toString(), Uuid.isValid(id.toString()));
			// Each id must parse, and getData must return the same string.
			assertEquals(id, Uuid.getInstance(id.toString()).getData());
		}
	}

	@Test
	public void mocksIdsOnlyOnWorkstationsAndInDevelopment() {
		UUIDGenerator generator = UUIDGenerator.getInstance();
		generator.setMockUuid(ID);
		assertEquals(ID, generator.getUuidAsString());
		generator.setMockUuid(Arrays.asList("a", "b"));
		// A mocked list is returned as it stands, even though five ids were asked for.
		assertEquals(Arrays.asList("a", "b"), generator.getUuidAsString(5));
		// With the deployment set to prod, mocks are ignored: three real ids come back and the
		// mocked id does not.
		System.setProperty(CodesEnvironment.DEPLOYMENT_PROPERTY, "prod");
		CodesEnvironment.refresh();
		assertEquals(3, generator.getUuidAsString(3).size());
		assertFalse(ID.equals(generator.getUuidAsString()));
	}

	@Test
	public void convertsBetweenCodesAndWestlawForms() {
		Uuid uuid = Uuid.getInstance(ID);
		// The hyphenated form splits the 33 characters into three groups of eleven.
		assertEquals("I0123456789-abcdef01234-56789ABCDEF", uuid.toWestlawUuidString());
		assertEquals(uuid, Uuid.getInstanceFromWestlawUuid("I0123456789-abcdef01234-56789ABCDEF"));
		assertNull(Uuid.nullSafeGetInstance(null));
		assertEquals(uuid, Uuid.nullSafeGetInstance(ID));
		assertEquals("I0123456789-abcdef01234-56789ABCDEF", UuidUtils.hyphenateUuid(ID));
		assertEquals(ID, UuidUtils.deHyphenateUuid("I0123456789-abcdef01234-56789ABCDEF"));
	}

	@Test
	public void refusesMalformedIds() {
		// A wrong first letter, a short id and a non-hex G; the exception carries the rejected id.
		String[] malformed = { "X0123456789abcdef0123456789ABCDEF", "I0123", "I0123456789abcdef0123456789ABCDEG" };
		for (String id : malformed) {
			try {
				Uuid.getInstance(id);
				fail(id);
			} catch (MalformedUuidException e) {
				assertEquals(id, e.getUuid());
			}
		}
		try {
			UuidUtils.hyphenateUuid("I0123");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			// An underscore where a hyphen belongs is refused.
			Uuid.getInstanceFromWestlawUuid("I0123456789_abcdef01234-56789ABCDEF");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void mutatesIdsForTheEnvironment() {
		String[][] modes = { { "dev", "D" }, { "sand", "D" }, { "train", "D" }, { "qa", "Q" }, { "appdev", "W" },
				{ "apptest", "T" }, { "prod", "I" }, { "workstation", "I" } };
		for (String[] mode : modes) {
			System.setProperty(CodesEnvironment.UUID_MUTATOR_PROPERTY, mode[0]);
			CodesEnvironment.refresh();
			// Only the first letter changes: dev, sand and train give D, qa Q, appdev W, apptest
			// T, and prod and workstation keep I.
			assertEquals(mode[0], mode[1] + ID.substring(1), UuidUtils.environmentMutator(ID));
		}
	}
}
