package com.taltelor.common;

import com.taltelor.client.TalteLor;

/**
 * Holds the TalteLor client configuration settings.
 */
public class TalteLorConfiguration
{

	public static final String backupFileName = "staylink.bak";

	IniFile iniFile;

	private static int defaultOption = 0;

	private String timestamp = defaultTimestamp;
	/**
	 * Each integer default is parsed when the object is built, so a non-numeric default_value
	 * makes construction fail with NumberFormatException.
	 */
	private int queryPort = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_QUERY_PORT").default_value());
	private int maxLogSize = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_MAX_LOG_SIZE").default_value());
	private int queryStatus = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_QUERY_STATUS").default_value());
	private String wedgeDelimiter = TalteLorClientSettings.valueOf("DEV_WEDGE_DELIMITER").default_value();
	private String fontFamily = TalteLorClientSettings.valueOf("DEV_FONT_FAMILY").default_value();
	private int colorSupport = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_COLOR_SUPPORT").default_value());
	private int scannerAsWedge = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCANNER_AS_WEDGE").default_value());
	private int scannerType = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCANNER_TYPE").default_value());
	private int barcodeId = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BARCODE_ID").default_value());
	/**
	 * The host and command prefix are read from TalteLor once, at construction. Later
	 * reassignment of those statics does not reach existing instances.
	 */
	private String defaultLabel = TalteLor.defaultHost;
	private String executeProgram = TalteLorClientSettings.valueOf("DEV_EXECUTE_PROGRAM").default_value();
	private int scanAimerTimeout = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCAN_AIMER_TIMEOUT").default_value());
	private String backColor = TalteLorClientSettings.valueOf("DEV_BACK_COLOR").default_value();
	/**
	 * This field starts at 0 rather than at a configured default, and setRetryCount is the only
	 * setter here that writes it.
	 */
	private int shortcutKeys = 0;
	private int oorRssiLevel = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_OOR_RSSI_LEVEL").default_value());
	private int scannerEnabled = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCANNER_ENABLED").default_value());
	private String lanAdapter = TalteLorClientSettings.valueOf("DEV_LAN_ADAPTER").default_value();
	private String fallbackC = TalteLor.commandPrefix;
	private String printerRfIp = TalteLorClientSettings.valueOf("DEV_PRN_RF_IP").default_value();
	private String printerRfMac = TalteLorClientSettings.valueOf("DEV_PRN_RF_MAC").default_value();
	private int printerRfPort = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_PRN_RF_PORT").default_value());
	private int fixedRowsSession2 = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION2").default_value());
	private int txQueueThrottle = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_TX_QUEUE_THROTTLE").default_value());
	private int screenMinWidth = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_MIN_WIDTH").default_value());
	private int screenMinHeight = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_MIN_HEIGHT").default_value());
	private String voiceResetKey2 = TalteLorClientSettings.valueOf("DEV_VOICE_RESET_KEY").default_value();
	private int maxConnections = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_MAX_CONNECTIONS").default_value());
	private int scannerBlock = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCANNER_BLOCK").default_value());
	private String vangardGrammarXml = TalteLorClientSettings.valueOf("DEV_VANGARD_GRAMMAR_XML").default_value();
	private int btScanner = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BT_SCANNER").default_value());
	private String btScannerMac = TalteLorClientSettings.valueOf("DEV_BT_SCANNER_MAC").default_value();
	private int guiSslValidation = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_GUI_SSL_VALIDATION").default_value());
	private int screenOrientation = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_ORIENTATION_1").default_value());
	private int screenBufferUpdate = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_BUFFER_UPDATE").default_value());
	private int smartMenuMode = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTMENU_MODE").default_value());
	private int randomWeightZeroPrice = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_RANDOM_WEIGHT_ZERO_PRICE").default_value());
	private int buttonBorderWidth = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BUTTON_BORDER_WIDTH").default_value());
	private int keyboardTransparency = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_TRANSPARENCY").default_value());
	private String canvasColor = TalteLorClientSettings.valueOf("DEV_CANVAS_COLOR").default_value();
	private String preferredHostEntry = TalteLorClientSettings.valueOf("DEV_PREFERRED_HOST_ENTRY").default_value();

