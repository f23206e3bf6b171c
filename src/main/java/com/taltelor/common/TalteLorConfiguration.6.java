package com.taltelor.common;

import com.taltelor.client.TalteLor;
import java.util.Locale;

/**
 * Client settings held as fields, each starting from its entry in TalteLorClientSettings or a
 * TalteLor constant. Setters that check their input replace a bad value with a fallback instead
 * of throwing. Setters without a check store whatever they are given.
 */
public class TalteLorConfiguration
{
	public static final String configFileName = "staylink.ini";
	private static String defaultTimestamp = "19010101010101";

	private int currentStatus = defaultFlag;
	/**
	 * One more slot than MAX_CONNECTIONS, so indexes 0 through MAX_CONNECTIONS are all valid. With
	 * 4 connections, for example, the array has 5 entries.
	 */
	private String[] sessionValues = new String[ConnectionsConfig.MAX_CONNECTIONS + 1];
	/**
	 * Every numeric field parses its default string here, so each such default must be a decimal
	 * integer. Otherwise Integer.parseInt throws NumberFormatException when the object is
	 * constructed.
	 */
	private int sessionPort = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_SESSION_PORT").default_value());
	private int queryPort = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_QUERY_PORT").default_value());
	private int alternatePort = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_ALTERNATE_PORT").default_value());
	private int sessionTimeout = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SESSION_TIMEOUT").default_value());
	private String alwaysConnect = TalteLorClientSettings.valueOf("DEV_ALWAYS_CONNECT").default_value();
	private String connectExitKey = TalteLor.defaultConnectExitKey;
	private int backupLog = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BACKUP_LOG").default_value());
	private int alwaysInRange = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_ALWAYS_IN_RANGE").default_value());
	private String sysPass = TalteLorClientSettings.valueOf("DEV_SYS_PASS").default_value();
	private String loginName = TalteLor.defaultLoginName;
	private int cursorType = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CURSOR_TYPE").default_value());
	private String appLockdown = TalteLorClientSettings.valueOf("DEV_APP_LOCKDOWN").default_value();
	private int colorSupport = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_COLOR_SUPPORT").default_value());
	private int scannerType = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCANNER_TYPE").default_value());
	private int barcodeId = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BARCODE_ID").default_value());
	private String defaultLabel = TalteLor.defaultLabel;
	private String backColor = TalteLorClientSettings.valueOf("DEV_BACK_COLOR").default_value();
	private int clipboard = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIPBOARD").default_value());
	private int scannerEnabled = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCANNER_ENABLED").default_value());
	private int arpPort = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_ARP_PORT").default_value());
	private int altStickyMode = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_ALT_STICKY_MODE").default_value());
	private int fixedRowsSession1 = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION1").default_value());
	private int fixedRowsSession2 = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION2").default_value());
	private int clientTrapKey = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_TRAP_KEY").default_value());
	private int blinkRate = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BLINK_RATE").default_value());
	private int blinkMethod = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BLINK_METHOD").default_value());
	private int extKeysMapping = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_EXT_KEYS_MAPPING").default_value());
	private int guiTelnetMode = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_GUI_TELNET_MODE").default_value());
	private int sessionFitsDisplay = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SESSION_FITS_DISPLAY").default_value());
	private int voiceFindScreenDelay = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_VOICE_FINDSCREEN_DELAY").default_value());
	private int screenOrientation = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_ORIENTATION_1").default_value());
	private String buttonBackgroundColor = TalteLorClientSettings.valueOf("DEV_BUTTON_BACKGROUND_COLOR").default_value();
	private String buttonCaptionColor = TalteLorClientSettings.valueOf("DEV_BUTTON_CAPTION_COLOR").default_value();
	private String buttonBorderColor = TalteLorClientSettings.valueOf("DEV_BUTTON_BORDER_COLOR").default_value();
	private int buttonBorderWidth = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BUTTON_BORDER_WIDTH").default_value());
	private int imageCachePolicy = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_IMAGE_CACHE_POLICY").default_value());
	private String canvasColor = TalteLorClientSettings.valueOf("DEV_CANVAS_COLOR").default_value();
	private int buttonStyle = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BUTTON_STYLE").default_value());
	private int buttonResizeCaption = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BUTTON_RESIZE_CAPTION").default_value());


