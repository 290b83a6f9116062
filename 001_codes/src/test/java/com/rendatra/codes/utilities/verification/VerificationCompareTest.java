/*
 * Tests the Novus and Westlaw verification compares. Fixed-width extract lines for the arbiter and
 * supplicant sides are fed to validate, then generateReport's XML is parsed and its summary counts
 * and detail items are checked. The report must begin with a stylesheet link built from the local
 * host name.
 */
package com.rendatra.codes.utilities.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rendatra.codes.utilities.UuidUtils;
import com.rendatra.codes.utilities.xml.DOMWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;

import org.junit.Test;
import org.w3c.dom.Element;

public class VerificationCompareTest {

	/**
	 * Gives "I" followed by 32 copies of c, 33 characters, so uuid('A') and uuid('B') differ in
	 * every position after the first.
	 */
	private static String uuid(char c) {
		StringBuffer id = new StringBuffer("I");
		for (int i = 0; i < 32; i++) {
			id.append(c);
		}
		return id.toString();
	}

	/**
	 * Pads on the right to a fixed column width.
	 */
	private static String pad(String s, int width) {
		StringBuffer b = new StringBuffer(s);
		while (b.length() < width) {
			b.append(' ');
		}
		return b.toString();
	}

	private static ByteArrayInputStream lines(String... lines) throws Exception {
		StringBuffer b = new StringBuffer();
		for (String line : lines) {
			b.append(line).append('\n');
		}
		return new ByteArrayInputStream(b.toString().getBytes("UTF-8"));
	}

	/** uuid volumeSequence version hid keyword(19) keywordValue */
	private static String novusArbiter(char id, String version, String keyword, String value) {
		return uuid(id) + " 0012 " + version + " H" + id + " " + pad(keyword, 19) + " " + value;
	}

	/** uuid version hid keyword(40) */
	private static String novusSupplicant(char id, String version) {
		return uuid(id) + " " + version + " H" + id + " " + pad("SEC", 40);
	}

