/*
 * Checks reading and updating preference sets through PreferenceFinder and WestPreferenceSetStore.
 * In workstation mode the sets come from the class path; in other modes they come from a
 * PREFERENCE_SET database table reached through the JDBC properties of CodesEnvironment. A finder
 * resolves a preference by name, set and deployment mode, and the CodesEnvironment getters read
 * through it, so a set changed with store.update shows up in later getter calls. The deployment
 * property is cleared after each test.
 */
package com.rendatra.codes.preferenceset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rendatra.codes.platform.CodesEnvironment;
import com.rendatra.codes.platform.preferenceset.store.WestPreferenceSetStore;
import com.rendatra.codes.preferenceset.finder.PreferenceFinder;
import com.rendatra.codes.preferenceset.finder.PreferenceFinderFactory;
import com.rendatra.codes.preferenceset.store.InvalidPreferenceSetXmlException;
import com.rendatra.codes.preferenceset.store.PreferenceSetNotFoundException;
import com.rendatra.codes.preferenceset.store.PreferenceSetStore;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Properties;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;

public class PreferenceSetTest {

	/**
	 * Test set: codes.http.port has a value for every mode (8080) and a dev override (9090),
	 * codes.http.host has a value only for qa, and hosts has two values read back as an array.
	 */
	private static final String SET = "<preferences>"
			+ "<preference name=\"codes.http.port\"><value>8080</value><value mode=\"dev\">9090</value></preference>"
			+ "<preference name=\"codes.http.host\"><value mode=\"qa\">qa-host</value></preference>"
			+ "<preference name=\"hosts\"><value>a</value><value>b</value></preference>"
			+ "</preferences>";

	@After
	public void restore() {
		System.clearProperty(CodesEnvironment.DEPLOYMENT_PROPERTY);
		CodesEnvironment.refresh();
	}

