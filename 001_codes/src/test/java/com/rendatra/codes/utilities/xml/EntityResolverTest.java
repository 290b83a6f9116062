/*
 * Parses small documents whose DOCTYPE names a public identifier and checks that character
 * entities from the mapped DTDs expand. Every parse uses the resolver from EntityResolverFactory,
 * configured through a system property. The property is set and the factory refreshed once before
 * the tests, and the property is cleared afterwards.
 */
package com.rendatra.codes.utilities.xml;

import static org.junit.Assert.assertEquals;

import com.rendatra.codes.type.EntityResolutionType;
import com.rendatra.codes.utilities.xml.dtd.EntityResolutionHelper;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

public class EntityResolverTest {

	@BeforeClass
	public static void configure() {
		// The path is relative to the working directory. The refresh comes after setting the
		// property so the factory is expected to read the new configuration.
		System.setProperty(EntityResolverFactory.CONFIG_FILE_PROPERTY, "001_codes/resources/conf/EntityResolver.xml");
		EntityResolverFactory.refresh();
	}

	@AfterClass
	public static void restore() {
		System.clearProperty(EntityResolverFactory.CONFIG_FILE_PROPERTY);
	}

	private static String parse(String doctype, String body) throws Exception {
		return parse(doctype, body, null);
	}

	private static String parse(String doctype, String body, String systemId) throws Exception {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// The resolver is installed on each new builder. It must supply the DTD, since the system
		// URLs in these DOCTYPEs cannot be reached.
		builder.setEntityResolver(EntityResolverFactory.getInstance().getEntityResolver());
		InputSource source = new InputSource(new StringReader(doctype + "<doc>" + body + "</doc>"));
		// A null system id is allowed. When one is given, relative DTD names resolve against it.
		source.setSystemId(systemId);
		return builder.parse(source).getDocumentElement().getTextContent();
	}

	@Test
	public void resolvesMappedPublicIdsToLocalFiles() throws Exception {
		// Expected text holds the expanded characters, so the entity definitions must come from
		// the local DTD mapped to the public id.
		assertEquals("\u00a7 1 \u2014 caf\u00e9", parse(
				"<!DOCTYPE doc PUBLIC \"-//Rendatra//DTD Codes WIP//EN\" \"http://dtd.invalid/codes.wip.dtd\">",
				"&sect; 1 &mdash; caf&eacute;"));
		// a document outside the project root still finds the directly mapped DTD
		assertEquals("\u00a7 4", parse("<!DOCTYPE doc PUBLIC \"-//Rendatra//DTD Codes WIP//EN\" \"codes.wip.dtd\">", "&sect; 4",
				new File(System.getProperty("java.io.tmpdir"), "x/wip.xml").toURI().toString()));
		// A second public id maps to another DTD, which defines para.
		assertEquals("\u00b6 2", parse(
				"<!DOCTYPE doc PUBLIC \"-//Rendatra//DTD codes.publishing//EN\" \"http://dtd.invalid/any.dtd\">", "&para; 2"));
		// a SYSTEM-only DOCTYPE, as EntityResolutionHelper writes them, is left to the parser
		assertEquals("\u00a7 3", parse(EntityResolutionHelper.generateDocType(EntityResolutionType.PERSIST, "doc"), "&sect; 3"));
	}
}
