/*
 * Exercises the static helpers one area per test: entity encoding, hex decoding, the result cache,
 * string, collection and date helpers, typed list and stack, the assertion helper, per-thread
 * contexts, byte-exact legacy text, XML configuration and host lookups. CacheMan is global static
 * state, so its test purges before and after its checks.
 */
package com.rendatra.codes.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rendatra.codes.type.MaterialId;
import com.rendatra.codes.utilities.config.LocalHost;
import com.rendatra.codes.utilities.config.RuntimeEnvironment;
import com.rendatra.codes.utilities.configuration.XmlStringConfiguration;
import com.rendatra.codes.utilities.exception.ExceptionUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import org.junit.Test;

public class HelpersTest {

	@Test
	public void encodesAndDecodesCharacterEntities() {
		// Each of the five markup characters becomes its named entity.
		assertEquals("a &lt;b&gt; &amp; &quot;c&quot; &apos;d&apos;", CharacterEntityEncoder.encode("a <b> & \"c\" 'd'"));
		// The decoder reverses only those five entities; an unknown entity and a bare ampersand
		// pass through unchanged.
		assertEquals("a <b> & \"c\" 'd' &x; & e", CharacterEntityDecoder.encode("a &lt;b&gt; &amp; &quot;c&quot; &apos;d&apos; &x; & e"));
		assertNull(CharacterEntityEncoder.encode(null));
	}