	public void setKeyboardTransparency(int keyboardTransparency)
	{
		// Unlike the other setters, this one falls back to a fixed 100 rather than the configured
		// default. For example, 39 becomes 100 and 40 is kept.
		if(!(keyboardTransparency >= 40 && keyboardTransparency <= 100))
			keyboardTransparency = 100;
		
		this.keyboardTransparency = keyboardTransparency;
	}
	public void setLanAdapter(String string)
	{
		this.lanAdapter = string;		
	}

	public void setMaxLogSize(int size)
	{
		// The valid range is 0 to 1024 inclusive. Anything outside it is replaced by the
		// DEV_MAX_LOG_SIZE default rather than clamped, so 2000 does not become 1024.
		if( size < 0 || size > 1024 ) // out of range
			size = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_MAX_LOG_SIZE").default_value());
		
		maxLogSize = size;
	}
	
	public void setHost(String host)
	{
		defaultLabel = host;
	}

	public void setMaxConnections(int connectionsDeclared)
	{
		// Zero is kept alongside 2 through 10, so 1 or 11 fall back to the DEV_MAX_CONNECTIONS
		// default. Zero also changes which slot setSlotValue and setSlotLabel write to.
		if( connectionsDeclared != 0 && (connectionsDeclared < 2 || connectionsDeclared > 10) )
		{
			connectionsDeclared = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_MAX_CONNECTIONS").default_value());
		}
		
		maxConnections = connectionsDeclared;
	}

	public void setOorRssiLevel(int levelDeclared)
	{
		if( levelDeclared < 0 || levelDeclared > 100 )			levelDeclared = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_OOR_RSSI_LEVEL").default_value());
		
		oorRssiLevel = levelDeclared;
	}	
	
public void setPrinterRfMac(String printerRfMacDeclared)
{
	printerRfMac = printerRfMacDeclared;
}

public void setPreferredHostEntry( String preferredHostEntry2) {
	
	preferredHostEntry = preferredHostEntry2;
}
public void setPrinterRfIp(String printerRfIpDeclared)
{
	printerRfIp= printerRfIpDeclared;
}

public void setPrinterRfPort(int rfPrintPort)
{
	// Zero passes through unchanged. Any other port below 1024 or above 65535 is replaced by the
	// default, so 80 becomes the default while 9100 is kept.
	if( rfPrintPort != 0 && (rfPrintPort < 1024 || rfPrintPort > 65535))
		rfPrintPort = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_PRN_RF_PORT").default_value());
	
	printerRfPort = rfPrintPort;
}
	
	public void setBtScanner(int bT_SCANNERDeclared)
	{
		// There is no range check here, unlike setScannerType, so any int is stored.
		btScanner = bT_SCANNERDeclared;
	}
	
	public void setBtScannerMac(String BT_SCANNER_MAC)
	{
		btScannerMac = BT_SCANNER_MAC;
	}
	
	public void setVangardGrammarXml(String vsmartVoiceDefinitionFilename)
	{
		vangardGrammarXml = vsmartVoiceDefinitionFilename;
	}
	
	public void setVoiceResetKey(String voicePasswordDeclared)
	{
		voiceResetKey2 = voicePasswordDeclared;
	}
	public void setQueryStatus(int qSDeclaredStatus)
	{
		// There is no range check, so any int is stored as given.
		queryStatus = qSDeclaredStatus;
	}
	
	public void setRandomWeightZeroPrice(int rWZP)
	{
		// Only 0 and 1 are accepted, so a value such as 2 falls back to the default. The other
		// on/off setters follow the same rule.
		if( rWZP != 0 && rWZP != 1 )
			rWZP = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_RANDOM_WEIGHT_ZERO_PRICE").default_value());
		
		randomWeightZeroPrice = rWZP;
	}
	
	public void setScanAimerTimeout(int aimeratOut)
	{
		if( aimeratOut < 0 || aimeratOut > 5000 )
			aimeratOut = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCAN_AIMER_TIMEOUT").default_value());
		
		scanAimerTimeout = aimeratOut;
	}
	
