package com.taltelor.common;

import com.taltelor.client.TalteLor;

public class TalteLorConfiguration {

	static final String copyright = "© Copyright 2001-2020 Example Vendor Ltd. All rights reserved.";

	public static final String configFileName = "staylink.ini";
	public static final String backupFileName = "staylink.bak";
	
	IniFile iniFile;

	private static TalteLorConfiguration instance = null;

	private static String defaultTimestamp = "19010101010101";
	private static int defaultAutoConnect = 0;
	private static int defaultOption = 0;
	private static int defaultFlag = 0;
	
	private String timestamp = defaultTimestamp;
	private int autoConnect = defaultAutoConnect;
	private int currentMode = defaultOption;
	private int currentStatus = defaultFlag;
	
	private String hostIp = TalteLorClientSettings.DEV_HOST_IP.default_value();
	private String[] sessionNames = new String[ConnectionsConfig.MAX_CONNECTIONS + 1];
	private String[] sessionValues = new String[ConnectionsConfig.MAX_CONNECTIONS + 1];
	private int hostPort = Integer.parseInt(TalteLorClientSettings.DEV_HOST_PORT.default_value());
	private int sessionPort = Integer.parseInt(TalteLorClientSettings.DEV_CLIENT_SESSION_PORT.default_value());
	
	private int queryPort = Integer.parseInt(TalteLorClientSettings.DEV_CLIENT_QUERY_PORT.default_value());
	private int debugProtocol = Integer.parseInt(TalteLorClientSettings.DEV_DEBUG_PROTO.default_value());
	private int useOriginalIp = Integer.parseInt(TalteLorClientSettings.DEV_USE_ORIG_IP.default_value());
	private int txLimit = Integer.parseInt(TalteLorClientSettings.DEV_TX_LIMIT.default_value());
	private int maxLogSize = Integer.parseInt(TalteLorClientSettings.DEV_MAX_LOG_SIZE.default_value());
	private int connectTimeout = Integer.parseInt(TalteLorClientSettings.DEV_CONNECT_TIMEOUT.default_value());
	private int sessionTimeout = Integer.parseInt(TalteLorClientSettings.DEV_SESSION_TIMEOUT.default_value());
	private int syncTimeout = Integer.parseInt(TalteLorClientSettings.DEV_SYNC_TIMEOUT.default_value());
	private int syncMaxTimeouts = Integer.parseInt(TalteLorClientSettings.DEV_SYNC_MAX_TIMEOUTS.default_value());
	private int statsTimeout = Integer.parseInt(TalteLorClientSettings.DEV_STATS_TIMEOUT.default_value());
	private String alwaysConnect = TalteLorClientSettings.DEV_ALWAYS_CONNECT.default_value();
	private String connectExitKey = TalteLor.defaultConnectExitKey;
	private int queryStatus = Integer.parseInt(TalteLorClientSettings.DEV_QUERY_STATUS.default_value());
	private int backupLog = Integer.parseInt(TalteLorClientSettings.DEV_BACKUP_LOG.default_value());
	private int alwaysInRange = Integer.parseInt(TalteLorClientSettings.DEV_ALWAYS_IN_RANGE.default_value());
	private int sessionIndicator = Integer.parseInt(TalteLorClientSettings.DEV_SESSION_INDICATOR.default_value());
	private String sysPass = TalteLorClientSettings.DEV_SYS_PASS.default_value();
	private String sessionKey = TalteLor.defaultSessionKey;
	private String terminateKey = TalteLor.defaultTerminateKey;
	private String statsKey = TalteLor.defaultStatsKey;
	private String echoKey = TalteLor.defaultEchoKey;
	private int cursorType = Integer.parseInt(TalteLorClientSettings.DEV_CURSOR_TYPE.default_value());
	private String wedgeDelimiter = TalteLorClientSettings.DEV_WEDGE_DELIMITER.default_value();
	private String appLockdown = TalteLorClientSettings.DEV_APP_LOCKDOWN.default_value();
	private String fontFamily = TalteLorClientSettings.DEV_FONT_FAMILY.default_value();
	private int fontSize = Integer.parseInt(TalteLorClientSettings.DEV_FONT_SIZE.default_value());
	private int extFuncKeys = TalteLor.defaultExtFuncKeys;
	private int colorSupport = Integer.parseInt(TalteLorClientSettings.DEV_COLOR_SUPPORT.default_value());
	private int scannerAsWedge = Integer.parseInt(TalteLorClientSettings.DEV_SCANNER_AS_WEDGE.default_value());
	private int scannerType = Integer.parseInt(TalteLorClientSettings.DEV_SCANNER_TYPE.default_value());
	private int barcodeId = Integer.parseInt(TalteLorClientSettings.DEV_BARCODE_ID.default_value());
	private String executeProgram = TalteLorClientSettings.DEV_EXECUTE_PROGRAM.default_value();
	private int scanAimerTimeout = Integer.parseInt(TalteLorClientSettings.DEV_SCAN_AIMER_TIMEOUT.default_value());
	private int fullScreen = TalteLor.defaultFullScreen;
	private String textColor = TalteLorClientSettings.DEV_TEXT_COLOR.default_value();
	private String backColor = TalteLorClientSettings.DEV_BACK_COLOR.default_value();	
	private int shortcutKeys = 0;

