/*
 * Keeps one in-memory copy of the client's device settings and moves it between plain fields and
 * the [defaults] section of staylink.ini. Construction gives every field a built-in default and
 * makes sure the file exists, restoring it from staylink.bak or creating it empty.
 * loadConfiguration then replaces the IniFile object and copies each key in through a validating
 * setter. saveConfiguration writes back only the values that differ from their defaults, saves,
 * and refreshes the backup. processScan2Configure, processScannedSettings and saveClientSettings
 * decode encoded setting lists, edit the shared iniFile directly and save it; the last two load
 * first and reload afterwards, while processScan2Configure edits whichever IniFile the constructor
 * or the latest load left. Several getters substitute fixed values in demo mode, and
 * saveConfiguration returns early in that mode, so those substitutions do not reach the file.
 */
package com.taltelor.common;

import com.taltelor.client.TalteLor;
import com.taltelor.client.TalteLorProtocol;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * This class represents the staylink.ini file
 * <p>
 * This object is a singleton which should be used to obtain the current settings.
 * <p>
 * Holds the device settings and loads them from the [defaults] section of staylink.ini. Every
 * field starts from a TalteLorClientSettings default or a TalteLor constant, so a setting
 * missing from the file still has a usable value.
 */
public class TalteLorConfiguration {

    /**
     * Used to identify the program
     */
    static final String copyright = "\u00A9 Copyright 2001-2020 Acme Software Inc. All rights reserved.";

    /**
     * Name of the staylink.ini file
     * loadConfiguration joins this name onto the logger's log directory, so renaming it changes
     * which file is read.
     */
    public static final String configFileName = "staylink.ini";

    /**
     * Name of the staylink.bak file
     */
    public static final String backupFileName = "staylink.bak";

    /**
     * Ini file object
     * loadConfiguration replaces this on every call. It keeps the file object from the latest call
     * even when that load later fails and returns false.
     */
    IniFile iniFile;

    /**
     * Singleton pattern instance
     */
    private static TalteLorConfiguration instance = null;

    /**
     * Default config updated timestamp
     */
    private static String defaultConfigUpdated = "19010101010101";

    /**
     * Default auto-connect value
     */
    private static int defaultAutoConnect = 0;

    /**
     * Default load test setting
     */
    private static int defaultEnableLoadtest = 0;

    /**
     * Default Android voice language setting
     */
    private static int defaultVoiceLanguageAndroid = 0;

    /**
     * Holds the current configuration's timestamp
     */
    private String configUpdated;

    /**
     * Tracks the current auto-connect status
     */
    private int autoConnect;

    /**
     * Tracks whether the load test is enabled
     */
    private int enableLoadtest;

    /**
     * Holds the Android voice language setting
     */
    private int voiceLanguageAndroid;

    /**
     * Holds the host ip
     */
    private String hostIp;

    /**
     * Holds names, one per connection slot
     */
    private String sessionNames[];

    /**
     * Holds values, one per connection slot
     */
    private String sessionValues[];

    /**
     * Port number that TalteLor Host is listening on
     */
    private int hostPort;

    /**
     * Port number that client session is listening on
     */
    private int sessionPort;

    /**
     * Port number that client query is listening on
     */
    private int queryPort;

    /**
     * Port number that client alternate is listening on
     */
    private int alternatePort;

    /**
     * Variable containing the debug protocol setting
     */
    private int debugProtocol;

    /**
     * Variable containing the original ip setting
     */
    private int useOriginalIp;

    /**
     * Variable containing the tx limit setting
     */
    private int txLimit;

    /**
     * Variable containing the maximum log file size
     */
    private int maxLogSize;

    /**
     * Variable containing the connect timeout setting
     */
    private int connectTimeout;

    /**
     * Variable containing the session timeout setting
     */
    private int sessionTimeout;

    /**
     * Variable containing the synchronization timeout setting
     */
    private int syncTimeout;

    /**
     * Variable containing the maximum sync timeouts setting
     */
    private int syncMaxTimeouts;

    /**
     * Variable containing the statistics timeout setting
     */
    private int statsTimeout;

    /**
     * Variable containing the always connect setting
     */
    private String alwaysConnect;

    /**
     * Initialized from a TalteLor default
     * The key defaults come from TalteLor constants. loadConfiguration compares against the same
     * constants when it decides whether to log a key.
     */
    private String connectExitKey;

    /**
     * Variable containing the query status setting
     */
    private int queryStatus;

    /**
     * Variable containing the backup log setting
     */
    private int backupLog;

    /**
     * Variable containing the always in range status
     */
    private int alwaysInRange;

    /**
     * Variable containing the session indicator status
     */
    private int sessionIndicator;

    /**
     * Variable containing the system password
     */
    private String sysPass;

    /**
     * Initialized from a TalteLor default
     */
    private String sessionKey;

    /**
     * Initialized from a TalteLor default
     */
    private String terminateKey;

    /**
     * Initialized from a TalteLor default
     */
    private String statsKey;

    /**
     * Initialized from a TalteLor default
     */
    private String echoKey;

    /**
     * Variable containing the cursor type setting
     */
    private int cursorType;

    /**
     * Variable containing the wedge delimiter
     */
    private String wedgeDelimiter;

    /**
     * Variable containing the app lockdown setting
     */
    private String appLockdown;

    /**
     * Variable containing the font family setting
     */
    private String fontFamily;

    /**
     * Variable containing the font size setting
     */
    private int fontSize;

    /**
     * Initialized from a TalteLor default
     */
    private int extFuncKeys;

    /**
     * Variable containing the color support setting
     */
    private int colorSupport;

    /**
     * Variable scanner as wedge status
     */
    private int scannerAsWedge;

    /**
     * Variable that holds the scanner type
     */
    private int scannerType;

    /**
     * Variable that holds the barcode id setting
     */
    private int barcodeId;

    /**
     * Initialized from a TalteLor default
     */
    private String minimizeClient;

    /**
     * Variable containing the program that the client should execute
     */
    private String executeProgram;

    /**
     * Variable containing the scanner aimer timeout setting
     */
    private int scanAimerTimeout;

    /**
     * Initialized from a TalteLor default
     * Starts at TalteLor.defaultFullScreenMode, the same value the full screen entry falls back to when its
     * key is absent or unparsable.
     */
    private int fullScreen;

    /**
     * Holds the text color
     */
    private String textColor;

    /**
     * Holds the back color
     */
    private String backColor;

    /**
     * Holds the shortcut keys setting
     */
    private int shortcutKeys;

    /**
     * Holds the font weight for the terminal session display
     */
    private String fontWeight;

    /**
     * Server index, initially zero
     * This field starts at 0 rather than at a configured default, and setServerIndex is the only
     * setter here that writes it.
     */
    private int serverIndex;

    /**
     * Variable that holds the device id string
     */
    private String deviceId;

    /**
     * Initialized from a TalteLor default
     */
    private String sessionSwitchFont;

    /**
     * Variable that contains the sip keyboard control setting
     */
    private int sipControl;

    /**
     * Holds the out-of-range RSSI level
     */
    private int oorRssiLevel;

    /**
     * Holds the clipboard setting
     */
    private int clipboard;

    /**
     * Holds the scanner enabled setting
     */
    private int scannerEnabled;

    /**
     * Initialized from a TalteLor default
     */
    private String deviceName;

    /**
     * Holds the LAN adapter setting
     */
    private String lanAdapter;

    /**
     * Holds the fast session restart setting
     */
    private int fastSessionRestart;

    /**
     * This variable stores the virtual keyboard toggle key
     */
    private String sipToggleKey;

    /**
     * Variable containing the disable logging setting
     */
    private int disableLogging;

    /**
     * Initialized from a TalteLor default
     */
    private String interceptDelimiter;

    /**
     * This value holds the ip address of the printer used for R-F printing
     */
    private String printerRfIp;

    /**
     * This value holds the MAC address of the printer used for R-F printing
     */
    private String printerRfMac;

    /**
     * Holds the R-F printer port
     */
    private int printerRfPort;

    /**
     * Holds the ARP port
     */
    private int arpPort;

    /**
     * Holds the SLA DM keep-alive setting
     */
    private int dmKeepAlive;

    /**
     * Variable that reflects the ALT sticky mode
     */
    private int altStickyMode;

    /**
     * Variable that reflects the CTRL sticky mode
     */
    private int ctrlStickyMode;

    /**
     * Variable that reflects the SHIFT sticky mode
     */
    private int shiftStickyMode;

    /**
     * Holds the fixed rows value for session #1
     */
    private int fixedRowsSession1;

    /**
     * Holds the fixed columns value for session #1
     */
    private int fixedColsSession1;

    /**
     * Holds the fixed rows value for session #2
     */
    private int fixedRowsSession2;

    /**
     * Holds the fixed columns value for session #2
     */
    private int fixedColsSession2;

    /**
     * Variable that indicates whether or not voice is enabled
     */
    private int voiceEnabled;

    /**
     * Holds the value of the tx queue throttle
     */
    private int txQueueThrottle;

    /**
     * Holds the client trap key setting
     */
    private int clientTrapKey;

    /**
     * Client minimum width
     */
    private int screenMinWidth;

    /**
     * Client minimum height
     */
    private int screenMinHeight;

    /**
     * Use screen dialog
     */
    private int useScreenDialog;

    /**
     * Variable that shows current blink rate
     */
    private int blinkRate;

    /**
     * Variable that determines the blink method
     */
    private int blinkMethod;

    /**
     * Holds the wedge timeout
     */
    private int wedgeTimeout;

    /**
     * Holds the voice reset key setting
     */
    private String voiceResetKey;

    /**
     * Variable that contains the maximum number of connections for this client
     */
    private int maxConnections;

    /**
     * Holds the show menubar setting
     */
    private int showMenuBar;

    /**
     * Holds the UID override setting
     */
    private String uidOverride;

    /**
     * Holds the scanner block setting
     */
    private int scannerBlock;

    /**
     * Holds the external keys mapping setting
     */
    private int extKeysMapping;

    /**
     * Holds the Vangard grammar XML setting
     */
    private String vangardGrammarXml;

    /**
     * Holds the Bluetooth scanner setting
     */
    private int btScanner;

    /**
     * Variable that holds the mac address of the Bluetooth barcode scanner
     */
    private String btScannerMac;

    /**
     * Holds the GUI telnet mode
     */
    private int guiTelnetMode;

    /**
     * Holds the GUI cache days setting
     */
    private int guiCacheDays;

    /**
     * Holds the GUI SSL validation setting
     */
    private int guiSslValidation;

    /**
     * Holds the session fits display setting
     */
    private int sessionFitsDisplay;

    /**
     * Holds the voice find-screen delay
     */
    private int voiceFindScreenDelay;

    /**
     * Holds the screen orientation setting
     */
    private int screenOrientation;

    /**
     * Holds the zoom and pan setting
     */
    private int zoomAndPan;

    /**
     * Initialized from a TalteLor default
     */
    private int keyboardStyleQwerty;

    /**
     * Initialized from a TalteLor default
     */
    private int keyboardStyleNumpad;

    /**
     * Screen buffer update setting
     */
    private int screenBufferUpdate;

    /**
     * Smart menu mode
     */
    private int smartMenuMode;

    /**
     * Smart menu minimum items
     */
    private int smartMenuMinItems;

    /**
     * Smart menu screen delay
     */
    private int smartMenuScreenDelay;

    /**
     * Smart menu title style
     */
    private String smartMenuTitleStyle;

    /**
     * Random weight zero price
     */
    private int randomWeightZeroPrice;

    /**
     * Keyboard style number symbol
     */
    private int keyboardStyleNumSym;

    /**
     * Keyboard style ctrl
     */
    private int keyboardStyleCtrl;

    /**
     * Keyboard style function keys
     */
    private int keyboardStyleFKeys;

    /**
     * Button style background color
     */
    private String buttonBackgroundColor;

    /**
     * Button style caption color
     */
    private String buttonCaptionColor;

    /**
     * Button style border color
     */
    private String buttonBorderColor;

    /**
     * Holds the demo server setting
     */
    private String demoServer;

    /**
     * Button style border width
     */
    private int buttonBorderWidth;

    /**
     * Image caching policy
     */
    private int imageCachePolicy;

    /**
     * IQ agent bind setting
     */
    private int iqAgentBind;

    /**
     * Keyboard transparency
     */
    private int keyboardTransparency;

    /**
     * IQ agent address
     */
    private String iqAgentAddress;

    /**
     * IQ agent port
     */
    private int iqAgentPort;

    /**
     * IQ agent timeout
     */
    private int iqAgentTimeout;

    /**
     * IQ agent https
     */
    private int iqAgentHttps;

    /**
     * Pressed keyboard key transparency
     */
    private int keyboardPressedTransparency;

    /**
     * Keyboard pan cursor setting
     */
    private int keyboardPanCursor;

    /**
     * Keyboard haptic feedback setting
     */
    private int keyboardHapticFeedback;

    /**
     * ID of the SmartTile to launch at startup
     */
    private String smartTileStartupId;

    /**
     * Holds the SmartTile menu button setting
     */
    private int smartTileMenuButton;

    /**
     * Canvas color
     */
    private String canvasColor;

    /**
     * Show first time messages
     */
    private int firstTimeMessages;

    /**
     * Emulator setting
     */
    private int expEmu;

    /**
     * Button style
     */
    private int buttonStyle;

    /**
     * Preferred host entry
     */
    private String preferredHostEntry;

    /**
     * Resizeable button caption
     */
    private int buttonResizeCaption;

