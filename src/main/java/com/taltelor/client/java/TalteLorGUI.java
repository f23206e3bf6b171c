/*
 * Provides the main client window. With no session it shows a splash, options or connections
 * panel. During a session it lays out a grid of CharacterCell labels in the content pane and
 * stacks host-requested overlays (buttons, fields, images, labels, smart tiles and a status panel)
 * on the layered pane. Everything placed on screen comes from shared layout state (rows, columns,
 * cellSize, leftMargin), which computeFontSize fills and renderSessionPanel applies; a session
 * start runs initSessionPanel, computeFontSize and renderSessionPanel in that order, and a
 * debounced resize repeats the last two. Cells are looked up by the index (row - 1) * columns +
 * (column - 1), which the overlay, cursor, blink and clipboard code all rely on. Menu items,
 * splash buttons and overlay buttons all report to actionPerformed, which routes each action
 * command to a local dialog or to a mnemonic sent through the session protocol, while a Swing
 * timer blinks host-marked cells, the active field and the cursor cell.
 */
package com.taltelor.client.java;

import com.taltelor.client.TalteLor;
import com.taltelor.common.ConnectionsConfig;
import com.taltelor.common.FileLogger;
import com.taltelor.common.ScannerIni;
import com.taltelor.common.ServersIni;
import com.taltelor.common.SessionIni;
import com.taltelor.common.TalteLorConfiguration;
import com.taltelor.common.TalteLorSymbologiesWedge;
import com.taltelor.common.StringUtil;
import com.taltelor.common.LocaleIni;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

// Class: TalteLorGUI
// Description: TalteLor Java Client Application Window
public class TalteLorGUI extends JFrame implements ActionListener, MouseListener, WindowListener, WindowFocusListener, ComponentListener
{
	// Copyright notice shown on the splash screen
	static final String COPYRIGHT = "\u00A9 Copyright 2001-2020 Example Software Inc. All rights reserved.";

	// Fields
	Properties settings = new Properties();

	Container sessionPane; // Reference to ContentPane
	/**
	 * Overlays go into this pane rather than the content pane, and this pane also spans the menu
	 * bar area. Every placement therefore computes layerOffset = layeredPane height - sessionPane
	 * height and adds it to cell y coordinates so an overlay lands on the intended row.
	 */
	Container layeredPane; // Reference to LayeredPane

	JPanel buttonBar; // Function Key Button Bar
	JPanel splashPanel; // The default splash screen panel
	JPanel connectionsPanel; // The connections menu panel

	/**
	 * Only buildSplashPanel reads this, and only in full-screen mode. A click on the splash label
	 * sets 1, the Connect action sets 2 when connections are configured, and OK or choosing a
	 * connection sets it back to 0.
	 */
	int splashMode = 0; // 0-Splash Logo  1-Options  2-Connections Menu
	JLabel splashLabel; // The default splash screen message
	JLabel optionsLabel; // The splash message that opens the options when clicked

	JMenuBar menuBar; // The application's menu bar

	JMenu currentMenu; // The menu currently being built

	JMenu connectMenu;
	
	JMenuItem menuItem; // The menu item currently being built

    TalteLorClient owner; // Reference to the TalteLor Client Application

    ClientSession session; // Reference to the ClientSession Object
    
    // Sub-Frame Objects
    ScanTestGUI scanTestWindow;
    PingTestFrame pingTestWindow;
    LoadTestFrame loadTestWindow;
    SwitchConnectionGUI connectionsWindow;

    // Internal Parameters
	private static int BUTTON_BAR_HEIGHT = 40; 
	private int columns = 80; // The number of columns for the session
	private int rows = 25; // The number of rows for the session
 	private int topMargin = 0; // The starting Y
	private int rowSpacing = 0; // The Row Spacing
	private int leftMargin = 0; // The starting X
	private Font cellFont; // The actual Font being used for the session
	/**
	 * Stays null until computeFontSize first succeeds. renderSessionPanel, the add* overlay
	 * methods, setupGui and the background image all multiply by it, so none of them may run
	 * before the first font computation.
	 */
	private Dimension cellSize = null; // The size of the character cells for the session
	/**
	 * A flat component index into sessionPane, (row - 1) * columns + (column - 1); a negative
	 * value means no cell is selected. changeSelectedIndex restores the old cell's colours only
	 * when it is given a negative index.
	 */
	private int selectedIndex = -1; // The index of the cell marked as selected by the host
	/**
	 * Holds Integer cell indexes. addBlinkCell, removeBlinkCell and clearBlinkCells lock the list
	 * itself, and addBlinkCell refuses duplicates, so each index appears at most once.
	 */
	private ArrayList blinkingCells = new ArrayList(); // The list of indexes of cells marked as blinking by the host
	/**
	 * renderSessionPanel points this at the lower-right cell. updateDualSessionCell and
	 * StatusPanel.updateStatus set it back to null once the number is not to be drawn there, and
	 * both then skip it until the next render.
	 */
	private CharacterCell dualSessionCell = null; // The cell showing the dual-session number
	private boolean fullScreenPending = false; // Set when the window state should be re-applied on the next focus gain
    /**
     * Created in the constructor but not started; renderSessionPanel starts it, while
     * showSplashPanel and setRefreshEnabled(false) stop it. Its listener changes nothing unless
     * the client state is 1.
     */
    Timer refreshTimer; // Drives blinking of cells, fields and the cursor
    private Color foreColor = Color.WHITE; // The screen foreground color
    private Color backColor = Color.BLACK; // The screen background color
    private boolean defaultColors = true; // True if we're using the default colors, else false
    private Color panelColor = new Color(90, 90, 90); // The default color for the background of splashes, connections menu, etc.
    /**
     * Also held by cleanupGui, removeGuiElements, setSmartTilesVisible and cleanupTiles, so
     * removing overlays cannot interleave with the frame's paint or update.
     */
    private Object paintLock = new Object(); // Only a single thread can access the paint() and update() routines at a time
    private boolean colorEnabled = false; // True if color is enabled for the session, else false
    /**
     * Any value other than MODE_NONE makes computeFontSize reserve one extra row of cell height
     * for the status panel, and stops updateDualSessionCell from drawing the session number in the
     * grid.
     */
    private int displayMode = TalteLorGUI.MODE_NONE; // The session's Status Panel display mode
    private StatusPanel statusPanel = null; // The session's Status Panel control
    private BackgroundImage backgroundImage = null; // The session's current Background Image (if any)
    /**
     * setupGui receives one of these as its mode and hands it to StatusPanel, where it decides
     * which labels are built: 1 gives the four state labels, 2 adds the key and count labels, 3
     * gives only the count labels.
     */
    private static int MODE_NONE = 0;
    private static int MODE_BASIC = 1;
    private static int MODE_EXTENDED = 2;
    private static int MODE_DUAL = 3;
    /**
     * In decodeRle the character that follows this marker is not text; its numeric value is the
     * number of spaces to emit.
     */
    private static final char RLE_REPEAT_MARKER = (char)0xFE;
	/**
	 * consumeRedrawFlag clears this together with fieldsDirty and redrawRequested.
	 */
	boolean screenDirty = false;
	boolean redrawRequested = true; // true until the first session has started, which may resume a live alternate session
	boolean fieldsDirty = false;
	/**
	 * Drag selection state shared by all cells. mouseDragged sets dragging on the first drag event
	 * and keeps dragEnd current; mouseReleased reads both points, copies the text and clears
	 * dragging. The points are relative to the cell where the drag began.
	 */
	boolean dragging = false;
    Point dragStart = null;
    Point dragEnd = null;
    StringBuffer selectedText = new StringBuffer();
    
	static final int LAYOUT_DEFAULT = 0;
	static final int LAYOUT_ALT = 1;
	static final int LAYOUT_OTHER = 2;
	
	// General Parameters
	private final int MAX_COLUMNS = 100;
	
	// Resize Timer
	private Timer resizeTimer;
	
	// Smart Tiles
	boolean smartTilesVisible = false; // True if Smart Tiles are currently visible, else false

	// Manual Scan Values
	String lastScanData = "";
	/**
	 * Together with lastScanData, this pre-fills the two manual scan dialogs; both are updated
	 * only after a scan event has been sent.
	 */
	String lastSymbology = "";
		
    // Constructor
	public TalteLorGUI(TalteLorClient owner)
	{
		// Any exception during construction is only logged, which can leave the window partly
		// built.
		try
		{
			this.owner = owner;
			// The timer is only created here. It starts with the first renderSessionPanel, so
			// nothing blinks while the splash is shown.
			refreshTimer = new Timer(TalteLorConfiguration.getInstance().getBlinkRate(), new BlinkTimerListener());
			// A colour support setting of 1 passes true, which selects the default white-on-black
			// scheme; any other value uses the configured text and background colour names.
			applyColorScheme(TalteLorConfiguration.getInstance().getColorSupport() == 1 ? true : false);
			// Must run before buildWindow. setWindowState parses window_left, window_top,
			// window_width, window_height and window_state from settings, and loadWindowSettings
			// guarantees those keys exist.
			loadWindowSettings(); // load the last window position size if persisted from last run
			ServersIni.getInstance().loadServers(false);
			SessionIni.getInstance().loadSessionIni();
            // A configured minimum larger than the screen is clamped to the screen so the frame
            // still fits; a minimum width of 2000 on a 1920-pixel screen becomes 1920. A zero on
            // one axis passes through as a zero minimum.
            if(TalteLorConfiguration.getInstance().getScreenMinWidth() > 0 || TalteLorConfiguration.getInstance().getScreenMinHeight() > 0)
            {
            	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                if(TalteLorConfiguration.getInstance().getScreenMinWidth() > (int)screenSize.getWidth()) TalteLorConfiguration.getInstance().setScreenMinWidth((int)screenSize.getWidth());
                if(TalteLorConfiguration.getInstance().getScreenMinHeight() > (int)screenSize.getHeight()) TalteLorConfiguration.getInstance().setScreenMinHeight((int)screenSize.getHeight());
            	setMinimumSize(new Dimension(TalteLorConfiguration.getInstance().getScreenMinWidth(), TalteLorConfiguration.getInstance().getScreenMinHeight()));
            }
	        buildWindow();
			showSplashPanel();
			// With focus traversal keys disabled, Tab and Shift+Tab arrive as ordinary key events
			// instead of moving focus between components.
			setFocusTraversalKeysEnabled(false);
		}
		catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in TalteLorGUI() constructor: " + ex); }
	}

	// On Action Event, process the Menu Item selected
	@Override public void actionPerformed(ActionEvent event)
	{
		// resize event (handles the timer used to debounce resize events)
		if(resizeTimer != null && event.getSource() == resizeTimer)
        {
			// The debounce timer acts once: it is stopped and discarded here, and componentResized
			// creates a new one on the next resize.
			resizeTimer.stop();
            resizeTimer = null;
            // Nothing is laid out while the window is minimised.
            if(getExtendedState() != JFrame.ICONIFIED)
            {
            	// Any non-zero client state is treated as having a session grid to re-fit. In
            	// state 0 only the splash exists, and it is rebuilt at the new size.
            	if(TalteLor.getClientState() != 0)
            	{
            		computeFontSize();
            		renderSessionPanel();
            	}
            	else
            	{
            		buildSplashPanel();
            	}
				getContentPane().repaint();
            }
            // The timer's event carries no action command, so falling through would reach the
            // string comparisons below with null.
            return;
        }

		// process menu item selection
		if(event.getActionCommand().equals("Connect"))
		{			
		    // With connections configured, Connect opens the connections panel (splashMode 2) so
		    // the user can pick one. Without them, a session starts at once with the current
		    // session number.
		    if(TalteLorConfiguration.getInstance().getMaxConnections() > 0)
		    {
				splashMode = 2;
				showSplashPanel();
		    }
		    else
		    {
				startSession();
		    }
		}
		else if(event.getActionCommand().startsWith("Connection"))
		{
			splashMode = 0;
			buildSplashPanel();
			String connectionNumber = "1";
			try
			{
				// The command is "Connection" followed by the 1-based connection number, so
				// substring(10) leaves the number; "Connection3" gives 3. A parse failure is
				// swallowed and the current session number is kept.
				connectionNumber = event.getActionCommand().substring(10);
				int connectionIndex = Integer.parseInt(connectionNumber);
				// Number 0 only comes from the placeholder item that updateConnectMenu adds when
				// no connection is valid, so the user is sent to the configuration instead of
				// connecting.
				if(connectionIndex == 0)
				{
					JOptionPane.showMessageDialog(this, "There are no Connection hosts defined.\r\n\r\nClick OK to configure Connection hosts.", "No Connection Hosts", JOptionPane.ERROR_MESSAGE);
					showConfiguration();
					return;
				}
				SessionIni.getInstance().setSessionNumber(connectionIndex);
			}
			catch(Exception ex) {}
			// In client state 1 the running session switches to the chosen connection in place,
			// and a failed switch stops the session. In any other state a new session is started.
			if(TalteLor.getClientState() == 1)
			{
				if(!getSession().switchSession())
				{
					session.setRunning(false);
				}
			}
			else
			{
				startSession();
			}
		}
		else if(event.getActionCommand().equals("Disconnect from Session"))
		{
			// The end notice is sent before the session is told to stop, with the menu text as the
			// reason.
			IQAgentAPI.getInstance().sendConnectionEnd(SessionIni.getInstance().getUserId(), "Host-Disconnect Menu");
			session.setRunning(false);
		}
		else if(event.getActionCommand().equals("Switch Session"))
		{
			// Ignored unless in state 1 and outside admin mode 2. A failed switch is reported and
			// ends the session, just as a disconnect does.
			if(TalteLor.getClientState() == 1 && TalteLor.getAdminMode() != 2)
			{
				if(!getSession().switchSession())
				{
					IQAgentAPI.getInstance().sendConnectionEnd(SessionIni.getInstance().getUserId(), "Host-Disconnect Menu");
					session.setRunning(false);
				}
			}
		}
		else if(event.getActionCommand().equals("Quit Session") || event.getActionCommand().equals("Quit Sharing"))
		{
			// Both Quit captions send the same exit mnemonic to the host; buildMenu chooses which
			// caption exists from the admin mode.
			if(TalteLor.getClientState() == 1) getSession().getProtocol().sendMnemonicCommand("[device-exit]");
		}
		else if(event.getActionCommand().equals("Key List"))
		{
			if(TalteLor.getClientState() == 1)
			{
	            getSession().getProtocol().sendMnemonicCommand("[keyboard menu]");
			}
		}
		else if(event.getActionCommand().equals("Echo Test"))
		{
			if(TalteLor.getClientState() == 1)
			{
				getSession().startEchoTest();
			}
		}
		else if(event.getActionCommand().equals("About..."))
		{
			AboutDialog aboutDialog = new AboutDialog(this);
			aboutDialog.setModal(true);
			aboutDialog.setVisible(true);
			aboutDialog.toFront();
		}
		else if(event.getActionCommand().equals("Exit"))
		{
			// In admin mode 1, Exit asks the host to end things through the exit mnemonic instead
			// of closing locally. Otherwise disconnect applies the lockdown password check before
			// terminating.
			if(TalteLor.getAdminMode() == 1)
			{
				getSession().getProtocol().sendMnemonicCommand("[device-exit]");
			}
			else
			{
				disconnect("File-Exit");
			}
		}
		else if(event.getActionCommand().equals("Configure..."))
		{
			showConfiguration();
		}
		else if(event.getActionCommand().equals("Key Test"))
		{
			showKeyTest();
		}
		else if(event.getActionCommand().equals("Scan Test"))
		{
			showScanTest();
		}
		else if(event.getActionCommand().equals("Ping"))
		{
			showPingTest();
		}
		else if(event.getActionCommand().equals("Radio Stats"))
		{
			showRadioStats();
		}
		else if(event.getActionCommand().equals("Manual Scan"))
		{
			showManualScan();
		}
		else if(event.getActionCommand().equals("Load Test"))
		{
			showLoadTest();
		}
		else if(event.getActionCommand().equals("OK"))
		{
			// close connections menu returning to splash screen
			splashMode = 0;
			showSplashPanel();
		}
		else if(event.getActionCommand().startsWith("buttonbar"))
		{
			// Bar and overlay buttons carry their payload in the command: "buttonbar" plus a
			// button number, "guibutton~" plus a mnemonic, or "tilebutton~" plus a key code. Each
			// handler strips its own prefix.
			processExtKeys(event.getActionCommand());
		}
		else if(event.getActionCommand().startsWith("guibutton~"))
		{
			processGuiButton(event.getActionCommand());
		}
		else if(event.getActionCommand().startsWith("tilebutton~"))
		{
			processTileButton(event.getActionCommand());
		}
	}
	
	// Blink Array Add (thread safe)
	public void addBlinkCell(int index)
	{
        // A linear scan keeps the list free of duplicates, so an index added twice still blinks
        // once and a single removeBlinkCell clears it.
        synchronized(blinkingCells)
        {
			 for(int i = 0; i < blinkingCells.size(); i++)
			 {
				 if(((Integer)blinkingCells.get(i)).intValue() == index) return; // entry already exists
			 }
			blinkingCells.add(Integer.valueOf(index));        	 
        }
	}

	// Blink Array Clean (thread safe)
	public void clearBlinkCells()
	{
        synchronized(blinkingCells)
        {
			blinkingCells.clear();
			// trimToSize releases the spare capacity left after a screen with many blinking cells.
			blinkingCells.trimToSize();
        }
	}

	// Blink Array Remove (thread safe)
	public void removeBlinkCell(int index)
	{
        synchronized(blinkingCells)
        {
	        // Removing the first match is enough because addBlinkCell never stores an index twice.
	        if(blinkingCells.size() == 0) return;
	        try
	    	{
	    		for(int i = 0; i < blinkingCells.size(); i++)
	    		{
	    			if(((Integer)blinkingCells.get(i)).intValue() == index)
	    			{
	    				blinkingCells.remove(i);
	    				return;
	    			}
	    		}
	    	}
	    	catch (Exception ex)
	    	{
	    		FileLogger.getInstance().writeLine("[e] Exception in blinkArrayDelete(): " + ex);
	    		JOptionPane.showMessageDialog(this, "Exception in blinkArrayDelete(): " + ex);
	    	}
		}
	}