	private static DOMWrapper report(VerificationCompare compare, String volume) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		compare.generateReport(out, "Statutes", "Novus extract", "Codes extract", volume, "wf1", "12-01-26", "Novus", "hier");
		String xml = out.toString("UTF-8");
		// The stylesheet link uses this host's name and port 8080.
		assertTrue(xml, xml.startsWith("<?xml-stylesheet type=\"text/xsl\" href=\"http://" + InetAddress.getLocalHost().getHostName()
				+ ":8080/codes/xsl/"));
		DOMWrapper dom = new DOMWrapper();
		dom.loadXML(xml);
		return dom;
	}

	private static String count(DOMWrapper dom, String element) throws Exception {
		return ((Element) dom.selectNodes("/validation.report/summary/" + element).item(0)).getAttribute("count");
	}

	private static String items(DOMWrapper dom, String detail, String attribute) throws Exception {
		StringBuffer values = new StringBuffer();
		// Joins the given attribute of every item under the detail element, separated by spaces.
		for (int i = 0; i < dom.selectNodes("//" + detail + "/item").getLength(); i++) {
			values.append(((Element) dom.selectNodes("//" + detail + "/item").item(i)).getAttribute(attribute)).append(' ');
		}
		return values.toString().trim();
	}

	@Test
	public void comparesNovusExtracts() throws Exception {
		CodesNovusVerificationCompare compare = new CodesNovusVerificationCompare();
		// Arbiter: 5 records, with A twice (1 duplicate). Supplicant: 6 records, B and E each
		// twice. A matches one supplicant record (one-to-one). B matches two, giving a single
		// one-to-many item with matched.count 2. C has no counterpart, and D differs only in
		// version (V2 against V9), so both count as orphans on each side they appear. E's two
		// records make 1 orphan duplicate.
		compare.validate(lines(novusArbiter('A', "V1", "SEC", "1-1"), novusArbiter('B', "V1", "SEC", "1-2"),
				novusArbiter('C', "V1", "SEC", "1-3"), novusArbiter('A', "V1", "SEC", "1-1"),
				novusArbiter('D', "V2", "SEC", "\u00a7 1-4 & <5>")),
				lines(novusSupplicant('A', "V1"), novusSupplicant('B', "V1"), novusSupplicant('B', "V1"),
						novusSupplicant('E', "V1"), novusSupplicant('E', "V1"), novusSupplicant('D', "V9")));
		DOMWrapper dom = report(compare, "12");
		assertEquals("5", count(dom, "arbiter.records"));
		assertEquals("6", count(dom, "supplicant.records"));
		assertEquals("1", count(dom, "arbiter.supplicant.one.to.one.matches"));
		assertEquals("2", count(dom, "arbiter.supplicant.one.to.many.matches"));
		assertEquals("1", count(dom, "arbiter.duplicates"));
		assertEquals("2", count(dom, "arbiter.orphans"));
		assertEquals("2", count(dom, "supplicant.orphans"));
		assertEquals("1", count(dom, "supplicant.orphans.duplicates"));
		assertEquals(uuid('A'), items(dom, "arbiter.duplicates.detail", "uuid"));
		assertEquals("2", items(dom, "arbiter.supplicant.one.to.many.matches.detail", "matched.count"));
		assertEquals("HC HD", items(dom, "arbiter.orphans.detail", "hid").replace("  ", " "));
		// Keyword values holding "§", "&" and "<" must survive the XML report unchanged.
		assertEquals("1-3 \u00a7 1-4 & <5>", items(dom, "arbiter.orphans.detail", "keyword.value").replace("  ", " "));
		assertEquals(uuid('D') + " " + uuid('E'), items(dom, "supplicant.orphans.detail", "uuid"));
		assertEquals("Novus Validation Report", ((Element) dom.selectNodes("/validation.report").item(0)).getAttribute("title"));
		assertEquals("12", ((Element) dom.selectNodes("/validation.report").item(0)).getAttribute("volume"));
	}

	@Test
	public void comparesWestlawExtractsWithTheirDocnums() throws Exception {
		String a = uuid('A');
		// Westlaw arbiter layout: uuid, P1, x, date, the keyword in 19 columns, then the value.
		String arbiterA = a + " P1 x 20261201 " + pad("VOL1", 19) + " 1-1";
		String arbiterB = uuid('B') + " P2 x 20261201 " + pad("VOL1", 19) + " M\u00fcller 1-2";
		CodesWestlawVerificationCompare compare = new CodesWestlawVerificationCompare();
		// The hyphenated form of A's uuid must match the plain one, so both A records with docnums
		// 111 and 222 match arbiter A, giving the count of 2. C's docnum 333 is a supplicant
		// orphan.
		compare.validate(lines(arbiterA, arbiterB),
				lines(UuidUtils.hyphenateUuid(a) + " P1 x 111 S1 " + pad("SORT", 19) + " 1-1",
						a + " P1 x 222 S1 " + pad("SORT", 19) + " 1-1",
						uuid('C') + " P1 x 333 S1 " + pad("SORT", 19) + " 1-9"));
		DOMWrapper dom = report(compare, null);
		assertEquals("2", count(dom, "arbiter.supplicant.one.to.many.matches"));
		assertEquals("1", count(dom, "arbiter.orphans"));
		assertEquals("1", count(dom, "supplicant.orphans"));
		assertEquals(2, dom.selectNodes("//arbiter.supplicant.one.to.many.matches.detail/item/westlawdocnum").getLength());
		assertEquals("333", items(dom, "supplicant.orphans.detail", "docnum"));
		assertEquals(uuid('B'), items(dom, "arbiter.orphans.detail", "uuid"));
		// The value holds a space and a non-ASCII letter and must be kept whole.
		assertEquals("M\u00fcller 1-2", items(dom, "arbiter.orphans.detail", "keyword.value"));
	}

	@Test
	public void refusesARecordNotInTheExpectedFormat() throws Exception {
		try {
			// A record with only three fields must be refused with this message prefix.
			new CodesNovusVerificationCompare().validate(lines(uuid('A') + " 0012 V1"), lines());
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().startsWith("record not in expected format: "));
		}
	}
}