    /**
     * Constructor
     *
     * @see com.taltelor.common.IniFile#IniFile(String)
     * @see com.taltelor.common.TalteLorClientSettings
     */
    public TalteLorConfiguration() {

        // Each block below looks a setting up by name and, for numeric settings, parses its string
        // default. These calls sit before the try block further down, so any exception from
        // valueOf or Integer.parseInt here leaves the constructor, and getInstance passes it on to
        // its caller.
        TalteLorClientSettings setting;

        // Set initial values for many internal data members
        configUpdated = defaultConfigUpdated;
        // These four fields take class-wide static defaults rather than TalteLorClientSettings
        // entries. Changing a static default affects every instance built afterwards.
        autoConnect = defaultAutoConnect;
        enableLoadtest = defaultEnableLoadtest;
        voiceLanguageAndroid = defaultVoiceLanguageAndroid;

        // Set initial values for other internal data members
        hostIp = TalteLorClientSettings.valueOf("DEV_HOST_IP").default_value();

        // Setup initial values for name/value arrays
        sessionNames = new String[ConnectionsConfig.MAX_CONNECTIONS + 1];
        // Both arrays get MAX_CONNECTIONS + 1 slots, so session numbers 0 through MAX_CONNECTIONS
        // are valid indexes. Slot 0 serves the case where maxConnections is 0, which
        // setSessionName and setSessionValue use. The elements stay null until the loop inside the
        // try block fills them with empty strings.
        sessionValues = new String[ConnectionsConfig.MAX_CONNECTIONS + 1];

        setting = TalteLorClientSettings.valueOf("DEV_HOST_PORT");
        // Port defaults are kept as strings in TalteLorClientSettings and converted here.
        // loadConfiguration resets hostPort and the three client ports to these same defaults
        // before reading the file, and none of their setters checks a range.
        hostPort = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_CLIENT_SESSION_PORT");
        sessionPort = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_CLIENT_QUERY_PORT");
        queryPort = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_CLIENT_ALTERNATE_PORT");
        alternatePort = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_DEBUG_PROTO");
        // Only 0 or 1 survives setDebugProto. After each load, logger output is turned on exactly
        // when this value ends up as 1.
        debugProtocol = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_USE_ORIG_IP");
        useOriginalIp = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_TX_LIMIT");
        // setTxLimit accepts 1 through 64, and this default is what replaces anything outside that
        // range.
        txLimit = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_MAX_LOG_SIZE");
        // maxLogSize is passed to FileLogger.setMaxSizeKb after every load, within the 0 to 1024
        // range that setMaxLogSize enforces.
        maxLogSize = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_CONNECT_TIMEOUT");
        // setConnectTimeout and setSessionTimeout both accept 0 through 60 and fall back to their
        // defaults otherwise.
        connectTimeout = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SESSION_TIMEOUT");
        sessionTimeout = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SYNC_TIMEOUT");
        // setSyncTimeout keeps 0 through 10, and setSyncMaxTimeouts keeps 0 through 1000. Values
        // outside those ranges fall back to the defaults read here.
        syncTimeout = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SYNC_MAX_TIMEOUTS");
        syncMaxTimeouts = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_STATS_TIMEOUT");
        // setStatsTimeout requires 60 through 43200, so a file value of 30 is replaced by this
        // default.
        statsTimeout = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_ALWAYS_CONNECT");
        // alwaysConnect stays a string because setAlwaysConnect compares it with "0", "1" and "2"
        // as text. A direct call with " 1" fails that check and gets this default;
        // loadConfiguration trims the file value before calling the setter.
        alwaysConnect = setting.default_value();

        // These defaults come from TalteLor static members rather than from
        // TalteLorClientSettings. Each value is read once, when the object is constructed. A
        // later change to the TalteLor member does not reach this field, since a String
        // reference or an int is copied on assignment.
        connectExitKey = TalteLor.defaultConnectExitKey;

        setting = TalteLorClientSettings.valueOf("DEV_QUERY_STATUS");
        // queryStatus has no range check in its setter. loadConfiguration sets this default first
        // and keeps it when the file value does not parse.
        queryStatus = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_BACKUP_LOG");
        // After each load, the logger is asked to keep a backup only when this value is exactly 1.
        // Any other number, including 2, counts as off.
        backupLog = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_ALWAYS_IN_RANGE");
        // setAlwaysInRange keeps only 0 or 1.
        alwaysInRange = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SESSION_INDICATOR");
        sessionIndicator = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SYS_PASS");
        // When the password comes from the file it is cut to ten characters, trimmed and
        // upper-cased. The load echo prints asterisks instead of the value.
        sysPass = setting.default_value();

        // These four fields are taken from TalteLor at construction time, in the same way as
        // connectExitKey.
        sessionKey = TalteLor.defaultSessionKey;
        terminateKey = TalteLor.defaultTerminateKey;
        statsKey = TalteLor.defaultStatsKey;
        echoKey = TalteLor.defaultEchoKey;

        setting = TalteLorClientSettings.valueOf("DEV_CURSOR_TYPE");
        // The cursor type setter stores any integer.
        cursorType = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_WEDGE_DELIMITER");
        // setWedgeDelimiter accepts a value only when it is exactly one character long, spaces
        // included. This default replaces both empty and multi-character values.
        wedgeDelimiter = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_APP_LOCKDOWN");
        // App lockdown uses the same "0", "1" or "2" text check as always connect.
        appLockdown = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_FONT_FAMILY");
        // The font family is stored as text. On load, everything from the first comma onward is
        // dropped.
        fontFamily = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_FONT_SIZE");
        // No range applies to the font size. Only a file value that does not parse resets it to
        // this default.
        fontSize = Integer.parseInt(setting.default_value());

        // getSettingDefaultValue returns this same TalteLor constant for DEV_EXT_FUNC_KEYS. A
        // scanned or server-sent value is therefore judged against the default this field starts
        // at.
        extFuncKeys = TalteLor.defaultExtFunctionKeys;

        setting = TalteLorClientSettings.valueOf("DEV_COLOR_SUPPORT");
        // The color support setter stores any integer. The getter reports 1 in demo mode.
        colorSupport = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SCANNER_AS_WEDGE");
        // Scanner-as-wedge has no setter check.
        scannerAsWedge = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SCANNER_TYPE");
        // setScannerType keeps 0 through 4.
        scannerType = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_BARCODE_ID");
        // setBarcodeId keeps only 0 or 1.
        barcodeId = Integer.parseInt(setting.default_value());

        // getSettingDefaultValue maps DEV_MINIMIZE_CLIENT to this same TalteLor constant, so load,
        // save and the scan paths agree on one default.
        minimizeClient = TalteLor.defaultMinimizeKey;

        setting = TalteLorClientSettings.valueOf("DEV_EXECUTE_PROGRAM");
        // On load the program string is stored untrimmed. saveConfiguration writes a trimmed copy.
        executeProgram = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_SCAN_AIMER_TIMEOUT");
        // setScanAimerTimeout keeps 0 through 5000.
        scanAimerTimeout = Integer.parseInt(setting.default_value());

        fullScreen = TalteLor.defaultFullScreenMode;

        setting = TalteLorClientSettings.valueOf("DEV_TEXT_COLOR");
        // setTextColor accepts only the eight upper-case color names it lists, and the match is
        // case-sensitive. "blue" read from the file therefore falls back to this default.
        textColor = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_BACK_COLOR");
        backColor = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_SHORTCUT_KEYS");
        // Shortcut keys are stored as any integer.
        shortcutKeys = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_FONT_WEIGHT");
        // Font weight is stored without any check against a list.
        fontWeight = setting.default_value();

        // This is fixed at zero and is not read from a settings default. shortcutKeys is the
        // field that holds DEV_SHORTCUT_KEYS.
        serverIndex = 0;

        setting = TalteLorClientSettings.valueOf("DEV_DEVICE_ID");
        // A device ID read from the file is cut to its first 15 characters and then trimmed.
        deviceId = setting.default_value();

        // Like the other key defaults, this comes from TalteLor, and getSettingDefaultValue maps
        // DEV_SESSION_SWITCH_FONT to the same constant.
        sessionSwitchFont = TalteLor.defaultSwitchFontKey;

        setting = TalteLorClientSettings.valueOf("DEV_SIP_CONTROL");
        // setSipControl keeps only 0 or 1.
        sipControl = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_OOR_RSSI_LEVEL");
        // setOorRssiLevel keeps 0 through 100.
        oorRssiLevel = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_CLIPBOARD");
        // setClipboard keeps 0 through 3.
        clipboard = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SCANNER_ENABLED");
        // Scanner enabled has no setter check.
        scannerEnabled = Integer.parseInt(setting.default_value());

        // setDeviceName puts the product code back whenever it is given an empty string, so this
        // starting value is also the fallback.
        deviceName = TalteLor.productCode;

        setting = TalteLorClientSettings.valueOf("DEV_LAN_ADAPTER");
        // The LAN adapter is stored as read.
        lanAdapter = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_FAST_SESSION_RESTART");
        fastSessionRestart = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SIP_TOGGLE_KEY");
        // The SIP toggle key is stored as read and compared with its TalteLorClientSettings
        // default.
        sipToggleKey = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_DISABLE_LOGGING");
        // setDisableLogging keeps only 0 or 1.
        disableLogging = Integer.parseInt(setting.default_value());

        // setInterceptDelimiter falls back to this same command prefix when a value does not trim
        // to exactly one character.
        interceptDelimiter = TalteLor.commandPrefix;

        // Setup default printer configuration for R-F printing
        setting = TalteLorClientSettings.valueOf("DEV_PRN_RF_IP");
        // Whenever processScannedSettings receives a printer MAC, it writes the DEV_PRN_RF_IP
        // default back to the file. The next load then returns this field to its starting value.
        printerRfIp = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_PRN_RF_MAC");
        printerRfMac = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_PRN_RF_PORT");
        // setPrinterRfPort keeps 0 or a port from 1024 to 65535.
        printerRfPort = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_ARP_PORT");
        // setArpPort uses the same 0 or 1024 to 65535 rule as the printer port.
        arpPort = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SLA_DM_KEEPALIVE");
        // setSlaDmKeepalive keeps 0 through 64800.
        dmKeepAlive = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_ALT_STICKY_MODE");
        // The three sticky modes have no setter checks.
        altStickyMode = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_CTRL_STICKY_MODE");
        ctrlStickyMode = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SHIFT_STICKY_MODE");
        shiftStickyMode = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION1");
        // setFixedRowsSession1 keeps 8 through 28.
        fixedRowsSession1 = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_FIXED_COLS_SESSION1");
        // setFixedColsSession1 keeps 10 through 132.
        fixedColsSession1 = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION2");
        // The session 2 defaults double as a marker for "follow session 1". The session 2 getters
        // return the session 1 value while session 2 still equals its default.
        fixedRowsSession2 = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_FIXED_COLS_SESSION2");
        fixedColsSession2 = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_VOICE_ENABLED");
        // setVoiceEnabled keeps 0 through 3, and also 10.
        voiceEnabled = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_TX_QUEUE_THROTTLE");
        // setTxQueueThrottle keeps 0 through 1000.
        txQueueThrottle = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_CLIENT_TRAP_KEY");
        // The client trap key is stored as any integer.
        clientTrapKey = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SCREEN_MIN_WIDTH");
        // setScreenMinWidth keeps 0 or a value from 512 to 1024.
        screenMinWidth = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SCREEN_MIN_HEIGHT");
        // setScreenMinHeight keeps 0 or a value from 384 to 768.
        screenMinHeight = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_USE_SCREEN_DIALOG");
        // setUseScreenDialog keeps only 0 or 1.
        useScreenDialog = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_BLINK_RATE");
        // setBlinkRate keeps 100 through 5000.
        blinkRate = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_BLINK_METHOD");
        // setBlinkMethod keeps only 0 or 1.
        blinkMethod = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_WEDGE_TIMEOUT");
        // setWedgeTimeout keeps 10 through 1000.
        wedgeTimeout = Integer.parseInt(setting.default_value());

        // This is separate from sessionKey, which is taken from TalteLor. The two fields can
        // hold different values.
        setting = TalteLorClientSettings.valueOf("DEV_VOICE_RESET_KEY");
        voiceResetKey = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_MAX_CONNECTIONS");
        // maxConnections decides whether getDisplayName looks up the current session number. It
        // also decides which slot the session name and value setters write to. getMaxConnections
        // hides it behind 0 in demo mode.
        maxConnections = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SHOW_MENUBAR");
        // setShowMenubar keeps only 0 or 1.
        showMenuBar = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_UID_OVERRIDE");
        // The UID override is stored as read, with no check.
        uidOverride = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_SCANNER_BLOCK");
        // Scanner block has no setter check.
        scannerBlock = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_EXT_KEYS_MAPPING");
        // Extended key mapping is stored as any integer, and getExtKeysMapping reports 1 in demo
        // mode.
        extKeysMapping = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_VANGARD_GRAMMAR_XML");
        // The grammar location is stored as read.
        vangardGrammarXml = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_BT_SCANNER");
        // The Bluetooth scanner setting has no setter check.
        btScanner = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_BT_SCANNER_MAC");
        // The MAC is stored as read. getBtScannerMac trims and upper-cases it on every call.
        btScannerMac = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_GUI_TELNET_MODE");
        // setGuiTelnetMode keeps 0 or 1, and the getter reports 1 in demo mode.
        guiTelnetMode = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_GUI_CACHE_DAYS");
        // setGuiCacheDays keeps 0 through 365.
        guiCacheDays = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_GUI_SSL_VALIDATION");
        // setGuiSslValidation keeps only 0 or 1.
        guiSslValidation = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SESSION_FITS_DISPLAY");
        // setSessionFitsDisplay keeps 0 through 6, and the getter reports 2 in demo mode.
        sessionFitsDisplay = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_VOICE_FINDSCREEN_DELAY");
        // setVoiceFindScreenDelay keeps 0 through 3000.
        voiceFindScreenDelay = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SCREEN_ORIENTATION_1");
        // setScreenOrientation keeps 0 through 5. The getter maps demo modes 1, 2 and 3 to fixed
        // orientations.
        screenOrientation = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_ZOOM_AND_PAN");
        // setZoomAndPan keeps 0 through 3, and the getter reports 0 in demo mode.
        zoomAndPan = Integer.parseInt(setting.default_value());

        // Both values are captured from TalteLor at construction time and do not follow later
        // changes there.
        keyboardStyleQwerty = TalteLor.defaultQwertyStyle;
        keyboardStyleNumpad = TalteLor.defaultNumpadStyle;

        setting = TalteLorClientSettings.valueOf("DEV_SCREEN_BUFFER_UPDATE");
        // setScreenBufferUpdate keeps only 0 or 1.
        screenBufferUpdate = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SMARTMENU_MODE");
        // setSmartMenuMode keeps 0 through 3.
        smartMenuMode = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SMARTMENU_MIN_ITEMS");
        // setSmartMenuMinItems keeps 1 through 100.
        smartMenuMinItems = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SMARTMENU_SCREEN_DELAY");
        // setSmartMenuScreenDelay keeps 0 through 3000.
        smartMenuScreenDelay = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SMARTMENU_TITLE_STYLE");
        smartMenuTitleStyle = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_RANDOM_WEIGHT_ZERO_PRICE");
        // setRandomWeightZeroPrice keeps only 0 or 1.
        randomWeightZeroPrice = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_NUMSYM");
        // Together with qwerty and numpad, the numsym, ctrl and function key styles are the five
        // values that getKeyboardStyle and hasKeyboardStyle test for being non-negative. Their
        // setters turn unknown codes into 0, which counts as set.
        keyboardStyleNumSym = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_CTRL");
        keyboardStyleCtrl = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_FKEYS");
        keyboardStyleFKeys = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_BUTTON_BACKGROUND_COLOR");
        // The three button colors and the canvas color must be six hex digits after trimming and
        // upper-casing, or their setters substitute these defaults.
        buttonBackgroundColor = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_BUTTON_CAPTION_COLOR");
        buttonCaptionColor = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_BUTTON_BORDER_COLOR");
        buttonBorderColor = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_DEMO_SERVER");
        // getDisplayName returns the demo server in demo mode when no session label applies.
        demoServer = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_BUTTON_BORDER_WIDTH");
        // setButtonBorderWidth keeps 1 through 4.
        buttonBorderWidth = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_IMAGE_CACHE_POLICY");
        // setImageCachePolicy keeps 0 through 2, and the getter reports 1 in demo mode.
        imageCachePolicy = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_IQ_AGENT_BIND");
        // setIqAgentBind turns anything other than 0 or 1 into 0, not into this default.
        iqAgentBind = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_KEYBOARD_TRANSPARENCY");
        // setKeyboardTransparency keeps 40 through 100 and uses 100, not this default, for
        // anything else.
        keyboardTransparency = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_IQ_AGENT_ADDRESS");
        // setIqAgentAddress replaces only an empty string with this default.
        iqAgentAddress = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_IQ_AGENT_PORT");
        // setIqAgentPort keeps 1 through 65535.
        iqAgentPort = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_IQ_AGENT_TIMEOUT");
        iqAgentTimeout = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_IQ_AGENT_HTTPS");
        // setIqAgentHttps turns anything other than 0 or 1 into 0.
        iqAgentHttps = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_KEYBOARD_PRESSED_TRANSPARENCY");
        // setKeyboardPressedTransparency keeps 0 through 100.
        keyboardPressedTransparency = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_KEYBOARD_PAN_CURSOR");
        keyboardPanCursor = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_KEYBOARD_HAPTIC_FEEDBACK");
        // The haptic feedback and pan cursor setters keep only 0 or 1.
        keyboardHapticFeedback = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SMARTTILE_STARTUP_ID");
        // The startup ID is stored as read. The getter returns an empty string in demo mode.
        smartTileStartupId = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_SMARTTILE_MENU_BUTTON");
        // setSmartTileMenuButton keeps 0 or 1, and the getter reports 1 in demo mode.
        smartTileMenuButton = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_CANVAS_COLOR");
        // setCanvasColor applies the same six hex digit check as the button colors.
        canvasColor = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_FIRST_TIME_MESSAGES");
        // setFirstTimeMessages keeps only 0 or 1.
        firstTimeMessages = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_EXP_EMU");
        // Experimental emulation has no setter check.
        expEmu = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_BUTTON_STYLE");
        // setButtonStyle keeps only 0 or 1.
        buttonStyle = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_PREFERRED_HOST_ENTRY");
        // The preferred host entry is stored as read.
        preferredHostEntry = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_BUTTON_RESIZE_CAPTION");
        // setButtonResizeCaption keeps only 0 or 1.
        buttonResizeCaption = Integer.parseInt(setting.default_value());

        // The file work below is wrapped so that a missing directory, a failed create or an I/O
        // error only produces a log line. The setting fields keep the defaults above either way,
        // and iniFile stays null if the failure comes before it is assigned.
        try {
            int count = 0;

            // Initialize name/value arrays
            for (count = 0; count < ConnectionsConfig.MAX_CONNECTIONS + 1; ++count) {

                // Empty strings rather than nulls let getDisplayName call length() on any slot
                // without a NullPointerException. An unset label then simply falls through to the
                // next choice.
                sessionNames[count] = "";
                sessionValues[count] = "";
            }

            // Create file objects
            File configFile = new File(FileLogger.getInstance().getLogDirectory() + configFileName);
            // The names are appended to the log directory string with no separator added. A
            // directory of "/logs/" gives "/logs/staylink.ini", while "/logs" would give
            // "/logsstaylink.ini". makeBackup and loadConfiguration build their paths the same
            // way.
            File backupFile = new File(FileLogger.getInstance().getLogDirectory() + backupFileName);

            // Determine if it is necessary to create a new staylink.ini file
            if (!configFile.exists()) {

                // Recovery is attempted only when the INI file is absent. An existing file that is
                // empty or damaged is kept as it is.
                FileLogger.getInstance().writeLine("[i] Did not find an existing 'staylink.ini' file.");

                // The backup must exist, be a regular file and be readable before it is used, so a
                // directory that carries the backup name is ignored.
                if (backupFile.exists() && backupFile.isFile() && backupFile.canRead()) {

                    FileLogger.getInstance().writeLine("[i] Found a 'staylink.bak' file. Renaming to 'staylink.ini'.");

                    // Restore from backup
                    backupFile.renameTo(configFile);

                    // Create a new backup of the restored 'staylink.ini' file
                    FileLogger.getInstance().writeLine("[i] Making a new backup of 'staylink.ini'.");

                    // renameTo moves the backup away, so a fresh copy is written at once. The
                    // rename's boolean result is not checked; if the move did not happen,
                    // makeBackup finds no INI file and copies nothing.
                    makeBackup();

                } else {

                    // Create a new configuration
                    FileLogger.getInstance().writeLine("[i] Did not find a backup, so creating a new 'staylink.ini' file now.");
                    // createNewFile makes an empty file, and returns false rather than failing if
                    // the file appeared in the meantime. Either way, the IniFile below opens this
                    // path.
                    configFile.createNewFile();
                    // getFreeSpace reports the unallocated bytes on the partition that holds the
                    // file. The figure is only written to the log.
                    FileLogger.getInstance().writeLine("[i] Free Space is " + configFile.getFreeSpace() + " bytes.");
                }
            } else {

                // It should only be necessary to create the first backup file here.
                if (!backupFile.exists()) {

                    // When the INI file is present, a backup is made here only if none exists yet.
                    // An existing backup is refreshed by saveConfiguration, not by construction.
                    makeBackup();
                }
            }

            // Log if the staylink.ini file is not readable
            if (!configFile.canRead()) {

                // An unreadable file is only reported. Construction continues, and the IniFile
                // below is still created for the same path.
                FileLogger.getInstance().writeLine("[i] Has detected that the current 'staylink.ini' file is not readable.");
            }

            // processScan2Configure edits this IniFile if it is called before any
            // loadConfiguration. Each load replaces it with a new IniFile for the same path.
            iniFile = new IniFile(FileLogger.getInstance().getLogDirectory() + configFileName);

            return;
        } catch (Exception e) {

            // After a failure, getInstance still receives the object with its default fields; this
            // log line is the only trace of the error.
            FileLogger.getInstance().writeLine("[e] Exception in TalteLorConfiguration() constructor: " + e);
        }
    }

   // -------------------- singleton --------------------
    
    /**
    * Create the singleton instance.
    * @return the singleton instance.
    */
   public synchronized static TalteLorConfiguration getInstance()
   {
      // The method is synchronized on the class, so two threads calling at once cannot each build
      // an instance and run the file checks twice.
      if (instance == null)
    {
         // The first call does all of the constructor's file work, including restoring or creating
         // staylink.ini. Later calls return the same object without touching the disk.
         instance = new TalteLorConfiguration();
      }
      
      return instance;
    }
    
    // -------------------- Getters --------------------

   public int getAltStickyMode()
   {
      return altStickyMode;
   }
   
   public String getAlwaysConnect()
   {
      // Returns "0", "1" or "2" once the value has passed through setAlwaysConnect. The
      // constructor assigns the DEV_ALWAYS_CONNECT default directly, without that check.
      return alwaysConnect;
   }

   public int getAlwaysInRange()
   {
      return alwaysInRange;
   }

   public String getAppLockdown()
   {
      return appLockdown;
   }

   public int getArpPort()
   {
      // This is 0 or a port from 1024 to 65535 whenever the value was set through setArpPort.
      return arpPort;
   }
   
   public String getBackColor()
   {
      // Returns one of the eight color names that setBackColor accepts, or the DEV_BACK_COLOR
      // default.
      return backColor;
   }

   public int getBackupLog()
   {
      return backupLog;
   }

   public int getBarcodeId()
   {
      return barcodeId;
   }

   public int getBlinkMethod()
   {
      return blinkMethod;
   }

   public int getBlinkRate()
   {
      // The value lies between 100 and 5000 whenever it was set through setBlinkRate.
      return blinkRate;
   }

   public int getBtScanner()
   {
      return btScanner;
   }

   public String getBtScannerMac()
   {
      // The stored MAC is kept exactly as read, and trimming and upper-casing happen on each call,
      // so "aa:bb:cc:dd:ee:ff " is returned as "AA:BB:CC:DD:EE:FF". saveConfiguration compares and
      // writes this normalized form.
      return btScannerMac.trim().toUpperCase(Locale.US);
   }