	public void setAltStickyMode(int mode)
	{
		altStickyMode = mode;
	}
	public void setAlwaysConnect(String value)
	{
		// Calling equals on the argument means null throws NullPointerException here, and the same
		// holds for every String setter that inspects its value.
		if (!value.equals("0") && !value.equals("1") && !value.equals("2"))
		{
			value = TalteLorClientSettings.valueOf("DEV_ALWAYS_CONNECT").default_value();
		}
		alwaysConnect = value;
	}
	public void setAlwaysInRange(int value)
	{
		// Only 0 and 1 are kept. Every other int falls back to the default.
		if (value != 0 && value != 1)
		{
			value = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_ALWAYS_IN_RANGE").default_value());
		}
		alwaysInRange = value;
	}
	public void setAppLockdown(String value)
	{
		if (!value.equals("0") && !value.equals("1") && !value.equals("2"))
		{
			value = TalteLorClientSettings.valueOf("DEV_APP_LOCKDOWN").default_value();
		}
		appLockdown = value;
	}
	public void setArpPort(int port)
	{
		// 0 is accepted besides the unprivileged port range
		if (port != 0 && (port < 1024 || port > 65535))
		{
			port = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_ARP_PORT").default_value());
		}
		arpPort = port;
	}
	public void setBackColor(String color)
	{
		// The comparison is case-sensitive and nothing is upper-cased first, so "blue" falls back
		// to the default. Unlike the hex colour setters, the input is not trimmed.
		if (!color.equals("BLACK") && !color.equals("BLUE") && !color.equals("CYAN") && !color.equals("GRAY") && !color.equals("GREEN")
				&& !color.equals("RED") && !color.equals("YELLOW") && !color.equals("WHITE"))
		{
			color = TalteLorClientSettings.valueOf("DEV_BACK_COLOR").default_value();
		}
		backColor = color;
	}
	public void setBackupLog(int value)
	{
		backupLog = value;
	}
	public void setBarcodeId(int value)
	{
		if (value != 0 && value != 1)
		{
			value = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BARCODE_ID").default_value());
		}
		barcodeId = value;
	}
	public void setBlinkMethod(int method)
	{
		if (method != 0 && method != 1)
		{
			method = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BLINK_METHOD").default_value());
		}
		blinkMethod = method;
	}
	public void setBlinkRate(int rate)
	{
		// The bounds are inclusive, 100 to 5000. For example, 50 or 6000 falls back to the
		// default, while 100 is kept.
		if (rate < 100 || rate > 5000)
		{
			rate = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BLINK_RATE").default_value());
		}
		blinkRate = rate;
	}

