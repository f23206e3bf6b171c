package com.taltelor.common;

import com.taltelor.client.TalteLor;
import java.util.Locale;

/**
 * The TalteLor Client configuration settings.
 * This object is a singleton which should be used to obtain the current settings.
 */
public class TalteLorConfiguration
{
   // -------------------- local --------------------
   
   /** INI file to utilize. */
   IniFile iniFile;
   
   // -------------------- members --------------------
   
   private static TalteLorConfiguration i_instance = null; 
   
   /** Initial value of the current mode */
   private static int DEFAULT_OPTION = 0;
   
   /**
    * getSessionId() returns this value. It starts at DEFAULT_OPTION, which is 0.
    */
   private int i_currentMode = DEFAULT_OPTION;
   
   // -------------------- settings with defaults --------------------
   
   private int i_sessionPort = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_SESSION_PORT").default_value());
   /**
    * Each numeric default is parsed while the instance is constructed. A non-numeric
    * default_value() throws NumberFormatException out of the constructor, so getInstance() fails
    * and no instance is stored.
    */
   private int i_queryPort = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_QUERY_PORT").default_value());
   private int i_alternatePort = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_ALTERNATE_PORT").default_value());
   private int i_syncMaxTimeouts = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SYNC_MAX_TIMEOUTS").default_value());
   private String i_alwaysConnect = TalteLorClientSettings.valueOf("DEV_ALWAYS_CONNECT").default_value();
   /**
    * Like the terminate key below, this default comes from TalteLor rather than from the
    * settings table. This matches the overrides in getSettingDefaultValue().
    */
   private String i_connectExitKey = TalteLor.defaultConnectExitKey;
   private int i_backupLog = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BACKUP_LOG").default_value());
   private int i_alwaysInRange = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_ALWAYS_IN_RANGE").default_value());
   private String terminateKey = TalteLor.defaultTerminateKey;
   private String i_appLockdown = TalteLorClientSettings.valueOf("DEV_APP_LOCKDOWN").default_value();
   private int i_fontSize = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FONT_SIZE").default_value());
   private int i_scannerType = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCANNER_TYPE").default_value());
   private int i_barcodeId = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BARCODE_ID").default_value());
   private String i_textColor = TalteLorClientSettings.valueOf("DEV_TEXT_COLOR").default_value();
   private String backColor = TalteLorClientSettings.valueOf("DEV_BACK_COLOR").default_value();
   private int i_scannerEnabled = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCANNER_ENABLED").default_value());
   private String i_printerRfIp = TalteLorClientSettings.valueOf("DEV_PRN_RF_IP").default_value();
   private int i_arpPort = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_ARP_PORT").default_value());
   private int i_dmKeepAlive = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SLA_DM_KEEPALIVE").default_value());
   private int i_altStickyMode = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_ALT_STICKY_MODE").default_value());
   private int i_txQueueThrottle = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_TX_QUEUE_THROTTLE").default_value());
   private int i_blinkRate = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BLINK_RATE").default_value());
   private int i_blinkMethod = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BLINK_METHOD").default_value());
   private int i_wedgeTimeout = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_WEDGE_TIMEOUT").default_value());
   private int i_showMenuBar = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SHOW_MENUBAR").default_value());
   private int i_btScanner = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BT_SCANNER").default_value());
   private String i_btScannerMac = TalteLorClientSettings.valueOf("DEV_BT_SCANNER_MAC").default_value();
   private int i_screenOrientation = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_ORIENTATION_1").default_value());
   private int keyboardStyleFKeys = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_FKEYS").default_value());
   private String i_buttonBackgroundColor = TalteLorClientSettings.valueOf("DEV_BUTTON_BACKGROUND_COLOR").default_value();
   private String i_buttonCaptionColor = TalteLorClientSettings.valueOf("DEV_BUTTON_CAPTION_COLOR").default_value();
   private String i_buttonBorderColor = TalteLorClientSettings.valueOf("DEV_BUTTON_BORDER_COLOR").default_value();
   private int i_buttonBorderWidth = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BUTTON_BORDER_WIDTH").default_value());
   private int i_imageCachePolicy = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_IMAGE_CACHE_POLICY").default_value());
   private int i_iqAgentPort = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_IQ_AGENT_PORT").default_value());
   private int i_smartTileMenuButton = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTTILE_MENU_BUTTON").default_value());
   private String i_canvasColor = TalteLorClientSettings.valueOf("DEV_CANVAS_COLOR").default_value();
   private int i_buttonStyle = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BUTTON_STYLE").default_value());
   private int i_buttonResizeCaption = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BUTTON_RESIZE_CAPTION").default_value());
   