	// ******************** Saving Functions **********************

	public void saveConfiguration() {
		try {
			if (TalteLor.getClientDemoMode() != 0) {
				FileLogger.getInstance().writeLine("[i] Skipping TalteLorConfigurationINI.saveConfiguration() while in DEMO_MODE");
				return;
			}

			if (TalteLor.getAdminMode() != 0) {
				FileLogger.getInstance().writeLine(
				"[i] Skipping TalteLorConfigurationINI.saveConfiguration() while in ADMIN_MODE");
				return;
			}

			// IP / Port
			// the host IP is always written, the other values only when not default
			iniFile.setValue("defaults", TalteLorClientSettings.DEV_HOST_IP.ini_name(), getHostIp(true).trim());
			
			if (getHostPort() != Integer.parseInt(TalteLorClientSettings.DEV_HOST_PORT.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_HOST_PORT.ini_name(), Integer.toString(getHostPort()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_HOST_PORT.ini_name());
			
			if (getClientSessionPort() != Integer.parseInt(TalteLorClientSettings.DEV_CLIENT_SESSION_PORT.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_CLIENT_SESSION_PORT.ini_name(), Integer.toString(getClientSessionPort()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_CLIENT_SESSION_PORT.ini_name());
			
			if (getClientQueryPort() != Integer.parseInt(TalteLorClientSettings.DEV_CLIENT_QUERY_PORT.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_CLIENT_QUERY_PORT.ini_name(), Integer.toString(getClientQueryPort()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_CLIENT_QUERY_PORT.ini_name());
			
			if (getClientAlternatePort() != Integer.parseInt(TalteLorClientSettings.DEV_CLIENT_ALTERNATE_PORT.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_CLIENT_ALTERNATE_PORT.ini_name(), Integer.toString(getClientAlternatePort()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_CLIENT_ALTERNATE_PORT.ini_name());
			
			if (!getDeviceId().equals(TalteLorClientSettings.DEV_DEVICE_ID.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_DEVICE_ID.ini_name(), getDeviceId().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_DEVICE_ID.ini_name());

			if (!getDeviceName().equals(TalteLor.productCode))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_DEVICE_NAME.ini_name(), getDeviceName().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_DEVICE_NAME.ini_name());

			if (!getSysPass().equals(TalteLorClientSettings.DEV_SYS_PASS.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SYS_PASS.ini_name(), getSysPass().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SYS_PASS.ini_name());

			if (!getAppLockdown().equals(TalteLorClientSettings.DEV_APP_LOCKDOWN.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_APP_LOCKDOWN.ini_name(), getAppLockdown().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_APP_LOCKDOWN.ini_name());

			if (!getAlwaysConnect().equals(TalteLorClientSettings.DEV_ALWAYS_CONNECT.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_ALWAYS_CONNECT.ini_name(), getAlwaysConnect().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_ALWAYS_CONNECT.ini_name());

			if (getFullScreen() != TalteLor.defaultFullScreen)
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_FULL_SCREEN.ini_name(), Integer.toString(getFullScreen()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_FULL_SCREEN.ini_name());

			if (!getFontFamily().equals(TalteLorClientSettings.DEV_FONT_FAMILY.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_FONT_FAMILY.ini_name(), getFontFamily().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_FONT_FAMILY.ini_name());

			if (!getFontWeight().equals(TalteLorClientSettings.DEV_FONT_WEIGHT.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_FONT_WEIGHT.ini_name(), getFontWeight().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_FONT_WEIGHT.ini_name());

			if (getFontSize() != Integer.parseInt(TalteLorClientSettings.DEV_FONT_SIZE.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_FONT_SIZE.ini_name(), Integer.toString(getFontSize()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_FONT_SIZE.ini_name());

			// Rows / Cols Fixed
			// only write non-default values
			if (getRows() != Integer.parseInt(TalteLorClientSettings.DEV_FIXED_ROWS_SESSION1.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_FIXED_ROWS_SESSION1.ini_name(), Integer.toString(getRows()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_FIXED_ROWS_SESSION1.ini_name());

			if (getColumns() != Integer.parseInt(TalteLorClientSettings.DEV_FIXED_COLS_SESSION1.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_FIXED_COLS_SESSION1.ini_name(), Integer.toString(getColumns()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_FIXED_COLS_SESSION1.ini_name());

			// session 2 values equal to those of session 1 are not written either
			if ((getSession2Rows() != Integer.parseInt(TalteLorClientSettings.DEV_FIXED_ROWS_SESSION2.default_value()))
					&& (getSession2Rows() != getRows()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_FIXED_ROWS_SESSION2.ini_name(), Integer.toString(getSession2Rows()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_FIXED_ROWS_SESSION2.ini_name());

			if ((getSession2Columns() != Integer.parseInt(TalteLorClientSettings.DEV_FIXED_COLS_SESSION2.default_value()))
					&& (getSession2Columns() != getColumns()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_FIXED_COLS_SESSION2.ini_name(), Integer.toString(getSession2Columns()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_FIXED_COLS_SESSION2.ini_name());

			if (getClientTrapKey() != Integer.parseInt(TalteLorClientSettings.DEV_CLIENT_TRAP_KEY.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_CLIENT_TRAP_KEY.ini_name(), Integer.toString(getClientTrapKey()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_CLIENT_TRAP_KEY.ini_name());

			if (getAltStickyMode() != Integer.parseInt(TalteLorClientSettings.DEV_ALT_STICKY_MODE.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_ALT_STICKY_MODE.ini_name(), Integer.toString(getAltStickyMode()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_ALT_STICKY_MODE.ini_name());

			if (getCtrlStickyMode() != Integer.parseInt(TalteLorClientSettings.DEV_CTRL_STICKY_MODE.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_CTRL_STICKY_MODE.ini_name(), Integer.toString(getCtrlStickyMode()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_CTRL_STICKY_MODE.ini_name());

			if (getShiftStickyMode() != Integer.parseInt(TalteLorClientSettings.DEV_SHIFT_STICKY_MODE.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SHIFT_STICKY_MODE.ini_name(), Integer.toString(getShiftStickyMode()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SHIFT_STICKY_MODE.ini_name());

			if (!getSessionKey().equals(TalteLor.defaultSessionKey))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SESSION_KEY.ini_name(), getSessionKey().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SESSION_KEY.ini_name());

			if (getSessionIndicator() != Integer.parseInt(TalteLorClientSettings.DEV_SESSION_INDICATOR.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SESSION_INDICATOR.ini_name(), Integer.toString(getSessionIndicator()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SESSION_INDICATOR.ini_name());

			if (getTxLimit() != Integer.parseInt(TalteLorClientSettings.DEV_TX_LIMIT.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_TX_LIMIT.ini_name(), Integer.toString(getTxLimit()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_TX_LIMIT.ini_name());

			if (getMaxLogSize() != Integer.parseInt(TalteLorClientSettings.DEV_MAX_LOG_SIZE.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_MAX_LOG_SIZE.ini_name(), Integer.toString(getMaxLogSize()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_MAX_LOG_SIZE.ini_name());

			if (getConnectTimeout() != Integer.parseInt(TalteLorClientSettings.DEV_CONNECT_TIMEOUT.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_CONNECT_TIMEOUT.ini_name(), Integer.toString(getConnectTimeout()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_CONNECT_TIMEOUT.ini_name());

			if (getSessionTimeout() != Integer.parseInt(TalteLorClientSettings.DEV_SESSION_TIMEOUT.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SESSION_TIMEOUT.ini_name(), Integer.toString(getSessionTimeout()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SESSION_TIMEOUT.ini_name());

			if (getSyncMaxTimeouts() != Integer.parseInt(TalteLorClientSettings.DEV_SYNC_MAX_TIMEOUTS.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SYNC_MAX_TIMEOUTS.ini_name(), Integer.toString(getSyncMaxTimeouts()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SYNC_MAX_TIMEOUTS.ini_name());

			if (getSyncTimeout() != Integer.parseInt(TalteLorClientSettings.DEV_SYNC_TIMEOUT.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SYNC_TIMEOUT.ini_name(), Integer.toString(getSyncTimeout()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SYNC_TIMEOUT.ini_name());

			if (getQueryStatus() != Integer.parseInt(TalteLorClientSettings.DEV_QUERY_STATUS.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_QUERY_STATUS.ini_name(), Integer.toString(getQueryStatus()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_QUERY_STATUS.ini_name());

			if (!getConnectExitKeyValue().equals(TalteLor.defaultConnectExitKey))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_CONNECT_EXIT_KEY.ini_name(), getConnectExitKeyValue().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_CONNECT_EXIT_KEY.ini_name());

			if (!getMinimizeClient().equals(TalteLor.defaultMinimizeClient))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_MINIMIZE_CLIENT.ini_name(), getMinimizeClient().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_MINIMIZE_CLIENT.ini_name());

			if (getSyncTimeout() != Integer.parseInt(TalteLorClientSettings.DEV_SYNC_TIMEOUT.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SYNC_TIMEOUT.ini_name(), Integer.toString(getSyncTimeout()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SYNC_TIMEOUT.ini_name());

			if (getStatsTimeout() != Integer.parseInt(TalteLorClientSettings.DEV_STATS_TIMEOUT.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_STATS_TIMEOUT.ini_name(), Integer.toString(getStatsTimeout()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_STATS_TIMEOUT.ini_name());

			if (getBackupLog() != Integer.parseInt(TalteLorClientSettings.DEV_BACKUP_LOG.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_BACKUP_LOG.ini_name(), Integer.toString(getBackupLog()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_BACKUP_LOG.ini_name());

			if (!getTerminateKey().equals(TalteLor.defaultTerminateKey))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_TERMINATE_KEY.ini_name(), getTerminateKey().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_TERMINATE_KEY.ini_name());

			if (!getEchoKey().equals(TalteLor.defaultEchoKey))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_ECHO_KEY.ini_name(), getEchoKey().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_ECHO_KEY.ini_name());

			if (!getStatsKey().equals(TalteLor.defaultStatsKey))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_STATS_KEY.ini_name(), getStatsKey().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_STATS_KEY.ini_name());

			if (getCursorType() != Integer.parseInt(TalteLorClientSettings.DEV_CURSOR_TYPE.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_CURSOR_TYPE.ini_name(), Integer.toString(getCursorType()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_CURSOR_TYPE.ini_name());

			if (getColorSupport() != Integer.parseInt(TalteLorClientSettings.DEV_COLOR_SUPPORT.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_COLOR_SUPPORT.ini_name(), Integer.toString(getColorSupport()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_COLOR_SUPPORT.ini_name());

			if (!getBackColor().equals(TalteLorClientSettings.DEV_BACK_COLOR.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_BACK_COLOR.ini_name(), getBackColor().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_BACK_COLOR.ini_name());

			if (!getTextColor().equals(TalteLorClientSettings.DEV_TEXT_COLOR.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_TEXT_COLOR.ini_name(), getTextColor().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_TEXT_COLOR.ini_name());

			if (getBlinkMethod() != Integer.parseInt(TalteLorClientSettings.DEV_BLINK_METHOD.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_BLINK_METHOD.ini_name(), Integer.toString(getBlinkMethod()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_BLINK_METHOD.ini_name());

			if (getBlinkRate() != Integer.parseInt(TalteLorClientSettings.DEV_BLINK_RATE.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_BLINK_RATE.ini_name(), Integer.toString(getBlinkRate()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_BLINK_RATE.ini_name());

			if (getTxQueueThrottle() != Integer.parseInt(TalteLorClientSettings.DEV_TX_QUEUE_THROTTLE.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_TX_QUEUE_THROTTLE.ini_name(), Integer.toString(getTxQueueThrottle()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_TX_QUEUE_THROTTLE.ini_name());

			if (getExtFuncKeys() != TalteLor.defaultExtFuncKeys)
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_EXT_FUNC_KEYS.ini_name(), Integer.toString(getExtFuncKeys()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_EXT_FUNC_KEYS.ini_name());

			if (getScanAimerTimeout() != Integer.parseInt(TalteLorClientSettings.DEV_SCAN_AIMER_TIMEOUT.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SCAN_AIMER_TIMEOUT.ini_name(), Integer.toString(getScanAimerTimeout()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SCAN_AIMER_TIMEOUT.ini_name());

			if (getScannerAsWedge() != Integer.parseInt(TalteLorClientSettings.DEV_SCANNER_AS_WEDGE.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SCANNER_AS_WEDGE.ini_name(), Integer.toString(getScannerAsWedge()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SCANNER_AS_WEDGE.ini_name());

			if (getScannerBlock() != Integer.parseInt(TalteLorClientSettings.DEV_SCANNER_BLOCK.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SCANNER_BLOCK.ini_name(), Integer.toString(getScannerBlock()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SCANNER_BLOCK.ini_name());

			if (getScannerEnabled() != Integer.parseInt(TalteLorClientSettings.DEV_SCANNER_ENABLED.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SCANNER_ENABLED.ini_name(), Integer.toString(getScannerEnabled()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SCANNER_ENABLED.ini_name());

			if (getScannerType() != Integer.parseInt(TalteLorClientSettings.DEV_SCANNER_TYPE.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SCANNER_TYPE.ini_name(), Integer.toString(getScannerType()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SCANNER_TYPE.ini_name());

			if (getBarcodeId() != Integer.parseInt(TalteLorClientSettings.DEV_BARCODE_ID.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_BARCODE_ID.ini_name(), Integer.toString(getBarcodeId()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_BARCODE_ID.ini_name());

			if (!getWedgeDelimiter().equals(TalteLorClientSettings.DEV_WEDGE_DELIMITER.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_WEDGE_DELIMITER.ini_name(), getWedgeDelimiter().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_WEDGE_DELIMITER.ini_name());

			if (getWedgeTimeout() != Integer.parseInt(TalteLorClientSettings.DEV_WEDGE_TIMEOUT.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_WEDGE_TIMEOUT.ini_name(), Integer.toString(getWedgeTimeout()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_WEDGE_TIMEOUT.ini_name());

			if (getDebugProto() != Integer.parseInt(TalteLorClientSettings.DEV_DEBUG_PROTO.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_DEBUG_PROTO.ini_name(), Integer.toString(getDebugProto()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_DEBUG_PROTO.ini_name());

			if (!getUidOverride().equals(TalteLorClientSettings.DEV_UID_OVERRIDE.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_UID_OVERRIDE.ini_name(), getUidOverride().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_UID_OVERRIDE.ini_name());

			if (getUseOrigIp() != Integer.parseInt(TalteLorClientSettings.DEV_USE_ORIG_IP.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_USE_ORIG_IP.ini_name(), Integer.toString(getUseOrigIp()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_USE_ORIG_IP.ini_name());

			if (!getExecuteProgram().equals(TalteLorClientSettings.DEV_EXECUTE_PROGRAM.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_EXECUTE_PROGRAM.ini_name(), getExecuteProgram().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_EXECUTE_PROGRAM.ini_name());

			if (getShortcutKeys() != Integer.parseInt(TalteLorClientSettings.DEV_SHORTCUT_KEYS.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SHORTCUT_KEYS.ini_name(), Integer.toString(getShortcutKeys()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SHORTCUT_KEYS.ini_name());

			if (!getSessionSwitchFont().equals(TalteLor.defaultSessionSwitchFont))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SESSION_SWITCH_FONT.ini_name(), getSessionSwitchFont().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SESSION_SWITCH_FONT.ini_name());

			if (getDisableLogging() != Integer.parseInt(TalteLorClientSettings.DEV_DISABLE_LOGGING.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_DISABLE_LOGGING.ini_name(), Integer.toString(getDisableLogging()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_DISABLE_LOGGING.ini_name());

			if (getFastSessionRestart() != Integer.parseInt(TalteLorClientSettings.DEV_FAST_SESSION_RESTART.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_FAST_SESSION_RESTART.ini_name(), Integer.toString(getFastSessionRestart()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_FAST_SESSION_RESTART.ini_name());

			if (getUseScreenDialog() != Integer.parseInt(TalteLorClientSettings.DEV_USE_SCREEN_DIALOG.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_USE_SCREEN_DIALOG.ini_name(), Integer.toString(getUseScreenDialog()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_USE_SCREEN_DIALOG.ini_name());

			if (!getLanAdapter().equals(TalteLorClientSettings.DEV_LAN_ADAPTER.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_LAN_ADAPTER.ini_name(), getLanAdapter().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_LAN_ADAPTER.ini_name());

			if (!getInterceptDelimiter().equals(TalteLor.defaultInterceptDelimiter))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_INTERCEPT_DELIMITER.ini_name(), getInterceptDelimiter().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_INTERCEPT_DELIMITER.ini_name());

			if (getScreenMinHeight() != Integer.parseInt(TalteLorClientSettings.DEV_SCREEN_MIN_HEIGHT.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SCREEN_MIN_HEIGHT.ini_name(), Integer.toString(getScreenMinHeight()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SCREEN_MIN_HEIGHT.ini_name());

			if (getScreenMinWidth() != Integer.parseInt(TalteLorClientSettings.DEV_SCREEN_MIN_WIDTH.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SCREEN_MIN_WIDTH.ini_name(), Integer.toString(getScreenMinWidth()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SCREEN_MIN_WIDTH.ini_name());

			if (getScreenOrientation() != Integer.parseInt(TalteLorClientSettings.DEV_SCREEN_ORIENTATION_1.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SCREEN_ORIENTATION_1.ini_name(), Integer.toString(getScreenOrientation()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SCREEN_ORIENTATION_1.ini_name());

			if (getSessionCount() != Integer.parseInt(TalteLorClientSettings.DEV_MAX_CONNECTIONS.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_MAX_CONNECTIONS.ini_name(), Integer.toString(getSessionCount()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_MAX_CONNECTIONS.ini_name());

			if (getClipboard() != Integer.parseInt(TalteLorClientSettings.DEV_CLIPBOARD.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_CLIPBOARD.ini_name(), Integer.toString(getClipboard()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_CLIPBOARD.ini_name());

			if (getSlaDmKeepalive() != Integer.parseInt(TalteLorClientSettings.DEV_SLA_DM_KEEPALIVE.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SLA_DM_KEEPALIVE.ini_name(), Integer.toString(getSlaDmKeepalive()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SLA_DM_KEEPALIVE.ini_name());

			if (getServerIndex() != 0)
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SERVER_INDEX.ini_name(), Integer.toString(getServerIndex()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SERVER_INDEX.ini_name());

			if (getVoiceEnabled() != Integer.parseInt(TalteLorClientSettings.DEV_VOICE_ENABLED.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_VOICE_ENABLED.ini_name(), Integer.toString(getVoiceEnabled()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_VOICE_ENABLED.ini_name());

			if (getVoiceFindScreenDelay() != Integer.parseInt(TalteLorClientSettings.DEV_VOICE_FINDSCREEN_DELAY.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_VOICE_FINDSCREEN_DELAY.ini_name(), Integer.toString(getVoiceFindScreenDelay()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_VOICE_FINDSCREEN_DELAY.ini_name());

			if (getExtKeysMapping() != Integer.parseInt(TalteLorClientSettings.DEV_EXT_KEYS_MAPPING.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_EXT_KEYS_MAPPING.ini_name(), Integer.toString(getExtKeysMapping()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_EXT_KEYS_MAPPING.ini_name());

			if (!getPreferredHostEntry().equals(TalteLorClientSettings.DEV_PREFERRED_HOST_ENTRY.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_PREFERRED_HOST_ENTRY.ini_name(), getPreferredHostEntry().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_PREFERRED_HOST_ENTRY.ini_name());

			if (!getPrnRfIp().equals(TalteLorClientSettings.DEV_PRN_RF_IP.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_PRN_RF_IP.ini_name(), getPrnRfIp().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_PRN_RF_IP.ini_name());

			if (!getPrnRfMac().equals(TalteLorClientSettings.DEV_PRN_RF_MAC.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_PRN_RF_MAC.ini_name(), getPrnRfMac().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_PRN_RF_MAC.ini_name());

			if (getPrnRfPort() != Integer.parseInt(TalteLorClientSettings.DEV_PRN_RF_PORT.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_PRN_RF_PORT.ini_name(), Integer.toString(getPrnRfPort()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_PRN_RF_PORT.ini_name());

			if (getArpPort() != Integer.parseInt(TalteLorClientSettings.DEV_ARP_PORT.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_ARP_PORT.ini_name(), Integer.toString(getArpPort()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_ARP_PORT.ini_name());

			if (getBtScanner() != Integer.parseInt(TalteLorClientSettings.DEV_BT_SCANNER.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_BT_SCANNER.ini_name(), Integer.toString(getBtScanner()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_BT_SCANNER.ini_name());

			if (!getBtScannerMac().equals(TalteLorClientSettings.DEV_BT_SCANNER_MAC.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_BT_SCANNER_MAC.ini_name(), getBtScannerMac().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_BT_SCANNER_MAC.ini_name());

			if (!getVangardGrammarXml().equals(TalteLorClientSettings.DEV_VANGARD_GRAMMAR_XML.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_VANGARD_GRAMMAR_XML.ini_name(), getVangardGrammarXml().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_VANGARD_GRAMMAR_XML.ini_name());

			if (!getVoiceResetKey().equals(TalteLorClientSettings.DEV_VOICE_RESET_KEY.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_VOICE_RESET_KEY.ini_name(), getVoiceResetKey().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_VOICE_RESET_KEY.ini_name());

			if (!getSipToggleKey().equals(TalteLorClientSettings.DEV_SIP_TOGGLE_KEY.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SIP_TOGGLE_KEY.ini_name(), getSipToggleKey().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SIP_TOGGLE_KEY.ini_name());

			if (getGuiTelnetMode() != Integer.parseInt(TalteLorClientSettings.DEV_GUI_TELNET_MODE.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_GUI_TELNET_MODE.ini_name(), Integer.toString(getGuiTelnetMode()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_GUI_TELNET_MODE.ini_name());

			if (getGuiCacheDays() != Integer.parseInt(TalteLorClientSettings.DEV_GUI_CACHE_DAYS.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_GUI_CACHE_DAYS.ini_name(), Integer.toString(getGuiCacheDays()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_GUI_CACHE_DAYS.ini_name());

			if (getGuiSslValidation() != Integer.parseInt(TalteLorClientSettings.DEV_GUI_SSL_VALIDATION.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_GUI_SSL_VALIDATION.ini_name(), Integer.toString(getGuiSslValidation()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_GUI_SSL_VALIDATION.ini_name());

			if (getSessionFitsDisplay() != Integer.parseInt(TalteLorClientSettings.DEV_SESSION_FITS_DISPLAY.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SESSION_FITS_DISPLAY.ini_name(), Integer.toString(getSessionFitsDisplay()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SESSION_FITS_DISPLAY.ini_name());

			if (getZoomAndPan() != Integer.parseInt(TalteLorClientSettings.DEV_ZOOM_AND_PAN.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_ZOOM_AND_PAN.ini_name(), Integer.toString(getZoomAndPan()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_ZOOM_AND_PAN.ini_name());

			if (getKeyboardStyleNumpad() != TalteLor.defaultKeyboardStyleNumpad)
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_KEYBOARD_STYLE_NUMPAD.ini_name(), Integer.toString(getKeyboardStyleNumpad()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_KEYBOARD_STYLE_NUMPAD.ini_name());

			if (getKeyboardStyleQwerty() != TalteLor.defaultKeyboardStyleQwerty)
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_KEYBOARD_STYLE_QWERTY.ini_name(), Integer.toString(getKeyboardStyleQwerty()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_KEYBOARD_STYLE_QWERTY.ini_name());

			if (getScreenBufferUpdate() != Integer.parseInt(TalteLorClientSettings.DEV_SCREEN_BUFFER_UPDATE.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SCREEN_BUFFER_UPDATE.ini_name(), Integer.toString(getScreenBufferUpdate()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SCREEN_BUFFER_UPDATE.ini_name());

			if (getSmartMenuMode() != Integer.parseInt(TalteLorClientSettings.DEV_SMARTMENU_MODE.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SMARTMENU_MODE.ini_name(), Integer.toString(getSmartMenuMode()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SMARTMENU_MODE.ini_name());

			if (getSmartMenuMinItems() != Integer.parseInt(TalteLorClientSettings.DEV_SMARTMENU_MIN_ITEMS.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SMARTMENU_MIN_ITEMS.ini_name(), Integer.toString(getSmartMenuMinItems()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SMARTMENU_MIN_ITEMS.ini_name());

			if (getSmartMenuScreenDelay() != Integer.parseInt(TalteLorClientSettings.DEV_SMARTMENU_SCREEN_DELAY.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SMARTMENU_SCREEN_DELAY.ini_name(), Integer.toString(getSmartMenuScreenDelay()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SMARTMENU_SCREEN_DELAY.ini_name());

			if (!getSmartMenuTitleStyle().equals(TalteLorClientSettings.DEV_SMARTMENU_TITLE_STYLE.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SMARTMENU_TITLE_STYLE.ini_name(), getSmartMenuTitleStyle().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SMARTMENU_TITLE_STYLE.ini_name());

			if (getRandomWeightZeroPrice() != Integer.parseInt(TalteLorClientSettings.DEV_RANDOM_WEIGHT_ZERO_PRICE.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_RANDOM_WEIGHT_ZERO_PRICE.ini_name(), Integer.toString(getRandomWeightZeroPrice()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_RANDOM_WEIGHT_ZERO_PRICE.ini_name());

			if (getSipControl() != Integer.parseInt(TalteLorClientSettings.DEV_SIP_CONTROL.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SIP_CONTROL.ini_name(), Integer.toString(getSipControl()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SIP_CONTROL.ini_name());

			if (getKeyboardStyleNumsym() != Integer.parseInt(TalteLorClientSettings.DEV_KEYBOARD_STYLE_NUMSYM.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_KEYBOARD_STYLE_NUMSYM.ini_name(), Integer.toString(getKeyboardStyleNumsym()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_KEYBOARD_STYLE_NUMSYM.ini_name());

			if (getKeyboardStyleCtrl() != Integer.parseInt(TalteLorClientSettings.DEV_KEYBOARD_STYLE_CTRL.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_KEYBOARD_STYLE_CTRL.ini_name(), Integer.toString(getKeyboardStyleCtrl()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_KEYBOARD_STYLE_CTRL.ini_name());

			if (getKeyboardStyleFkeys() != Integer.parseInt(TalteLorClientSettings.DEV_KEYBOARD_STYLE_FKEYS.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_KEYBOARD_STYLE_FKEYS.ini_name(), Integer.toString(getKeyboardStyleFkeys()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_KEYBOARD_STYLE_FKEYS.ini_name());
						
			if(!getButtonBackgroundColor().equals(TalteLorClientSettings.DEV_BUTTON_BACKGROUND_COLOR.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_BUTTON_BACKGROUND_COLOR.ini_name(), getButtonBackgroundColor());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_BUTTON_BACKGROUND_COLOR.ini_name());
			
			if(!getButtonCaptionColor().equals(TalteLorClientSettings.DEV_BUTTON_CAPTION_COLOR.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_BUTTON_CAPTION_COLOR.ini_name(), getButtonCaptionColor());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_BUTTON_CAPTION_COLOR.ini_name());
			
			if(!getButtonBorderColor().equals(TalteLorClientSettings.DEV_BUTTON_BORDER_COLOR.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_BUTTON_BORDER_COLOR.ini_name(), getButtonBorderColor());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_BUTTON_BORDER_COLOR.ini_name());
		
			if(!getDemoServer().equals(TalteLorClientSettings.DEV_DEMO_SERVER.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_DEMO_SERVER.ini_name(), getDemoServer());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_DEMO_SERVER.ini_name());
			
			if(getButtonBorderWidth() != Integer.parseInt(TalteLorClientSettings.DEV_BUTTON_BORDER_WIDTH.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_BUTTON_BORDER_WIDTH.ini_name(), Integer.toString(getButtonBorderWidth()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_BUTTON_BORDER_WIDTH.ini_name());
						
			if(getShowMenubar() != Integer.parseInt(TalteLorClientSettings.DEV_SHOW_MENUBAR.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SHOW_MENUBAR.ini_name(), Integer.toString(getShowMenubar()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SHOW_MENUBAR.ini_name());
			
			if(getImageCachePolicy() != Integer.parseInt(TalteLorClientSettings.DEV_IMAGE_CACHE_POLICY.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_IMAGE_CACHE_POLICY.ini_name(), Integer.toString(getImageCachePolicy()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_IMAGE_CACHE_POLICY.ini_name());
			
			if(getIqAgentBind() != Integer.parseInt(TalteLorClientSettings.DEV_IQ_AGENT_BIND.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_IQ_AGENT_BIND.ini_name(), Integer.toString(getIqAgentBind()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_IQ_AGENT_BIND.ini_name());
			
			if(getAlwaysInRange() != Integer.parseInt(TalteLorClientSettings.DEV_ALWAYS_IN_RANGE.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_ALWAYS_IN_RANGE.ini_name(), Integer.toString(getAlwaysInRange()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_ALWAYS_IN_RANGE.ini_name());
			
			if(getOorRssiLevel() != Integer.parseInt(TalteLorClientSettings.DEV_OOR_RSSI_LEVEL.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_OOR_RSSI_LEVEL.ini_name(), Integer.toString(getOorRssiLevel()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_OOR_RSSI_LEVEL.ini_name());
			
			if(getKeyboardTransparency() != Integer.parseInt(TalteLorClientSettings.DEV_KEYBOARD_TRANSPARENCY.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_KEYBOARD_TRANSPARENCY.ini_name(), Integer.toString(getKeyboardTransparency()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_KEYBOARD_TRANSPARENCY.ini_name());
			
			if(getKeyboardPressedTransparency() != Integer.parseInt(TalteLorClientSettings.DEV_KEYBOARD_PRESSED_TRANSPARENCY.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_KEYBOARD_PRESSED_TRANSPARENCY.ini_name(), Integer.toString(getKeyboardPressedTransparency()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_KEYBOARD_PRESSED_TRANSPARENCY.ini_name());
			
			if(getKeyboardHapticFeedback() != Integer.parseInt(TalteLorClientSettings.DEV_KEYBOARD_HAPTIC_FEEDBACK.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_KEYBOARD_HAPTIC_FEEDBACK.ini_name(), Integer.toString(getKeyboardHapticFeedback()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_KEYBOARD_HAPTIC_FEEDBACK.ini_name());
			
			if(getKeyboardPanCursor() != Integer.parseInt(TalteLorClientSettings.DEV_KEYBOARD_PAN_CURSOR.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_KEYBOARD_PAN_CURSOR.ini_name(), Integer.toString(getKeyboardPanCursor()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_KEYBOARD_PAN_CURSOR.ini_name());
			
			if(!getIqAgentAddress().equals(TalteLorClientSettings.DEV_IQ_AGENT_ADDRESS.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_IQ_AGENT_ADDRESS.ini_name(), getIqAgentAddress());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_IQ_AGENT_ADDRESS.ini_name());
			
			if(getIqAgentHttps() != Integer.parseInt(TalteLorClientSettings.DEV_IQ_AGENT_HTTPS.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_IQ_AGENT_HTTPS.ini_name(), Integer.toString(getIqAgentHttps()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_IQ_AGENT_HTTPS.ini_name());
			
			if(getIqAgentPort() != Integer.parseInt(TalteLorClientSettings.DEV_IQ_AGENT_PORT.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_IQ_AGENT_PORT.ini_name(), Integer.toString(getIqAgentPort()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_IQ_AGENT_PORT.ini_name());
			
			if(getIqAgentTimeout() != Integer.parseInt(TalteLorClientSettings.DEV_IQ_AGENT_TIMEOUT.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_IQ_AGENT_TIMEOUT.ini_name(), Integer.toString(getIqAgentTimeout()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_IQ_AGENT_TIMEOUT.ini_name());
			
			if(getSmarttileMenuButton() != Integer.parseInt(TalteLorClientSettings.DEV_SMARTTILE_MENU_BUTTON.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SMARTTILE_MENU_BUTTON.ini_name(), Integer.toString(getSmarttileMenuButton()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SMARTTILE_MENU_BUTTON.ini_name());
			
			if(!getSmarttileStartupId().equals(TalteLorClientSettings.DEV_SMARTTILE_STARTUP_ID.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SMARTTILE_STARTUP_ID.ini_name(), getSmarttileStartupId());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SMARTTILE_STARTUP_ID.ini_name());
			
			if(!getCanvasColor().equals(TalteLorClientSettings.DEV_CANVAS_COLOR.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_CANVAS_COLOR.ini_name(), getCanvasColor());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_CANVAS_COLOR.ini_name());
			
			if(getFirstTimeMessages() != Integer.parseInt(TalteLorClientSettings.DEV_FIRST_TIME_MESSAGES.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_FIRST_TIME_MESSAGES.ini_name(), Integer.toString(getFirstTimeMessages()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_FIRST_TIME_MESSAGES.ini_name());
			
			if(getButtonStyle() != Integer.parseInt(TalteLorClientSettings.DEV_BUTTON_STYLE.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_BUTTON_STYLE.ini_name(), Integer.toString(getButtonStyle()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_BUTTON_STYLE.ini_name());
			
			if(getButtonResizeCaption() != Integer.parseInt(TalteLorClientSettings.DEV_BUTTON_RESIZE_CAPTION.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_BUTTON_RESIZE_CAPTION.ini_name(), Integer.toString(getButtonResizeCaption()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_BUTTON_RESIZE_CAPTION.ini_name());

			if (!getConfigUpdated().equals(defaultTimestamp))
				iniFile.setValue("defaults", "config_updated", getConfigUpdated().trim());
			else
				iniFile.removeOption("defaults", "config_updated");
			
			if ((getAutoConnectValue() != defaultAutoConnect))
				iniFile.setValue("defaults", "auto_connect", Integer.toString(getAutoConnectValue()));
			else
				iniFile.removeOption("defaults", "auto_connect");
			
			if(getVoiceLanguage() != defaultFlag) {
				iniFile.setValue("defaults", "voice_language_android", Integer.toString(getVoiceLanguage()));
			}
			else {
				iniFile.removeOption("defaults", "voice_language_android");
			}

			// final step - saving the file
			iniFile.save();
			
			makeBackup();
			
		} catch (Exception e) {
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorConfigurationINI.saveConfiguration(): " + e);
		}

	}

}