   public String getButtonBackgroundColor()
   {
      // When the input passes its check, setButtonBackgroundColor already stores a trimmed
      // upper-case value. This call then only changes a DEV_BUTTON_BACKGROUND_COLOR default that
      // is not already in that form.
      return buttonBackgroundColor.trim().toUpperCase(Locale.US);
   }

   public String getButtonCaptionColor()
   {
      // Applies the same normalization as the background color getter.
      return buttonCaptionColor.trim().toUpperCase(Locale.US);
   }

   public String getButtonBorderColor()
   {
      return buttonBorderColor.trim().toUpperCase(Locale.US);
   }

   public int getButtonBorderWidth()
   {
      // The value lies between 1 and 4 whenever it was set through setButtonBorderWidth.
      return buttonBorderWidth;
   }

   public int getButtonResizeCaption()
   {
      return buttonResizeCaption;
   }

   public int getButtonStyle()
   {
      return buttonStyle;
   }

   public String getCanvasColor()
   {
      // Unlike the button color getters, this returns the canvas color without trimming or case
      // change. setCanvasColor has already normalized any value that passed its check.
      return canvasColor;
   }

   public int getClientAlternatePort()
   {
      // None of the three client ports has a range check, so this is whatever integer the file
      // held.
      return alternatePort;
   }
   
   public int getClientQueryPort()
   {
      return queryPort;
   }

   public int getClientSessionPort()
   {
      return sessionPort;
   }
   
   public int getClientTrapKey()
   {
      return clientTrapKey;
   }

   public int getClipboard()
   {
      // The value lies between 0 and 3 whenever it was set through setClipboard.
      return clipboard;
   }

   public int getColorSupport()
   {
      // Demo mode forces 1 regardless of colorSupport.
      if (TalteLor.getClientDemoMode() != 0)
      {
         return 1;
      }

      // Outside demo mode this returns the stored value, on which setColorSupport places no limit.
      return colorSupport;
   }

   public String getConnectExitKey()
   {
      // Returned exactly as read from the file, spaces included. saveConfiguration writes a
      // trimmed copy.
      return connectExitKey;
   }

   public int getConnectTimeout()
   {
      return connectTimeout;
   }
   
   public int getCtrlStickyMode()
   {
      return ctrlStickyMode;
   }

   public int getCursorType()
   {
      return cursorType;
   }

   public int getDebugProto()
   {
      // Returns 0 or 1, the only values setDebugProto allows.
      return debugProtocol;
   }

    public String getDemoServer()
    {
         // getDisplayName also returns this value in demo mode when no session label applies.
         return demoServer;
    }
   
   public String getDeviceId()
   {
      // A value that came from the file has at most 15 characters, because loadConfiguration cuts
      // longer values.
      return deviceId;
   }
    
   public String getDeviceName()
   {
      // A value loaded from the file has at most 10 upper-case characters. setDeviceName itself
      // imposes no length.
      return deviceName;
   }

   public int getDisableLogging()
   {
      // isLoggingEnabled can change this value as a side effect, since it re-reads the file and
      // stores what it finds there.
      return disableLogging;
   }

   public String getEchoKey()
   {
      return echoKey;
   }

   public String getExecuteProgram()
   {
      return executeProgram;
   }

   public int getExpEmu()
   {
      return expEmu;
   }

   public int getExtFuncKeys()
   {
      // Demo mode forces extended function keys on with 1, whatever the field holds.
      if (TalteLor.getClientDemoMode() != 0)
      {
         return 1;
      }

      return extFuncKeys;
   }

   public int getExtKeysMapping()
   {
      // Demo mode reports key mapping 1, as getExtFuncKeys does.
      if (TalteLor.getClientDemoMode() != 0)
      {
         return 1;
      }

      return extKeysMapping;
   }

   public int getFastSessionRestart()
   {
      return fastSessionRestart;
   }

   public int getFirstTimeMessages()
   {
      return firstTimeMessages;
   }