	public void setScannerAsWedge(int scannerAsWedgeDeclared)
	{
		scannerAsWedge = scannerAsWedgeDeclared;
	}
	public void setScannerBlock(int scannerBlockDeclared)
	{
		scannerBlock = scannerBlockDeclared;
	}
	public void setScannerEnabled(int scannerEnabledDeclared)
	{
		scannerEnabled = scannerEnabledDeclared;
	}
	public void setScannerType(int scannerTypeDeclared)
	{
		// The valid range is 0 to 4, so 5 or -1 fall back to the DEV_SCANNER_TYPE default.
		if( scannerTypeDeclared < 0 || scannerTypeDeclared > 4 ) scannerTypeDeclared = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCANNER_TYPE").default_value());
		scannerType = scannerTypeDeclared;
	}
	
	public void setScreenBufferUpdate(int bufferUpdate)
	{
		if( bufferUpdate != 0 && bufferUpdate != 1 )
			bufferUpdate = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_BUFFER_UPDATE").default_value());
		screenBufferUpdate = bufferUpdate;
	}
	
	public void setScreenMinHeight(int sminHDeclared)
	{
		// Zero is allowed; otherwise the height must lie between 384 and 768, so 300 falls back to
		// the default.
		if(  sminHDeclared != 0 && (sminHDeclared < 384 || sminHDeclared > 768) )
			sminHDeclared = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_MIN_HEIGHT").default_value());
		
		screenMinHeight = sminHDeclared;
	}
	
	public void setScreenMinWidth(int min_width)
	{
		// Zero is allowed; otherwise the width must lie between 512 and 1024, so 480 falls back to
		// the default.
		if( min_width != 0 && (min_width < 512 || min_width > 1024) )
			min_width = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_MIN_WIDTH").default_value());
		
		screenMinWidth=min_width;
	}
	
	public void setScreenOrientation(int oRientaton)
	{
		// The valid range is 0 to 5, so 6 falls back to the DEV_SCREEN_ORIENTATION_1 default.
		if( oRientaton < 0 || oRientaton > 5 )
			oRientaton = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_ORIENTATION_1").default_value());
		
		screenOrientation = oRientaton;
	}
	
	public void setRetryCount(int retries)
	{
	// There is no range check, so any int, including a negative one, is stored.
	shortcutKeys = retries;
	}
	
	public void setSessionFitsDisplay(int fitsDisplay)
	{
		// The valid range is 0 to 6, so 7 falls back to the default.
		if( fitsDisplay < 0 || fitsDisplay > 6 ) fitsDisplay = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SESSION_FITS_DISPLAY").default_value());
		
		sessionFitsDisplay = fitsDisplay;
	}
	
	public void setByteMode(int sessionStyle)
	{
		sessionIndicator  = sessionStyle;
	}
	
	public void setAltLabel(String AuxLabel)
	{
		voiceResetKey = AuxLabel;
	}
	public void setAuxText(String AuxText)
	{
		fallbackF = AuxText;
	}

	public void setSessionTimeout(int SessionTimeOut)
	{
		// The valid range is 0 to 60, so 61 falls back to the default.
		if( SessionTimeOut < 0 || SessionTimeOut > 60 ) SessionTimeOut = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SESSION_TIMEOUT").default_value());
		sessionTimeout = SessionTimeOut;
	}
	public void setAuxMode(int AuxMode)
	{
		shiftStickyMode = AuxMode;
	}
	public void setAuxLimit(int AuxLimit)
	{
		shortcutKeys2 = AuxLimit;
	}
	public void setShowMenubar(int MenuBar)	// DEV_SHOW_MENUBAR
	{
		if( MenuBar != 0 && MenuBar != 1 )
			MenuBar = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SHOW_MENUBAR").default_value());
		showMenuBar = MenuBar;
	}
	public void setSipControl(int SipControl)	// DEV_SIP_CONTROL
	{
		if( SipControl != 0 && SipControl != 1 )
			SipControl = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SIP_CONTROL").default_value());
		sipControl = SipControl;
	}
	 
	public void setAuxName(String AuxName)
	{
		sipToggleKey = AuxName;
	}
	
