/*
 * Checks the DOCTYPE strings DTDHelper and EntityResolutionHelper build for node types, roots and
 * entity-resolution modes. The boolean argument selects either the relative DTD path or its HTTP
 * form. Unknown node types, roots and modes must be refused.
 */
package com.rendatra.codes.utilities.xml.dtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.rendatra.codes.exception.BaseRuntimeException;
import com.rendatra.codes.exception.DocTypeNotFoundException;
import com.rendatra.codes.type.EntityResolutionType;

import org.junit.Test;

public class DTDHelperTest {

	/**
	 * Relative path of the WIP DTD. WIP_URL is the same file in the HTTP form.
	 */
	private static final String WIP = "001_codes/resources/dtd/com/rendatra/codes/statutes/codes.wip.dtd";

	private static final String WIP_URL = "http://localhost:8080/codes/dtd/dtd/com/rendatra/codes/statutes/codes.wip.dtd";

	@Test
	public void givesTheDocTypeOfEachNodeType() throws Exception {
		DTDHelper helper = new DTDHelper();
		// Pairs of node type and expected root name. For these types the root of the given XML
		// plays no part.
		String[][] types = { { "Grade", "grade.content" }, { "Section", "section" }, { "Rule", "rule" }, { "BOV", "bov" },
				{ "EOV", "eov" } };
		for (String[] type : types) {
			assertEquals("<!DOCTYPE " + type[1] + " SYSTEM \"" + WIP + "\">", helper.getDocType("<x/>", type[0], false));
			assertEquals("<!DOCTYPE " + type[1] + " SYSTEM \"" + WIP_URL + "\">", helper.getDocType("<x/>", type[0], true));
		}
		// For NOD the root element of the XML names the DOCTYPE, and its attributes are ignored.
		assertEquals("<!DOCTYPE nod.block SYSTEM \"" + WIP + "\">", helper.getDocType("<nod.block><x/></nod.block>", "NOD", false));
		assertEquals("<!DOCTYPE nod.body SYSTEM \"" + WIP + "\">", helper.getDocType("<nod.body id=\"n1\"><x/></nod.body>", "NOD", false));
		assertEquals("<!DOCTYPE annotation.repealed.law SYSTEM \"" + WIP + "\">", helper.getDocType("<annotation.repealed.law/>", "NOD", false));
		// The WIP stylesheet path mirrors the DTD path under xsl.
		assertEquals("001_codes/resources/xsl/com/rendatra/codes/statutes/codes.wip.xslt", helper.getCodesWipXslt());
	}

	@Test
	public void refusesUnknownNodeTypesAndRoots() {
		// Cases: an unknown node type, and NOD with a root it does not accept.
		String[][] cases = { { "<doc>x</doc>", "Chapter" }, { "<other><x/></other>", "NOD" } };
		for (String[] c : cases) {
			try {
				new DTDHelper().getDocType(c[0], c[1], false);
				fail(c[1]);
			} catch (DocTypeNotFoundException e) {
				// The message ends with the root name, which the test cuts from after < to the
				// first >. For example, "<doc>x</doc>" gives doc.
				assertEquals("unknown root. Don't know which DOCTYPE to use for the DTD. nodeType=" + c[1] + ", root="
						+ c[0].substring(1, c[0].indexOf('>')), e.getMessage());
			}
		}
	}

	@Test
	public void generatesDocTypesForEachMode() {
		// PRESENTATION uses the publishing DTD, and the extra true switches to the HTTP form.
		assertEquals("<!DOCTYPE doc SYSTEM \"001_codes/resources/dtd/com/rendatra/codes/statutes/codes.publishing.dtd\">",
				EntityResolutionHelper.generateDocType(EntityResolutionType.PRESENTATION, "doc"));
		assertEquals("<!DOCTYPE doc SYSTEM \"http://localhost:8080/codes/dtd/dtd/com/rendatra/codes/statutes/codes.publishing.dtd\">",
				EntityResolutionHelper.generateDocType(EntityResolutionType.PRESENTATION, "doc", true));
		// The one-argument PERSIST form uses novalidation as the root name and the WIP DTD.
		assertEquals("<!DOCTYPE novalidation SYSTEM \"" + WIP + "\">", EntityResolutionHelper.generateDocType(EntityResolutionType.PERSIST));
		try {
			// UNKNOWN has no DTD and fails with BaseRuntimeException in both methods.
			EntityResolutionHelper.getDTD(EntityResolutionType.UNKNOWN);
			fail();
		} catch (BaseRuntimeException expected) {
		}
		try {
			EntityResolutionHelper.generateDocType(EntityResolutionType.UNKNOWN, "doc", true);
			fail();
		} catch (BaseRuntimeException expected) {
		}
	}
}
