package com.taltelor.common;

import com.taltelor.client.TalteLor;

import java.io.File;

/**
 * This class represents the staylink.ini file
 */
public class TalteLorConfiguration {

    /**
     * Used to identify the program
     */
    static final String copyright = "\u00A9 Copyright 2001-2020 Acme Software Inc. All rights reserved.";

    /**
     * Name of the staylink.ini file
     */
    public static final String configFileName = "staylink.ini";

    /**
     * Name of the staylink.bak file
     */
    public static final String backupFileName = "staylink.bak";

    /**
     * Ini file object
     */
    IniFile iniFile;

    /**
     * Singleton pattern instance
     */
    private static TalteLorConfiguration instance = null;

    /**
     * Default configuration timestamp
     */
    private static String defaultTimestamp = "19010101010101";

    /**
     * Default auto-connect value
     */
    private static int defaultAutoConnect = 0;

    /**
     * Default mode of operation
     */
    private static int defaultOption = 0;

    /**
     * Default status value
     */
    private static int defaultFlag = 0;

    /**
     * Holds the current configuration's timestamp
     */
    private String timestamp;

    /**
     * Tracks the current auto-connect status
     */
    private int autoConnect;

    /**
     * Tracks the current mode of operation
     */
    private int currentMode;

    /**
     * Tracks the current status
     */
    private int currentStatus;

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
    private String voiceResetKey;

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
    private String defaultKeyW;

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
    private int defaultExtFuncKeys;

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
    private String defaultLabel;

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
     */
    private int defaultFullScreen;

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
    private int shortcutKeys2;

    /**
     * Holds the font weight for the terminal session display
     */
    private String fontWeight;

    /**
     * Shortcut key value, initially zero
     */
    private int shortcutKeys;

    /**
     * Variable that holds the device id string
     */
    private String deviceId;

    /**
     * Initialized from a TalteLor default
     */
    private String fallbackF;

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
    private String fallbackL;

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
    private String fallbackC;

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
    private int debugTrapKey;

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
    private String voiceResetKey2;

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
    private int fallbackP;

    /**
     * Initialized from a TalteLor default
     */
    private int fallbackX;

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

        // One variable is reused for every lookup. Each assignment below replaces it before the
        // default is read.
        TalteLorClientSettings setting;

        // Set initial values for many internal data members
        timestamp = defaultTimestamp;
        // These four fields take class-wide static defaults rather than TalteLorClientSettings
        // entries. Changing a static default affects every instance built afterwards.
        autoConnect = defaultAutoConnect;
        currentMode = defaultOption;
        currentStatus = defaultFlag;

        // Set initial values for other internal data members
        hostIp = TalteLorClientSettings.valueOf("DEV_HOST_IP").default_value();

        // Setup initial values for name/value arrays
        sessionNames = new String[ConnectionsConfig.MAX_CONNECTIONS + 1];
        // This must stay the same length as sessionNames, because the loop below writes both
        // arrays with the same index.
        sessionValues = new String[ConnectionsConfig.MAX_CONNECTIONS + 1];

        setting = TalteLorClientSettings.valueOf("DEV_HOST_PORT");
        // Integer.parseInt throws NumberFormatException if a default is not a plain decimal
        // integer. This and the other parses run before the try block, so such a failure escapes
        // the constructor instead of being logged. No range check is applied, so a port outside 0
        // to 65535 is kept as is.
        hostPort = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_CLIENT_SESSION_PORT");
        sessionPort = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_CLIENT_QUERY_PORT");
        queryPort = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_CLIENT_ALTERNATE_PORT");
        alternatePort = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_DEBUG_PROTO");
        debugProtocol = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_USE_ORIG_IP");
        useOriginalIp = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_TX_LIMIT");
        txLimit = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_MAX_LOG_SIZE");
        maxLogSize = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_CONNECT_TIMEOUT");
        connectTimeout = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SESSION_TIMEOUT");
        sessionTimeout = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SYNC_TIMEOUT");
        syncTimeout = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SYNC_MAX_TIMEOUTS");
        syncMaxTimeouts = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_STATS_TIMEOUT");
        statsTimeout = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_ALWAYS_CONNECT");
        // This default is kept as a string and is not parsed as a number, unlike most neighbouring
        // settings.
        alwaysConnect = setting.default_value();

