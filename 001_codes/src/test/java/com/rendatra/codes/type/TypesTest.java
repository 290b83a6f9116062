/*
 * Tests the code types: enum constants looked up by name or numeric id, bit-flag enums combined
 * into long masks, and user ids normalised to one form. The nested TopBit type supplies a flag on
 * bit 63, where a long mask turns negative.
 */
package com.rendatra.codes.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class TypesTest {

	/** A bit enum on the highest bit. */
	private static final class TopBit extends BitEnum {
		/**
		 * Declared before TOP, so static initialisation sets it first and it is non-null while TOP
		 * is built; masksLinkTypes expects extract with this helper to yield TOP alone.
		 */
		static final EnumHelper HELPER = new EnumHelper();
		static final TopBit TOP = new TopBit();

		private TopBit() {
			// Bit 63 is the sign bit, so this flag's mask is Long.MIN_VALUE.
			super(63, "TOP");
		}

		protected EnumHelper getEnumHelper() {
			return HELPER;
		}
	}

	@Test
	public void looksUpEnumsByNameAndById() {
		assertSame(DocTypeEnum.SOURCE_DOC, DocTypeEnum.lookupEnumType("Source"));
		assertSame(DocTypeEnum.TARGET_DOC, DocTypeEnum.lookupEnumType(2));
		assertTrue(DocTypeEnum.lookupEnumType(1).isSourceDocument());
		assertFalse(DocTypeEnum.TARGET_DOC.isSourceDocument());
		assertSame(ProjectType.LEGO, ProjectType.lookup("Lego"));
		assertEquals(3, ProjectType.LEGO.getEnumHelper().getAll().size());
		// An unknown name and the empty string must both throw IllegalArgumentException rather
		// than return null.
		String[] badNames = { "Nothing", "" };
		for (String name : badNames) {
			try {
				DocTypeEnum.lookupEnumType(name);
				fail(name);
			} catch (IllegalArgumentException expected) {
			}
		}
		try {
			DocTypeEnum.lookupEnumType(9);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void masksLinkTypes() {
		assertEquals(7, LinkType.DEFAULT_LINK_TYPE_VALUE);
		assertEquals(new HashSet(Arrays.asList(LinkType.OWNER, LinkType.PRINT, LinkType.ONLINE_PROPAGATED)),
				LinkType.OWNER.getMatches(LinkType.DEFAULT_LINK_TYPE_VALUE));
		assertEquals(16, LinkType.lookup("CROSS_CONTENT_SET").getFlag());

		// Worked through: 7 holds the three default flags; removing PRINT and adding
		// CROSS_CONTENT_SET (16) leaves 21, so PRINT is 2. 21 AND 7 gives 5, and the
		// non-intersecting mask 18 equals 21 XOR 7, the bits set in only one mask.
		BitEnumMask mask = BitEnumMask.create(LinkType.DEFAULT_LINK_TYPE_VALUE);
		assertTrue(mask.contains(LinkType.PRINT));
		mask.remove(LinkType.PRINT);
		mask.add(LinkType.CROSS_CONTENT_SET);
		assertFalse(mask.contains(new HashSet(Arrays.asList(LinkType.OWNER, LinkType.PRINT))));
		assertEquals(21, BitEnumMask.extract(mask));
		assertEquals(5, mask.createIntersectingMask(BitEnumMask.create(7)));
		assertEquals(18, mask.createNonIntersectingMask(BitEnumMask.create(7)));
		// Bit 10 belongs to no link type and Long.MIN_VALUE is TopBit's bit, so getMatches must
		// refuse both.
		for (long invalid : new long[] { 1L << 10, Long.MIN_VALUE }) {
			try {
				LinkType.OWNER.getMatches(invalid);
				fail();
			} catch (IllegalStateException expected) {
			}
		}
		assertEquals(Collections.singleton(TopBit.TOP), BitEnum.extract(Long.MIN_VALUE, TopBit.HELPER));
		try {
			LinkType.lookup("NONE_SUCH");
			fail();
		} catch (RuntimeException e) {
			assertEquals("Assertion Failed: Name NONE_SUCH is not a valid link type.", e.getMessage());
		}
	}

	@Test
	public void normalisesUserIds() {
		// A leading u in either case is dropped and digits are zero-padded to seven, so U123, 123
		// and u0000123 are equal; other ids are lower-cased.
		assertEquals("0000123", new UserId("U123").getUserId());
		assertEquals("0004567", new UserId("4567").getUserId());
		assertEquals("jsmith", new UserId("JSmith").getUserId());
		assertEquals(new UserId("u0000123"), new UserId("123"));
		String[] bad = { " ", "u12345678901234567890" };
		for (String id : bad) {
			try {
				new UserId(id);
				fail(id);
			} catch (IllegalArgumentException expected) {
			}
		}
		User user = UserFactory.getInstance().createUser("u1", "Name");
		assertEquals("u1", user.getUid());
		assertEquals("Name", user.getName());
	}
}
