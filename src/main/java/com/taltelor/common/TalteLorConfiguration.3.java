package com.taltelor.common;

import com.taltelor.client.TalteLor;
import java.util.Locale;

/**
 * Holds the device settings and loads them from the [defaults] section of staylink.ini. Every
 * field starts from a TalteLorClientSettings default or a TalteLor constant, so a setting
 * missing from the file still has a usable value.
 */
public class TalteLorConfiguration
{
	final static String copyright = "\u00a9 Copyright 2001-2020 Example Software Inc. All rights reserved.";
	/**
	 * loadConfiguration joins this name onto the logger's log directory, so renaming it changes
	 * which file is read.
	 */
	final static public String configFileName = "staylink.ini";
	final static public String backupFileName = "staylink.bak";
	
	/**
	 * loadConfiguration replaces this on every call. It keeps the file object from the latest call
	 * even when that load later fails and returns false.
	 */
	IniFile iniFile;
	static private TalteLorConfiguration instance = null;
	
	static private String defaultTimestamp = "19010101010101";
	static private int defaultAutoConnect = 0;
	static private int defaultOption = 0;
	static private int defaultFlag = 0;
	
	/**
	 * These four fields start from the static defaults above, not from TalteLorClientSettings.
	 */
	private String timestamp = defaultTimestamp;
	private int autoConnect = defaultAutoConnect;
	private int currentMode = defaultOption;
	private int currentStatus = defaultFlag;
	/**
	 * String defaults are used exactly as TalteLorClientSettings returns them, with no trimming.
	 */
	private String hostIp = TalteLorClientSettings.valueOf("DEV_HOST_IP").default_value();
	/**
	 * Both arrays hold MAX_CONNECTIONS + 1 slots, so indexes 0 through MAX_CONNECTIONS are valid.
	 * Every slot starts as null.
	 */
	private String[] sessionNames = new String[ConnectionsConfig.MAX_CONNECTIONS + 1];
	private String[] sessionValues = new String[ConnectionsConfig.MAX_CONNECTIONS + 1];
	/**
	 * Each numeric default is parsed when the object is built. A default_value that is not a plain
	 * integer throws NumberFormatException while this class is being constructed.
	 */
	private int hostPort = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_HOST_PORT").default_value());
	private int sessionPort = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_SESSION_PORT").default_value());
	private int queryPort = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_QUERY_PORT").default_value());
	private int debugProtocol = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_DEBUG_PROTO").default_value());
	private int useOriginalIp = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_USE_ORIG_IP").default_value());
	private int txLimit = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_TX_LIMIT").default_value());
	private int maxLogSize = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_MAX_LOG_SIZE").default_value());
	private int connectTimeout = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CONNECT_TIMEOUT").default_value());
	private int sessionTimeout = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SESSION_TIMEOUT").default_value());
	private int syncTimeout = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SYNC_TIMEOUT").default_value());
	private int syncMaxTimeouts = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SYNC_MAX_TIMEOUTS").default_value());
	private int statsTimeout = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_STATS_TIMEOUT").default_value());
	private String alwaysConnect = TalteLorClientSettings.valueOf("DEV_ALWAYS_CONNECT").default_value();
	/**
	 * The key defaults come from TalteLor constants. loadConfiguration compares against the same
	 * constants when it decides whether to log a key.
	 */
	private String connectExitKey = TalteLor.defaultConnectExitKey;
	private int queryStatus = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_QUERY_STATUS").default_value());
	private int backupLog = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BACKUP_LOG").default_value());
	private int alwaysInRange = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_ALWAYS_IN_RANGE").default_value());
	private int sessionIndicator = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SESSION_INDICATOR").default_value());
	private String sysPass = TalteLorClientSettings.valueOf("DEV_SYS_PASS").default_value();
	private String voiceResetKey = TalteLor.defaultSessionKey;
	private String terminateKey = TalteLor.defaultTerminateKey;
	private String statsKey = TalteLor.defaultStatsKey;
	private String echoKey = TalteLor.defaultEchoKey;
	private int cursorType = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CURSOR_TYPE").default_value());
	private String wedgeDelimiter = TalteLorClientSettings.valueOf("DEV_WEDGE_DELIMITER").default_value();
	private String appLockdown = TalteLorClientSettings.valueOf("DEV_APP_LOCKDOWN").default_value();
	private String fontFamily = TalteLorClientSettings.valueOf("DEV_FONT_FAMILY").default_value();
	private int fontSize = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FONT_SIZE").default_value());
	private int colorSupport = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_COLOR_SUPPORT").default_value());
	private int scannerAsWedge = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCANNER_AS_WEDGE").default_value());
	private int scannerType = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCANNER_TYPE").default_value());
	private int barcodeId = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BARCODE_ID").default_value());
	private String defaultLabel = TalteLor.defaultMinimizeClient;
	private String executeProgram = TalteLorClientSettings.valueOf("DEV_EXECUTE_PROGRAM").default_value();
	private int scanAimerTimeout = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCAN_AIMER_TIMEOUT").default_value());
	/**
	 * Starts at TalteLor.retryCount, the same value the full screen entry falls back to when its
	 * key is absent or unparsable.
	 */
	private int defaultFullScreen = TalteLor.retryCount;
	private String textColor = TalteLorClientSettings.valueOf("DEV_TEXT_COLOR").default_value();
	private String backColor = TalteLorClientSettings.valueOf("DEV_BACK_COLOR").default_value();
	/**
	 * Starts at the literal 0, not at the DEV_SHORTCUT_KEYS default that loadConfiguration applies
	 * when the key is absent.
	 */
	private int shortcutKeys = 0;
	