	public void setSlaDmKeepalive(int slaDmKeepalive) 
	{
		// The valid range is 0 to 64800 inclusive, and values outside it fall back to the default
		// instead of being clamped.
		if(slaDmKeepalive < 0 || slaDmKeepalive > 64800) slaDmKeepalive = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SLA_DM_KEEPALIVE").default_value());
		dmKeepAlive = slaDmKeepalive;
	}
	public void setSmartmenuMinItems(int smartmenuMinItems)
	{
		// The minimum is 1, so 0 falls back to the default.
		if(smartmenuMinItems < 1 || smartmenuMinItems > 100) smartmenuMinItems = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTMENU_MIN_ITEMS").default_value());
		smartMenuMinItems = smartmenuMinItems;
	}
	public void setSmartmenuMode(int smartmenuMode)
	{
		if(smartmenuMode < 0  || smartmenuMode > 3) smartmenuMode = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTMENU_MODE").default_value());
		smartMenuMode = smartmenuMode;
	}
	
	public void setSmartmenuScreenDelay(int smartmenuScreenDelay)
	{
		if(smartmenuScreenDelay < 0 || smartmenuScreenDelay > 3000) smartmenuScreenDelay = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTMENU_SCREEN_DELAY").default_value());	
		smartMenuScreenDelay = smartmenuScreenDelay;
	}
	public void setLongLabel(String longlabel)
	{
		smartMenuTitleStyle  = longlabel;
	}
	public void setSmarttileMenuButton(int smarttileMenuButton)	
	{
		if(smarttileMenuButton != 0 && smarttileMenuButton != 1) smarttileMenuButton = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTTILE_MENU_BUTTON").default_value());
		smartTileMenuButton  = smarttileMenuButton;
		}
 
	public void setAltName(String startup)
	{
		smartTileStartupId  = startup;
	}
	public void setExtraText(String statsKey)
	{
		this.statsKey  = statsKey;
	}
	public void setStatsTimeout(int statsTimeout)
	{
		// The lower bound is 60 rather than 0, so both 0 and 30 fall back to the default.
		if(statsTimeout < 60 || statsTimeout > 43200) statsTimeout = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_STATS_TIMEOUT").default_value());
		this.statsTimeout  = statsTimeout;
	}
	public void setSyncMaxTimeouts(int syncMaxTimeouts)
	{
		// Zero is accepted, and values above 1000 fall back to the default.
		if(syncMaxTimeouts < 0 || syncMaxTimeouts > 1000) syncMaxTimeouts = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SYNC_MAX_TIMEOUTS").default_value());	
		this.syncMaxTimeouts  = syncMaxTimeouts;
	}
	public void setSyncTimeout(int syncTimeout)	// DEV_SYNC_TIMEOUT
	{
		// The valid range is 0 to 10, so 11 falls back to the default.
		if(syncTimeout < 0 || syncTimeout > 10) syncTimeout= Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SYNC_TIMEOUT").default_value());
		this.syncTimeout  = syncTimeout;
	}
	public void setAqLabel(String sysPass)
	{
		this.sysPass  = sysPass;
	}
	public void setBcLabel(String terminateKey)
	{
		this.terminateKey  = terminateKey;
	}

	
   public void setTextColor(String textColor)	// DEV_TEXT_COLOR
	{
	// Matching is case-sensitive and a null argument throws NullPointerException, so "black" is
	// replaced by the default.
	if (! (textColor.equals("BLACK")   ||  textColor.equals("BLUE")  ||  textColor.equals("CYAN")     
	||  textColor.equals("GRAY")    ||   textColor.equals("GREEN")    ||  textColor.equals("RED") 
	||    textColor.equals("YELLOW")    || textColor.equals("WHITE")    ) ) 
		   textColor = TalteLorClientSettings.valueOf("DEV_TEXT_COLOR").default_value();			// unknown color, use the default
	  
	this.textColor  = textColor;
	}
   