   public int getFixedColsSession1()
   {
      // Demo modes use fixed sizes, paired with getFixedRowsSession1(): mode 1 gives 24 columns by 16 rows,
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
         return fixedColsSession1;
      }
   }

   public int getFixedColsSession2()
   {
      // falls back to the first session's value while the second is still at its default
      if (fixedColsSession2 == Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_COLS_SESSION2").default_value()))
      {
         // fixedColsSession1 is read directly here, not through getFixedColsSession1. In demo
         // mode, session 2 therefore gets the configured session 1 width rather than the demo
         // width. Example: session 1 set to 80 and session 2 still at its default gives 80.
         return fixedColsSession1;
      }

      return fixedColsSession2;
   }

   public int getFixedRowsSession1()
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
         // Outside demo modes 1 to 3 this is the configured value, between 8 and 28 when it was
         // set through setFixedRowsSession1.
         return fixedRowsSession1;
      }
   }

   public int getFixedRowsSession2()
   {
      // The default is parsed again on every call. As with columns, session 2 reports session 1's
      // configured rows until it is given a value other than its default.
      if (fixedRowsSession2 == Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION2").default_value()))
      {
         // fixedRowsSession1 is read directly, so the demo row counts do not apply to session 2.
         return fixedRowsSession1;
      }

      return fixedRowsSession2;
   }

   public String getFontFamily()
   {
      // When loaded, this is the text before the first comma of the file value, trimmed.
      return fontFamily;
   }

   public int getFontSize()
   {
      return fontSize;
   }

   public String getFontWeight()
   {
      return fontWeight;
   }

   public int getFullScreen()
   {
      // Demo mode forces 1 regardless of fullScreen.
      if (TalteLor.getClientDemoMode() != 0)
      {
         return 1;
      }
      
      return fullScreen;
   }

   public int getGuiCacheDays()
   {
      return guiCacheDays;
   }

   public int getGuiTelnetMode()
   {
      // Demo mode reports telnet mode 1, one of the two values that setGuiTelnetMode accepts.
      if (TalteLor.getClientDemoMode() != 0)
      {
         return 1;
      }
      
      return guiTelnetMode;
   }

   public int getGuiSslValidation()
   {
      return guiSslValidation;
   }

   /**
    * The result is chosen in this order: a session label (unless anIgnoreSessionLabels), then the
    * demo server in demo mode, then hostIp.
    */
   public String getDisplayName(boolean anIgnoreSessionLabels)
   {
      // with multiple connections the labels of the current session are used
      int  t_sessionNumber = 0;
      
      // This reads maxConnections directly rather than getMaxConnections(), so demo mode does not
      // force session 0 here. Both label arrays need an entry at the current session number, or
      // the lookups below throw ArrayIndexOutOfBoundsException.
      if (maxConnections > 0)
      {
         // The current session number indexes sessionNames and sessionValues, which hold
         // MAX_CONNECTIONS + 1 slots.
         t_sessionNumber = SessionIni.getInstance().getCurrentSessionNumber();
      }
      
      if (!anIgnoreSessionLabels)
      {
         // When getUseOrigIp() is 1 but the name is empty, the else-if still runs and sessionValues is
         // tried. Null array elements would throw NullPointerException on length().
         if ((getUseOrigIp() == 1) && (sessionNames[t_sessionNumber].length() > 0))
         {
            return sessionNames[t_sessionNumber];
         }
         else if (sessionValues[t_sessionNumber].length() > 0)
         {
            return sessionValues[t_sessionNumber];
         }
      }
      
      // This point is reached when labels are ignored or both labels for this session are empty.
      // saveConfiguration passes true, so a session label is not written as the host address.
      if (TalteLor.getClientDemoMode() != 0)
      {
         return getDemoServer();
      }      

      // hostIp is trimmed when loaded from the file. It is also the value loadConfiguration echoes
      // to the log.
      return hostIp;
   }

   public int getHostPort()
   {
      // There is no range check, so any integer read from the file is kept.
      return hostPort;
   }

   public int getImageCachePolicy()
   {
      // Demo mode uses cache policy 1, within the 0 to 2 range that setImageCachePolicy allows.
      if (TalteLor.getClientDemoMode() != 0)
      {
         return 1;
      }
      
      return imageCachePolicy;
   }

   public String getInterceptDelimiter()
   {
      // Returns one non-blank character, possibly with the spaces it was stored with.
      return interceptDelimiter;
   }

   public String getIqAgentAddress()
   {
      return iqAgentAddress;
   }

   public int getIqAgentBind()
   {
      return iqAgentBind;
   }

   public int getIqAgentHttps()
   {
      return iqAgentHttps;
   }

   public int getIqAgentPort()
   {
      // The value lies between 1 and 65535 whenever it was set through setIqAgentPort.
      return iqAgentPort;
   }

   public int getIqAgentTimeout()
   {
      return iqAgentTimeout;
   }

   public int getKeyboardHapticFeedback()
   {
      return keyboardHapticFeedback;
   }

   public int getKeyboardPanCursor()
   {
      return keyboardPanCursor;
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

   public int getKeyboardStyleNumpad()
   {
      // After setKeyboardStyleNumpad, numpad codes are 1 to 6, 99 or -1. The code 0 is not among
      // them and is turned into 5.
      return keyboardStyleNumpad;
   }

   public int getKeyboardStyleNumSym()
   {
      return keyboardStyleNumSym;
   }

   public int getKeyboardStyleQwerty()
   {
      // After setKeyboardStyleQwerty, qwerty codes are 0 to 7, 99 or -1.
      return keyboardStyleQwerty;
   }

   public int getKeyboardTransparency()
   {
      // After setKeyboardTransparency the value lies between 40 and 100, since that setter uses
      // 100 for anything else.
      return keyboardTransparency;
   }

   public String getLanAdapter()
   {
      return lanAdapter;
   }

   public int getMaxLogSize()
   {
      // Kept within 0 to 1024, and passed to FileLogger.setMaxSizeKb on every load.
      return maxLogSize;
   }

   public String getMinimizeClient()
   {
      return minimizeClient;
   }

   public int getMaxConnections()
   {
      // Demo mode reports zero sessions, even when maxConnections is positive.
      if (TalteLor.getClientDemoMode() != 0)
      {
         // saveConfiguration returns before writing anything in demo mode, so this zero is not
         // written back to the file.
         return 0;
      }
      
      return maxConnections;
   }

   public int getOorRssiLevel()
   {
      return oorRssiLevel;
   }

   public String getPreferredHostEntry()
   {
      return preferredHostEntry;
   }

   public String getPrinterRfIp()
   {
      return printerRfIp;
   }

   public String getPrinterRfMac()
   {
      return printerRfMac;
   }

   public int getPrinterRfPort()
   {
      return printerRfPort;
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
      // The value lies between 0 and 5000 whenever it was set through setScanAimerTimeout.
      return scanAimerTimeout;
   }

   public int getScannerAsWedge()
   {
      return scannerAsWedge;
   }

   public int getScannerBlock()
   {
      return scannerBlock;
   }

   public int getScannerEnabled()
   {
      return scannerEnabled;
   }

   public int getScannerType()
   {
      // The value lies between 0 and 4 whenever it was set through setScannerType.
      return scannerType;
   }

   public int getScreenBufferUpdate()
   {
      return screenBufferUpdate;
   }

   public int getScreenMinHeight()
   {
      // Either 0 or a value from 384 to 768 when set through setScreenMinHeight.
      return screenMinHeight;
   }

   public int getScreenMinWidth()
   {
      // Either 0 or a value from 512 to 1024 when set through setScreenMinWidth.
      return screenMinWidth;
   }

   public int getScreenOrientation()
   {
      // Demo modes 1, 2 and 3 map to orientations 2, 3 and 1. loadConfiguration echoes through
      // this getter, so in a demo mode the echoed orientation is the mapped one.
      switch (TalteLor.getClientDemoMode())
      {
      case 1:
         return 2;
      case 2:
         return 3;
      case 3:
         return 1;
      default:
         // The value lies between 0 and 5 whenever it was set through setScreenOrientation.
         return screenOrientation;
      }
   }

   public int getServerIndex()
   {
      // Starts at 0 and is loaded from DEV_SERVER_INDEX without any range check. saveConfiguration
      // writes it only when it is non-zero.
      return serverIndex;
   }

   public int getSessionFitsDisplay()
   {
      if (TalteLor.getClientDemoMode() != 0)
      {
         // Demo mode reports fit mode 2, within the 0 to 6 range that setSessionFitsDisplay
         // allows.
         return 2;
      }
      
      return sessionFitsDisplay;
   }

   public int getSessionIndicator()
   {
      return sessionIndicator;
   }

   public String getSessionKey()
   {
      // Stored exactly as read, spaces included. It is compared with TalteLor.defaultSessionKey,
      // not with a TalteLorClientSettings entry.
      return sessionKey;
   }

   public String getSessionSwitchFont()
   {
      return sessionSwitchFont;
   }

   public int getSessionTimeout()
   {
      return sessionTimeout;
   }

   public int getShiftStickyMode()
   {
      return shiftStickyMode;
   }

   public int getShortcutKeys()
   {
      return shortcutKeys;
   }

   public int getShowMenubar()
   {
      return showMenuBar;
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
      return dmKeepAlive;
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

   public int getSmartTileMenuButton()
   {
      if (TalteLor.getClientDemoMode() != 0)
      {
         // Demo mode turns the SmartTile menu button on with 1.
         return 1;
      }
      
      return smartTileMenuButton;
   }

   public String getSmartTileStartupId()
   {
      if (TalteLor.getClientDemoMode() != 0)
      {
         // In demo mode callers get an empty startup ID whatever the field holds.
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
      // The value lies between 60 and 43200 after setStatsTimeout.
      return statsTimeout;
   }

   public int getSyncMaxTimeouts()
   {
      return syncMaxTimeouts;
   }

   public int getSyncTimeout()
   {
      // The value lies between 0 and 10 after setSyncTimeout.
      return syncTimeout;
   }

   public String getSysPass()
   {
      // A value loaded from the file has up to ten upper-case characters.
      return sysPass;
   }

   public String getTerminateKey()
   {
      return terminateKey;
   }

   public String getTextColor()
   {
      // Returns one of the eight color names that setTextColor accepts, or its default.
      return textColor;
   }

   public int getTxLimit()
   {
      // The value lies between 1 and 64 after setTxLimit.
      return txLimit;
   }

   public int getTxQueueThrottle()
   {
      return txQueueThrottle;
   }

   public String getUidOverride()
   {
      return uidOverride;
   }

   public int getUseOrigIp()
   {
      // Returns 0 or 1. getDisplayName prefers the session name over the session value only when
      // this is 1.
      return useOriginalIp;
   }

   public int getUseScreenDialog()
   {
      return useScreenDialog;
   }

   public String getVangardGrammarXml()
   {
      return vangardGrammarXml;
   }

   public int getVoiceEnabled()
   {
      if (TalteLor.getClientDemoMode() != 0)
      {
         // Demo mode turns voice off with 0.
         return 0;
      }
      
      return voiceEnabled;
   }

   public int getVoiceFindScreenDelay()
   {
      return voiceFindScreenDelay;
   }

   public String getVoiceResetKey()
   {
      return voiceResetKey;
   }

   public String getWedgeDelimiter()
   {
      return wedgeDelimiter;
   }

   public int getWedgeTimeout()
   {
      return wedgeTimeout;
   }

   public int getZoomAndPan()
   {
      if (TalteLor.getClientDemoMode() != 0)
      {
         // Demo mode turns zoom and pan off with 0.
         return 0;
      }
      
      return zoomAndPan;
   }

   public int getAutoConnect()
   {
      // Set from auto_connect on load. saveClientSettings writes 1 to that key before its reload.
      return autoConnect;
   }

   public String getConfigUpdated()
   {
      // saveConfiguration compares this with defaultConfigUpdated and removes the key from the
      // file while the two are still equal.
      return configUpdated;
   }

   public int getEnableLoadtest()
   {
      // Read from enable_loadtest on load. saveConfiguration neither writes nor removes that key.
      return enableLoadtest;
   }

   public int getVoiceLanguageAndroid()
   {
      // Written back to voice_language_android only when it differs from
      // defaultVoiceLanguageAndroid.
      return voiceLanguageAndroid;
   }

   /**
    * The last non-negative setting in the order checked below determines the code.
    */
   public int getKeyboardStyle()
   {
      // Each later check that passes overwrites the earlier result, so the last non-negative
      // setting wins. Example: keyboardStyleQwerty = 0, keyboardStyleCtrl = 5, the rest negative, gives -4.
      // When all are negative the result stays -2, the same as when only keyboardStyleQwerty passes;
      // hasKeyboardStyle() tells these two cases apart.
      int t_result = -2;

      if (keyboardStyleQwerty >= 0)
      {
         t_result = -2;
      }
      if (keyboardStyleNumSym >= 0)
      {
         t_result = -3;
      }
      if (keyboardStyleNumpad >= 0)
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

      // The possible results are -2, -3, -8, -4 and -6, one for each style checked above.
      return t_result;
   }

   public boolean isLoggingEnabled()
   {
      // True is returned whenever the key is absent or reading fails. An exception such as a null
      // iniFile or a non-numeric value is caught here, so callers never see it.
      // The result tells whether logging stays enabled: both callers pass it to
      // FileLogger.setEnabled, so disable_logging=1 gives false and turns logging off.
      boolean t_result = true;

      try
      {
         // The value comes straight from the file, not from the disableLogging field. It therefore
         // reflects the file even if a setter changed the field since the last load.
         String t_value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_DISABLE_LOGGING").ini_name());

         if (t_value != null)
         {
            // The parsed value is stored before the result is computed, so this getter also
            // changes what getDisableLogging() returns afterwards. A value that fails to parse leaves the
            // stored flag unchanged.
            setDisableLogging(Integer.parseInt(t_value));

            t_result = (getDisableLogging() == 0); 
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
         // The method starts from the setting's own default. Only the names checked below are
         // replaced by their TalteLor constants.
         String t_result = aSetting.default_value();

         try
         {
            // Matching is done by ini_name, not by identity, so any setting that shares one of
            // these INI names also gets the TalteLor override. Settings not listed keep their
            // own default_value().
            if (aSetting.ini_name().equals(TalteLorClientSettings.valueOf("DEV_EXT_FUNC_KEYS").ini_name()))
            {
               t_result = Integer.toString(TalteLor.defaultExtFunctionKeys);
            }
            else if (aSetting.ini_name().equals(TalteLorClientSettings.valueOf("DEV_FULL_SCREEN").ini_name()))
            {
               t_result = Integer.toString(TalteLor.defaultFullScreenMode);
            }
            else if (aSetting.ini_name().equals(TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_QWERTY").ini_name()))
            {
               t_result = Integer.toString(TalteLor.defaultQwertyStyle);
            }
            else if (aSetting.ini_name().equals(TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_NUMPAD").ini_name()))
            {
               t_result = Integer.toString(TalteLor.defaultNumpadStyle);
            }
            else if (aSetting.ini_name().equals(TalteLorClientSettings.valueOf("DEV_SESSION_KEY").ini_name()))
            {
               // Key settings use TalteLor's constants, the same values the constructor and
               // loadConfiguration fall back to. A scanned value equal to one of these constants
               // is therefore treated as default and removed from the file.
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
               t_result = TalteLor.defaultMinimizeKey;
            }
            else if (aSetting.ini_name().equals(TalteLorClientSettings.valueOf("DEV_SESSION_SWITCH_FONT").ini_name()))
            {
               t_result = TalteLor.defaultSwitchFontKey;
            }
            else if (aSetting.ini_name().equals(TalteLorClientSettings.valueOf("DEV_INTERCEPT_DELIMITER").ini_name()))
            {
               t_result = TalteLor.commandPrefix;
            }
         }
         catch (Exception e)
         {
            // This is reached if a lookup fails. t_result still holds the setting's own
            // default_value, so callers still get a usable string.
            FileLogger.getInstance().writeLine("[e] Exception in TalteLorConfigurationINI.getSettingDefaultValue(): " + e);
         }

         // Callers compare against this string exactly. If a default were "5", a scanned "05"
         // would count as different and be written to the file.
         return t_result;
      }

   /**
       * Returns true if any of the settings checked by getKeyboardStyle() is non-negative.
       */
   public boolean hasKeyboardStyle()
   {
      // True exactly when at least one branch in getKeyboardStyle() would be taken. It checks the
      // same five fields, so a field added to one method must be added to the other.
      if ((keyboardStyleQwerty >= 0) || (keyboardStyleNumSym >= 0) || (keyboardStyleNumpad >= 0) || (keyboardStyleCtrl >= 0) || (keyboardStyleFKeys >= 0))
      {
         return true;
      }
      else
      {
         return false;
      }
   }
	
	/**
	 * Reads every known key from the [defaults] section into the fields through their setters, and
	 * returns true when the pass completes. loggingEnabled controls only the echo lines: while it
	 * stays true, non-default values and a few values in every case are written to the log. Most
	 * keys missing from the file reset their fields to the defaults.
	 */
	public boolean loadConfiguration(boolean loggingEnabled)
	{
		// result stays false if anything escapes the per-key catches, such as a failure while
		// creating the IniFile. processScannedSettings and saveClientSettings then skip their
		// edits.
		boolean result = false;		
		
		try {
			// try to load configuration from file
			iniFile = new IniFile(FileLogger.getInstance().getLogDirectory() + configFileName);
			
			// disable logging
			setDisableLogging(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_DISABLE_LOGGING").default_value()));
			// Disable logging is read first because its value can narrow loggingEnabled before
			// anything else is echoed.
			String value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_DISABLE_LOGGING").ini_name());					
			if (value != null) {
				try {
					setDisableLogging(Integer.parseInt(value));
					// loggingEnabled can only be turned off here, never on. A caller that passes
					// false gets no echo lines even when the file enables logging.
					if (loggingEnabled)
						loggingEnabled = (getDisableLogging() == 0); // any non-zero value disables logging
				}
				catch (Exception ee) {}
			}			
			
			// The header lines come after the disable-logging decision, so a file that disables
			// logging produces no section header either.
			if (loggingEnabled) FileLogger.getInstance().writeLine("[i] -------- " + configFileName + " --------");
			if (loggingEnabled) FileLogger.getInstance().writeLine("[i] [defaults]");
			
			if (loggingEnabled && getDisableLogging() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_DISABLE_LOGGING").default_value()))
				FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_DISABLE_LOGGING").ini_name() + "=" + getDisableLogging());
			
			// protocol debugging
			setDebugProto(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_DEBUG_PROTO").default_value()));
			// Debug protocol is set to its default before the file is read. A missing or
			// unparsable key therefore leaves the default rather than the value from an earlier
			// load.
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_DEBUG_PROTO").ini_name());					
			if (value != null) {
				try {
					setDebugProto(Integer.parseInt(value));
					if (loggingEnabled && getDebugProto() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_DEBUG_PROTO").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_DEBUG_PROTO").ini_name() + "=" + getDebugProto());
				}
				catch (Exception ee) {}
			}
			// enable logger output if protocol debugging is enabled
			FileLogger.getInstance().setOutputEnabled(getDebugProto() == 1);
			
			// host IP
			setHostIp(TalteLorClientSettings.valueOf("DEV_HOST_IP").default_value());
			// Host IP is reset to the default first and then replaced by the trimmed file value.
			// Unlike most keys, it is echoed whenever it is present, default or not.
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_HOST_IP").ini_name());					
			if (value != null) {
				try {
					setHostIp(value.trim());
					// The echo goes through getDisplayName(true), which returns demoServer in demo
					// mode. That field is loaded later in this method, so the text shown is its
					// value from construction or from the previous load.
					if (loggingEnabled)
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_HOST_IP").ini_name() + "=" + getDisplayName(true));
				}
				catch (Exception ee) {}
			}
			
			// host port
			setHostPort(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_HOST_PORT").default_value()));
			// Host port and session port are echoed whenever their keys are present. The query and
			// alternate ports below are echoed only when they differ from their defaults. A
			// non-numeric value leaves the default set just before.
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_HOST_PORT").ini_name());					
			if (value != null) {
				try {
					setHostPort(Integer.parseInt(value));
					if (loggingEnabled)
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_HOST_PORT").ini_name() + "=" + getHostPort());
				}
				catch (Exception ee) {}
			}
			
			// session port
			setClientSessionPort(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_SESSION_PORT").default_value()));
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_CLIENT_SESSION_PORT").ini_name());					
			if (value != null) {
				try {
					setClientSessionPort(Integer.parseInt(value));
					if (loggingEnabled)
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_CLIENT_SESSION_PORT").ini_name() + "=" + getClientSessionPort());
				}
				catch (Exception ee) {}
			}
			
			// query port
			setClientQueryPort(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_QUERY_PORT").default_value()));
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_CLIENT_QUERY_PORT").ini_name());					
			if (value != null) {
				try {
					setClientQueryPort(Integer.parseInt(value));
					if (loggingEnabled && getClientQueryPort() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_QUERY_PORT").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_CLIENT_QUERY_PORT").ini_name() + "=" + getClientQueryPort());
				}
				catch (Exception ee) {}
			}
			
			// alternate port
			setClientAlternatePort(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_ALTERNATE_PORT").default_value()));
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_CLIENT_ALTERNATE_PORT").ini_name());					
			if (value != null) {
				try {
					setClientAlternatePort(Integer.parseInt(value));
					if (loggingEnabled && getClientAlternatePort() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_ALTERNATE_PORT").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_CLIENT_ALTERNATE_PORT").ini_name() + "=" + getClientAlternatePort());
				}
				catch (Exception ee) {}
			}
			
			// device ID
			setDeviceId(TalteLorClientSettings.valueOf("DEV_DEVICE_ID").default_value());
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_DEVICE_ID").ini_name());					
			if (value != null) {
				try {
					// The value is cut before it is trimmed, so leading spaces count toward the 15
					// characters. An 18-character "ABCDEFGHIJKLMNOPQR" becomes "ABCDEFGHIJKLMNO".
					if (value.length() > 15)
						value = value.substring(0, 15);
					setDeviceId(value.trim());
					if (loggingEnabled && !getDeviceId().equals(TalteLorClientSettings.valueOf("DEV_DEVICE_ID").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_DEVICE_ID").ini_name() + "=" + getDeviceId());
				}
				catch (Exception ee) {}
			}		
			
			// device name
			setDeviceName(TalteLor.productCode);
			// The device name defaults to TalteLor.productCode, not to a
			// TalteLorClientSettings value.
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_DEVICE_NAME").ini_name());					
			if (value != null) {
				try {
					// The value is cut to ten characters before it is trimmed and upper-cased, so
					// "  handheld01" becomes "  handheld" and then "HANDHELD". A value that trims
					// to nothing reaches setDeviceName as an empty string and becomes the product
					// code again.
					if (value.length() > 10)
						value = value.substring(0, 10);					
					setDeviceName(value.trim().toUpperCase(Locale.US));
					if (loggingEnabled && !getDeviceName().equals(TalteLor.productCode))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_DEVICE_NAME").ini_name() + "=" + getDeviceName());
				}
				catch (Exception ee) {}
			}
			
			// system password
			setSysPass(TalteLorClientSettings.valueOf("DEV_SYS_PASS").default_value());
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SYS_PASS").ini_name());					
			if (value != null) {
				try {
					// The password follows the device name rules: it is cut to ten characters,
					// trimmed and upper-cased, so "secret" is stored as "SECRET".
					if (value.length() > 10)
						value = value.substring(0, 10);					
					setSysPass(value.trim().toUpperCase(Locale.US));
					if (loggingEnabled && !getSysPass().equals(TalteLorClientSettings.valueOf("DEV_SYS_PASS").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SYS_PASS").ini_name() + "=********");
				}
				catch (Exception ee) {}
			}				
						
			// app lockdown
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_APP_LOCKDOWN").ini_name());					
			// From here on, the default is applied in the else branch after the lookup instead of
			// being set before it.
			if (value != null) {
				try {
					// The value is trimmed first. setAppLockdown then accepts only "0", "1" or "2"
					// and substitutes the default for anything else.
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
			// Full screen falls back to TalteLor.defaultFullScreenMode both when the key is absent and when
			// the value does not parse.
			if (value != null) {
				try {
					setFullScreen(Integer.parseInt(value));				
					// Echoed only when the value differs from TalteLor.defaultFullScreenMode.
					if (loggingEnabled && getFullScreen() != TalteLor.defaultFullScreenMode)
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_FULL_SCREEN").ini_name() + "=" + getFullScreen());
				}
				catch (Exception ee) {
					setFullScreen(TalteLor.defaultFullScreenMode);
				}
			}
			else {
				setFullScreen(TalteLor.defaultFullScreenMode);
			}
			
			// font family
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_FONT_FAMILY").ini_name());					
			if (value != null) {
				try {
					// Only the part before the first comma is kept, so "Courier New, monospace" is
					// stored as "Courier New".
					if (value.indexOf(",") >= 0)
						value = value.substring(0, value.indexOf(","));
					setFontFamily(value.trim());				
					if (loggingEnabled && !getFontFamily().equals(TalteLorClientSettings.valueOf("DEV_FONT_FAMILY").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_FONT_FAMILY").ini_name() + "=" + getFontFamily());
				}
				catch (Exception ee) {}
			}
			else {
				setFontFamily(TalteLorClientSettings.valueOf("DEV_FONT_FAMILY").default_value());
			}
			
			// font weight
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_FONT_WEIGHT").ini_name());					
			if (value != null) {
				try {
					// Font weight is trimmed but not checked against any list.
					setFontWeight(value.trim());				
					if (loggingEnabled && !getFontWeight().equals(TalteLorClientSettings.valueOf("DEV_FONT_WEIGHT").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_FONT_WEIGHT").ini_name() + "=" + getFontWeight());
				}
				catch (Exception ee) {}
			}
			else {
				setFontWeight(TalteLorClientSettings.valueOf("DEV_FONT_WEIGHT").default_value());
			}
			
			// font size
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_FONT_SIZE").ini_name());					
			if (value != null) {
				try {
					// Any integer is kept as the font size. Only a parse failure falls back to the
					// default.
					setFontSize(Integer.parseInt(value));				
					if (loggingEnabled && getFontSize() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FONT_SIZE").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_FONT_SIZE").ini_name() + "=" + getFontSize());
				}
				catch (Exception ee) {
					setFontSize(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FONT_SIZE").default_value()));
				}
			}
			else {
				setFontSize(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FONT_SIZE").default_value()));
			}
						
			// session 1 number of rows
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION1").ini_name());					
			if (value != null) {
				try {
					// setFixedRowsSession1 replaces values outside 8 to 28 with the default, so a
					// file value of 40 is stored as the default. The echo prints only when the
					// stored value differs from the default, so that replacement is not logged.
					setFixedRowsSession1(Integer.parseInt(value));				
					if (loggingEnabled && getFixedRowsSession1() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION1").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION1").ini_name() + "=" + getFixedRowsSession1());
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
			if (value != null) {
				try {
					// Columns follow the same pattern, using the 10 to 132 range of
					// setFixedColsSession1.
					setFixedColsSession1(Integer.parseInt(value));				
					if (loggingEnabled && getFixedColsSession1() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_COLS_SESSION1").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_FIXED_COLS_SESSION1").ini_name() + "=" + getFixedColsSession1());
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
			if (value != null) {
				try {
					// The echo uses getFixedRowsSession2, which returns session 1's rows while
					// session 2 holds its default. In that case the line is printed under the
					// session 2 key whenever session 1's rows differ from the session 2 default.
					setFixedRowsSession2(Integer.parseInt(value));				
					if (loggingEnabled && getFixedRowsSession2() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION2").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION2").ini_name() + "=" + getFixedRowsSession2());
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
					if (loggingEnabled && getFixedColsSession2() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIXED_COLS_SESSION2").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_FIXED_COLS_SESSION2").ini_name() + "=" + getFixedColsSession2());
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
			if (value != null) {
				try {
					// The trap key can be any integer, since no setter check applies.
					setClientTrapKey(Integer.parseInt(value));				
					if (loggingEnabled && getClientTrapKey() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIENT_TRAP_KEY").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_CLIENT_TRAP_KEY").ini_name() + "=" + getClientTrapKey());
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
			if (value != null) {
				try {
					// The three sticky modes are stored as whatever integer the file holds.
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
					setCtrlStickyMode(Integer.parseInt(value));				
					if (loggingEnabled && getCtrlStickyMode() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CTRL_STICKY_MODE").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_CTRL_STICKY_MODE").ini_name() + "=" + getCtrlStickyMode());
				}
				catch (Exception ee) {
					setCtrlStickyMode(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CTRL_STICKY_MODE").default_value()));
				}
			}
			else {
				setCtrlStickyMode(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CTRL_STICKY_MODE").default_value()));
			}
			
			// shift sticky mode
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SHIFT_STICKY_MODE").ini_name());					
			if (value != null) {
				try {
					setShiftStickyMode(Integer.parseInt(value));				
					if (loggingEnabled && getShiftStickyMode() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SHIFT_STICKY_MODE").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SHIFT_STICKY_MODE").ini_name() + "=" + getShiftStickyMode());
				}
				catch (Exception ee) {
					setShiftStickyMode(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SHIFT_STICKY_MODE").default_value()));
				}
			}
			else {
				setShiftStickyMode(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SHIFT_STICKY_MODE").default_value()));
			}
			
			// session switch key
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SESSION_KEY").ini_name());					
			// The session switch key is stored exactly as read, including any surrounding spaces.
			// It is compared against TalteLor.defaultSessionKey for echoing.
			if (value != null) {
				try {
					setSessionKey(value);				
					if (loggingEnabled && !getSessionKey().equals(TalteLor.defaultSessionKey))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SESSION_KEY").ini_name() + "=" + getSessionKey());
				}
				catch (Exception ee) {}
			}
			else {
				setSessionKey(TalteLor.defaultSessionKey);
			}

			// session indicator
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SESSION_INDICATOR").ini_name());					
			if (value != null) {
				try {
					// Session indicator accepts any integer.
					setSessionIndicator(Integer.parseInt(value));				
					if (loggingEnabled && getSessionIndicator() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SESSION_INDICATOR").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SESSION_INDICATOR").ini_name() + "=" + getSessionIndicator());
				}
				catch (Exception ee) {
					setSessionIndicator(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SESSION_INDICATOR").default_value()));
				}
			}
			else {
				setSessionIndicator(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SESSION_INDICATOR").default_value()));
			}			
									
			// tx limit
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_TX_LIMIT").ini_name());					
			if (value != null) {
				try {
					// setTxLimit keeps 1 to 64, so a file value of 0 is stored as the default.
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
			// This runs whether or not the key was present, so the logger's size limit is set on
			// every pass that gets this far.
			FileLogger.getInstance().setMaxSizeKb(getMaxLogSize());
			
			// connect timeout
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_CONNECT_TIMEOUT").ini_name());					
			if (value != null) {
				try {
					// setConnectTimeout turns timeouts outside 0 to 60 into the default.
					setConnectTimeout(Integer.parseInt(value));				
					if (loggingEnabled && getConnectTimeout() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CONNECT_TIMEOUT").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_CONNECT_TIMEOUT").ini_name() + "=" + getConnectTimeout());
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
			if (value != null) {
				try {
					// Session timeout shares the 0 to 60 range.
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
			if (value != null) {
				try {
					// Up to 1000 sync timeouts are accepted.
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
					// Sync timeout accepts 0 to 10.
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
			// Query status returns to the earlier order: the default first, then the file value if
			// it parses, with an empty catch.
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
					setConnectExitKey(value);
					if (loggingEnabled && !getConnectExitKey().equals(TalteLor.defaultConnectExitKey))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_CONNECT_EXIT_KEY").ini_name() + "=" + getConnectExitKey());
				}
				catch (Exception ee) {}
			}
			else {
				setConnectExitKey(TalteLor.defaultConnectExitKey);
			}
			
			// minimize client
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_MINIMIZE_CLIENT").ini_name());					
			// The minimize client value is stored untrimmed. It defaults to
			// TalteLor.defaultMinimizeKey when the key is absent.
			if (value != null) {
				try {
					setMinimizeClient(value);
					if (loggingEnabled && !getMinimizeClient().equals(TalteLor.defaultMinimizeKey))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_MINIMIZE_CLIENT").ini_name() + "=" + getMinimizeClient());
				}
				catch (Exception ee) {}
			}
			else {
				setMinimizeClient(TalteLor.defaultMinimizeKey);
			}
		
			// stats timeout
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_STATS_TIMEOUT").ini_name());					
			// From here on, an unparsable numeric value hits an empty catch. The field keeps
			// whatever it held before this call: the constructor default on a first load, or the
			// value from an earlier load.
			if (value != null) {
				try {
					// Stats timeout accepts 60 to 43200. A parsable value outside that range
					// becomes the default.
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
			// Like the log size, the keep-backup flag is pushed to the logger on every pass. Only
			// a value of exactly 1 turns it on.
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
					setEchoKey(value);
					if (loggingEnabled && !getEchoKey().equals(TalteLor.defaultEchoKey))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_ECHO_KEY").ini_name() + "=" + getEchoKey());
				}
				catch (Exception ee) {}
			}
			else {
				setEchoKey(TalteLor.defaultEchoKey);
			}
			
			// stats key
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_STATS_KEY").ini_name());					
			// The stats key is stored untrimmed, with TalteLor.defaultStatsKey used when the key
			// is absent.
			if (value != null) {
				try {
					setStatsKey(value);
					if (loggingEnabled && !getStatsKey().equals(TalteLor.defaultStatsKey))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_STATS_KEY").ini_name() + "=" + getStatsKey());
				}
				catch (Exception ee) {}
			}
			else {
				setStatsKey(TalteLor.defaultStatsKey);
			}
			
			// cursor type
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_CURSOR_TYPE").ini_name());					
			if (value != null) {
				try {
					// Cursor type accepts any integer.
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
			if (value != null) {
				try {
					setColorSupport(Integer.parseInt(value));
					// The echo goes through getColorSupport, which reports 1 in demo mode. In that
					// mode the logged value is 1 regardless of the file, and it prints only if 1
					// differs from the default.
					if (loggingEnabled && getColorSupport() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_COLOR_SUPPORT").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_COLOR_SUPPORT").ini_name() + "=" + getColorSupport());
				}
				catch (Exception ee) {}
			}
			else {
				setColorSupport(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_COLOR_SUPPORT").default_value()));
			}
			
			// background color
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_BACK_COLOR").ini_name());					
			if (value != null) {
				try {
					// The color is passed untrimmed and is matched case-sensitively, so
					// setBackColor replaces "BLUE " or "blue" with the default.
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
			if (value != null) {
				try {
					// Text color uses the same eight names and the same case-sensitive check.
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
			if (value != null) {
				try {
					// Blink method keeps 0 or 1. Blink rate below accepts 100 to 5000.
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
			if (value != null) {
				try {
					// Throttle accepts 0 to 1000.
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
			// The default and echo comparison use TalteLor.defaultExtFunctionKeys, not a
			// TalteLorClientSettings value.
			if (value != null) {
				try {
					setExtFuncKeys(Integer.parseInt(value));
					if (loggingEnabled && getExtFuncKeys() != TalteLor.defaultExtFunctionKeys)
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_EXT_FUNC_KEYS").ini_name() + "=" + getExtFuncKeys());
				}
				catch (Exception ee) {}
			}
			else {
				setExtFuncKeys(TalteLor.defaultExtFunctionKeys);
			}
			
			// scan aimer timeout
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SCAN_AIMER_TIMEOUT").ini_name());					
			if (value != null) {
				try {
					// Aimer timeout accepts 0 to 5000.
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
			if (value != null) {
				try {
					// Scanner-as-wedge, scanner block and scanner enabled accept any integer.
					// Scanner type below is limited to 0 to 4.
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
					// Barcode ID keeps only 0 or 1.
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
			// The string settings that have no try block are not parsed. An exception from one of
			// them would still reach the outer catch, skip every later key and make the method
			// return false.
			if (value != null) {
				// The delimiter is stored untrimmed, and setWedgeDelimiter requires exactly one
				// character, so a value of ", " becomes the default.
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
			if (value != null) {
				// The UID override is stored as read, with no check.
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
					// Use-original-IP keeps only 0 or 1. getDisplayName reads it to choose between
					// a session's name and its value.
					setUseOrigIp(Integer.parseInt(value));
					if (loggingEnabled && getUseOrigIp() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_USE_ORIG_IP").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_USE_ORIG_IP").ini_name() + "=" + getUseOrigIp());
				}
				catch (Exception ee) {}
			}
			else {
				setUseOrigIp(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_USE_ORIG_IP").default_value()));
			}
			
			// program to execute
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_EXECUTE_PROGRAM").ini_name());					
			if (value != null) {
				// The program is stored untrimmed here, and saveConfiguration writes it trimmed.
				setExecuteProgram(value);
				if (loggingEnabled && !getExecuteProgram().equals(TalteLorClientSettings.valueOf("DEV_EXECUTE_PROGRAM").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_EXECUTE_PROGRAM").ini_name() + "=" + getExecuteProgram());
			}
			else {
				setExecuteProgram(TalteLorClientSettings.valueOf("DEV_EXECUTE_PROGRAM").default_value());
			}
			
			// shortcut keys
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SHORTCUT_KEYS").ini_name());					
			// Shortcut keys uses the DEV_SHORTCUT_KEYS default when absent.
			if (value != null) {
				try {
					setShortcutKeys(Integer.parseInt(value));
					if (loggingEnabled && getShortcutKeys() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SHORTCUT_KEYS").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SHORTCUT_KEYS").ini_name() + "=" + getShortcutKeys());
				}
				catch (Exception ee) {}
			}
			else {
				setShortcutKeys(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SHORTCUT_KEYS").default_value()));
			}
			
			// session switch font
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SESSION_SWITCH_FONT").ini_name());					
			// The session switch font defaults to TalteLor.defaultSwitchFontKey when the key
			// is absent.
			if (value != null) {
				setSessionSwitchFont(value);
				if (loggingEnabled && !getSessionSwitchFont().equals(TalteLor.defaultSwitchFontKey))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SESSION_SWITCH_FONT").ini_name() + "=" + getSessionSwitchFont());
			}
			else {
				setSessionSwitchFont(TalteLor.defaultSwitchFontKey);
			}
			
			// fast session restart
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_FAST_SESSION_RESTART").ini_name());					
			if (value != null) {
				try {
					// Fast session restart keeps 0 or 1.
					setFastSessionRestart(Integer.parseInt(value));
					if (loggingEnabled && getFastSessionRestart() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FAST_SESSION_RESTART").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_FAST_SESSION_RESTART").ini_name() + "=" + getFastSessionRestart());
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
					// Use-screen-dialog keeps 0 or 1.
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
				// LAN adapter is stored as read.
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
				setInterceptDelimiter(value);
				if (loggingEnabled && !getInterceptDelimiter().equals(TalteLor.commandPrefix))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_INTERCEPT_DELIMITER").ini_name() + "=" + getInterceptDelimiter());
			}
			else {
				setInterceptDelimiter(TalteLor.commandPrefix);
			}		
			
			// screen min height
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SCREEN_MIN_HEIGHT").ini_name());					
			if (value != null) {
				try {
					// Minimum height must be 0 or 384 to 768, and minimum width below must be 0 or
					// 512 to 1024.
					setScreenMinHeight(Integer.parseInt(value));
					if (loggingEnabled && getScreenMinHeight() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_MIN_HEIGHT").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SCREEN_MIN_HEIGHT").ini_name() + "=" + getScreenMinHeight());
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
					// Orientation accepts 0 to 5. The echo goes through getScreenOrientation,
					// which maps the value in demo modes 1 to 3.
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
			if (value != null) {
				try {
					// setMaxConnections keeps 0, or 2 up to MAX_CONNECTIONS. The echo uses
					// getMaxConnections, which reports 0 in demo mode.
					setMaxConnections(Integer.parseInt(value));
					if (loggingEnabled && getMaxConnections() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_MAX_CONNECTIONS").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_MAX_CONNECTIONS").ini_name() + "=" + getMaxConnections());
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
					// Clipboard accepts 0 to 3.
					setClipboard(Integer.parseInt(value));
					if (loggingEnabled && getClipboard() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIPBOARD").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_CLIPBOARD").ini_name() + "=" + getClipboard());
				}
				catch (Exception ee) {}
			}
			else {
				setClipboard(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CLIPBOARD").default_value()));
			}		
			
			// sla dm keepalive
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SLA_DM_KEEPALIVE").ini_name());					
			if (value != null) {
				try {
					// Keep-alive accepts 0 to 64800.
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
			if (value != null) {
				try {
					// setServerIndex stores any integer, and a non-numeric value keeps the earlier
					// index.
					setServerIndex(Integer.parseInt(value));
					if (loggingEnabled && getServerIndex() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SERVER_INDEX").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SERVER_INDEX").ini_name() + "=" + getServerIndex());
				}
				catch (Exception ee) {}
			}
			else {
				setServerIndex(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SERVER_INDEX").default_value()));
			}					
			
			// voice enabled
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_VOICE_ENABLED").ini_name());					
			if (value != null) {
				try {
					// Voice enabled accepts 0 to 3 and also 10. The echo uses getVoiceEnabled,
					// which reports 0 in demo mode.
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
					// Find-screen delay accepts 0 to 3000.
					setVoiceFindScreenDelay(Integer.parseInt(value));
					if (loggingEnabled && getVoiceFindScreenDelay() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_VOICE_FINDSCREEN_DELAY").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_VOICE_FINDSCREEN_DELAY").ini_name() + "=" + getVoiceFindScreenDelay());
				}
				catch (Exception ee) {}
			}
			else {
				setVoiceFindScreenDelay(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_VOICE_FINDSCREEN_DELAY").default_value()));
			}
									
			// ext keys mapping
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_EXT_KEYS_MAPPING").ini_name());					
			if (value != null) {
				try {
					// Any integer is kept. In demo mode the echo shows 1, taken from
					// getExtKeysMapping.
					setExtKeysMapping(Integer.parseInt(value));
					if (loggingEnabled && getExtKeysMapping() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_EXT_KEYS_MAPPING").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_EXT_KEYS_MAPPING").ini_name() + "=" + getExtKeysMapping());
				}
				catch (Exception ee) {}
			}
			else {
				setExtKeysMapping(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_EXT_KEYS_MAPPING").default_value()));
			}
			
			// preferred host entry
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_PREFERRED_HOST_ENTRY").ini_name());					
			if (value != null) {
				// The preferred host entry is stored as read.
				setPreferredHostEntry(value);
				if (loggingEnabled && !getPreferredHostEntry().equals(TalteLorClientSettings.valueOf("DEV_PREFERRED_HOST_ENTRY").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_PREFERRED_HOST_ENTRY").ini_name() + "=" + getPreferredHostEntry());
			}
			else {
				setPreferredHostEntry(TalteLorClientSettings.valueOf("DEV_PREFERRED_HOST_ENTRY").default_value());
			}					
			
			// printer rf ip address
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_PRN_RF_IP").ini_name());					
			if (value != null) {
				// The printer IP and MAC are stored as read. processScannedSettings resets the IP
				// to its default in the file whenever it receives a MAC.
				setPrinterRfIp(value);
				if (loggingEnabled && !getPrinterRfIp().equals(TalteLorClientSettings.valueOf("DEV_PRN_RF_IP").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_PRN_RF_IP").ini_name() + "=" + getPrinterRfIp());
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
			if (value != null) {
				try {
					// Printer port accepts 0 or 1024 to 65535.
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
					// ARP port follows the same rule: 0 or 1024 to 65535.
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
					// The Bluetooth scanner setting accepts any integer.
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
			if (value != null) {
				setBtScannerMac(value);
				// The echo compares the trimmed, upper-cased form from getBtScannerMac with the
				// default.
				if (loggingEnabled && !getBtScannerMac().equals(TalteLorClientSettings.valueOf("DEV_BT_SCANNER_MAC").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_BT_SCANNER_MAC").ini_name() + "=" + getBtScannerMac());
			}
			else {
				setBtScannerMac(TalteLorClientSettings.valueOf("DEV_BT_SCANNER_MAC").default_value());
			}			
			
			// vangard grammar xml location
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_VANGARD_GRAMMAR_XML").ini_name());					
			if (value != null) {			
				// The grammar location is stored as read.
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
			// starts at that same default.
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
				// The SIP toggle key is stored as read and compared with its
				// TalteLorClientSettings default.
				setSipToggleKey(value);
				if (loggingEnabled && !getSipToggleKey().equals(TalteLorClientSettings.valueOf("DEV_SIP_TOGGLE_KEY").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SIP_TOGGLE_KEY").ini_name() + "=" + getSipToggleKey());
			}
			else {
				setSipToggleKey(TalteLorClientSettings.valueOf("DEV_SIP_TOGGLE_KEY").default_value());
			}								
			
			// gui: telnet mode
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_GUI_TELNET_MODE").ini_name());					
			if (value != null) {
				try {
					// Telnet mode and SSL validation accept 0 or 1, and cache days accept 0 to
					// 365.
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
					if (loggingEnabled && getGuiSslValidation() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_GUI_SSL_VALIDATION").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_GUI_SSL_VALIDATION").ini_name() + "=" + getGuiSslValidation());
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
					// Fit mode accepts 0 to 6. In demo mode the echo shows 2, taken from
					// getSessionFitsDisplay.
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
					// Zoom and pan accepts 0 to 3, and demo mode echoes 0.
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
			// The numpad keyboard style defaults to TalteLor.defaultNumpadStyle when the key is absent,
			// and is echoed only when it differs from that.
			if (value != null) {
				try {
					// setKeyboardStyleNumpad turns any code outside 1 to 6, 99 and -1 into 5, not
					// into TalteLor.defaultNumpadStyle.
					setKeyboardStyleNumpad(Integer.parseInt(value));
					if (loggingEnabled && getKeyboardStyleNumpad() != TalteLor.defaultNumpadStyle)
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_NUMPAD").ini_name() + "=" + getKeyboardStyleNumpad());
				}
				catch (Exception ee) {}
			}
			else {
				setKeyboardStyleNumpad(TalteLor.defaultNumpadStyle);
			}			
			
			// keyboard style: qwerty
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_QWERTY").ini_name());					
			// The qwerty keyboard style defaults to TalteLor.defaultQwertyStyle when the key is
			// absent, and is echoed only when it differs from that.
			if (value != null) {
				try {
					// setKeyboardStyleQwerty turns any code outside 0 to 7, 99 and -1 into 0.
					setKeyboardStyleQwerty(Integer.parseInt(value));
					if (loggingEnabled && getKeyboardStyleQwerty() != TalteLor.defaultQwertyStyle)
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_QWERTY").ini_name() + "=" + getKeyboardStyleQwerty());
				}
				catch (Exception ee) {}
			}
			else {
				setKeyboardStyleQwerty(TalteLor.defaultQwertyStyle);
			}					
			
			// screen buffer update
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SCREEN_BUFFER_UPDATE").ini_name());					
			if (value != null) {
				try {
					// Screen buffer update keeps 0 or 1.
					setScreenBufferUpdate(Integer.parseInt(value));
					if (loggingEnabled && getScreenBufferUpdate() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_BUFFER_UPDATE").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SCREEN_BUFFER_UPDATE").ini_name() + "=" + getScreenBufferUpdate());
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
					// Smart menu mode accepts 0 to 3, minimum items accepts 1 to 100, and screen
					// delay accepts 0 to 3000.
					setSmartMenuMode(Integer.parseInt(value));
					if (loggingEnabled && getSmartMenuMode() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTMENU_MODE").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SMARTMENU_MODE").ini_name() + "=" + getSmartMenuMode());
				}
				catch (Exception ee) {}
			}
			else {
				setSmartMenuMode(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTMENU_MODE").default_value()));
			}			
						
			// smartmenu min items
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SMARTMENU_MIN_ITEMS").ini_name());					
			if (value != null) {
				try {
					setSmartMenuMinItems(Integer.parseInt(value));
					if (loggingEnabled && getSmartMenuMinItems() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTMENU_MIN_ITEMS").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SMARTMENU_MIN_ITEMS").ini_name() + "=" + getSmartMenuMinItems());
				}
				catch (Exception ee) {}
			}
			else {
				setSmartMenuMinItems(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTMENU_MIN_ITEMS").default_value()));
			}			
			
			// smartmenu screen delay
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SMARTMENU_SCREEN_DELAY").ini_name());					
			if (value != null) {
				try {
					setSmartMenuScreenDelay(Integer.parseInt(value));
					if (loggingEnabled && getSmartMenuScreenDelay() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTMENU_SCREEN_DELAY").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SMARTMENU_SCREEN_DELAY").ini_name() + "=" + getSmartMenuScreenDelay());
				}
				catch (Exception ee) {}
			}
			else {
				setSmartMenuScreenDelay(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTMENU_SCREEN_DELAY").default_value()));
			}
			
			// smartmenu title style
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SMARTMENU_TITLE_STYLE").ini_name());					
			if (value != null) {
				// The title style is stored as read.
				setSmartMenuTitleStyle(value);
				if (loggingEnabled && !getSmartMenuTitleStyle().equals(TalteLorClientSettings.valueOf("DEV_SMARTMENU_TITLE_STYLE").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SMARTMENU_TITLE_STYLE").ini_name() + "=" + getSmartMenuTitleStyle());
			}
			else {
				setSmartMenuTitleStyle(TalteLorClientSettings.valueOf("DEV_SMARTMENU_TITLE_STYLE").default_value());
			}
			
			// random weight zero price
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_RANDOM_WEIGHT_ZERO_PRICE").ini_name());					
			if (value != null) {
				try {
					// Random weight zero price keeps 0 or 1.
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
					// SIP control keeps 0 or 1.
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
					// Numsym accepts 0, 1, 2, 99 or -1; ctrl and function keys accept 0, 1, 99 or
					// -1. Unknown codes become 0 in each case, and these three styles join qwerty
					// and numpad in getKeyboardStyle.
					setKeyboardStyleNumSym(Integer.parseInt(value));
					if (loggingEnabled && getKeyboardStyleNumSym() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_NUMSYM").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_NUMSYM").ini_name() + "=" + getKeyboardStyleNumSym());
				}
				catch (Exception ee) {}
			}
			else {
				setKeyboardStyleNumSym(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_NUMSYM").default_value()));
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
					setKeyboardStyleFKeys(Integer.parseInt(value));
					if (loggingEnabled && getKeyboardStyleFKeys() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_FKEYS").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_FKEYS").ini_name() + "=" + getKeyboardStyleFKeys());
				}
				catch (Exception ee) {}
			}
			else {
				setKeyboardStyleFKeys(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_FKEYS").default_value()));
			}			
			
			// button background color
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_BUTTON_BACKGROUND_COLOR").ini_name());					
			if (value != null) {
				// setButtonBackgroundColor trims and upper-cases before it checks for six hex
				// digits, so "ff8800" is stored as "FF8800". The echo compares that normalized
				// form with the default.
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
			if (value != null) {
				// The demo server is stored as read. getDisplayName returns it in demo mode.
				setDemoServer(value);
				if (loggingEnabled && !getDemoServer().equals(TalteLorClientSettings.valueOf("DEV_DEMO_SERVER").default_value()))
					FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_DEMO_SERVER").ini_name() + "=" + getDemoServer());
			}
			else {
				setDemoServer(TalteLorClientSettings.valueOf("DEV_DEMO_SERVER").default_value());
			}
			
			// button border width
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_BUTTON_BORDER_WIDTH").ini_name());					
			if (value != null) {
				try {
					// Border width accepts 1 to 4.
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
					// The menu bar flag keeps 0 or 1.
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
					// Cache policy accepts 0 to 2, and demo mode echoes 1.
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
					// setIqAgentBind turns anything other than 0 or 1 into 0, not into the
					// setting's default.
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
					// Always-in-range keeps 0 or 1.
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
					// RSSI level accepts 0 to 100.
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
					// setKeyboardTransparency keeps 40 to 100 and uses 100 for anything else, so a
					// file value of 20 is stored as 100.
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
					// Pressed transparency accepts 0 to 100 and otherwise falls back to its
					// default.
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
					// Pan cursor and haptic feedback keep 0 or 1.
					setKeyboardPanCursor(Integer.parseInt(value));
					if (loggingEnabled && getKeyboardPanCursor() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_KEYBOARD_PAN_CURSOR").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_KEYBOARD_PAN_CURSOR").ini_name() + "=" + getKeyboardPanCursor());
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
				// setIqAgentAddress replaces an empty address with the default.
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
					// For the HTTPS flag, anything other than 0 or 1 becomes 0.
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
					// Agent port accepts 1 to 65535.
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
					// The menu button keeps 0 or 1. In demo mode the echo shows 1, taken from
					// getSmartTileMenuButton.
					setSmartTileMenuButton(Integer.parseInt(value));
					if (loggingEnabled && getSmartTileMenuButton() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTTILE_MENU_BUTTON").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SMARTTILE_MENU_BUTTON").ini_name() + "=" + getSmartTileMenuButton());
				}
				catch (Exception ee) {}
			}
			else {
				setSmartTileMenuButton(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTTILE_MENU_BUTTON").default_value()));
			}
			
			// smarttile startup session id
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_SMARTTILE_STARTUP_ID").ini_name());					
			if (value != null) {
				try {
					// The startup ID is stored as read. In demo mode the echo compares the empty
					// string from getSmartTileStartupId with the default.
					setSmartTileStartupId(value);
					if (loggingEnabled && !getSmartTileStartupId().equals(TalteLorClientSettings.valueOf("DEV_SMARTTILE_STARTUP_ID").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_SMARTTILE_STARTUP_ID").ini_name() + "=" + getSmartTileStartupId());
				}
				catch (Exception ee) {}
			}
			else {
				setSmartTileStartupId(TalteLorClientSettings.valueOf("DEV_SMARTTILE_STARTUP_ID").default_value());
			}
			
			// canvas color
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_CANVAS_COLOR").ini_name());					
			if (value != null) {
				try {
					// setCanvasColor applies the six hex digit check used for the button colors.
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
					// First-time messages keep 0 or 1.
					setFirstTimeMessages(Integer.parseInt(value));
					if (loggingEnabled && getFirstTimeMessages() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_FIRST_TIME_MESSAGES").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_FIRST_TIME_MESSAGES").ini_name() + "=" + getFirstTimeMessages());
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
					// Experimental emulation accepts any integer.
					setExpEmu(Integer.parseInt(value));
					if (loggingEnabled && getExpEmu() != Integer.parseInt(TalteLorClientSettings.valueOf("DEV_EXP_EMU").default_value()))
						FileLogger.getInstance().writeLine("[i] " + TalteLorClientSettings.valueOf("DEV_EXP_EMU").ini_name() + "=" + getExpEmu());
				}
				catch (Exception ee) {}
			}
			else {
				setExpEmu(Integer.parseInt(TalteLorClientSettings.valueOf("DEV_EXP_EMU").default_value()));
			}
			
			// button style
			value = iniFile.getValue("defaults", TalteLorClientSettings.valueOf("DEV_BUTTON_STYLE").ini_name());					
			if (value != null) {
				try {
					// Button style keeps 0 or 1.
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
			// Resize caption returns to the default-first order used at the top of the method.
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
			// If value is null, trim throws a NullPointerException. The catch then leaves the
			// previous timestamp in place instead of resetting it to defaultConfigUpdated.
			try {
				setConfigUpdated(value.trim());
			}
			catch (Exception ee) {}
				
			value = iniFile.getValue("defaults", "auto_connect");					
			try {
				// Integer.parseInt(null) throws NumberFormatException, so an absent or non-numeric
				// auto_connect keeps the earlier value. The same holds for the two keys below.
				setAutoConnect(Integer.parseInt(value));
			}
			catch (Exception ee) {}
			
			value = iniFile.getValue("defaults", "enable_loadtest");					
			try {
				setEnableLoadtest(Integer.parseInt(value));
			}
			catch (Exception ee) {}			
			
			value = iniFile.getValue("defaults", "voice_language_android");					
			try {
				setVoiceLanguageAndroid(Integer.parseInt(value));
			}
			catch (Exception ee) {}	
			
			// Logging is switched on or off from isLoggingEnabled, which re-reads disable logging
			// from the file; the loggingEnabled parameter plays no part. A silent load with false
			// still turns logging on when the file allows it.
			FileLogger.getInstance().setEnabled(isLoggingEnabled());
						
			// This is reached only when no exception escaped the per-key handling, so true means
			// every key was visited.
			result = true;
		}
		catch (Exception e) {
			// When an exception escapes, the fields set so far keep their new values and the later
			// fields stay unchanged. iniFile holds the new object if its creation at the start
			// succeeded.
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorConfigurationINI.loadConfiguration(): " + e);
		}
		
		return result;
	}

    /**
     * Copies staylink.ini over staylink.bak byte for byte, replacing any existing backup. It runs
     * when the constructor restores the file or finds no backup, and after each saveConfiguration.
     */
    private void makeBackup() {
        try {
            File ini = new File(FileLogger.getInstance().getLogDirectory() + configFileName);
            File bak = new File(FileLogger.getInstance().getLogDirectory() + backupFileName);

            // Nothing is copied when the INI file is missing, is not a regular file or cannot be
            // read. In that case an old backup is left as it is.
            if (ini.exists() && ini.isFile() && ini.canRead()) {
                FileLogger.getInstance().logIfEnabled("[i] makeBackup() is backing up 'staylink.ini'.");
                InputStream in = new FileInputStream(ini);
                // Opening the output stream empties any existing backup, so the copy starts from
                // zero bytes.
                OutputStream out = new FileOutputStream(bak);
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of file, which ends the loop. Each pass writes only the
                // len bytes actually read, so a final partial buffer of 300 bytes writes 300
                // bytes, not 1024.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        } catch (Exception e) {
            // Failures are logged and not rethrown, so saveConfiguration and the constructor carry
            // on without a backup.
            FileLogger.getInstance().writeLine("[e] Exception in TalteLorConfigurationINI.makeBackup(): " + e);
        }
    }

    /**
     * Parses a wrapped list of items separated by '~'. Each item is a 'C' plus a setting name, or
     * a 'D' plus a numeric ID, followed by '=' and a value. Non-default values are written to
     * [defaults] and default ones are removed; the file is saved once at the end if anything
     * changed. The fields are not reloaded, so getters keep their old values until
     * loadConfiguration runs.
     */
    public boolean processScan2Configure(String data) {
        boolean settingsChanged = false;

        try {
            // The first and last characters are dropped without being checked, so
            // "!Cfont_size=12~D42=1!" gives "Cfont_size=12~D42=1". Null data, or data of fewer
            // than three characters, ends in an exception caught below, and the method returns
            // false.
            StringBuffer dataBuffer = new StringBuffer(data.substring(1, data.length() - 1));

            String value;
            String deviceSettingName = "";
            int deviceSettingID = 0;
            int indexPos = 0;
            int endPos;
            int keyPos;
            int valuePos;

            // Because this is a do-while, the first character is examined before any length test.
            do {
                // Only an upper-case 'C' or 'D' at the current position starts an item. Every
                // other character is stepped over one at a time.
                if (dataBuffer.charAt(indexPos) == 'C') { // alphabetical settings.
                    // indexPos moves past the marker here. When no '=' follows, scanning resumes
                    // at the character after the marker.
                    keyPos = ++indexPos;

                    endPos = dataBuffer.indexOf("=", keyPos);
                    if (endPos >= 0) {
                        // Names are trimmed and lower-cased before the lookup, so "Font_Size " and
                        // "font_size" find the same setting.
                        deviceSettingName = dataBuffer.substring(keyPos, endPos).trim().toLowerCase(Locale.US);

                        valuePos = endPos + 1;
                        // The value runs up to the next '~', or to the end when there is none, and
                        // it is not trimmed.
                        endPos = dataBuffer.indexOf("~", valuePos);
                        if (endPos >= 0) {
                            // Keep looking for more ini key/value pairs.
                            value = dataBuffer.substring(valuePos, endPos);
                            indexPos = endPos + 1;
                        } else {
                            // Found the last ini key/value pair.
                            value = dataBuffer.substring(valuePos);
                            indexPos = dataBuffer.length();
                        }
                        // An item with an empty name or value is skipped; indexPos has already
                        // moved past it.
                        if ((deviceSettingName.length() > 0) && (value.length() > 0)) {
                            TalteLorClientSettings cls = TalteLorClientSettings.getSettingByName(deviceSettingName);
                            if (cls != null) {
                                FileLogger.getInstance().logIfEnabled("[i] processScan2Configure() " + cls.ini_name() + " = '" + value + "'");
                                // The comparison uses getSettingDefaultValue, so the TalteLor
                                // constants decide what counts as default for the key settings.
                                if (!value.equals(getSettingDefaultValue(cls))) {
                                    FileLogger.getInstance().logIfEnabled("[i] processScan2Configure() Saving new value for " + cls.ini_name() + " = '" + value + "'");
                                    // The raw value goes into the file untrimmed, unlike
                                    // processScannedSettings, which trims before storing.
                                    iniFile.setValue("defaults", cls.ini_name(), value);
                                    settingsChanged = true;
                                } else {
                                    FileLogger.getInstance().logIfEnabled("[i] processScan2Configure() Removing default value for " + cls.ini_name() + " = '" + value + "'");
                                    // A value equal to the default removes the key. The item still
                                    // counts as a change even if the key was not in the file.
                                    iniFile.removeOption("defaults", cls.ini_name());
                                    settingsChanged = true;
                                }
                            } else {
                                FileLogger.getInstance().logIfEnabled("[i] processScan2Configure() Client Setting " + deviceSettingName + " could not be found.");
                            }
                        }
                    }
                } else if (dataBuffer.charAt(indexPos) == 'D') { // numeric settings.
                    keyPos = ++indexPos;

                    endPos = dataBuffer.indexOf("=", keyPos);
                    if (endPos >= 0) {
                        try {
                            // A non-numeric ID becomes -1, which the check below skips.
                            deviceSettingID = Integer.parseInt(dataBuffer.substring(keyPos, endPos).trim());
                        } catch (Exception e) {
                            deviceSettingID = -1;
                        }

                        valuePos = endPos + 1;
                        endPos = dataBuffer.indexOf("~", valuePos);
                        if (endPos >= 0) {
                            // Keep looking for more ini key/value pairs.
                            value = dataBuffer.substring(valuePos, endPos);
                            indexPos = endPos + 1;
                        } else {
                            // Found the last ini key/value pair.
                            value = dataBuffer.substring(valuePos);
                            indexPos = dataBuffer.length();
                        }
                        // Only positive IDs are looked up, so an ID of 0 is ignored just like a
                        // parse failure.
                        if ((deviceSettingID > 0) && (value.length() > 0)) {
                            TalteLorClientSettings cls = TalteLorClientSettings.getSettingByID(deviceSettingID);
                            if (cls != null) {
                                FileLogger.getInstance().logIfEnabled("[i] processScan2Configure() ID " + deviceSettingID + " is " + cls.ini_name() + " = '" + value + "'");
                                if (!value.equals(getSettingDefaultValue(cls))) {
                                    FileLogger.getInstance().logIfEnabled("[i] processScan2Configure() Saving new value for " + cls.ini_name() + " = '" + value + "'");
                                    iniFile.setValue("defaults", cls.ini_name(), value);
                                    settingsChanged = true;
                                } else {
                                    FileLogger.getInstance().logIfEnabled("[i] processScan2Configure() Removing default value for " + cls.ini_name() + " = '" + value + "'");
                                    iniFile.removeOption("defaults", cls.ini_name());
                                    settingsChanged = true;
                                }
                            } else {
                                FileLogger.getInstance().logIfEnabled("[i] processScan2Configure() Client Setting ID " + deviceSettingID + " could not be found.");
                            }
                        }
                    }
                } else {
                    // Skip characters that do not start a setting.
                    indexPos++;
                }
            } while (indexPos < dataBuffer.length());

            // The save happens once for the whole batch rather than once per item.
            if (settingsChanged) {
                FileLogger.getInstance().logIfEnabled("[i] saveClientSettings() saving Configuration.");
                iniFile.save();
            }

        } catch (Exception e) {
            FileLogger.getInstance().writeLine("[e] Exception in TalteLorConfigurationINI.processScan2Configure(): " + e);
        }
        return settingsChanged;
    }

    /**
     * Accepts only data wrapped in '!' whose second character is D or C. Anything else returns ""
     * without loading or saving. Accepted data returns "[settings_saved]" unless an M item or a
     * printer MAC replaces it, or "" when an item stops the processing before the save.
     */
    public String processScannedSettings(String settingsData) {
        String printerMacAddr = "";
        // postConfigureCommand stays empty unless the wrapper test below passes.
        String postConfigureCommand = "";

        try {
            // The three tests run in order, so a one-character "!" passes the first two and then
            // throws on charAt(1). The catch then returns an empty string.
            if ((settingsData.charAt(0) == '!') && (settingsData.charAt(settingsData.length() - 1) == '!') && ((settingsData.charAt(1) == 'D') || (settingsData.charAt(1) == 'C'))) {
                postConfigureCommand = "[settings_saved]";
                FileLogger.getInstance().writeLine("[i] processScannedSettings() processing started.");
                FileLogger.getInstance().writeLine("[i] processScannedSettings() settingsData = " + settingsData);
                // The wrapper characters are removed and the rest is split on '~'. String.split
                // drops trailing empty items, so "!D12=5~!" yields one item.
                String[] settings = settingsData.substring(1, settingsData.length() - 1).split("~");
                int itemCount = settings.length;
                FileLogger.getInstance().writeLine("[i] processScannedSettings() itemCount = " + itemCount);

                FileLogger.getInstance().writeLine("[i] processScannedSettings() loading Configuration.");
                // The load replaces iniFile with a new IniFile for the same path before any edit.
                // When the load fails, nothing is written, and the "[settings_saved]" marker set
                // above is what the method returns.
                if (loadConfiguration(false)) {
                    String setting;
                    for (int r = 0; r < itemCount; r++) {
                        setting = settings[r];
                        // An empty item, from "~~" in the middle of the data, makes charAt(0)
                        // throw. The catch then returns an empty string and nothing is saved.
                        if ((setting.charAt(0) == 'D') || (setting.charAt(0) == 'C')) {
                            // Splitting on '=' must give exactly two parts. A value containing
                            // '=', or an item like "Cname=" with nothing after the sign, is
                            // reported as malformed and skipped.
                            String[] pair = setting.split("=");
                            if (pair.length == 2) {
                                String settingValue = pair[1];
                                // The name after the marker is used as it is, with no trimming or
                                // lower-casing, unlike in processScan2Configure.
                                String settingName = pair[0].substring(1);
                                TalteLorClientSettings cls = null;
                                if (setting.charAt(0) == 'D') {
                                    // A non-numeric ID throws here. That stops the whole batch
                                    // before the save and returns an empty string.
                                    cls = TalteLorClientSettings.getSettingByID(Integer.parseInt(settingName));
                                } else {
                                    cls = TalteLorClientSettings.getSettingByName(settingName);
                                }

                                if (cls != null) {
                                    FileLogger.getInstance().writeLine("[i] processScannedSettings() Item " + (r + 1) + " is " + cls.ini_name() + " = '" + settingValue + "'");
                                    // The untrimmed value is compared with the default. If the
                                    // default is "5", a scanned " 5" counts as different and is
                                    // saved, trimmed, as "5".
                                    if (!settingValue.equals(getSettingDefaultValue(cls))) {
                                        // only save non-default values to the ini
                                        if ((cls.getSettingId() == TalteLorClientSettings.DEV_DEVICE_NAME.getSettingId()) && (settingValue.toLowerCase(Locale.US).equals("[null]"))) {
                                            settingValue = TalteLor.productCode; // reset the machine name just in case.
                                        }
                                        FileLogger.getInstance().writeLine("[i] processScannedSettings() Saving new value for " + cls.ini_name() + " = '" + settingValue + "'");
                                        iniFile.setValue("defaults", cls.ini_name(), settingValue.trim());
                                    } else {
                                        FileLogger.getInstance().writeLine("[i] processScannedSettings() Removing default value for " + cls.ini_name() + " = '" + settingValue + "'");
                                        iniFile.removeOption("defaults", cls.ini_name());
                                    }
                                    // The MAC is remembered whether it was saved or removed as a
                                    // default.
                                    if (cls.getSettingId() == TalteLorClientSettings.DEV_PRN_RF_MAC.getSettingId()) {
                                        printerMacAddr = settingValue.trim();
                                    }
                                } else {
                                    FileLogger.getInstance().writeLine("[i] processScannedSettings() Client Setting Item " + (r + 1) + " coded as " + settingName + " could not be found.");
                                }
                            } else {
                                FileLogger.getInstance().writeLine("[i] processScannedSettings() Client Setting '" + setting + "' is malformed.");
                            }
                        } else if (setting.charAt(0) == 'M') {
                            // Everything after the 'M' becomes the returned command, and later
                            // items are not processed. The edits already made are still saved
                            // below.
                            postConfigureCommand = setting.substring(1);
                            FileLogger.getInstance().writeLine("[i] processScannedSettings() Post-configuration Command '" + postConfigureCommand + "' is being returned.");
                            break;
                        } else {
                            FileLogger.getInstance().writeLine("[i] processScannedSettings() Client Setting '" + setting + "' is malformed.");
                        }
                    }

                    // A printer MAC item processed before the stop replaces the post-configuration
                    // command with "[prn_rf_mac=...]", even a command taken from an 'M' item.
                    if (printerMacAddr.length() > 0) {
                        FileLogger.getInstance().writeLine("[i] processScannedSettings() Resetting RF Printer IP Address to force discovery.");

                        // The IP setting is fetched through its own ID and its default is written
                        // explicitly. The key therefore stays in the file holding the default
                        // value instead of being removed.
                        TalteLorClientSettings cls = TalteLorClientSettings.getSettingByID(TalteLorClientSettings.DEV_PRN_RF_IP.getSettingId());
                        iniFile.setValue("defaults", cls.ini_name(), cls.default_value());

                        postConfigureCommand = "[prn_rf_mac=" + printerMacAddr + "]";
                    }

                    FileLogger.getInstance().writeLine("[i] processScannedSettings() saving Configuration.");
                    iniFile.save();

                    // The reload copies the saved file back into the fields. Its result is not
                    // checked.
                    loadConfiguration(false);

                    return postConfigureCommand;
                } else {
                    FileLogger.getInstance().writeLine("[i] processScannedSettings() Configuration could not be loaded.");
                }
            }
        } catch (Exception e) {
            FileLogger.getInstance().writeLine("[e] Exception in TalteLorConfigurationINI.processScannedSettings(): " + e);
            // nothing was saved, so no marker is returned
            postConfigureCommand = "";
        }
        return postConfigureCommand;
    }

    /**
     * Applies itemCount settings sent over the protocol, shows progress on the terminal, and
     * writes auto_connect and config_updated into the file; it then saves and reloads. In demo
     * mode nothing happens. Each '~'-separated item is a three-character numeric setting ID
     * followed by its value, so "012abc" means ID 12 with value "abc".
     */
    public void saveClientSettings(TalteLorProtocol protocol, int itemCount, String settingsData, String configName) {
        try {
            if (TalteLor.getClientDemoMode() == 0) {
                protocol.startClientProtocol();
                // Three header lines are scheduled at fixed positions before any item is
                // processed.
                protocol.schedulePrintColoredChars(0, 0, 0, 0, 3, "TalteLor v10.0.0".toCharArray());
                protocol.schedulePrintColoredChars(0, 1, 0, 0, 3, "----------------------".toCharArray());
                protocol.schedulePrintColoredChars(0, 2, 0, 0, 3, "Update Client Settings".toCharArray());

                FileLogger.getInstance().writeLine("[i] saveClientSettings() processing started.");
                FileLogger.getInstance().writeLine("[i] saveClientSettings() itemCount = " + itemCount);
                FileLogger.getInstance().writeLine("[i] saveClientSettings() settingsData = " + settingsData);
                FileLogger.getInstance().writeLine("[i] saveClientSettings() configUpdated = " + configName);

                FileLogger.getInstance().writeLine("[i] saveClientSettings() loading Configuration.");
                if (loadConfiguration(false)) {
                    // itemCount, not the number of split items, bounds the loop. A count larger
                    // than the item count throws ArrayIndexOutOfBoundsException and the batch
                    // stops before saving; a smaller count leaves the extra items unread.
                    String[] settings = settingsData.split("~");
                    for (int r = 0; r < itemCount; r++) {
                        String setting = settings[r];

                        // An item with a non-numeric three-character prefix throws here and ends
                        // the whole batch before the save.
                        int settingId = Integer.parseInt(StringUtil.left(setting, 3));
                        String settingValue = StringUtil.right(setting, setting.length() - 3);

                        TalteLorClientSettings cls = TalteLorClientSettings.getSettingByID(settingId);
                        if (cls != null) {
                            // One "#" mark is scheduled for each recognized item, with the item
                            // index as its first argument.
                            protocol.schedulePrintColoredChars(r, 3, 0, 0, 3, "#".toCharArray());
                            FileLogger.getInstance().writeLine("[i] saveClientSettings() Item " + (r + 1) + " is " + cls.ini_name() + " = '" + settingValue + "'");
                            if (!settingValue.equals(getSettingDefaultValue(cls))) {
                                // only save non-default values to the ini
                                FileLogger.getInstance().writeLine("[i] saveClientSettings() Saving new value for " + cls.ini_name() + " = '" + settingValue + "'");
                                // The value is stored untrimmed, unlike in processScannedSettings,
                                // which trims before storing.
                                iniFile.setValue("defaults", cls.ini_name(), settingValue);
                            } else {
                                FileLogger.getInstance().writeLine("[i] saveClientSettings() Removing default value for " + cls.ini_name() + " = '" + settingValue + "'");
                                iniFile.removeOption("defaults", cls.ini_name());
                            }
                        } else {
                            FileLogger.getInstance().writeLine("[i] saveClientSettings() Client Setting Item " + (r + 1) + " numbered " + settingId + " could not be found.");
                        }
                    }

                    // auto_connect is set to "1" in the file whatever it held before, and the
                    // reload below copies it into the field.
                    iniFile.setValue("defaults", "auto_connect", "1");
                    // A null configName throws here, after the items were applied to the in-memory
                    // IniFile but before the save.
                    iniFile.setValue("defaults", "config_updated", configName.trim());

                    // The field is set directly as well; the reload below reads the same trimmed
                    // text back from config_updated.
                    setConfigUpdated(configName.trim());

                    FileLogger.getInstance().writeLine("[i] saveClientSettings() saving Configuration.");
                    iniFile.save();

                    // Reloads so the in-memory settings match the file just saved, and a later
                    // saveConfiguration keeps them.
                    loadConfiguration(false);

                    // Only the message is shown; nothing in this method restarts the client.
                    protocol.schedulePrintColoredChars(0, 5, 0, 0, 3, "CLIENT RESTARTING...".toCharArray());

                } else {
                    FileLogger.getInstance().writeLine("[i] saveClientSettings() Configuration could not be loaded.");
                }
            }
        } catch (Exception e) {
            FileLogger.getInstance().writeLine("[e] Exception in TalteLorConfigurationINI.saveClientSettings(): " + e);
        }
    }

	// ******************** Saving Functions **********************

	public void saveConfiguration() {
		try {
			// Because the method returns here in demo mode, the demo-aware getters used below
			// return their stored fields whenever a write happens.
			if (TalteLor.getClientDemoMode() != 0) {
				FileLogger.getInstance().writeLine("[i] Skipping TalteLorConfigurationINI.saveConfiguration() while in DEMO_MODE");
				return;
			}

			// Admin mode also skips saving, so in either mode changes made through the setters
			// stay in memory only.
			if (TalteLor.getAdminMode() != 0) {
				FileLogger.getInstance().writeLine(
				"[i] Skipping TalteLorConfigurationINI.saveConfiguration() while in ADMIN_MODE");
				return;
			}

			// IP / Port
			// the host IP is always written, the other values only when not default
			iniFile.setValue("defaults", TalteLorClientSettings.DEV_HOST_IP.ini_name(), getDisplayName(true).trim());
			
			// Each setting below follows one rule: write it when it differs from its default,
			// otherwise remove the key. The file therefore lists only overrides, and a key left
			// out of it picks up whatever default the next load applies.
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
			
			// String settings are compared untrimmed but written trimmed, so a stored " ID7" is
			// written as "ID7".
			if (!getDeviceId().equals(TalteLorClientSettings.DEV_DEVICE_ID.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_DEVICE_ID.ini_name(), getDeviceId().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_DEVICE_ID.ini_name());

			// The device name is compared with the product code, the same value that
			// loadConfiguration and setDeviceName fall back to.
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

			// Full screen uses TalteLor.defaultFullScreenMode as its default, as the load path
			// does.
			if (getFullScreen() != TalteLor.defaultFullScreenMode)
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
			if (getFixedRowsSession1() != Integer.parseInt(TalteLorClientSettings.DEV_FIXED_ROWS_SESSION1.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_FIXED_ROWS_SESSION1.ini_name(), Integer.toString(getFixedRowsSession1()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_FIXED_ROWS_SESSION1.ini_name());

			if (getFixedColsSession1() != Integer.parseInt(TalteLorClientSettings.DEV_FIXED_COLS_SESSION1.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_FIXED_COLS_SESSION1.ini_name(), Integer.toString(getFixedColsSession1()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_FIXED_COLS_SESSION1.ini_name());

			// session 2 values equal to those of session 1 are not written either
			if ((getFixedRowsSession2() != Integer.parseInt(TalteLorClientSettings.DEV_FIXED_ROWS_SESSION2.default_value()))
					&& (getFixedRowsSession2() != getFixedRowsSession1()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_FIXED_ROWS_SESSION2.ini_name(), Integer.toString(getFixedRowsSession2()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_FIXED_ROWS_SESSION2.ini_name());

			// Session 2 is removed both when it is at its default and when it matches session 1.
			// Example: columns of 80 for both sessions remove the session 2 key; the next load
			// gives session 2 its default, and getFixedColsSession2 then reports session 1's 80
			// again.
			if ((getFixedColsSession2() != Integer.parseInt(TalteLorClientSettings.DEV_FIXED_COLS_SESSION2.default_value()))
					&& (getFixedColsSession2() != getFixedColsSession1()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_FIXED_COLS_SESSION2.ini_name(), Integer.toString(getFixedColsSession2()));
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

			// Key settings are compared with the TalteLor constants and written trimmed, so a
			// session key read as " X" is saved as "X".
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

			if (!getConnectExitKey().equals(TalteLor.defaultConnectExitKey))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_CONNECT_EXIT_KEY.ini_name(), getConnectExitKey().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_CONNECT_EXIT_KEY.ini_name());

			if (!getMinimizeClient().equals(TalteLor.defaultMinimizeKey))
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

			// Extended function keys use the TalteLor constant as their default, as they do on
			// load.
			if (getExtFuncKeys() != TalteLor.defaultExtFunctionKeys)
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

			if (!getSessionSwitchFont().equals(TalteLor.defaultSwitchFontKey))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SESSION_SWITCH_FONT.ini_name(), getSessionSwitchFont().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SESSION_SWITCH_FONT.ini_name());

			// Disable logging is written only when it is non-default. isLoggingEnabled reads this
			// key from the file on each load.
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

			if (!getInterceptDelimiter().equals(TalteLor.commandPrefix))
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

			if (getMaxConnections() != Integer.parseInt(TalteLorClientSettings.DEV_MAX_CONNECTIONS.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_MAX_CONNECTIONS.ini_name(), Integer.toString(getMaxConnections()));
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

			// Server index is compared with 0, its starting value in the constructor, rather than
			// with the DEV_SERVER_INDEX default that the load path uses.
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

			if (!getPrinterRfIp().equals(TalteLorClientSettings.DEV_PRN_RF_IP.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_PRN_RF_IP.ini_name(), getPrinterRfIp().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_PRN_RF_IP.ini_name());

			if (!getPrinterRfMac().equals(TalteLorClientSettings.DEV_PRN_RF_MAC.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_PRN_RF_MAC.ini_name(), getPrinterRfMac().trim());
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_PRN_RF_MAC.ini_name());

			if (getPrinterRfPort() != Integer.parseInt(TalteLorClientSettings.DEV_PRN_RF_PORT.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_PRN_RF_PORT.ini_name(), Integer.toString(getPrinterRfPort()));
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

			// getBtScannerMac already trims and upper-cases, so the file receives the normalized
			// MAC.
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

			if (getKeyboardStyleNumpad() != TalteLor.defaultNumpadStyle)
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_KEYBOARD_STYLE_NUMPAD.ini_name(), Integer.toString(getKeyboardStyleNumpad()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_KEYBOARD_STYLE_NUMPAD.ini_name());

			if (getKeyboardStyleQwerty() != TalteLor.defaultQwertyStyle)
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

			if (getKeyboardStyleNumSym() != Integer.parseInt(TalteLorClientSettings.DEV_KEYBOARD_STYLE_NUMSYM.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_KEYBOARD_STYLE_NUMSYM.ini_name(), Integer.toString(getKeyboardStyleNumSym()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_KEYBOARD_STYLE_NUMSYM.ini_name());

			if (getKeyboardStyleCtrl() != Integer.parseInt(TalteLorClientSettings.DEV_KEYBOARD_STYLE_CTRL.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_KEYBOARD_STYLE_CTRL.ini_name(), Integer.toString(getKeyboardStyleCtrl()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_KEYBOARD_STYLE_CTRL.ini_name());

			if (getKeyboardStyleFKeys() != Integer.parseInt(TalteLorClientSettings.DEV_KEYBOARD_STYLE_FKEYS.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_KEYBOARD_STYLE_FKEYS.ini_name(), Integer.toString(getKeyboardStyleFKeys()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_KEYBOARD_STYLE_FKEYS.ini_name());
						
			// The button colors are written without another trim, because their setters and
			// getters have already normalized them.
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
			
			if(getSmartTileMenuButton() != Integer.parseInt(TalteLorClientSettings.DEV_SMARTTILE_MENU_BUTTON.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SMARTTILE_MENU_BUTTON.ini_name(), Integer.toString(getSmartTileMenuButton()));
			else
				iniFile.removeOption("defaults", TalteLorClientSettings.DEV_SMARTTILE_MENU_BUTTON.ini_name());
			
			if(!getSmartTileStartupId().equals(TalteLorClientSettings.DEV_SMARTTILE_STARTUP_ID.default_value()))
				iniFile.setValue("defaults", TalteLorClientSettings.DEV_SMARTTILE_STARTUP_ID.ini_name(), getSmartTileStartupId());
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

			// The three bookkeeping keys are compared with this class's static defaults rather
			// than with TalteLorClientSettings entries.
			if (!getConfigUpdated().equals(defaultConfigUpdated))
				iniFile.setValue("defaults", "config_updated", getConfigUpdated().trim());
			else
				iniFile.removeOption("defaults", "config_updated");
			
			if ((getAutoConnect() != defaultAutoConnect))
				iniFile.setValue("defaults", "auto_connect", Integer.toString(getAutoConnect()));
			else
				iniFile.removeOption("defaults", "auto_connect");
			
			// enable_loadtest has no counterpart here, so whatever the file holds for it is left
			// untouched.
			if(getVoiceLanguageAndroid() != defaultVoiceLanguageAndroid) {
				iniFile.setValue("defaults", "voice_language_android", Integer.toString(getVoiceLanguageAndroid()));
			}
			else {
				iniFile.removeOption("defaults", "voice_language_android");
			}

			// final step - saving the file
			iniFile.save();
			
			// The backup is taken after the save, so staylink.bak matches the file just written.
			// If the save throws, the catch below skips the backup.
			makeBackup();
			
		} catch (Exception e) {
			FileLogger.getInstance().writeLine("[e] Exception in TalteLorConfigurationINI.saveConfiguration(): " + e);
		}

	}

	public void setAltStickyMode(int mode)
	{
		altStickyMode = mode;
	}
	/**
	 * The check compares text, so a null value throws NullPointerException and "01" is replaced by
	 * the default.
	 */
	public void setAlwaysConnect(String value)
	{
		if (!value.equals("0") && !value.equals("1") && !value.equals("2"))
		{
			value = TalteLorClientSettings.valueOf("DEV_ALWAYS_CONNECT").default_value();
		}
		alwaysConnect = value;
	}
	/**
	 * Anything other than 0 or 1 becomes the DEV_ALWAYS_IN_RANGE default.
	 */
	public void setAlwaysInRange(int value)
	{
		if (value != 0 && value != 1)
		{
			value = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_ALWAYS_IN_RANGE").default_value());
		}
		alwaysInRange = value;
	}
	/**
	 * Uses the same "0", "1" or "2" text check as setAlwaysConnect.
	 */
	public void setAppLockdown(String value)
	{
		if (!value.equals("0") && !value.equals("1") && !value.equals("2"))
		{
			value = TalteLorClientSettings.valueOf("DEV_APP_LOCKDOWN").default_value();
		}
		appLockdown = value;
	}
	/**
	 * Example: 80 falls back to the default, while 0, 1024 and 65535 are kept.
	 */
	public void setArpPort(int port)
	{
		// 0 is accepted besides the unprivileged port range
		if (port != 0 && (port < 1024 || port > 65535))
		{
			port = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_ARP_PORT").default_value());
		}
		arpPort = port;
	}
	/**
	 * The check is case-sensitive and does not trim, so only the exact upper-case names pass.
	 */
	public void setBackColor(String color)
	{
		if (!color.equals("BLACK") && !color.equals("BLUE") && !color.equals("CYAN") && !color.equals("GRAY") && !color.equals("GREEN")
				&& !color.equals("RED") && !color.equals("YELLOW") && !color.equals("WHITE"))
		{
			color = TalteLorClientSettings.valueOf("DEV_BACK_COLOR").default_value();
		}
		backColor = color;
	}
	/**
	 * There is no check, so any integer is stored. Only 1 enables the logger's backup after a
	 * load.
	 */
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
	/**
	 * Example: 50 or 6000 becomes the default, while 100 and 5000 are kept.
	 */
	public void setBlinkRate(int rate)
	{
		if (rate < 100 || rate > 5000)
		{
			rate = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BLINK_RATE").default_value());
		}
		blinkRate = rate;
	}

	// Colors are six hex digits; anything else falls back to the default
	public void setButtonBackgroundColor(String value)
	{
		// Normalizing first lets "  ff8800 " pass as "FF8800". "FF88" fails the length test and
		// "GG0000" fails the hex pattern, so both fall back to the default.
		String color = value.trim().toUpperCase(Locale.US);
		if(color.length() != 6 || !color.matches("[0-9A-F]+"))
			color = TalteLorClientSettings.valueOf("DEV_BUTTON_BACKGROUND_COLOR").default_value();
		buttonBackgroundColor = color;
	}
	public void setButtonCaptionColor(String value)
	{
		String color = value.trim().toUpperCase(Locale.US);
		if(color.length() != 6 || !color.matches("[0-9A-F]+"))
			color = TalteLorClientSettings.valueOf("DEV_BUTTON_CAPTION_COLOR").default_value();
		buttonCaptionColor = color;
	}
	public void setButtonBorderColor(String value)
	{
		String color = value.trim().toUpperCase(Locale.US);
		if(color.length() != 6 || !color.matches("[0-9A-F]+"))
			color = TalteLorClientSettings.valueOf("DEV_BUTTON_BORDER_COLOR").default_value();
		buttonBorderColor = color;
	}
	/**
	 * Widths from 1 through 4 are kept.
	 */
	public void setButtonBorderWidth(int width)
	{
		if(width < 1 || width > 4)
			width = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BUTTON_BORDER_WIDTH").default_value());
		buttonBorderWidth = width;
	}
	public void setCanvasColor(String value)
	{
		String color = value.trim().toUpperCase(Locale.US);
		if(color.length() != 6 || !color.matches("[0-9A-F]+"))
			color = TalteLorClientSettings.valueOf("DEV_CANVAS_COLOR").default_value();
		canvasColor = color;
	}
	/**
	 * Only 0 and 1 pass.
	 */
	public void setButtonStyle(int style)
	{
		if(style < 0 || style > 1)
			style = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BUTTON_STYLE").default_value());
		buttonStyle = style;
	}
	public void setButtonResizeCaption(int value)
	{
		if(value < 0 || value > 1)
			value = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_BUTTON_RESIZE_CAPTION").default_value());
		buttonResizeCaption = value;
	}

	/**
	 * There is no range check on any of the three client ports.
	 */
	public void setClientAlternatePort(int value)
	{
		alternatePort = value;
	}
	public void setClientQueryPort(int value)
	{
		queryPort = value;
	}
	public void setClientSessionPort(int value)
	{
		sessionPort = value;
	}
	public void setClientTrapKey(int key)
	{
		clientTrapKey = key;
	}
	/**
	 * Modes 0 through 3 pass; anything else becomes the default.
	 */
	public void setClipboard(int mode)
	{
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
	public void setConnectExitKey(String key)
	{
		connectExitKey = key;
	}
	/**
	 * Example: 61 becomes the default, while 60 is kept.
	 */
	public void setConnectTimeout(int timeout)
	{
		if (timeout < 0 || timeout > 60)
		{
			timeout = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_CONNECT_TIMEOUT").default_value());
		}
		connectTimeout = timeout;
	}
	public void setCtrlStickyMode(int mode)
	{
		ctrlStickyMode = mode;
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
	public void setDemoServer(String server)
	{
		demoServer = server;
	}
	/**
	 * No length limit applies here; loadConfiguration makes the 15-character cut.
	 */
	public void setDeviceId(String id)
	{
		deviceId = id;
	}
	public void setDeviceName(String name)
	{
		// Only an empty string is replaced by TalteLor.productCode. A string of blanks is stored
		// unchanged.
		if (name.length() == 0)
		{
			name = TalteLor.productCode;
		}
		deviceName = name;
	}
	/**
	 * Values other than 0 or 1 fall back to the default.
	 */
	public void setDisableLogging(int value)
	{
		if (value != 0 && value != 1)
		{
			value = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_DISABLE_LOGGING").default_value());
		}
		disableLogging = value;
	}
	public void setEchoKey(String key)
	{
		echoKey = key;
	}
	public void setExecuteProgram(String program)
	{
		executeProgram = program;
	}
	public void setExpEmu(int value)
	{
		expEmu = value;
	}
	/**
	 * There is no check. getExtFuncKeys overrides the value in demo mode.
	 */
	public void setExtFuncKeys(int value)
	{
		extFuncKeys = value;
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
	/**
	 * Example: 9 or 133 becomes the default, while 10 and 132 are kept.
	 */
	public void setFixedColsSession1(int cols)
	{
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
	/**
	 * Example: 7 or 29 becomes the default, while 8 and 28 are kept.
	 */
	public void setFixedRowsSession1(int rows)
	{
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
	/**
	 * Font family, size and weight are stored without checks.
	 */
	public void setFontFamily(String fontFamily)
	{
		this.fontFamily = fontFamily;
	}
	public void setFontSize(int fontSize)
	{
		this.fontSize = fontSize;
	}
	public void setFontWeight(String fontWeight)
	{
		this.fontWeight = fontWeight;
	}
	public void setFullScreen(int value)
	{
		if (value != 0 && value != 1)
		{
			// The fallback comes from TalteLor.defaultFullScreenMode, not from
			// TalteLorClientSettings.
			value = TalteLor.defaultFullScreenMode;
		}
		fullScreen = value;
	}
	/**
	 * Example: 366 becomes the default, while 0 and 365 are kept.
	 */
	public void setGuiCacheDays(int guiCacheDays)
	{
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
	/**
	 * Stored as given; loadConfiguration trims the value before calling this.
	 */
	public void setHostIp(String ip)
	{
		hostIp = ip;
	}
	public void setHostPort(int port)
	{
		hostPort = port;
	}
	/**
	 * Policies 0 through 2 pass.
	 */
	public void setImageCachePolicy(int policy)
	{
		if (policy < 0 || policy > 2)
		{
			policy = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_IMAGE_CACHE_POLICY").default_value());
		}
		imageCachePolicy = policy;
	}
	public void setInterceptDelimiter(String delimiter)
	{
		// The length is tested after trimming, but the untrimmed string is stored. So " X " passes
		// and keeps its spaces, while "" or "XY" falls back to TalteLor.commandPrefix.
		if (delimiter.trim().length() != 1)
		{
			delimiter = TalteLor.commandPrefix;
		}
		interceptDelimiter = delimiter;
	}
	/**
	 * Only the empty string is replaced, so a string of blanks is kept.
	 */
	public void setIqAgentAddress(String address)
	{
		if (address.length() == 0)
		{
			address = TalteLorClientSettings.valueOf("DEV_IQ_AGENT_ADDRESS").default_value();
		}
		iqAgentAddress = address;
	}
	/**
	 * Unlike most flag setters, this turns an invalid value into 0 rather than into the
	 * DEV_IQ_AGENT_BIND default.
	 */
	public void setIqAgentBind(int bind)
	{
		if (bind != 0 && bind != 1)
		{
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
	/**
	 * Ports 1 through 65535 pass.
	 */
	public void setIqAgentPort(int port)
	{
		if (port < 1 || port > 65535)
		{
			port = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_IQ_AGENT_PORT").default_value());
		}
		iqAgentPort = port;
	}
	public void setIqAgentTimeout(int timeout)
	{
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
	/**
	 * Example: 101 becomes the default.
	 */
	public void setKeyboardPressedTransparency(int keyboardPressedTransparency)
	{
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
	/**
	 * Accepts the same codes, with the same fallback, as setKeyboardStyleCtrl.
	 */
	public void setKeyboardStyleFKeys(int style)
	{
		if (style != 0 && style != 1 && style != 99 && style != -1)
		{
			style = 0;
		}
		keyboardStyleFKeys = style;
	}
	/**
	 * Example: 0 or 7 becomes 5. 0 is not a valid numpad code, even though it is valid for the
	 * qwerty style.
	 */
	public void setKeyboardStyleNumpad(int mode)
	{
		if (mode != 1 && mode != 2 && mode != 3 && mode != 4 && mode != 5 && mode != 6 && mode != 99 && mode != -1)
		{
			mode = 5;
		}
		keyboardStyleNumpad = mode;
	}
	/**
	 * Accepts 0, 1, 2, 99 and -1; any other code becomes 0.
	 */
	public void setKeyboardStyleNumSym(int style)
	{
		if (style != 0 && style != 1 && style != 2 && style != 99 && style != -1)
		{
			style = 0;
		}
		keyboardStyleNumSym = style;
	}
	/**
	 * Example: 8 becomes 0. -1 is kept, and getKeyboardStyle then skips this style.
	 */
	public void setKeyboardStyleQwerty(int layout)
	{
		if (layout != 0 && layout != 1 && layout != 2 && layout != 3 && layout != 4 && layout != 5 && layout != 6 && layout != 7 && layout != 99 && layout != -1)
		{
			layout = 0;
		}
		keyboardStyleQwerty = layout;
	}

	/**
	 * Example: 39 becomes 100, and so does 0.
	 */
	public void setKeyboardTransparency(int keyboardTransparency)
	{
		if(!(keyboardTransparency >= 40 && keyboardTransparency <= 100))
			keyboardTransparency = 100;
		
		this.keyboardTransparency = keyboardTransparency;
	}
	public void setLanAdapter(String adapter)
	{
		this.lanAdapter = adapter;		
	}

	/**
	 * Example: 2048 becomes the default, while 0 and 1024 are kept.
	 */
	public void setMaxLogSize(int size)
	{
		if( size < 0 || size > 1024 ) // out of range
			size = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_MAX_LOG_SIZE").default_value());
		
		maxLogSize = size;
	}
	
	public void setMinimizeClient(String key)
	{
		minimizeClient = key;
	}

	public void setMaxConnections(int connections)
	{
		// Zero is kept alongside 2 through 10, so 1 or 11 fall back to the DEV_MAX_CONNECTIONS
		// default. Zero also changes which slot setSessionName and setSessionValue write to.
		if( connections != 0 && (connections < 2 || connections > ConnectionsConfig.MAX_CONNECTIONS) )
		{
			connections = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_MAX_CONNECTIONS").default_value());
		}
		
		maxConnections = connections;
	}

	/**
	 * Levels 0 through 100 pass.
	 */
	public void setOorRssiLevel(int level)
	{
		if( level < 0 || level > 100 )			level = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_OOR_RSSI_LEVEL").default_value());
		
		oorRssiLevel = level;
	}	
	
public void setPrinterRfMac(String mac)
{
	printerRfMac = mac;
}

public void setPreferredHostEntry( String entry) {
	
	preferredHostEntry = entry;
}
public void setPrinterRfIp(String ip)
{
	printerRfIp= ip;
}

/**
 * Uses the same 0 or 1024 to 65535 rule as setArpPort, with the printer port default as the
 * fallback.
 */
public void setPrinterRfPort(int port)
{
	if( port != 0 && (port < 1024 || port > 65535))
		port = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_PRN_RF_PORT").default_value());
	
	printerRfPort = port;
}
	
	public void setBtScanner(int value)
	{
		btScanner = value;
	}
	
	public void setBtScannerMac(String mac)
	{
		btScannerMac = mac;
	}
	
	public void setVangardGrammarXml(String grammarXml)
	{
		vangardGrammarXml = grammarXml;
	}
	
	public void setVoiceResetKey(String key)
	{
		voiceResetKey = key;
	}
	public void setQueryStatus(int status)
	{
		queryStatus = status;
	}
	
	public void setRandomWeightZeroPrice(int value)
	{
		if( value != 0 && value != 1 )
			value = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_RANDOM_WEIGHT_ZERO_PRICE").default_value());
		
		randomWeightZeroPrice = value;
	}
	
	/**
	 * Example: 5001 becomes the default, while 0 and 5000 are kept.
	 */
	public void setScanAimerTimeout(int timeout)
	{
		if( timeout < 0 || timeout > 5000 )
			timeout = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCAN_AIMER_TIMEOUT").default_value());
		
		scanAimerTimeout = timeout;
	}
	
	public void setScannerAsWedge(int value)
	{
		scannerAsWedge = value;
	}
	public void setScannerBlock(int value)
	{
		scannerBlock = value;
	}
	public void setScannerEnabled(int value)
	{
		scannerEnabled = value;
	}
	/**
	 * Types 0 through 4 pass.
	 */
	public void setScannerType(int type)
	{
		if( type < 0 || type > 4 ) type = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCANNER_TYPE").default_value());
		scannerType = type;
	}
	
	public void setScreenBufferUpdate(int bufferUpdate)
	{
		if( bufferUpdate != 0 && bufferUpdate != 1 )
			bufferUpdate = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_BUFFER_UPDATE").default_value());
		screenBufferUpdate = bufferUpdate;
	}
	
	/**
	 * Example: 300 becomes the default, while 0, 384 and 768 are kept.
	 */
	public void setScreenMinHeight(int height)
	{
		if(  height != 0 && (height < 384 || height > 768) )
			height = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_MIN_HEIGHT").default_value());
		
		screenMinHeight = height;
	}
	
	/**
	 * Example: 500 becomes the default, while 0, 512 and 1024 are kept.
	 */
	public void setScreenMinWidth(int width)
	{
		if( width != 0 && (width < 512 || width > 1024) )
			width = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_MIN_WIDTH").default_value());
		
		screenMinWidth=width;
	}
	
	/**
	 * Orientations 0 through 5 pass.
	 */
	public void setScreenOrientation(int orientation)
	{
		if( orientation < 0 || orientation > 5 )
			orientation = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SCREEN_ORIENTATION_1").default_value());
		
		screenOrientation = orientation;
	}
	
	/**
	 * There is no check. saveConfiguration writes the value whenever it is not 0.
	 */
	public void setServerIndex(int index)
	{
	serverIndex = index;
	}
	
	/**
	 * Fit modes 0 through 6 pass.
	 */
	public void setSessionFitsDisplay(int fitsDisplay)
	{
		if( fitsDisplay < 0 || fitsDisplay > 6 ) fitsDisplay = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SESSION_FITS_DISPLAY").default_value());
		
		sessionFitsDisplay = fitsDisplay;
	}
	
	public void setSessionIndicator(int indicator)
	{
		sessionIndicator  = indicator;
	}
	
	public void setSessionKey(String key)
	{
		sessionKey = key;
	}
	public void setSessionSwitchFont(String font)
	{
		sessionSwitchFont = font;
	}

	/**
	 * Uses the same 0 to 60 range as setConnectTimeout.
	 */
	public void setSessionTimeout(int timeout)
	{
		if( timeout < 0 || timeout > 60 ) timeout = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SESSION_TIMEOUT").default_value());
		sessionTimeout = timeout;
	}
	public void setShiftStickyMode(int mode)
	{
		shiftStickyMode = mode;
	}
	public void setShortcutKeys(int value)
	{
		shortcutKeys = value;
	}
	public void setShowMenubar(int value)	// DEV_SHOW_MENUBAR
	{
		if( value != 0 && value != 1 )
			value = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SHOW_MENUBAR").default_value());
		showMenuBar = value;
	}
	public void setSipControl(int value)	// DEV_SIP_CONTROL
	{
		if( value != 0 && value != 1 )
			value = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SIP_CONTROL").default_value());
		sipControl = value;
	}
	 
	public void setSipToggleKey(String key)
	{
		sipToggleKey = key;
	}
	
	/**
	 * Example: 64801 becomes the default.
	 */
	public void setSlaDmKeepalive(int slaDmKeepalive) 
	{
		if(slaDmKeepalive < 0 || slaDmKeepalive > 64800) slaDmKeepalive = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SLA_DM_KEEPALIVE").default_value());
		dmKeepAlive = slaDmKeepalive;
	}
	/**
	 * Example: 0 becomes the default, since the accepted range starts at 1.
	 */
	public void setSmartMenuMinItems(int smartmenuMinItems)
	{
		if(smartmenuMinItems < 1 || smartmenuMinItems > 100) smartmenuMinItems = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTMENU_MIN_ITEMS").default_value());
		smartMenuMinItems = smartmenuMinItems;
	}
	public void setSmartMenuMode(int smartmenuMode)
	{
		if(smartmenuMode < 0  || smartmenuMode > 3) smartmenuMode = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTMENU_MODE").default_value());
		smartMenuMode = smartmenuMode;
	}
	
	public void setSmartMenuScreenDelay(int smartmenuScreenDelay)
	{
		if(smartmenuScreenDelay < 0 || smartmenuScreenDelay > 3000) smartmenuScreenDelay = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTMENU_SCREEN_DELAY").default_value());	
		smartMenuScreenDelay = smartmenuScreenDelay;
	}
	public void setSmartMenuTitleStyle(String style)
	{
		smartMenuTitleStyle  = style;
	}
	public void setSmartTileMenuButton(int smarttileMenuButton)	
	{
		if(smarttileMenuButton != 0 && smarttileMenuButton != 1) smarttileMenuButton = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SMARTTILE_MENU_BUTTON").default_value());
		smartTileMenuButton  = smarttileMenuButton;
		}
 
	public void setSmartTileStartupId(String id)
	{
		smartTileStartupId  = id;
	}
	public void setStatsKey(String statsKey)
	{
		this.statsKey  = statsKey;
	}
	/**
	 * Example: 59 becomes the default, while 60 and 43200 are kept.
	 */
	public void setStatsTimeout(int statsTimeout)
	{
		if(statsTimeout < 60 || statsTimeout > 43200) statsTimeout = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_STATS_TIMEOUT").default_value());
		this.statsTimeout  = statsTimeout;
	}
	public void setSyncMaxTimeouts(int syncMaxTimeouts)
	{
		if(syncMaxTimeouts < 0 || syncMaxTimeouts > 1000) syncMaxTimeouts = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SYNC_MAX_TIMEOUTS").default_value());	
		this.syncMaxTimeouts  = syncMaxTimeouts;
	}
	/**
	 * Example: 11 becomes the default.
	 */
	public void setSyncTimeout(int syncTimeout)	// DEV_SYNC_TIMEOUT
	{
		if(syncTimeout < 0 || syncTimeout > 10) syncTimeout= Integer.parseInt(TalteLorClientSettings.valueOf("DEV_SYNC_TIMEOUT").default_value());
		this.syncTimeout  = syncTimeout;
	}
	/**
	 * Stored as given; loadConfiguration does the ten-character cut and the upper-casing.
	 */
	public void setSysPass(String sysPass)
	{
		this.sysPass  = sysPass;
	}
	public void setTerminateKey(String terminateKey)
	{
		this.terminateKey  = terminateKey;
	}

	
   /**
    * Uses the same case-sensitive list of eight names as setBackColor.
    */
   public void setTextColor(String textColor)	// DEV_TEXT_COLOR
	{
	if (! (textColor.equals("BLACK")   ||  textColor.equals("BLUE")  ||  textColor.equals("CYAN")     
	||  textColor.equals("GRAY")    ||   textColor.equals("GREEN")    ||  textColor.equals("RED") 
	||    textColor.equals("YELLOW")    || textColor.equals("WHITE")    ) ) 
		   textColor = TalteLorClientSettings.valueOf("DEV_TEXT_COLOR").default_value();			// unknown color, use the default
	  
	this.textColor  = textColor;
	}
   
   /**
    * Example: 0 or 65 becomes the default.
    */
   public void setTxLimit(int txLimit)
   {
	   if( txLimit < 1 || txLimit > 64 )
		   txLimit  = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_TX_LIMIT").default_value());
	   this.txLimit = txLimit;
   }
	public void setTxQueueThrottle(int txQueueThrottle)
	{
		if(txQueueThrottle < 0 || txQueueThrottle > 1000) txQueueThrottle = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_TX_QUEUE_THROTTLE").default_value());
		 this.txQueueThrottle = txQueueThrottle;
	}
	public void setUidOverride(String userOverride)
	{
	     uidOverride =  userOverride;
	}
	public void setUseOrigIp(int value)				// DEV_USE_ORIG_IP
	{
		if( value != 0 && value != 1 )
			value = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_USE_ORIG_IP").default_value());
		useOriginalIp = value;
	}
	public void setUseScreenDialog(int value)					// DEV_USE_SCREEN_DIALOG												
	{
		if( value != 0 && value != 1 ) value = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_USE_SCREEN_DIALOG").default_value());
		useScreenDialog =  value;
	}
	
	/**
	 * Example: 10 is kept, while 4 through 9 and negative values become the default.
	 */
	public void setVoiceEnabled(int value)					// DEV_VOICE_ENABLED
	{
		if( value != 10 && ( value < 0 || value > 3) ) 
			 value = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_VOICE_ENABLED").default_value());
		  
		 voiceEnabled =  value;
	}
	
	public void setVoiceFindScreenDelay(int delay)
	{
		if(delay < 0 || delay > 3000) delay = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_VOICE_FINDSCREEN_DELAY").default_value());
		voiceFindScreenDelay  = delay;

	}

	/**
	 * The length is tested without trimming, so a single space is a valid delimiter and ", " is
	 * not.
	 */
	public void setWedgeDelimiter(String delimiter)
	{
        if(delimiter.length() != 1)  delimiter = TalteLorClientSettings.valueOf("DEV_WEDGE_DELIMITER").default_value();
 	   wedgeDelimiter  = delimiter;
	}
	/**
	 * Example: 9 becomes the default, while 10 and 1000 are kept.
	 */
	public void setWedgeTimeout(int wedgeTimeout)
	{
		if( wedgeTimeout < 10 || wedgeTimeout > 1000 ) wedgeTimeout = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_WEDGE_TIMEOUT").default_value());
		this.wedgeTimeout = wedgeTimeout;
	}
	
	public void setZoomAndPan(int value)
	{
		if(value < 0 || value > 3) value = Integer.parseInt(TalteLorClientSettings.valueOf("DEV_ZOOM_AND_PAN").default_value());
		zoomAndPan  = value;
	}
	
	/**
	 * This setter and the three bookkeeping setters below store values without checks.
	 */
	public void setAutoConnect(int autoConnect)
	{
		this.autoConnect = autoConnect;
	}
	
	public void setConfigUpdated(String configUpdated)
	{
		this.configUpdated = configUpdated;
	}

	public void setEnableLoadtest(int enableLoadtest)
	{
						this.enableLoadtest = enableLoadtest;				
	}

	public void setVoiceLanguageAndroid(int value)           
	{
		voiceLanguageAndroid = value;
	}

	// With no connection limit only slot 0 is used
	public void setSessionName(String name)			// For names of sessions
	{
		
		// The slot comes from SessionIni's current session number. That number must lie within 0
		// to MAX_CONNECTIONS, or the write throws ArrayIndexOutOfBoundsException.
		if(maxConnections ==0)
			sessionNames[0] = name;
		else
	 
			sessionNames [SessionIni.getInstance().getCurrentSessionNumber()] = name;
	}

	public void setSessionValue(String value)		// For values of sessions
	{
		
		// Uses the same slot rule as setSessionName, but writes to sessionValues instead of
		// sessionNames.
		if(maxConnections ==0)
			sessionValues[0] = value;
		else
	 
			sessionValues [SessionIni.getInstance().getCurrentSessionNumber()] = value;
	}
}