        // These defaults come from TalteLor static members rather than from
        // TalteLorClientSettings. Each value is read once, when the object is constructed. A
        // later change to the TalteLor member does not reach this field, since a String
        // reference or an int is copied on assignment.
        connectExitKey = TalteLor.rowCodeInt;

        setting = TalteLorClientSettings.valueOf("DEV_QUERY_STATUS");
        queryStatus = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_BACKUP_LOG");
        backupLog = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_ALWAYS_IN_RANGE");
        alwaysInRange = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SESSION_INDICATOR");
        sessionIndicator = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SYS_PASS");
        sysPass = setting.default_value();

        // These four fields are taken from TalteLor at construction time, in the same way as
        // connectExitKey.
        voiceResetKey = TalteLor.rowCodeB;
        terminateKey = TalteLor.rowCodeA3;
        statsKey = TalteLor.rowCodeB2;
        defaultKeyW = TalteLor.rowCodeW;

        setting = TalteLorClientSettings.valueOf("DEV_CURSOR_TYPE");
        cursorType = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_WEDGE_DELIMITER");
        wedgeDelimiter = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_APP_LOCKDOWN");
        appLockdown = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_FONT_FAMILY");
        fontFamily = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_FONT_SIZE");
        fontSize = Integer.parseInt(setting.default_value());

        defaultExtFuncKeys = TalteLor.spareCounter;

        setting = TalteLorClientSettings.valueOf("DEV_COLOR_SUPPORT");
        colorSupport = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SCANNER_AS_WEDGE");
        scannerAsWedge = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SCANNER_TYPE");
        scannerType = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_BARCODE_ID");
        barcodeId = Integer.parseInt(setting.default_value());

        defaultLabel = TalteLor.rowCodeC2;

        setting = TalteLorClientSettings.valueOf("DEV_EXECUTE_PROGRAM");
        executeProgram = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_SCAN_AIMER_TIMEOUT");
        scanAimerTimeout = Integer.parseInt(setting.default_value());

        defaultFullScreen = TalteLor.retryCount;

        setting = TalteLorClientSettings.valueOf("DEV_TEXT_COLOR");
        textColor = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_BACK_COLOR");
        backColor = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_SHORTCUT_KEYS");
        shortcutKeys2 = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_FONT_WEIGHT");
        fontWeight = setting.default_value();

        // This is fixed at zero and is not read from a settings default. shortcutKeys2 is the
        // field that holds DEV_SHORTCUT_KEYS.
        shortcutKeys = 0;

        setting = TalteLorClientSettings.valueOf("DEV_DEVICE_ID");
        deviceId = setting.default_value();

        fallbackF = TalteLor.rowCodeF;

        setting = TalteLorClientSettings.valueOf("DEV_SIP_CONTROL");
        sipControl = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_OOR_RSSI_LEVEL");
        oorRssiLevel = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_CLIPBOARD");
        clipboard = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SCANNER_ENABLED");
        scannerEnabled = Integer.parseInt(setting.default_value());

        fallbackL = TalteLor.productCode;

        setting = TalteLorClientSettings.valueOf("DEV_LAN_ADAPTER");
        lanAdapter = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_FAST_SESSION_RESTART");
        fastSessionRestart = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SIP_TOGGLE_KEY");
        sipToggleKey = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_DISABLE_LOGGING");
        disableLogging = Integer.parseInt(setting.default_value());

        fallbackC = TalteLor.commandPrefix;

        // Setup default printer configuration for R-F printing
        setting = TalteLorClientSettings.valueOf("DEV_PRN_RF_IP");
        printerRfIp = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_PRN_RF_MAC");
        printerRfMac = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_PRN_RF_PORT");
        printerRfPort = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_ARP_PORT");
        arpPort = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SLA_DM_KEEPALIVE");
        dmKeepAlive = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_ALT_STICKY_MODE");
        altStickyMode = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_CTRL_STICKY_MODE");
        ctrlStickyMode = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SHIFT_STICKY_MODE");
        shiftStickyMode = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION1");
        fixedRowsSession1 = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_FIXED_COLS_SESSION1");
        fixedColsSession1 = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_FIXED_ROWS_SESSION2");
        fixedRowsSession2 = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_FIXED_COLS_SESSION2");
        fixedColsSession2 = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_VOICE_ENABLED");
        voiceEnabled = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_TX_QUEUE_THROTTLE");
        txQueueThrottle = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_CLIENT_TRAP_KEY");
        debugTrapKey = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SCREEN_MIN_WIDTH");
        screenMinWidth = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SCREEN_MIN_HEIGHT");
        screenMinHeight = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_USE_SCREEN_DIALOG");
        useScreenDialog = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_BLINK_RATE");
        blinkRate = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_BLINK_METHOD");
        blinkMethod = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_WEDGE_TIMEOUT");
        wedgeTimeout = Integer.parseInt(setting.default_value());

