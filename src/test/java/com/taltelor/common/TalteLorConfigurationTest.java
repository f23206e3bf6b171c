package com.taltelor.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests how TalteLorConfiguration loads, saves and restores staylink.ini, in a temporary working
 * folder.
 */
public class TalteLorConfigurationTest {

	/**
	 * Working folder that takes the place of user.dir
	 */
	@ClassRule
	public static TemporaryFolder work = new TemporaryFolder();

	/**
	 * user.dir before this class ran
	 */
	private static String userDir;

	/**
	 * Folder the client reads and writes its ini files in
	 */
	private static File dir;

	/**
	 * Points user.dir at the temporary folder before FileLogger takes its folder from it.
	 */
	@BeforeClass
	public static void redirectWorkingFolder() throws Exception {
		userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", work.getRoot().getCanonicalPath());
		dir = new File(FileLogger.getInstance().getLogDirectory());
		// The logger may have been built earlier in this JVM: never write outside a temporary folder
		assertTrue("not a temporary folder: " + dir, dir.getCanonicalPath().startsWith(new File(System.getProperty("java.io.tmpdir")).getCanonicalPath()));
	}

	/**
	 * Gives user.dir back its value.
	 */
	@AfterClass
	public static void restoreWorkingFolder() {
		System.setProperty("user.dir", userDir);
	}

	/**
	 * Every test starts without staylink.ini and staylink.bak.
	 */
	@Before
	public void removeIniFiles() {
		new File(dir, TalteLorConfiguration.configFileName).delete();
		new File(dir, TalteLorConfiguration.backupFileName).delete();
	}

	/**
	 * Settings written to staylink.ini reach the getters through loadConfiguration.
	 */
	@Test
	public void loadConfigurationReadsIni() throws Exception {
		write(TalteLorConfiguration.configFileName, "[defaults]\r\nhost_ip=127.0.0.1\r\nhost_port=4000\r\nsys_pass=secret\r\nalways_connect=2\r\nfull_screen=1\r\nshortcut_keys=0\r\nvoice_reset_key=111111\r\n");
		TalteLorConfiguration config = new TalteLorConfiguration();

		assertTrue(config.loadConfiguration(false));
		assertEquals("127.0.0.1", config.getDisplayName(true));
		assertEquals(4000, config.getHostPort());
		assertEquals("SECRET", config.getSysPass());
		assertEquals("2", config.getAlwaysConnect());
		assertEquals(1, config.getFullScreen());
		assertEquals(0, config.getShortcutKeys());
		assertEquals("111111", config.getVoiceResetKey());
	}

	/**
	 * saveConfiguration writes staylink.ini and its backup, and each setting loads back into its
	 * own getter (shortcut keys apart from the server index, voice reset key apart from the
	 * session key, and the intercept delimiter).
	 */
	@Test
	public void saveConfigurationWritesIniAndBackup() throws Exception {
		TalteLorConfiguration config = new TalteLorConfiguration();
		config.setHostIp("127.0.0.1");
		config.setShortcutKeys(0);
		config.setServerIndex(3);
		config.setVoiceResetKey("111111");
		config.setSessionKey("222222");
		config.setInterceptDelimiter("#");
		config.saveConfiguration();

		assertArrayEquals(read(TalteLorConfiguration.configFileName), read(TalteLorConfiguration.backupFileName));
		TalteLorConfiguration loaded = new TalteLorConfiguration();
		assertTrue(loaded.loadConfiguration(false));
		assertEquals("127.0.0.1", loaded.getDisplayName(true));
		assertEquals(0, loaded.getShortcutKeys());
		assertEquals(3, loaded.getServerIndex());
		assertEquals("111111", loaded.getVoiceResetKey());
		assertEquals("222222", loaded.getSessionKey());
		assertEquals("#", loaded.getInterceptDelimiter());
	}

	/**
	 * A missing staylink.ini is restored from staylink.bak, and a new backup is made.
	 */
	@Test
	public void missingIniIsRestoredFromBackup() throws Exception {
		write(TalteLorConfiguration.backupFileName, "[defaults]\r\nhost_port=4100\r\n");
		TalteLorConfiguration config = new TalteLorConfiguration();

		assertArrayEquals(read(TalteLorConfiguration.configFileName), read(TalteLorConfiguration.backupFileName));
		assertTrue(config.loadConfiguration(false));
		assertEquals(4100, config.getHostPort());
	}

	/**
	 * Scanned settings whose processing stops on an empty item are saved nowhere, so they are not
	 * reported as saved.
	 */
	@Test
	public void scannedSettingsThatFailAreNotReportedSaved() throws Exception {
		TalteLorConfiguration config = new TalteLorConfiguration();

		assertEquals("", config.processScannedSettings("!Cwedge_timeout=250~~Cscanner_type=1!"));
	}

	/**
	 * Writes a file into the working folder.
	 */
	private static void write(String name, String text) throws Exception {
		Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * Reads a file of the working folder.
	 */
	private static byte[] read(String name) throws Exception {
		return Files.readAllBytes(new File(dir, name).toPath());
	}
}
