/*
 * Tests the entity encoding streams, readers and writers, the EntityMapper conversions,
 * FilterXmlInputStream and ReplaceAttributesPump. The encoding pair PLAIN/ENCODED is used both
 * ways: encoders must turn PLAIN into ENCODED and decoders ENCODED into PLAIN. Odd chunk sizes and
 * split writes check that every class carries a half-seen "$" pair across calls. Decoders must
 * also reject text that is not in encoded form.
 */
package com.rendatra.codes.utilities.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class EntityStreamsTest {

	/**
	 * Outside processing instructions each "$" becomes "$$" and each "&" becomes "$#" (so "$5"
	 * becomes "$$5" and "&amp;" becomes "$#amp;"). Inside the <?pi ...?> the "$d" and "&c" stay as
	 * they are.
	 */
	private static final String PLAIN = "<a x=\"$1\">A &amp; B cost $5</a><?pi href=\"a?b&c=$d\"?><b>&lt;$</b>";

	private static final String ENCODED = "<a x=\"$$1\">A $#amp; B cost $$5</a><?pi href=\"a?b&c=$d\"?><b>$#lt;$$</b>";

	/**
	 * ISO-8859-1 maps each character up to U+00FF to one byte, so strings and byte arrays line up
	 * position by position.
	 */
	private static byte[] bytes(String s) throws Exception {
		return s.getBytes("ISO-8859-1");
	}

	/**
	 * Reads in fixed chunks so that a test can force small reads that split encoded pairs.
	 */
	private static String readAll(InputStream in, int chunk) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[chunk];
		for (int n; (n = in.read(buffer, 0, chunk)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toString("ISO-8859-1");
	}

	@Test
	public void encodesOnReadAsTheOutputStreamEncodesOnWrite() throws Exception {
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		EntityEncodedOutputStream encoder = new EntityEncodedOutputStream(written);
		encoder.write(bytes(PLAIN));
		encoder.flush();
		assertEquals(ENCODED, written.toString("ISO-8859-1"));
		// a chunk of odd size splits the "$$" and "$#" pairs across calls
		assertEquals(ENCODED, readAll(new EntityEncodedInputStream(new ByteArrayInputStream(bytes(PLAIN))), 3));
		assertEquals(ENCODED, readAll(new EntityEncodedInputStream(new ByteArrayInputStream(bytes(PLAIN))), 1));
	}

	@Test
	public void decodesOnWriteAsTheInputStreamDecodesOnRead() throws Exception {
		assertEquals(PLAIN, readAll(new EntityDecodedInputStream(new ByteArrayInputStream(bytes(ENCODED))), 4));
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		EntityDecodedOutputStream decoder = new EntityDecodedOutputStream(written);
		byte[] encoded = bytes(ENCODED);
		// Adding one to the index of the first "$#" ends the first write between "$" and "#". The
		// decoder must hold back the lone "$" until the next write.
		int split = ENCODED.indexOf("$#") + 1;
		decoder.write(encoded, 0, split);
		decoder.write(encoded, split, encoded.length - split);
		decoder.flush();
		assertEquals(PLAIN, written.toString("ISO-8859-1"));
	}

	@Test
	public void encodesAndDecodesCharacters() throws Exception {
		StringReader source = new StringReader(PLAIN);
		EntityEncodedReader reader = new EntityEncodedReader(source);
		StringWriter encoded = new StringWriter();
		// A 5-character buffer forces many reads across the pairs.
		char[] buffer = new char[5];
		for (int n; (n = reader.read(buffer, 0, buffer.length)) != -1;) {
			encoded.write(buffer, 0, n);
		}
		assertEquals(ENCODED, encoded.toString());
		StringWriter decoded = new StringWriter();
		EntityDecodedWriter writer = new EntityDecodedWriter(decoded);
		// Characters 13 and 14 of ENCODED are the "$#" of "$#amp;", so this split also lands
		// between "$" and "#".
		writer.write(ENCODED.substring(0, 14));
		writer.write(ENCODED.substring(14));
		writer.flush();
		assertEquals(PLAIN, decoded.toString());
	}

	@Test
	public void refusesInputThatIsNotEncoded() throws Exception {
		try {
			// A bare "&" that is not in "$#" form, and a "$" followed by neither "$" nor "#", must
			// be rejected with IllegalArgumentException.
			new EntityDecodedOutputStream(new ByteArrayOutputStream()).write(bytes("a & b"));
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			new EntityDecodedWriter(new StringWriter()).write("$x");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			readAll(new EntityDecodedInputStream(new ByteArrayInputStream(bytes("a & b"))), 8);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void decodesTheWholeByteRange() throws Exception {
		// 0xFF read as a signed byte is -1, the end-of-stream value. Both streams must pass it and
		// 0xE9 through as data.
		byte[] data = { 'a', (byte) 0xFF, 'b', (byte) 0xE9 };
		assertEquals("a\u00ffb\u00e9", readAll(new EntityDecodedInputStream(new ByteArrayInputStream(data)), 8));
		assertEquals("a\u00ffb\u00e9", readAll(new EntityEncodedInputStream(new ByteArrayInputStream(data)), 8));
	}

	@Test
	public void mapsEntityNamesAndNumbers() {
		// With SimpleMapper, named entities become numeric ones whether written with "&" or "$#"
		// (both forms of eacute give &#233;). "$$" is left alone, and an unknown name keeps its
		// text as &#nosuch;.
		assertEquals("caf&#233; $$ caf&#233; &#nosuch;", EntityMapper.convertEntities("caf&eacute; $$ caf$#eacute; &nosuch;",
				new SimpleMapper()));
		// The default mapper renders mdash as IMG markup but eacute as a plain numeric entity.
		assertTrue(EntityMapper.convertEntities("a&mdash;b").contains("<IMG editable=\"true\" class=\"markup\" alt=\"mdash\""));
		assertEquals("&#233;", EntityMapper.convertEntities("&eacute;"));
		// Spectre2FontMapper wraps sect in a span that carries both the entity name and its
		// number.
		assertEquals("<span entity=\"sect\" class=\"spectre2\">&#167;</span>&#233;",
				EntityMapper.convertEntities("&sect;&eacute;", new Spectre2FontMapper()));
		// convertValues goes the other way: 233 gets its name back, and 36 becomes a literal "$".
		assertEquals("caf&eacute; $ x", EntityMapper.convertValues("caf&#233; &#36; x"));
		assertEquals("&eacute;", EntityMapper.convertValueToEntity(233));
		// 65 maps to the plain character, while 60000, which has no name, stays numeric.
		assertEquals("A", EntityMapper.convertValueToEntity(65));
		assertEquals("&#60000;", EntityMapper.convertValueToEntity(60000));
		assertEquals("&Acy;&frac56;", EntityMapper.convertValues("&#1040;&#8538;"));
	}

	@Test
	public void mainListsTheEntityTable() throws Exception {
		// main prints to System.out, so output is captured in a buffer and the console stream is
		// restored in finally even if main throws.
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			EntityMapper.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		assertTrue(out.toString().contains("name[eacute] --> 233"));
	}

	@Test
	public void filtersXmlToTheNamedElement() throws Exception {
		String xml = "<?xml version=\"1.0\"?><doc><head>h</head><body id=\"b\"><p>A &amp; $1</p><br/></body></doc>";
		// INCLUDE_FILTER_TAG keeps the body element's own tags, while EXCLUDE_FILTER_TAG keeps
		// only its content. Entities and "$" inside pass unchanged.
		assertEquals("<body id=\"b\"><p>A &amp; $1</p><br/></body>", readAll(new FilterXmlInputStream("body",
				new ByteArrayInputStream(bytes(xml)), FilterXmlInputStream.INCLUDE_FILTER_TAG), 64));
		assertEquals("<p>A &amp; $1</p><br/>", readAll(new FilterXmlInputStream("body", new ByteArrayInputStream(bytes(xml)),
				FilterXmlInputStream.EXCLUDE_FILTER_TAG), 64));
	}

	@Test
	public void replacesAttributeValues() throws Exception {
		// Keys are "element attribute" pairs and also apply to processing instruction targets such
		// as xml-stylesheet.
		Map<String, String> translations = new HashMap<String, String>();
		translations.put("img src", "new.gif");
		translations.put("xml-stylesheet href", "new.xsl");
		String xml = "<?xml-stylesheet type=\"text/xsl\" href=\"old.xsl\"?><doc><img src=\"old.gif\" alt=\"$&amp;\"/></doc>"
				+ "<?end at=\"last\"?>";
		// The empty img element comes back as a start and end tag, while untranslated attributes
		// and the trailing instruction are kept.
		assertEquals("<?xml-stylesheet type=\"text/xsl\" href=\"new.xsl\"?><doc><img src=\"new.gif\" alt=\"$&amp;\"></img></doc>"
				+ "<?end at=\"last\"?>", readAll(new ReplaceAttributesPump(new ByteArrayInputStream(bytes(xml)), translations), 64));
		xml = "<doc><p t='say \"hi\"'><![CDATA[a<b]]></p></doc><?end at=\"last\" note=\"two words\"?><?plain text?>";
		// A single-quoted attribute is written with double quotes and &quot;, CDATA becomes
		// escaped text, and an instruction without attributes passes as written.
		assertEquals("<doc><p t=\"say &quot;hi&quot;\">a&lt;b</p></doc><?end at=\"last\" note=\"two words\"?><?plain text?>",
				readAll(new ReplaceAttributesPump(new ByteArrayInputStream(bytes(xml)), translations), 64));
	}
}