        // This is separate from voiceResetKey, which is taken from TalteLor. The two fields can
        // hold different values.
        setting = TalteLorClientSettings.valueOf("DEV_VOICE_RESET_KEY");
        voiceResetKey2 = setting.default_value();

        // This value comes from the settings defaults and does not size the session arrays. Those
        // use ConnectionsConfig.MAX_CONNECTIONS, so the two counts can differ.
        setting = TalteLorClientSettings.valueOf("DEV_MAX_CONNECTIONS");
        maxConnections = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SHOW_MENUBAR");
        showMenuBar = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_UID_OVERRIDE");
        uidOverride = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_SCANNER_BLOCK");
        scannerBlock = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_EXT_KEYS_MAPPING");
        extKeysMapping = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_VANGARD_GRAMMAR_XML");
        vangardGrammarXml = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_BT_SCANNER");
        btScanner = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_BT_SCANNER_MAC");
        btScannerMac = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_GUI_TELNET_MODE");
        guiTelnetMode = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_GUI_CACHE_DAYS");
        guiCacheDays = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_GUI_SSL_VALIDATION");
        guiSslValidation = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SESSION_FITS_DISPLAY");
        sessionFitsDisplay = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_VOICE_FINDSCREEN_DELAY");
        voiceFindScreenDelay = Integer.parseInt(setting.default_value());

        // The key name carries a suffix that the field name lacks. Keep the exact key when
        // editing, because valueOf matches the name as written.
        setting = TalteLorClientSettings.valueOf("DEV_SCREEN_ORIENTATION_1");
        screenOrientation = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_ZOOM_AND_PAN");
        zoomAndPan = Integer.parseInt(setting.default_value());

        // Both values are captured from TalteLor at construction time and do not follow later
        // changes there.
        fallbackP = TalteLor.pendingCount;
        fallbackX = TalteLor.maxRetries;

        setting = TalteLorClientSettings.valueOf("DEV_SCREEN_BUFFER_UPDATE");
        screenBufferUpdate = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SMARTMENU_MODE");
        smartMenuMode = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SMARTMENU_MIN_ITEMS");
        smartMenuMinItems = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SMARTMENU_SCREEN_DELAY");
        smartMenuScreenDelay = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SMARTMENU_TITLE_STYLE");
        smartMenuTitleStyle = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_RANDOM_WEIGHT_ZERO_PRICE");
        randomWeightZeroPrice = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_NUMSYM");
        keyboardStyleNumSym = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_CTRL");
        keyboardStyleCtrl = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_KEYBOARD_STYLE_FKEYS");
        keyboardStyleFKeys = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_BUTTON_BACKGROUND_COLOR");
        buttonBackgroundColor = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_BUTTON_CAPTION_COLOR");
        buttonCaptionColor = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_BUTTON_BORDER_COLOR");
        buttonBorderColor = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_DEMO_SERVER");
        demoServer = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_BUTTON_BORDER_WIDTH");
        buttonBorderWidth = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_IMAGE_CACHE_POLICY");
        imageCachePolicy = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_IQ_AGENT_BIND");
        iqAgentBind = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_KEYBOARD_TRANSPARENCY");
        keyboardTransparency = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_IQ_AGENT_ADDRESS");
        iqAgentAddress = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_IQ_AGENT_PORT");
        iqAgentPort = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_IQ_AGENT_TIMEOUT");
        iqAgentTimeout = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_IQ_AGENT_HTTPS");
        iqAgentHttps = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_KEYBOARD_PRESSED_TRANSPARENCY");
        keyboardPressedTransparency = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_KEYBOARD_PAN_CURSOR");
        keyboardPanCursor = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_KEYBOARD_HAPTIC_FEEDBACK");
        keyboardHapticFeedback = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_SMARTTILE_STARTUP_ID");
        smartTileStartupId = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_SMARTTILE_MENU_BUTTON");
        smartTileMenuButton = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_CANVAS_COLOR");
        canvasColor = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_FIRST_TIME_MESSAGES");
        firstTimeMessages = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_EXP_EMU");
        expEmu = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_BUTTON_STYLE");
        buttonStyle = Integer.parseInt(setting.default_value());

