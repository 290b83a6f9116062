/*
 * Checks how CodesEnvironment builds its settings: paths derived from the bootstrap file, the
 * deployment mode taken from a system property or from the WAS configuration lookup, the errors
 * ConfigBootstrap.setup gives for bad bootstrap files, and how getInputStream opens configuration
 * files. CodesEnvironment keeps what it read until refresh is called, so each test changes its
 * input and then calls refresh before asserting.
 */
package com.rendatra.codes.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.junit.After;
import org.junit.Test;

public class ConfigBootstrapTest {

	/**
	 * The tests change JVM-wide system properties and the shared WASConfigurationFactory mock, so
	 * both are cleared and CodesEnvironment refreshed after each test; otherwise a deployment mode
	 * or directory set by one test would carry into the next.
	 */
	@After
	public void restore() {
		System.clearProperty(CodesEnvironment.DEPLOYMENT_PROPERTY);
		System.clearProperty("com.rendatra.codes.resourcesdirectory");
		WASConfigurationFactory.getInstance().disableMockMode();
		CodesEnvironment.refresh();
	}

	@Test
	public void readsTheBootstrapFileAndLetsSystemPropertiesOverride() {
		assertEquals("001_codes/resources", CodesEnvironment.getResourceDirectory());
		assertEquals("001_codes/resources/conf", CodesEnvironment.getConfigurationDirectoryName());
		assertEquals("001_codes/resources/dtd", CodesEnvironment.getDTDDirectoryName());
		assertEquals("001_codes/resources/xsl", CodesEnvironment.getXslDirectory());
		assertEquals("001_codes/resources/test", CodesEnvironment.getTestDirectory());
		assertEquals("target/LandingStrips/Reports", CodesEnvironment.getReportDirectory());
		assertEquals("workstation", CodesEnvironment.getUUIDMutatorMode());

		// Setting the property alone changes nothing: the next line still sees the bootstrap
		// value, and only the refresh after it picks up "/elsewhere".
		System.setProperty("com.rendatra.codes.resourcesdirectory", "/elsewhere");
		assertEquals("001_codes/resources", CodesEnvironment.getResourceDirectory());
		CodesEnvironment.refresh();
		// Sub-directories are derived from the resource directory, so "/elsewhere" plus "/xsl"
		// gives "/elsewhere/xsl".
		assertEquals("/elsewhere/xsl", CodesEnvironment.getXslDirectory());
	}

	@Test
	public void checksTheDeploymentMode() {
		// With no deployment property set, the mode is workstation and there is no deployment
		// character.
		assertTrue(CodesEnvironment.isWorkstation());
		assertEquals(null, CodesEnvironment.getDeploymentCharacter());
		// Each pair is a deployment property value and the single character it must map to; each
		// one leaves workstation mode.
		String[][] modes = { { "sand", "S" }, { "dev", "D" }, { "train", "R" }, { "qa", "Q" }, { "uat", "U" },
				{ "prod", "P" }, { "appdev", "T" } };
		for (String[] mode : modes) {
			System.setProperty(CodesEnvironment.DEPLOYMENT_PROPERTY, mode[0]);
			CodesEnvironment.refresh();
			assertEquals(mode[1], CodesEnvironment.getDeploymentCharacter());
			assertFalse(CodesEnvironment.isWorkstation());
		}
		// The loop ends on "appdev", which isAppTech must report.
		assertTrue(CodesEnvironment.isAppTech());
	}

	@Test
	public void takesTheDeploymentModeFromJndiFirst() {
		// The mock answers only the lookup whose path ends in CodesDeploymentMode, padded with
		// spaces; the assertions below show the value is trimmed and stored under
		// DEPLOYMENT_PROPERTY.
		WASConfigurationFactory.getInstance().setMockObject(new WASConfiguration() {
			public String getWASConfiguration(String configPath) {
				return configPath.endsWith("CodesDeploymentMode") ? " uat " : null;
			}
		});
		CodesEnvironment.refresh();
		assertTrue(CodesEnvironment.isUAT());
		assertEquals("uat", CodesEnvironment.getProperties().getProperty(CodesEnvironment.DEPLOYMENT_PROPERTY));
	}

	@Test
	public void refusesAFileWithoutARequiredProperty() {
		try {
			// A bootstrap file that exists but lacks the resources directory property fails with
			// its own message, distinct from a file that cannot be found at all.
			ConfigBootstrap.setup("no-resources-directory.properties");
			fail();
		} catch (ConfigBootstrapException e) {
			assertEquals("ConfigBootstrap property com.rendatra.codes.resourcesdirectory is a required property",
					e.getMessage());
		}
		try {
			ConfigBootstrap.setup("no-such-bootstrap.properties");
			fail();
		} catch (ConfigBootstrapException e) {
			assertEquals("Unable to find bootstrap configuration: no-such-bootstrap.properties", e.getMessage());
		}
	}

	@Test
	public void opensFileUrlsAndClassPathResources() throws IOException {
		// A file: URL is opened directly (pom.xml starts with '<'), a plain name is found on the
		// class path, an http URL is refused with the protocol named, and an unknown name fails
		// with its name in the message.
		InputStream stream = CodesEnvironment.getInputStream(new File("pom.xml").toURI().toString());
		assertEquals('<', stream.read());
		stream.close();
		stream = CodesEnvironment.getInputStream("codes-bootstrap.properties");
		assertEquals('#', stream.read());
		stream.close();
		try {
			CodesEnvironment.getInputStream("http://localhost/x.xml");
			fail();
		} catch (IOException e) {
			assertEquals("Unsupported configuration file protocol: http", e.getMessage());
		}
		try {
			CodesEnvironment.getInputStream("missing.xml");
			fail();
		} catch (IOException e) {
			assertEquals("Cannot load configuration file: missing.xml", e.getMessage());
		}
	}
}