	// Build the initial Connections Menu
	public void buildConnectMenu(JMenu menu)
	{
	    try
		{
		    // Read on every call, so a changed shortcut setting takes effect when the menu is
		    // rebuilt.
		    boolean addShortcutKeys = TalteLorConfiguration.getInstance().getShortcutKeys() == 1 ? true : false;

		    // if no menu is passed, re-create the first item of the Host menu
		    if(menu == null)
		    {
		    	// Passing null refreshes an existing menu bar. Index 1 is the Host menu (File is
		    	// 0), and its first entry is the old Connect item, which is removed so the new one
		    	// can take index 0.
		    	menu = menuBar.getMenu(1);
		    	menu.remove(0);
		    }
			// Position 0 matters because updateMenu and updateConnectMenu look up Host item 0.
			// When connections are configured outside admin mode 2, they cast that item to JMenu.
			if(TalteLorConfiguration.getInstance().getMaxConnections() > 0 && TalteLor.getAdminMode() != 2)
			{
				JMenu subMenu = new JMenu("Connect");
				updateConnectMenu(subMenu);
				menu.add(subMenu, 0);
			}
			else
			{
				// no connections are configured, create a single "Connect" option
				menuItem = new JMenuItem("Connect",	KeyEvent.VK_C);
				if(addShortcutKeys) menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.ALT_MASK));
				menuItem.getAccessibleContext().setAccessibleDescription("Connect to server");
				// The single Connect item is enabled only in client state 0; updateMenu later
				// keeps it in step with the state.
				menuItem.setEnabled(TalteLor.getClientState() == 0);
				menuItem.addActionListener(this);
				menu.add(menuItem, 0);
			}

		}
		catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in buildConnectMenu(): " + ex); }
	}

	// Build the top-level menu for this application
	private void buildMenu()
	{
	    try
		{
	    	// The old bar is detached and dropped first, so a rebuild never leaves stale items
	    	// attached.
	    	setJMenuBar(null);
	    	menuBar = null;
		    boolean addShortcutKeys = TalteLorConfiguration.getInstance().getShortcutKeys() == 1 ? true : false;

		    // Create the menu bar
		    menuBar = new JMenuBar();
		
		    // Remove the F10 menu binding
			Object f10Action = menuBar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke("F10"));
			// Removes the action bound to F10 from the menu bar's shared parent action map, so
			// pressing F10 no longer activates the menu bar.
			menuBar.getActionMap().getParent().remove(f10Action);

	        // Build the "File" Menu
	        currentMenu = new JMenu("File");
	        if(addShortcutKeys) currentMenu.setMnemonic(KeyEvent.VK_F);
	        currentMenu.getAccessibleContext().setAccessibleDescription("File Menu");
	        menuBar.add(currentMenu);
		
	        menuItem = new JMenuItem("About...", KeyEvent.VK_A);
	        if(addShortcutKeys) menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.ALT_MASK));
	        menuItem.getAccessibleContext().setAccessibleDescription("About TalteLor Java Client");
	        menuItem.setEnabled(true);
	        menuItem.addActionListener(this);
	        currentMenu.add(menuItem);
	        
	        currentMenu.addSeparator();
		
	        menuItem = new JMenuItem("Exit", KeyEvent.VK_X);
	        if(addShortcutKeys) menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.ALT_MASK));
	        menuItem.getAccessibleContext().setAccessibleDescription("Exit");
	        menuItem.setEnabled(true);
	        menuItem.addActionListener(this);
	        currentMenu.add(menuItem);
		
	        // In the device administrative mode only the File menu is shown
	        if(TalteLor.getAdminMode() == 1)
	        {
	        	// updateMenu returns early in this same admin mode, so it never looks up the Host
	        	// or Tools menus that are not built here.
	        	setJMenuBar(menuBar);
	        	return;
	        }
		
	        // Build the "Host" Menu
	        currentMenu = new JMenu("Host");
	        if(addShortcutKeys) currentMenu.setMnemonic(KeyEvent.VK_H);
	        currentMenu.getAccessibleContext().setAccessibleDescription("Host Menu");
	        // updateMenu addresses Host items by fixed index: 0 Connect, 1 Disconnect, 2
	        // separator, 3 Switch Session, 4 Quit, 5 separator, 6 Configure. Adding or reordering
	        // items here requires matching changes there.
	        buildConnectMenu(currentMenu);
	        
	        menuItem = new JMenuItem("Disconnect from Session", KeyEvent.VK_D);
	        if(addShortcutKeys) menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.ALT_MASK));
	        menuItem.getAccessibleContext().setAccessibleDescription("Disconnect from Session");
	        menuItem.setEnabled(TalteLor.getClientState() == 1);
	        menuItem.addActionListener(this);
	        currentMenu.add(menuItem);
	        
	        currentMenu.addSeparator();
	        
	        menuItem = new JMenuItem("Switch Session");
	        if(addShortcutKeys) menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.ALT_MASK));
	        menuItem.getAccessibleContext().setAccessibleDescription("Switch Session");
	        // Hidden until updateMenu finds client state 1 with dual sessions allowed and no
	        // connections configured.
	        menuItem.setVisible(false);
	        menuItem.addActionListener(this);
	        currentMenu.add(menuItem);
	        
	        // In admin mode 2 the item reads Quit Sharing; actionPerformed handles both captions
	        // the same way.
	        if(TalteLor.getAdminMode() == 2)
		    {
            	menuItem = new JMenuItem("Quit Sharing", KeyEvent.VK_Q);
    	        menuItem.getAccessibleContext().setAccessibleDescription("Quit Sharing");
		    }
		    else
		    {
            	menuItem = new JMenuItem("Quit Session", KeyEvent.VK_Q);
    	        menuItem.getAccessibleContext().setAccessibleDescription("Quit Session");
		    }
	        if(addShortcutKeys) menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.ALT_MASK));
	        menuItem.setEnabled(TalteLor.getClientState() == 1);
	        menuItem.addActionListener(this);
	        currentMenu.add(menuItem);

	        currentMenu.addSeparator();

	        menuItem = new JMenuItem("Configure...", KeyEvent.VK_G);
	        if(addShortcutKeys) menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.ALT_MASK));
	        menuItem.getAccessibleContext().setAccessibleDescription("Configure");
	        // Configure is usable only in client state 0, which matches the rule in updateMenu.
	        menuItem.setEnabled(TalteLor.getClientState() == 0);
	        menuItem.addActionListener(this);
	        currentMenu.add(menuItem);
			menuBar.add(currentMenu);

	        // Build the "Tools" Menu
	        currentMenu = new JMenu("Tools");
	        if(addShortcutKeys) currentMenu.setMnemonic(KeyEvent.VK_T);
	        currentMenu.getAccessibleContext().setAccessibleDescription("Tools Menu");
			menuBar.add(currentMenu);

	        // Tools items are also addressed by index in updateMenu: 0 Echo Test, 2 Key List, 4
	        // Radio Stats, 6 Ping, 8 Scan Test, 9 Key Test, 10 Manual Scan, 11 Load Test, with
	        // separators at 1, 3, 5 and 7.
	        menuItem = new JMenuItem("Echo Test", KeyEvent.VK_E);
	        if(addShortcutKeys) menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.ALT_MASK));
	        menuItem.getAccessibleContext().setAccessibleDescription("Echo Test");
	        menuItem.setEnabled(TalteLor.getClientState() == 1);
	        menuItem.addActionListener(this);
	        currentMenu.add(menuItem);
	        
		    currentMenu.addSeparator();
	        
	        menuItem = new JMenuItem("Key List", KeyEvent.VK_K);
	        if(addShortcutKeys) menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, ActionEvent.ALT_MASK));
	        menuItem.getAccessibleContext().setAccessibleDescription("Key List");
	        menuItem.setEnabled(TalteLor.getClientState() == 1);
	        menuItem.addActionListener(this);
	        currentMenu.add(menuItem);
	        
		    currentMenu.addSeparator();
	        
	        menuItem = new JMenuItem("Radio Stats", KeyEvent.VK_R);
	        if(addShortcutKeys) menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.ALT_MASK));
	        menuItem.getAccessibleContext().setAccessibleDescription("Radio Stats");
	        menuItem.setEnabled(true);
	        menuItem.addActionListener(this);
	        currentMenu.add(menuItem);
	        
        	currentMenu.addSeparator();
	        
	        menuItem = new JMenuItem("Ping", KeyEvent.VK_P);
	        if(addShortcutKeys) menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.ALT_MASK));
	        menuItem.getAccessibleContext().setAccessibleDescription("Ping");
	        menuItem.setEnabled(true);
	        menuItem.addActionListener(this);
	        currentMenu.add(menuItem);
	        
        	currentMenu.addSeparator();
	        
	        menuItem = new JMenuItem("Scan Test", KeyEvent.VK_S);
	        if(addShortcutKeys) menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK));
	        menuItem.getAccessibleContext().setAccessibleDescription("Scan Test");
	        menuItem.setEnabled(true);
	        menuItem.addActionListener(this);
	        currentMenu.add(menuItem);
	        
	        menuItem = new JMenuItem("Key Test", KeyEvent.VK_T);
	        if(addShortcutKeys) menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.ALT_MASK));
	        menuItem.getAccessibleContext().setAccessibleDescription("Key Test");
	        menuItem.setEnabled(true);
	        menuItem.addActionListener(this);
	        currentMenu.add(menuItem);
	        
	        menuItem = new JMenuItem("Manual Scan", KeyEvent.VK_M);
	        if(addShortcutKeys) menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.ALT_MASK));
	        menuItem.getAccessibleContext().setAccessibleDescription("Manual Scan");
	        menuItem.setEnabled(TalteLor.getClientState() == 1);
	        menuItem.addActionListener(this);
	        currentMenu.add(menuItem);
	        
		    // Load Test exists only when this setting is on, and updateMenu checks the same
		    // setting before touching item 11.
		    if(TalteLorConfiguration.getInstance().getEnableLoadtest() == 1)
			{
		        menuItem = new JMenuItem("Load Test", KeyEvent.VK_L);
		        if(addShortcutKeys) menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.ALT_MASK));
		        menuItem.getAccessibleContext().setAccessibleDescription("Load Test");
		        menuItem.setEnabled(true);
		        menuItem.addActionListener(this);
		        currentMenu.add(menuItem);
			}
        	
			setJMenuBar(menuBar);
		}
		catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in buildMenu(): " + ex); }
	}

	/**
	 * Builds one button per valid connection plus an exit button, in a single-column grid. The
	 * given listener receives "Connection" plus the number, or "OK". On any exception it logs,
	 * shows a dialog and returns an empty panel so callers can still add the result.
	 */
	protected JComponent buildConnectionsButtonPanel(boolean addBorder, ActionListener l)
	{
        try
        {
            JButton button; 

            // define the panel to draw our buttons on
            JPanel buttonPanel = new JPanel(new GridLayout(0, 1));
            buttonPanel.setPreferredSize(new Dimension(200, 200));
            buttonPanel.setBackground(panelColor);
            buttonPanel.setFocusable(false);
            
            // Create a button for each connection
            ConnectionsConfig.getInstance().loadConnections(false);
            // Connections are reloaded from disk first, so entries edited in the configuration
            // appear here.
            for(int i = 1; i <= TalteLorConfiguration.getInstance().getMaxConnections(); i++)
            {
	            // Only slots with a name, a server and a positive port get a button, and each
	            // keeps its own number. With a maximum of 4 and slot 2 empty, buttons appear for
	            // 1, 3 and 4 with commands Connection1, Connection3 and Connection4.
	            if(ConnectionsConfig.getInstance().getName(i).length() > 0 && ConnectionsConfig.getInstance().getServer(i).length() > 0 && ConnectionsConfig.getInstance().getPort(i) > 0)
	            {
	                button = new JButton(ConnectionsConfig.getInstance().getName(i));
	                button.setActionCommand("Connection" + i);
	                button.setHorizontalAlignment(SwingConstants.LEFT);
	                button.addActionListener(l);
	                button.setFocusable(false);
	                // Any slot whose stored session id differs from "00000" is marked with the
	                // check icon.
	                if(!SessionIni.getInstance().getSessionIdAt(i).equals("00000"))
	                {
		    	        URL url = this.getClass().getResource("graphics/check.gif");
		    	        button.setIcon(new ImageIcon(url));
	                }
			        // In state 1 the button for the connection in use is disabled, so only a
			        // different connection can be chosen.
			        if(TalteLor.getClientState() == 1)
			        {
			        	button.setEnabled(SessionIni.getInstance().getCurrentSessionNumber() != i);
			        }
			        else
			        {
			        	button.setEnabled(true);
			        }
	                buttonPanel.add(button); 
	            }
            }

            // create an "Exit Menu" button
            button = new JButton("Exit Connect Menu");
            // Using "OK" as the command lets actionPerformed treat this like the options panel's
            // OK and return to the splash.
            button.setActionCommand("OK");
            button.setHorizontalAlignment(SwingConstants.LEFT);
            button.addActionListener(l);
            button.setFocusable(false);
            buttonPanel.add(button);
                                    
            // define titled border 
            if(addBorder) buttonPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Connect to Session"), BorderFactory.createEmptyBorder(5,5,5,5)));
            
            // validate button panel and return
            buttonPanel.validate();
            return buttonPanel;
        }
        catch (Exception ex)
        {
            FileLogger.getInstance().writeLine("[e] Exception in buildConnectionsButtonPanel(): " + ex);
            JOptionPane.showMessageDialog(this, "Exception in buildConnectionsButtonPanel(): " + ex);
            return new JPanel();
        }
	}
	
	// Build the Connections Menu
	private void buildConnectionsPanel()
	{
	    try
	    {            
            // The 200-pixel vertical gap of the FlowLayout pushes the button panel down from the
            // top of the splash area.
            connectionsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 200));
            connectionsPanel.setFocusable(false);
            connectionsPanel.setBackground(panelColor);
            connectionsPanel.add(buildConnectionsButtonPanel(true, this));
            connectionsPanel.validate(); // Validate the connections panel
	    }
	    catch (Exception ex)
		{
	        FileLogger.getInstance().writeLine("[e] Exception in buildConnectionsPanel(): " + ex);
	        JOptionPane.showMessageDialog(this, "Exception in buildConnectionsPanel(): " + ex);
		}
	}

    // Build the Session GUI Panel
	public void buildSessionGUIPanel()
	{
		try
		{
			// Set the application title for this session
	        if(TalteLorConfiguration.getInstance().getMaxConnections() > 0)
	        {
	            // The title names the connection in use only when connections are configured.
	            setTitle("TalteLor Java Client (" + ConnectionsConfig.getInstance().getName(SessionIni.getInstance().getCurrentSessionNumber()) + ")");
	        }

            // Initialize the session container
	        colorEnabled = false;
	        displayMode = MODE_NONE;
	        applyColorScheme(TalteLorConfiguration.getInstance().getColorSupport() == 1 ? true : false);
			sessionPane = getContentPane();
			// removeAll also drops the previous session's cells and button bar, so the new grid
			// starts at component index 0.
			sessionPane.removeAll(); // Remove anything that may be left from a previous session
			sessionPane.setBackground(getBackgroundColor());
			layeredPane = getLayeredPane(); // Get a reference to the Layered Pane
			if(statusPanel != null) // If there is a Status Panel, remove it
			{
				layeredPane.remove(statusPanel);
				statusPanel = null;
			}
			
			// Setup the session
			initSessionPanel(); // Do initialization steps for the session
			computeFontSize(); // Compute the font size for the session
			renderSessionPanel(); // Render the session screen

	        // Draw an empty rectangle in XOR mode
	        Graphics2D g2D = (Graphics2D)getGraphics();
	        g2D.setXORMode(Color.RED);
            Rectangle2D r = new Rectangle2D.Double();
            r.setFrameFromDiagonal(0, 0, 0, 0);
            g2D.draw(r);        
		}
		catch (Exception ex)
		{
			FileLogger.getInstance().writeLine("[e] Exception in buildSessionGUIPanel(): " + ex);
			JOptionPane.showMessageDialog(this, "Exception in buildSessionGUIPanel(): " + ex);
		}
	}

	// Compute the Font Size
	private void computeFontSize()
	{
	    try
	    {
	    	// Initialize variables
	    	Font font = null;
	    	Dimension charSize = null;
	    	cellFont = null;
	    	rowSpacing = 0;
	    	int containerWidth, containerHeight;
	    	// Bold is used unless the configured weight is exactly "normal".
	    	int fontStyle = Font.BOLD;
	        if(TalteLorConfiguration.getInstance().getFontWeight().equals("normal")) fontStyle = Font.PLAIN;
	        // The configured size is only an upper limit; the loop tries smaller sizes until the
	        // grid fits.
	        int fontSizeCap = TalteLorConfiguration.getInstance().getFontSize();

			// Get the size of our container in pixels
			containerWidth = sessionPane.getWidth();
			containerHeight = sessionPane.getHeight();
			// The button bar sits in the same pane, so its height is taken away from the space
			// available for rows.
			if(buttonBar != null) containerHeight -= BUTTON_BAR_HEIGHT;
			
			// Loop to find the largest sized font that will fit the entire screen window
			for(int size = fontSizeCap; size > 1; size--)
			{
				// Sizes are tried from the cap down to 2, and the first one whose grid fits is
				// kept, which gives the largest font that fits.
				font = new Font(TalteLorConfiguration.getInstance().getFontFamily(), fontStyle, size);
				if(font != null)
				{
					// Create a label holding one wide glyph so we can get the size of a character with this font size
					CharacterCell jLabel = new CharacterCell("\u0561");
					// Measuring a wide glyph sizes every cell for the widest character, so
					// narrower text never overflows its cell.
					jLabel.setFont(font);
					jLabel.validate();
					charSize = jLabel.getMaximumSize(); // Get the size of the character created with this font size

					int sessionWidth = charSize.width * getColumns();
					int sessionHeight = charSize.height * getRows();
					// A status panel needs one more row of cell height below the grid.
					if(getDisplayMode() != TalteLorGUI.MODE_NONE)
					{
						sessionHeight += charSize.height;
					}
					
					int xDiff = containerWidth - sessionWidth;
					int yDiff = containerHeight - sessionHeight;
					// Leftover space is split evenly to centre the grid. An 800x600 pane, an 80x25
					// grid and 9x22 cells give 720x550, so xDiff 80 and yDiff 50 yield leftMargin
					// 40 and topMargin 25.
					if(xDiff >= 0 && yDiff >= 0)
					{
						topMargin = yDiff / 2;
						leftMargin = xDiff / 2;
						cellFont = font;
						cellSize = charSize;
						break;
					}
				}
			}
	
			// If even size 2 does not fit, the last measured font and size are kept with zero
			// margins, so the grid overflows the pane rather than having no font.
			if(cellFont == null)
			{
				topMargin = 0;
				leftMargin = 0;
				cellFont = font;
				cellSize = charSize;
			}
			FileLogger.getInstance().writeLine("[i] Character Dimensions = " + (int)cellSize.getHeight() + " vpxls x " + (int)cellSize.getWidth() + " hpxls");
			FileLogger.getInstance().writeLine("[i] Session Screen Size  = " + getRows() + " rows x " + getColumns() + " cols");
			FileLogger.getInstance().writeLine("[i] Session Canvas Size  = " + (int)(cellSize.getHeight() * getRows()) + " vpxls x " + (int)(cellSize.getWidth() * getColumns()) + " hpxls");
	    }
	    catch (Exception ex)
		{
			FileLogger.getInstance().writeLine("[e] Exception in buildSessionGUIPanel_GetFontSize(): " + ex);
			JOptionPane.showMessageDialog(this, "Exception in buildSessionGUIPanel_GetFontSize(): " + ex);
		}
	}

	// Initialize the session panel (create but do not size the character cells)
	private void initSessionPanel()
	{
        try
        {
        	FileLogger.getInstance().writeLine("[i] -------- session setup -------");
            // Any non-zero admin mode takes its grid size and title from TalteLor instead of from
            // the configuration.
            if(TalteLor.getAdminMode() != 0)
            {
            	setRows(TalteLor.getAdminHeight());
            	setColumns(TalteLor.getAdminWidth());
            	setTitle(TalteLor.getAdminTitle());
            }
            else
            {
    			// Find the rows and columns that should be used for this session
    			if(TalteLorConfiguration.getInstance().getMaxConnections() > 0)
    			{
    				// With connections configured, each connection has its own grid size.
    				// Otherwise session number 1 uses the first fixed size and any other session
    				// number uses the second.
    				setRows(ConnectionsConfig.getInstance().getRows(SessionIni.getInstance().getCurrentSessionNumber()));
    				setColumns(ConnectionsConfig.getInstance().getColumns(SessionIni.getInstance().getCurrentSessionNumber()));					
    			}
    			else
    			{
    				if(SessionIni.getInstance().getCurrentSessionNumber() == 1)
    				{
    					setRows(TalteLorConfiguration.getInstance().getFixedRowsSession1());
    					setColumns(TalteLorConfiguration.getInstance().getFixedColsSession1());
    				}
    				else
    				{
    					setRows(TalteLorConfiguration.getInstance().getFixedRowsSession2());
    					setColumns(TalteLorConfiguration.getInstance().getFixedColsSession2());
    				}
    			}
            }

            // With a null layout, the absolute bounds set in renderSessionPanel stay as given; a
            // layout manager would move the cells.
            sessionPane.setLayout(null);
			sessionPane.setBounds(0, 0, getContentPane().getWidth(), getContentPane().getHeight());
			// With colour enabled, the pane behind the cells is filled with the foreground colour;
			// otherwise with the background colour.
			if(colorEnabled)
			{
				sessionPane.setBackground(getForegroundColor());
			}
			else
			{
				sessionPane.setBackground(getBackgroundColor());
			}
            sessionPane.setFocusable(false);
            
    		// Create the screen labels and add to the sessionPane
            for(int row = 0; row < getRows(); row++)
            {
            	// Cells are added row by row, so a cell's component index is (row - 1) * columns +
            	// (column - 1); with 80 columns, row 2 column 5 is index 84. Every index lookup
            	// relies on the cells being the first components of the pane, in this order.
            	for(int col = 0; col < getColumns(); col++)
            	{
                    CharacterCell jLabel = new CharacterCell(" ");
                    // At this point cellFont still holds the previous session's font, or null;
                    // renderSessionPanel sets the new one after computeFontSize.
                    jLabel.setFont(cellFont);
                    jLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
                    jLabel.setAlignmentY(JLabel.BOTTOM_ALIGNMENT);
                    jLabel.setOpaque(true);
                    jLabel.setFocusable(false);
                    jLabel.setBackground(getBackgroundColor());
                    jLabel.setForeground(getForegroundColor());
                    jLabel.setDefaultBackground(getBackgroundColor());
                    jLabel.setDefaultForeground(getForegroundColor());
                    jLabel.setUnderlineFlags(false);
                    // Row and column are stored 1-based, which is the form sent to the host on
                    // clicks.
                    jLabel.setColumn(col + 1); // This information is required to facilitate Mouse Clicks
                    jLabel.setRow(row + 1); // This information is required to facilitate Mouse Clicks
                    
                    // Add the label on the session container
					sessionPane.add(jLabel);
            	}
            }
            
            // Create the Function Key Buttonbar
            if(TalteLorConfiguration.getInstance().getExtFuncKeys() == 1 && TalteLor.getAdminMode() != 1)
            {
	            // The bar is built only when external function keys are on and outside admin mode
	            // 1, and it is reused across sessions. It is added after all the cells, so it
	            // never shifts cell indexes.
	            if(buttonBar == null)
	            {
	            	buttonBar = new JPanel();
	            }
	            buttonBar.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
	            sessionPane.add(buttonBar);
            }
        }
        catch (Exception ex)
		{
			FileLogger.getInstance().writeLine("[e] Exception in buildSessionGUIPanel_Initialize(): " + ex);
			JOptionPane.showMessageDialog(this, "Exception in buildSessionGUIPanel_Initialize(): " + ex);
		}
	}

	// Render the Session Panel
	private void renderSessionPanel()
	{
        try
        {
			// Initialize variables
	        int y = 0;
	        int x = 0;

	        // Loop to set and render the location of each cell that makes up the screen
            for(int row = 0; row < getRows(); row++)
            {
				// Rows start at y 0 and step by cell height plus rowSpacing, and every row starts
				// at x = leftMargin. With 9x22 cells and leftMargin 40, row 2 column 3 lands at
				// (58, 22).
				if(row == 0)
					y = 0; // the first row starts at the top of the pane
				else
					y += (int)cellSize.getHeight() + rowSpacing;

				for(int col = 0; col < getColumns(); col++)
				{
					if(col == 0)
						x = leftMargin;
					else
						x += (int)cellSize.getWidth();

					CharacterCell jLabel = null;
					// A missing or non-cell component at this index is skipped instead of aborting
					// the whole layout.
					try { jLabel = (CharacterCell)sessionPane.getComponent(row * getColumns() + col); } catch (Exception ex) { jLabel = null; }
					if(jLabel != null)
					{
						// update the bounding rectangles for this character cell
						jLabel.setFont(cellFont);
						jLabel.setPreferredSize(cellSize);
						jLabel.setMinimumSize(cellSize);
						jLabel.setMaximumSize(cellSize);
						jLabel.setBounds(x, y, (int)cellSize.getWidth(), (int)cellSize.getHeight());
						
						// the lower-right character cell is used to show the dual-session number
						if(row == getRows() - 1 && col == getColumns() - 1)
						{
							// The lower-right cell is marked inverted with number 0. This locks
							// its colours to the swapped screen colours, but no digit is drawn
							// until updateDualSessionCell supplies a session number.
							jLabel.setCellState(true, 0);
							dualSessionCell = jLabel;
						}
					}
				}
            }
            
            // Resize the optional background image (if one is set)
            if(backgroundImage != null) backgroundImage.applyMode();

            // Set the Bounds of Components on the layered pane
            int layerCount = layeredPane.getComponentCount();
            if(layerCount > 0)
            {
            	// Every overlay keeps 1-based grid coordinates and is re-placed from them: x =
            	// leftMargin + cellWidth * (column - 1), y = 1 + cellHeight * (row - 1) +
            	// layerOffset. With 9x22 cells, margin 40 and offset 30, column 5 row 3 lands at
            	// (76, 75).
            	int layerOffset = layeredPane.getHeight() - sessionPane.getHeight();
            	for(int i = 0; i < layerCount; i++)
            	{
            		Component component = layeredPane.getComponent(i);
            		
            		if(component.getClass() == GraphicalButton.class) // Graphical Button
                	{
                		GraphicalButton button = (GraphicalButton)component;
                		x = leftMargin + ((int)cellSize.getWidth() * (button.getColumn() - 1));
                		y = 1 + ((int)cellSize.getHeight() * (button.getRow() - 1)) + layerOffset;
                		int w = (int)cellSize.getWidth() * button.getCellWidth();
                		int h = (int)cellSize.getHeight() * button.getCellHeight();
                		button.setBounds(x, y, w, h);

                		// Captions use the cell font size minus 6. With caption resizing on, they
                		// use the cell size times the button's row span, minus 6, so a 20-point
                		// font and a 2-row button give 34.
                		Font tempFont = new Font(button.getFont().getName(), button.getFont().getStyle(), cellFont.getSize() - 6);
                		if(TalteLorConfiguration.getInstance().getButtonResizeCaption() == 1) tempFont = new Font(button.getFont().getName(), Font.BOLD, cellFont.getSize() * button.getCellHeight() - 6);
                		button.setFont(tempFont);
            		}
            		// This test is not part of the else-if chain below, but the component classes
            		// differ, so at most one branch handles any component.
            		if(component.getClass() == SmartTileButton.class) // Smart Tile Button
                	{
                		SmartTileButton tile = (SmartTileButton)component;
                		x = leftMargin + ((int)cellSize.getWidth() * (tile.getColumn() - 1));
                		y = 1 + ((int)cellSize.getHeight() * (tile.getRow() - 1)) + layerOffset;
                		int w = (int)cellSize.getWidth() * tile.getCellWidth();
                		int h = (int)cellSize.getHeight() * tile.getCellHeight();
                		tile.setBounds(x, y, w, h);
                		
                		tile.setFont(new Font(tile.getFont().getName(), tile.getFont().getStyle(), cellFont.getSize() - 6));
            		}
            		else if(component.getClass() == FieldTextField.class) // Text Box
                	{
                		FieldTextField field = (FieldTextField)component;
                		x = leftMargin + ((int)cellSize.getWidth() * (field.getColumn() - 1));
                		y = 1 + ((int)cellSize.getHeight() * (field.getRow() - 1)) + layerOffset;
                		Point position = new Point(x, y);
                		Dimension size = new Dimension((int)cellSize.getWidth() * field.getCellWidth(), ((int)cellSize.getHeight() * field.getCellHeight()));
                		
                		field.setBounds(new Rectangle(position, size));
                		field.setMinimumSize(size);
                		// Field text uses the cell font size times the field's height in rows.
                		field.setFont(new Font(field.getFont().getName(), field.getFont().getStyle(), cellFont.getSize() * field.getCellHeight()));
                	}
                	else if(component.getClass() == SessionImage.class) // Image
                	{
                		SessionImage sessionImage = (SessionImage)component;
                		x = leftMargin + ((int)cellSize.getWidth() * (sessionImage.getColumn() - 1));
                		y = 1 + ((int)cellSize.getHeight() * (sessionImage.getRow() - 1)) + layerOffset;
                		Point position = new Point(x, y);
                		Dimension size = new Dimension(((int)cellSize.getWidth() * sessionImage.getCellWidth()), ((int)cellSize.getHeight() * sessionImage.getCellHeight()));
                		
                		// The image keeps its new position and size and is then re-rendered at
                		// that size.
                		sessionImage.setPosition(position);
                		sessionImage.setDisplaySize(size);
                		sessionImage.setBounds(new Rectangle(position, size));
                		sessionImage.setMinimumSize(size);
                		sessionImage.renderImage();
                	}
                	else if(component.getClass() == GuiLabel.class) // Label
                	{
                		GuiLabel jLabel = (GuiLabel)component;
                		x = leftMargin + ((int)cellSize.getWidth() * (jLabel.getColumn() - 1));
                		y = 1 + ((int)cellSize.getHeight() * (jLabel.getRow() - 1)) + layerOffset;
                		int w = (int)cellSize.getWidth() * jLabel.getCellWidth();
                		int h = (int)cellSize.getHeight() * jLabel.getCellHeight();
                		jLabel.setBounds(x, y, w, h);
                		// Labels rescale their own font to the new bounds instead of receiving a
                		// computed size.
                		jLabel.fitTextToBounds();
                	}
                	else if(component.getClass() == StatusPanel.class) // Status Panel
                	{
                		StatusPanel jPanel = (StatusPanel)component;
                		// The status panel sits one row below the last grid row and spans the full
                		// pane width.
                		y = 1 + ((int)cellSize.getHeight()) * getRows() + layerOffset;
                		jPanel.setBounds(0, y, sessionPane.getWidth(), (int)cellSize.getHeight());
                		jPanel.invalidate();
                	}
                }
            }

            // Rebuild the Function Key Button Bar
            if(buttonBar != null)
            {
				// Compute button size
				int containerWidth = getContentPane().getWidth();
				// The pane width is split into 14 equal buttons; an 840-pixel pane gives 60-pixel
				// buttons.
				int buttonWidth = containerWidth / 14;
				
				// Create parameters necessary to place the buttons
				Dimension buttonSize = new Dimension(buttonWidth, BUTTON_BAR_HEIGHT);
				
				// Re-position the entire button bar panel
				buttonBar.setBounds(0, 0, sessionPane.getWidth(), BUTTON_BAR_HEIGHT);
	            buttonBar.setFocusable(false);

				// Create and add each function key
				buttonBar.removeAll();
				for(int i = 1; i <= 14; i++)
	            {
					JButton jButton = new JButton();
					String buttonAction = FunctionKeyBar.getInstance().getButtonAction(i);
					// Buttons whose configured action is "[null]" or "[disabled]" stay blank and
					// disabled, so all fourteen positions remain in place.
					if(buttonAction.equals("[null]") || buttonAction.equals("[disabled]"))
					{
						jButton.setEnabled(false);
					}
					else
					{
						jButton.setText(FunctionKeyBar.getInstance().getButtonCaption(i));
						jButton.setToolTipText(FunctionKeyBar.getInstance().getButtonCaption(i));
						jButton.setEnabled(true);
					}
					jButton.setFont(jButton.getFont().deriveFont((float)FunctionKeyBar.getInstance().getFontSize()));
					jButton.setMinimumSize(buttonSize);
					jButton.setPreferredSize(buttonSize);
		            jButton.setFocusable(false);
		            // processExtKeys reads the number after the 9-character "buttonbar" prefix.
		            jButton.setActionCommand("buttonbar" + i);
		            jButton.addActionListener(this);
					buttonBar.add(jButton);
	            }
			    
	            // The first setBounds above gave the bar its fixed height at the top; that height
	            // is read here to move the bar to the bottom edge of the pane.
	            buttonBar.setBounds(0, sessionPane.getHeight() - buttonBar.getHeight(), sessionPane.getWidth(), buttonBar.getHeight());
            }

            // If not already running, start the blink/refresh timer
            refreshTimer.start();
        }
        catch (Exception ex)
		{
			FileLogger.getInstance().writeLine("[e] Exception in buildSessionGUIPanel_Render(): " + ex);
			JOptionPane.showMessageDialog(this, "Exception in buildSessionGUIPanel_Render(): " + ex);
		}
	}

	// Build the Default Splash Screen
	private void buildSplashPanel()
	{
	    try
	    {
	    	// The panel object is created once and reused, while its contents are rebuilt on every
	    	// call so the logo and text match the current pane size.
	    	if(splashPanel == null)
	    	{
	    		splashPanel = new JPanel(new BorderLayout(0,50));
	    		splashPanel.setBackground(panelColor);
	    	}
	    	splashPanel.setBounds(0, 0, getContentPane().getWidth(), getContentPane().getHeight());
			splashPanel.removeAll();
    		URL url = this.getClass().getResource("graphics/sllogo.png");
			ImageIcon logoIcon = new ImageIcon(url, "TalteLor Logo");
			Image logoImage = logoIcon.getImage();
			JLabel logoLabel = new JLabel();
			logoLabel.setHorizontalAlignment(JLabel.CENTER);
			logoLabel.setVerticalAlignment(JLabel.BOTTOM);
			splashPanel.add(logoLabel, BorderLayout.NORTH);
			// The logo is 90% of the pane width at a 5:1 ratio, so an 800-pixel pane gives a
			// 720x144 logo.
			double logoWidth = getContentPane().getWidth() * 0.9;
			double logoHeight = logoWidth / 5;
			// Before the window has a size the width is 0, so scaling is skipped and the label is
			// left without an icon.
			if((int)logoWidth > 0 && (int)logoHeight > 0)
			{
				logoIcon.setImage(logoImage.getScaledInstance((int)logoWidth, (int)logoHeight, Image.SCALE_SMOOTH));
				logoLabel.setIcon(logoIcon);
			}
			logoLabel.setPreferredSize(new Dimension(logoLabel.getWidth(), (int)logoHeight + 20));
	        splashLabel = new JLabel("<html><font size=7><center>" + TalteLorConfiguration.getInstance().getDeviceName() + "<br>v" + TalteLor.version + "(" + TalteLor.build + ") BETA</html>", SwingConstants.CENTER);
	        splashLabel.setForeground(Color.WHITE);
		    // A new clickable label is made on each build, so the mouse listener added below is
		    // never attached twice to the same label.
		    optionsLabel = new CharacterCell("<html><font size=7><<center>" + TalteLorConfiguration.getInstance().getDeviceName() + "<br>v" + TalteLor.version + "(" + TalteLor.build + ")<br><br><br><br>0 for Options</html>");
		    optionsLabel.setForeground(Color.WHITE);
			// splashMode matters only in full-screen mode. Modes 1 and 2 each rebuild
			// connectionsPanel, with option buttons or connection buttons, which then fills the
			// centre; mode 0 shows the clickable label. Windowed mode always shows the plain
			// label.
			if(TalteLorConfiguration.getInstance().getFullScreen() == 1)
			{
				if(splashMode == 1) buildSplashOptions();
				else if(splashMode == 2) buildConnectionsPanel();
				if(splashMode != 0)
				{
					splashPanel.add(connectionsPanel, BorderLayout.CENTER);
					connectionsPanel.repaint();
				}
				else
				{
					optionsLabel.setHorizontalAlignment(SwingConstants.CENTER);
					optionsLabel.addMouseListener(this);
					splashPanel.add(optionsLabel, BorderLayout.CENTER);
					optionsLabel.repaint();
				}
			}
			else
			{
				splashPanel.add(splashLabel, BorderLayout.CENTER);
				splashLabel.repaint();
			}
	        JLabel copyrightLabel = new JLabel("<html><center><H4>" + COPYRIGHT + "</H4></html>", SwingConstants.CENTER);
	        copyrightLabel.setForeground(Color.WHITE);
	        splashPanel.add(copyrightLabel, BorderLayout.PAGE_END);
	        splashPanel.invalidate();
	    }
	    catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in buildSplashGUIPanel(): " + ex); JOptionPane.showMessageDialog(this, "Exception in buildSplashGUIPanel(): " + ex); }
	}
	
	// Build the Splash Screen Options
	private void buildSplashOptions()
	{
        // Each button's action command is the same string its menu item sends, so actionPerformed
        // handles both routes alike. The leading digits are only part of the captions.
        try
        {
            JButton button;

            // define the panel to draw our buttons on
            JPanel buttonPanel = new JPanel(new GridLayout(0, 1));
            buttonPanel.setPreferredSize(new Dimension(200, 200));
            buttonPanel.setBackground(panelColor);
            buttonPanel.setFocusable(false);
            
            // Create a button for connect
            button = new JButton("1    Connect to Host");
            button.setActionCommand("Connect");
            button.setHorizontalAlignment(SwingConstants.LEFT);
            button.addActionListener(this);
            button.setFocusable(false);
            buttonPanel.add(button);

            // Create a button for configuration
            button = new JButton("2    Configuration");
            button.setActionCommand("Configure...");
            button.setHorizontalAlignment(SwingConstants.LEFT);
            button.addActionListener(this);
            button.setFocusable(false);
            buttonPanel.add(button);

            // Create a button for key test
            button = new JButton("3    Key Test");
            button.setActionCommand("Key Test");
            button.setHorizontalAlignment(SwingConstants.LEFT);
            button.addActionListener(this);
            button.setFocusable(false);
            buttonPanel.add(button);

            // Create a button for ping test
            button = new JButton("4    Ping Test");
            button.setActionCommand("Ping");
            button.setHorizontalAlignment(SwingConstants.LEFT);
            button.addActionListener(this);
            button.setFocusable(false);
            buttonPanel.add(button);

            // Create a button for radio stats
            button = new JButton("5    Radio Stats");
            button.setActionCommand("Radio Stats");
            button.setHorizontalAlignment(SwingConstants.LEFT);
            button.addActionListener(this);
            button.setFocusable(false);
            buttonPanel.add(button);

            // Create a button for scan test
            button = new JButton("6    Scan Test");
            button.setActionCommand("Scan Test");
            button.setHorizontalAlignment(SwingConstants.LEFT);
            button.addActionListener(this);
            button.setFocusable(false);
            buttonPanel.add(button);

            // Create a button for exit
            button = new JButton("9    Exit");
            button.setActionCommand("Exit");
            button.setHorizontalAlignment(SwingConstants.LEFT);
            button.addActionListener(this);
            button.setFocusable(false);
            buttonPanel.add(button);            
            
            // Create an OK button to return to the splash screen
            button = new JButton("OK");
            button.setActionCommand("OK");
            button.setHorizontalAlignment(SwingConstants.CENTER);
            button.addActionListener(this);
            button.setFocusable(false);
            buttonPanel.add(button);
                                    
            // Add a border to the button panel
            buttonPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("TalteLor Options"), BorderFactory.createEmptyBorder(5,5,5,5)));

            // validate button panel
            buttonPanel.validate();
            
            // Stored in connectionsPanel because buildSplashPanel adds that field for both
            // splashMode 1 and 2.
            connectionsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 200));
            connectionsPanel.setFocusable(false);
            connectionsPanel.setBackground(panelColor);
            connectionsPanel.add(buttonPanel);
            connectionsPanel.validate(); // Validate the connections panel
        }
        catch (Exception ex)
		{
	        FileLogger.getInstance().writeLine("[e] Exception in buildSplashGUI(): " + ex);
	        JOptionPane.showMessageDialog(this, "Exception in buildSplashGUI(): " + ex);
		}
	}

	// Set up the TalteLor Window by building all static elements (menu, listeners, icon, title)
	private void buildWindow()
	{
	    try
		{
	        // Dynamic layout makes the toolkit lay the window out while a resize is being dragged,
	        // not only when it ends.
	        Toolkit.getDefaultToolkit().setDynamicLayout(true);
	        // Closing is left to windowClosing, which may ask for a password or ask the host to
	        // exit instead of closing the window.
	        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

	        // Build the menu
			buildMenu();
			// buildMenu above must run before setWindowState at the end, which attaches menuBar in
			// normal mode and removes it in full-screen mode.
			getContentPane().setBackground(panelColor);

	        // Register a listener for window events (windowOpened, windowClosing)
			addWindowListener(this);
			
			// Register a listener for window focus events
			addWindowFocusListener(this);
	        
			// Register a listener for component events
			addComponentListener(this);
			
	        // Set Image Icon
    		URL url = this.getClass().getResource("graphics/slicon.gif");
	   		setIconImage(new ImageIcon(url).getImage());

	   		// Set Application Title
	        setTitle("TalteLor Java Client");

			// Finish up and exit
			setWindowState();
		}
		catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in buildWindowGUI(): " + ex); JOptionPane.showMessageDialog(this, "Exception in buildWindowGUI(): " + ex); }
	}
	
	// Test to see if the passed String contains characters from the Private Use Unicode range (as is typical for icon fonts such as FontAwesome)
	private boolean hasPrivateUseChars(String s)
	{
		boolean hasPrivateUse = false;
	    for (int i = 0; i < s.length();)
	    {
	        int cp = s.charAt(i);
	        if(Character.UnicodeBlock.of(cp) == Character.UnicodeBlock.PRIVATE_USE_AREA)
	        {
	        	hasPrivateUse = true;
	        	break;
	        }
	        i += Character.charCount(cp);
	    }
	    return hasPrivateUse;
	}

	// Function Keys Visible
	protected void setButtonBarVisible(boolean visible)
	{
		if(buttonBar != null) buttonBar.setVisible(visible);
	}

	// Enable or disable Host menu during certain connection states
	public void setHostMenuEnabled(boolean enable)
	{
		try
		{
			// Index 1 is the Host menu; any failure is only logged.
			menuBar.getMenu(1).setEnabled(enable);
		}
		catch (Exception ex)
		{
			FileLogger.getInstance().writeLine("[e] Exception in enableHostMenu(): " + ex);
		}
	}

	// Called when the client should exit -- asks for confirmation when exiting is protected
	public void disconnect(String reason)
	{
        // A lockdown value of "0" exits without a password. Any other value requires confirmExit
        // to accept one, and a rejected password leaves everything running.
        boolean bTerminate = TalteLorConfiguration.getInstance().getAppLockdown().equals("0");
        if(!bTerminate) bTerminate = confirmExit();
        if(bTerminate)
        {
            // send a connection end for an active session
            if(TalteLor.getClientState() == 6 || TalteLor.getClientState() == 1 ||
                        TalteLor.getClientState() == 8 || TalteLor.getClientState() == 3 || TalteLor.getClientState() == 4 || TalteLor.getClientState() == 5)
            {
            	// The host is told the connection ended only in the listed client states, and only
            	// when a reason is given; the log line is written in any of those states.
            	if(reason.length() > 0) IQAgentAPI.getInstance().sendConnectionEnd(SessionIni.getInstance().getUserId(), reason);
                FileLogger.getInstance().writeLine("[e] client disconnect, code=180");
            }
            
            // Settings are saved while the frame still reports its real position and size, before
            // it is hidden and disposed.
            saveWindowSettings();
	        setVisible(false);
	        dispose();
	        // The owning client is terminated last, after the window is gone.
	        owner.terminate();
        }
	}

	// Return the instance of TalteLorClient that we use
	public TalteLorClient getClient()
	{
		return owner;
	}

	// Return the Selected Character Index (the index of the character that is marked by the host as selected)
	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	// Returns the Session GUI Display Mode
	public int getDisplayMode()
	{
		return displayMode;
	}

	// Create a color from the passed String name
	private Color colorFromName(String screenColor)
	{
		// Names must match exactly in upper case. Any other name, including a lower-case one,
		// gives black, and a null name is caught and also gives black.
		Color color = Color.BLACK;
		try
	    {
			if(screenColor.equals("BLUE")) return Color.BLUE;
			if(screenColor.equals("CYAN")) return Color.CYAN;
			if(screenColor.equals("GRAY")) return Color.GRAY;
			if(screenColor.equals("GREEN")) return Color.GREEN;
			if(screenColor.equals("RED")) return Color.RED;
			if(screenColor.equals("YELLOW")) return Color.YELLOW;
			if(screenColor.equals("WHITE")) return Color.WHITE;
		    color = Color.BLACK;
	    }
	    catch (Exception ex)
	    {
	    	FileLogger.getInstance().writeLine("[e] getScreenColor() Exception: " + ex);
	    }
	    return color;
	}

	public LoadTestFrame getLoadTestWindow() {
		return loadTestWindow;
	}

	// ScanTestGUI Accessor
	protected ScanTestGUI getScanTestWindow()
	{
		return scanTestWindow;
	}

	// Accessor for ClientSession
	public ClientSession getSession()
	{
		return session;
	}
	
	// Accessor for ContentPane
	public Container getSessionPane()
	{
		return sessionPane;
	}
	
	// Accessor for CellSize
	public Dimension getCellSize() { return cellSize; }
	
	// Accessor for Columns
	public int getColumns()
	{
		return columns;
	}

	// Accessor for Rows
	public int getRows()
	{
		return rows;
	}
	
	// Accessor for Background Color
	public Color getBackgroundColor()
	{
		return backColor;
	}
	
	// Accessor for Foreground Color
	public Color getForegroundColor()
	{
		return foreColor;
	}
	
	// Add a GUI Button
	public void addGuiButton(int column, int row, int width, int height, int style, String label, String value)
	{
		try
		{
			// Get the beginning and ending components in the session that the button will be created on
			int startIndex = ((row - 1) * getColumns() + (column - 1));
		    int endIndex = (row - 1 + height - 1) * getColumns() + (column - 1 + width - 1);
			CharacterCell startCell = (CharacterCell)sessionPane.getComponent(startIndex);
			CharacterCell endCell = (CharacterCell)sessionPane.getComponent(endIndex);

			// Find the four (x, y, w, h) points that the button will be drawn within
			int layerOffset = layeredPane.getHeight() - sessionPane.getHeight();
			// Bounds come from actual cell positions, so the button lines up exactly with the
			// cells it covers.
			int x = startCell.getLocation().x;
			int y = startCell.getLocation().y + layerOffset;
			int w = endCell.getLocation().x + endCell.getSize().width - x;
			int h = (endCell.getLocation().y + layerOffset + endCell.getSize().height) - y;

			// Create the button
			Dimension buttonSize = new Dimension(w, h);
			Point buttonPosition = new Point(x, y);
			GraphicalButton button = new GraphicalButton(label, column, row, width, height, style); 
			int r = 255;
			int g = 255;
			int b = 255;
			// A label may start with "[rgb bg,fg,border,J]": three 6-digit hex colours and a
			// one-letter justification. "[rgb FF0000,FFFFFF,000000,L]Go" gives a red background,
			// white text, a black border and a left-aligned "Go". Empty parts keep the configured
			// defaults.
			if(label.startsWith("[rgb "))
			{
				int rgbEndIndex = label.indexOf(']', 5);
				if(rgbEndIndex >= 0)
				{
					String[] parts = label.substring(5, rgbEndIndex).split(",");
					for(int i = 0; i < parts.length; i++)
					{
						parts[i] = parts[i].trim();
						// Colour parts must be exactly 6 characters and the justification exactly
						// 1. Other non-empty parts are logged and skipped, and a hex parse failure
						// leaves that colour unchanged.
						if((i < 3 && parts[i].length() == 6) || (i == 3 && parts[i].length() == 1))
						{
							try
							{
								// r, g and b are reparsed only for the three colour parts; the
								// fourth part only reads its letter.
								if(i < 3)
								{
									r = Integer.parseInt(parts[i].substring(0, 2), 16);
									g = Integer.parseInt(parts[i].substring(2, 4), 16);
									b = Integer.parseInt(parts[i].substring(4, 6), 16);
								}
								switch(i)
								{
									case 0:
										button.setBackground(new Color(r, g, b));
										break;
									case 1:
										button.setForeground(new Color(r, g, b));
										break;
									case 2:
										button.setBorderColor(new Color(r, g, b));
										break;
									default:
										// L and R align the caption left or right; any other
										// letter centres it.
										if(parts[i].equals("L"))
										{
											button.setHorizontalTextPosition(SwingConstants.LEFT);
										}
										else if(parts[i].equals("R"))
										{
											button.setHorizontalTextPosition(SwingConstants.RIGHT);
										}
										else
										{
											button.setHorizontalTextPosition(SwingConstants.CENTER);		
										}
										break;
								}
							}
							catch(Exception ex)
							{
								FileLogger.getInstance().writeLine("[e] Invalid Graphical Button Custom Color Value: '" + parts[i] + "'");
							}
						}
						else if(parts[i].length() > 0)
						{
							if(i < 3)
								FileLogger.getInstance().writeLine("[e] Invalid Graphical Button Custom Color Length: '" + parts[i] + "'");
							else
								FileLogger.getInstance().writeLine("[e] Invalid Graphical Button Caption Justification: '" + parts[i] + "'");
						}
					}
					// The prefix is stripped only when its closing bracket was found; otherwise
					// the whole label, prefix included, stays as the caption.
					label = label.substring(rgbEndIndex + 1);
					button.setText(label);
				}
			}

			// Set the pressed color, which is a little darker than the normal color
            Color c = button.getBackground();
            // The pressed colour scales each channel of the background to 70%, so 200,100,50
            // becomes 140,70,35.
            int rn = c.getRed();
            int gn = c.getGreen();
            int bn = c.getBlue();
            float p = 0.3f;
            rn = (int)(rn * (1-p));
            if(rn > 255) rn = 255;
            gn = (int)(gn * (1-p));
            if(gn > 255) gn = 255;
            bn = (int)(bn * (1-p));
            if(bn > 255) bn = 255;
            button.setActiveColor(new Color(rn, gn, bn));
			button.setBounds(new Rectangle(buttonPosition, buttonSize));
            
            // Other button properties
			button.setFocusPainted(false);
			button.setRolloverEnabled(false);
			// Caption size is the start cell's font size minus 6. With caption resizing on, it is
			// that size times the row span, minus 6; 20 points and 2 rows give 34.
			Font tempFont = new Font(button.getFont().getName(), Font.BOLD, startCell.getFont().getSize() - 6);
			if(TalteLorConfiguration.getInstance().getButtonResizeCaption() == 1) tempFont = new Font(button.getFont().getName(), Font.BOLD, startCell.getFont().getSize() * height - 6);
			// Captions containing Private Use characters switch to the icon typeface named here,
			// in plain style, with the same size rules.
			if(hasPrivateUseChars(label)) // contains Private Use Unicode characters, so use an icon typeface
			{
				tempFont = new Font("FontAwesome", Font.PLAIN, startCell.getFont().getSize() - 6);
				if(TalteLorConfiguration.getInstance().getButtonResizeCaption() == 1) tempFont = new Font("FontAwesome", Font.PLAIN, startCell.getFont().getSize() * height - 6);
			}
			button.setFont(tempFont);
            button.setFocusable(false);
            // The host value travels in the command; processGuiButton strips the 10-character
            // "guibutton~" prefix before sending it.
            button.setActionCommand("guibutton~" + value);
            button.addActionListener(this);
    		
    		// Remove any previous button at the same position, then add the new button
            if(layeredPane.getComponentCount() > 0)
            {
				// Searching from the top of the stack, the first button with the same top-left
				// cell is removed, so a repeated add replaces the old button instead of stacking
				// on it.
				for(int i = layeredPane.getComponentCount() - 1; i >= 0; i--)
				{
					Component component = layeredPane.getComponent(i);
					if(component.getClass() == GraphicalButton.class)
					{
						GraphicalButton existing = (GraphicalButton)component;
						if(existing.getRow() == row && existing.getColumn() == column)
						{
							layeredPane.remove(i);
							break;
						}
					}
				}
            }
			layeredPane.add(button);
		}
        catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in guiButtonAdd(): " + ex); }
	}

	// Cleans the session of GUI elements - 0 and 1: all elements (1 keeps a persistent background image), 2: buttons, 3: fields, 4: labels
	public void cleanupGui(int mode)
	{
		// Held so that removal cannot interleave with painting the frame.
		synchronized(paintLock)
		{
			try
			{
				int layerCount = layeredPane.getComponentCount();
				if(layerCount > 0)
				{
					// Walking from the end keeps the indexes of components not yet visited valid
					// while components are removed.
					for(int i = layerCount - 1; i >= 0; i--)
					{
						Component component = layeredPane.getComponent(i);
						// Modes 0 and 1 remove buttons, fields, labels and images; modes 2, 3 and
						// 4 remove only buttons, only fields or only labels. Smart tiles and the
						// status panel are never removed by this loop.
						if(mode == 0 || mode == 1 || (mode == 2 && component.getClass() == GraphicalButton.class) || (mode == 3 && component.getClass() == FieldTextField.class) || (mode == 4 && component.getClass() == GuiLabel.class))
						{
							if(component.getClass() == GraphicalButton.class)
							{
								component.setVisible(false);
								layeredPane.remove(i);
							}
							else if(component.getClass() == FieldTextField.class)
							{
								component.setVisible(false);
								layeredPane.remove(i);
							}
							else if(component.getClass() == GuiLabel.class)
							{
								component.setVisible(false);
								layeredPane.remove(i);
							}
							else if(component.getClass() == SessionImage.class && (mode == 0 || mode == 1))
							{
								component.setVisible(false);
								layeredPane.remove(i);
							}
						}
					}
				}
				
				// Only mode 0 removes the status panel.
				if(statusPanel != null && mode == 0) // If there is a Status Panel, remove it
				{
					layeredPane.remove(statusPanel);
					statusPanel = null;
				}
				// Mode 0 always removes the background image. Mode 1 removes a non-persistent one
				// but only resets a persistent one to its saved picture. Modes 2 to 4 leave it
				// alone.
				if(backgroundImage != null)
				{
					if(mode == 0 || (mode == 1 && !backgroundImage.isPersistent()))
					{
						backgroundImage.removeImage(); // Remove the background image from the panel
						sessionPane.remove(backgroundImage);
						backgroundImage = null;
					}
					else if(mode == 1 && backgroundImage.isPersistent()) backgroundImage.resetImage(); // Reset the background image to use the default image
				}
			}
			catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in guiCleanup(): " + ex); }
		}
	}

	// Display a dialog for the user to select from multiple options
	public void showKeyOptionDialog(String title, String message, String buttonCap1, String buttonValue1, String buttonCap2, String buttonValue2)
	{
		// A second button appears only when both its caption and its value are non-empty.
		int numberOfOptions = 1;
		if(buttonCap2.length() > 0 && buttonValue2.length() > 0)
		{
			numberOfOptions += 1;
		}
		
        Object[] options = new Object[numberOfOptions];
        options[0] = buttonCap1;
        int optionType = JOptionPane.DEFAULT_OPTION;
        if(numberOfOptions > 1)
        {
        	options[1] = buttonCap2;
        	optionType = JOptionPane.YES_NO_OPTION;
        }
        // One option uses DEFAULT_OPTION and two use YES_NO_OPTION. The response is the index of
        // the chosen button, 0 or 1.
        int response = JOptionPane.showOptionDialog(this, message, title, optionType, JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
        // Closing the dialog without choosing returns -1, which leaves this fixed key mnemonic as
        // the result.
        String mnemonic = "[key=000000]";
        if(response == 0) mnemonic = buttonValue1;
        else if(response == 1) mnemonic = buttonValue2;
        // The mnemonic is handled locally when the session recognises it, and only otherwise sent
        // to the host.
        if(!session.processClientMnemonic(mnemonic)) session.getProtocol().sendMnemonicCommand(mnemonic);
	}
	
	// Add a Character Field
	public void addGuiField(int column, int row, int width, int height, int cursorPosition, String value)
	{
		try
		{
			// Get the beginning and ending components in the session that the field will be created on
			int startIndex = ((row - 1) * getColumns() + (column - 1));
		    // Same span computation as buttons: the field covers height rows and width columns
		    // from its top-left cell.
		    int endIndex = ((row + (height - 1) - 1) * getColumns() + (column - 1 + width - 1));
			CharacterCell startCell = (CharacterCell)sessionPane.getComponent(startIndex);
			CharacterCell endCell = (CharacterCell)sessionPane.getComponent(endIndex);

			// Find the four (x, y, w, h) points that the field will be drawn within
			int layerOffset = layeredPane.getHeight() - sessionPane.getHeight();
			int x = startCell.getLocation().x;
			int y = startCell.getLocation().y + layerOffset;
			Point position = new Point(x, y);
			int w = endCell.getLocation().x + endCell.getSize().width - x;
			int h = (endCell.getLocation().y + layerOffset + endCell.getSize().height) - y;
			Dimension size = new Dimension(w, h);
			
			// Check if we have any custom text, background, or edge colors
			value = decodeRle(value); 
			int r = 255;
			int g = 255;
			int b = 255;
			Color background = null;
			Color foreground = null;
			Color edge = null;
			if(value.startsWith("[rgb "))
			{
				// Run-length spaces have already been expanded at this point, so the prefix checks
				// and the padding see the real text.
				int rgbEndIndex = value.indexOf(']', 5);
				if(rgbEndIndex >= 0)
				{
					String[] parts = value.substring(5, rgbEndIndex).split(",");
					// Parts are the background, text and edge colours as 6-digit hex. A part of
					// another length is skipped (and logged when non-empty), parts after the third
					// are ignored, and a bad hex value leaves that colour unset.
					for(int i = 0; i < parts.length; i++)
					{
						parts[i] = parts[i].trim();
						if(parts[i].length() != 6)
						{
							if(parts[i].length() > 0) FileLogger.getInstance().writeLine("[e] Invalid Graphical Field Custom Color Length: '" + parts[i] + "'");
							continue;
						}
						try
						{
							if(i < 3)
							{
								r = Integer.parseInt(parts[i].substring(0, 2), 16);
								g = Integer.parseInt(parts[i].substring(2, 4), 16);
								b = Integer.parseInt(parts[i].substring(4, 6), 16);
							}
							switch(i)
							{
								case 0:
									background = new Color(r, g, b);
									break;
								case 1:
									foreground = new Color(r, g, b);
									break;
								case 2:
									edge = new Color(r, g, b);
									break;
								default:
									break;
							}
						}
						catch(Exception ex)
						{
							FileLogger.getInstance().writeLine("[e] Invalid Graphical Field Custom Color Value: '" + parts[i] + "'");
						}
					}
					value = value.substring(rgbEndIndex + 1);
				}
			}

			// A ghost field shows hint text instead of a value
			String hint = "";
			// "[ghost]" is 7 characters, and what follows becomes the hint shown while the field
			// is empty; "[ghost]Qty" shows "Qty" in an empty field.
			if(value.startsWith("[ghost]"))
			{
				hint = value.substring(7);
				value = "";
			}

			// If needed, pad to the right with spaces so the drawn depth of the field will be correct on the session window
			if(value.length() < width / height)
			{
				// The value is padded to width / height characters, the count per row; a field 20
				// wide and 2 high is padded to 10 characters.
				value = value + StringUtil.repeat(' ', (width / height) - value.length());
			}
			
			// Create the field
			FieldTextField textField = new FieldTextField(value, column, row, width, height, hint);
			textField.setBorder(null);
			// The field cannot take focus or be edited, so keystrokes never change its text
			// locally; its content changes only through updateGuiField.
			textField.setFocusable(false);
			textField.setEditable(false);
			textField.setColumns(width);
			if(background != null)
			{
				textField.setBackground(background);
			}
			else
			{
				// Without custom colours, a field shows black text on white.
				textField.setBackground(Color.WHITE);
			}
			if(foreground != null)
			{
				textField.setForeground(foreground);
			}
			else
			{
				textField.setForeground(Color.BLACK);
			}
			textField.setEdgeColor(edge);
			textField.setBounds(new Rectangle(position, size));
			textField.setMinimumSize(size);
			int fontStyle = Font.PLAIN;
            if(TalteLorConfiguration.getInstance().getFontWeight().equals("bold")) fontStyle = Font.BOLD;
            // Monospaced at the cell font size times the row span, so a 2-row field uses twice the
            // cell size. The style is bold only when the configured weight is exactly "bold".
            textField.setFont(new Font("Monospaced", fontStyle, startCell.getFont().getSize() * (height)));
			textField.setCursorPosition(cursorPosition);
		    
			// Remove any field existing with the same position as this Field, then add it
            if(layeredPane.getComponentCount() > 0)
            {
				// A field already at the same top-left cell is replaced; the first match from the
				// top of the stack is removed.
				for(int i = layeredPane.getComponentCount() - 1; i >= 0; i--)
				{
					Component component = layeredPane.getComponent(i);
					if(component.getClass() == FieldTextField.class)
					{
						FieldTextField f = (FieldTextField)component;
						if(f.getRow() == row && f.getColumn() == column)
						{
							layeredPane.remove(i);
							break;
						}
					}
				}
            }
			layeredPane.add(textField);
		}
        catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in guiFieldAdd(): " + ex); }
	}
	
	// Blinks the Active Field
	public boolean blinkField(boolean isOn)
	{
        try
		{
			// Find the field with the cursor and do the actual "blink" operation
			int layerCount = layeredPane.getComponentCount();
			if(layerCount > 0)
			{
				// The first field that has a cursor position toggles its highlight. Returning true
				// tells the blink timer that a field holds the cursor, so the cell cursor is not
				// blinked; false means no field has one.
				for(int i = 0; i < layerCount; i++)
				{
					Component component = layeredPane.getComponent(i);
					if(component.getClass() == FieldTextField.class)
					{
	    				FieldTextField f = (FieldTextField)component;
	    				if(f.getCursorPosition() > 0)
	    				{
	    					f.setHighlightVisible(isOn);
	    					f.repaint();
	    					return true;
	    				}
					}
				}
				return false;
			}
			else
			{
				return false;
			}
		}
        catch (Exception ex)
        {
        	FileLogger.getInstance().writeLine("[e] Exception in guiFieldBlink(): " + ex);
        	return false;
        }
	}

	// Updates the Value of the Field at the Passed X,Y position with the passed String Value
	public void updateGuiField(int column, int row, int cursorPosition, String value)
	{
		try
		{
			int layerCount = layeredPane.getComponentCount();
			if(layerCount > 0)
			{
				for(int i = 0; i < layerCount; i++)
				{
					Component component = layeredPane.getComponent(i);
					if(component.getClass() == FieldTextField.class) // found a Field Component
					{
	    				FieldTextField f = (FieldTextField)component;
		    			// Fields are matched by their top-left cell. The loop visits every field,
		    			// so fields other than the updated one also pass through the cursor and
		    			// highlight steps below.
		    			if(f.getColumn() == column && f.getRow() == row) // found the Field to update
		    			{
							// Check if we have any custom text, background, or edge colors
		    				value = decodeRle(value); 
							// Colour handling mirrors addGuiField, except that colours are applied
							// directly to the existing field.
							int r = 255;
							int g = 255;
							int b = 255;
							if(value.startsWith("[rgb "))
							{
								int rgbEndIndex = value.indexOf(']', 5);
								if(rgbEndIndex >= 0)
								{
									String[] parts = value.substring(5, rgbEndIndex).split(",");
									for(int j = 0; j < parts.length; j++)
									{
										parts[j] = parts[j].trim();
										if(parts[j].length() != 6)
										{
											if(parts[j].length() > 0) FileLogger.getInstance().writeLine("[e] Invalid Graphical Field Custom Color Length: '" + parts[j] + "'");
											continue;
										}
										try
										{
											if(j < 3)
											{
												r = Integer.parseInt(parts[j].substring(0, 2), 16);
												g = Integer.parseInt(parts[j].substring(2, 4), 16);
												b = Integer.parseInt(parts[j].substring(4, 6), 16);
											}
											switch(j)
											{
												case 0:
													f.setBackground(new Color(r, g, b));
													break;
												case 1:
													f.setForeground(new Color(r, g, b));
													break;
												case 2:
													f.setEdgeColor(new Color(r, g, b));
													break;
												default:
													break;
											}
										}
										catch(Exception ex)
										{
											FileLogger.getInstance().writeLine("[e] Invalid Graphical Field Custom Color Value: '" + parts[j] + "'");
										}
									}
									value = value.substring(rgbEndIndex + 1);
								}
							}

		    				// A ghost field shows hint text instead of a value
		    				if(value.startsWith("[ghost]"))
		    				{
		    					// The hint is replaced only when the update carries the ghost
		    					// prefix; otherwise the previous hint stays.
		    					f.setHint(value.substring(7));
		    					value = "";
		    				}

		    				// If needed, pad to the right with spaces so the drawn depth of the field will be correct on the session window
		    				if(value.length() < f.getCellWidth())
		    				{
		    					// Padding here is to the full cell width of the field, whereas
		    					// addGuiField pads to width / height.
		    					value = value + StringUtil.repeat(' ', f.getCellWidth() - value.length());
		    				}
		    				
		    				f.setText(value);
		    				f.setCursorPosition(cursorPosition);
		    				f.repaint();
		    			}
		    			else if(cursorPosition > 0 && f.getCursorPosition() > 0) // turn off the cursor for this field
		    			{
		    				// When this update sets a cursor, any other field that still holds one
		    				// loses it, so only the updated field keeps a cursor.
		    				f.setCursorPosition(0);
		    				f.repaint();
		    			}

	    				// Runs for every field visited: the highlight is redrawn at the field's
	    				// cursor position, or removed when the field has none.
	    				f.setHighlightVisible(true);
					}
				}
			}
		}
        catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in guiFieldUpdate(): " + ex); }
	}

	// Add a SessionImage
	public void addGuiImage(int column, int row, int width, int height, String imageFile, String colorName, String link, char horizontalAlign, char verticalAlign)
	{
		try
		{
			// Get the beginning and ending components in the session that the image will be created on
			int startIndex = ((row - 1) * getColumns() + (column - 1));
		    // Same cell span computation as for buttons and fields.
		    int endIndex = ((row - 1 + height - 1) * getColumns() + (column - 1 + width - 1));
			CharacterCell startCell = (CharacterCell)sessionPane.getComponent(startIndex);
			CharacterCell endCell = (CharacterCell)sessionPane.getComponent(endIndex);

			// Find the four (x, y, w, h) points that the image will be drawn within
			int layerOffset = layeredPane.getHeight() - sessionPane.getHeight();
			int x = startCell.getLocation().x;
			int y = startCell.getLocation().y + layerOffset;
			int w = endCell.getLocation().x + endCell.getSize().width - x;
			int h = (endCell.getLocation().y + layerOffset + endCell.getSize().height) - y;
			Dimension size = new Dimension(w, h);
			Point position = new Point(x, y);
			
			// Create the Image from the file path
			BufferedImage image = ImageIO.read(new File(imageFile));

			// Process the border color, if passed
			Color border = null;
			// "none" in any letter case means no border. Any other name goes through
			// colorFromName, which falls back to black.
			if(!colorName.toLowerCase().equals("none")) border = colorFromName(colorName);
			
			// Create the SessionImage, and add it to the session, removing any other image in the same position
			SessionImage sessionImage = new SessionImage(column, row, width, height, position, size, image, border, link, horizontalAlign, verticalAlign);
            // An image already at the same top-left cell is replaced.
            if(layeredPane.getComponentCount() > 0)
            {
				for(int i = layeredPane.getComponentCount() - 1; i >= 0; i--)
				{
					Component component = layeredPane.getComponent(i);
					if(component.getClass() == SessionImage.class)
					{
						SessionImage s = (SessionImage)component;
						if(s.getRow() == row && s.getColumn() == column)
						{
							layeredPane.remove(i);
							break;
						}
					}
				}
            }
			layeredPane.add(sessionImage);
		}
        catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in guiImageAdd(): " + ex); }
	}

	// Add a Label
	public void addGuiLabel(int column, int row, int width, int height, int align, String color, String background, String font, int style, String caption, String link)
	{
		try
		{
			// Get the beginning and ending components in the session that the label will be created on
			int startIndex = ((row - 1) * getColumns() + (column - 1));
		    int endIndex = ((row - 1 + height - 1) * getColumns() + (column - 1 + width - 1));
			CharacterCell startCell = (CharacterCell)sessionPane.getComponent(startIndex);
			CharacterCell endCell = (CharacterCell)sessionPane.getComponent(endIndex);

			// Find the four (x, y, w, h) points that the label will be drawn within
			int layerOffset = layeredPane.getHeight() - sessionPane.getHeight();
			int x = startCell.getLocation().x;
			int y = startCell.getLocation().y + layerOffset;
			int w = endCell.getLocation().x + endCell.getSize().width - x;
			int h = (endCell.getLocation().y + layerOffset + endCell.getSize().height) - y;
			Dimension size = new Dimension(w, h);
			Point position = new Point(x, y);

			// Check if we have a custom text color
			Color foreground = colorFromName(color);
			// A caption of at least 12 characters starting with "[rgb RRGGBB]" overrides the
			// colour name; "[rgb 00FF00]OK" gives green text and the caption "OK". Non-hex digits
			// throw, and the outer handler logs the error without adding the label.
			if(caption.length() >= 12 && caption.startsWith("[rgb ") && caption.charAt(11) == ']')
			{
				int redColor = Integer.parseInt(caption.substring(5, 7), 16);
				int greenColor = Integer.parseInt(caption.substring(7, 9), 16);
				int blueColor = Integer.parseInt(caption.substring(9, 11), 16);
				foreground = new Color(redColor, greenColor, blueColor);
				caption = caption.substring(12);
			}

			// Create the label
			GuiLabel jLabel = new GuiLabel(caption, column, row, width, height, link);
			// "NONE" must be upper case and makes the label transparent; any other name fills it
			// with colorFromName's colour.
			if(background.equals("NONE"))
			{
				jLabel.setOpaque(false);
			}
			else
			{
				jLabel.setBackground(colorFromName(background));
				jLabel.setOpaque(true);
			}
			jLabel.setForeground(foreground);
			jLabel.setBounds(new Rectangle(position, size));
			jLabel.setToolTipText(link);
			// Size 6 is only a starting point; fitTextToBounds computes the real size.
			jLabel.setFont(new Font(font, style, 6));
			jLabel.setFocusable(false);
			jLabel.setHorizontalAlignment(align);
		    
			// Remove any label existing with the same position as this Label, then add it
            if(layeredPane.getComponentCount() > 0)
            {
				// A label already at the same top-left cell is replaced.
				for(int i = layeredPane.getComponentCount() - 1; i >= 0; i--)
				{
					Component component = layeredPane.getComponent(i);
					if(component.getClass() == GuiLabel.class)
					{
						GuiLabel l = (GuiLabel)component;
						if(l.getRow() == row && l.getColumn() == column)
						{
							layeredPane.remove(i);
							break;
						}
					}
				}
            }
			// The label is bounded and added before fitTextToBounds runs, because fitting measures
			// against the label's final width and height.
			layeredPane.add(jLabel);
			
			// Fit the font size to the label bounds
			jLabel.fitTextToBounds();
		}
        catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in guiLabelAdd(): " + ex); }
	}
	
	// Update the OIA Information
	public void updateOiaStatus(boolean hostBusy, boolean kbLocked, boolean msgWait, boolean insertMode, char keyValue, String sessionCount, String sessionMax, String dualSessionCount, String dualSessionMax)
	{
		try
		{
			// Without a status panel (display mode none), status updates are dropped.
			if(statusPanel != null)
			{
				statusPanel.updateStatus(hostBusy, kbLocked, msgWait, insertMode, keyValue, sessionCount, sessionMax, dualSessionCount, dualSessionMax);
			}
		}
        catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in guiOIAUpdate(): " + ex); }
	}
	
	// Update the Status Panel progress bar 0-100 percent
	public void updateProgress(int statusPercent)
	{
		if(statusPanel != null)
		{
			statusPanel.setProgress(statusPercent);
		}
	}
	
	// Removes the GUI elements at the Passed X,Y position
	public void removeGuiElements(int column, int row)
	{
		synchronized(paintLock)
		{
			try
			{
				int layerCount = layeredPane.getComponentCount();
				if(layerCount > 0)
				{
					// Every button, field, image and label whose top-left cell matches is removed,
					// not just the first. Smart tiles and the status panel are never removed here.
					for(int i = layerCount - 1; i >= 0; i--)
					{
						Component component = layeredPane.getComponent(i);
						if(component.getClass() == GraphicalButton.class)
						{
							GraphicalButton b = (GraphicalButton)component;
		    				if(b.getRow() == row && b.getColumn() == column)
		    				{
		    		            b.setVisible(false);
		    		            layeredPane.remove(i);
		    				}
						}
						else if(component.getClass() == FieldTextField.class)
						{
							FieldTextField f = (FieldTextField)component;
		    				if(f.getRow() == row && f.getColumn() == column)
		    				{
		    		            f.setVisible(false);
		    		            layeredPane.remove(i);
		    				}
						}
						else if(component.getClass() == SessionImage.class)
						{
							SessionImage s = (SessionImage)component;
		    				if(s.getRow() == row && s.getColumn() == column)
		    				{
		    		            s.setVisible(false);
		    		            layeredPane.remove(i);
		    				}
						}
						else if(component.getClass() == GuiLabel.class)
						{
							GuiLabel l = (GuiLabel)component;
							if(l.getRow() == row && l.getColumn() == column)
							{
								l.setVisible(false);
								layeredPane.remove(i);
							}
						}
					}
				}
			}
	        catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in guiFieldRemove(): " + ex); }
		}
	}

	// Set the Background Image
	public void setBackgroundImage(String imageFile, boolean persistent, Float alpha, int mode)
	{
        try
        {
            BufferedImage image = null;
            Color color = null;

            // "[update_background]" drops any host override. A persistent image returns to its
            // saved picture; a non-persistent one is removed and the cells become opaque again.
            if(imageFile.equals("[update_background]"))
            {
    			if(backgroundImage != null)
    			{
    				if(backgroundImage.isPersistent()) // restore the persistent image
    				{
    					backgroundImage.resetImage();
    					return;
    				}
    				backgroundImage.removeImage(); // Remove the background image from the panel
    				sessionPane.remove(backgroundImage);
    				backgroundImage = null;
    			}
            	return;
            }
            
            // A "[rgb RRGGBB" value fills with that colour instead of loading a file, and forces
            // mode 3. Non-hex digits throw and are handled by the catch below.
            if(imageFile.startsWith("[rgb "))
            {
            	int redColor = Integer.parseInt(imageFile.substring(5, 7), 16);
            	int greenColor = Integer.parseInt(imageFile.substring(7, 9), 16);
            	int blueColor = Integer.parseInt(imageFile.substring(9, 11), 16);
            	color = new Color(redColor, greenColor, blueColor);
            	mode = 3; // fill with the color
            }
            else
            {
           		image = ImageIO.read(new File(imageFile));
            }
            
            // Create the background image and add it to the Session Pane
            if(backgroundImage == null)
            {
	            // The first request creates the only background image; later calls either replace
	            // it or change its override.
	            backgroundImage = new BackgroundImage(image, color, persistent, alpha, mode);
				sessionPane.add(backgroundImage);
            }
            else
            {
            	// When an image is already set, persistent = true replaces it with a new persistent
            	// one. persistent = false only overrides the picture of the current one, so its
            	// persistent default survives.
            	if(persistent) // replace the current image with a new persistent one
            	{
    				sessionPane.remove(backgroundImage);
    				backgroundImage = new BackgroundImage(image, color, true, alpha, mode);
    				sessionPane.add(backgroundImage);
            	}
            	else
            	{
            		backgroundImage.setImage(image, color, alpha, mode);
            	}
            }
        }
        catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in guiSetBackgroundImage(): " + ex); backgroundImage = null; }
	}

	// Setup the GUI
	public void setupGui(boolean enableColor, int mode, String foreColor, String backColor)
	{
		colorEnabled = enableColor;
		displayMode = mode;
		
		// Parse foreColor and backColor Hex Values and set
		if(colorEnabled)
		{			
			try
			{
				// Colours are hex strings read as RRGGBB, such as "FFFF00". A malformed value
				// falls back to black text on dark grey. With colour disabled, the scheme set by
				// applyColorScheme is kept.
				int redColor = Integer.parseInt(foreColor.substring(0, 2), 16);
				int greenColor = Integer.parseInt(foreColor.substring(2, 4), 16);
				int blueColor = Integer.parseInt(foreColor.substring(4, 6), 16);
				this.foreColor = new Color(redColor, greenColor, blueColor);
				
				redColor = Integer.parseInt(backColor.substring(0, 2), 16);
				greenColor = Integer.parseInt(backColor.substring(2, 4), 16);
				blueColor = Integer.parseInt(backColor.substring(4, 6), 16);
				this.backColor = new Color(redColor, greenColor, blueColor);
			}
			catch(Exception ex)
			{
				FileLogger.getInstance().writeLine("[e] Exception in guiSetup() parse Fore/Background Colors: " + ex);
				this.foreColor = Color.BLACK;
				this.backColor = Color.DARK_GRAY;
			}
		}

		// The panel is first placed below the grid at grid width. The font is then recomputed
		// because the status row now takes one row of height, and renderSessionPanel moves the
		// panel to full pane width.
		if(displayMode != MODE_NONE)
		{
			int layerOffset = layeredPane.getHeight() - sessionPane.getHeight();
			int x = leftMargin;
			int y = 1 + ((int)cellSize.getHeight()) * getRows() + layerOffset;
			Point position = new Point(x, y);
			Dimension size = new Dimension((int)cellSize.getWidth() * getColumns(), (int)cellSize.getHeight());
			// An older panel is removed first, so at most one status panel is on the layered pane.
			if(statusPanel != null)
			{
				layeredPane.remove(statusPanel);
				statusPanel = null;
			}
			statusPanel = new StatusPanel(displayMode);
			statusPanel.setBounds(new Rectangle(position, size));
			layeredPane.add(statusPanel);
			
			computeFontSize();
		    renderSessionPanel();
		}
	}

	// Returns true if the GUI has a background image, else false
	public boolean hasBackgroundImage()
	{
		if(backgroundImage != null) return true;
		return false;
	}

	// True if default colors are active for this session, else false
	public boolean usesDefaultColors()
	{
		return defaultColors;
	}
	
	// Return the redraw flag and reset the pending flags
	protected boolean consumeRedrawFlag()
	{
		// The previous value is returned and all three flags are reset, so each redraw request is
		// reported to only one caller.
		boolean redrawRequested = this.redrawRequested;
		fieldsDirty = false;
		screenDirty = false;
		this.redrawRequested = false;
		return redrawRequested;
	}

	// True if color is enabled for this session, else false
	public boolean isColorEnabled()
	{
		return colorEnabled;
	}
	
	// True if the cursor is currently under a GUI Element, else false
	public boolean isCursorUnderGuiElement(int row, int column)
	{
		try
		{
			// Find the elements under the cursor and set the hover state of buttons
			int layerCount = layeredPane.getComponentCount();
			boolean isUnderGuiElement = false;
			if(layerCount > 0)
			{
				// Besides answering, this updates the hover state of every graphical button and
				// gives a field without a cursor one at the tested column; for a field starting at
				// column 10, column 13 becomes cursor position 4. Labels and smart tiles are not
				// checked.
				for(int i = layerCount - 1; i >= 0; i--)
				{
					Component component = layeredPane.getComponent(i);
					if(component.getClass() == GraphicalButton.class)
					{
                        GraphicalButton g = (GraphicalButton)component;
                        // Buttons and images cover their whole span of rows and columns; fields
                        // are matched on their own row only.
                        if(row >= g.getRow() && row <= (g.getRow() + g.getCellHeight() - 1) && column >= g.getColumn() && column <= (g.getColumn() + g.getCellWidth() - 1))
                        {
    	                    g.setHover(true);
    						isUnderGuiElement = true;
                        }
                        else
                        {
    	                    g.setHover(false);
                        }
					}
					else if(component.getClass() == SessionImage.class)
					{
						SessionImage s = (SessionImage)component;
						if(row >= s.getRow() && row <= s.getRow() + s.getCellHeight() - 1 && column >= s.getColumn() && column <= s.getColumn() + s.getCellWidth() - 1)
						{
							isUnderGuiElement = true;
						}
					}
					else if(component.getClass() == FieldTextField.class)
					{
						FieldTextField f = (FieldTextField)component;
		    			if(row == f.getRow() && column >= f.getColumn() && column <= (f.getColumn() + f.getCellWidth() - 1))
		    			{
		    				if(f.getCursorPosition() == 0) f.setCursorPosition(column - f.getColumn() + 1);
							isUnderGuiElement = true;
		    			}
					}
				}
			}
			return isUnderGuiElement;
		}
        catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in isCursorUnderGUIElement(): " + ex); return false; }
	}
    
	// True if any Smart Tile is Active, else False
	boolean isSmartTileActive()
	{
		boolean isActive = false;
		
		try
		{
			// Find out if there is a Smart Tile
			int layerCount = layeredPane.getComponentCount();
			if(layerCount > 0)
			{
				for(int i = layerCount - 1; i >= 0; i--)
				{
					Component component = layeredPane.getComponent(i);
					// Any smart tile counts, even a hidden one; visibility is tracked separately
					// in smartTilesVisible.
					if(component.getClass() == SmartTileButton.class) return true;
				}
			}
		}
        catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in isSmartTileActive(): " + ex); }
		
		return isActive;
	}

	// Smart Tiles are Visible
	boolean isSmartTileVisible()
	{
		return smartTilesVisible;
	}
	
    // Implementation of MouseListener

    // On Mouse Click, display the splash options
	@Override public void mouseClicked(MouseEvent event)
	{
		// This window registers as a mouse listener only on optionsLabel in buildSplashPanel, so a
		// click there sets splashMode 1 and rebuilds the splash with the options panel.
		splashMode = 1;
		showSplashPanel();
	}

    @Override public void mouseEntered(MouseEvent event) {}
    @Override public void mouseExited(MouseEvent event) {}
    @Override public void mousePressed(MouseEvent event) {}
    @Override public void mouseReleased(MouseEvent event) {}

	// Display and process the Configuration dialog
	protected void showConfiguration()
	{
	    try
	    {
	        // Configuration is guarded by the same password check used for exiting, and the main
	        // window is disabled while the configuration frame is shown.
	        if(confirmExit())
	        {
		        HostConfigFrame cfgDialog = new HostConfigFrame(this);
		        setEnabled(false);
		        cfgDialog.setVisible(true);
	        }
        }
        catch (Exception ex)
		{
        	FileLogger.getInstance().writeLine("[e] Exception in processConfiguration(): " + ex);
        	JOptionPane.showMessageDialog(this, "Exception in processConfiguration(): " + ex);
        }
 	}
    
	// Process the Function Key Button Bar buttons
	private void processExtKeys(String actionCommand)
	{
		try
		{
			// Get the corresponding Keyboard Mnemonic and Send
			String mnemonic = FunctionKeyBar.getInstance().getButtonAction(Integer.parseInt(actionCommand.substring(9)));
			// substring(9) drops "buttonbar", so "buttonbar12" selects button 12. A "[key=XXXXXX]"
			// action (12 characters) whose 6-character code is a connection hotkey switches
			// connections instead of sending the key.
			if(mnemonic.startsWith("[key=") && mnemonic.length() == 12 && ConnectionsConfig.getInstance().findConnectionByHotkey(mnemonic.substring(5, 11)) > 0)
			{
				// In admin mode 2, a connection hotkey does nothing at all.
				if(TalteLor.getAdminMode() != 2) // switch connections on the fly
				{
					int sessionNumber = ConnectionsConfig.getInstance().findConnectionByHotkey(mnemonic.substring(5, 11));
					// The hotkey of the connection already in use does nothing, and a failed
					// switch stops the session.
					if(sessionNumber != SessionIni.getInstance().getCurrentSessionNumber())
					{
						SessionIni.getInstance().setSessionNumber(sessionNumber);
						if(!session.switchSession())
						{
							session.setRunning(false);
						}
					}
				}
			}
			else
			{
				// Any other action is handled locally when the session recognises it, and
				// otherwise sent to the host.
				if(!session.processClientMnemonic(mnemonic)) session.getProtocol().sendMnemonicCommand(mnemonic);
			}
		}
		catch(Exception ex)
		{
			FileLogger.getInstance().writeLine("[e] Exception in processExtKeys(): " + ex);
		}
	}

    // Process GUI Buttons
	private void processGuiButton(String actionCommand)
	{
		try
		{
			// substring(10) drops the "guibutton~" prefix added in addGuiButton.
			String mnemonic = actionCommand.substring(10);
			if(!session.processClientMnemonic(mnemonic)) session.getProtocol().sendMnemonicCommand(mnemonic);
		}
		catch(Exception ex)
		{
			FileLogger.getInstance().writeLine("[e] Exception in processGUIButtons(): " + ex);
		}
	}

    // Process Tile Buttons
	private void processTileButton(String actionCommand)
	{
		try
		{
			// substring(11) drops the "tilebutton~" prefix added in addGuiTile.
			String mnemonic = actionCommand.substring(11);
			if(!session.processClientMnemonic(mnemonic)) session.getProtocol().sendMnemonicCommand(mnemonic);
		}
		catch(Exception ex)
		{
			FileLogger.getInstance().writeLine("[e] Exception in processGUIButtons(): " + ex);
		}
	}

    // Launch the Key Test Frame
	private void showKeyTest()
	{
        try
        {
			// Display the new Key Input window
            KeyTestFrame keyTestFrame = new KeyTestFrame(this);
	        // The main window stays disabled while the key test window is shown.
	        setEnabled(false);
            keyTestFrame.setVisible(true);
        }
        catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in processKeyTest(): " + ex); JOptionPane.showMessageDialog(this, "Exception in processKeyTest(): " + ex); }
	}

	// Process Manual Scan
	private void showManualScan()
	{
		// Cancel returns null and an empty entry is ignored, so nothing is sent and the remembered
		// values stay as they were.
		String scanData = (String)JOptionPane.showInputDialog(null, "Enter Scan Data:", "Manual Scan", JOptionPane.QUESTION_MESSAGE, null, null, lastScanData);
	
		if(scanData != null && scanData.length() > 0)
		{
			// Only consecutive repeated names are collapsed. The array keeps its full length, so
			// any slots left over stay null.
			Object[] possibleValues = new Object[TalteLorSymbologiesWedge.values().length];
	    	int currentIndex = 0;
	    	for(TalteLorSymbologiesWedge symb : TalteLorSymbologiesWedge.values())
	    	{
	    		if(currentIndex == 0 || (currentIndex > 0 && !symb.symbologyName().equals(possibleValues[currentIndex - 1])))
	    		{
	    			possibleValues[currentIndex++] = symb.symbologyName();
	    		}
	    	}
			String selectedValue = (String)JOptionPane.showInputDialog(null, "Select Symbology:", "Manual Scan", JOptionPane.QUESTION_MESSAGE, null, possibleValues, lastSymbology);
			if(selectedValue != null && selectedValue.length() > 0)
			{
				int symbologyID = 0;
		    	// The first symbology with the chosen name supplies the id; if none matches, the
		    	// id stays 0.
		    	for(TalteLorSymbologiesWedge symb : TalteLorSymbologiesWedge.values())
		    	{
		    		if(symb.symbologyName().equals(selectedValue))
		    		{
		    			symbologyID = symb.symbologyID();
		    			break;
		    		}
		    	}
				// The id is sent as two uppercase hex digits, so 7 becomes "07" and 26 becomes
				// "1A".
				String sendSymbologyID = Integer.toHexString(symbologyID).toUpperCase();
				if(sendSymbologyID.length() == 1) sendSymbologyID = "0" + sendSymbologyID;
				lastScanData = scanData;
				lastSymbology = selectedValue;
				// The scan text goes through TalteLor.parseHex before being sent together with the
				// symbology id.
				String sendData = TalteLor.parseHex(scanData);
				session.getProtocol().sendScanEvent(sendSymbologyID, sendData);
			}
		}
	}
	
	// Launch the Load Test Frame
	private void showLoadTest()
	{
        try
        {
			// Display the new Load Test window
        	loadTestWindow = new LoadTestFrame(this);
	        // The window is kept in loadTestWindow so getLoadTestWindow can return it, and the
	        // main frame is disabled while it is shown.
	        setEnabled(false);
        	loadTestWindow.setVisible(true);
        }
        catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in processLoadTest(): " + ex); JOptionPane.showMessageDialog(this, "Exception in processLoadTest(): " + ex); }
	}

    // Launch the Ping Test Frame
	private void showPingTest()
	{
        try
        {
			// Display the new Ping Test window
            pingTestWindow = new PingTestFrame(this);
	        // The window is kept in pingTestWindow, and the main frame is disabled while it is
	        // shown.
	        setEnabled(false);
            pingTestWindow.setVisible(true);
        }
        catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in processPingTest(): " + ex); JOptionPane.showMessageDialog(this, "Exception in processPingTest(): " + ex); }
	}

	// Launch the Scan Test Frame
	private void showScanTest()
	{
        try
        {
			// Display the new Scan Test window
            scanTestWindow = new ScanTestGUI(this);
            // The client state is set to 9 before the scan test window opens.
            TalteLor.setClientState(9);
	        setEnabled(false);
            scanTestWindow.setVisible(true);
        }
        catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in processScanTest(): " + ex); JOptionPane.showMessageDialog(this, "Exception in processScanTest(): " + ex); }
	}

    // Method decodeRle(): Expands the run-length encoded spaces in the input String
	private String decodeRle(String input)
	{
		StringBuffer buffer = new StringBuffer();
		try
		{
			for(int i = 0; i < input.length(); i++)
			{
				// A marker is followed by a count character, so "A", the marker, the character
				// with value 5 and "B" decode to "A     B". A marker as the last character makes
				// charAt throw; the error is logged and the text decoded so far is returned.
				if(input.charAt(i) == RLE_REPEAT_MARKER)
				{
					// The next character holds the number of spaces
					i++;
					int repeatCount = input.charAt(i);
					for(int j = 0; j < repeatCount; j++)
					{
						buffer.append(' ');
					}
				}
				else
				{
					// This is a normal unencoded character
					buffer.append(input.charAt(i));
				}
			}
		}
		catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in rleDecode(): " + ex); }
		return buffer.toString();
	}

	private void applyColorScheme(boolean useDefaultColors)
	{
		defaultColors = useDefaultColors;
		// With defaults off, the configured colour names are used. colorFromName returns shared
		// Color constants, so equal names give the same object and the identity check below
		// catches them; GREEN on GREEN, or two unknown names that both map to black, become black
		// on white.
		if(!defaultColors)
		{
			// apply the configured foreground and background colors
			foreColor = colorFromName(TalteLorConfiguration.getInstance().getTextColor());
            backColor = colorFromName(TalteLorConfiguration.getInstance().getBackColor());
            // if both are the same, fall back to black on white
            if(foreColor == backColor)
            {
            	foreColor = Color.BLACK;
            	backColor = Color.WHITE;
            }
		}
		else
		{
			foreColor = Color.WHITE;
            backColor = Color.BLACK;
		}
	}
	
	// Restores the previously selected cell when the selection is cleared (negative index), then sets the new index
	public void changeSelectedIndex(int cellIndex)
	{
		// Only clearing the selection with a negative index restores the old cell: its host
		// colours and underline come back, and it stays transparent while a background image is
		// shown. Moving directly to another index leaves the old cell as it is.
		if(cellIndex < 0 && selectedIndex >= 0)
		{
            CharacterCell cell = (CharacterCell)getSessionPane().getComponent(getSelectedIndex());
            cell.setBackground(cell.getDefaultBackground());
            cell.setUnderline(cell.isUnderlineSet());
            cell.setForeground(cell.getDefaultForeground());
            cell.setHighlighted(false);
            cell.setOpaque(!hasBackgroundImage());
            cell.repaint();
		}
        setSelectedIndex(cellIndex);
	}

	// Set the Selected Character Index (the index of the character that is marked by the host as selected)
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	// Mutator for Columns
	public void setColumns(int columns) {
		this.columns = columns;
	}

	// Mutator for Rows
	public void setRows(int rows) {
		this.rows = rows;
	}

	// Sets the Smart Tiles to Visible or Invisible
	public void setSmartTilesVisible(boolean visible)
	{
		synchronized(paintLock)
		{
			// The flag also sets the initial visibility of tiles created later, because
			// SmartTileButton reads it in its constructor.
			smartTilesVisible = visible;
	        try
			{
				int layerCount = layeredPane.getComponentCount();
				if(layerCount > 0)
				{
					for(int i = layerCount - 1; i >= 0; i--)
					{
						Component component = layeredPane.getComponent(i);
						if(component.getClass() == SmartTileButton.class) component.setVisible(visible);
					}
				}
			}
	        catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in setSmartTileVisible(): " + ex); }
		}
	}

	// Used to en/disable the blink/refresh timer
	public void setRefreshEnabled(boolean enable)
	{
		if(enable)
		{
			refreshTimer.start();
		}
		else
		{
			refreshTimer.stop();
		}
	}

	// Set Window State - Normal/Full-Screen
	public void setWindowState()
	{
		try
		{
			// setUndecorated may only be changed while the frame is not displayable, so a visible
			// frame is disposed first and shown again at the end.
			boolean visible = isVisible();
			if(visible) dispose();
            if(TalteLorConfiguration.getInstance().getFullScreen() == 1) // Full-Screen Mode
			{
				FileLogger.getInstance().logIfEnabled("[i] setWindowState() setting full-screen mode.");
            	setUndecorated(true);
            	setResizable(false);
                setExtendedState(JFrame.MAXIMIZED_BOTH);
                // Full-screen takes over the default screen device and removes the menu bar.
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().setFullScreenWindow(this);
    			setJMenuBar(null);
            }
            else // Normal Window State
            {
				FileLogger.getInstance().logIfEnabled("[i] setWindowState() setting normal mode.");
                setUndecorated(false);
                setResizable(true);
                // Normal mode restores the saved geometry and reattaches the menu bar.
                // loadWindowSettings ensures these keys exist; any parse error is logged and the
                // window keeps its current geometry.
                setLocation(Integer.parseInt(settings.getProperty("window_left")), Integer.parseInt(settings.getProperty("window_top")));
                setSize(Integer.parseInt(settings.getProperty("window_width")), Integer.parseInt(settings.getProperty("window_height")));
				setExtendedState(Integer.parseInt(settings.getProperty("window_state")));
    			setJMenuBar(menuBar);
            }
            if(visible) setVisible(true);
		}
		catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in setWindowState(): " + ex); }
	}
	
	public void markFullScreenPending()
	{
		// The change is applied later, in windowGainedFocus, not here.
		fullScreenPending = true;
	}
	
	// Leaves full-screen mode and asks for the password; true if it was accepted
	public boolean confirmExit()
	{
		// Full-screen is left first so the password dialog can appear above the window. The result
		// is read from the dialog's passwordAccepted flag once construction returns.
		GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().setFullScreenWindow(null);
		PasswordDialog pDialog = new PasswordDialog(this);
        requestFocus();
        boolean accepted = pDialog.passwordAccepted;
        pDialog.dispose();
		return accepted;
	}

	// Show the Splash Panel
	protected void showSplashPanel()
	{
	    FileLogger.getInstance().logIfEnabled("[d] showSplashPanel()");
		// The timer is stopped first, so no blink tick touches cells while the content is
		// replaced.
		if(refreshTimer != null) refreshTimer.stop();
		buildSplashPanel();
        setTitle("TalteLor Java Client");
		getContentPane().removeAll();
		getContentPane().setBackground(panelColor);
		getContentPane().add(splashPanel);
		getContentPane().validate();
		getContentPane().repaint();
	}

    // Launch the Radio Stats Frame
	public void showRadioStats()
	{
        try
        {
			// Display the new Radio Stats window
            RadioStatsFrame radioStats = new RadioStatsFrame(this);
	        setEnabled(false);
            radioStats.setVisible(true);
        }
        catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in showRadioStatsPanel(): " + ex); JOptionPane.showMessageDialog(this, "Exception in showRadioStatsPanel(): " + ex); }
	}

	// Initialize and start the client session
	protected void startSession()
	{
	    try
		{
	        // Set the wait cursor
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			// Reload all INI files
			TalteLorConfiguration.getInstance().loadConfiguration(false);
			// All INI files are reloaded, so configuration changes made since the last session
			// apply.
			ConnectionsConfig.getInstance().loadConnections(false);
			FunctionKeyBar.getInstance().reloadButtons(false);
			LocaleIni.getInstance().loadLocale(false);
			ScannerIni.getInstance().loadScannerIni(false);	
			
			// Create the GUI Panel and the new Session Object
			buildSessionGUIPanel();
			// The cell grid is built before the session object is created and started.
			session = new ClientSession(this); // Start the Client Session
			session.start();
		}
		catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in startSession(): " + ex); }
	}

    // Launch the Switch Connections Frame
	protected void switchConnections()
	{
        try
        {
			// Display the new Switch Connections window
            connectionsWindow = new SwitchConnectionGUI(this);
	        setEnabled(false);
            connectionsWindow.setVisible(true);
        }
        catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in switchConnections(): " + ex); JOptionPane.showMessageDialog(this, "Exception in switchConnections(): " + ex); }
	}

	// Add a Smart Tile
	public void addGuiTile(int column, int row, int width, int height, String caption, String keyCode, String reserved, String flagAlign, int activeAlpha, String foreColor, String backColor, String activeColor, boolean fullAlpha, boolean customActiveAlpha)
	{
		try
		{
			// Get the beginning and ending components in the session that the button will be created on
			int startIndex = ((row - 1) * getColumns() + (column - 1));
		    int endIndex = ((row - 1 + height - 1) * getColumns() + (column - 1 + width - 1));
			CharacterCell startCell = (CharacterCell)sessionPane.getComponent(startIndex);
			CharacterCell endCell = (CharacterCell)sessionPane.getComponent(endIndex);
			
			// Find the four (x, y, w, h) points that the button will be drawn within
			int layerOffset = layeredPane.getHeight() - sessionPane.getHeight();
			int x = startCell.getLocation().x;
			int y = startCell.getLocation().y + layerOffset;
			int w = endCell.getLocation().x + endCell.getSize().width - x;
			int h = (endCell.getLocation().y + layerOffset + endCell.getSize().height) - y;

			// Create the button
			Dimension buttonSize = new Dimension(w, h);
			Point buttonPosition = new Point(x, y);
			SmartTileButton button = new SmartTileButton(caption, column, row, width, height, fullAlpha, customActiveAlpha);

			// Compute the body and pressed alpha values from the transparency percentages
			int bodyAlpha = (int)(255.0F * ((100 - activeAlpha) / 100.0F));
			// activeAlpha is a transparency percentage: 25 gives (int)(255 * 0.75) = 191, and 0
			// gives fully opaque 255. Body, caption and border all share this alpha.
			int pressedAlpha = bodyAlpha;
			// The configured pressed transparency is used only with custom active alpha and a
			// non-zero activeAlpha; otherwise pressed and body share the same alpha.
			if(customActiveAlpha && activeAlpha > 0) pressedAlpha = (int)(255.0F * ((100 - TalteLorConfiguration.getInstance().getKeyboardPressedTransparency()) / 100.0F));
			
			// Set the background color and alpha value
			String defaultColor = TalteLorConfiguration.getInstance().getButtonBackgroundColor(); 
			// A 6-character argument overrides the configured colour, and anything else, such as
			// "", keeps the default. The same rule applies to the caption and border colours
			// below.
			if(backColor.length() == 6) defaultColor = backColor;
            int redColor = Integer.parseInt(defaultColor.substring(0, 2), 16);
            int greenColor = Integer.parseInt(defaultColor.substring(2, 4), 16);
            int blueColor = Integer.parseInt(defaultColor.substring(4, 6), 16);
			button.setBackground(new Color(redColor, greenColor, blueColor, bodyAlpha));
			
			// Set the foreground color and alpha value
            defaultColor = TalteLorConfiguration.getInstance().getButtonCaptionColor(); 
			if(foreColor.length() == 6) defaultColor = foreColor;
            redColor = Integer.parseInt(defaultColor.substring(0, 2), 16);
            greenColor = Integer.parseInt(defaultColor.substring(2, 4), 16);
            blueColor = Integer.parseInt(defaultColor.substring(4, 6), 16);
			button.setForeground(new Color(redColor, greenColor, blueColor, bodyAlpha));
			
			// Set the border color and alpha value
            defaultColor = TalteLorConfiguration.getInstance().getButtonBorderColor(); 
			if(activeColor.length() == 6) defaultColor = activeColor;
			redColor = Integer.parseInt(defaultColor.substring(0, 2), 16);
            greenColor = Integer.parseInt(defaultColor.substring(2, 4), 16);
            blueColor = Integer.parseInt(defaultColor.substring(4, 6), 16);
			button.setBorderColor(new Color(redColor, greenColor, blueColor, bodyAlpha));
		    
            // Set the pressed color, which is a little darker than the normal color
            Color c = button.getBackground();
            // The pressed colour is 70% of each background channel with pressedAlpha as its alpha,
            // so a body of 100,200,50 becomes 70,140,35 when pressed.
            int rn = c.getRed();
            int gn = c.getGreen();
            int bn = c.getBlue();
            float p = 0.3f;
            rn = (int)(rn * (1-p));
            if(rn > 255) rn = 255;
            gn = (int)(gn * (1-p));
            if(gn > 255) gn = 255;
            bn = (int)(bn * (1-p));
            if(bn > 255) bn = 255;
            button.setPressedColor(new Color(rn, gn, bn, pressedAlpha));

            // Set the horizontal alignment of the text
			if(flagAlign.equals("F"))
			{
				// "F", an unknown flag or an empty flag all centre the caption; only L and R align
				// it to a side.
				button.setHorizontalTextPosition(SwingConstants.CENTER);
			}
			else if(flagAlign.equals("L"))
			{
				button.setHorizontalTextPosition(SwingConstants.LEFT);
			}
			else if(flagAlign.equals("R"))
			{
				button.setHorizontalTextPosition(SwingConstants.RIGHT);
			}
			else
			{
				button.setHorizontalTextPosition(SwingConstants.CENTER);		
			}

			// Assign the position of the button
			button.setBounds(new Rectangle(buttonPosition, buttonSize));

			// Other button properties
			button.setFocusPainted(false);
			button.setRolloverEnabled(false);
			// Tiles have no caption resizing: the size is always the start cell's font size minus
			// 6.
			Font tempFont = new Font(button.getFont().getName(), Font.BOLD, startCell.getFont().getSize() - 6);
			if(hasPrivateUseChars(caption)) // contains Private Use Unicode characters, so use an icon typeface
			{
				tempFont = new Font("FontAwesome", Font.PLAIN, startCell.getFont().getSize() - 6);
			}
			button.setFont(tempFont);
            button.setFocusable(false);
            button.setActionCommand("tilebutton~" + keyCode);
            button.addActionListener(this);
    		
            // Unlike the other add methods, an existing tile at the same cell is not replaced. The
            // new tile is moved to z-order 0 so it is painted above the others.
            layeredPane.add(button);
    		layeredPane.setComponentZOrder(button, 0); // moves the new component to the top
		}
        catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in guiButtonAdd(): " + ex); }
	}

	// Cleans the session of all smart tile GUI elements
	public void cleanupTiles()
	{
		synchronized(paintLock)
		{
			try
			{
				// Every smart tile is removed, whatever its position.
				int layerCount = layeredPane.getComponentCount();
				if(layerCount > 0)
				{
					// Remove Smart Tile Layers
					for(int i = layerCount - 1; i >= 0; i--)
					{
						Component component = layeredPane.getComponent(i);
						if(component.getClass() == SmartTileButton.class)
						{
				            component.setVisible(false);
				            layeredPane.remove(i);
						}
					}
				}
			}
			catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in tileCleanup(): " + ex); }
		}
	}

	// Fill the Connect menu with the configured connections
	private void updateConnectMenu(JMenu menu)
	{
	    try
		{
			// If no menu is passed, use the Connect submenu of the Host menu
	    	if(menu == null)
	    	{
	    		// With null, item 0 of the Host menu is used. It is a JMenu only when
	    		// buildConnectMenu made a Connect submenu; otherwise the cast throws and the
	    		// exception is logged.
	    		menu = (JMenu)menuBar.getMenu(1).getItem(0);
	    	}
	    	menu.removeAll();

	        boolean addedValidItems = false;
	        ConnectionsConfig.getInstance().loadConnections(false);
        	// Same filter as the connection buttons: a name, a server and a positive port.
        	for(int i = 1; i <= TalteLorConfiguration.getInstance().getMaxConnections(); i++)
	        {
	            if(ConnectionsConfig.getInstance().getName(i).length() > 0 && ConnectionsConfig.getInstance().getServer(i).length() > 0 && ConnectionsConfig.getInstance().getPort(i) > 0)
	            {
	                JMenuItem item = new JMenuItem(ConnectionsConfig.getInstance().getName(i));
	                item.setActionCommand("Connection" + i);
	                item.addActionListener(this);
	    	        if(!SessionIni.getInstance().getSessionIdAt(i).equals("00000"))
		                {
			    	        URL url = this.getClass().getResource("graphics/check.gif");
			    	        item.setIcon(new ImageIcon(url));
		                }
	                menu.add(item);
	                addedValidItems = true;
	            }
	        }

        	// if there are no valid connections, add a placeholder option
        	if(!addedValidItems)
            {
                // The placeholder sends "Connection0", which actionPerformed answers with the
                // no-hosts dialog and then the configuration.
                JMenuItem item = new JMenuItem("CONNECTION 1");
                item.setActionCommand("Connection0");
            	item.getAccessibleContext().setAccessibleDescription("Connection" + 1);
    	        item.addActionListener(this);
                menu.add(item);
            }
        	
        	menu.validate();
		}
        catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in updateConnectMenu(): " + ex); }
	}
	
	// Update the Menu Items to reflect current State
	public void updateMenu()
	{
        try
		{
            // Admin mode 1 has only the File menu, so there is nothing to update.
            if(TalteLor.getAdminMode() == 1) return;

        	if(TalteLorConfiguration.getInstance().getMaxConnections() > 0 && TalteLor.getAdminMode() != 2) // Multiple Connections configured
            {
				JMenu subMenu = (JMenu)(menuBar.getMenu(1).getItem(0)); // Host->Connect
				subMenu.setEnabled(true);
				// Each item's number is parsed from its "Connection" command; the placeholder
				// parses to 0 and is simply enabled.
				for(int i = 0; i < subMenu.getItemCount(); i++)
				{
					try
					{
						JMenuItem item = subMenu.getItem(i);
						int connectionNumber = Integer.parseInt(item.getActionCommand().substring(10));
						if(TalteLor.getClientState() == 1)
						{
							boolean isCurrentSession = SessionIni.getInstance().getCurrentSessionNumber() == connectionNumber;
							item.setEnabled(!isCurrentSession);
						}
						else
						{
							item.setEnabled(true);
						}
					}
					catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in updateMenu() when updating Connection SubMenu(" + i + "): " + ex); }
				}
            }	
            else
            {
                menuBar.getMenu(1).getItem(0).setEnabled(TalteLor.getClientState() == 0); // Host->Connect
            }
			// Disconnect is enabled in client states 1, 4 and 5, and always disabled in admin mode
			// 2.
			menuBar.getMenu(1).getItem(1).setEnabled(TalteLor.getClientState() == 1 || TalteLor.getClientState() == 4 || TalteLor.getClientState() == 5);	// Host->Disconnect
			if(TalteLor.getAdminMode() == 2) menuBar.getMenu(1).getItem(1).setEnabled(false); // no disconnect while sharing
			
			// Show the "Switch Session" menu option only for dual sessions
			boolean enableSwitchSession = TalteLor.getClientState() == 1 && TalteLorConfiguration.getInstance().getMaxConnections() == 0 && TalteLor.isDualSessionAllowed() && TalteLor.getAdminMode() != 2;
			// Switch Session is shown only in state 1, with no connections configured, dual
			// sessions allowed and outside admin mode 2.
			menuBar.getMenu(1).getItem(3).setVisible(enableSwitchSession);

			menuBar.getMenu(1).getItem(4).setEnabled(TalteLor.getClientState() == 1);
			menuBar.getMenu(1).getItem(6).setEnabled(TalteLor.getClientState() == 0);

			// Tools menu items
            menuBar.getMenu(2).getItem(0).setEnabled(TalteLor.getClientState() == 1);
            menuBar.getMenu(2).getItem(2).setEnabled(TalteLor.getClientState() == 1);
            // Index 10 is Manual Scan. Index 11, Load Test, exists only with load testing enabled,
            // so the same setting is checked before it is used.
            menuBar.getMenu(2).getItem(10).setEnabled(TalteLor.getClientState() == 1);
            if(TalteLorConfiguration.getInstance().getEnableLoadtest() == 1) menuBar.getMenu(2).getItem(11).setEnabled(TalteLor.getClientState() == 0); // Load Test Menu Item
            
            menuBar.validate();
		}
        catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in updateMenu(): " + ex); }
	}
	
	// Updates the Dual Session Cell
	public void updateDualSessionCell()
	{
		if(dualSessionCell != null)
		{
			// The number is drawn in the grid only with the indicator on, dual sessions allowed,
			// no connections configured and no status panel. Otherwise the cell is cleared and
			// forgotten, so later calls do nothing until renderSessionPanel sets it again.
			boolean dualEnabled = TalteLorConfiguration.getInstance().getSessionIndicator() == 1 && TalteLor.isDualSessionAllowed() && TalteLorConfiguration.getInstance().getMaxConnections() == 0 && getDisplayMode() == TalteLorGUI.MODE_NONE;
			if(dualEnabled)
			{
				dualSessionCell.setCellState(true, SessionIni.getInstance().getCurrentSessionNumber());
			}
			else
			{
				dualSessionCell.setCellState(false, 0);
				dualSessionCell = null;
			}
		}
	}

	// Load the persisted window state, position and size, falling back to defaults
	private void loadWindowSettings() {
		
		try
		{
			// A relative path, so the file is read from the working directory.
			FileInputStream in = new FileInputStream("TalteLor.Properties");
			settings.load(in);
		    // A missing window_state makes parseInt throw, which also leads to the defaults below.
		    int windowState = Integer.parseInt(settings.getProperty("window_state"));
		    // A window saved while minimised is restored as normal: ICONIFIED (1) and ICONIFIED
		    // with MAXIMIZED_BOTH (7) both become 0.
		    if((windowState & JFrame.ICONIFIED) == JFrame.ICONIFIED)
		    {
		    	settings.put("window_state", "0");
		    }
		}
		catch (Exception ex)
		{
        	// Any failure sets all five keys, so setWindowState can always parse them.
        	settings.put("window_state", "0");
        	settings.put("window_top", "100");
        	settings.put("window_left", "100");
        	settings.put("window_height", "400");
        	settings.put("window_width", "400");
		    FileLogger.getInstance().writeLine("[e] Exception in saveWindowSettings(): " + ex);
		}
	}

	private void saveWindowSettings()
	{
		try
		{		
			// Nothing is saved while minimised. Position and size are recorded only in the normal
			// state, so a maximised window keeps its last normal geometry for the next start.
			if(getExtendedState() != JFrame.ICONIFIED)
			{
				settings.put("window_state", Integer.toString(getExtendedState()));
				if (getExtendedState() == JFrame.NORMAL )
				{
					settings.put("window_top", Integer.toString(getY()));
					settings.put("window_left", Integer.toString(getX()));
					settings.put("window_height", Integer.toString(getHeight()));
					settings.put("window_width", Integer.toString(getWidth()));
				}
				FileOutputStream out = new FileOutputStream("TalteLor.Properties");
				settings.store(out, "TalteLor Client Properties");
			}
		}
		catch (Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in saveWindowSettings(): " + ex); }
	}

	// Implementation of WindowListener

	@Override public void windowActivated(WindowEvent event)
	{
	    FileLogger.getInstance().logIfEnabled("[d] windowActivated Event");
	}

	@Override public void windowClosed(WindowEvent event)
	{
	    FileLogger.getInstance().logIfEnabled("[d] windowClosed Event");
	}
	
	@Override public void windowClosing(WindowEvent event)
	{
	    FileLogger.getInstance().logIfEnabled("[d] windowClosing Event");

	    // In admin mode 1 closing only asks the host to exit, and only in client state 1; the
	    // window itself stays open.
	    if(TalteLor.getAdminMode() == 1)
	    {
	        if(TalteLor.getClientState() == 1) getSession().getProtocol().sendMnemonicCommand("[device-exit]");
	    }
	    else
	    {
	    	disconnect("Client Window Closing");
	    }
	}

	@Override public void windowDeactivated(WindowEvent event)
	{
	    FileLogger.getInstance().logIfEnabled("[d] windowDeactivated Event");
	}

	@Override public void windowDeiconified(WindowEvent event)
	{
	    FileLogger.getInstance().logIfEnabled("[d] windowDeiconified Event");
	}

	@Override public void windowGainedFocus(WindowEvent event)
	{
		FileLogger.getInstance().logIfEnabled("[d] windowGainedFocus Event");
		// A change requested through markFullScreenPending is applied once, on the next focus
		// gain.
		if(fullScreenPending)
		{
			fullScreenPending = false;
			setWindowState(); // apply the pending window state now that we have focus
		}
	}

	@Override public void windowIconified(WindowEvent event)
	{
	    FileLogger.getInstance().logIfEnabled("[d] windowIconified Event");
	}

	@Override public void windowLostFocus(WindowEvent event)
	{
	    FileLogger.getInstance().logIfEnabled("[d] windowLostFocus Event");
	}

	@Override public void windowOpened(WindowEvent event)
	{
	    FileLogger.getInstance().logIfEnabled("[d] windowOpened Event");

	    // The splash is shown when the window opens in client state 0, unless it opens minimised.
	    if(getExtendedState() != JFrame.ICONIFIED)
		{
	    	if(TalteLor.getClientState() == 0) showSplashPanel();
		}
	}

	// Implementation of ComponentListener

	@Override public void componentHidden(ComponentEvent event)
	{
	    FileLogger.getInstance().logIfEnabled("[d] componentHidden Event");
	}

	@Override public void componentMoved(ComponentEvent event)
	{
	    FileLogger.getInstance().logIfEnabled("[d] componentMoved Event");
	}

	@Override public void componentResized(ComponentEvent event)
	{
	    FileLogger.getInstance().logIfEnabled("[d] componentResized Event with ClientState = " + TalteLor.getClientState());
        // use a timer so repeated resize events are handled only once
        if(resizeTimer == null)
        {
        	// Each resize restarts a 100 ms timer, so a burst of resize events causes a single
        	// relayout in actionPerformed, 100 ms after the last event.
        	resizeTimer = new Timer(100, this);
        	resizeTimer.start();
        }
        else
        {
        	resizeTimer.restart();
        }
	}

	@Override public void componentShown(ComponentEvent event)
	{
	    FileLogger.getInstance().logIfEnabled("[d] componentShown Event");
	}

	// Paint under the paint lock
	@Override public void paint(Graphics g)
	{
		// Shares paintLock with the overlay removal methods.
		synchronized(paintLock)
		{
			super.paint(g);
		}
	}
	
	// Update under the paint lock
	@Override public void update(Graphics g)
	{
		synchronized(paintLock)
		{
			super.update(g);
		}
	}
	
    // Inner Classes

    // CharacterCell Class for Each Character on the Screen
	public class CharacterCell extends JLabel implements MouseListener, MouseMotionListener
	{
		/**
		 * underlined is what paint draws, and the underline cursor toggles it. underlineSet keeps
		 * the value from setUnderlineFlags so changeSelectedIndex can restore it after the cursor
		 * moves away.
		 */
		private boolean underlined = false;
		private boolean underlineSet = false; // the underline state given by setUnderlineFlags()
		/**
		 * Keeps the last text given to setCellText, even while the displayed text is blanked by
		 * blinking or replaced by the session digit; the blink timer restores the display from it.
		 */
		private String text = "";
		private Color defaultForeground;
		private Color defaultBackground = Color.BLACK;
		private int column = 0;
		private int row = 0;
		/**
		 * While true, setBackground and setForeground ignore their argument and use the swapped
		 * screen colours, and setCellText stores text without displaying it.
		 */
		private boolean inverted = false;
		private boolean highlighted = false;
		private boolean blinking = false;
		
		public CharacterCell() { this(""); }
		
		// Constructor for JLabel extension
		public CharacterCell(String s)
		{
			super(s);
			text = s;
			// Each cell handles its own clicks and drags.
			addMouseListener(this);
			addMouseMotionListener(this);
		}

		// Get defaultBackground
		public Color getDefaultBackground() {
			return defaultBackground;
		}
		
		// Get defaultForeground
		public Color getDefaultForeground() {
			return defaultForeground;
		}

		// Get text
		public String getOriginalText() {
			return text;
		}
		
		public boolean isUnderlineSet() {
			return underlineSet;
		}

		// Get row
		public int getRow() { return row; }

		// Get column
		public int getColumn() {
			return column;
		}
		
		// Blinking Flag
		public boolean isBlinking()
		{
			if(blinking)
			{
				return true;
			}
			else
			{
				return blinking;
			}
		}
		
		// Underline Flag
		public boolean hasUnderline()
		{
			return underlined;
		}
		
		// Returns the invert state
		public boolean isInverted()
		{
			return inverted;
		}
		
	    // Implementation of MouseListener

	    // On Mouse Click, act according to the client state
		@Override public void mouseClicked(MouseEvent event)
		{
	        // A click's meaning depends on client state: 1 sends the cell position, 3 hands the
	        // clicked row to the menu, 8 stops the echo test, 6 resumes on a click in the last row, 4 and
	        // 5 stop the session, 0 returns to the splash.
	        if(TalteLor.getClientState() == 1)
	        {
		    	// Sends the cell's 1-based column and row.
		    	getSession().getProtocol().sendMouseClick(column, row);
	        }
	        else if(TalteLor.getClientState() == 3)
	        {
	            getSession().getProtocol().clickMenuRow(row);
	        }
	        else if(TalteLor.getClientState() == 8)
	        {
	        	getSession().stopEchoTest();
	        }
	        else if(TalteLor.getClientState() == 6)
	        {
	    		// In state 6 only a click on the last row resumes: the state returns to 1 and the
	    		// reset and redisplay mnemonics are sent.
	    		if(row == getRows()) // user clicked the last row
	    		{
	    			TalteLor.setClientState(1);
	            	getSession().getProtocol().sendMnemonicCommand("[reset]");
	            	getSession().getProtocol().sendMnemonicCommand("[redisplay]");
	    		}
	        }
	        else if(TalteLor.getClientState() == 4 || TalteLor.getClientState() == 5)
	        {
				IQAgentAPI.getInstance().sendConnectionEnd(SessionIni.getInstance().getUserId(), "OOS/OOR Abort");
				session.setRunning(false);
	        }
	        else if(TalteLor.getClientState() == 0)
	        {
	        	splashMode = 0;
				showSplashPanel();
	        }
		}
		
		@Override public void mouseEntered(MouseEvent event) {}
		@Override public void mouseExited(MouseEvent event) {}
		@Override public void mousePressed(MouseEvent event) {}
		
		// Copies the dragged selection to the clipboard
		@Override public void mouseReleased(MouseEvent event)
		{
			try
			{
				if(dragging)
				{
			        int startRow = row;
					int startColumn = column;
					// The drag end is relative to this cell, so whole cells are counted from it.
					// With 10x20 cells, a drag from row 3 column 5 that ends at (30, 40) gives end
					// row 4 and end column 7, which selects rows 3-4 and columns 5-7.
					int endRow = startRow + (int)Math.floor(dragEnd.getY() / getHeight()) - 1;
					int endColumn = startColumn + (int)Math.floor(dragEnd.getX() / getWidth()) - 1;
				    
					// A leftward drag gives a smaller end column, so the range is flipped to run
					// left to right; ending at x = -20 gives end column 2, which becomes columns 3
					// to 5.
					if(endColumn < startColumn) // compensate for a right-to-left drag
					{
				        startColumn = endColumn + 1;
				        endColumn = column;
					}
	
					if(endRow < startRow) // compensate for a bottom-to-top drag
					{
				        startRow = endRow + 1;
				        endRow = row;
					}

					// Rows are joined with no line separator between them.
					selectedText = new StringBuffer();
					for(int r = startRow - 1; r < endRow; r++)
					{
						for(int c = startColumn - 1; c < endColumn; c++)
						{
							int index = (r * getColumns()) + c; 
							CharacterCell jLabel = (CharacterCell)sessionPane.getComponent(index);
							selectedText.append(jLabel.getText());
						}
					}
	
					StringSelection stringSelection = new StringSelection(selectedText.toString());
					Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, stringSelection);

					dragging = false;
					
					// Drawing the same rectangle again in XOR mode erases the outline that
					// mouseDragged left.
					Graphics2D g2D = (Graphics2D)getParent().getGraphics();
			        g2D.setXORMode(Color.RED);
		            Rectangle2D r = new Rectangle2D.Double();
		            r.setFrameFromDiagonal(getLocation().x + dragStart.x, getLocation().y + dragStart.y, getLocation().x + dragEnd.x, getLocation().y + dragEnd.y);
		            g2D.draw(r);        
				}
			}
			catch(Exception ex)
			{
				FileLogger.getInstance().writeLine("[e] Exception in mouseReleased(): " + ex);
			}
		}
		
		// Draws the selection rectangle while dragging
		@Override public void mouseDragged(MouseEvent event)
		{
			try
			{
				// Selection works only with clipboard setting 1 or 2 and in client state 1.
				if((TalteLorConfiguration.getInstance().getClipboard() == 1 ||
						TalteLorConfiguration.getInstance().getClipboard() == 2) && (TalteLor.getClientState() == 1))
				{
			        Graphics2D g2D = (Graphics2D)getParent().getGraphics();
			        g2D.setXORMode(Color.RED);
		            Rectangle2D r = new Rectangle2D.Double();
		            // The first drag event only starts the selection. Later events first redraw
		            // the previous rectangle in XOR to erase it, then draw the new one.
		            if(!dragging)
		            {
		            	dragging = true;
		            	dragStart = new Point(0, 0);
		            }
		            else
		            {
			            r.setFrameFromDiagonal(getLocation().x + dragStart.x, getLocation().y + dragStart.y, getLocation().x + dragEnd.x, getLocation().y + dragEnd.y);
			            g2D.draw(r);
		            }
		            dragEnd = event.getPoint();
		            
		            // Snap the vertical end point to the cell grid
		            double y, x;
		            y = dragEnd.getY();
		            x = dragEnd.getX(); 
		            // The lower-right cell is the lower and right limit used for clamping.
		            Component lastCell = sessionPane.getComponent(getRows() * getColumns() - 1);
		            // Upward drags round down to a cell edge and stop at the first cell.
		            // dragStart's y moves to this cell's bottom so the starting row stays inside;
		            // with 20-pixel cells, y = -25 becomes -40.
		            if(y < 0)
		            {
		            	y = Math.floor(y / getHeight()) * getHeight();
		            	if(getY() + y < sessionPane.getComponent(0).getY()) y = sessionPane.getComponent(0).getY() - getY();
		            	dragStart.setLocation(dragStart.getX(), getHeight());
		            }
		            else
		            {
		            	// Positive offsets round up to the next cell boundary. With a 20 px cell,
		            	// y = 25 becomes 40. The result is clamped to the lower-right cell, which
		            	// marks the bottom of the screen grid.
		            	y = (Math.floor(y / getHeight()) * getHeight()) + getHeight();
		            	if(getY() + y > lastCell.getY()) y = lastCell.getY() - getY();
		            	dragStart.setLocation(dragStart.getX(), 0);
		            }
		            
		            // Snap the horizontal end point to the cell grid
		            if(x < 0)
		            {
		            	x = Math.floor(x / getWidth()) * getWidth();
		            	if(getX() + x < sessionPane.getComponent(0).getX()) x = sessionPane.getComponent(0).getX() - getX();
		            	dragStart.setLocation(getWidth(), dragStart.getY());
		            }
		            else
		            {
		            	// Horizontal snapping mirrors the vertical: with 10-pixel cells x = 13
		            	// becomes 20, limited to the right edge of the last cell. Leftward drags
		            	// round down and move dragStart to this cell's right edge.
		            	x = (Math.floor(x / getWidth()) * getWidth()) + getWidth();
		            	if(getX() + x > lastCell.getX() + getWidth()) x = (lastCell.getX() + getWidth()) - getX();
		            	dragStart.setLocation(0, dragStart.getY());
		            }
		            dragEnd.setLocation(x, y);

		            // draw the new selection rectangle
		            r.setFrameFromDiagonal(getX() + dragStart.x, getY() + dragStart.y, getX() + dragEnd.x, getY() + dragEnd.y);
		            g2D.draw(r);
		            
				}
			}
			catch(Exception ex)
			{
				FileLogger.getInstance().writeLine("[e] Exception in mouseDragged(): " + ex);
			}
		}
		
		@Override public void paint(Graphics g)
		{
			try
			{
				super.paint(g);
				// The underline is a one-pixel line along the cell's bottom. A highlighted cell
				// draws it in the screen foreground colour, others in their own foreground.
				if(hasUnderline())
				{
					if(highlighted)
					{
						g.setColor(TalteLorGUI.this.getForegroundColor());
					}
					else
					{
						g.setColor(getForeground());
					}
					g.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
				}
			}
			catch(Exception ex)
			{
				FileLogger.getInstance().writeLine("[e] Exception in paint(): " + ex);
			}
		}
		
		// Blinking Set
		public void setBlinking(boolean enabled)
		{
			if(enabled)
			{
				blinking = true;
			}
			blinking = enabled;
		}

		// Highlighted
		public void setHighlighted(boolean enable)
		{
			highlighted = enable;
		}

		// Set column
		public void setColumn(int column)
		{
			this.column = column;
		}

		// set row
		public void setRow(int row)
		{
			this.row = row;
		}
		
		// Set defaultForeground
		public void setDefaultForeground(Color color) {
			defaultForeground = color;
		}

		// Set defaultBackground
		public void setDefaultBackground(Color color) {
			defaultBackground = color;
		}

		// Set Text on the Main Cell Object
		public void setCellText(String text)
		{
			// An inverted cell keeps what it displays; the text is only stored for later.
			if(!inverted) setText(text);
			this.text = text;
		}
		
		public void setUnderlineFlags(boolean underline)
		{
			// Sets both the remembered host value and the drawn underline.
			underlineSet = underline;
			underlined = underline;
		}
		
		@Override
		public void setText(String text)
		{
			super.setText(text);
		}

		// Set Underlined on the Main Cell Object
		public void setUnderline(boolean underline)
		{
			underlined = underline;
		}
		
		// Method setCellState(): Shows the dual-session number inverted in this cell, or clears it
		public void setCellState(boolean invert, int dualSessionNumber)
		{
			// Inverting with a positive number shows the digit, as white text on a transparent
			// cell over a background image, or in swapped screen colours otherwise. Inverting with
			// 0 only locks the colours. The super setters are used because the overrides below
			// would redirect the colours while inverted.
			inverted = invert;
			if(invert)
			{
				if(dualSessionNumber > 0)
				{
					if(TalteLorGUI.this.hasBackgroundImage())
					{
						super.setBackground(Color.BLACK);
						super.setOpaque(false);
						super.setForeground(Color.WHITE);
					}
					else // no background image
					{
						super.setBackground(TalteLorGUI.this.getForegroundColor());
						super.setOpaque(true);
						super.setForeground(TalteLorGUI.this.getBackgroundColor());						
					}
					// Only one digit fits, so 12 becomes 2; values of 20 or more are only reduced
					// by 10.
					if(dualSessionNumber >= 10) dualSessionNumber -= 10; // show a single digit
					super.setText(Integer.toString(dualSessionNumber));
				}
			}
			else
			{
				// Clearing is skipped while a GUI element covers the lower-right position; the
				// check also updates button hover states as a side effect.
				if(!TalteLorGUI.this.isCursorUnderGuiElement(TalteLorGUI.this.getRows(), TalteLorGUI.this.getColumns()))
				{
					super.setBackground(TalteLorGUI.this.getBackgroundColor());
					super.setForeground(TalteLorGUI.this.getForegroundColor());
					super.setOpaque(!TalteLorGUI.this.hasBackgroundImage());
					super.setText("");
				}
			}
		}

		// Method setBackground(): Ignores requests to change the background if the label (cell) is currently inverted
		@Override public void setBackground(Color color) {
			if(!inverted)
			{
				super.setBackground(color);
			}
			else
			{
				super.setBackground(TalteLorGUI.this.getForegroundColor());
			}
		}
		
		// Method setForeground(): Ignores requests to change the foreground if the label (cell) is currently inverted
	    @Override public void setForeground(Color color)
	    {
			if(!inverted)
			{
				super.setForeground(color);
			}
			else
			{
				super.setForeground(TalteLorGUI.this.getBackgroundColor());
			}
	    }

		@Override public void mouseMoved(MouseEvent event) {}
	}
	
	// StatusPanel
	public class StatusPanel extends JPanel
	{
		int mode = MODE_BASIC;
		/**
		 * Blank texts are padded to the width of the active text, such as nine spaces for "HOST
		 * BUSY", so the labels keep their size when cleared.
		 */
		JLabel hostBusyLabel = new JLabel("         ");
		JLabel kbLockedLabel = new JLabel("          ");
		JLabel msgWaitLabel = new JLabel("        ");
		JLabel insertLabel = new JLabel("      ");
		JLabel keyLabel = new JLabel(" ");
		JLabel sessionCountLabel = new JLabel("00/000");
		JLabel secondaryCountLabel = new JLabel("00/000");
		JLabel dualSessionLabel = new JLabel(" ");
		JProgressBar progressBar = new JProgressBar(0, 100);
		Font labelFont;
		
		public StatusPanel(int mode)
		{
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			this.setBorder(BorderFactory.createRaisedBevelBorder());
			setFocusable(false);
			this.mode = mode;

			// A monospaced font keeps those padded blanks as wide as the active texts.
			labelFont = new Font("Monospaced", Font.BOLD, 24);
			// Left to right: the state labels (basic and extended modes), the progress bar between
			// two glues, the key label (extended only), the two count labels (extended and dual),
			// and then the optional session number.
			if(mode == MODE_BASIC || mode == MODE_EXTENDED)
			{
				styleLabel(hostBusyLabel);
				add(hostBusyLabel);
				add(Box.createRigidArea(new Dimension(5, 0)));
				styleLabel(kbLockedLabel);
				add(kbLockedLabel);
				add(Box.createRigidArea(new Dimension(5, 0)));
				styleLabel(msgWaitLabel);
				add(msgWaitLabel);
				add(Box.createRigidArea(new Dimension(5, 0)));
				styleLabel(insertLabel);
				add(insertLabel);
			}
			
			add(Box.createHorizontalGlue());
			
			progressBar.setForeground(Color.BLUE);
			progressBar.setFont(labelFont);
			progressBar.setBorderPainted(false);
			progressBar.setStringPainted(false);
			progressBar.setValue(0);
			add(progressBar);
			
			add(Box.createHorizontalGlue());
			
			if(mode == MODE_EXTENDED)
			{
				styleLabel(keyLabel);
				add(keyLabel);
				add(Box.createRigidArea(new Dimension(5, 0)));
			}
			if(mode == MODE_EXTENDED || mode == MODE_DUAL)
			{
				styleLabel(sessionCountLabel);
				add(sessionCountLabel);
				add(Box.createRigidArea(new Dimension(5, 0)));
				styleLabel(secondaryCountLabel);
				add(secondaryCountLabel);
			}
			
			// Add dual-session indicator as necessary
			if(TalteLorConfiguration.getInstance().getSessionIndicator() == 1 && TalteLor.isDualSessionAllowed() && TalteLorConfiguration.getInstance().getMaxConnections() == 0)
			{
				styleLabel(dualSessionLabel);
				add(dualSessionLabel);
				add(Box.createRigidArea(new Dimension(5, 0)));
			}
		}
		
		private void styleLabel(JLabel label)
		{
			label.setBorder(BorderFactory.createLoweredBevelBorder());
			label.setForeground(Color.BLUE);
	    	label.setFont(labelFont);
	    	label.setOpaque(false);
		}
		
		public void updateStatus(boolean hostBusy, boolean kbLocked, boolean msgWait, boolean insertMode, char keyValue, String sessionCount, String sessionMax, String dualSessionCount, String dualSessionMax)
		{
			if(mode == MODE_BASIC || mode == MODE_EXTENDED)
			{
				if(hostBusy)
				{
					hostBusyLabel.setText("HOST BUSY");
				}
				else
				{
					hostBusyLabel.setText("         ");
				}
				if(kbLocked)
				{
					kbLockedLabel.setText("KB LOCKED");
				}
				else
				{
					kbLockedLabel.setText("         ");
				}
				if(msgWait)
				{
					msgWaitLabel.setText("MSG WAIT");
				}
				else
				{
					msgWaitLabel.setText("        ");
				}
				if(insertMode)
				{
					insertLabel.setText("INSERT");
				}
				else
				{
					insertLabel.setText("      ");
				}
			}

			if(mode == MODE_EXTENDED)
			{
				keyLabel.setText(Character.toString(keyValue));
			}

			if(mode == MODE_EXTENDED || mode == MODE_DUAL)
			{
				sessionCountLabel.setText(sessionCount + "/" + sessionMax);
				secondaryCountLabel.setText(dualSessionCount + "/" + dualSessionMax);
			}
			
			// Once a status panel reports, the session number is shown here instead of in the grid
			// cell.
			if(dualSessionCell != null) // the status panel shows the dual-session number, so clear the cell
			{
				dualSessionCell.setCellState(false, 0);
				dualSessionCell = null;
			}
			if(TalteLorConfiguration.getInstance().getSessionIndicator() == 1 && TalteLor.isDualSessionAllowed() && TalteLorConfiguration.getInstance().getMaxConnections() == 0)
			{
				dualSessionLabel.setText(Integer.toString(SessionIni.getInstance().getCurrentSessionNumber()));
			}
			
			invalidate();
		}
		
		public void setProgress(int percent)
		{
			progressBar.setValue(percent);
			// The percentage text is shown only above 0.
			progressBar.setStringPainted(percent > 0);
			progressBar.invalidate();
		}
	}
		
	/**
	 * A read-only text field placed over grid cells. It records its grid position and size in
	 * cells, and marks the cursor by highlighting one character.
	 */
	public class FieldTextField extends JTextField
	{
		private int column;
		private int row;
		private int width;
		private int height;
		/**
		 * 1-based character position of the cursor; 0 means there is no cursor.
		 */
		private int cursorPosition = 0;
		private String hint = "";
		private Color edgeColor = null;
		// Variables to highlight the cursor
		Highlighter highlighter;
        Highlighter.HighlightPainter highlightPainter;

		public FieldTextField(String text, int c, int r, int w, int h, String hint)
		{
			super(text);
			column = c;
			row = r;
			width = w;
			height = h;
	        // Each field has its own highlighter, so clearing one field's cursor never affects
	        // another.
	        highlighter = new DefaultHighlighter();
	        highlightPainter = new DefaultHighlighter.DefaultHighlightPainter(Color.LIGHT_GRAY);
	        setHighlighter(highlighter);
			setHint(hint);
		}
		
		// Constructor for JTextField extension
		public FieldTextField() { }

		// Get Column
		public int getColumn()
		{
			return column;
		}
		
		// Get cursor position
		public int getCursorPosition()
		{
			return cursorPosition;
		}

		// get row
		public int getRow()
		{
			return row;
		}

		// get width in cells
		public int getCellWidth()
		{
			return width;
		}

		// get height in cells
		public int getCellHeight() { return height; }
		
		// set edgeColor
		public void setEdgeColor(Color color) { edgeColor = color; }
		
		// set cursor position for the field
		public void setCursorPosition(int position)
		{
			try
			{
				// A position n highlights the nth character; 4 highlights offsets 3 to 4. A
				// position past the end of the text throws and is silently ignored.
				this.cursorPosition = position;
				if(position == 0) // no cursor in the field, so clear everything
				{
					highlighter.removeAllHighlights();
				}
				else // highlight the character at the cursor position
				{
					highlighter.addHighlight(position - 1, position, highlightPainter);
				}
			}
			catch(Exception ex) { }
		}

		// set hint
		public void setHint(String s) { hint = s; }

		// show the cursor or turn it off
		public void setHighlightVisible(boolean isVisible)
		{
			try
			{
				// Hiding removes every highlight. Showing re-adds the one at the cursor, or
				// removes all of them when there is no cursor.
				if(!isVisible)
				{
					highlighter.removeAllHighlights();
				}
				else if(cursorPosition > 0)
				{
					highlighter.addHighlight(cursorPosition - 1, cursorPosition, highlightPainter);
				}
				else
				{
					highlighter.removeAllHighlights();
				}
			}
			catch(Exception ex) { }
		}
		
		@Override public void paint(Graphics g)
		{
			super.paint(g);
	    	Graphics2D g2D = (Graphics2D)g;
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			// The hint is drawn only when the text is blank after trimming, which includes the
			// all-space padding that the add and update methods produce.
			if(getText().trim().length() == 0 && hint.trim().length() > 0)
			{
				// draw the hint in a color halfway between the background and foreground
	            int h = getHeight();
	            Insets ins = getInsets();
	            FontMetrics fm = g.getFontMetrics();
	            int c0 = getBackground().getRGB();
	            int c1 = getForeground().getRGB();
	            int m = 0xfefefefe;
	            // Halves each channel and adds them. Masking clears each byte's low bit so the
	            // shift cannot carry into the next channel; white 0xFFFFFFFF and black 0xFF000000
	            // give 0xFE7F7F7F, a mid grey with nearly full alpha.
	            int c2 = ((c0 & m) >>> 1) + ((c1 & m) >>> 1);
	            g.setColor(new Color(c2, true));
	            g.drawString(hint.trim(), ins.left, h / 2 + fm.getAscent() / 2 - 2);
			}

			// With an edge colour, every edge line uses it. Without one, the four colours give a
			// sunken look: white and light grey along the lower-right, grey and dark grey along
			// the upper-left.
			if(edgeColor != null) g2D.setColor(edgeColor);
			if(edgeColor == null) g2D.setColor(Color.WHITE);
			g2D.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
			g2D.drawLine(getWidth() - 1, getHeight() - 1, getWidth() - 1, 0);
			if(edgeColor == null) g2D.setColor(Color.GRAY);
			g2D.drawLine(0, 0, 0, getHeight() - 2);
			g2D.drawLine(0, 0, getWidth() - 2, 0);
			if(edgeColor == null) g2D.setColor(Color.LIGHT_GRAY);
			g2D.drawLine(1, getHeight() - 2, getWidth() - 2, getHeight() - 2);
			g2D.drawLine(getWidth() - 2, getHeight() - 2, getWidth() - 2, 1);
			if(edgeColor == null) g2D.setColor(Color.DARK_GRAY);
			g2D.drawLine(1, 1, 1, getHeight() - 3);
			g2D.drawLine(1, 1, getWidth() - 3, 1);
		}

		// A single click sends the clicked position to the host
		@Override protected void processMouseEvent(MouseEvent event)
        {
            if(event.getID() == MouseEvent.MOUSE_CLICKED && event.getClickCount() == 1)
            {
        		// The clicked character is estimated at 0.8 cell widths per character, so with
        		// 10-pixel cells x = 30 gives offset 3. The offset is capped at the field's last
        		// column.
        		int offset = (int)(event.getX() / (cellSize.getWidth() * 0.8));
        		if(offset >= width) offset = width - 1;
        		session.getProtocol().sendMouseClick(column + offset, row);
                // The event is marked consumed but is still passed on to normal processing.
                event.consume();
            }
            super.processMouseEvent(event);
        }
	}
	
	// GuiLabel
	public class GuiLabel extends JLabel implements MouseListener
	{
		private int column;
		private int row;
		private int width;
		private int height;
		private String link;
		
		public GuiLabel(String text, int c, int r, int w, int h, String l)
		{
			super(text);
			column = c;
			row = r;
			width = w;
			height = h;
			link = l;
	        addMouseListener(this);
		}

		// Get Column
		public int getColumn()
		{
			return column;
		}
		
		// get row
		public int getRow()
		{
			return row;
		}

		// get width in cells
		public int getCellWidth()
		{
			return width;
		}
		
		// get height in cells
		public int getCellHeight()
		{
			return height;
		}

    	@Override public void paint(Graphics g)
    	{
    		super.paint(g);
    	}
    	
    	// Scale the font so the text fits within the label bounds
    	public void fitTextToBounds()
    	{
    		Font f = getFont();
            String text = getText();
        	int boundsHeight = getHeight();
            int boundsWidth = getWidth();
            
            Rectangle2D r2D;
    		// Starts from the width ratio: a size-6 font measuring 30 pixels in a 120x20 label
    		// scales to 24, capped at the 20-pixel height. The loop then shrinks one point at a
    		// time until the measured text fits, stopping at 4. With empty text the ratio is
    		// infinite, the int cast gives the largest int, and the height cap applies.
    		double scale = (double)boundsWidth / getFontMetrics(f).stringWidth(text);
    		int newFontSize = (int)(f.getSize() * scale);
    		newFontSize = Math.min(newFontSize, boundsHeight);
            for(;;)
            {
            	// set the new font size
            	f = new Font(f.getName(), f.getStyle(), newFontSize);
            	// check if it will actually fit the bounds of the label
              	r2D = getFontMetrics(f).getStringBounds(text, getGraphics());
            	double newHeight = r2D.getHeight();
            	double newWidth = r2D.getWidth();
            	if(newHeight <= boundsHeight && newWidth <= boundsWidth) break;
                newFontSize--;
                if(newFontSize <= 4) break;
            }
            setFont(f);
    	}
    	
	    // Implementation of MouseListener
	    @Override public void mouseClicked(MouseEvent event)
	    {
	    	try
	    	{
	    		// A null or empty link means clicks are ignored.
	    		if(link == null) return;
	    		if(link.length() == 0) return;
				if(!session.processClientMnemonic(link)) session.getProtocol().sendMnemonicCommand(link);
	    	}
	    	catch(Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in JGUILabel.mouseClicked(): " + ex); }
	    }
	    
	    @Override public void mouseEntered(MouseEvent event) {}
	    @Override public void mouseExited(MouseEvent event) {}
	    @Override public void mousePressed(MouseEvent event) {}
	    @Override public void mouseReleased(MouseEvent event) {}
	}
	
    public class GraphicalButton extends JButton implements MouseListener
    {
        private int column;
        private int row;
        private int cellWidth;
        private int cellHeight;
    	private boolean pressed = false;
    	private boolean hovered = false;
    	private Color activeColor;
    	private Color borderColor;
    	/**
    	 * Read when the button is created; paint draws one to four border rings from it.
    	 */
    	private int borderThickness = TalteLorConfiguration.getInstance().getButtonBorderWidth();
    	private int buttonStyle;

    	public GraphicalButton(String text, int c, int r, int w, int h, int buttonStyle)
		{
    		super(text);
    		this.column = c;
    		this.row = r;
    		this.cellWidth = w;
    		this.cellHeight = h;
    		this.buttonStyle = buttonStyle;
	        addMouseListener(this);
            setOpaque(false);
	        // Configured colours are 6-digit hex strings; addGuiButton may replace them afterwards
	        // with the label's "[rgb" values.
	        String defaultColor = TalteLorConfiguration.getInstance().getButtonBackgroundColor(); 
            int redColor = Integer.parseInt(defaultColor.substring(0, 2), 16);
            int greenColor = Integer.parseInt(defaultColor.substring(2, 4), 16);
            int blueColor = Integer.parseInt(defaultColor.substring(4, 6), 16);
            setBackground(new Color(redColor, greenColor, blueColor));
            defaultColor = TalteLorConfiguration.getInstance().getButtonCaptionColor(); 
            redColor = Integer.parseInt(defaultColor.substring(0, 2), 16);
            greenColor = Integer.parseInt(defaultColor.substring(2, 4), 16);
            blueColor = Integer.parseInt(defaultColor.substring(4, 6), 16);
            setForeground(new Color(redColor, greenColor, blueColor));
            defaultColor = TalteLorConfiguration.getInstance().getButtonBorderColor(); 
            redColor = Integer.parseInt(defaultColor.substring(0, 2), 16);
            greenColor = Integer.parseInt(defaultColor.substring(2, 4), 16);
            blueColor = Integer.parseInt(defaultColor.substring(4, 6), 16);
            setBorderColor(new Color(redColor, greenColor, blueColor));
        }

    	// Constructor for JButton extension
    	public GraphicalButton() { }
    	
		public int getColumn() {
			return column;
		}

		public int getRow() {
			return row;
		}

		public int getCellWidth() {
			return cellWidth;
		}

		public int getCellHeight() {
			return cellHeight;
		}

		@Override public void paint(Graphics g)
		{
            // Set the smoothing (anti-aliasing) preferences
	    	Graphics2D g2d = (Graphics2D)g;
	    	RenderingHints hints = g2d.getRenderingHints();
	    	hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF); 
			g2d.setRenderingHints(hints);

	    	// Set the color of the button to be drawn
	    	if(buttonStyle == 0)
	    	{
		    	// Style 0 is drawn flat in the background colour, or in the active colour while
		    	// pressed or hovered. Any other style uses a vertical grey gradient.
		    	if(!pressed && !hovered)
				{
		    		g2d.setColor(getBackground());
				}
				else
				{
					g2d.setColor(activeColor);
				}

				// Without a background image the whole button is filled and outlined in the screen
				// background colour. With one, a 2-pixel margin stays transparent so the image
				// shows around it.
				if(!TalteLorGUI.this.hasBackgroundImage()) // fill the whole button
		    	{
		    		g2d.fillRect(0, 0, getWidth(), getHeight());
		    		
		    		// draw the outline in the screen background color
					g2d.setColor(TalteLorGUI.this.backColor);
					g2d.drawRect(0, 0, getWidth(), getHeight());
					g2d.drawRect(1, 1, getWidth() - 2, getHeight() - 2);
		    	}
				else
				{
		    		g2d.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
				}
	    	
				// create border with solid 1 pixel width
				g2d.setColor(borderColor);
	    		g2d.drawRect(2, 2, getWidth() - 4, getHeight() - 4);
				
				// create additional borders depending on the border width setting
				if(borderThickness >= 2) g2d.drawRect(3, 3, getWidth() - 6, getHeight() - 6);
				if(borderThickness >= 3) g2d.drawRect(4, 4, getWidth() - 8, getHeight() - 8);
				if(borderThickness == 4) g2d.drawRect(5, 5, getWidth() - 10, getHeight() - 10);
	    	}
	    	else
	    	{
		    	if(!pressed && !hovered)
				{
		    		// White at the top fading to grey at the bottom, reversed while pressed or
		    		// hovered.
		    		g2d.setPaint(new GradientPaint(new Point(0, 0), Color.WHITE, new Point(0, getHeight()), Color.GRAY));
				}
				else
				{
		    		g2d.setPaint(new GradientPaint(new Point(0, 0), Color.GRAY, new Point(0, getHeight()), Color.WHITE));
				}
				if(!TalteLorGUI.this.hasBackgroundImage()) // fill the whole button
		    	{
					g2d.fillRect(0, 0, getWidth(), getHeight());
		    	}
				else
				{
		    		g2d.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
				}
	    	}
	    	
            // Measure the caption
	    	FontRenderContext context = new FontRenderContext(null, true, true);
            Rectangle2D bounds = getFont().getStringBounds(getText(), context);
            float descent = getFont().getLineMetrics(getText(), context).getDescent();

			// Coordinates of where to display the caption
			float y, x, w, h;
			h = getHeight();
			w = getWidth();
			float captionHeight = (float)bounds.getHeight();
			float captionWidth = (float)bounds.getWidth();
			// Caption placement: a 100-pixel-wide button with a 40-pixel caption starts it at x
			// 30. Vertically, a height of 40, caption height 20 and descent 4 put the baseline at
			// 40 - 10 - 4 = 26.
			x = (w - captionWidth) / 2; // default to centered
			if(getHorizontalTextPosition() == SwingConstants.LEFT)
			{
				x = 4; // left-align with small margin
			}
			else if(getHorizontalTextPosition() == SwingConstants.RIGHT)
			{
				x = w - captionWidth - 4; // right-align with small margin				
			}
			y = h - (h - captionHeight) / 2 - descent;
	    	
            // Draw the caption
			g2d.setColor(getForeground());
			// Gradient buttons always draw their caption in black.
			if(buttonStyle == 1) g2d.setColor(Color.BLACK);
			g2d.setFont(new Font(getFont().getName(), Font.PLAIN, getFont().getSize()));
			g2d.drawString(getText(), x, y);
		}
		
		// Mouse Listener Implementation
		@Override public void mouseReleased(MouseEvent event)
		{
			pressed = false;
		}

		@Override public void mouseClicked(MouseEvent event) {}
		@Override public void mouseEntered(MouseEvent event) {}
		@Override public void mouseExited(MouseEvent event) {}
		
		public void setBorderColor(Color borderColor)
		{
	    	this.borderColor = borderColor;
		}

		public void setHover(boolean isActive)
		{
			if(isActive != hovered)
			{
				hovered = isActive;
				// Hover changes are painted at once through the button's own graphics instead of
				// waiting for a repaint.
				paint(this.getGraphics());
			}
		}
		
		@Override public void mousePressed(MouseEvent event)
		{
			pressed = true;
		}

		public void setActiveColor(Color activeColor)
		{
			this.activeColor = activeColor;
		}

    	/**
    	 * Both hooks are empty; all drawing is done in paint, which does not call super.
    	 */
    	@Override protected void paintComponent(Graphics g){}
    	
    	@Override protected void paintBorder(Graphics g){}
    }
    
    public class SmartTileButton extends JButton implements MouseListener
    {
        private int column;
        private int row;
        private int width;
        private int height;
    	private boolean pressed = false;
    	private boolean hovered = false;
    	private Color pressedColor;
    	private Color borderColor;
    	private int borderThickness = TalteLorConfiguration.getInstance().getButtonBorderWidth();
    	/**
    	 * Stored and returned by the accessors; paint does not use them.
    	 */
    	private boolean fullAlpha = false;
    	private boolean customActiveAlpha = false;

        public SmartTileButton(String text, int c, int r, int w, int h, boolean fullAlpha, boolean customActiveAlpha)
		{
    		super(text);
    		this.column = c;
    		this.row = r;
    		this.width = w;
    		this.height = h;
    		this.fullAlpha = fullAlpha;
    		this.customActiveAlpha = customActiveAlpha;
	        addMouseListener(this);
            setOpaque(false);
            // Created hidden or shown according to the current smartTilesVisible, so tiles added
            // while hidden stay hidden until setSmartTilesVisible.
            setVisible(smartTilesVisible);
        }

    	// Constructor for JButton extension
    	public SmartTileButton() { }
    	
		public int getColumn() {
			return column;
		}

		public int getRow() {
			return row;
		}

		public int getCellWidth() {
			return width;
		}

		public int getCellHeight() {
			return height;
		}

		public boolean hasCustomActiveAlpha() {
			return customActiveAlpha;
		}

		public boolean isFullAlpha() {
			return fullAlpha;
		}

		@Override public void paint(Graphics g)
		{
            // Set the smoothing (anti-aliasing) preferences
	    	Graphics2D g2d = (Graphics2D)g;
	    	RenderingHints hints = g2d.getRenderingHints();
	    	hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF); 
			g2d.setRenderingHints(hints);
			
			// Set the color of the button to be drawn
			if(!pressed && !hovered)
			{
	    		// Always flat: the background colour normally, pressedColor while pressed or
	    		// hovered.
	    		g2d.setColor(getBackground());
			}
			else
			{
				g2d.setColor(pressedColor);
			}
	
			if(!TalteLorGUI.this.hasBackgroundImage()) // fill the whole button
	    	{
	    		g2d.fillRect(0, 0, getWidth(), getHeight());
	    		
	    		// draw the outline in the screen background color
				g2d.setColor(TalteLorGUI.this.backColor);
				g2d.drawRect(0, 0, getWidth(), getHeight());
				g2d.drawRect(1, 1, getWidth() - 2, getHeight() - 2);
	    	}
			else
			{
	    		g2d.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
			}
	    	
			// create border with solid 1 pixel width
			g2d.setColor(borderColor);
    		g2d.drawRect(2, 2, getWidth() - 4, getHeight() - 4);
			
			// create additional borders depending on the border width setting
			if(borderThickness >= 2) g2d.drawRect(3, 3, getWidth() - 6, getHeight() - 6);
			if(borderThickness >= 3) g2d.drawRect(4, 4, getWidth() - 8, getHeight() - 8);
			if(borderThickness == 4) g2d.drawRect(5, 5, getWidth() - 10, getHeight() - 10);
	    	
			// Measure the caption
	    	FontRenderContext context = new FontRenderContext(null, true, true);
            Rectangle2D bounds = getFont().getStringBounds(getText(), context);
            float descent = getFont().getLineMetrics(getText(), context).getDescent();

			// Coordinates of where to display the caption
			float y, x, w, h;
			h = getHeight();
			w = getWidth();
			float captionHeight = (float)bounds.getHeight();
			float captionWidth = (float)bounds.getWidth();
			x = (w - captionWidth) / 2; // default to centered
			if(getHorizontalTextPosition() == SwingConstants.LEFT)
			{
				x = 4; // left-align with small margin
			}
			else if(getHorizontalTextPosition() == SwingConstants.RIGHT)
			{
				x = w - captionWidth - 4; // right-align with small margin				
			}
			y = h - (h - captionHeight) / 2 - descent;
	    	
            // Draw the caption
			g2d.setColor(getForeground());
			// The caption is drawn bold in the foreground colour, which carries the alpha set in
			// addGuiTile.
			g2d.setFont(new Font(getFont().getName(), Font.BOLD, getFont().getSize()));
			g2d.drawString(getText(), x, y);
		}
		
		// Mouse Listener Methods
		@Override public void mouseReleased(MouseEvent event)
		{
			pressed = false;
		}

		@Override public void mouseClicked(MouseEvent event) {}

		@Override public void mouseEntered(MouseEvent event) {}
		@Override public void mouseExited(MouseEvent event) {}

		public void setBorderColor(Color borderColor)
		{
	    	this.borderColor = borderColor;
		}

		public void setHover(boolean isActive)
		{
			if(isActive != hovered)
			{
				hovered = isActive;
				paint(this.getGraphics());
			}
		}
		
		@Override public void mousePressed(MouseEvent event)
		{
			pressed = true;
		}

		public void setPressedColor(Color pressedColor)
		{
			this.pressedColor = pressedColor;
		}
		
    	@Override protected void paintComponent(Graphics g){}
    	
    	@Override protected void paintBorder(Graphics g){}
    }

    // Inner Class for Images
    public class SessionImage extends Component implements MouseListener
    {
        private int column;
        private int row;
        private int cellWidth;
        private int cellHeight;
        private Point position;
        private Dimension size;
        private String link = null;
        private Color borderColor = null;
        private char horizontalAlign = '0';
        private char verticalAlign = '0';
        private int borderThickness = TalteLorConfiguration.getInstance().getButtonBorderWidth();
        private BufferedImage sourceImage;
        private BufferedImage renderedImage;
        /**
         * The alpha scale starts at 0.5, but the constructor sets it to 1.0 before building
         * rescaleOp, so images are drawn fully opaque.
         */
        private float[] rgbaScale = { 1.0f, 1.0f, 1.0f, 0.5f };
        private float[] rgbaOffset = new float[4];
        private RescaleOp rescaleOp;
        
    	public SessionImage(int column, int row, int width, int height, Point position, Dimension size, BufferedImage srcImage, Color border, String link, char horizontalAlign, char verticalAlign)
		{
    		this.column = column;
    		this.row = row;
    		this.cellWidth = width;
    		this.cellHeight = height;
    		this.position = position;
    		this.size = size;
    		this.sourceImage = srcImage;
    		this.borderColor = border;
    		this.link = link;
    		this.horizontalAlign = horizontalAlign;
    		this.verticalAlign = verticalAlign;
    		// A hand cursor marks images that have a link.
    		if(this.link != null && this.link.length() > 0) setCursor(new Cursor(Cursor.HAND_CURSOR));
	        addMouseListener(this);
	        this.rgbaScale[3] = 1.0f; // full opacity
    		rescaleOp = new RescaleOp(this.rgbaScale, this.rgbaOffset, null);
    		// Rendered before setBounds; renderImage uses the stored size, not the component's
    		// bounds.
    		renderImage();
            setBounds(new Rectangle(this.position, this.size));
        }
    	
		public int getColumn() { return column; }

		public int getRow() { return row; }

		public int getCellWidth() { return cellWidth; }

		public int getCellHeight() { return cellHeight; }

	    // Implementation of MouseListener
	    @Override public void mouseExited(MouseEvent event) {}

	    @Override public void mouseClicked(MouseEvent event)
	    {
	    	try
	    	{
	    		if(link == null) return;
	    		if(link.length() == 0) return;
				if(!session.processClientMnemonic(link)) session.getProtocol().sendMnemonicCommand(link);
	    	}
	    	catch(Exception ex) { FileLogger.getInstance().writeLine("[e] Exception in JSessionImage.mouseClicked(): " + ex); }
	    }
	    
	    @Override public void mousePressed(MouseEvent event) {}
	    @Override public void mouseReleased(MouseEvent event) {}

		@Override public Graphics getGraphics() {
			return null;
		}
		@Override public void mouseEntered(MouseEvent event) {}

		@Override public void paint(Graphics g)
		{
			Graphics2D g2d = (Graphics2D)g;
            // Drawn through rescaleOp, which multiplies each channel by its scale factor.
            g2d.drawImage(this.renderedImage, this.rescaleOp, 0, 0);
            
			if(borderColor != null)
			{
				g2d.setColor(borderColor);
				g2d.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
				if(borderThickness >= 2) g2d.drawRect(1, 1, this.size.width - 3, this.size.height - 3);
				if(borderThickness >= 3) g2d.drawRect(2, 2, this.size.width - 5, this.size.height - 5);
				if(borderThickness == 4) g2d.drawRect(3, 3, this.size.width - 7, this.size.height - 7);
			}
		}
		
		// Renders the source image scaled and aligned into the display size
		public void renderImage()
		{
			// Setup the source area, and the initial destination area of the target image
			Rectangle sr = new Rectangle(0, 0, this.sourceImage.getWidth(), sourceImage.getHeight());
			// Alignment codes per axis: '0' stretches to the display size, '1' aligns to the
			// start, '2' aligns to the end, and any other value centres.
			Rectangle tr = new Rectangle(0, 0, 0, 0);
			
			// Compute the aspect ratio of the source image
		    double scale = (double)sr.width / sr.height;
		    double inversescale = (double)sr.height / sr.width;

		    // Compute the size adjustments that keep the aspect ratio when only one direction is stretched
			int widthAdjust;
			int heightAdjust;
			// When one axis stretches and the other is aligned, the aligned axis grows by the
			// stretch times the aspect ratio. A 100x50 source in a 200x100 area with horizontal
			// '0' and vertical '1' gives heightAdjust (200 - 100) * 0.5 = 50, so the image fills
			// 200x100.
			if(this.horizontalAlign == '0' && this.verticalAlign != '0')
			{
				widthAdjust = 0; heightAdjust = (int)((this.size.width - sr.width) * inversescale);
			}
			else if(this.verticalAlign == '0' && this.horizontalAlign != '0')
			{
				widthAdjust = (int)((this.size.height - sr.height) * scale); heightAdjust = 0;
			}
			else
			{
				widthAdjust = 0; heightAdjust = 0;
			}
			// tr.width and tr.height are passed to drawImage as the second destination corner, not
			// as sizes, which is why the end and centre cases add tr.x. Centring a 100-wide source
			// in 200 gives x 50 and corner 150.
			switch(this.horizontalAlign)
			{
				case '0': tr.x = 0; tr.width = this.size.width; break;
				case '1': tr.x = 0; tr.width = sr.width + widthAdjust; break;
				case '2': tr.x = this.size.width - sr.width - widthAdjust; tr.width = tr.x + sr.width + widthAdjust; break;
				default: tr.x = (this.size.width - sr.width - widthAdjust) / 2; tr.width = tr.x + sr.width + widthAdjust; break;
			}
			switch(this.verticalAlign)
			{
				case '0': tr.y = 0; tr.height = this.size.height; break;
				case '1': tr.y = 0; tr.height = sr.height + heightAdjust; break;
				case '2': tr.y = this.size.height - sr.height - heightAdjust; tr.height = tr.y + sr.height + heightAdjust; break;
				default: tr.y = (this.size.height - sr.height - heightAdjust) / 2; tr.height = tr.y + sr.height + heightAdjust; break;
			}
			
			// Render the new scaled image
            this.renderedImage = new BufferedImage(this.size.width, this.size.height, BufferedImage.TYPE_INT_ARGB); 
            Graphics2D g2D = (Graphics2D)this.renderedImage.getGraphics();
            try 
            {
	            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	            g2D.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
	            g2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g2D.drawImage(this.sourceImage, tr.x, tr.y, tr.width, tr.height, sr.x, sr.y, sr.width, sr.height, null);
            }
            catch(Exception ex) // fall back to a simple scaled copy
            {
            	// On a drawing failure, the whole source is instead scaled into the display size.
            	g2D.drawImage(this.sourceImage.getScaledInstance(this.size.width, this.size.height, Image.SCALE_SMOOTH), 0, 0, null);
            }
		}
		
		public void setPosition(Point position)
		{
			// Position and size are only stored here; renderSessionPanel calls renderImage after
			// setting them.
			this.position = position;
		}
		
		public void setDisplaySize(Dimension size)
		{
			this.size = size;
		}
    }
				
	/**
	 * Holds two pictures: a persistent default (originalImage, fallbackColor, alpha, mode) and a
	 * host override (image, color, imageMode) that resetImage clears. applyMode renders whichever
	 * is active into renderedImage, sized or placed against the cell grid.
	 */
	class BackgroundImage extends Component
	{
		private BufferedImage originalImage;
		private Color fallbackColor;
		private Float alpha;
		private int mode;
		private BufferedImage image;
		private Color color;
		private int imageMode;
		private BufferedImage renderedImage;
		private boolean persistent = false;
		float[] rgbaScale = { 1.0f, 1.0f, 1.0f, 0.5f };
		float[] rgbaOffset = new float[4];
		RescaleOp rescaleOp;
		
		public BackgroundImage(BufferedImage srcImage, Color color, boolean persistent, Float alpha, int mode)
		{
			try
			{
				// Turn off opaque for each label
		    	for(int i = 0; i < sessionPane.getComponentCount(); i++)
				{
					// Cells are made transparent so the image shows through; removeImage makes
					// them opaque again.
					Component component = sessionPane.getComponent(i);
					if(component.getClass() == CharacterCell.class) ((CharacterCell)component).setOpaque(false);
				}
				
				// Save the image info
				if(persistent)
				{
					// A persistent image fills only the default slots and a non-persistent one
					// fills only the override slots. resetImage later reads the alpha stored here.
					this.originalImage = srcImage;
					this.fallbackColor = color;
					this.alpha = alpha;
					this.mode = mode;
					this.image = null;
					this.persistent = true;
				}
				else
				{
					this.image = srcImage;
					this.color = color;
					this.imageMode = mode;
				}
	        	
				// Set the background image settings
		    	setAlpha(alpha.floatValue());
				
				applyMode();
			}
			catch(Exception ex) { System.err.println("Exception in JBackgroundImage() constructor: " + ex); }
		}
		
		@Override public Dimension getPreferredSize()
		{
			return new Dimension(this.renderedImage.getWidth(null), this.renderedImage.getHeight(null));
		}
		
		public boolean isPersistent()
		{
			return persistent;
		}
		
		public void setImage(BufferedImage srcImage, Color color, Float alpha, int mode)
		{
			this.image = srcImage;
			this.color = color;
			this.imageMode = mode;
			
			// Set the background image settings
	    	setAlpha(alpha.floatValue());
			
			applyMode();
		}
		
		public void setAlpha(float alpha)
		{
	        // The fourth scale factor multiplies the alpha channel, so 0.5 draws the image at half
	        // its opacity.
	        this.rgbaScale[3] = alpha;
    		this.rescaleOp = new RescaleOp(this.rgbaScale, this.rgbaOffset, null);
		}

		// Draw the Background Image
		@Override public void paint(Graphics g)
		{
			// Mode 2 - tile the image repeatedly across the entire session
			if((this.image != null && this.imageMode == 2) || (this.image == null && this.mode == 2))
			{
				// Tiling applies when the active picture's mode is 2. The tile is repeated from
				// the component's origin, in steps of its own size, across the grid area.
				int width = (int)cellSize.getWidth() * getColumns(); 
				int height = (int)cellSize.getHeight() * getRows();   
				int incrementX = this.renderedImage.getWidth(null);
				int incrementY = this.renderedImage.getHeight(null);
		    	
	            Graphics2D g2D = (Graphics2D)g;
				for(int x = 0; x < width; x = x + incrementX)
				{
					for(int y = 0; y < height; y = y + incrementY)
					{
			            g2D.drawImage(this.renderedImage, this.rescaleOp, x, y);
					}
				}
			}
			else // draw once with the alpha value applied
			{
				Graphics2D g2D = (Graphics2D)g;
	            g2D.drawImage(this.renderedImage, this.rescaleOp, 0, 0);
			}
		}
		
		// Makes each label opaque again before the background image is removed
		public void removeImage()
		{
			try
			{
		    	for(int i = 0; i < sessionPane.getComponentCount(); i++)
				{
					Component c = sessionPane.getComponent(i);
					if(c.getClass() == CharacterCell.class) ((CharacterCell)c).setOpaque(true);
				}
			}
			catch(Exception ex) { System.err.println("Exception in JBackgroundImage.remove(): " + ex); }
		}
		
		// Resets the image back to the persistent one and removes any override sent by the host
		public void resetImage()
		{
			// Dropping the override makes applyMode fall back to the persistent picture and mode.
			this.image = null;
			this.color = null;
			
			// Set the background image settings
	    	setAlpha(alpha.floatValue());

			applyMode();
		}
		
		// Render the image according to its mode (1-scale, 2-tile, 3-color fill, else center)
		public void applyMode()
		{
			// The override's mode applies when an override image or colour is set; otherwise the
			// persistent mode applies.
			int mode = (this.image == null && this.color == null) ? this.mode : this.imageMode;
			
			switch(mode)
			{
				case 1:
			        scaleImage();
					break;
				case 2:
			        tileImage();
					break;
				case 3:
			        fillColor();
					break;
				default:
					centerImage();
					break;
				
			}
		}
		
		// Fill the session area with the solid color
		public void fillColor()
		{
			// Fills with the override colour when set, or else the persistent fallback colour,
			// over the full grid area starting at leftMargin.
			int x = leftMargin;
			int y = 0;
			int width = (int)cellSize.getWidth() * getColumns();
			int height = (int)cellSize.getHeight() * getRows();
			this.renderedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB); 
	        Graphics g = this.renderedImage.getGraphics();
	        if(this.color != null)
	        {
	        	g.setColor(this.color);
	        }
	        else
	        {
	        	g.setColor(this.fallbackColor);
	        }
	        g.fillRect(0, 0, width, height);
	        Point position = new Point(x, y);
	        Dimension size = new Dimension(width, height);
	        setBounds(new Rectangle(position, size));
		}
		
		// Center the image on the session
		public void centerImage()
		{
			// Centres against the grid: an 800-wide image over a 720-wide grid starts 40 pixels
			// left of leftMargin, while a narrower image moves right by half the difference.
			int width = (int)cellSize.getWidth() * getColumns();
			int height = (int)cellSize.getHeight() * getRows();
	        BufferedImage background = (this.image != null ? this.image : this.originalImage);
            int imageWidth = background.getWidth(null);
            int imageHeight = background.getHeight(null);
			
			int x = leftMargin;
			if(imageWidth > width)
			{
				x = leftMargin - ((imageWidth - width) / 2);
			}
			else if(imageWidth < width)
			{
				x = leftMargin + ((width - imageWidth) / 2);
			}
			int y = 0;
			// A taller image moves up by half the excess. A 650-high image over a 550-high grid
			// gives y = -50, and for the persistent image only rows 0 to 599 are copied.
			if(imageHeight > height)
			{
				y = ((imageHeight - height) / 2) * -1;
				if(image != null)
				{
					background = this.image;
				}
				else
				{
			        background = this.originalImage.getSubimage(0, 0, imageWidth, height + (y * -1));
				}
			}
			else if(imageHeight < height)
			{
				y = (height - imageHeight) / 2;
			}
			this.renderedImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB); 
	        Graphics g = this.renderedImage.getGraphics();
			g.drawImage(background, 0, 0, null);
			
	        Point position = new Point(x, y);
	        Dimension size = new Dimension(imageWidth, imageHeight);
	        setBounds(new Rectangle(position, size));
		}
		
		// Prepare the image for tiling across the session
		public void tileImage()
		{
	        // The image is copied once at its own size; paint repeats it, while the bounds cover
	        // the whole grid.
	        BufferedImage background = (this.image != null ? this.image : this.originalImage);
            int width = background.getWidth(null);
            int height = background.getHeight(null);
	        this.renderedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB); 
	        Graphics g = this.renderedImage.getGraphics();
			g.drawImage(background, 0, 0, null);
			
            int x = leftMargin;
    		int y = 0;
    		int w = (int)cellSize.getWidth() * getColumns();
    		int h = (int)cellSize.getHeight() * getRows();
	        Point position = new Point(x, y);
	        Dimension size = new Dimension(w, h);
	        setBounds(new Rectangle(position, size));
		}
		
		// Scale the image to the session size
		public void scaleImage()
		{
			// Stretches the picture to the grid size without keeping its aspect ratio.
			int x = leftMargin;
			int y = 0;
			int width = (int)cellSize.getWidth() * getColumns();
			int height = (int)cellSize.getHeight() * getRows();
	    	Image scaledImage = image != null ? (image.getScaledInstance(width, height, Image.SCALE_SMOOTH)) : (this.originalImage.getScaledInstance(width, height, Image.SCALE_SMOOTH));
			this.renderedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB); 
	        Graphics g = this.renderedImage.getGraphics();
			g.drawImage(scaledImage, 0, 0, null);
			
	        Point position = new Point(x, y);
	        Dimension size = new Dimension(width, height);
	        setBounds(new Rectangle(position, size));
		}
	}

	// Timer listener that blinks the marked cells, the active field and the cursor
    private class BlinkTimerListener implements ActionListener
    {
    	/**
    	 * Phases flip per tick: blinkOn only while some cell is blinking, cursorOn on every tick
    	 * that blinks a field or the cursor cell.
    	 */
    	private boolean blinkOn = true;
    	private boolean cursorOn = true;
    	private int blinkMode = 0;
    	private int cursorStyle = 0;

    	public BlinkTimerListener()
    	{
    		// Both settings are read once, when the window creates its timer.
    		blinkMode = TalteLorConfiguration.getInstance().getBlinkMethod();
    		cursorStyle = TalteLorConfiguration.getInstance().getCursorType();
    	}
    	
        @Override public void actionPerformed(ActionEvent actionEvent)
        {
        	try
        	{
        		// Ticks outside client state 1 change nothing.
        		if(TalteLor.getClientState() != 1) return;

        		// Blink the cells marked as blinking by the host
        		if(blinkingCells.size() > 0)
        		{
        			for(int i = 0; i < blinkingCells.size(); i++)
        			{
        				CharacterCell cell = (CharacterCell)sessionPane.getComponent(((Integer)blinkingCells.get(i)).intValue());
        				if(blinkOn)
        				{
        					// Blink method 0 blanks the text on a background of the screen
        					// foreground colour; any other method shows the text inverted in the
        					// cell's own colours. The off phase restores the colours and the
        					// stored text.
        					if(blinkMode == 0)
        					{
        						cell.setBackground(getForegroundColor());
        						cell.setText(" ");
        					}
        					else
        					{
        						cell.setBackground(cell.getDefaultForeground());
        					}
        					cell.setForeground(cell.getDefaultBackground());
        				}
        				else
        				{
        					cell.setBackground(cell.getDefaultBackground());
        					cell.setForeground(cell.getDefaultForeground());
        					cell.setText(cell.getOriginalText());
        				}
        				// Painted immediately instead of being queued.
        				cell.paintImmediately(cell.getBounds());
        			}
        			blinkOn = !blinkOn;
        		}

        		// A field holding the cursor blinks instead of the cursor cell
        		if(blinkField(cursorOn))
        		{
        			// A field holding the cursor blinks instead, and any cell cursor is cleared so
        			// only one cursor shows.
        			cursorOn = !cursorOn;
        			if(getSelectedIndex() >= 0) changeSelectedIndex(-1);
        			return;
        		}

        		// Blink the cursor cell
        		if(getSelectedIndex() >= 0)
        		{
        			CharacterCell cell = (CharacterCell)sessionPane.getComponent(getSelectedIndex());
        			// The cursor cell is left alone while a GUI element covers it.
        			if(!isCursorUnderGuiElement(cell.getRow(), cell.getColumn()))
        			{
        				if(cursorOn)
        				{
        					// Cursor type 2 blinks an underline. Any other type inverts the cell:
        					// the background always differs from the cell's default, and the text
        					// switches to the screen foreground when the cell's own colours are
        					// equal, so it stays readable.
        					if(cursorStyle == 2)
        					{
        						cell.setUnderline(true);
        					}
        					else
        					{
        						if(cell.getDefaultBackground() == getForegroundColor())
        						{
        							cell.setBackground(getBackgroundColor());
        						}
        						else
        						{
        							cell.setBackground(getForegroundColor());
        						}
        						if(cell.getDefaultForeground() == cell.getDefaultBackground())
        						{
        							cell.setForeground(getForegroundColor());
        						}
        						else
        						{
        							cell.setForeground(cell.getDefaultBackground());
        						}
        					}
        				}
        				else if(cursorStyle == 2)
        				{
        					cell.setUnderline(false);
        				}
        				else
        				{
        					cell.setBackground(cell.getDefaultBackground());
        					cell.setForeground(cell.getDefaultForeground());
        				}
        				cell.repaint();
        			}
        			cursorOn = !cursorOn;
        		}
        	}
        	catch(Exception ex)
        	{
        		FileLogger.getInstance().writeLine("[e] TimerListener.actionPerformed() Exception: " + ex);
        	}
        }
    }
}