	/**
	 * Reads every known key from the [defaults] section and applies it. Returns true only if the
	 * whole body runs without an exception escaping to the outer catch. loggingEnabled only
	 * controls the "[i]" echo of entries; the disable_logging key can switch the echo off but
	 * never on. Numeric values go to Integer.parseInt untrimmed. That means " 5", "5 " and
	 * "2147483648" all fail to parse, while "+5" and "-5" are accepted.
	 */
	public boolean loadConfiguration(boolean loggingEnabled)
	{
		// Stays false unless the last statement of the try block is reached.
		boolean result = false;		
		
		// The path is plain string concatenation, so getLogDirectory must end with a separator.
		// For example, "/data/logs/" gives "/data/logs/staylink.ini".
		try {
			// try to load configuration from file
			iniFile = new IniFile(FileLogger.getInstance().getLogDirectory() + configFileName);
			
			// disable logging
			setDisableLogging(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_DISABLE_LOGGING").default_value()));
			// Disable logging is read first because its result decides whether every later entry
			// is echoed. The field is reset to the default before the file value is applied, so an
			// unparsable value leaves the default in place.
			String value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_DISABLE_LOGGING").ini_name());					
			if (value != null) {
				try {
					// A non-zero value turns the echo off for the rest of this call. Zero leaves
					// loggingEnabled as the caller passed it.
					setDisableLogging(Integer.parseInt(value));
					if (loggingEnabled)
						loggingEnabled = (getFlags() == 0); // any non-zero value disables logging
				}
				catch (Exception ee) {}
			}			
			
			// The header lines are written before any key is echoed, and only while echoing is
			// still enabled.
			if (loggingEnabled) FileLogger.getInstance().writeLine("[i] -------- " + configFileName + " --------");
			if (loggingEnabled) FileLogger.getInstance().writeLine("[i] [defaults]");
			
			// The disable logging value is echoed only when it differs from its default. Because
			// any non-zero value turns echoing off, this line is written only when the value is
			// zero and the default is not.
			if (loggingEnabled && getFlags() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_DISABLE_LOGGING").default_value()))
				FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_DISABLE_LOGGING").ini_name() + "=" + getFlags());
			
			// protocol debugging
			setDebugProto(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_DEBUG_PROTO").default_value()));
			// After this block, logger output is enabled only when the protocol debug value is
			// exactly 1. Values such as 2 or -1 leave output disabled.
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_DEBUG_PROTO").ini_name());					
			if (value != null) {
				try {
					setDebugProto(Integer.parseInt(value));
					// Echoed only when the value differs from the default. An unparsable value
					// keeps the default set just above.
					if (loggingEnabled && getFocusMode() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_DEBUG_PROTO").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_DEBUG_PROTO").ini_name() + "=" + getFocusMode());
				}
				catch (Exception ee) {}
			}
			// enable logger output if protocol debugging is enabled
			FileLogger.getInstance().setOutputEnabled(getFocusMode() == 1);
			
			// host IP
			setTitle(TalteLorClientSettings.valueOf("DEV_HOST_IP").default_value());
			// The host IP is reset to the default first, then replaced by the trimmed file value.
			// No address format check is made, so any text is accepted.
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_HOST_IP").ini_name());					
			if (value != null) {
				try {
					setTitle(value.trim());
					// Unlike most entries, this one is echoed whenever the key is present, even
					// when it equals the default.
					if (loggingEnabled)
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_HOST_IP").ini_name() + "=" + getHostIp(true));
				}
				catch (Exception ee) {}
			}
			
			// host port
			setSequence(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_HOST_PORT").default_value()));
			// Any integer is accepted as the host port, including 0, negative values or values
			// above 65535.
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_HOST_PORT").ini_name());					
			if (value != null) {
				try {
					setSequence(Integer.parseInt(value));
					// Echoed whenever the key is present, whatever its value.
					if (loggingEnabled)
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_HOST_PORT").ini_name() + "=" + getHostPort());
				}
				catch (Exception ee) {}
			}
			
			// session port
			setSessionPort(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_SESSION_PORT").default_value()));
			// The session port follows the same rules as the host port: reset to default, any
			// integer accepted, echoed whenever present.
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_CLIENT_SESSION_PORT").ini_name());					
			if (value != null) {
				try {
					setSessionPort(Integer.parseInt(value));
					if (loggingEnabled)
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_CLIENT_SESSION_PORT").ini_name() + "=" + getClientSessionPort());
				}
				catch (Exception ee) {}
			}
			
			// query port
			setQueryPort(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_QUERY_PORT").default_value()));
			// The query port is reset to default first, so an unparsable value leaves the default.
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_CLIENT_QUERY_PORT").ini_name());					
			if (value != null) {
				try {
					setQueryPort(Integer.parseInt(value));
					// Echoed only when the value differs from the default.
					if (loggingEnabled && getClientQueryPort() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_QUERY_PORT").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_CLIENT_QUERY_PORT").ini_name() + "=" + getClientQueryPort());
				}
				catch (Exception ee) {}
			}
			
			// alternate port
			setAlternatePort(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_ALTERNATE_PORT").default_value()));
			// The alternate port follows the same reset-then-read rule as the query port.
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_CLIENT_ALTERNATE_PORT").ini_name());					
			if (value != null) {
				try {
					setAlternatePort(Integer.parseInt(value));
					if (loggingEnabled && getClientAlternatePort() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_ALTERNATE_PORT").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_CLIENT_ALTERNATE_PORT").ini_name() + "=" + getClientAlternatePort());
				}
				catch (Exception ee) {}
			}
			
			// device ID
			setMessage(TalteLorClientSettings.valueOf("DEV_DEVICE_ID").default_value());
			// The device ID is reset to its default, then read from the file.
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_DEVICE_ID").ini_name());					
			if (value != null) {
				try {
					// The value is cut to 15 characters before trimming, so leading spaces count
					// toward the limit. For example, two spaces plus "ABCDEFGHIJKLMNOP" is cut to
					// "  ABCDEFGHIJKLM", and trimming leaves 13 characters.
					if (value.length() > 15)
						value = value.substring(0, 15);
					setMessage(value.trim());
					// Echoed only when the trimmed value differs from the DEV_DEVICE_ID default.
					if (loggingEnabled && !getHostName().equals(TalteLorClientSettings.valueOf("DEV_DEVICE_ID").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_DEVICE_ID").ini_name() + "=" + getHostName());
				}
				catch (Exception ee) {}
			}		
			
			// device name
			setLanguage(TalteLor.productCode);
			// The device name defaults to TalteLor.productCode, not to a
			// TalteLorClientSettings value.
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_DEVICE_NAME").ini_name());					
			if (value != null) {
				try {
					// The value is cut to 10 characters, then trimmed and upper-cased. For
					// example, " dev-unit-07x" is cut to " dev-unit-", then trimmed and
					// upper-cased to "DEV-UNIT-".
					if (value.length() > 10)
						value = value.substring(0, 10);					
					// Locale.US keeps upper-casing independent of the device locale; under a
					// Turkish locale, for example, "i" would become a dotted capital I.
					setLanguage(value.trim().toUpperCase(Locale.US));
					if (loggingEnabled && !getSessionName().equals(TalteLor.productCode))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_DEVICE_NAME").ini_name() + "=" + getSessionName());
				}
				catch (Exception ee) {}
			}
			
			// system password
			setSysPass(TalteLorClientSettings.valueOf("DEV_SYS_PASS").default_value());
			// The system password is reset to its default, then read and cut to 10 characters.
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SYS_PASS").ini_name());					
			if (value != null) {
				try {
					if (value.length() > 10)
						value = value.substring(0, 10);					
					// Trimmed and upper-cased with Locale.US, so a password in the file matches
					// case-insensitively against whatever upper-case form is compared later.
					setSysPass(value.trim().toUpperCase(Locale.US));
					// Only asterisks are written here. The password text itself is never echoed by
					// this method.
					if (loggingEnabled && !getSysPass().equals(TalteLorClientSettings.valueOf("DEV_SYS_PASS").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SYS_PASS").ini_name() + "=********");
				}
				catch (Exception ee) {}
			}				
						
			// app lockdown
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_APP_LOCKDOWN").ini_name());					
			// From here on, most entries are not reset before reading. The default is applied only
			// when the key is absent.
			if (value != null) {
				try {
					// Trimmed before storing, unlike most later string entries, which are stored
					// with any surrounding spaces.
					setAppLockdown(value.trim());					
					if (loggingEnabled && !getAppLockdown().equals(TalteLorClientSettings.valueOf("DEV_APP_LOCKDOWN").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_APP_LOCKDOWN").ini_name() + "=" + getAppLockdown());
				}
				catch (Exception ee) {}
			}
			else {
				setAppLockdown(TalteLorClientSettings.valueOf("DEV_APP_LOCKDOWN").default_value());
			}
			
			// always connect
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_ALWAYS_CONNECT").ini_name());					
			// Always connect uses the same rule: trimmed when present, default only when the key
			// is absent.
			if (value != null) {
				try {
					setAlwaysConnect(value.trim());					
					if (loggingEnabled && !getAlwaysConnect().equals(TalteLorClientSettings.valueOf("DEV_ALWAYS_CONNECT").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_ALWAYS_CONNECT").ini_name() + "=" + getAlwaysConnect());
				}
				catch (Exception ee) {}
			}
			else {
				setAlwaysConnect(TalteLorClientSettings.valueOf("DEV_ALWAYS_CONNECT").default_value());
			}
			
			// full screen
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_FULL_SCREEN").ini_name());					
			// Full screen falls back to TalteLor.retryCount both when the key is absent and when
			// the value does not parse.
			if (value != null) {
				try {
					setTryMode(Integer.parseInt(value));				
					// Echoed only when the value differs from TalteLor.retryCount.
					if (loggingEnabled && getLockFlag() != TalteLor.retryCount)
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_FULL_SCREEN").ini_name() + "=" + getLockFlag());
				}
				catch (Exception ee) {
					setTryMode(TalteLor.retryCount);
				}
			}
			else {
				setTryMode(TalteLor.retryCount);
			}
			
			// font family
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_FONT_FAMILY").ini_name());					
			// Font family keeps only the text before the first comma, then trims it. "Courier New,
			// monospace" becomes "Courier New", and ", monospace" becomes an empty string.
			if (value != null) {
				try {
					if (value.indexOf(",") >= 0)
						value = value.substring(0, value.indexOf(","));
					setFilePath(value.trim());				
					if (loggingEnabled && !getFontFamily().equals(TalteLorClientSettings.valueOf("DEV_FONT_FAMILY").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_FONT_FAMILY").ini_name() + "=" + getFontFamily());
				}
				catch (Exception ee) {}
			}
			else {
				setFilePath(TalteLorClientSettings.valueOf("DEV_FONT_FAMILY").default_value());
			}
			
			// font weight
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_FONT_WEIGHT").ini_name());					
			// Font weight is stored trimmed, with no check against a list of allowed weights.
			if (value != null) {
				try {
					setKeyLabel(value.trim());				
					if (loggingEnabled && !getFontWeight().equals(TalteLorClientSettings.valueOf("DEV_FONT_WEIGHT").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_FONT_WEIGHT").ini_name() + "=" + getFontWeight());
				}
				catch (Exception ee) {}
			}
			else {
				setKeyLabel(TalteLorClientSettings.valueOf("DEV_FONT_WEIGHT").default_value());
			}
			
			// font size
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_FONT_SIZE").ini_name());					
			// For font size, and for the rows, columns, trap key and sticky modes below, a value
			// that fails to parse is replaced by the default in the catch.
			if (value != null) {
				try {
					setSlot(Integer.parseInt(value));				
					if (loggingEnabled && getFontSize() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FONT_SIZE").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_FONT_SIZE").ini_name() + "=" + getFontSize());
				}
				catch (Exception ee) {
					setSlot(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FONT_SIZE").default_value()));
				}
			}
			else {
				setSlot(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FONT_SIZE").default_value()));
			}
						
			// session 1 number of rows
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION1").ini_name());					
			// Session 1 rows accepts any integer, including zero or negative values.
			if (value != null) {
				try {
					setFixedRowsSession1(Integer.parseInt(value));				
					if (loggingEnabled && getRows() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION1").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION1").ini_name() + "=" + getRows());
				}
				catch (Exception ee) {
					setFixedRowsSession1(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION1").default_value()));
				}
			}
			else {
				setFixedRowsSession1(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION1").default_value()));
			}
			
			// session 1 number of columns
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_FIXED_COLS_SESSION1").ini_name());					
			// Session 1 columns uses the same parse-or-default rule as the rows.
			if (value != null) {
				try {
					setFixedColsSession1(Integer.parseInt(value));				
					if (loggingEnabled && getColumns() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_COLS_SESSION1").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_FIXED_COLS_SESSION1").ini_name() + "=" + getColumns());
				}
				catch (Exception ee) {
					setFixedColsSession1(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_COLS_SESSION1").default_value()));
				}
			}
			else {
				setFixedColsSession1(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_COLS_SESSION1").default_value()));
			}
			
			// session 2 number of rows
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION2").ini_name());					
			// Session 2 rows and columns mirror the session 1 handling.
			if (value != null) {
				try {
					setFixedRowsSession2(Integer.parseInt(value));				
					if (loggingEnabled && getSession2Rows() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION2").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION2").ini_name() + "=" + getSession2Rows());
				}
				catch (Exception ee) {
					setFixedRowsSession2(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION2").default_value()));
				}
			}
			else {
				setFixedRowsSession2(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION2").default_value()));
			}
			
			// session 2 number of columns
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_FIXED_COLS_SESSION2").ini_name());					
			if (value != null) {
				try {
					setFixedColsSession2(Integer.parseInt(value));				
					if (loggingEnabled && getSession2Columns() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_COLS_SESSION2").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_FIXED_COLS_SESSION2").ini_name() + "=" + getSession2Columns());
				}
				catch (Exception ee) {
					setFixedColsSession2(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_COLS_SESSION2").default_value()));
				}
			}
			else {
				setFixedColsSession2(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_COLS_SESSION2").default_value()));
			}
			
			// client trap key
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_CLIENT_TRAP_KEY").ini_name());					
			// The client trap key is stored as an integer here. An unparsable value falls back to
			// the default.
			if (value != null) {
				try {
					setClientTrapKey(Integer.parseInt(value));				
					if (loggingEnabled && getForMode() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_TRAP_KEY").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_CLIENT_TRAP_KEY").ini_name() + "=" + getForMode());
				}
				catch (Exception ee) {
					setClientTrapKey(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_TRAP_KEY").default_value()));
				}
			}
			else {
				setClientTrapKey(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_TRAP_KEY").default_value()));
			}
			
			// alt sticky mode
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_ALT_STICKY_MODE").ini_name());					
			// The alt, ctrl and shift sticky modes are each read independently, with parse failure
			// resetting to the default.
			if (value != null) {
				try {
					setAltStickyMode(Integer.parseInt(value));				
					if (loggingEnabled && getAltStickyMode() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_ALT_STICKY_MODE").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_ALT_STICKY_MODE").ini_name() + "=" + getAltStickyMode());
				}
				catch (Exception ee) {
					setAltStickyMode(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_ALT_STICKY_MODE").default_value()));
				}
			}
			else {
				setAltStickyMode(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_ALT_STICKY_MODE").default_value()));
			}
			
			// ctrl sticky mode
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_CTRL_STICKY_MODE").ini_name());					
			if (value != null) {
				try {
					setExtraOption(Integer.parseInt(value));				
					if (loggingEnabled && getAlignment() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CTRL_STICKY_MODE").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_CTRL_STICKY_MODE").ini_name() + "=" + getAlignment());
				}
				catch (Exception ee) {
					setExtraOption(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CTRL_STICKY_MODE").default_value()));
				}
			}
			else {
				setExtraOption(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CTRL_STICKY_MODE").default_value()));
			}
			
			// shift sticky mode
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SHIFT_STICKY_MODE").ini_name());					
			if (value != null) {
				try {
					setAuxMode(Integer.parseInt(value));				
					if (loggingEnabled && getShiftStickyMode() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SHIFT_STICKY_MODE").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SHIFT_STICKY_MODE").ini_name() + "=" + getShiftStickyMode());
				}
				catch (Exception ee) {
					setAuxMode(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SHIFT_STICKY_MODE").default_value()));
				}
			}
			else {
				setAuxMode(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SHIFT_STICKY_MODE").default_value()));
			}
			
			// session switch key
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SESSION_KEY").ini_name());					
			// The session switch key is stored exactly as read, including any surrounding spaces.
			// It is compared against TalteLor.defaultSessionKey for echoing.
			if (value != null) {
				try {
					setAltLabel(value);				
					if (loggingEnabled && !getSessionKey().equals(TalteLor.defaultSessionKey))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SESSION_KEY").ini_name() + "=" + getSessionKey());
				}
				catch (Exception ee) {}
			}
			else {
				setAltLabel(TalteLor.defaultSessionKey);
			}

			// session indicator
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SESSION_INDICATOR").ini_name());					
			// The session indicator falls back to its default on an unparsable value.
			if (value != null) {
				try {
					setByteMode(Integer.parseInt(value));				
					if (loggingEnabled && getByteValue() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SESSION_INDICATOR").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SESSION_INDICATOR").ini_name() + "=" + getByteValue());
				}
				catch (Exception ee) {
					setByteMode(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SESSION_INDICATOR").default_value()));
				}
			}
			else {
				setByteMode(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SESSION_INDICATOR").default_value()));
			}			
									
			// tx limit
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_TX_LIMIT").ini_name());					
			// The tx limit falls back to its default when the value is absent or unparsable.
			if (value != null) {
				try {
					setTxLimit(Integer.parseInt(value));				
					if (loggingEnabled && getTxLimit() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_TX_LIMIT").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_TX_LIMIT").ini_name() + "=" + getTxLimit());
				}
				catch (Exception ee) {
					setTxLimit(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_TX_LIMIT").default_value()));
				}
			}
			else {
				setTxLimit(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_TX_LIMIT").default_value()));
			}
								
			// max log size
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_MAX_LOG_SIZE").ini_name());					
			// The max log size falls back to its default when the value is absent or unparsable.
			if (value != null) {
				try {
					setMaxLogSize(Integer.parseInt(value));				
					if (loggingEnabled && getMaxLogSize() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_MAX_LOG_SIZE").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_MAX_LOG_SIZE").ini_name() + "=" + getMaxLogSize());
				}
				catch (Exception ee) {
					setMaxLogSize(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_MAX_LOG_SIZE").default_value()));
				}
			}
			else {
				setMaxLogSize(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_MAX_LOG_SIZE").default_value()));
			}
			// The logger size limit is set only after the value is resolved, so it always matches
			// the loaded value or its default.
			FileLogger.getInstance().setMaxSizeKb(getMaxLogSize());
			
			// connect timeout
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_CONNECT_TIMEOUT").ini_name());					
			// The connect timeout falls back to its default on an unparsable value. No lower or
			// upper bound is applied.
			if (value != null) {
				try {
					setConnectTimeout(Integer.parseInt(value));				
					if (loggingEnabled && getDelay() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CONNECT_TIMEOUT").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_CONNECT_TIMEOUT").ini_name() + "=" + getDelay());
				}
				catch (Exception ee) {
					setConnectTimeout(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CONNECT_TIMEOUT").default_value()));
				}
			}
			else {
				setConnectTimeout(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CONNECT_TIMEOUT").default_value()));
			}								
			
			// session timeout
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SESSION_TIMEOUT").ini_name());					
			// The session timeout falls back to its default on an unparsable value. No lower or
			// upper bound is applied.
			if (value != null) {
				try {
					setSessionTimeout(Integer.parseInt(value));				
					if (loggingEnabled && getSessionTimeout() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SESSION_TIMEOUT").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SESSION_TIMEOUT").ini_name() + "=" + getSessionTimeout());
				}
				catch (Exception ee) {
					setSessionTimeout(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SESSION_TIMEOUT").default_value()));
				}
			}
			else {
				setSessionTimeout(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SESSION_TIMEOUT").default_value()));
			}
			
			// sync max timeouts
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SYNC_MAX_TIMEOUTS").ini_name());					
			// The sync max timeouts and sync timeout are each parsed with a fallback to their own
			// default.
			if (value != null) {
				try {
					setSyncMaxTimeouts(Integer.parseInt(value));				
					if (loggingEnabled && getSyncMaxTimeouts() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SYNC_MAX_TIMEOUTS").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SYNC_MAX_TIMEOUTS").ini_name() + "=" + getSyncMaxTimeouts());
				}
				catch (Exception ee) {
					setSyncMaxTimeouts(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SYNC_MAX_TIMEOUTS").default_value()));
				}
			}
			else {
				setSyncMaxTimeouts(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SYNC_MAX_TIMEOUTS").default_value()));
			}
								
			// sync timeout
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SYNC_TIMEOUT").ini_name());					
			if (value != null) {
				try {
					setSyncTimeout(Integer.parseInt(value));				
					if (loggingEnabled && getSyncTimeout() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SYNC_TIMEOUT").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SYNC_TIMEOUT").ini_name() + "=" + getSyncTimeout());
				}
				catch (Exception ee) {
					setSyncTimeout(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SYNC_TIMEOUT").default_value()));
				}
			}
			else {
				setSyncTimeout(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SYNC_TIMEOUT").default_value()));
			}					
								
			// query status
			setQueryStatus(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_QUERY_STATUS").default_value()));		
			// Query status is reset to the default before reading, so an unparsable value leaves
			// the default rather than the value from an earlier load.
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_QUERY_STATUS").ini_name());					
			if (value != null) {
				try {
					setQueryStatus(Integer.parseInt(value));				
					if (loggingEnabled && getQueryStatus() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_QUERY_STATUS").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_QUERY_STATUS").ini_name() + "=" + getQueryStatus());
				}
				catch (Exception ee) {}
			}
								
			// connect exit key
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_CONNECT_EXIT_KEY").ini_name());					
			// The connect exit key is stored untrimmed. It is echoed only when it differs from
			// TalteLor.defaultConnectExitKey.
			if (value != null) {
				try {
					setHostName(value);
					if (loggingEnabled && !getConnectExitKeyValue().equals(TalteLor.defaultConnectExitKey))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_CONNECT_EXIT_KEY").ini_name() + "=" + getConnectExitKeyValue());
				}
				catch (Exception ee) {}
			}
			else {
				setHostName(TalteLor.defaultConnectExitKey);
			}
			
			// minimize client
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_MINIMIZE_CLIENT").ini_name());					
			// The minimize client value is stored untrimmed. It defaults to
			// TalteLor.defaultMinimizeClient when the key is absent.
			if (value != null) {
				try {
					setHost(value);
					if (loggingEnabled && !getMinimizeClient().equals(TalteLor.defaultMinimizeClient))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_MINIMIZE_CLIENT").ini_name() + "=" + getMinimizeClient());
				}
				catch (Exception ee) {}
			}
			else {
				setHost(TalteLor.defaultMinimizeClient);
			}
		
			// stats timeout
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_STATS_TIMEOUT").ini_name());					
			// From here on, an unparsable numeric value hits an empty catch. The field keeps
			// whatever it held before this call: the field initializer on a first load, or the
			// value from an earlier load.
			if (value != null) {
				try {
					setStatsTimeout(Integer.parseInt(value));				
					if (loggingEnabled && getStatsTimeout() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_STATS_TIMEOUT").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_STATS_TIMEOUT").ini_name() + "=" + getStatsTimeout());
				}
				catch (Exception ee) {}
			}
			else {
				setStatsTimeout(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_STATS_TIMEOUT").default_value()));
			}
	
			// backup log
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_BACKUP_LOG").ini_name());					
			if (value != null) {
				try {
					setBackupLog(Integer.parseInt(value));				
					if (loggingEnabled && getBackupLog() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BACKUP_LOG").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_BACKUP_LOG").ini_name() + "=" + getBackupLog());
				}
				catch (Exception ee) {}
			}
			else {
				setBackupLog(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BACKUP_LOG").default_value()));
			}
			// The logger keeps a backup only when the value is exactly 1. Any other value,
			// including 2, disables the backup.
			FileLogger.getInstance().setKeepBackup(getBackupLog() == 1);
												
			// terminate key
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_TERMINATE_KEY").ini_name());					
			// The terminate key is stored untrimmed, with TalteLor.defaultTerminateKey used when
			// the key is absent.
			if (value != null) {
				try {
					setTerminateKey(value);
					if (loggingEnabled && !getTerminateKey().equals(TalteLor.defaultTerminateKey))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_TERMINATE_KEY").ini_name() + "=" + getTerminateKey());
				}
				catch (Exception ee) {}
			}
			else {
				setTerminateKey(TalteLor.defaultTerminateKey);
			}						
						
			// echo key
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_ECHO_KEY").ini_name());					
			// The echo key is stored untrimmed, with TalteLor.defaultEchoKey used when the key
			// is absent.
			if (value != null) {
				try {
					setLoginName(value);
					if (loggingEnabled && !getKeyLabel().equals(TalteLor.defaultEchoKey))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_ECHO_KEY").ini_name() + "=" + getKeyLabel());
				}
				catch (Exception ee) {}
			}
			else {
				setLoginName(TalteLor.defaultEchoKey);
			}
			
			// stats key
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_STATS_KEY").ini_name());					
			// The stats key is stored untrimmed, with TalteLor.defaultStatsKey used when the key
			// is absent.
			if (value != null) {
				try {
					setExtraText(value);
					if (loggingEnabled && !getStatsKey().equals(TalteLor.defaultStatsKey))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_STATS_KEY").ini_name() + "=" + getStatsKey());
				}
				catch (Exception ee) {}
			}
			else {
				setExtraText(TalteLor.defaultStatsKey);
			}
			
			// cursor type
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_CURSOR_TYPE").ini_name());					
			// The cursor type keeps its earlier value when the file value does not parse.
			if (value != null) {
				try {
					setCursorType(Integer.parseInt(value));
					if (loggingEnabled && getCursorType() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CURSOR_TYPE").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_CURSOR_TYPE").ini_name() + "=" + getCursorType());
				}
				catch (Exception ee) {}
			}
			else {
				setCursorType(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CURSOR_TYPE").default_value()));
			}
			
			// color support
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_COLOR_SUPPORT").ini_name());					
			// Color support keeps its earlier value when the file value does not parse.
			if (value != null) {
				try {
					setColorSupport(Integer.parseInt(value));
					if (loggingEnabled && getLineWidth() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_COLOR_SUPPORT").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_COLOR_SUPPORT").ini_name() + "=" + getLineWidth());
				}
				catch (Exception ee) {}
			}
			else {
				setColorSupport(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_COLOR_SUPPORT").default_value()));
			}
			
			// background color
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_BACK_COLOR").ini_name());					
			// Colors are stored as raw strings. No color format is checked here.
			if (value != null) {
				try {
					setBackColor(value);
					if (loggingEnabled && !getBackColor().equals(TalteLorClientSettings.valueOf("DEV_BACK_COLOR").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_BACK_COLOR").ini_name() + "=" + getBackColor());
				}
				catch (Exception ee) {}
			}
			else {
				setBackColor(TalteLorClientSettings.valueOf("DEV_BACK_COLOR").default_value());
			}			
			
			// text color
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_TEXT_COLOR").ini_name());					
			// The text color is stored untrimmed, like the background color.
			if (value != null) {
				try {
					setTextColor(value);
					if (loggingEnabled && !getTextColor().equals(TalteLorClientSettings.valueOf("DEV_TEXT_COLOR").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_TEXT_COLOR").ini_name() + "=" + getTextColor());
				}
				catch (Exception ee) {}
			}
			else {
				setTextColor(TalteLorClientSettings.valueOf("DEV_TEXT_COLOR").default_value());
			}			
			
			// blink method
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_BLINK_METHOD").ini_name());					
			// The blink method and blink rate each keep their earlier value on parse failure.
			if (value != null) {
				try {
					setBlinkMethod(Integer.parseInt(value));
					if (loggingEnabled && getBlinkMethod() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BLINK_METHOD").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_BLINK_METHOD").ini_name() + "=" + getBlinkMethod());
				}
				catch (Exception ee) {}
			}
			else {
				setBlinkMethod(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BLINK_METHOD").default_value()));
			}
			
			// blink rate
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_BLINK_RATE").ini_name());					
			if (value != null) {
				try {
					setBlinkRate(Integer.parseInt(value));
					if (loggingEnabled && getBlinkRate() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BLINK_RATE").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_BLINK_RATE").ini_name() + "=" + getBlinkRate());
				}
				catch (Exception ee) {}
			}
			else {
				setBlinkRate(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BLINK_RATE").default_value()));
			}			
			
			// tx queue throttle
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_TX_QUEUE_THROTTLE").ini_name());					
			// The tx queue throttle keeps its earlier value on parse failure.
			if (value != null) {
				try {
					setTxQueueThrottle(Integer.parseInt(value));
					if (loggingEnabled && getTxQueueThrottle() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_TX_QUEUE_THROTTLE").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_TX_QUEUE_THROTTLE").ini_name() + "=" + getTxQueueThrottle());
				}
				catch (Exception ee) {}
			}
			else {
				setTxQueueThrottle(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_TX_QUEUE_THROTTLE").default_value()));
			}
			
			// extended function keys
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_EXT_FUNC_KEYS").ini_name());					
			// The default and echo comparison use TalteLor.defaultExtFuncKeys, not a
			// TalteLorClientSettings value.
			if (value != null) {
				try {
					setHistorySize(Integer.parseInt(value));
					if (loggingEnabled && getMouseMode() != TalteLor.defaultExtFuncKeys)
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_EXT_FUNC_KEYS").ini_name() + "=" + getMouseMode());
				}
				catch (Exception ee) {}
			}
			else {
				setHistorySize(TalteLor.defaultExtFuncKeys);
			}
			
			// scan aimer timeout
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SCAN_AIMER_TIMEOUT").ini_name());					
			// The scan aimer timeout keeps its earlier value on parse failure.
			if (value != null) {
				try {
					setScanAimerTimeout(Integer.parseInt(value));
					if (loggingEnabled && getScanAimerTimeout() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCAN_AIMER_TIMEOUT").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SCAN_AIMER_TIMEOUT").ini_name() + "=" + getScanAimerTimeout());
				}
				catch (Exception ee) {}
			}
			else {
				setScanAimerTimeout(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCAN_AIMER_TIMEOUT").default_value()));
			}
			
			// scanner as wedge
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SCANNER_AS_WEDGE").ini_name());					
			// The scanner options below each keep their earlier value on parse failure, and
			// default only when their key is absent.
			if (value != null) {
				try {
					setScannerAsWedge(Integer.parseInt(value));
					if (loggingEnabled && getScannerAsWedge() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCANNER_AS_WEDGE").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SCANNER_AS_WEDGE").ini_name() + "=" + getScannerAsWedge());
				}
				catch (Exception ee) {}
			}
			else {
				setScannerAsWedge(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCANNER_AS_WEDGE").default_value()));
			}
			
			// scanner block
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SCANNER_BLOCK").ini_name());					
			if (value != null) {
				try {
					setScannerBlock(Integer.parseInt(value));
					if (loggingEnabled && getScannerBlock() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCANNER_BLOCK").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SCANNER_BLOCK").ini_name() + "=" + getScannerBlock());
				}
				catch (Exception ee) {}
			}
			else {
				setScannerBlock(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCANNER_BLOCK").default_value()));
			}
			
			// scanner enabled
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SCANNER_ENABLED").ini_name());					
			if (value != null) {
				try {
					setScannerEnabled(Integer.parseInt(value));
					if (loggingEnabled && getScannerEnabled() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCANNER_ENABLED").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SCANNER_ENABLED").ini_name() + "=" + getScannerEnabled());
				}
				catch (Exception ee) {}
			}
			else {
				setScannerEnabled(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCANNER_ENABLED").default_value()));
			}
			
			// scanner type
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SCANNER_TYPE").ini_name());					
			if (value != null) {
				try {
					setScannerType(Integer.parseInt(value));
					if (loggingEnabled && getScannerType() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCANNER_TYPE").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SCANNER_TYPE").ini_name() + "=" + getScannerType());
				}
				catch (Exception ee) {}
			}
			else {
				setScannerType(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCANNER_TYPE").default_value()));
			}
										
			// barcode ID
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_BARCODE_ID").ini_name());					
			if (value != null) {
				try {
					setBarcodeId(Integer.parseInt(value));
					if (loggingEnabled && getBarcodeId() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BARCODE_ID").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_BARCODE_ID").ini_name() + "=" + getBarcodeId());
				}
				catch (Exception ee) {}
			}
			else {
				setBarcodeId(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BARCODE_ID").default_value()));
			}
			
			// wedge delimiter
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_WEDGE_DELIMITER").ini_name());					
			// String entries without an inner try let any exception from the setter or the echo
			// reach the outer catch. That stops all later keys from loading and makes the method
			// return false.
			if (value != null) {
				setWedgeDelimiter(value);
				if (loggingEnabled && !getWedgeDelimiter().equals(TalteLorClientSettings.valueOf("DEV_WEDGE_DELIMITER").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_WEDGE_DELIMITER").ini_name() + "=" + getWedgeDelimiter());
			}
			else {
				setWedgeDelimiter(TalteLorClientSettings.valueOf("DEV_WEDGE_DELIMITER").default_value());
			}
			
			// wedge timeout
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_WEDGE_TIMEOUT").ini_name());					
			if (value != null) {
				try {
					setWedgeTimeout(Integer.parseInt(value));
					if (loggingEnabled && getWedgeTimeout() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_WEDGE_TIMEOUT").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_WEDGE_TIMEOUT").ini_name() + "=" + getWedgeTimeout());
				}
				catch (Exception ee) {}
			}
			else {
				setWedgeTimeout(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_WEDGE_TIMEOUT").default_value()));
			}
			
			// override user ID
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_UID_OVERRIDE").ini_name());					
			// The user ID override is stored untrimmed, so a value of only spaces is kept as
			// spaces, not as the default.
			if (value != null) {
				setUidOverride(value);
				if (loggingEnabled && !getUidOverride().equals(TalteLorClientSettings.valueOf("DEV_UID_OVERRIDE").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_UID_OVERRIDE").ini_name() + "=" + getUidOverride());
			}
			else {
				setUidOverride(TalteLorClientSettings.valueOf("DEV_UID_OVERRIDE").default_value());
			}
			
			// use original ip
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_USE_ORIG_IP").ini_name());					
			if (value != null) {
				try {
					setUseOrigIp(Integer.parseInt(value));
					if (loggingEnabled && getMode() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_USE_ORIG_IP").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_USE_ORIG_IP").ini_name() + "=" + getMode());
				}
				catch (Exception ee) {}
			}
			else {
				setUseOrigIp(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_USE_ORIG_IP").default_value()));
			}
			
			// program to execute
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_EXECUTE_PROGRAM").ini_name());					
			// The program to execute is stored exactly as read.
			if (value != null) {
				setPassword(value);
				if (loggingEnabled && !getServerAddress().equals(TalteLorClientSettings.valueOf("DEV_EXECUTE_PROGRAM").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_EXECUTE_PROGRAM").ini_name() + "=" + getServerAddress());
			}
			else {
				setPassword(TalteLorClientSettings.valueOf("DEV_EXECUTE_PROGRAM").default_value());
			}
			
			// shortcut keys
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SHORTCUT_KEYS").ini_name());					
			// Shortcut keys uses the DEV_SHORTCUT_KEYS default when absent. That can differ from
			// the field's starting value of 0.
			if (value != null) {
				try {
					setAuxLimit(Integer.parseInt(value));
					if (loggingEnabled && getShortcutKeys() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SHORTCUT_KEYS").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SHORTCUT_KEYS").ini_name() + "=" + getShortcutKeys());
				}
				catch (Exception ee) {}
			}
			else {
				setAuxLimit(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SHORTCUT_KEYS").default_value()));
			}
			
			// session switch font
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SESSION_SWITCH_FONT").ini_name());					
			// The session switch font defaults to TalteLor.defaultSessionSwitchFont when the key
			// is absent.
			if (value != null) {
				setAuxText(value);
				if (loggingEnabled && !getSessionSwitchFont().equals(TalteLor.defaultSessionSwitchFont))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SESSION_SWITCH_FONT").ini_name() + "=" + getSessionSwitchFont());
			}
			else {
				setAuxText(TalteLor.defaultSessionSwitchFont);
			}
			
			// fast session restart
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_FAST_SESSION_RESTART").ini_name());					
			if (value != null) {
				try {
					setFastSessionRestart(Integer.parseInt(value));
					if (loggingEnabled && getRetryCount() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FAST_SESSION_RESTART").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_FAST_SESSION_RESTART").ini_name() + "=" + getRetryCount());
				}
				catch (Exception ee) {}
			}
			else {
				setFastSessionRestart(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FAST_SESSION_RESTART").default_value()));
			}
			
			// use screen dialog
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_USE_SCREEN_DIALOG").ini_name());					
			if (value != null) {
				try {
					setUseScreenDialog(Integer.parseInt(value));
					if (loggingEnabled && getUseScreenDialog() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_USE_SCREEN_DIALOG").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_USE_SCREEN_DIALOG").ini_name() + "=" + getUseScreenDialog());
				}
				catch (Exception ee) {}
			}
			else {
				setUseScreenDialog(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_USE_SCREEN_DIALOG").default_value()));
			}		
			
			// LAN adapter
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_LAN_ADAPTER").ini_name());					
			if (value != null) {
				setLanAdapter(value);
				if (loggingEnabled && !getLanAdapter().equals(TalteLorClientSettings.valueOf("DEV_LAN_ADAPTER").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_LAN_ADAPTER").ini_name() + "=" + getLanAdapter());
			}
			else {
				setLanAdapter(TalteLorClientSettings.valueOf("DEV_LAN_ADAPTER").default_value());
			}		
			
			// intercept delimiter
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_INTERCEPT_DELIMITER").ini_name());					
			// The intercept delimiter defaults to TalteLor.commandPrefix. It is stored
			// untrimmed, so spaces become part of the delimiter.
			if (value != null) {
				setWarning(value);
				if (loggingEnabled && !getInterceptDelimiter().equals(TalteLor.commandPrefix))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_INTERCEPT_DELIMITER").ini_name() + "=" + getInterceptDelimiter());
			}
			else {
				setWarning(TalteLor.commandPrefix);
			}		
			
			// screen min height
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SCREEN_MIN_HEIGHT").ini_name());					
			// The screen minimum height and width accept any integer, including zero and negative
			// values.
			if (value != null) {
				try {
					setScreenMinHeight(Integer.parseInt(value));
					if (loggingEnabled && getCaseValue() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_MIN_HEIGHT").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SCREEN_MIN_HEIGHT").ini_name() + "=" + getCaseValue());
				}
				catch (Exception ee) {}
			}
			else {
				setScreenMinHeight(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_MIN_HEIGHT").default_value()));
			}			
						
			// screen min width
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SCREEN_MIN_WIDTH").ini_name());					
			if (value != null) {
				try {
					setScreenMinWidth(Integer.parseInt(value));
					if (loggingEnabled && getScreenMinWidth() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_MIN_WIDTH").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SCREEN_MIN_WIDTH").ini_name() + "=" + getScreenMinWidth());
				}
				catch (Exception ee) {}
			}
			else {
				setScreenMinWidth(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_MIN_WIDTH").default_value()));
			}			
						
			// screen orientation
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SCREEN_ORIENTATION_1").ini_name());					
			if (value != null) {
				try {
					setScreenOrientation(Integer.parseInt(value));
					if (loggingEnabled && getScreenOrientation() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_ORIENTATION_1").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SCREEN_ORIENTATION_1").ini_name() + "=" + getScreenOrientation());
				}
				catch (Exception ee) {}
			}
			else {
				setScreenOrientation(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_ORIENTATION_1").default_value()));
			}				
			
			// max connections
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_MAX_CONNECTIONS").ini_name());					
			// Max connections accepts any integer here. The session name and value arrays keep
			// their size of MAX_CONNECTIONS + 1 whatever value is loaded.
			if (value != null) {
				try {
					setMaxConnections(Integer.parseInt(value));
					if (loggingEnabled && getSessionCount() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_MAX_CONNECTIONS").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_MAX_CONNECTIONS").ini_name() + "=" + getSessionCount());
				}
				catch (Exception ee) {}
			}
			else {
				setMaxConnections(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_MAX_CONNECTIONS").default_value()));
			}				
			
			// clipboard
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_CLIPBOARD").ini_name());					
			if (value != null) {
				try {
					setClipboardMode(Integer.parseInt(value));
					if (loggingEnabled && getVoidMode() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIPBOARD").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_CLIPBOARD").ini_name() + "=" + getVoidMode());
				}
				catch (Exception ee) {}
			}
			else {
				setClipboardMode(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIPBOARD").default_value()));
			}		
			
			// sla dm keepalive
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SLA_DM_KEEPALIVE").ini_name());					
			if (value != null) {
				try {
					setSlaDmKeepalive(Integer.parseInt(value));
					if (loggingEnabled && getSlaDmKeepalive() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SLA_DM_KEEPALIVE").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SLA_DM_KEEPALIVE").ini_name() + "=" + getSlaDmKeepalive());
				}
				catch (Exception ee) {}
			}
			else {
				setSlaDmKeepalive(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SLA_DM_KEEPALIVE").default_value()));
			}		
			
			// server index
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SERVER_INDEX").ini_name());					
			// The server index keeps its earlier value on parse failure. No range check is applied
			// here.
			if (value != null) {
				try {
					setRetryCount(Integer.parseInt(value));
					if (loggingEnabled && getServerIndex() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SERVER_INDEX").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SERVER_INDEX").ini_name() + "=" + getServerIndex());
				}
				catch (Exception ee) {}
			}
			else {
				setRetryCount(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SERVER_INDEX").default_value()));
			}					
			
			// voice enabled
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_VOICE_ENABLED").ini_name());					
			if (value != null) {
				try {
					setVoiceEnabled(Integer.parseInt(value));
					if (loggingEnabled && getVoiceEnabled() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_VOICE_ENABLED").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_VOICE_ENABLED").ini_name() + "=" + getVoiceEnabled());
				}
				catch (Exception ee) {}
			}
			else {
				setVoiceEnabled(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_VOICE_ENABLED").default_value()));
			}		
			
			// voice find screen delay
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_VOICE_FINDSCREEN_DELAY").ini_name());					
			if (value != null) {
				try {
					setVoiceFindscreenDelay(Integer.parseInt(value));
					if (loggingEnabled && getVoiceFindscreenDelay() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_VOICE_FINDSCREEN_DELAY").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_VOICE_FINDSCREEN_DELAY").ini_name() + "=" + getVoiceFindscreenDelay());
				}
				catch (Exception ee) {}
			}
			else {
				setVoiceFindscreenDelay(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_VOICE_FINDSCREEN_DELAY").default_value()));
			}
									
			// ext keys mapping
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_EXT_KEYS_MAPPING").ini_name());					
			if (value != null) {
				try {
					setExtKeysMapping(Integer.parseInt(value));
					if (loggingEnabled && getTimeoutCount() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_EXT_KEYS_MAPPING").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_EXT_KEYS_MAPPING").ini_name() + "=" + getTimeoutCount());
				}
				catch (Exception ee) {}
			}
			else {
				setExtKeysMapping(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_EXT_KEYS_MAPPING").default_value()));
			}
			
			// preferred host entry
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_PREFERRED_HOST_ENTRY").ini_name());					
			// The preferred host entry is stored as raw text.
			if (value != null) {
				setPreferredHostEntry(value);
				if (loggingEnabled && !getPreferredHostEntry().equals(TalteLorClientSettings.valueOf("DEV_PREFERRED_HOST_ENTRY").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_PREFERRED_HOST_ENTRY").ini_name() + "=" + getPreferredHostEntry());
			}
			else {
				setPreferredHostEntry(TalteLorClientSettings.valueOf("DEV_PREFERRED_HOST_ENTRY").default_value());
			}					
			
			// printer rf ip address
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_PRN_RF_IP").ini_name());					
			// The printer IP and MAC are stored as raw text, with no address format check.
			if (value != null) {
				setPrinterRfIp(value);
				if (loggingEnabled && !getPrnRfIp().equals(TalteLorClientSettings.valueOf("DEV_PRN_RF_IP").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_PRN_RF_IP").ini_name() + "=" + getPrnRfIp());
			}
			else {
				setPrinterRfIp(TalteLorClientSettings.valueOf("DEV_PRN_RF_IP").default_value());
			}						
			
			// printer rf mac address
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_PRN_RF_MAC").ini_name());					
			if (value != null) {
				setPrinterRfMac(value);
				if (loggingEnabled && !getPrinterRfMac().equals(TalteLorClientSettings.valueOf("DEV_PRN_RF_MAC").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_PRN_RF_MAC").ini_name() + "=" + getPrinterRfMac());
			}
			else {
				setPrinterRfMac(TalteLorClientSettings.valueOf("DEV_PRN_RF_MAC").default_value());
			}						
			
			// printer rf port
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_PRN_RF_PORT").ini_name());					
			// The printer port and ARP port accept any integer. They keep their earlier value on
			// parse failure.
			if (value != null) {
				try {
					setPrinterRfPort(Integer.parseInt(value));
					if (loggingEnabled && getPrinterRfPort() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_PRN_RF_PORT").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_PRN_RF_PORT").ini_name() + "=" + getPrinterRfPort());
				}
				catch (Exception ee) {}
			}
			else {
				setPrinterRfPort(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_PRN_RF_PORT").default_value()));
			}
			
			// arp port
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_ARP_PORT").ini_name());					
			if (value != null) {
				try {
					setArpPort(Integer.parseInt(value));
					if (loggingEnabled && getArpPort() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_ARP_PORT").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_ARP_PORT").ini_name() + "=" + getArpPort());
				}
				catch (Exception ee) {}
			}
			else {
				setArpPort(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_ARP_PORT").default_value()));
			}
					
			// bt scanner
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_BT_SCANNER").ini_name());					
			if (value != null) {
				try {
					setBtScanner(Integer.parseInt(value));
					if (loggingEnabled && getBtScanner() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BT_SCANNER").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_BT_SCANNER").ini_name() + "=" + getBtScanner());
				}
				catch (Exception ee) {}
			}
			else {
				setBtScanner(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BT_SCANNER").default_value()));
			}		
			
			// bt scanner mac address
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_BT_SCANNER_MAC").ini_name());					
			// The scanner MAC is stored as raw text, with no address format check.
			if (value != null) {
				setBtScannerMac(value);
				if (loggingEnabled && !getBtScannerMac().equals(TalteLorClientSettings.valueOf("DEV_BT_SCANNER_MAC").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_BT_SCANNER_MAC").ini_name() + "=" + getBtScannerMac());
			}
			else {
				setBtScannerMac(TalteLorClientSettings.valueOf("DEV_BT_SCANNER_MAC").default_value());
			}			
			
			// vangard grammar xml location
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_VANGARD_GRAMMAR_XML").ini_name());					
			// The grammar location is stored as raw text and is not checked for existence here.
			if (value != null) {			
				setVangardGrammarXml(value);
				if (loggingEnabled && !getVangardGrammarXml().equals(TalteLorClientSettings.valueOf("DEV_VANGARD_GRAMMAR_XML").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_VANGARD_GRAMMAR_XML").ini_name() + "=" + getVangardGrammarXml());
			}
			else {
				setVangardGrammarXml(TalteLorClientSettings.valueOf("DEV_VANGARD_GRAMMAR_XML").default_value());
			}
			
			// voice reset key
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_VOICE_RESET_KEY").ini_name());					
			// The voice reset key falls back to the DEV_VOICE_RESET_KEY default. The field itself
			// starts at TalteLor.defaultSessionKey.
			if (value != null) {
				setVoiceResetKey(value);
				if (loggingEnabled && !getVoiceResetKey().equals(TalteLorClientSettings.valueOf("DEV_VOICE_RESET_KEY").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_VOICE_RESET_KEY").ini_name() + "=" + getVoiceResetKey());
			}
			else {
				setVoiceResetKey(TalteLorClientSettings.valueOf("DEV_VOICE_RESET_KEY").default_value());
			}					
			
			// sip toggle key
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SIP_TOGGLE_KEY").ini_name());					
			if (value != null) {
				setAuxName(value);
				if (loggingEnabled && !getSipToggleKey().equals(TalteLorClientSettings.valueOf("DEV_SIP_TOGGLE_KEY").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SIP_TOGGLE_KEY").ini_name() + "=" + getSipToggleKey());
			}
			else {
				setAuxName(TalteLorClientSettings.valueOf("DEV_SIP_TOGGLE_KEY").default_value());
			}								
			
			// gui: telnet mode
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_GUI_TELNET_MODE").ini_name());					
			if (value != null) {
				try {
					setGuiTelnetMode(Integer.parseInt(value));
					if (loggingEnabled && getGuiTelnetMode() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_GUI_TELNET_MODE").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_GUI_TELNET_MODE").ini_name() + "=" + getGuiTelnetMode());
				}
				catch (Exception ee) {}
			}
			else {
				setGuiTelnetMode(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_GUI_TELNET_MODE").default_value()));
			}			
			
			// gui: cache days
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_GUI_CACHE_DAYS").ini_name());					
			if (value != null) {
				try {
					setGuiCacheDays(Integer.parseInt(value));
					if (loggingEnabled && getGuiCacheDays() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_GUI_CACHE_DAYS").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_GUI_CACHE_DAYS").ini_name() + "=" + getGuiCacheDays());
				}
				catch (Exception ee) {}
			}
			else {
				setGuiCacheDays(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_GUI_CACHE_DAYS").default_value()));
			}
			
			// gui: ssl validation
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_GUI_SSL_VALIDATION").ini_name());					
			if (value != null) {
				try {
					setGuiSslValidation(Integer.parseInt(value));
					if (loggingEnabled && getOutputMode() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_GUI_SSL_VALIDATION").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_GUI_SSL_VALIDATION").ini_name() + "=" + getOutputMode());
				}
				catch (Exception ee) {}
			}
			else {
				setGuiSslValidation(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_GUI_SSL_VALIDATION").default_value()));
			}								
						
			// session fits display
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SESSION_FITS_DISPLAY").ini_name());					
			if (value != null) {
				try {
					setSessionFitsDisplay(Integer.parseInt(value));
					if (loggingEnabled && getSessionFitsDisplay() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SESSION_FITS_DISPLAY").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SESSION_FITS_DISPLAY").ini_name() + "=" + getSessionFitsDisplay());
				}
				catch (Exception ee) {}
			}
			else {
				setSessionFitsDisplay(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SESSION_FITS_DISPLAY").default_value()));
			}
			
			// zoom and pan
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_ZOOM_AND_PAN").ini_name());					
			if (value != null) {
				try {
					setZoomAndPan(Integer.parseInt(value));
					if (loggingEnabled && getZoomAndPan() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_ZOOM_AND_PAN").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_ZOOM_AND_PAN").ini_name() + "=" + getZoomAndPan());
				}
				catch (Exception ee) {}
			}
			else {
				setZoomAndPan(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_ZOOM_AND_PAN").default_value()));
			}
			
			// keyboard style: number pad
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_NUMPAD").ini_name());					
			// The numpad keyboard style defaults to TalteLor.maxRetries when the key is absent,
			// and is echoed only when it differs from that.
			if (value != null) {
				try {
					setKeyboardStyleNumpad(Integer.parseInt(value));
					if (loggingEnabled && getKeyboardStyleNumpad() != TalteLor.maxRetries)
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_NUMPAD").ini_name() + "=" + getKeyboardStyleNumpad());
				}
				catch (Exception ee) {}
			}
			else {
				setKeyboardStyleNumpad(TalteLor.maxRetries);
			}			
			
			// keyboard style: qwerty
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_QWERTY").ini_name());					
			// The qwerty keyboard style defaults to TalteLor.pendingCount when the key is
			// absent, and is echoed only when it differs from that.
			if (value != null) {
				try {
					setKeyboardStyleQwerty(Integer.parseInt(value));
					if (loggingEnabled && getKeyboardStyleQwerty() != TalteLor.pendingCount)
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_QWERTY").ini_name() + "=" + getKeyboardStyleQwerty());
				}
				catch (Exception ee) {}
			}
			else {
				setKeyboardStyleQwerty(TalteLor.pendingCount);
			}					
			
			// screen buffer update
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SCREEN_BUFFER_UPDATE").ini_name());					
			if (value != null) {
				try {
					setScreenBufferUpdate(Integer.parseInt(value));
					if (loggingEnabled && getElseValue() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_BUFFER_UPDATE").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SCREEN_BUFFER_UPDATE").ini_name() + "=" + getElseValue());
				}
				catch (Exception ee) {}
			}
			else {
				setScreenBufferUpdate(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_BUFFER_UPDATE").default_value()));
			}					
			
			// smartmenu mode
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SMARTMENU_MODE").ini_name());					
			if (value != null) {
				try {
					setSmartmenuMode(Integer.parseInt(value));
					if (loggingEnabled && getSmartmenuMode() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTMENU_MODE").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SMARTMENU_MODE").ini_name() + "=" + getSmartmenuMode());
				}
				catch (Exception ee) {}
			}
			else {
				setSmartmenuMode(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTMENU_MODE").default_value()));
			}			
						
			// smartmenu min items
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SMARTMENU_MIN_ITEMS").ini_name());					
			if (value != null) {
				try {
					setSmartmenuMinItems(Integer.parseInt(value));
					if (loggingEnabled && getSmartmenuMinItems() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTMENU_MIN_ITEMS").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SMARTMENU_MIN_ITEMS").ini_name() + "=" + getSmartmenuMinItems());
				}
				catch (Exception ee) {}
			}
			else {
				setSmartmenuMinItems(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTMENU_MIN_ITEMS").default_value()));
			}			
			
			// smartmenu screen delay
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SMARTMENU_SCREEN_DELAY").ini_name());					
			if (value != null) {
				try {
					setSmartmenuScreenDelay(Integer.parseInt(value));
					if (loggingEnabled && getSmartmenuScreenDelay() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTMENU_SCREEN_DELAY").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SMARTMENU_SCREEN_DELAY").ini_name() + "=" + getSmartmenuScreenDelay());
				}
				catch (Exception ee) {}
			}
			else {
				setSmartmenuScreenDelay(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTMENU_SCREEN_DELAY").default_value()));
			}
			
			// smartmenu title style
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SMARTMENU_TITLE_STYLE").ini_name());					
			// The title style is stored as raw text.
			if (value != null) {
				setLongLabel(value);
				if (loggingEnabled && !getLongValue().equals(TalteLorClientSettings.valueOf("DEV_SMARTMENU_TITLE_STYLE").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SMARTMENU_TITLE_STYLE").ini_name() + "=" + getLongValue());
			}
			else {
				setLongLabel(TalteLorClientSettings.valueOf("DEV_SMARTMENU_TITLE_STYLE").default_value());
			}
			
			// random weight zero price
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_RANDOM_WEIGHT_ZERO_PRICE").ini_name());					
			if (value != null) {
				try {
					setRandomWeightZeroPrice(Integer.parseInt(value));
					if (loggingEnabled && getRandomWeightZeroPrice() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_RANDOM_WEIGHT_ZERO_PRICE").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_RANDOM_WEIGHT_ZERO_PRICE").ini_name() + "=" + getRandomWeightZeroPrice());
				}
				catch (Exception ee) {}
			}
			else {
				setRandomWeightZeroPrice(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_RANDOM_WEIGHT_ZERO_PRICE").default_value()));
			}
			
			// sip control
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SIP_CONTROL").ini_name());					
			if (value != null) {
				try {
					setSipControl(Integer.parseInt(value));
					if (loggingEnabled && getSipControl() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SIP_CONTROL").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SIP_CONTROL").ini_name() + "=" + getSipControl());
				}
				catch (Exception ee) {}
			}
			else {
				setSipControl(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SIP_CONTROL").default_value()));
			}
			
			// keyboard style: numsym mode
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_NUMSYM").ini_name());					
			if (value != null) {
				try {
					setKeyboardStyleNumsym(Integer.parseInt(value));
					if (loggingEnabled && getBlinkMethodValue() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_NUMSYM").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_NUMSYM").ini_name() + "=" + getBlinkMethodValue());
				}
				catch (Exception ee) {}
			}
			else {
				setKeyboardStyleNumsym(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_NUMSYM").default_value()));
			}			
									
			// keyboard style: ctrl mode
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_CTRL").ini_name());					
			if (value != null) {
				try {
					setKeyboardStyleCtrl(Integer.parseInt(value));
					if (loggingEnabled && getKeyboardStyleCtrl() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_CTRL").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_CTRL").ini_name() + "=" + getKeyboardStyleCtrl());
				}
				catch (Exception ee) {}
			}
			else {
				setKeyboardStyleCtrl(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_CTRL").default_value()));
			}				
						
			// keyboard style: function keys
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_FKEYS").ini_name());					
			if (value != null) {
				try {
					setKeyboardStyleFkeys(Integer.parseInt(value));
					if (loggingEnabled && getKeyboardStyleFkeys() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_FKEYS").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_FKEYS").ini_name() + "=" + getKeyboardStyleFkeys());
				}
				catch (Exception ee) {}
			}
			else {
				setKeyboardStyleFkeys(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_FKEYS").default_value()));
			}			
			
			// button background color
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_BUTTON_BACKGROUND_COLOR").ini_name());					
			if (value != null) {
				setButtonBackgroundColor(value);
				if (loggingEnabled && !getButtonBackgroundColor().equals(TalteLorClientSettings.valueOf("DEV_BUTTON_BACKGROUND_COLOR").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_BUTTON_BACKGROUND_COLOR").ini_name() + "=" + getButtonBackgroundColor());
			}
			else {
				setButtonBackgroundColor(TalteLorClientSettings.valueOf("DEV_BUTTON_BACKGROUND_COLOR").default_value());
			}
			
			// button caption color
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_BUTTON_CAPTION_COLOR").ini_name());					
			if (value != null) {
				setButtonCaptionColor(value);
				if (loggingEnabled && !getButtonCaptionColor().equals(TalteLorClientSettings.valueOf("DEV_BUTTON_CAPTION_COLOR").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_BUTTON_CAPTION_COLOR").ini_name() + "=" + getButtonCaptionColor());
			}
			else {
				setButtonCaptionColor(TalteLorClientSettings.valueOf("DEV_BUTTON_CAPTION_COLOR").default_value());
			}
			
			// button border color
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_BUTTON_BORDER_COLOR").ini_name());					
			if (value != null) {
				setButtonBorderColor(value);
				if (loggingEnabled && !getButtonBorderColor().equals(TalteLorClientSettings.valueOf("DEV_BUTTON_BORDER_COLOR").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_BUTTON_BORDER_COLOR").ini_name() + "=" + getButtonBorderColor());
			}
			else {
				setButtonBorderColor(TalteLorClientSettings.valueOf("DEV_BUTTON_BORDER_COLOR").default_value());
			}			
			
			// demo server mode
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_DEMO_SERVER").ini_name());					
			// The demo server value is stored as raw text.
			if (value != null) {
				setDemoServer(value);
				if (loggingEnabled && !getLabelText().equals(TalteLorClientSettings.valueOf("DEV_DEMO_SERVER").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_DEMO_SERVER").ini_name() + "=" + getLabelText());
			}
			else {
				setDemoServer(TalteLorClientSettings.valueOf("DEV_DEMO_SERVER").default_value());
			}
			
			// button border width
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_BUTTON_BORDER_WIDTH").ini_name());					
			if (value != null) {
				try {
					setButtonBorderWidth(Integer.parseInt(value));
					if (loggingEnabled && getButtonBorderWidth() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BUTTON_BORDER_WIDTH").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_BUTTON_BORDER_WIDTH").ini_name() + "=" + getButtonBorderWidth());
				}
				catch (Exception ee) {}
			}
			else {
				setButtonBorderWidth(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BUTTON_BORDER_WIDTH").default_value()));
			}			
						
			// show menubar
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SHOW_MENUBAR").ini_name());					
			if (value != null) {
				try {
					setShowMenubar(Integer.parseInt(value));
					if (loggingEnabled && getShowMenubar() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SHOW_MENUBAR").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SHOW_MENUBAR").ini_name() + "=" + getShowMenubar());
				}
				catch (Exception ee) {}
			}
			else {
				setShowMenubar(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SHOW_MENUBAR").default_value()));
			}
			
			// image cache policy
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_IMAGE_CACHE_POLICY").ini_name());					
			if (value != null) {
				try {
					setImageCachePolicy(Integer.parseInt(value));
					if (loggingEnabled && getImageCachePolicy() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_IMAGE_CACHE_POLICY").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_IMAGE_CACHE_POLICY").ini_name() + "=" + getImageCachePolicy());
				}
				catch (Exception ee) {}
			}
			else {
				setImageCachePolicy(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_IMAGE_CACHE_POLICY").default_value()));
			}
			
			// iq agent bind
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_IQ_AGENT_BIND").ini_name());					
			if (value != null) {
				try {
					setIqAgentBind(Integer.parseInt(value));
					if (loggingEnabled && getIqAgentBind() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_IQ_AGENT_BIND").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_IQ_AGENT_BIND").ini_name() + "=" + getIqAgentBind());
				}
				catch (Exception ee) {}
			}
			else {
				setIqAgentBind(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_IQ_AGENT_BIND").default_value()));
			}			
			
			// always in range mode
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_ALWAYS_IN_RANGE").ini_name());					
			if (value != null) {
				try {
					setAlwaysInRange(Integer.parseInt(value));
					if (loggingEnabled && getAlwaysInRange() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_ALWAYS_IN_RANGE").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_ALWAYS_IN_RANGE").ini_name() + "=" + getAlwaysInRange());
				}
				catch (Exception ee) {}
			}
			else {
				setAlwaysInRange(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_ALWAYS_IN_RANGE").default_value()));
			}
			
			// out-of-range rssi level
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_OOR_RSSI_LEVEL").ini_name());					
			if (value != null) {
				try {
					setOorRssiLevel(Integer.parseInt(value));
					if (loggingEnabled && getOorRssiLevel() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_OOR_RSSI_LEVEL").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_OOR_RSSI_LEVEL").ini_name() + "=" + getOorRssiLevel());
				}
				catch (Exception ee) {}
			}
			else {
				setOorRssiLevel(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_OOR_RSSI_LEVEL").default_value()));
			}
			
			// keyboard transparency
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_KEYBOARD_TRANSPARENCY").ini_name());					
			if (value != null) {
				try {
					setKeyboardTransparency(Integer.parseInt(value));
					if (loggingEnabled && getKeyboardTransparency() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_TRANSPARENCY").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_KEYBOARD_TRANSPARENCY").ini_name() + "=" + getKeyboardTransparency());
				}
				catch (Exception ee) {}
			}
			else {
				setKeyboardTransparency(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_TRANSPARENCY").default_value()));
			}
			
			// keyboard button pressed transparency
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_KEYBOARD_PRESSED_TRANSPARENCY").ini_name());					
			if (value != null) {
				try {
					setKeyboardPressedTransparency(Integer.parseInt(value));
					if (loggingEnabled && getKeyboardPressedTransparency() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_PRESSED_TRANSPARENCY").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_KEYBOARD_PRESSED_TRANSPARENCY").ini_name() + "=" + getKeyboardPressedTransparency());
				}
				catch (Exception ee) {}
			}
			else {
				setKeyboardPressedTransparency(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_PRESSED_TRANSPARENCY").default_value()));
			}
			
			// keyboard pan cursor
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_KEYBOARD_PAN_CURSOR").ini_name());					
			if (value != null) {
				try {
					setKeyboardPanCursor(Integer.parseInt(value));
					if (loggingEnabled && getCodePage() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_PAN_CURSOR").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_KEYBOARD_PAN_CURSOR").ini_name() + "=" + getCodePage());
				}
				catch (Exception ee) {}
			}
			else {
				setKeyboardPanCursor(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_PAN_CURSOR").default_value()));
			}
			
			// keyboard haptic feedback
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_KEYBOARD_HAPTIC_FEEDBACK").ini_name());					
			if (value != null) {
				try {
					setKeyboardHapticFeedback(Integer.parseInt(value));
					if (loggingEnabled && getKeyboardHapticFeedback() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_HAPTIC_FEEDBACK").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_KEYBOARD_HAPTIC_FEEDBACK").ini_name() + "=" + getKeyboardHapticFeedback());
				}
				catch (Exception ee) {}
			}
			else {
				setKeyboardHapticFeedback(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_HAPTIC_FEEDBACK").default_value()));
			}
			
			// iq agent address
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_IQ_AGENT_ADDRESS").ini_name());					
			if (value != null) {
				setIqAgentAddress(value);
				if (loggingEnabled && !getIqAgentAddress().equals(TalteLorClientSettings.valueOf("DEV_IQ_AGENT_ADDRESS").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_IQ_AGENT_ADDRESS").ini_name() + "=" + getIqAgentAddress());
			}
			else {
				setIqAgentAddress(TalteLorClientSettings.valueOf("DEV_IQ_AGENT_ADDRESS").default_value());
			}
			
			// iq agent https
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_IQ_AGENT_HTTPS").ini_name());					
			if (value != null) {
				try {
					setIqAgentHttps(Integer.parseInt(value));
					if (loggingEnabled && getIqAgentHttps() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_IQ_AGENT_HTTPS").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_IQ_AGENT_HTTPS").ini_name() + "=" + getIqAgentHttps());
				}
				catch (Exception ee) {}
			}
			else {
				setIqAgentHttps(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_IQ_AGENT_HTTPS").default_value()));
			}
			
			// iq agent port
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_IQ_AGENT_PORT").ini_name());					
			if (value != null) {
				try {
					setIqAgentPort(Integer.parseInt(value));
					if (loggingEnabled && getIqAgentPort() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_IQ_AGENT_PORT").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_IQ_AGENT_PORT").ini_name() + "=" + getIqAgentPort());
				}
				catch (Exception ee) {}
			}
			else {
				setIqAgentPort(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_IQ_AGENT_PORT").default_value()));
			}		
			
			// iq agent timeout
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_IQ_AGENT_TIMEOUT").ini_name());					
			if (value != null) {
				try {
					setIqAgentTimeout(Integer.parseInt(value));
					if (loggingEnabled && getIqAgentTimeout() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_IQ_AGENT_TIMEOUT").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_IQ_AGENT_TIMEOUT").ini_name() + "=" + getIqAgentTimeout());
				}
				catch (Exception ee) {}
			}
			else {
				setIqAgentTimeout(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_IQ_AGENT_TIMEOUT").default_value()));
			}
			
			// smarttile menu button
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SMARTTILE_MENU_BUTTON").ini_name());					
			if (value != null) {
				try {
					setSmarttileMenuButton(Integer.parseInt(value));
					if (loggingEnabled && getSmarttileMenuButton() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTTILE_MENU_BUTTON").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SMARTTILE_MENU_BUTTON").ini_name() + "=" + getSmarttileMenuButton());
				}
				catch (Exception ee) {}
			}
			else {
				setSmarttileMenuButton(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTTILE_MENU_BUTTON").default_value()));
			}
			
			// smarttile startup session id
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SMARTTILE_STARTUP_ID").ini_name());					
			// This string entry has its own try, so an exception here skips only this key rather
			// than ending the load.
			if (value != null) {
				try {
					setAltName(value);
					if (loggingEnabled && !getSmarttileStartupId().equals(TalteLorClientSettings.valueOf("DEV_SMARTTILE_STARTUP_ID").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SMARTTILE_STARTUP_ID").ini_name() + "=" + getSmarttileStartupId());
				}
				catch (Exception ee) {}
			}
			else {
				setAltName(TalteLorClientSettings.valueOf("DEV_SMARTTILE_STARTUP_ID").default_value());
			}
			
			// canvas color
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_CANVAS_COLOR").ini_name());					
			// The canvas color has its own try, so a failure in the setter or the echo is
			// contained to this key.
			if (value != null) {
				try {
					setCanvasColor(value);
					if (loggingEnabled && !getCanvasColor().equals(TalteLorClientSettings.valueOf("DEV_CANVAS_COLOR").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_CANVAS_COLOR").ini_name() + "=" + getCanvasColor());
				}
				catch (Exception ee) {}
			}
			else {
				setCanvasColor(TalteLorClientSettings.valueOf("DEV_CANVAS_COLOR").default_value());
			}
			
			// first time messages
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_FIRST_TIME_MESSAGES").ini_name());					
			if (value != null) {
				try {
					setFirstTimeMessages(Integer.parseInt(value));
					if (loggingEnabled && getReconnectDelay() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIRST_TIME_MESSAGES").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_FIRST_TIME_MESSAGES").ini_name() + "=" + getReconnectDelay());
				}
				catch (Exception ee) {}
			}
			else {
				setFirstTimeMessages(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIRST_TIME_MESSAGES").default_value()));
			}

			// experimental emulation
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_EXP_EMU").ini_name());					
			if (value != null) {
				try {
					setLinkCount(Integer.parseInt(value));
					if (loggingEnabled && getPollInterval() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_EXP_EMU").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_EXP_EMU").ini_name() + "=" + getPollInterval());
				}
				catch (Exception ee) {}
			}
			else {
				setLinkCount(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_EXP_EMU").default_value()));
			}
			
			// button style
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_BUTTON_STYLE").ini_name());					
			if (value != null) {
				try {
					setButtonStyle(Integer.parseInt(value));
					if (loggingEnabled && getButtonStyle() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BUTTON_STYLE").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_BUTTON_STYLE").ini_name() + "=" + getButtonStyle());
				}
				catch (Exception ee) {}
			}
			else {
				setButtonStyle(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BUTTON_STYLE").default_value()));
			}
			
			// button resize caption
			setButtonResizeCaption(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BUTTON_RESIZE_CAPTION").default_value()));
			// Button resize caption is reset to its default before reading, so an unparsable value
			// leaves the default.
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_BUTTON_RESIZE_CAPTION").ini_name());
			if (value != null) {
				try {
					setButtonResizeCaption(Integer.parseInt(value));
					if (loggingEnabled && getButtonResizeCaption() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BUTTON_RESIZE_CAPTION").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_BUTTON_RESIZE_CAPTION").ini_name() + "=" + getButtonResizeCaption());
				}
				catch (Exception ee) {}
			}
			
			// config updated timestamp
			value = iniFile.getValue("defaults", "config_updated");					
			// config_updated has no null check. When getValue returns null, trim throws and the
			// catch leaves the earlier value. No default is applied.
			try {
				setName(value.trim());
			}
			catch (Exception ee) {}
				
			// auto_connect is parsed without a null check. Integer.parseInt(null) throws
			// NumberFormatException, so an absent key leaves the earlier value.
			value = iniFile.getValue("defaults", "auto_connect");					
			try {
				setTryLimit(Integer.parseInt(value));
			}
			catch (Exception ee) {}
			
			// enable_loadtest follows the same rule: absent or unparsable leaves the earlier
			// value, and nothing is echoed.
			value = iniFile.getValue("defaults", "enable_loadtest");					
			try {
				setEnableLoadtest(Integer.parseInt(value));
			}
			catch (Exception ee) {}			
			
			// voice_language_android follows the same rule as the two keys above.
			value = iniFile.getValue("defaults", "voice_language_android");					
			try {
				setVoiceLanguage(Integer.parseInt(value));
			}
			catch (Exception ee) {}	
			
			// The disabled state is applied only after every key has been read. An exception
			// before this point leaves the logger's disabled state unchanged.
			FileLogger.getInstance().setDisabled(isLoggingDisabled());
						
			// Reached only when no exception escaped any of the steps above.
			result = true;
		}
		catch (Exception e) {
			// The exception is written regardless of loggingEnabled. The keys read before the
			// failure stay applied.
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorConfigurationINI.loadConfiguration(): " + e);
		}
		
		// On false, fields read before the failing step hold their new values, and the rest keep
		// what they held before.
		return result;
	}
}