   public void setTxLimit(int txLimit)
   {
	   // The valid range is 1 to 64, so zero falls back to the default.
	   if( txLimit < 1 || txLimit > 64 )
		   txLimit  = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_TX_LIMIT").default_value());
	   this.txLimit = txLimit;
   }
	public void setTxQueueThrottle(int txQueueThrottle)
	{
		if(txQueueThrottle < 0 || txQueueThrottle > 1000) txQueueThrottle = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_TX_QUEUE_THROTTLE").default_value());
		 this.txQueueThrottle = txQueueThrottle;
	}
	public void setBiText(String userOverride)
	{
	     uidOverride =  userOverride;
	}
	public void setUseOrigIp(int originalWithBytes)				// DEV_USE_ORIG_IP
	{
		if( originalWithBytes != 0 && originalWithBytes != 1 )
			originalWithBytes = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_USE_ORIG_IP").default_value());
		useOriginalIp = originalWithBytes;
	}
	public void setUseScreenDialog(int UseScreenDialog)					// DEV_USE_SCREEN_DIALOG												
	{
		if( UseScreenDialog != 0 && UseScreenDialog != 1 ) UseScreenDialog = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_USE_SCREEN_DIALOG").default_value());
		useScreenDialog =  UseScreenDialog;
	}
	
	public void setVoiceEnabled(int voiceEnableds)					// DEV_VOICE_ENABLED
	{
		// Ten is accepted as a special value outside the 0 to 3 range, while 4 through 9 fall back
		// to the default.
		if( voiceEnableds != 10 && ( voiceEnableds < 0 || voiceEnableds > 3) ) 
			 voiceEnableds = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_VOICE_ENABLED").default_value());
		  
		 voiceEnabled =  voiceEnableds;
	}
	
	public void setVoiceFindscreenDelay(int voiceFindscreenDelays)
	{
		if(voiceFindscreenDelays < 0 || voiceFindscreenDelays > 3000) voiceFindscreenDelays = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_VOICE_FINDSCREEN_DELAY").default_value());
		voiceFindScreenDelay  = voiceFindscreenDelays;

	}

	public void setWedgeDelimiter(String W_delimit)
	{
        // A null delimiter throws NullPointerException from length(). An empty or multi-character
        // string falls back to the default.
        if(W_delimit.length() != 1)  W_delimit = TalteLorClientSettings.valueOf("DEV_WEDGE_DELIMITER").default_value();
 	   wedgeDelimiter  = W_delimit;
	}
	public void setWedgeTimeout(int wedgeTimeout)
	{
		// The lower bound is 10, so 5 falls back to the default.
		if( wedgeTimeout < 10 || wedgeTimeout > 1000 ) wedgeTimeout = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_WEDGE_TIMEOUT").default_value());
		this.wedgeTimeout = wedgeTimeout;
	}
	
	public void setZoomAndPan(int zoomAndPans)
	{
		if(zoomAndPans < 0 || zoomAndPans > 3) zoomAndPans = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_ZOOM_AND_PAN").default_value());
		zoomAndPan  = zoomAndPans;
	}
	
	public void setTryLimit(int autoConnectAttempts)
	{
		this.autoConnect = autoConnectAttempts;
	}
	
	public void setName(String name)
	{
		this.timestamp = name;
	}

	public void setCurrentMode(int newConfigMode)
	{
						this.currentMode = newConfigMode;				
	}

	public void setX(int x)           
	{
		currentStatus = x;
	}

	// With no connection limit only slot 0 is used
	public void setSlotValue(String name)			// For names of sessions
	{
		
		// maxConnections is read here, so setMaxConnections must run before the slot setters. When
		// it is nonzero the slot is the current session number from SessionIni; when it is zero,
		// slot 0 is overwritten on every call.
		if(maxConnections ==0)
			sessionNames[0] = name;
		else
	 
			sessionNames [SessionIni.getInstance().getCurrentSessionNumber()] = name;
	}

	public void setSlotLabel(String name)		// For values of sessions
	{
		
		// Uses the same slot rule as setSlotValue, but writes to sessionValues instead of
		// sessionNames.
		if(maxConnections ==0)
			sessionValues[0] = name;
		else
	 
			sessionValues [SessionIni.getInstance().getCurrentSessionNumber()] = name;
	}
}
