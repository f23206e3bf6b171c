package com.taltelor.client;

import com.taltelor.client.java.ColorsIni;
import com.taltelor.client.java.FunctionKeyBar;
import com.taltelor.client.java.NetworkUtils;
import com.taltelor.client.java.TalteLorClient;
import com.taltelor.client.java.TalteLorWavePlayer;
import com.taltelor.common.ConnectionsConfig;
import com.taltelor.common.FileLogger;
import com.taltelor.common.ImageCache;
import com.taltelor.common.LocaleIni;
import com.taltelor.common.ReliableUdpSocket;
import com.taltelor.common.ScannerIni;
import com.taltelor.common.ServersIni;
import com.taltelor.common.SessionIni;
import com.taltelor.common.TalteLorConfiguration;
import com.taltelor.common.StringUtil;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.security.Security;
import java.util.HashMap;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class TalteLor {
	static final String copyright = "\u00a9 Copyright 2001-2020 Relaywise Inc. All rights reserved.";
	public static final String demoHost = "demo.relaywise.example";
	static final String aboutUrl = "http://www.relaywise.example/android-about.html";
	static final String videoUrl = "http://www.relaywise.example/android-video.html";
	public final static String platform = "java";
	public static String productCode = "SLJAVA";
	public static String version = "15.0.0";
	protected static String versionMajor = "15";
	protected static String versionMinor = "00";
	public static String build = "141";
	public static String buildDate = "20200630";
	protected static String clientCode = "6007";
	public static String jarFileName = "stay-linked-java-client.jar";
	public static String defaultSessionKey = "537304"; 
	public static String defaultConnectExitKey = "1B1B00"; 
	public static String defaultTerminateKey = "1B1B00"; 
	public static String defaultStatsKey = "527204"; 
	public static String defaultEchoKey = "456504"; 
	public static String defaultMinimizeKey = "4D6D04"; 
	public static String defaultSwitchFontKey = "416104"; 
	public static String commandPrefix = "!";
	public static int defaultExtFunctionKeys = 0;
	public static int defaultFullScreenMode = 0;
	public static int defaultNumpadStyle = 5;
	public static int defaultQwertyStyle = 0;
	protected static String tempJarName = "stay-linked-java-client_temp.jar";
	protected static String defaultJarName = "stay-linked-java-client.jar";
	private static int clientState = 0;
	private static ReliableUdpSocket sessionSocket;
	private static boolean dualSessionAllowed = true;
	private static int serverBuild = 0;
	private static HashMap beepUrls;
	static TalteLorClient clientApplication;
	static SSLSocketFactory sslSocketFactory = null;
	static HostnameVerifier hostnameVerifier = null;
	// --- Admin-only items ---
	private static int adminMode = 0;
	private static String adminServerIp = "";
	private static String adminServerPort = "";
	private static String adminMonitorPort = "0";
	private static String adminWidth = "80";
	private static String adminHeight = "25";
	private static String adminTitle = "Console Session";
	private static String adminSessionId = "00000";
	private static int clientDemoMode = 0;
	private static int iqMessageSequence = 1;

	/**
	 * Returns 0 when the file is missing or cannot be read. setupClient takes 0 to mean not found,
	 * so a genuine checksum of 0 cannot be told apart from that.
	 */
	public static long calcCRC(String file) {
		long retVal = 0;
		CheckedInputStream in = null;
		try {
			CRC32 crc = new CRC32();
			in = new CheckedInputStream(new FileInputStream(file), crc);
			byte[] buf = new byte[1024];
			// The loop body is empty on purpose. Reading through the CheckedInputStream is what
			// feeds every byte into the checksum.
			while (in.read(buf, 0, buf.length) != -1)
				;
			retVal = in.getChecksum().getValue();
			in.close();
		} catch (FileNotFoundException e) { 
		} catch (IOException ioe) {
			FileLogger.getInstance().writeLine("[e] TalteLor.calcCRC() IOException: " + ioe);
		} catch (Exception ex) {
			FileLogger.getInstance().writeLine("[e] TalteLor.calcCRC() Exception: " + ex);
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException ioe) {
			}
		}
		return retVal;
	}
	
	public static int getAdminMode() {
		return adminMode; 
	}
	public static String getAdminServerIP() {
		return adminServerIp; 
	}
	public static String getAdminServerPort() {
		return adminServerPort; 
	}
	/**
	 * A value that will not parse gives 0.
	 */
	public static int getAdminMonitorPort() {
		int retVal = 0;
		try {
			retVal = Integer.parseInt(adminMonitorPort);
    	} catch(Exception ex) {
    	}
		return retVal; 
	}
	/**
	 * A value that will not parse gives 25 rows.
	 */
	public static int getAdminHeight() {
		int retVal = 25;
		try {
			retVal = Integer.parseInt(adminHeight);
    	} catch(Exception ex) {
    	}
		return retVal; 
	}
	/**
	 * A value that will not parse gives 80 columns.
	 */
	public static int getAdminWidth() {
		int retVal = 80;
		try {
			retVal = Integer.parseInt(adminWidth);
    	} catch(Exception ex) {
    	}
		return retVal; 
	}
	public static String getAdminTitle() {
		return adminTitle; 
	}
	public static String getAdminSessionID() {
		return adminSessionId; 
	}
	public static int getClientDemoMode() {
		return clientDemoMode;
	}
	public static int getClientState() {
		return clientState;
	}
	/**
	 * Returns the current value and then increments it, so the first call yields 1.
	 */
	public static int getIQMessageSequence() {
		return iqMessageSequence++;
	}
	public static String getLogFilePath() {
		return System.getProperty("user.dir");
	}	
	public static int getServerBuild() {
		return serverBuild;
	}
	public static ReliableUdpSocket getSessionSocket() {
		return sessionSocket;
	}
	/**
	 * The alternate session is 2 when the current one is 1, and 1 in every other case. "00000"
	 * marks an empty slot, so an exception while reading it also yields false.
	 */
	public static boolean isAlternateSessionLive() {
		String sessionId = "00000";
		// Get the session ID from SessionIni (the alternate session)
		try {
			int alternateSessionNumber = 1;
			if ( SessionIni.getInstance().getCurrentSessionNumber() == 1) {
				alternateSessionNumber = 2;
			}
			sessionId = SessionIni.getInstance().getSessionIdAt(alternateSessionNumber);
		} catch(Exception ex) {
			FileLogger.getInstance().writeLine("[e] Exception in TalteLor.isAlternateSessionLive(): " + ex);
		}
		return !sessionId.equals("00000");
	}
	public static boolean isDualSessionAllowed() {
		return dualSessionAllowed;
	}
	/**
	 * beepUrls is created in setupClient, so this has to run after it. Each readable file
	 * overrides the bundled sound at the same index, and the section header is logged at most
	 * once.
	 */
	public static void loadCustomBeeps() {
		boolean headerLogged = false;
		try {
			File soundFile;
			soundFile = new File(FileLogger.getInstance().getLogDirectory() + "wav/" + "shortbeep.wav");
			if ( ( soundFile.exists() ) && ( soundFile.isFile() ) && ( soundFile.canRead() ) ) {
				beepUrls.put(1,soundFile.toURI().toURL() );
				if ( !headerLogged) FileLogger.getInstance().writeLine("[i] --------- Custom WAV ---------");
				headerLogged = true;
				FileLogger.getInstance().writeLine("[i] Using custom short beep file from wav folder.");
			}
			soundFile = new File(FileLogger.getInstance().getLogDirectory() + "wav/" + "longbeep.wav");
			if ( ( soundFile.exists() ) && ( soundFile.isFile() ) && ( soundFile.canRead() ) ) {
				beepUrls.put(2,soundFile.toURI().toURL() );
				if ( !headerLogged) FileLogger.getInstance().writeLine("[i] --------- Custom WAV ---------");
				headerLogged = true;
				FileLogger.getInstance().writeLine("[i] Using custom long beep file from wav folder.");
			}
			soundFile = new File(FileLogger.getInstance().getLogDirectory() + "wav/" + "doublebeep.wav");
			if ( ( soundFile.exists() ) && ( soundFile.isFile() ) && ( soundFile.canRead() ) ) {
				beepUrls.put(3,soundFile.toURI().toURL() );
				if ( !headerLogged) FileLogger.getInstance().writeLine("[i] --------- Custom WAV ---------");
				headerLogged = true;
				FileLogger.getInstance().writeLine("[i] Using custom double beep file from wav folder.");
			}
			soundFile = new File(FileLogger.getInstance().getLogDirectory() + "wav/" + "scanbeep.wav");
			if ( ( soundFile.exists() ) && ( soundFile.isFile() ) && ( soundFile.canRead() ) ) {
				beepUrls.put(0,soundFile.toURI().toURL() );
				if ( !headerLogged) FileLogger.getInstance().writeLine("[i] --------- Custom WAV ---------");
				headerLogged = true;
				FileLogger.getInstance().writeLine("[i] Using custom scan beep file from wav folder.");
			}
		} catch(Exception ex) {
			FileLogger.getInstance().writeLine("[e] Exception in TalteLor.loadCustomBeeps(): " + ex);
		}
	}
	public static void main(String[] args)
	{
		// The look and feel is set before the client builds any window, so every component picks
		// it up.
		try {
			// --- override default look and feel ---
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());  
			// A non-numeric uifontsize throws, is logged, and the client still starts with default
			// font sizes.
			String envFontSize = System.getenv("uifontsize");
			if ( envFontSize != null ) {
				setDefaultSize(Integer.parseInt(envFontSize));
			}
		} catch(Exception ex) {
			FileLogger.getInstance().writeLine("[e] Exception in TalteLor.main(): " + ex);
		}
		clientApplication = new TalteLorClient();
		clientApplication.startClient(args);
	}	
	/**
	 * Replaces each "[hex ...]" tag with the characters its hex pairs encode. For example, "x[hex
	 * 41]y" becomes "xAy". An odd digit count drops the tag with nothing in its place, and an
	 * unclosed tag returns the text as it stands. Each pass searches from the start, so decoded
	 * text that itself contains "[hex " is decoded again.
	 */
	public static String parseHex(String strIn) {
		StringBuffer sbHex;
		int intPos;
		int intHexEnd;
		int intRight;
		String strResult = "";
		try {
			do {
				intPos = strIn.indexOf("[hex ");
				if (intPos >= 0) {
					intHexEnd = strIn.indexOf("]", intPos + 5);
					if (intHexEnd < 0) return strIn;
					if ((intHexEnd - (intPos + 5)) % 2 == 0) {
						sbHex = new StringBuffer();
						for (int intd = intPos + 5; intd < intHexEnd; intd = intd + 2) {
							try {
								// A pair that is not valid hex is skipped silently, and the rest
								// of the tag is still decoded.
								sbHex.append((char) Integer.parseInt(strIn.substring(intd, intd + 2),16));
							} catch (Exception ex) {};
						};
						strResult = StringUtil.left(strIn, intPos) + sbHex.toString();
						// This works out to the count of characters after the closing bracket
						// (length - intHexEnd - 1). In "x[hex 41]y" that is 10 - 8 - 1 = 1.
						intRight = strIn.length() - intPos - (intHexEnd - intPos) - 1;
						strIn = strResult + StringUtil.right(strIn, intRight);
					} else {
						strResult = StringUtil.left(strIn, intPos);
						intRight = strIn.length() - intPos - (intHexEnd - intPos) - 1;
						strIn = strResult + StringUtil.right(strIn, intRight);
					};
				};
			} while (intPos >= 0);
		} catch(Exception ex) {
			FileLogger.getInstance().writeLine("[e] Exception in TalteLor.parseHex(): " + ex);
		}
		return strIn;
	}
	/**
	 * Same scheme as parseHex, but with four hex digits per character. For example, "[uni 00e9]"
	 * becomes a single e-acute. A digit count that is not a multiple of four drops the tag.
	 */
	public static String parseUnicode(String strIn) {
		StringBuffer sbHex;
		int intPos;
		int intHexEnd;
		int intRight;
		String strResult = "";
		try {
			do {
				intPos = strIn.indexOf("[uni ");
				if (intPos >= 0) {
					intHexEnd = strIn.indexOf("]", intPos + 5);
					if (intHexEnd < 0) return strIn;
					if ((intHexEnd - (intPos + 5)) % 4 == 0) {
						sbHex = new StringBuffer();
						for (int intd = intPos + 5; intd < intHexEnd; intd = intd + 4) {
							try {
								sbHex.append((char) Integer.parseInt(strIn.substring(intd, intd + 4),16));
							} catch (Exception ex) {};
						};
						strResult = StringUtil.left(strIn, intPos) + sbHex.toString();
						intRight = strIn.length() - intPos - (intHexEnd - intPos) - 1;
						strIn = strResult + StringUtil.right(strIn, intRight);
					} else {
						strResult = StringUtil.left(strIn, intPos);
						intRight = strIn.length() - intPos - (intHexEnd - intPos) - 1;
						strIn = strResult + StringUtil.right(strIn, intRight);
					};
				};
			} while (intPos >= 0);
		} catch(Exception ex) {
			FileLogger.getInstance().writeLine("[e] Exception in TalteLor.parseUnicode(): " + ex);
		}
		return strIn;
	}
	/**
	 * Rescales every UI default whose key contains "font", case-insensitively, to the given point
	 * size. Each matching key is also printed to standard output.
	 */
	public static void setDefaultSize(int size) {
		try {
			Set<Object> keySet = UIManager.getLookAndFeelDefaults().keySet();
			// Works on a snapshot of the keys, so the UIManager.put calls in the loop never touch
			// the set being iterated.
			Object[] keys = keySet.toArray(new Object[keySet.size()]);
			for (Object key : keys) {
				if (key != null && key.toString().toLowerCase().contains("font")) {
					System.out.println(key);
					Font font = UIManager.getDefaults().getFont(key);
					if (font != null) {
						font = font.deriveFont((float) size);
						UIManager.put(key, font);
					}
				}
			}
		} catch(Exception ex) {
			FileLogger.getInstance().writeLine("[e] Exception in TalteLor.setDefaultSize(): " + ex);
		}
	}
	/**
	 * Blocks the calling thread, polling every 5 ms until playback ends. Index 3 plays the sound
	 * twice with a 50 ms gap between the two plays.
	 */
	public static void playSound(int soundIndex) {
		int intd; 
		int intCount;
		try {
			intCount = 1;
			if ( soundIndex == 3 ) intCount = 2;
			for (intd = 1; intd <= intCount; intd++) {
				TalteLorWavePlayer sndPlayer = new TalteLorWavePlayer((URL)beepUrls.get(soundIndex));
				sndPlayer.start();
				do {
					Thread.sleep(5);
				} while (sndPlayer.isPlaying());
				sndPlayer = null;
				if ( ( soundIndex == 3 ) && ( intd == 1 ) ) {
					Thread.sleep(50);
				}
			}
		} catch(Exception ex) {
			FileLogger.getInstance().writeLine("[e] Exception in TalteLor.playSound("+soundIndex+"): " + ex);
		}
	}

	public static void setAdminMode(int newMode) {
		adminMode = newMode; 
	}
	public static void setAdminServerIP(String newAdminIP) {
		adminServerIp = newAdminIP; 
	}
	public static void setAdminServerPort(String newAdminPort) {
		adminServerPort = newAdminPort; 
	}
	public static void setAdminMonitorPort(String newMonitorPort) {
		adminMonitorPort = newMonitorPort; 
	}
	public static void setAdminHeight(String newAdminHeight) {
		adminHeight = newAdminHeight; 
	}
	public static void setAdminWidth(String newAdminWidth) {
		adminWidth = newAdminWidth; 
	}
	public static void setAdminTitle(String newAdminTitle) {
		adminTitle = newAdminTitle; 
	}
	public static void setAdminSessionID(String newAdminSessionId) {
		adminSessionId = newAdminSessionId; 
	}

	/**
	 * The value is stored even before clientApplication exists. The view is refreshed only once
	 * main has created it.
	 */
	public static void setClientState(int newValue) {
		clientState = newValue;
		// --- update the current view to reflect the new state ---
		if ( clientApplication != null ) {
			clientApplication.getMainGUI().updateMenu();
		}
	}
	public static void setDualSessionAllowed(boolean newValue) {
		dualSessionAllowed = newValue;
	}
	public static void setServerBuild(int newValue) {
		serverBuild = newValue;
	}
	public static void setSessionSocket(ReliableUdpSocket newSocket) {
		sessionSocket = newSocket;
	}
	/**
	 * Order matters in this setup. The log backup flag is applied only after
	 * loadConfiguration, and the beep table is filled before loadCustomBeeps reads into it. Any
	 * Exception or Error is logged and swallowed, so the remaining steps are skipped and the
	 * caller carries on.
	 */
	public static void setupClient() {
		long crc32;
		try {
			System.setProperty("file.encoding","8859_1");
			FileLogger.getInstance().setEnabled(TalteLorConfiguration.getInstance().isLoggingEnabled());
			FileLogger.getInstance().writeLine("[i] *** Relaywise v" + TalteLor.version + "(" + TalteLor.build + ") " + TalteLor.buildDate + " ***");
			// --- load the base configuration and connection data ---
			TalteLorConfiguration.getInstance().loadConfiguration(true);
			FileLogger.getInstance().setKeepBackup(TalteLorConfiguration.getInstance().getBackupLog() == 1);
			ConnectionsConfig.getInstance().loadConnections(true);
			ServersIni.getInstance().loadServers(true);
			FunctionKeyBar.getInstance().reloadButtons(true);
			// Constructed only for the side effects of its constructor.
			new ColorsIni(true);
			LocaleIni.getInstance().loadLocale(true);
			ScannerIni.getInstance().loadScannerIni(true);
			SessionIni.getInstance().loadSessionIni();
			// --- override the stored user id with the configured one if defined ---
			if ( TalteLorConfiguration.getInstance().getUidOverride().length() > 0 ) {
				SessionIni.getInstance().setUserId(TalteLorConfiguration.getInstance().getUidOverride());
				SessionIni.getInstance().saveSessionIni();
			} else if (SessionIni.getInstance().getUserId().equals("000000000000")) {
				SessionIni.getInstance().setUserId(NetworkUtils.getMACAddress(""));
				SessionIni.getInstance().saveSessionIni();
			}
			File folder = new File(FileLogger.getInstance().getLogDirectory() + "wav/");
			if (!folder.exists()) {
				if (!folder.mkdirs()) {
					FileLogger.getInstance().writeLine("[e] Unable to create folder structure '" + folder + "' in setupClient.");
				}
			}
			folder = new File(FileLogger.getInstance().getLogDirectory() + "imagecache/");
			// Only an existing folder can hold cached images, so a folder created here is left
			// empty and nothing is loaded.
			if (folder.exists()) {
				ImageCache.getInstance().loadCache();
			} else {
				if (!folder.mkdirs()) {
					FileLogger.getInstance().writeLine("[e] Unable to create folder structure '" + folder + "' in setupClient.");
				}
			}
			// --- load the common sound events ---
			beepUrls = new HashMap();
			beepUrls.put(0,TalteLor.class.getResource("wav/scanbeep.wav") );
			beepUrls.put(1,TalteLor.class.getResource("wav/shortbeep.wav") );
			beepUrls.put(2,TalteLor.class.getResource("wav/longbeep.wav") );
			beepUrls.put(3,TalteLor.class.getResource("wav/doublebeep.wav") );
			loadCustomBeeps();
			try {
				// A TTL of 0 disables caching of successful lookups, so every connection resolves
				// the host name again. A refusal to set it is ignored.
				Security.setProperty("networkaddress.cache.ttl","0");
			} catch(Exception exp) {};
			// --- debug info to the log file ---
			FileLogger.getInstance().writeLine("[i] -------- device info ---------");
			FileLogger.getInstance().writeLine("[i] Device Type=" + TalteLorConfiguration.getInstance().getDeviceName());
			FileLogger.getInstance().writeLine("[i] Client UID= " + SessionIni.getInstance().getUserId());
			FileLogger.getInstance().writeLine("[i] Platform=" + System.getProperty("os.name"));
			FileLogger.getInstance().writeLine("[i] O/S Version=" + System.getProperty("os.version"));
			String strJreVersion = System.getProperty("java.version");
			FileLogger.getInstance().writeLine("[i] JRE Version=" + strJreVersion);
			// 1.6, 1.7, 1.8 and every version from 9 on (no "1." prefix) pass this check. Older
			// versions (1.5 and below) show the dialog and end the process with status 0.
			if ( ( strJreVersion.startsWith("1.6") ) || ( strJreVersion.startsWith("1.7") ) || ( strJreVersion.startsWith("1.8") ) || ( !strJreVersion.startsWith("1.") ) ) {
				// --- this is a supported version ---
			} else {
				// --- this is an unsupported version ---
				JOptionPane.showMessageDialog(null,"*** UNSUPPORTED JAVA VERSION ***\n\r \n\rThe Relaywise Java Client requires at least Java Version 1.6 to operate.\n\rThis computer is currently running Java Version " + strJreVersion + ".");
				System.exit(0);
			}
			FileLogger.getInstance().writeLine("[i] JRE Time Zone=" + System.getProperty("user.timezone"));
			FileLogger.getInstance().writeLine("[i] JRE File Encoding=" + System.getProperty("file.encoding"));
			FileLogger.getInstance().writeLine("[i] JRE Work Directory=" + System.getProperty("user.dir"));
			FileLogger.getInstance().writeLine("[i] crc_file=" + jarFileName );
			crc32 = TalteLor.calcCRC(jarFileName);
			if ( crc32 == 0 ) {
				FileLogger.getInstance().writeLine("[i] crc_file not found.");
			}
			FileLogger.getInstance().writeLine("[i] crc32=" + crc32 + " (0x" + Long.toHexString(crc32).toUpperCase() + ")");
			Runtime runTime = Runtime.getRuntime();
			double dblMemoryTotal = runTime.totalMemory();
			double dblMemoryFree = runTime.freeMemory();
			double dblMemoryUsed = dblMemoryTotal - dblMemoryFree;
			double dblMemoryPercentUsed = dblMemoryUsed / dblMemoryTotal;
			double dblMemoryPercentFree = dblMemoryFree / dblMemoryTotal;
			// Figures are truncated to whole kilobytes and whole percents. For example, a
			// 268435456-byte heap is logged as 262144k.
			int intMemoryTotal = (int)(dblMemoryTotal / 1024);
			int intMemoryUsed = (int)(dblMemoryUsed / 1024);
			int intMemoryFree = (int)(dblMemoryFree / 1024);
			int intMemoryPercentUsed = (int)(dblMemoryPercentUsed * 100.d);
			int intMemoryPercentFree = (int)(dblMemoryPercentFree * 100.d);
			FileLogger.getInstance().writeLine("[i] JVM Current Heap Size: " + intMemoryTotal + "k");
			FileLogger.getInstance().writeLine("[i] JVM Heap Memory Used: " + intMemoryUsed + "k (" + intMemoryPercentUsed + "%)");
			FileLogger.getInstance().writeLine("[i] JVM Free Heap Memory: " + intMemoryFree + "k (" + intMemoryPercentFree + "%)");
			FileLogger.getInstance().writeLine("[i] -------- client ready --------");
		} catch(Exception ex) {
			FileLogger.getInstance().writeLine("[e] Relaywise Exception in TalteLor.setupClient(): " + ex);
		} catch(Error er) {
			FileLogger.getInstance().writeLine("[e] Relaywise Error in TalteLor.setupClient(): " + er);
		}
		return; 
	}
}