	// Colors are six hex digits; anything else falls back to the default
	public void setButtonBackgroundColor(String g)
	{
		// Input is trimmed and upper-cased with a fixed locale before checking, so " ff00aa " is
		// stored as "FF00AA". A null argument throws NullPointerException.
		String color = g.trim().toUpperCase(Locale.US);
		// The length test plus the regex means exactly six hex digits. "FFF" and "GG0000" both
		// fall back to the default.
		if(color.length() != 6 || !color.matches("[0-9A-F]+"))
			color = TalteLorClientSettings.valueOf("DEV_BUTTON_BACKGROUND_COLOR").default_value();
		buttonBackgroundColor = color;
	}
	public void setButtonCaptionColor(String g)
	{
		String color = g.trim().toUpperCase(Locale.US);
		if(color.length() != 6 || !color.matches("[0-9A-F]+"))
			color = TalteLorClientSettings.valueOf("DEV_BUTTON_CAPTION_COLOR").default_value();
		buttonCaptionColor = color;
	}
	public void setButtonBorderColor(String g)
	{
		String color = g.trim().toUpperCase(Locale.US);
		if(color.length() != 6 || !color.matches("[0-9A-F]+"))
			color = TalteLorClientSettings.valueOf("DEV_BUTTON_BORDER_COLOR").default_value();
		buttonBorderColor = color;
	}
	public void setButtonBorderWidth(int itemValex)
	{
		// Widths 1 to 4 are kept. A width of 0 or 5 falls back to the default.
		if(itemValex < 1 || itemValex > 4)
			itemValex = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BUTTON_BORDER_WIDTH").default_value());
		buttonBorderWidth = itemValex;
	}
	public void setCanvasColor(String g)
	{
		String color = g.trim().toUpperCase(Locale.US);
		if(color.length() != 6 || !color.matches("[0-9A-F]+"))
			color = TalteLorClientSettings.valueOf("DEV_CANVAS_COLOR").default_value();
		canvasColor = color;
	}
	public void setButtonStyle(int itemValex)
	{
		if(itemValex < 0 || itemValex > 1)
			itemValex = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BUTTON_STYLE").default_value());
		buttonStyle = itemValex;
	}
	public void setButtonResizeCaption(int itemValex)
	{
		if(itemValex < 0 || itemValex > 1)
			itemValex = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BUTTON_RESIZE_CAPTION").default_value());
		buttonResizeCaption = itemValex;
	}