	@Test
	public void convertsHex() throws Exception {
		// Two lower-case digits per byte, leading zeros kept, and 0xFF printed as ff rather than
		// sign-extended.
		assertEquals("00ff7f", HexUtils.toHexString(new byte[] { 0, (byte) 0xFF, 0x7F }));
		assertEquals("AB\u00ff", HexUtils.fromHexString("4142fF"));
		// Decodes exactly one byte; a result that is a markup character comes back as its entity,
		// and FF in the &hex..; form.
		assertEquals("A", HexUtils.fromEbcdicHexString("c1"));
		assertEquals("&amp;", HexUtils.fromEbcdicHexString("50"));
		assertEquals("&hexff;", HexUtils.fromEbcdicHexString("FF"));
		assertTrue(HexUtils.isHexDigit('E'));
		assertFalse(HexUtils.isHexDigit('g'));
		// An odd digit count and non-hex digits are both rejected.
		String[] bad = { "414", "zz" };
		for (String hex : bad) {
			try {
				HexUtils.fromHexString(hex);
				fail(hex);
			} catch (IllegalArgumentException expected) {
			}
		}
		try {
			HexUtils.fromEbcdicHexString("C1C2");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void cachesWithExpiryAndPurges() throws Exception {
		// Emptied first because the cache is static and may hold entries from other tests in the
		// same JVM.
		CacheMan.purge();
		assertEquals(0, CacheMan.size());
		// Keys are normalised, so the tab here and the padding spaces in the lookup below still
		// match.
		CacheMan.putResult("select\t1", "one");
		// Expiry -1 is already past: getResultAlways still returns the value once, then the entry
		// is gone, which is why purging select 3 leaves size 1.
		CacheMan.putResult("select 2", "two", -1);
		CacheMan.putResult("select 3", "three");
		assertEquals("one", CacheMan.getResult(" select 1 "));
		assertEquals("two", CacheMan.getResultAlways("select 2"));
		assertNull(CacheMan.getResult("select 2"));
		assertNull(CacheMan.getResultAlways("select 2"));
		// A missing key gives this text, not null.
		assertEquals("No Entry", CacheMan.getExpireTime("select 9"));
		CacheMan.purgeSelected(new Vector(Collections.singletonList("select 3")));
		assertEquals(1, CacheMan.size());
		assertTrue(CacheMan.purge());
		assertNull(CacheMan.getResult("select 1"));
	}

	@Test
	public void manipulatesStrings() {
		assertEquals("Dear Ann, 3 items", StringUtil.replaceVariables("Dear %name%, %n% items",
				new String[][] { { "name", "Ann" }, { "n", "3" } }, '%'));
		try {
			// A token with no matching pair throws instead of being left in place.
			StringUtil.replaceVariables("%x%", new String[][] {}, '%');
			fail();
		} catch (RuntimeException e) {
			assertEquals("unknown token x", e.getMessage());
		}
		assertEquals("0042", StringUtil.lPad(42, 4, '0'));
		assertEquals("ab..", StringUtil.sRPad("ab", 4, '.'));
		assertEquals("..ab", StringUtil.sLPad("ab", 4, '.'));
		// Space becomes + and reserved characters %XX; a literal + and % are escaped too, so the
		// result decodes back exactly.
		assertEquals("a%3Fb%3Dc%26d+e%2F", StringUtil.escape("a?b=c&d e/"));
		assertEquals("1%2B1%3D100%25", StringUtil.escape("1+1=100%"));
		// An empty search string leaves the text as it is.
		assertEquals("a-b", StringUtil.replace("a-b", "", "x"));
		// Null escapes to the empty string, unlike the entity encoder, which returns null.
		assertEquals("", StringUtil.escape(null));
		assertEquals("abc", StringUtil.truncate("abcdef", 3));
		assertEquals("ab", StringUtil.truncate("ab", 3));
		try {
			StringUtil.truncate("ab", -1);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void splitsCollectionsAndChecksDateRanges() {
		// Five items in pieces of two give 2, 2 and 1; the last sublist holds the remainder.
		assertEquals(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3, 4), Arrays.asList(5)),
				CollectionUtil.createSublists(Arrays.asList(1, 2, 3, 4, 5), 2));
		try {
			CollectionUtil.createSublists(Arrays.asList(1), 0);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		Date begin = new Date(1000);
		Date end = new Date(2000);
		// Both ends are inclusive, and a null bound leaves that side open.
		assertTrue(DateUtil.inRange(new Date(1000), begin, end));
		assertTrue(DateUtil.inRange(new Date(2000), begin, end));
		assertFalse(DateUtil.inRange(new Date(2001), begin, end));
		assertTrue(DateUtil.inRange(new Date(9999), begin, null));
		assertFalse(DateUtil.inRange(new Date(999), begin, null));
		assertTrue(DateUtil.inRange(new Date(5), null, end));
		assertTrue(DateUtil.isAfter(end, begin));
		assertTrue(DateUtil.isBefore(begin, end));
	}

	@Test
	public void keepsTypedListsAndStacks() {
		TypedList list = new TypedList(String.class);
		list.add("a");
		list.addAll(Arrays.asList("b", "c"));
		try {
			// TypedList checks each element's class on add and refuses an Integer in a String
			// list.
			list.add(Integer.valueOf(1));
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(Arrays.asList("a", "b", "c"), list);
		Stack stack = new Stack();
		stack.push("x");
		stack.push("y");
		assertEquals("y", stack.pop());
		assertEquals("x", stack.peek());
		stack.pop();
		try {
			// Popping an empty stack throws IllegalStateException.
			stack.pop();
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void assertsAndDescribes() {
		// Precondition failures throw IllegalArgumentException prefixed "Precondition failed: ",
		// assertion failures RuntimeException prefixed "Assertion Failed: ".
		WestAssert check = WestAssert.getInstance(HelpersTest.class);
		check.assertTrue(true, "fine");
		try {
			check.legalargument(false, "bad argument");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Precondition failed: bad argument", e.getMessage());
		}
		try {
			check.assertTrue(false, "broken");
			fail();
		} catch (RuntimeException e) {
			assertEquals("Assertion Failed: broken", e.getMessage());
		}
		assertTrue(ExceptionUtils.stackTraceToString(new IllegalStateException("oops"))
				.startsWith("java.lang.IllegalStateException: oops"));
		assertTrue(ToStringBuilder.reflectionToString(new MaterialId("M1")).contains("M1"));
	}

	@Test
	public void keepsContextsPerThread() throws Exception {
		final MaterialIdContext material = new MaterialIdContext();
		final TimestampContext time = new TimestampContext();
		material.setMaterialId(new MaterialId("M7"));
		time.setTimestamp(new Timestamp(5));
		// The child can only write to a captured final array; join before reading makes its writes
		// visible here.
		final Object[] seen = new Object[3];
		Thread child = new Thread() {
			public void run() {
				seen[0] = material.getMaterialId();
				material.setMaterialId(new MaterialId("M8"));
				seen[1] = time.getTimestamp();
				seen[2] = new UserContext().getUserInfo();
			}
		};
		child.start();
		child.join();
		assertEquals(new MaterialId("M7"), seen[0]);
		assertEquals(new Timestamp(5), seen[1]);
		assertNull(seen[2]);
		// The child saw the values set before it started, its own setMaterialId left the parent's
		// value unchanged, and an unset user context reads as null.
		assertEquals(new MaterialId("M7"), material.getMaterialId());
	}

	@Test
	public void readsAndWritesLegacyText() throws Exception {
		byte[] sos = { 'a', (byte) 0x87, ' ', '1', (byte) 0x9B, (byte) 0x85 };
		LegacyString text = LegacyString.read(new ByteArrayInputStream(sos));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		text.write(out);
		// Reading then writing must give back exactly the same bytes, high bytes included.
		assertTrue(Arrays.equals(sos, out.toByteArray()));
		try {
			// A character outside what LegacyString can encode is refused when the string is
			// built.
			new LegacyString("\u00e9");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void readsConfigurationAndTheRuntime() throws Exception {
		// Dotted keys follow the element nesting under the root, and getInt parses the text.
		XmlStringConfiguration config = new XmlStringConfiguration("<config><db><url>jdbc:x</url><pool>5</pool></db></config>");
		assertEquals("jdbc:x", config.getString("db.url"));
		assertEquals(5, config.getInt("db.pool"));
		try {
			new XmlStringConfiguration("<config>");
			fail();
		} catch (org.apache.commons.configuration.ConfigurationException expected) {
		}
		assertEquals(InetAddress.getLocalHost().getHostName(), LocalHost.getHostName());
		// Outside an application server, both runtime lookups return fixed fallback strings.
		assertEquals("Unknown WebSphere Cell", RuntimeEnvironment.getWebSphereCellName());
		assertEquals("Unknown WebSphere Server", RuntimeEnvironment.getWebSphereServerName());
	}
}