   // -------------------- singleton --------------------
    
    /**
    * Create the singleton instance.
    * @return the singleton instance.
    */
   public synchronized static TalteLorConfiguration getInstance()
   {
      // The method is synchronized, so concurrent first calls cannot create two instances. The
      // instance is built lazily on the first call and reused after that.
      if (i_instance == null)
    {
         i_instance = new TalteLorConfiguration();
      }
      
      return i_instance;
    }
    
    // -------------------- Getters --------------------

   public int getAltStickyMode()
   {
      return i_altStickyMode;
   }
   
   public String getAlwaysConnect()
   {
      return i_alwaysConnect;
   }

   public int getAlwaysInRange()
   {
      return i_alwaysInRange;
   }

   public String getAppLockdown()
   {
      return i_appLockdown;
   }

   public int getArpPort()
   {
      return i_arpPort;
   }
   
   public String getBackColor()
   {
      return backColor;
   }

   public int getBackupLog()
   {
      return i_backupLog;
   }

   public int getBarcodeId()
   {
      return i_barcodeId;
   }

   public int getBlinkMethod()
   {
      return i_blinkMethod;
   }

   public int getBlinkRate()
   {
      return i_blinkRate;
   }

   public int getBtScanner()
   {
      return i_btScanner;
   }

   public String getBtScannerMac()
   {
      // Locale.US keeps the upper-casing independent of the device's default locale. Without it, a
      // Turkish locale would turn "i" into a dotted capital I. The stored value itself is left
      // untrimmed.
      return i_btScannerMac.trim().toUpperCase(Locale.US);
   }

   public String getButtonBackgroundColor()
   {
      // The button colours are trimmed and upper-cased on every read. The canvas, text and back
      // colours are returned exactly as stored.
      return i_buttonBackgroundColor.trim().toUpperCase(Locale.US);
   }

   public String getButtonCaptionColor()
   {
      return i_buttonCaptionColor.trim().toUpperCase(Locale.US);
   }

   public String getButtonBorderColor()
   {
      return i_buttonBorderColor.trim().toUpperCase(Locale.US);
   }

   public int getButtonBorderWidth()
   {
      return i_buttonBorderWidth;
   }

   public int getButtonResizeCaption()
   {
      return i_buttonResizeCaption;
   }

   public int getButtonStyle()
   {
      return i_buttonStyle;
   }

   public String getCanvasColor()
   {
      return i_canvasColor;
   }

   public int getClientAlternatePort()
   {
      return i_alternatePort;
   }
   
   public int getClientQueryPort()
   {
      return i_queryPort;
   }

   public int getClientSessionPort()
   {
      return i_sessionPort;
   }
   
   public int getClientTrapKey()
   {
      return i_clientTrapKey;
   }

   public int getClipboard()
   {
      return i_clipboard;
   }

   public int getLineWidth()
   {
      // In any demo mode the line width is fixed at 1, whatever is configured.
      if (TalteLor.getClientDemoMode() != 0)
      {
         return 1;
      }

      return i_colorSupport;
   }

   public String getConnectExitKeyValue()
   {
      return i_connectExitKey;
   }

   public int getDelay()
   {
      return i_connectTimeout;
   }
   
   public int getAlignment()
   {
      return i_ctrlStickyMode;
   }

   public int getInterceptDelimiter()
   {
      return i_cursorType;
   }

   public int getFocusMode()
   {
      return i_debugProtocol;
   }

    public String getLabelText()
    {
         return demoServer;
    }
   
   public String getHostName()
   {
      return hostName;
   }
    
   public String getSessionName()
   {
      return fallbackL;
   }

   public int getFlags()
   {
      return disableLogging;
   }

   public String getKeyLabel()
   {
      return defaultKeyW;
   }

   public String getServerAddress()
   {
      return executeProgram;
   }

   public int getPollInterval()
   {
      return expEmu;
   }