        setting = TalteLorClientSettings.valueOf("DEV_PREFERRED_HOST_ENTRY");
        preferredHostEntry = setting.default_value();

        setting = TalteLorClientSettings.valueOf("DEV_BUTTON_RESIZE_CAPTION");
        buttonResizeCaption = Integer.parseInt(setting.default_value());

        try {
            int count = 0;

            // Initialize name/value arrays
            for (count = 0; count < ConnectionsConfig.MAX_CONNECTIONS + 1; ++count) {

                sessionNames[count] = "";
                sessionValues[count] = "";
            }

            // Create file objects
            File configFile = new File(FileLogger.getInstance().getLogDirectory() + configFileName);
            // This is in the same directory as the configuration file, so restoring it is a rename
            // within one directory.
            File backupFile = new File(FileLogger.getInstance().getLogDirectory() + backupFileName);

            // Determine if it is necessary to create a new staylink.ini file
            if (!configFile.exists()) {

                // Every branch below writes a log line, so the log shows which path startup took:
                // a restore, a new file, or a first backup.
                FileLogger.getInstance().writeLine("[i] Did not find an existing 'staylink.ini' file.");

                // All three checks must pass. If staylink.bak is a directory or cannot be read,
                // the code falls through to creating a new empty staylink.ini and leaves that
                // staylink.bak as it is.
                if (backupFile.exists() && backupFile.isFile() && backupFile.canRead()) {

                    FileLogger.getInstance().writeLine("[i] Found a 'staylink.bak' file. Renaming to 'staylink.ini'.");

                    // Restore from backup
                    backupFile.renameTo(configFile);

                    // Create a new backup of the restored 'staylink.ini' file
                    FileLogger.getInstance().writeLine("[i] Making a new backup of 'staylink.ini'.");

                    // This runs only on the restore path, right after the rename, so that a backup
                    // exists again.
                    makeBackup2();

                } else {

                    // Create a new configuration
                    FileLogger.getInstance().writeLine("[i] Did not find a backup, so creating a new 'staylink.ini' file now.");
                    // This creates a zero-length file. The IniFile built below therefore starts
                    // with no entries, and the defaults set above remain the effective values.
                    configFile.createNewFile();
                    // getFreeSpace reports the unallocated bytes on the partition that holds the
                    // file. It returns 0 if the path does not name a partition, so a logged 0 does
                    // not always mean a full disk.
                    FileLogger.getInstance().writeLine("[i] Free Space is " + configFile.getFreeSpace() + " bytes.");
                }
            } else {

                // It should only be necessary to create the first backup file here.
                if (!backupFile.exists()) {

                    // This is reached only when staylink.ini already existed and no backup was
                    // found.
                    makeBackup2();
                }
            }

            // Log if the staylink.ini file is not readable
            if (!configFile.canRead()) {

                FileLogger.getInstance().writeLine("[i] Has detected that the current 'staylink.ini' file is not readable.");
            }

            // The IniFile is built from the path string rather than from configFile, but the two
            // paths are the same. It is built even when the readability check above failed, and
            // even when the file was just created empty. If any step in this block throws before
            // this line, iniFile stays null while every other field keeps its default.
            iniFile = new IniFile(FileLogger.getInstance().getLogDirectory() + configFileName);

            return;
        } catch (Exception e) {

            // This catches every exception from the file steps (for example an IOException from
            // createNewFile or a SecurityException from the File checks) and only logs it. The
            // constructor still returns normally with default values, so callers cannot tell from
            // the object that loading failed.
            FileLogger.getInstance().writeLine("[e] Exception in TalteLorConfiguration() constructor: " + e);
        }
    }

}