	@Test
	public void readsTheClassPathSetsInWorkstationMode() throws Exception {
		// Workstation defaults, read from the CodesPreferences.xml set on the class path.
		assertEquals("http://localhost:8080/codes", CodesEnvironment.getBaseUrl());
		assertEquals("localhost", CodesEnvironment.getFTPServer());
		assertTrue(CodesEnvironment.useLocalInterfaces());
		assertEquals("http://localhost:8080/codes/dtd", CodesEnvironment.getBaseDtdUrl());
		assertEquals("localhost", CodesEnvironment.getHttpHost());
		assertEquals(8080, CodesEnvironment.getHttpPort());
		assertEquals("http://localhost:8080/codes/reports", CodesEnvironment.getReportUrl());
		assertEquals("http://localhost:8080/codes/xsl", CodesEnvironment.getXslUrl());

		PreferenceFinder finder = PreferenceFinderFactory.getInstance().getFinder();
		try {
			// An unknown preference fails with IllegalArgumentException naming the preference, set
			// and mode; an unknown set fails the same way but carries
			// PreferenceSetNotFoundException as its cause.
			finder.getString("codes.nothing", "CodesPreferences.xml", "workstation");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Preference codes.nothing not found in CodesPreferences.xml for deployment mode workstation",
					e.getMessage());
		}
		try {
			finder.getString("codes.baseurl", "NoSuchPreferences.xml", "workstation");
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getCause() instanceof PreferenceSetNotFoundException);
		}

		// The original set is kept so it can be put back at the end; after the replacement,
		// workstation mode has no value of its own and gets 8080, the value without a mode.
		PreferenceSetStore store = new WestPreferenceSetStore();
		store.init(CodesEnvironment.getProperties());
		String original = store.getXml("CodesPreferences.xml");
		store.update("CodesPreferences.xml", SET);
		assertEquals(SET, store.getXml("CodesPreferences.xml"));
		assertEquals("8080", new PreferenceFinder(store).getString("codes.http.port", "CodesPreferences.xml", "workstation"));
		// Changing the xsl path in the stored set changes getXslUrl, showing the getter reads the
		// current contents of the set.
		store.update("CodesPreferences.xml", original.replace("/codes/xsl", "/codes/xsl2"));
		assertEquals("http://localhost:8080/codes/xsl2", CodesEnvironment.getXslUrl());
		// Puts the class path set back so later tests see the original values.
		store.update("CodesPreferences.xml", original);
	}

	@Test
	public void readsAndUpdatesTheDatabaseSetsInOtherModes() throws Exception {
		// Any mode other than workstation reads sets from the database; refresh makes the new mode
		// take effect.
		System.setProperty(CodesEnvironment.DEPLOYMENT_PROPERTY, "dev");
		CodesEnvironment.refresh();
		Properties props = CodesEnvironment.getProperties();
		Connection connection = DriverManager.getConnection(props.getProperty("com.rendatra.codes.preferenceset.jdbc.url"),
				props.getProperty("com.rendatra.codes.preferenceset.jdbc.user"), "");
		// The schema is read whole (the "\\A" delimiter yields one token) and "--" comments are
		// stripped before running it; the table is dropped first so each run starts with only the
		// SET row.
		InputStream schema = getClass().getClassLoader().getResourceAsStream("preferenceset-schema.sql");
		connection.createStatement().execute("DROP TABLE IF EXISTS PREFERENCE_SET");
		connection.createStatement().execute(new Scanner(schema, "UTF-8").useDelimiter("\\A").next().replaceAll("--.*", ""));
		PreparedStatement insert = connection.prepareStatement("INSERT INTO PREFERENCE_SET VALUES (?, ?)");
		insert.setString(1, "CodesPreferences.xml");
		insert.setString(2, SET);
		insert.executeUpdate();
		connection.close();

		// dev takes its override 9090, prod has none and falls back to 8080, qa has its own host,
		// and both hosts values come back in order.
		assertEquals(9090, CodesEnvironment.getHttpPort());
		PreferenceFinder finder = PreferenceFinderFactory.getInstance().getFinder();
		assertEquals(8080, finder.getInt("codes.http.port", "CodesPreferences.xml", "prod"));
		assertEquals("qa-host", finder.getString("codes.http.host", "CodesPreferences.xml", "qa"));
		assertArrayEquals(new String[] { "a", "b" }, finder.getStringArray("hosts", "CodesPreferences.xml", "dev"));
		// codes.http.host has only a qa value and no value for every mode, so dev fails;
		// codes.baseurl is absent from SET altogether.
		try {
			CodesEnvironment.getHttpHost();
			fail("no value for dev and none for every mode");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("codes.http.host"));
		}
		try {
			CodesEnvironment.getBaseUrl();
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("codes.baseurl"));
		}

		PreferenceSetStore store = new WestPreferenceSetStore();
		store.init(props);
		assertEquals(SET, store.getXml("CodesPreferences.xml"));
		String updated = SET.replace("9090", "9191");
		store.update("CodesPreferences.xml", updated);
		assertEquals(updated, store.getXml("CodesPreferences.xml"));
		// After the update, dev reads the new override 9191 through CodesEnvironment.
		assertEquals(9191, CodesEnvironment.getHttpPort());
		try {
			store.getXml("NoSuchPreferences.xml");
			fail();
		} catch (PreferenceSetNotFoundException e) {
			assertEquals("Preference set not found in the database: NoSuchPreferences.xml", e.getMessage());
		}
		try {
			store.update("NoSuchPreferences.xml", SET);
			fail();
		} catch (PreferenceSetNotFoundException expected) {
		}
		try {
			// Malformed XML is refused; the check below confirms the stored set was left
			// unchanged.
			store.update("CodesPreferences.xml", "<preferences><preference>");
			fail();
		} catch (InvalidPreferenceSetXmlException expected) {
		}
		assertFalse(store.getXml("CodesPreferences.xml").contains("<preference>"));
	}
}