	/**
	 * The session, query and alternate ports are stored without any range check, unlike setArpPort
	 * and setIqAgentPort.
	 */
	public void setAlternatePort(int value)
	{
		alternatePort = value;
	}
	public void setQueryPort(int value)
	{
		queryPort = value;
	}
	public void setSessionPort(int value)
	{
		sessionPort = value;
	}
	public void setClientTrapKey(int key)
	{
		clientTrapKey = key;
	}
	public void setClipboardMode(int mode)
	{
		// Modes 0 to 3 are valid. Any other value falls back to the default.
		if (mode < 0 || mode > 3)
		{
			mode = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIPBOARD").default_value());
		}
		clipboard = mode;
	}
	public void setColorSupport(int value)
	{
		colorSupport = value;
	}
	public void setHostName(String str)
	{
		connectExitKey = str;
	}
	public void setConnectTimeout(int timeout)
	{
		// Accepts 0 to 60 inclusive, so 0 is a valid timeout here.
		if (timeout < 0 || timeout > 60)
		{
			timeout = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CONNECT_TIMEOUT").default_value());
		}
		connectTimeout = timeout;
	}
	public void setExtraOption(int extraOption)
	{
		ctrlStickyMode = extraOption;
	}
	public void setCursorType(int type)
	{
		cursorType = type;
	}
	public void setDebugProto(int value)
	{
		if (value != 0 && value != 1)
		{
			value = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_DEBUG_PROTO").default_value());
		}
		debugProtocol = value;
	}
	public void setLabel(String label)
	{
		this.label = label;
	}
	public void setMessage(String message)
	{
		defaultMessage = message;
	}
	public void setLanguage(String lang)
	{
		// Only an empty string is replaced by TalteLor.productCode. A string of blanks is stored
		// unchanged.
		if (lang.length() == 0)
		{
			lang = TalteLor.productCode;
		}
		language = lang;
	}
	public void setDisableLogging(int value)
	{
		if (value != 0 && value != 1)
		{
			value = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_DISABLE_LOGGING").default_value());
		}
		disableLogging = value;
	}
	public void setLoginName(String logn)
	{
		loginName = logn;
	}
	public void setPassword(String pass)
	{
		executeProgram = pass;
	}
	public void setLinkCount(int size)
	{
		expEmu = size;
	}
	public void setHistorySize(int size)
	{
		defaultExtFuncKeys = size;
	}
	public void setExtKeysMapping(int mapping)
	{
		extKeysMapping = mapping;
	}
	public void setFastSessionRestart(int value)
	{
		if (value != 0 && value != 1)
		{
			value = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FAST_SESSION_RESTART").default_value());
		}
		fastSessionRestart = value;
	}
	public void setFirstTimeMessages(int value)
	{
		if (value != 0 && value != 1)
		{
			value = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIRST_TIME_MESSAGES").default_value());
		}
		firstTimeMessages = value;
	}
	public void setFixedColsSession1(int cols)
	{
		// Columns must lie between 10 and 132 inclusive. With no default exception, as session 2
		// has, 9 always falls back.
		if (cols < 10 || cols > 132)
		{
			cols = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_COLS_SESSION1").default_value());
		}
		fixedColsSession1 = cols;
	}
	public void setFixedColsSession2(int cols)
	{
		// the default value is accepted even when it lies outside the range
		if (cols != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_COLS_SESSION2").default_value())
				&& (cols < 10 || cols > 132))
		{
			cols = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_COLS_SESSION2").default_value());
		}
		fixedColsSession2 = cols;
	}
	public void setFixedRowsSession1(int rows)
	{
		// Rows must lie between 8 and 28 inclusive. For example, 30 falls back to the default.
		if (rows < 8 || rows > 28)
		{
			rows = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION1").default_value());
		}
		fixedRowsSession1 = rows;
	}
	public void setFixedRowsSession2(int rows)
	{
		// the default value is accepted even when it lies outside the range
		if (rows != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION2").default_value())
				&& (rows < 8 || rows > 28))
		{
			rows = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION2").default_value());
		}
		fixedRowsSession2 = rows;
	}
	public void setFilePath(String fontFamily)
	{
		this.fontFamily = fontFamily;
	}
	public void setSlot(int fontSize)
	{
		this.fontSize = fontSize;
	}
	public void setKeyLabel(String fontWeight)
	{
		this.fontWeight = fontWeight;
	}
	public void setGuiEnabled(int guiEnabled)
	{
		if (guiEnabled != 0 && guiEnabled != 1)
		{
			// The fallback comes from TalteLor.defaultGuiEnabled, not from
			// TalteLorClientSettings.
			guiEnabled = TalteLor.defaultGuiEnabled;
		}
		this.guiEnabled = guiEnabled;
	}
	public void setGuiCacheDays(int guiCacheDays)
	{
		// Accepts 0 to 365 days, and 0 is a valid setting.
		if (guiCacheDays < 0 || guiCacheDays > 365)
		{
			guiCacheDays = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_GUI_CACHE_DAYS").default_value());
		}
		this.guiCacheDays = guiCacheDays;
	}
	public void setGuiTelnetMode(int guiTelnetMode)
	{
		if (guiTelnetMode < 0 || guiTelnetMode > 1)
		{
			guiTelnetMode = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_GUI_TELNET_MODE").default_value());
		}
		this.guiTelnetMode = guiTelnetMode;
	}
	public void setGuiSslValidation(int guiSslValidation)
	{
		if (guiSslValidation < 0 || guiSslValidation > 1)
		{
			guiSslValidation = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_GUI_SSL_VALIDATION").default_value());
		}
		this.guiSslValidation = guiSslValidation;
	}
	public void setTitle(String title)
	{
		hostIp = title;
	}
	public void setSequence(int seq)
	{
		hostPort = seq;
	}
	public void setImageCachePolicy(int policy)
	{
		if (policy < 0 || policy > 2)
		{
			policy = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_IMAGE_CACHE_POLICY").default_value());
		}
		imageCachePolicy = policy;
	}
	public void setWarning(String level)
	{
		// The length is tested after trimming, but the untrimmed string is stored. So " X " passes
		// and keeps its spaces, while "" or "XY" falls back to TalteLor.commandPrefix.
		if (level.trim().length() != 1)
		{
			level = TalteLor.commandPrefix;
		}
		warningLevel = level;
	}
	public void setIqAgentAddress(String address)
	{
		// Only an empty string falls back to the default. Whitespace-only addresses are kept.
		if (address.length() == 0)
		{
			address = TalteLorClientSettings.valueOf("DEV_IQ_AGENT_ADDRESS").default_value();
		}
		iqAgentAddress = address;
	}
	public void setIqAgentBind(int bind)
	{
		if (bind != 0 && bind != 1)
		{
			// A value other than 0 or 1 becomes a fixed 0, not a settings default.
			bind = 0;
		}
		iqAgentBind = bind;
	}
	public void setIqAgentHttps(int https)
	{
		if (https != 0 && https != 1)
		{
			https = 0;
		}
		iqAgentHttps = https;
	}
	public void setIqAgentPort(int port)
	{
		// The range is 1 to 65535 inclusive. Unlike setArpPort, 0 is not accepted and falls back
		// to the default.
		if (port < 1 || port > 65535)
		{
			port = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_IQ_AGENT_PORT").default_value());
		}
		iqAgentPort = port;
	}
	public void setIqAgentTimeout(int timeout)
	{
		// Any non-negative int is kept as it is. Only a negative value falls back to the default.
		if (timeout < 0 || timeout > Integer.MAX_VALUE)
		{
			timeout = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_IQ_AGENT_TIMEOUT").default_value());
		}
		iqAgentTimeout = timeout;
	}
	public void setKeyboardHapticFeedback(int keyboardHapticFeedback)
	{
		if (keyboardHapticFeedback < 0 || keyboardHapticFeedback > 1)
		{
			keyboardHapticFeedback = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_HAPTIC_FEEDBACK").default_value());
		}
		this.keyboardHapticFeedback = keyboardHapticFeedback;
	}
	public void setKeyboardPanCursor(int keyboardPanCursor)
	{
		if (keyboardPanCursor < 0 || keyboardPanCursor > 1)
		{
			keyboardPanCursor = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_PAN_CURSOR").default_value());
		}
		this.keyboardPanCursor = keyboardPanCursor;
	}
	public void setKeyboardPressedTransparency(int keyboardPressedTransparency)
	{
		// Accepts 0 to 100 inclusive.
		if (keyboardPressedTransparency < 0 || keyboardPressedTransparency > 100)
		{
			keyboardPressedTransparency = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_PRESSED_TRANSPARENCY").default_value());
		}
		this.keyboardPressedTransparency = keyboardPressedTransparency;
	}
	public void setKeyboardStyleCtrl(int style)
	{
		// Accepts 0, 1, 99 and -1. Any other value becomes 0, not an entry from
		// TalteLorClientSettings.
		if (style != 0 && style != 1 && style != 99 && style != -1)
		{
			style = 0;
		}
		keyboardStyleCtrl = style;
	}
	public void setKeyboardStyleFKeys(int style)
	{
		if (style != 0 && style != 1 && style != 99 && style != -1)
		{
			style = 0;
		}
		keyboardStyleFKeys = style;
	}
	public void setKeyboardMode(int mode)
	{
		// Valid modes are 1 to 6, 99 and -1. Anything else, including 0, becomes 5 rather than the
		// settings default.
		if (mode != 1 && mode != 2 && mode != 3 && mode != 4 && mode != 5 && mode != 6 && mode != 99 && mode != -1)
		{
			mode = 5;
		}
		keyboardMode = mode;
	}
	public void setKeyboardStyleNumSym(int style)
	{
		// Same rule as the other keyboard styles, but 2 is also accepted.
		if (style != 0 && style != 1 && style != 2 && style != 99 && style != -1)
		{
			style = 0;
		}
		keyboardStyleNumSym = style;
	}
	public void setKeyboardLayout(int layout)
	{
		// Layouts 0 to 7, 99 and -1 are kept. Everything else becomes 0.
		if (layout != 0 && layout != 1 && layout != 2 && layout != 3 && layout != 4 && layout != 5 && layout != 6 && layout != 7 && layout != 99 && layout != -1)
		{
			layout = 0;
		}
		keyboardLayout = layout;
	}
}