   public int getMouseMode()
   {
      // Demo mode forces 1 here. The same override appears in the other demo-aware getters that
      // return 1.
      if (TalteLor.getClientDemoMode() != 0)
      {
         return 1;
      }

      return i_defaultExtFuncKeys;
   }

   public int getTimeoutCount()
   {
      // Demo mode forces 1 regardless of the extKeysMapping setting.
      if (TalteLor.getClientDemoMode() != 0)
      {
         return 1;
      }

      return extKeysMapping;
   }

   public int getRetryCount()
   {
      return fastSessionRestart;
   }

   public int getReconnectDelay()
   {
      return firstTimeMessages;
   }

   public int getColumns()
   {
      // Demo modes use fixed sizes, paired with getRows(): mode 1 gives 24 columns by 16 rows,
      // mode 2 gives 80 by 24, and mode 3 gives 50 by 12. Any other mode uses the configured
      // session 1 values.
      switch (TalteLor.getClientDemoMode())
      {
      case 1:
         return 24;
      case 2:
         return 80;
      case 3:
         return 50;
      default:
         return i_fixedColsSession1;
      }
   }

   public int getSession2Columns()
   {
      // falls back to the first session's value while the second is still at its default
      if (i_fixedColsSession2 == Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_COLS_SESSION2").default_value()))
      {
         return i_fixedColsSession1;
      }

      return i_fixedColsSession2;
   }

   public int getRows()
   {
      switch (TalteLor.getClientDemoMode())
      {
      case 1:
         return 16;
      case 2:
         return 24;
      case 3:
         return 12;
      default:
         return i_fixedRowsSession1;
      }
   }

   public int getSession2Rows()
   {
      // The same rule as the session 2 columns. A second session explicitly set to the default
      // value cannot be told apart from an unset one, so it also takes session 1's rows.
      if (i_fixedRowsSession2 == Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION2").default_value()))
      {
         return i_fixedRowsSession1;
      }

      return i_fixedRowsSession2;
   }

   public String getFontFamily()
   {
      return i_fontFamily;
   }

   public int getFontSize()
   {
      return i_fontSize;
   }

   public String getFontWeight()
   {
      return fontWeight;
   }

   public int getLockFlag()
   {
      // Demo mode forces 1 regardless of defaultFullScreen.
      if (TalteLor.getClientDemoMode() != 0)
      {
         return 1;
      }
      
      return defaultFullScreen;
   }

   public int getGuiCacheDays()
   {
      return guiCacheDays;
   }

   public int getGuiTelnetMode()
   {
      // Demo mode forces 1 regardless of guiTelnetMode.
      if (TalteLor.getClientDemoMode() != 0)
      {
         return 1;
      }
      
      return guiTelnetMode;
   }

   public int getOutputMode()
   {
      return guiSslValidation;
   }

   /**
    * The result is chosen in this order: a session label (unless anIgnoreSessionLabels), then the
    * demo label in demo mode, then hostIp.
    */
   public String getDisplayName(boolean anIgnoreSessionLabels)
   {
      // with multiple connections the labels of the current session are used
      int  t_sessionNumber = 0;
      
      // This reads i_maxConnections directly rather than getSessionCount(), so demo mode does not
      // force session 0 here. Both label arrays need an entry at the current session number, or
      // the lookups below throw ArrayIndexOutOfBoundsException.
      if (i_maxConnections > 0)
      {
         t_sessionNumber = SessionIni.getInstance().getCurrentSessionNumber();
      }
      
      if (!anIgnoreSessionLabels)
      {
         // When the mode is 1 but the name is empty, the else-if still runs and sessionValues is
         // tried. Null array elements would throw NullPointerException on length().
         if ((getMode() == 1) && (sessionNames[t_sessionNumber].length() > 0))
         {
            return sessionNames[t_sessionNumber];
         }
         else if (sessionValues[t_sessionNumber].length() > 0)
         {
            return sessionValues[t_sessionNumber];
         }
      }
      
      if (TalteLor.getClientDemoMode() != 0)
      {
         return getLabelText();
      }      

      return hostIp;
   }

   public int getHostPort()
   {
      return hostPort;
   }

   public int getImageCachePolicy()
   {
      // Demo mode forces 1 regardless of the configured cache policy.
      if (TalteLor.getClientDemoMode() != 0)
      {
         return 1;
      }
      
      return i_imageCachePolicy;
   }

   public String getFallbackC()
   {
      return fallbackC;
   }

   public String getIqAgentAddress()
   {
      return iqAgentAddress;
   }

   public int getIqAgentBind()
   {
      return i_iqAgentBind;
   }

   public int getIqAgentHttps()
   {
      return iqAgentHttps;
   }

   public int getIqAgentPort()
   {
      return i_iqAgentPort;
   }

   public int getIqAgentTimeout()
   {
      return iqAgentTimeout;
   }

   public int getKeyboardHapticFeedback()
   {
      return keyboardHapticFeedback;
   }

   public int getCodePage()
   {
      return i_codePage;
   }

   public int getKeyboardPressedTransparency()
   {
      return keyboardPressedTransparency;
   }

   public int getKeyboardStyleCtrl()
   {
      return keyboardStyleCtrl;
   }

   public int getKeyboardStyleFKeys()
   {
      return keyboardStyleFKeys;
   }

   public int getFallbackX()
   {
      return fallbackX;
   }

   public int getKeyboardStyleNumSym()
   {
      return keyboardStyleNumSym;
   }

   public int getFallbackP()
   {
      return fallbackP;
   }

   public int getKeyboardTransparency()
   {
      return keyboardTransparency;
   }

   public String getLanAdapter()
   {
      return lanAdapter;
   }

   public int getMaxLogSize()
   {
      return maxLogSize;
   }

   public String getDefaultLabel()
   {
      return defaultLabel;
   }

   public int getSessionCount()
   {
      // Demo mode reports zero sessions, even when i_maxConnections is positive.
      if (TalteLor.getClientDemoMode() != 0)
      {
         return 0;
      }
      
      return i_maxConnections;
   }

   public int getOorRssiLevel()
   {
      return i_oorRssiLevel;
   }

   public String getPreferredHostEntry()
   {
      return preferredHostEntry;
   }

   public String getPrnRfIp()
   {
      return i_printerRfIp;
   }

   public String getPrinterRfMac()
   {
      return i_printerRfMac;
   }

   public int getPrinterRfPort()
   {
      return i_printerRfPort;
   }

   public int getQueryStatus()
   {
      return queryStatus;
   }

   public int getRandomWeightZeroPrice()
   {
      return randomWeightZeroPrice;
   }

   public int getScanAimerTimeout()
   {
      return i_scanAimerTimeout;
   }

   public int getScannerAsWedge()
   {
      return i_scannerAsWedge;
   }

   public int getScannerBlock()
   {
      return scannerBlock;
   }

   public int getScannerEnabled()
   {
      return i_scannerEnabled;
   }

   public int getScannerType()
   {
      return i_scannerType;
   }

   public int getScreenBufferUpdate()
   {
      return screenBufferUpdate;
   }

   public int getScreenMinHeight()
   {
      return i_screenMinHeight;
   }

   public int getScreenMinWidth()
   {
      return i_screenMinWidth;
   }

   public int getScreenOrientation()
   {
      // Demo modes 1, 2 and 3 map to orientations 2, 3 and 1. Only mode 0 or an unlisted mode
      // returns the configured orientation.
      switch (TalteLor.getClientDemoMode())
      {
      case 1:
         return 2;
      case 2:
         return 3;
      case 3:
         return 1;
      default:
         return i_screenOrientation;
      }
   }

   public int getShortcutKeys()
   {
      return shortcutKeys;
   }

   public int getSessionFitsDisplay()
   {
      if (TalteLor.getClientDemoMode() != 0)
      {
         // Demo mode forces 2 rather than 1, unlike most demo overrides.
         return 2;
      }
      
      return sessionFitsDisplay;
   }

   public int getSessionIndicator()
   {
      return sessionIndicator;
   }

   public String getVoiceResetKey()
   {
      return voiceResetKey;
   }

   public String getFallbackF()
   {
      return fallbackF;
   }

   public int getSessionTimeout()
   {
      return sessionTimeout;
   }

   public int getShiftStickyMode()
   {
      return shiftStickyMode;
   }

   public int getShortcutKeys2()
   {
      return shortcutKeys2;
   }

   public int getShowMenubar()
   {
      return i_showMenuBar;
   }

   public int getSipControl()
   {
      return sipControl;
   }

   public String getSipToggleKey()
   {
      return sipToggleKey;
   }

   public int getSlaDmKeepalive()
   {
      return i_dmKeepAlive;
   }

   public int getSmartMenuMinItems()
   {
      return smartMenuMinItems;
   }

   public int getSmartMenuMode()
   {
      return smartMenuMode;
   }

   public int getSmartMenuScreenDelay()
   {
      return smartMenuScreenDelay;
   }

   public String getSmartMenuTitleStyle()
   {
      return smartMenuTitleStyle;
   }

   public int getSmarttileMenuButton()
   {
      // Demo mode forces 1 regardless of the configured SmartTile menu button setting.
      if (TalteLor.getClientDemoMode() != 0)
      {
         return 1;
      }
      
      return i_smartTileMenuButton;
   }

   public String getSmartTileStartupId()
   {
      if (TalteLor.getClientDemoMode() != 0)
      {
         // Demo mode returns an empty string rather than null.
         return "";
      }
      
      return smartTileStartupId;
   }

   public String getStatsKey()
   {
      return statsKey;
   }

   public int getStatsTimeout()
   {
      return statsTimeout;
   }

   public int getSyncMaxTimeouts()
   {
      return i_syncMaxTimeouts;
   }

   public int getSyncTimeout()
   {
      return syncTimeout;
   }

   public String getSysPass()
   {
      return sysPass;
   }

   public String getTerminateKey()
   {
      return terminateKey;
   }

   public String getTextColor()
   {
      return i_textColor;
   }

   public int getTxLimit()
   {
      return txLimit;
   }

   public int getTxQueueThrottle()
   {
      return i_txQueueThrottle;
   }

   public String getUidOverride()
   {
      return uidOverride;
   }

   public int getMode()
   {
      return useOriginalIp;
   }

   public int getUseScreenDialog()
   {
      return i_useScreenDialog;
   }

   public String getVangardGrammarXml()
   {
      return vangardGrammarXml;
   }

   public int getVoiceEnabled()
   {
      // Demo mode forces 0, so voice is reported as disabled.
      if (TalteLor.getClientDemoMode() != 0)
      {
         return 0;
      }
      
      return voiceEnabled;
   }

   public int getVoiceFindScreenDelay()
   {
      return voiceFindScreenDelay;
   }

   public String getVoiceResetKey2()
   {
      return voiceResetKey2;
   }

   public String getWedgeDelimiter()
   {
      return wedgeDelimiter;
   }

   public int getWedgeTimeout()
   {
      return i_wedgeTimeout;
   }

   public int getZoomAndPan()
   {
      // Demo mode forces 0, so zoom and pan is reported as off.
      if (TalteLor.getClientDemoMode() != 0)
      {
         return 0;
      }
      
      return zoomAndPan;
   }

   public int getAutoConnect()
   {
      return autoConnect;
   }

   public String getSessionHost()
   {
      return sessionHost;
   }

   public int getSessionId()
   {
      return i_currentMode;
   }

   public int getCurrentStatus()
   {
      return currentStatus;
   }

   /**
    * The last non-negative setting in the order checked below determines the code.
    */
   public int getStatusCode()
   {
      // Each later check that passes overwrites the earlier result, so the last non-negative
      // setting wins. Example: fallbackP = 0, keyboardStyleCtrl = 5, the rest negative, gives -4.
      // When all are negative the result stays -2, the same as when only fallbackP passes;
      // hasAnyFlag() tells these two cases apart.
      int t_result = -2;

      if (fallbackP >= 0)
      {
         t_result = -2;
      }
      if (keyboardStyleNumSym >= 0)
      {
         t_result = -3;
      }
      if (fallbackX >= 0)
      {
         t_result = -8;
      }
      if (keyboardStyleCtrl >= 0)
      {
         t_result = -4;
      }
      if (keyboardStyleFKeys >= 0)
      {
         t_result = -6;
      }

      return t_result;
   }

   public boolean isLoggingDisabled()
   {
      // True is returned whenever the key is absent or reading fails. An exception such as a null
      // iniFile or a non-numeric value is caught here, so callers never see it.
      boolean t_result = true;

      try
      {
         // The value is read from the "defaults" section under the INI name of the logging
         // setting.
         String t_value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_DISABLE_LOGGING").ini_name());

         if (t_value != null)
         {
            // The parsed value is stored before the result is computed, so this getter also
            // changes what getFlags() returns afterwards. A value that fails to parse leaves the
            // stored flag unchanged.
            setDisableLogging(Integer.parseInt(t_value));

            t_result = (getFlags() == 0); 
         }
      }
      catch (Exception e)
      {
         // problem retrieving logging flag - return default: true
      }

      return t_result;
   }

   /**
       * Return default value of a setting (defined in TalteLorClientSettings)
       * @param aSetting - A TalteLor client setting object
       */
   public String getSettingDefaultValue(TalteLorClientSettings aSetting)
      {
         // This line is outside the try block, so a null aSetting throws NullPointerException to
         // the caller instead of being logged.
         String t_result = aSetting.default_value();

         try
         {
            // Matching is done by ini_name, not by identity, so any setting that shares one of
            // these INI names also gets the TalteLor override. Settings not listed keep their
            // own default_value().
            if (aSetting.ini_name().equals(TalteLorClientSettings.valueOf("DEV_EXT_FUNC_KEYS").ini_name()))
            {
               t_result = Integer.toString(TalteLor.defaultExtFuncKeys);
            }
            else if (aSetting.ini_name().equals(TalteLorClientSettings.valueOf("DEV_FULL_SCREEN").ini_name()))
            {
               t_result = Integer.toString(TalteLor.defaultFullScreen);
            }
            else if (aSetting.ini_name().equals(TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_QWERTY").ini_name()))
            {
               t_result = Integer.toString(TalteLor.defaultKeyboardStyleQwerty);
            }
            else if (aSetting.ini_name().equals(TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_NUMPAD").ini_name()))
            {
               t_result = Integer.toString(TalteLor.defaultKeyboardStyleNumpad);
            }
            else if (aSetting.ini_name().equals(TalteLorClientSettings.valueOf("DEV_SESSION_KEY").ini_name()))
            {
               t_result = TalteLor.defaultSessionKey;
            }
            else if (aSetting.ini_name().equals(TalteLorClientSettings.valueOf("DEV_CONNECT_EXIT_KEY").ini_name()))
            {
               t_result = TalteLor.defaultConnectExitKey;
            }
            else if (aSetting.ini_name().equals(TalteLorClientSettings.valueOf("DEV_TERMINATE_KEY").ini_name()))
            {
               t_result = TalteLor.defaultTerminateKey;
            }
            else if (aSetting.ini_name().equals(TalteLorClientSettings.valueOf("DEV_STATS_KEY").ini_name()))
            {
               t_result = TalteLor.defaultStatsKey;
            }
            else if (aSetting.ini_name().equals(TalteLorClientSettings.valueOf("DEV_ECHO_KEY").ini_name()))
            {
               t_result = TalteLor.defaultEchoKey;
            }
            else if (aSetting.ini_name().equals(TalteLorClientSettings.valueOf("DEV_MINIMIZE_CLIENT").ini_name()))
            {
               t_result = TalteLor.defaultMinimizeClient;
            }
            else if (aSetting.ini_name().equals(TalteLorClientSettings.valueOf("DEV_SESSION_SWITCH_FONT").ini_name()))
            {
               t_result = TalteLor.defaultSessionSwitchFont;
            }
            else if (aSetting.ini_name().equals(TalteLorClientSettings.valueOf("DEV_INTERCEPT_DELIMITER").ini_name()))
            {
               t_result = TalteLor.defaultInterceptDelimiter;
            }
         }
         catch (Exception e)
         {
            // After logging, the value already in t_result is returned. That is the plain default,
            // or an override if one was assigned before the failure.
            FileLogger.getInstance().writeLine("[e] Exception in TalteLorConfigurationINI.getSettingDefaultValue(): " + e);
         }

         return t_result;
      }

   /**
       * Returns true if any of the settings checked by getStatusCode() is non-negative.
       */
   public boolean hasAnyFlag()
   {
      // True exactly when at least one branch in getStatusCode() would be taken. It checks the
      // same five fields, so a field added to one method must be added to the other.
      if ((fallbackP >= 0) || (keyboardStyleNumSym >= 0) || (fallbackX >= 0) || (keyboardStyleCtrl >= 0) || (keyboardStyleFKeys >= 0))
      {
         return true;
      }
      else
      {
         return false;
      }
   }
}
