package com.taltelor.client.java;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import com.taltelor.common.ConnectionsConfig;
import com.taltelor.common.FileLogger;
import com.taltelor.common.ImageCache;
import com.taltelor.common.ServersIni;
import com.taltelor.common.SessionIni;
import com.taltelor.common.TalteLorConfiguration;

/**
 *  Controls host configuration and connection information.
 */
public class HostConfigFrame extends JFrame implements ChangeListener, ItemListener, ActionListener, WindowListener,
	WindowFocusListener, WindowStateListener, TableModelListener, FocusListener, KeyListener
{
	static final String		COPYRIGHT_NOTICE		= "© Copyright 2001-2020" +
													  " Corvana Inc." +
													  " All rights reserved.";
	/**
	 * Shared by the font chooser and the fonts table.
	 */
	private static final GraphicsEnvironment	GRAPHICS_ENVIRONMENT		=
											GraphicsEnvironment.getLocalGraphicsEnvironment();
	private static final String SAMPLE_TEXT				= "AaBbCcDdEe123456";
	/**
	 * FONT_STYLE_NAMES and FONT_STYLE_VALUES are parallel arrays. Normal at 0 and Bold at 1 also
	 * match Font.PLAIN and Font.BOLD, which setSelectedFont relies on.
	 */
	private static final String[] FONT_STYLE_NAMES		= { "Normal", "Bold" };
	private static final int[] FONT_STYLE_VALUES		= new int[]
											{ Font.PLAIN, Font.BOLD };
	/**
	 * The first entry is the initial text of the chooser's size field.
	 */
	public static final Integer[] FONT_SIZES =
							{
								new Integer(8),
								new Integer(9),
								new Integer(10),
								new Integer(11),
								new Integer(12),
								new Integer(14),
								new Integer(16),
								new Integer(18),
								new Integer(20),
								new Integer(22),
								new Integer(24),
								new Integer(26),
								new Integer(28),
								new Integer(36),
								new Integer(48),
								new Integer(54),
								new Integer(60),
								new Integer(66),
								new Integer(72)
							};

	JTabbedPane tabbedPane;		//	Tabs displayed on Host Configuration screen.
	FontChooser fontChooser;	//	Font chooser dialog.

	TalteLorGUI owner;		//	Reference to parent frame.

	JTextField		serverIpField;	//	Server IP or host name.
	NumericField	serverPortField;//	Server port.

	JCheckBox	useDeviceIdBox;		//	Display Device ID control.
	JTextField	deviceIdField;		//	Device ID for multi-user servers.

	JLabel		fontNameLabel;		//	Displays chosen font family.
	JLabel		fontWeightLabel;	//	Displays chosen font weight.
	NumericField fixedRowsField;	//	Number of fixed rows. 8 to 28.
	JLabel		fixedRowsLabel;		//	Label for fixed rows field.
	NumericField fixedColsField;	//	Number of fixed cols. 10 to 132.
	JComboBox 	autoConnectBox;		//	Auto Connect control.
	JComboBox	lockdownBox;		//	Application Lockdown control.
	JComboBox	fullScreenBox;		//	Full Screen control. Yes or No.
	JComboBox	extendedKeysBox;	//	Extended Keys control. Yes or No.
	int			initialFullScreen = 0;	//	Initial full screen flag.

	JComboBox 	wedgeModeBox;		//	Scanner as wedge control.
	JComboBox	scannerTypeBox;		//	Symbol, PSC, Intermec, Custom, Welch Allyn.
	JComboBox	transmitCodeIdBox;	//	Transmit Code ID (barcode ID).
	JTextField	delimiterField;		//	Delimiter character.


	JTable	connectionsTable;	//	Connections management table.
	JLabel	maxConnectionsLabel;//	Label for Max. Connections combo box.
	JComboBox maxConnectionsBox;//	Max. Connections combo box.
	/**
	 * Always the selected Max. Connections index plus 1, from 1 to 10.
	 */
	int connectionCount = 1;	//	Number of connections (sessions).

	JTable	imageCacheTable;	//	Image cache management table.
	JButton	deleteButton;		//	Delete All or Delete Selected image cache button.
	JLabel	cacheInfoLabel;		//	Image cache count and size labels.

	JLabel	fixedColsLabel;		//	Label for fixed cols field.

	/**
	 *  Host Configuration constructor.
	 */
	public HostConfigFrame(TalteLorGUI p_owner)
	{
		try
		{
			// Save a reference to the parent frame.
			owner = p_owner;

			// Get the number of configured connections.
			connectionCount = TalteLorConfiguration.getInstance().getMaxConnections();
			// connectionCount is kept between 1 and 10 because it indexes maxConnectionsBox.
			if (connectionCount == 0)								// If no connections defined yet
			{
				connectionCount = 1;								// assume one connection
			}
			
			buildWindow();											// build the window
			
			// Runs after buildWindow has set the 600x400 size, so centering uses the final size.
			setLocationRelativeTo(p_owner);							// position the window in the center of the parent frame
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("Exception in TalteLorConfigureGUI() constructor: " + e);
		}
	}


	/**
	 * event handler for buttons, etc.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Commands come from the OK and Cancel buttons, the font button ("Font"), the font
		// chooser's OK, and the delete button, whose command changes with the checked rows.
		if (e.getActionCommand().equals("OK"))
			applyAndClose();
		else if (e.getActionCommand().equals("Cancel"))
			this.dispose();	// Do not save configuration.
		else if (e.getActionCommand().equals("Font"))
			chooseFont();
		else if (e.getActionCommand().equals(FontChooser.APPROVE_SELECTION))
		{
			// The chooser's selected font is its sample label's font. Only its family and style
			// are kept here, not its size.
			Font font = fontChooser.getSelectedFont();
			// The family is stored through setFontFamily and the weight through setFontWeight as
			// "normal" or "bold". chooseFont tests the weight against "bold", so these strings
			// must match.
			TalteLorConfiguration.getInstance().setFontFamily(font.getFamily());
			if (font.getStyle() == Font.PLAIN)
				TalteLorConfiguration.getInstance().setFontWeight("normal");
			else
				TalteLorConfiguration.getInstance().setFontWeight("bold");
		}
		else if (e.getActionCommand().equals("DELETEALL"))
		{
			// Ask confirmation of delete first.
			if (JOptionPane.showConfirmDialog(this, 
									"Are you sure that you want to delete all image cache entries?",
									"Delete All", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				ImageCache.getInstance().clear();						// delete all entries
				// setModel recreates the table columns from the new model, which drops the fixed
				// widths and the tooltip renderer, so refreshCacheInfo must run after it.
				imageCacheTable.setModel(new ImageCacheTableModel());	// refresh the table
				refreshCacheInfo();										// refresh the cache info
			}
		}
		else if (e.getActionCommand().equals("DELETESELECTED"))
		{
			// Ask confirmation of delete first.
			if (JOptionPane.showConfirmDialog(this, 
									"Are you sure that you want to delete the selected image cache entries?",
									"Delete Selected", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				// Examine each row in the table.  If it is checked, delete it from the cache.
				for (int nRow = imageCacheTable.getModel().getRowCount() -1; nRow >= 0; nRow--)
				{
					// If the row is checked for deletion, delete it.
					if (imageCacheTable.getModel().getValueAt(nRow, 0) == Boolean.TRUE)
					{
						// Rows are visited from last to first, so removing cache entry nRow never
						// shifts the position of a row still to be checked. Row n of the model is
						// cache entry n.
						ImageCache.getInstance().removeEntry(nRow);
					}
				}
				
				imageCacheTable.setModel(new ImageCacheTableModel());	// refresh the table
				refreshCacheInfo();										// refresh the cache info

				// Revert the button back to Delete All.
				deleteButton.setText("Delete All");
				deleteButton.setActionCommand("DELETEALL");
				// Hidden when the cache is empty. stateChanged applies the same rule on each tab
				// switch.
				deleteButton.setVisible(ImageCache.getInstance().getCount() > 0);
			}
		}
	}


	/**
	 * build UI
	 */
	private void buildWindow()
	{
		try
		{
			// Closing from the title bar disposes the frame like OK and Cancel do, so windowClosed
			// runs on every way out.
			this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			this.addWindowListener(this);
			this.addWindowStateListener(this);
			this.addWindowFocusListener(this);

			URL iconURL = this.getClass().getResource("graphics/slicon.gif");
			ImageIcon iconImage = new ImageIcon(iconURL);
			this.setIconImage(iconImage.getImage());
			this.setTitle("Host Configuration");	// set the title bar

			/** Construct the main part of the window. **/
			JPanel mainPanel = new JPanel();

			tabbedPane = new JTabbedPane();
			// The first tab depends on the connection count. All later tabs sit at fixed indexes 1
			// to 5, which the mnemonic calls and stateChanged hard-code.
			if (connectionCount > 1)
			{
				// Build Multiple Connection tab first.
				JComponent connectionsPanel = buildConnectionsPanel();
				tabbedPane.addTab("Connections", connectionsPanel);
				tabbedPane.setMnemonicAt(0, KeyEvent.VK_C);
			}
			else
			{
				// Build the Primary Server tab.
				JComponent hostConfigPanel = buildHostPanel();
				tabbedPane.addTab("Host", hostConfigPanel);
				tabbedPane.setMnemonicAt(0, KeyEvent.VK_H);
			}
			
			// Build the Display panel tab. 
			JComponent displayPanel = buildDisplayPanel();
			tabbedPane.addTab("Display", displayPanel);
			tabbedPane.setMnemonicAt(1, KeyEvent.VK_D);

			// Build the Miscellaneous tab.
			JComponent miscellaneousPanel = buildMiscPanel();
			tabbedPane.addTab("Miscellaneous", miscellaneousPanel);
			tabbedPane.setMnemonicAt(2, KeyEvent.VK_M);

			// Build the "Scanner as Wedge" tab.
			JComponent wedgePanel = buildWedgePanel();
			tabbedPane.addTab("Scanner-As-Wedge", wedgePanel);
			tabbedPane.setMnemonicAt(3, KeyEvent.VK_W);

			// Construct the Image Cache management tab.
			cacheInfoLabel = new JLabel();
			cacheInfoLabel.setHorizontalAlignment(JLabel.RIGHT);
			cacheInfoLabel.setVisible(false);

			// Create the Delete All / Delete Selected button, used on Image Cache tab.
			deleteButton = new JButton("Delete All");
			// The command switches between DELETEALL and DELETESELECTED depending on whether any
			// row is checked.
			deleteButton.setActionCommand("DELETEALL");
			deleteButton.addActionListener(this);
			// Hidden until the Graphical Image Cache tab, index 4, is selected.
			deleteButton.setVisible(false);
			
			JComponent imageCachePanel = buildImageCachePanel();
			tabbedPane.addTab("Graphical Image Cache", imageCachePanel);
			tabbedPane.setMnemonicAt(4, KeyEvent.VK_G);

			// Construct the Fonts management tab.
			JComponent fontsPanel = buildFontsPanel();
			tabbedPane.addTab("Graphical Label Fonts", fontsPanel);
			tabbedPane.setMnemonicAt(5, KeyEvent.VK_F);

			// Add the Tabbed pane to the root container panel.
			mainPanel.add(tabbedPane);
			tabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);

			tabbedPane.addKeyListener(this);
			
			// Add the tabbed pane to the root container.
			mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
			mainPanel.add(tabbedPane);
			mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));


			/** Build Max Connections combo & label. **/
			// Label
			maxConnectionsLabel = new JLabel("Max. Connections:  ");
			maxConnectionsLabel.setHorizontalAlignment(JLabel.RIGHT);

			// Combo-Box
			maxConnectionsBox = new JComboBox();
			maxConnectionsBox.setPrototypeDisplayValue("10");
			maxConnectionsBox.setActionCommand("max_connections");
			maxConnectionsBox.setBackground(Color.WHITE);

			// Entries
			maxConnectionsBox.addItem("1");
			maxConnectionsBox.addItem("2");
			maxConnectionsBox.addItem("3");
			maxConnectionsBox.addItem("4");
			maxConnectionsBox.addItem("5");
			maxConnectionsBox.addItem("6");
			maxConnectionsBox.addItem("7");
			maxConnectionsBox.addItem("8");
			maxConnectionsBox.addItem("9");
			maxConnectionsBox.addItem("10");
			// The item listener is attached only after this initial selection, so picking the
			// stored count does not run itemStateChanged and rebuild the first two tabs during
			// construction. The index is connectionCount - 1, so the count must be 1 to 10 here.
			maxConnectionsBox.setSelectedIndex(connectionCount -1);
			maxConnectionsBox.addItemListener(this);

			// Size
			Dimension maxConnSize = maxConnectionsBox.getPreferredSize();
			// Width forced to 70 and also set as the maximum so the horizontal BoxLayout does not
			// stretch the box.
			maxConnSize.width = 70;
			maxConnectionsBox.setPreferredSize(maxConnSize);
			maxConnectionsBox.setMaximumSize(maxConnSize);
			
			/** Construct the OK and cancel buttons. **/
			JButton okButton = new JButton("OK");
			okButton.setActionCommand("OK");
			okButton.addActionListener(this);
			// Enter inside the frame triggers OK through the root pane.
			getRootPane().setDefaultButton(okButton);
			
			// No action command is set, so the button uses its text "Cancel", which
			// actionPerformed compares against.
			JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(this);

			/** Construct the button container with border. **/
			JPanel bottomRow = new JPanel();
			bottomRow.setLayout(new BoxLayout(bottomRow, BoxLayout.LINE_AXIS));
			bottomRow.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
			// Add the Max Connections number dropdown to the row.
			bottomRow.add(maxConnectionsLabel);
			bottomRow.add(maxConnectionsBox);
			// Add the Delete Selected button - will be hidden/disabled for all tabs but Graphical Image Cache.
			bottomRow.add(deleteButton);
			// Add a small spacer between the max connection dropdown and the ok and cancel buttons
			bottomRow.add(Box.createRigidArea(new Dimension(10, 0)));
			// Add the Image Cache count and size labels.
			bottomRow.add(cacheInfoLabel);
			// Add the OK and Cancel buttons.
			bottomRow.add(Box.createHorizontalGlue());
			bottomRow.add(okButton);
			bottomRow.add(Box.createRigidArea(new Dimension(10, 0)));
			bottomRow.add(cancelButton);

			Container mainContentPane = getContentPane();
			mainContentPane.add(mainPanel, BorderLayout.CENTER);
			mainContentPane.add(bottomRow, BorderLayout.PAGE_END);

			// Turn on event management.
			tabbedPane.addChangeListener(this);

			setSize(600, 400);				// set the size as needed
			setResizable(false);			// don't allow resizing
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("Exception in TalteLorConfigureGUI(): " + e);
			JOptionPane.showMessageDialog(this, "Exception in TalteLorConfigureGUI(): " + e);
		}
	}


	/**
	 * 	Make the ENTER key press the specified JButton the way the Space key does.
	 */
	private void mapSpaceToEnter(JButton p_button)
	{
		// Bind ENTER to the button's Space key actions.
		p_button.registerKeyboardAction
			(
				p_button.getActionForKeyStroke
					(
					KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false)
					),
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false),
				JComponent.WHEN_FOCUSED
			);
		// Both the pressed and the released strokes are mapped. The Space actions arm the button
		// on press and fire it on release, so mapping only the press would never fire it.
		p_button.registerKeyboardAction
			(
				p_button.getActionForKeyStroke
					(
					KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, true)
					),
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true),
				JComponent.WHEN_FOCUSED
			);		
	}
	
	/**
	 *  Select the actual value of the field being tabbed into
	 */
	public void focusGained(FocusEvent e)
	{
		((JTextField)e.getComponent()).selectAll();
	}

	
	/**
	 * noop - required by focus listener
	 */
	public void focusLost(FocusEvent e)
	{
		// no action at this time
	}


	/**
	 * event handler for checkboxes
	 */
	public void itemStateChanged(ItemEvent e)
	{
		ItemSelectable source = e.getItemSelectable();
		if (source == useDeviceIdBox)
		{
			deviceIdField.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
			if (deviceIdField.isEnabled())
				deviceIdField.setBackground(Color.WHITE);
			else				
			{
				deviceIdField.setText("");
				deviceIdField.setBackground(Color.LIGHT_GRAY);
			}				
		}
		else if (source == maxConnectionsBox)
		{
			// If the connection count was changed leave and reenter the Host/Connections (first tab) panel.
			connectionCount = maxConnectionsBox.getSelectedIndex() +1;
			// JComboBox reports a DESELECTED and a SELECTED event for one change. Both run this
			// block, and both rebuild from the current index to the same result.
			if (connectionCount > 1)
			{
				// Build Multiple Connection tab first.
				ConnectionsConfig.getInstance().createConnectionsINI();
				// The connections are reloaded after the reset. The new table replaces
				// connectionsTable, which saveConfiguration reads.
				JComponent connectionsPanel = buildConnectionsPanel();
				// Remove then insert at index 0, so the other tabs stay at 1 to 5 as stateChanged
				// and the mnemonics expect.
				tabbedPane.remove(0);
				tabbedPane.add(connectionsPanel, 0);
				tabbedPane.setTitleAt(0, "Connections");
				tabbedPane.setMnemonicAt(0, KeyEvent.VK_S);
			}
			else
			{
				// Build the Primary Server tab.
				JComponent hostConfigPanel = buildHostPanel();
				tabbedPane.remove(0);
				tabbedPane.add(hostConfigPanel, 0);
				tabbedPane.setTitleAt(0, "Host");
				tabbedPane.setMnemonicAt(0, KeyEvent.VK_H);
			}
			
			// Unfortunately we have to rebuild the Display panel too because the number of rows of items has changed.
			JComponent displayPanel = buildDisplayPanel();
			// Rows 3 to 5 of the Display panel exist only for a single connection, so that panel
			// follows the count as well.
			tabbedPane.remove(1);
			tabbedPane.add(displayPanel, 1);
			tabbedPane.setTitleAt(1, "Display");
			tabbedPane.setMnemonicAt(1, KeyEvent.VK_D);

			// Showing tab 0 also runs stateChanged, which keeps the Max. Connections control
			// visible.
			tabbedPane.setSelectedIndex(0);
		}
	}


	/**
	 * KeyListener methods
	 */
	public void keyPressed(KeyEvent e)
	{
		// If a control key was pressed and the control is the Enter key.
		if (e.isActionKey() && e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			applyAndClose();
		}
	}


	/**
	 * KeyListener methods
	 */
	public void keyReleased(KeyEvent e)
	{
		// WE do nothing here but override because implementing the interface
	}


	/**
	 * KeyListener methods
	 */
	public void keyTyped(KeyEvent e)
	{
		// WE do nothing here but override because implementing the interface
	}


	/**
	 * Builds the Connections tab from freshly loaded connection data and makes this frame the
	 * model listener, so tableChanged corrects each edit.
	 */
	protected JComponent buildConnectionsPanel()
	{
		// Load the connection information.
		ConnectionsConfig.getInstance().loadConnections(false);
		
		// Create the container panel.
		JPanel connectionsPanel = new JPanel(false);
		connectionsPanel.setLayout(new BorderLayout());
		
		// Create the connections table.
		connectionsTable = new JTable(new ConnectionsTableModel());
		connectionsTable.setCellSelectionEnabled(true);
		// JTable picks its editor by column class. This Object editor serves columns 1, 2 and 4,
		// while the Integer columns 0, 3, 5 and 6 get JTable's own Number editor, so those cells
		// stay Integer for the casts in saveConfiguration.
		connectionsTable.setDefaultEditor(Object.class, new FieldCellEditor(new JTextField()));
		connectionsTable.getTableHeader().setReorderingAllowed(false);
		// Signal the table to end editing when we lose focus (e.g. when we use the mouse to close the dialog).
		connectionsTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		// Add scroll bars to the connections table.
		JScrollPane scrollPane = new JScrollPane(connectionsTable);
		// Resize the table to fill all of the space in the window.
		connectionsTable.setFillsViewportHeight(true);
		// Add this frame as a table model listener.
		connectionsTable.getModel().addTableModelListener(this);

		// Set the initial column widths.
		TableColumn column = null;
	    for (int i = 0; i < 7; i++)
	    {
	        column = connectionsTable.getColumnModel().getColumn(i);
	        if (i == 0 || i == 3 || i == 5 || i == 6)
	        	column.setPreferredWidth(30);
	        else
	        	column.setPreferredWidth(120);
	    }
	    
		// Add the scroll bar pane to the panel.
		connectionsPanel.add(scrollPane, BorderLayout.CENTER);
		connectionsPanel.setBorder(BorderFactory.createCompoundBorder
				(
					BorderFactory.createTitledBorder("Connections Management"),
					BorderFactory.createEmptyBorder(5, 5, 5, 5)
				)
			);

		return connectionsPanel;
		
	}

	protected JComponent buildDisplayPanel()
	{
		JPanel displayPanel = new JPanel(false);
		displayPanel.setLayout(new GridBagLayout());
		// GridBagLayout copies the constraints on each add, so one object is reused. gridwidth,
		// fill and weightx carry over from row to row, so each row sets them again.
		GridBagConstraints displayConstraints = new GridBagConstraints();
		displayConstraints.ipadx = 0;
		displayConstraints.ipady = 0;
		displayConstraints.anchor = GridBagConstraints.EAST;
		
		// Row 0 - The Font Chooser Button and Text
		JButton chooseFontButton = new JButton("Choose Session Font");
		chooseFontButton.setActionCommand("Font");
		chooseFontButton.setMnemonic(KeyEvent.VK_F);
		chooseFontButton.addActionListener(this);
		mapSpaceToEnter(chooseFontButton);

		fontNameLabel = new JLabel("  " + TalteLorConfiguration.getInstance().getFontFamily());
		fontNameLabel.setLabelFor(chooseFontButton);
		int nRow = 0;
		displayConstraints.gridy = nRow;
		displayConstraints.gridx = 0;
		displayConstraints.weightx = 0.0;
		displayConstraints.fill = GridBagConstraints.NONE;
		displayPanel.add(chooseFontButton, displayConstraints);
		displayConstraints.gridx = 1;
		displayConstraints.weightx = 1.0;
		displayConstraints.fill = GridBagConstraints.HORIZONTAL;
		displayPanel.add(fontNameLabel, displayConstraints);
		
		// Row 1 - Padding row that will span the entire width of the panel.
		JLabel blankRowLabel = new JLabel("");		// empty label to fill space
		blankRowLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 40, 0));
		nRow = 1;
		displayConstraints.gridy = nRow;
		displayConstraints.gridx = 0;
		displayConstraints.gridwidth = 2;
		displayConstraints.fill = GridBagConstraints.BOTH;
		displayPanel.add(blankRowLabel, displayConstraints);

		// Row 2 - The Font Weight Label and Text
		fontWeightLabel = new JLabel(TalteLorConfiguration.getInstance().getFontWeight());
		JLabel fontWeightRubric = new JLabel("Font Weight:  ");
		fontWeightRubric.setHorizontalAlignment(JLabel.RIGHT);
		fontWeightRubric.setLabelFor(fontWeightLabel);
		nRow = 2;
		displayConstraints.gridy = nRow;
		displayConstraints.gridx = 0;
		displayConstraints.gridwidth = 1;
		displayConstraints.weightx = 0.0;
		displayConstraints.fill = GridBagConstraints.NONE;
		displayPanel.add(fontWeightRubric, displayConstraints);
		displayConstraints.gridx = 1;
		displayConstraints.weightx = 1.0;
		displayConstraints.fill = GridBagConstraints.HORIZONTAL;
		displayPanel.add(fontWeightLabel, displayConstraints);

		// The fixed rows and cols fields are created only for a single connection. Validation and
		// saving read them under the same condition.
		if (connectionCount == 1)
		{
			// Row 3 - Padding row that will span the entire width of the panel.
			JLabel blankRowLabel1 = new JLabel("");		// empty label to fill space
			blankRowLabel1.setBorder(BorderFactory.createEmptyBorder(0, 0, 40, 0));
			nRow = 3;
			displayConstraints.gridy = nRow;
			displayConstraints.gridx = 0;
			displayConstraints.gridwidth = 2;
			displayConstraints.fill = GridBagConstraints.BOTH;
			displayPanel.add(blankRowLabel1, displayConstraints);

			// Row 4 - The Fixed Rows Label and Text
			fixedRowsField = new NumericField();				// custom numeric integer-only field
			fixedRowsField.setText(Integer.toString(TalteLorConfiguration.getInstance().getFixedRowsSession1()));
			fixedRowsField.addFocusListener(this);

			fixedRowsLabel = new JLabel("Fixed Rows:  ");
			fixedRowsLabel.setDisplayedMnemonic(KeyEvent.VK_R);
			fixedRowsLabel.setHorizontalAlignment(JLabel.RIGHT);
			fixedRowsLabel.setLabelFor(fixedRowsField);
			nRow = 4;
			displayConstraints.gridy = nRow;
			displayConstraints.gridx = 0;
			displayConstraints.gridwidth = 1;
			displayConstraints.fill = GridBagConstraints.NONE;
			displayConstraints.weightx = 0.0;
			displayPanel.add(fixedRowsLabel, displayConstraints);
			displayConstraints.gridx = 1;
			displayConstraints.weightx = 1.0;
			displayConstraints.fill = GridBagConstraints.HORIZONTAL;
			displayPanel.add(fixedRowsField, displayConstraints);

			// Row 5 - The Fixed Columns Label and Text
			fixedColsField = new NumericField();				// custom numeric integer-only field
			fixedColsField.setText(Integer.toString(TalteLorConfiguration.getInstance().getFixedColsSession1()));
			fixedColsField.addFocusListener(this);

			fixedColsLabel = new JLabel("Fixed Cols:  ");
			fixedColsLabel.setDisplayedMnemonic(KeyEvent.VK_C);
			fixedColsLabel.setHorizontalAlignment(JLabel.RIGHT);
			fixedColsLabel.setLabelFor(fixedColsField);
			nRow = 5;
			displayConstraints.gridy = nRow;
			displayConstraints.gridx = 0;
			displayConstraints.fill = GridBagConstraints.NONE;
			displayConstraints.weightx = 0.0;
			displayPanel.add(fixedColsLabel, displayConstraints);
			displayConstraints.gridx = 1;
			displayConstraints.weightx = 1.0;
			displayConstraints.fill = GridBagConstraints.HORIZONTAL;
			displayPanel.add(fixedColsField, displayConstraints);
			
		}

		displayPanel.setBorder(BorderFactory.createCompoundBorder
				(
					BorderFactory.createTitledBorder("Display Properties"),
					BorderFactory.createEmptyBorder(5, 5, 5, 5)
				)
			);

		return displayPanel;

	}
	
	
	/**
	 *  Construct the Graphical Image Cache panel.
	 */
	protected JComponent buildImageCachePanel()
	{
		JPanel imageCachePanel = new JPanel(false);
		imageCachePanel.setLayout(new BorderLayout());
		
		imageCacheTable = new JTable(new ImageCacheTableModel());
		refreshCacheInfo();

		// Add scroll bars to the image cache table.
		JScrollPane scrollPane = new JScrollPane(imageCacheTable);
		imageCacheTable.getTableHeader().setReorderingAllowed(false);

		// Preview an image on a double-click in column 1, toggle the delete checkbox on a click in column 0.
		imageCacheTable.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				JTable table = (JTable)e.getSource();
				Point point = e.getPoint();
				int row = table.rowAtPoint(point);
				// Column 1 holds the file name. A double click opens that file from the imagecache
				// directory under the working directory, and a single click in column 0 flips the
				// delete flag.
				int col = table.columnAtPoint(point);
				// If the user double-clicked on column 1, display the image from the local
				// cache in a window.
				if (e.getClickCount() == 2 && col == 1)
				{
					// Construct a label that just contains the image from the local cache file.
					JLabel imageLabel = new JLabel(new ImageIcon("imagecache/" +
							imageCacheTable.getModel().getValueAt(row, 1)));
					// The popup title is just the filename.
					// Entry 1 in the row is the filename.
					String title = (String)imageCacheTable.getModel().getValueAt(row, 1);

					// Now make a popup out of the image.
					JOptionPane.showMessageDialog(imageCacheTable.getParent(), imageLabel, title,
							JOptionPane.PLAIN_MESSAGE, null );
					
				}
				else if (e.getClickCount() == 1 && col == 0)
				{
					// If the user clicked in column 0 then set the checkbox to its opposite state.
					if (imageCacheTable.getModel().getValueAt(row, 0) == Boolean.TRUE)
						imageCacheTable.getModel().setValueAt(Boolean.FALSE, row, 0);
					else
						imageCacheTable.getModel().setValueAt(Boolean.TRUE, row, 0);

					// Now search all the rows and see if any are still checked for
					// deletion. If any are, set the Delete All button to Delete Selected.
					int nRow;
					// After a break nRow is below the row count. When no row is checked the loop
					// ends with nRow equal to the count, which the test below uses.
					for (nRow = 0; nRow < imageCacheTable.getModel().getRowCount(); nRow++)
					{
						if (imageCacheTable.getModel().getValueAt(nRow, 0) == Boolean.TRUE)
						{
							deleteButton.setText("Delete Selected");
							deleteButton.setActionCommand("DELETESELECTED");
							break;
						}
					}

					// If no rows were found checked, set the Delete All button to look regular. 
					if (nRow >= imageCacheTable.getModel().getRowCount())
					{
						deleteButton.setText("Delete All");
						deleteButton.setActionCommand("DELETEALL");
					}

					deleteButton.invalidate();
				}

			}
		}
		);
		
		imageCachePanel.add(scrollPane, BorderLayout.CENTER);
		imageCachePanel.setBorder(BorderFactory.createCompoundBorder
				(
					BorderFactory.createTitledBorder("Graphical Image Cache"),
					BorderFactory.createEmptyBorder(5, 5, 5, 5)
				)
			);
		
		return imageCachePanel;
	}
	
	
	private void refreshCacheInfo()
	{
		// Set the column widths and show the number of entries and the total size.

		// Change the column width to something reasonable - delete
		imageCacheTable.getColumnModel().getColumn(0).setMinWidth(50);
		// Equal minimum, maximum and preferred widths fix the three columns at 50, 300 and 200,
		// 550 in all, so they cannot be dragged.
		imageCacheTable.getColumnModel().getColumn(0).setMaxWidth(50);
		imageCacheTable.getColumnModel().getColumn(0).setPreferredWidth(50);

		// Filename
		imageCacheTable.getColumnModel().getColumn(1).setMinWidth(300);
		imageCacheTable.getColumnModel().getColumn(1).setMaxWidth(300);
		imageCacheTable.getColumnModel().getColumn(1).setPreferredWidth(300);
		// This renderer must be set again after every setModel call.
		imageCacheTable.getColumnModel().getColumn(1).setCellRenderer(new TooltipRenderer());
		
		// Last Used Date
		imageCacheTable.getColumnModel().getColumn(2).setMinWidth(200);
		imageCacheTable.getColumnModel().getColumn(2).setMaxWidth(200);
		imageCacheTable.getColumnModel().getColumn(2).setPreferredWidth(200);

		cacheInfoLabel.setText("Count:" + ImageCache.getInstance().getCount() +
				"   Size:" + ImageCache.getInstance().getTotalSize() );
		
	}
	
	
	/**
	 *  Construct the "Fonts" panel.
	 */
	protected JComponent buildFontsPanel()
	{
		JPanel fontsPanel = new JPanel(false);
		fontsPanel.setLayout(new BorderLayout());

		JTable fontFamiliesTable = new JTable(new FontFamilyTableModel());
		fontFamiliesTable.getColumnModel().getColumn(0).setCellRenderer(new FontPreviewRenderer());
		// 32 pixels fits the 24 point previews.
		fontFamiliesTable.setRowHeight(32);
		// Create a scroller for the table.
		JScrollPane scrollPane = new JScrollPane(fontFamiliesTable);
		// Prohibit rearranging the table columns.
		fontFamiliesTable.getTableHeader().setReorderingAllowed(false);

		fontsPanel.add(scrollPane, BorderLayout.CENTER);
		fontsPanel.setBorder(BorderFactory.createCompoundBorder
				(
					BorderFactory.createTitledBorder("Graphical Label Fonts"),
					BorderFactory.createEmptyBorder(5, 5, 5, 5)
				)
			);

		return fontsPanel;
	}
	
	
	
	/**
	 * Construct the Host panel with the server address, port and Device ID.
	 */
	protected JComponent buildHostPanel()
	{
		JPanel hostPanel = new JPanel(false);
		hostPanel.setLayout(new GridBagLayout());
		GridBagConstraints hostConstraints = new GridBagConstraints();
		hostConstraints.ipadx = 0;
		hostConstraints.ipady = 0;
		hostConstraints.anchor = GridBagConstraints.EAST;
		
		// Row 0 - The Server Label and Text
		int nRow = 0;
		serverIpField = new JTextField();
		serverIpField.setText(TalteLorConfiguration.getInstance().getDisplayName
				(true).trim());
		// focusGained casts its source to JTextField, so this frame may be a focus listener only
		// of text fields.
		serverIpField.addFocusListener(this);
		serverIpField.addKeyListener(this);
		
		JLabel serverLabel = new JLabel("Server IP:  ");
		serverLabel.setDisplayedMnemonic(KeyEvent.VK_I);
		serverLabel.setHorizontalAlignment(JLabel.RIGHT);
		serverLabel.setLabelFor(serverIpField);
		hostConstraints.gridy = nRow;
		hostConstraints.gridx = 0;
		hostConstraints.weightx = 0.0;
		hostConstraints.fill = GridBagConstraints.NONE;
		hostPanel.add(serverLabel, hostConstraints);
		hostConstraints.gridx = 1;
		hostConstraints.weightx = 1.0;
		hostConstraints.fill = GridBagConstraints.HORIZONTAL;
		hostPanel.add(serverIpField, hostConstraints);

		// Row 1 - The Port Label and Text
		serverPortField = new NumericField();				// custom numeric integer-only field
		serverPortField.setText(Integer.toString(TalteLorConfiguration.getInstance().getHostPort()));
		serverPortField.addFocusListener(this);
		serverPortField.addKeyListener(this);

		JLabel serverPortLabel = new JLabel("Server Port:  ");
		serverPortLabel.setDisplayedMnemonic(KeyEvent.VK_P);
		serverPortLabel.setHorizontalAlignment(JLabel.RIGHT);
		serverPortLabel.setLabelFor(serverPortField);
		nRow = 1;
		hostConstraints.gridy = nRow;
		hostConstraints.gridx = 0;
		hostConstraints.fill = GridBagConstraints.NONE;
		hostConstraints.weightx = 0.0;
		hostPanel.add(serverPortLabel, hostConstraints);
		hostConstraints.gridx = 1;
		hostConstraints.weightx = 1.0;
		hostConstraints.fill = GridBagConstraints.HORIZONTAL;
		hostPanel.add(serverPortField, hostConstraints);

		// Row 2 - Padding row that will span the entire width of the panel.
		// This widens the table around the Port Label and Text.
		JLabel blankRowLabel = new JLabel("");		// empty label to fill space
		blankRowLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 40, 0));
		nRow = 2;
		hostConstraints.gridy = nRow;
		hostConstraints.gridx = 0;
		hostConstraints.gridwidth = 2;
		hostConstraints.fill = GridBagConstraints.BOTH;
		hostPanel.add(blankRowLabel, hostConstraints);

		// Row 3 - Show Device ID User Interface
		useDeviceIdBox = new JCheckBox("Use Device ID");
		useDeviceIdBox.setMnemonic(KeyEvent.VK_U);
		useDeviceIdBox.addItemListener(this);
		// Already unselected, so no item event fires. The grey disabled state of the field is set
		// explicitly below.
		useDeviceIdBox.setSelected(false);
		useDeviceIdBox.addKeyListener(this);

		nRow = 3;			// fourth row
		hostConstraints.gridy = nRow;
		hostConstraints.gridx = 0;
		hostConstraints.gridwidth = 1;
		hostConstraints.fill = GridBagConstraints.NONE;
		hostConstraints.weightx = 0.0;
		hostPanel.add(useDeviceIdBox, hostConstraints);
		
		deviceIdField = new JTextField(10);				// Device ID box
		deviceIdField.setEnabled(false);
		deviceIdField.setText("");
		deviceIdField.setBackground(Color.LIGHT_GRAY);
		deviceIdField.addFocusListener(this);
		deviceIdField.addKeyListener(this);

		hostConstraints.gridx = 1;
		hostConstraints.weightx = 0.0;
		hostConstraints.fill = GridBagConstraints.HORIZONTAL;
		hostPanel.add(deviceIdField, hostConstraints);
		
		// setSelected(true) fires itemStateChanged, whose listener is already attached, so the
		// field is enabled and turned white before the stored ID is filled in.
		if (TalteLorConfiguration.getInstance().getDeviceId().length() > 0)
		{
			useDeviceIdBox.setSelected(true);
			deviceIdField.setText(TalteLorConfiguration.getInstance().getDeviceId().trim());
		}

		// While SERVERS.INI lists any server, IP and port are shown read-only.
		// validateConfiguration still checks them.
		if (ServersIni.getInstance().getServerCount() > 0)
		{
			// Disable server IP and port while SERVERS.INI is active.
			serverIpField.setEnabled(false);
			serverPortField.setEnabled(false);
			hostPanel.setBorder(BorderFactory.createCompoundBorder
					(
						BorderFactory.createTitledBorder("*** SERVERS.INI Active ***"),
						BorderFactory.createEmptyBorder(5, 5, 5, 5)
					)
				);
		}
		else
		{
			hostPanel.setBorder(BorderFactory.createCompoundBorder
					(
						BorderFactory.createTitledBorder("Corvana Server"),
						BorderFactory.createEmptyBorder(5, 5, 5, 5)
					)
				);
		}
		
		return hostPanel;
	}
	
	
	/**
	 * 	Construct the Miscellaneous panel.
	 */
	protected JComponent buildMiscPanel()
	{
		JPanel miscPanel = new JPanel(false);
		miscPanel.setLayout(new GridBagLayout());
		GridBagConstraints miscConstraints = new GridBagConstraints();
		miscConstraints.ipadx = 0;
		miscConstraints.ipady = 0;
		miscConstraints.anchor = GridBagConstraints.EAST;
		
		// Row 0 - The Auto Connect Combo Box
		int nRow = 0;
		autoConnectBox = new JComboBox();
		autoConnectBox.setBackground(Color.WHITE);
		autoConnectBox.addItem("Never");
		autoConnectBox.addItem("Once");
		autoConnectBox.addItem("Always");
		// The stored value is parsed as an index of 0 to 2. A non-numeric or out-of-range value
		// throws, which ends buildWindow in its catch block with the later tabs unbuilt.
		autoConnectBox.setSelectedIndex(Integer.parseInt(TalteLorConfiguration.getInstance().getAlwaysConnect()));
		
		JLabel autoConnectLabel = new JLabel("Auto Connect:  ");
		autoConnectLabel.setDisplayedMnemonic(KeyEvent.VK_C);
		autoConnectLabel.setHorizontalAlignment(JLabel.RIGHT);
		autoConnectLabel.setLabelFor(autoConnectBox);
		miscConstraints.gridy = nRow;
		miscConstraints.gridx = 0;
		miscConstraints.weightx = 0.0;
		miscConstraints.fill = GridBagConstraints.NONE;
		miscPanel.add(autoConnectLabel, miscConstraints);
		miscConstraints.gridx = 1;
		miscConstraints.weightx = 1.0;
		miscConstraints.fill = GridBagConstraints.HORIZONTAL;
		miscPanel.add(autoConnectBox, miscConstraints);

		// Row 1 - Padding row that will span the entire width of the panel.
		JLabel blankRowLabel = new JLabel("");		// empty label to fill space
		blankRowLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		nRow = 1;				// second row
		miscConstraints.gridy = nRow;
		miscConstraints.gridx = 0;
		miscConstraints.gridwidth = 2;
		miscConstraints.fill = GridBagConstraints.BOTH;
		miscPanel.add(blankRowLabel, miscConstraints);

		// Row 2 - Application Lockdown
		miscConstraints.gridwidth = 1;
		lockdownBox = new JComboBox();
		lockdownBox.setBackground(Color.WHITE);
		lockdownBox.addItem("None");
		lockdownBox.addItem("Hide");
		lockdownBox.addItem("Show");
		lockdownBox.setSelectedIndex(Integer.parseInt(TalteLorConfiguration.getInstance().getAppLockdown()));
		
		JLabel applicationLockdownLabel = new JLabel("Application Lockdown:  ");
		applicationLockdownLabel.setDisplayedMnemonic(KeyEvent.VK_L);
		applicationLockdownLabel.setHorizontalAlignment(JLabel.RIGHT);
		applicationLockdownLabel.setLabelFor(lockdownBox);
		nRow = 2;			// third row
		miscConstraints.gridy = nRow;
		miscConstraints.gridx = 0;
		miscConstraints.weightx = 0.0;
		miscConstraints.fill = GridBagConstraints.NONE;
		miscPanel.add(applicationLockdownLabel, miscConstraints);
		miscConstraints.gridx = 1;
		miscConstraints.weightx = 1.0;
		miscConstraints.fill = GridBagConstraints.HORIZONTAL;
		miscPanel.add(lockdownBox, miscConstraints);

		// Row 3 - Padding row that will span the entire width of the panel.
		JLabel blankRowLabel1 = new JLabel("");		// empty label to fill space
		blankRowLabel1.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		nRow = 3;				// fourth row
		miscConstraints.gridy = nRow;
		miscConstraints.gridx = 0;
		miscConstraints.gridwidth = 2;
		miscConstraints.fill = GridBagConstraints.BOTH;
		miscPanel.add(blankRowLabel1, miscConstraints);

		// Row 4 - Full Screen
		miscConstraints.gridwidth = 1;
		fullScreenBox = new JComboBox();
		fullScreenBox.setBackground(Color.WHITE);
		fullScreenBox.addItem("No");
		fullScreenBox.addItem("Yes");
		// Kept so applyAndClose can tell whether Full Screen changed and call
		// markFullScreenPending.
		initialFullScreen = TalteLorConfiguration.getInstance().getFullScreen();
		fullScreenBox.setSelectedIndex(initialFullScreen);
		
		JLabel fullScreenLabel = new JLabel("Full Screen:  ");
		fullScreenLabel.setDisplayedMnemonic(KeyEvent.VK_F);
		fullScreenLabel.setHorizontalAlignment(JLabel.RIGHT);
		fullScreenLabel.setLabelFor(fullScreenBox);
		nRow = 4;			// fifth row
		miscConstraints.gridy = nRow;
		miscConstraints.gridx = 0;
		miscConstraints.weightx = 0.0;
		miscConstraints.fill = GridBagConstraints.NONE;
		miscPanel.add(fullScreenLabel, miscConstraints);
		miscConstraints.gridx = 1;
		miscConstraints.weightx = 1.0;
		miscConstraints.fill = GridBagConstraints.HORIZONTAL;
		miscPanel.add(fullScreenBox, miscConstraints);

		// Row 5 - Padding row that will span the entire width of the panel.
		JLabel blankRowLabel3 = new JLabel("");		// empty label to fill space
		blankRowLabel3.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		nRow = 5;				// sixth row
		miscConstraints.gridy = nRow;
		miscConstraints.gridx = 0;
		miscConstraints.gridwidth = 2;
		miscConstraints.fill = GridBagConstraints.BOTH;
		miscPanel.add(blankRowLabel3, miscConstraints);

		// Row 6 - Extended Keys
		miscConstraints.gridwidth = 1;
		extendedKeysBox = new JComboBox();
		extendedKeysBox.setBackground(Color.WHITE);
		extendedKeysBox.addItem("No");
		extendedKeysBox.addItem("Yes");
		extendedKeysBox.setSelectedIndex(TalteLorConfiguration.getInstance().getExtFuncKeys());
		
		JLabel extendedKeysLabel = new JLabel("Extended Keys:  ");
		extendedKeysLabel.setDisplayedMnemonic(KeyEvent.VK_K);
		extendedKeysLabel.setHorizontalAlignment(JLabel.RIGHT);
		extendedKeysLabel.setLabelFor(extendedKeysBox);
		nRow = 6;			// seventh row
		miscConstraints.gridy = nRow;
		miscConstraints.gridx = 0;
		miscConstraints.weightx = 0.0;
		miscConstraints.fill = GridBagConstraints.NONE;
		miscPanel.add(extendedKeysLabel, miscConstraints);
		miscConstraints.gridx = 1;
		miscConstraints.weightx = 1.0;
		miscConstraints.fill = GridBagConstraints.HORIZONTAL;
		miscPanel.add(extendedKeysBox, miscConstraints);


		miscPanel.setBorder(BorderFactory.createCompoundBorder
				(
					BorderFactory.createTitledBorder("Miscellaneous"),
					BorderFactory.createEmptyBorder(5, 5, 5, 5)
				)
			);
		
		return miscPanel;
	}

	
	/**
	 *	Construct the Scanner-As-Wedge panel.
	 */
	protected JComponent buildWedgePanel()
	{
		JPanel wedgePanel = new JPanel(false);
		wedgePanel.setLayout(new GridBagLayout());
		GridBagConstraints wedgeConstraints = new GridBagConstraints();
		wedgeConstraints.ipadx = 0;
		wedgeConstraints.ipady = 0;
		wedgeConstraints.anchor = GridBagConstraints.EAST;

		// Row 0 - Wedge Mode
		int nRow = 0;
		wedgeModeBox = new JComboBox();
		wedgeModeBox.setBackground(Color.WHITE);
		wedgeModeBox.addItem("Off");
		wedgeModeBox.addItem("On");
		wedgeModeBox.setSelectedIndex(TalteLorConfiguration.getInstance().getScannerAsWedge());
		
		JLabel wedgeModeLabel = new JLabel("Wedge Mode:  ");
		wedgeModeLabel.setDisplayedMnemonic(KeyEvent.VK_M);
		wedgeModeLabel.setHorizontalAlignment(JLabel.RIGHT);
		wedgeModeLabel.setLabelFor(wedgeModeBox);
		wedgeConstraints.gridy = nRow;
		wedgeConstraints.gridx = 0;
		wedgeConstraints.weightx = 0.0;
		wedgeConstraints.fill = GridBagConstraints.NONE;
		wedgePanel.add(wedgeModeLabel, wedgeConstraints);
		wedgeConstraints.gridx = 1;
		wedgeConstraints.weightx = 1.0;
		wedgeConstraints.fill = GridBagConstraints.HORIZONTAL;
		wedgePanel.add(wedgeModeBox, wedgeConstraints);

		// Row 1 - Padding row that will span the entire width of the panel.
		JLabel blankRowLabel = new JLabel("");		// empty label to fill space
		blankRowLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		nRow = 1;				// second row
		wedgeConstraints.gridy = nRow;
		wedgeConstraints.gridx = 0;
		wedgeConstraints.gridwidth = 2;
		wedgeConstraints.fill = GridBagConstraints.BOTH;
		wedgePanel.add(blankRowLabel, wedgeConstraints);

		// Row 2 - Scanner Type
		wedgeConstraints.gridwidth = 1;
		scannerTypeBox = new JComboBox();
		scannerTypeBox.setBackground(Color.WHITE);
		scannerTypeBox.addItem("Symbol");
		scannerTypeBox.addItem("PSC");
		scannerTypeBox.addItem("Intermec");
		scannerTypeBox.addItem("Custom");
		scannerTypeBox.addItem("Welch-Allyn");
		// The stored scanner type is the item index, so the item order must not change.
		scannerTypeBox.setSelectedIndex(TalteLorConfiguration.getInstance().getScannerType());
		
		JLabel scannerTypeLabel = new JLabel("Scanner Type:  ");
		scannerTypeLabel.setDisplayedMnemonic(KeyEvent.VK_T);
		scannerTypeLabel.setHorizontalAlignment(JLabel.RIGHT);
		scannerTypeLabel.setLabelFor(scannerTypeBox);
		nRow = 2;
		wedgeConstraints.gridy = nRow;
		wedgeConstraints.gridx = 0;
		wedgeConstraints.weightx = 0.0;
		wedgeConstraints.fill = GridBagConstraints.NONE;
		wedgePanel.add(scannerTypeLabel, wedgeConstraints);
		wedgeConstraints.gridx = 1;
		wedgeConstraints.weightx = 1.0;
		wedgeConstraints.fill = GridBagConstraints.HORIZONTAL;
		wedgePanel.add(scannerTypeBox, wedgeConstraints);

		// Row 3 - Padding row that will span the entire width of the panel.
		JLabel blankRowLabel1 = new JLabel("");		// empty label to fill space
		blankRowLabel1.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		nRow = 3;				// fourth row
		wedgeConstraints.gridy = nRow;
		wedgeConstraints.gridx = 0;
		wedgeConstraints.gridwidth = 2;
		wedgeConstraints.fill = GridBagConstraints.BOTH;
		wedgePanel.add(blankRowLabel1, wedgeConstraints);

		// Row 4 - Transmit Code ID (Barcode ID)
		wedgeConstraints.gridwidth = 1;
		transmitCodeIdBox = new JComboBox();
		transmitCodeIdBox.setBackground(Color.WHITE);
		transmitCodeIdBox.addItem("Off");
		transmitCodeIdBox.addItem("On");
		transmitCodeIdBox.setSelectedIndex(TalteLorConfiguration.getInstance().getBarcodeId());
		
		JLabel transmitCodeIdLabel = new JLabel("Transmit Code ID:  ");
		transmitCodeIdLabel.setDisplayedMnemonic(KeyEvent.VK_I);
		transmitCodeIdLabel.setHorizontalAlignment(JLabel.RIGHT);
		transmitCodeIdLabel.setLabelFor(transmitCodeIdBox);
		nRow = 4;			// fifth row
		wedgeConstraints.gridy = nRow;
		wedgeConstraints.gridx = 0;
		wedgeConstraints.weightx = 0.0;
		wedgeConstraints.fill = GridBagConstraints.NONE;
		wedgePanel.add(transmitCodeIdLabel, wedgeConstraints);
		wedgeConstraints.gridx = 1;
		wedgeConstraints.weightx = 1.0;
		wedgeConstraints.fill = GridBagConstraints.HORIZONTAL;
		wedgePanel.add(transmitCodeIdBox, wedgeConstraints);

		// Row 5 - Padding row that will span the entire width of the panel.
		JLabel blankRowLabel3 = new JLabel("");		// empty label to fill space
		blankRowLabel3.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		nRow = 5;				// sixth row
		wedgeConstraints.gridy = nRow;
		wedgeConstraints.gridx = 0;
		wedgeConstraints.gridwidth = 2;
		wedgeConstraints.fill = GridBagConstraints.BOTH;
		wedgePanel.add(blankRowLabel3, wedgeConstraints);

		// Row 6 - Delimiter
		wedgeConstraints.gridwidth = 1;
		delimiterField = new JTextField();
		delimiterField.setText(TalteLorConfiguration.getInstance().getWedgeDelimiter());
		delimiterField.addFocusListener(this);
		delimiterField.addKeyListener(this);
		
		JLabel delimiterLabel = new JLabel("Delimiter:  ");
		delimiterLabel.setDisplayedMnemonic(KeyEvent.VK_D);
		delimiterLabel.setHorizontalAlignment(JLabel.RIGHT);
		delimiterLabel.setLabelFor(delimiterField);
		nRow = 6;
		wedgeConstraints.gridy = nRow;
		wedgeConstraints.gridx = 0;
		wedgeConstraints.fill = GridBagConstraints.NONE;
		wedgeConstraints.weightx = 0.0;
		wedgePanel.add(delimiterLabel, wedgeConstraints);
		wedgeConstraints.gridx = 1;
		wedgeConstraints.weightx = 1.0;
		wedgeConstraints.fill = GridBagConstraints.HORIZONTAL;
		wedgePanel.add(delimiterField, wedgeConstraints);
		
		wedgePanel.setBorder(BorderFactory.createCompoundBorder
				(
					BorderFactory.createTitledBorder("Wedge Settings"),
					BorderFactory.createEmptyBorder(5, 5, 5, 5)
				)
			);

		return wedgePanel;
	}

	
	/**
	 *	Save the configuration.
	 */
	private void saveConfiguration()
	{
		// A single connection is stored as 0, matching the constructor, which treats 0 sessions as
		// one connection.
		if (connectionCount == 1)
			TalteLorConfiguration.getInstance().setMaxConnections(0);
		else
			TalteLorConfiguration.getInstance().setMaxConnections(connectionCount);

		// serverIpField, serverPortField and deviceIdField are created by buildHostPanel, and the
		// fixed rows and cols fields by buildDisplayPanel only when connectionCount is 1. These
		// branches rely on those panels having been built.
		if (TalteLorConfiguration.getInstance().getMaxConnections() == 0)
		{
			TalteLorConfiguration.getInstance().setHostIp(serverIpField.getText().trim());
			// Parsed without a catch; in single-connection mode validateConfiguration has already
			// parsed this text.
			TalteLorConfiguration.getInstance().setHostPort(Integer.parseInt(serverPortField.getText().trim()));
			TalteLorConfiguration.getInstance().setDeviceId(deviceIdField.getText().trim());
		}
		
		// The label text carries the two leading spaces added when it was set, and anything from
		// the first comma on is dropped. For example, "  Mono, 12" is stored as "Mono".
		String fontName = fontNameLabel.getText().trim();
		if (fontName.indexOf(",") >= 0)
			fontName = fontName.substring(0, fontName.indexOf(","));
		TalteLorConfiguration.getInstance().setFontFamily(fontName.trim());

		if (TalteLorConfiguration.getInstance().getMaxConnections() == 0)
		{
			TalteLorConfiguration.getInstance().setFixedColsSession1
				(Integer.parseInt(fixedColsField.getText()));
			TalteLorConfiguration.getInstance().setFixedRowsSession1
				(Integer.parseInt(fixedRowsField.getText()));
		}

		// Each combo box is stored as its selected index, so the item order in the build methods
		// defines what each stored number means.
		TalteLorConfiguration.getInstance().setAlwaysConnect(Integer.toString(autoConnectBox.getSelectedIndex()));
		TalteLorConfiguration.getInstance().setAppLockdown(Integer.toString(lockdownBox.getSelectedIndex()));
		TalteLorConfiguration.getInstance().setFullScreen(fullScreenBox.getSelectedIndex());
		TalteLorConfiguration.getInstance().setExtFuncKeys(extendedKeysBox.getSelectedIndex());

		TalteLorConfiguration.getInstance().setScannerAsWedge(wedgeModeBox.getSelectedIndex());
		TalteLorConfiguration.getInstance().setScannerType(scannerTypeBox.getSelectedIndex());
		TalteLorConfiguration.getInstance().setBarcodeId(transmitCodeIdBox.getSelectedIndex());
		// Not trimmed, so a single space can serve as the delimiter. Validation requires exactly
		// one character when wedge mode is on.
		TalteLorConfiguration.getInstance().setWedgeDelimiter(delimiterField.getText());

		// Update from Connections table if this host has more than one connection.
		if ( TalteLorConfiguration.getInstance().getMaxConnections() > 0 )
		{
			try
			{
				// Rows beyond MAX_CONNECTIONS are not copied back.
				for (int nRow = 0; nRow < connectionsTable.getRowCount(); nRow++)
				{
					if (nRow < ConnectionsConfig.MAX_CONNECTIONS)
					{
						// Column 0 holds the 1-based connection number used as the key, matching
						// the nRow + 1 reads in ConnectionsTableModel.
						int nConnection = ((Integer)connectionsTable.getValueAt(nRow, 0)).intValue();

						ConnectionsConfig.getInstance().setName(nConnection, (String)connectionsTable.getValueAt(nRow, 1));
						ConnectionsConfig.getInstance().setServer(nConnection, (String)connectionsTable.getValueAt(nRow, 2));
						ConnectionsConfig.getInstance().setPort(nConnection, ((Integer)connectionsTable.getValueAt(nRow, 3)).intValue());
						ConnectionsConfig.getInstance().setDeviceId(nConnection, (String)connectionsTable.getValueAt(nRow, 4));
						ConnectionsConfig.getInstance().setColumns(nConnection, ((Integer)connectionsTable.getValueAt(nRow, 5)).intValue());
						ConnectionsConfig.getInstance().setRows(nConnection, ((Integer)connectionsTable.getValueAt(nRow, 6)).intValue());
					}
				}
				// Now save the connection information.
				ConnectionsConfig.getInstance().saveConnections();
			}
			catch (Exception e)
			{
				FileLogger.getInstance().writeLine("saveConfiguration() Exception saving Connections: " + e);
			}
		}

		// Saved before the session settings are reloaded and the connect menu rebuilt, so both see
		// the new values.
		TalteLorConfiguration.getInstance().saveConfiguration();

		// Re-read the session settings so the changes take effect immediately.
		SessionIni.getInstance().loadSessionIni();

		// Let the host info be changed immediately.
		owner.buildConnectMenu(null);
	}


	/**
	 *	Apply changes and close the dialog.
	 */
	private void applyAndClose()
	{
		// Validate the entries.
		if (validateConfiguration())
		{
			// Save the configuration.
			saveConfiguration();
			
			// See if full screen setting was changed.
			if (initialFullScreen != fullScreenBox.getSelectedIndex())
				owner.markFullScreenPending();
			
			// Close the host configuration window.
			this.dispose();
		}
		
	}


	/**
	 *	Modify the terminal font for the session.
	 */
	private void chooseFont()
	{
		// Wait cursor while FontChooser measures every installed family.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		fontChooser = new FontChooser(true);
		// Registered before showDialog adds its closing listener. fireAction calls listeners in
		// order, so APPROVE is handled here while the chooser still holds its selection, and only
		// then does the dialog close.
		fontChooser.addActionListener(this);
		int nStyle = Font.PLAIN;
		if (TalteLorConfiguration.getInstance().getFontWeight().equals("bold"))
			nStyle = Font.BOLD;
		// Size 16 only carries the family and style. The chooser shows it in the size field but
		// previews at a fixed size.
		Font f = new Font(TalteLorConfiguration.getInstance().getFontFamily(), nStyle, 16);
		if (f != null)
			fontChooser.setSelectedFont(f);

		setCursor(Cursor.getDefaultCursor());
		fontChooser.showDialog(getContentPane(), "Select a Font", true);
		// The dialog is modal and has closed by now. Only the APPROVE branch reads this field, and
		// it ran while the dialog was open.
		fontChooser = null;
		// Re-read from the configuration. After OK the APPROVE branch of actionPerformed has
		// written the new choice, and after Cancel the old values remain.
		fontNameLabel.setText("  " + TalteLorConfiguration.getInstance().getFontFamily());
		fontWeightLabel.setText(TalteLorConfiguration.getInstance().getFontWeight());
	}

	
	/**
	 *	Handle a tab selection event.  Show Image Cache info on the Image Cache page only.
	 */
	public void stateChanged(ChangeEvent e)
	{
		// Grab the number of the tab selected.  The first tab is 0, etc.
		int nTab = ((JTabbedPane)e.getSource()).getSelectedIndex();

		// Show the Max. Connections label and combo box on the first tab only.
		maxConnectionsLabel.setVisible(nTab == 0);
		// Tab numbers follow the order in buildWindow: 0 is Host or Connections and 4 is Graphical
		// Image Cache. Reordering the tabs there means changing these numbers too.
		maxConnectionsBox.setVisible(nTab == 0);
	
		// Control the visibility of the Image Cache information.
		cacheInfoLabel.setVisible(nTab == 4);

		// Control the visibility of the Delete Selected button too.  We don't want the button to be there
		// if there is no image cache.
		deleteButton.setVisible(nTab == 4 && ImageCache.getInstance().getCount() > 0);
	}

	
	/**
	 * Set by validateConfiguration to the address the Server IP field resolves to.
	 */
	InetAddress resolvedAddress;
	/**
	 * Runs before saving. Each failure shows a message, logs it and returns false, so the window
	 * stays open. The server and size fields are checked only for a single connection, while the
	 * connection table is corrected as it is edited.
	 */
	private boolean validateConfiguration()
	{
		// Skip the server information edit fields if in Multiple Connections mode.
		if (connectionCount == 1)
		{
			// Validate the server.
			try
			{
				// A literal address is accepted without a lookup. A name must resolve, or closing
				// is refused.
				resolvedAddress = InetAddress.getByName(serverIpField.getText());
			}
			catch (UnknownHostException e)
			{
				JOptionPane.showMessageDialog(this, "Invalid Server IP or Host Name.");
				FileLogger.getInstance().writeLine("validateConfiguration() UnknownHostException: " + e);
				return false;
			}
			
			// Validate the port.
			int nServerPort = 0;
			try
			{
				nServerPort = Integer.parseInt(serverPortField.getText());
			}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(this, "Invalid Server Port value.");
				FileLogger.getInstance().writeLine("validateConfiguration() Invalid Server Port Value: "
						+ serverPortField.getText());
				return false;
			}
			// Accepted ports run from 1000 to 65535 inclusive.
			if (nServerPort < 1000 || nServerPort > 65535)
			{
				JOptionPane.showMessageDialog(this, "Server Port must be between 1000 and 65535.");
				FileLogger.getInstance().writeLine("validateConfiguration() Invalid Server Port: " + nServerPort);
				return false;
			}
			
			// Validate the Device ID.
			if (useDeviceIdBox.isSelected())
			{
				// The length is counted before trimming; 1 to 10 characters are allowed.
				if (deviceIdField.getText().length() < 1 ||
					deviceIdField.getText().length() > 10)
				{
					JOptionPane.showMessageDialog(this, "Device ID must be between 1 and 10 characters.");
					FileLogger.getInstance().writeLine("validateConfiguration() Invalid Device ID: " + deviceIdField.getText());
					return false;
				}
			}

			// Validate the fixed row count as a number between 8 and 28.
			int nFixedRows = 0, nFixedCols = 0;

			try
			{
				// Parse errors are reported before any range check.
				nFixedRows = Integer.parseInt(fixedRowsField.getText());
			}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(this, "Invalid Fixed Rows value.");
				FileLogger.getInstance().writeLine("validateConfiguration() Invalid Fixed Rows Value: "
						+ fixedRowsField.getText());
				return false;
			}

			// Validate the fixed column count as a number between 10 and 132.
			try
			{
				nFixedCols  = Integer.parseInt(fixedColsField.getText());
			}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(this, "Invalid Fixed Cols value.");
				FileLogger.getInstance().writeLine("validateConfiguration() Invalid Fixed cols Value: "
						+ fixedColsField.getText());
				return false;
			}

			// Rows from 8 to 28 inclusive are accepted.
			if (nFixedRows < 8 || nFixedRows  > 28)
			{
				JOptionPane.showMessageDialog(this, "Fixed Rows must be between 8" +
						" and 28 rows.");
				FileLogger.getInstance().writeLine("validateConfiguration() Fixed Rows out of range: "
						+ fixedRowsField.getText());
				return false;
			}
			
			// Columns from 10 to 132 inclusive are accepted.
			if (nFixedCols < 10 || nFixedCols  > 132)
			{
				JOptionPane.showMessageDialog(this, "Fixed Cols must be between 10" +
						" and 132 columns.");
				FileLogger.getInstance().writeLine("validateConfiguration() Fixed Cols out of range: "
						+ fixedColsField.getText());
				return false;
			}
		}
			
		// Validate the delimiter field only if wedge mode is on.
		if (wedgeModeBox.getSelectedIndex() == 1 && delimiterField.getText().length() != 1)
		{
			// Checked only when wedge mode is On, index 1.
			JOptionPane.showMessageDialog(this, "Wedge Delimiter must be exactly one character.");
			FileLogger.getInstance().writeLine("validateConfiguration() Wedge Delimiter must be exactly one character.");
			return false;
		}


		return true;
	}


	/**
	 * TableModelListener method
	 */
	public void tableChanged(TableModelEvent e)
	{
		// Get the cell contents.
		int nRow = e.getFirstRow();
		// The model fires one cell update per setValueAt, so the first row and the column name the
		// edited cell.
		int nColumn = e.getColumn();
		TableModel tableModel = (TableModel)e.getSource();

		// Column 1 - Description - If it is empty, give it a default description.
		if (nColumn == 1)
		{
			if (((String)tableModel.getValueAt(nRow, nColumn)).length() == 0)
			{
				// Clearing the description resets the whole row to defaults: the third row becomes
				// "CONNECTION 3", port 3006, 80 columns, 24 rows. Each setValueAt raises
				// tableChanged again for its own column. Every default passes that column's check
				// and column 1 is no longer empty, so the chain stops after one round.
				connectionsTable.setValueAt("CONNECTION " + (nRow + 1), nRow, 1);
				connectionsTable.setValueAt("", nRow, 2);
				connectionsTable.setValueAt(new Integer(3006), nRow, 3);
				connectionsTable.setValueAt("", nRow, 4);
				connectionsTable.setValueAt(new Integer(80), nRow, 5);
				connectionsTable.setValueAt(new Integer(24), nRow, 6);
			}
		}
		// Column 2 - Server IP/Name - no correction is made.
		else if (nColumn == 2)
		{
			if (((String)tableModel.getValueAt(nRow, nColumn)).length() == 0)
			{
			}
		}
		// Column 3 - Port
		else if (nColumn == 3)
		{
			Integer nPort = (Integer)tableModel.getValueAt(nRow, nColumn);
			// A missing port, or one outside 1 to 65535, reverts to 3006.
			if (nPort == null || nPort.intValue() < 1 || nPort.intValue() > 65535)
				connectionsTable.setValueAt(new Integer(3006), nRow, 3);
		}
		// Column 5 - Columns
		else if (nColumn == 5)
		{
			Integer nColumns = (Integer)tableModel.getValueAt(nRow, nColumn);
			// A missing or zero column count reverts to 80.
			if (nColumns == null || nColumns.intValue() == 0)
				connectionsTable.setValueAt(new Integer(80), nRow, 5);
			else
			{
				// Any other count outside 10 to 132 also reverts to 80, e.g. 200 becomes 80.
				if (nColumns.intValue() < 10 || nColumns.intValue() > 132)
					connectionsTable.setValueAt(new Integer(80), nRow, 5);
			}
		}
		// Column 6 - Rows
		else if (nColumn == 6)
		{
			Integer nRows = (Integer)tableModel.getValueAt(nRow, nColumn);
			// A missing or zero row count reverts to 25.
			if (nRows == null || nRows.intValue() == 0)
				connectionsTable.setValueAt(new Integer(25), nRow, 6);
			else
			{
				// Any other count outside 10 to 28 also reverts to 25, e.g. 40 becomes 25.
				if (nRows.intValue() < 10 || nRows.intValue() > 28)
					connectionsTable.setValueAt(new Integer(25), nRow, 6);
			}
		}
	}


	/**
	 * WindowListener methods
	 */
	public void windowActivated(WindowEvent e)
	{
	}


	/**
	 * WindowListener methods
	 */
	public void windowClosed(WindowEvent e)
	{
          // Runs once per close, whether by OK, Cancel or the title bar, and hands focus back to
          // the owner.
          owner.setEnabled(true);
          owner.setFocusable(true);
          owner.toFront();
		  owner.setVisible(false);
		  owner.setVisible(true);

	}


	/**
	 * WindowListener methods
	 */
	public void windowClosing(WindowEvent e)
	{
	}


	/**
	 * WindowListener methods
	 */
	public void windowDeactivated(WindowEvent e)
	{
	}


	/**
	 * WindowListener methods
	 */
	public void windowDeiconified(WindowEvent e)
	{
	}


	/**
	 * WindowFocusListener methods
	 */
	public void windowGainedFocus(WindowEvent e)
	{
	}


	/**
	 * WindowListener methods
	 */
	public void windowIconified(WindowEvent e)
	{
		// Minimizing is reversed at once, so the window stays normal and in front.
		setState(JFrame.NORMAL);
		toFront();
	}


	/**
	 * WindowFocusListener methods
	 */
	public void windowLostFocus(WindowEvent e)
	{
	}


	/**
	 * WindowListener methods
	 */
	public void windowOpened(WindowEvent e)
	{
	}


	/**
	 * WindowStateListener methods
	 */
	public void windowStateChanged(WindowEvent e)
	{
	}
	

	/**
	 * A snapshot of ConnectionsConfig, one row per connection. Edits stay in cells until
	 * saveConfiguration copies them back by connection number.
	 */
	class ConnectionsTableModel extends AbstractTableModel
	{
		private String[]	  columnNames	= new String[]{"No.", "Description", "Server IP/Name", "Port", "Device ID", "Cols", "Rows"};
		private Object[][]	  cells;

		public ConnectionsTableModel()
		{
			// One row per connection, numbered from 1.
			cells = new Object[connectionCount][7];
			for (int nRow = 0; nRow < connectionCount; nRow++)
			{
				cells[nRow][0] = nRow + 1;															// connection number
				cells[nRow][1] = ConnectionsConfig.getInstance().getName(nRow + 1);					// description
				cells[nRow][2] = ConnectionsConfig.getInstance().getServer(nRow + 1);				// server
				cells[nRow][3] = new Integer(ConnectionsConfig.getInstance().getPort(nRow + 1));	// port
				cells[nRow][4] = ConnectionsConfig.getInstance().getDeviceId(nRow + 1);				// device id
				cells[nRow][5] = new Integer(ConnectionsConfig.getInstance().getColumns(nRow + 1));	// columns
				cells[nRow][6] = new Integer(ConnectionsConfig.getInstance().getRows(nRow + 1));	// rows
			}
		}

		public int getColumnCount()
		{
			return columnNames.length;
		}

		public int getRowCount()
		{
			return cells.length;
		}

		public String getColumnName(int column)
		{
			return columnNames[column];
		}

		public Object getValueAt(int row, int column)
		{
			return cells[row][column];
		}

		public Class getColumnClass(int col)
		{
			// The class comes from row 0, which always exists because connectionCount is at least
			// 1. Columns 0, 3, 5 and 6 report Integer.
			return getValueAt(0, col).getClass();
		}

		/**
		 * The connection number column is not editable.
		 */
		public boolean isCellEditable(int row, int column)
		{
			// Column 0 is the connection number used as the key when saving.
			if (column < 1)
				return false;
			return true;
		}

		public void setValueAt(Object value, int row, int column)
		{
			try
			{
				cells[row][column] = value;
				fireTableCellUpdated(row, column);
			}
			catch (Exception e)
			{
			}
		}
	}


	/**
	 * Offers only monospaced families. OK and Cancel fire action events to the registered
	 * listeners in the order they were added.
	 */
	public final class FontChooser extends JComponent
	{
	    public static final int APPROVE_OPTION	= 0;
	    public static final int CANCEL_OPTION	= 1;
	    public static final String APPROVE_SELECTION	= "ApproveSelection";
	    public static final String CANCEL_SELECTION		= "CancelSelection";
	    public static final String FONT_NAME_PROPERTY	= "FontNameChangedProperty";
	    public static final String FONT_STYLE_PROPERTY	= "FontStyleChangedProperty";
	    public static final String FONT_SIZE_PROPERTY	= "FontSizeChangedProperty";
	    
	    private Vector listeners = new Vector();
	    private JList familyList, styleList, sizeList;
	    private JTextField sizeField;
	    private JPanel samplePanel;
	    private JLabel sampleLabel;
	    private String sampleText = SAMPLE_TEXT;
	    private JPanel accessoryPanel;
	    private JComponent accessory;
	    private String selectedFamily = null;
	    private Integer selectedSize = null;
	    private int selectedStyle = -1;

	    public FontChooser()
	    {
	        this(GRAPHICS_ENVIRONMENT.getAvailableFontFamilyNames(), true);
	    }

	    public FontChooser(boolean bShowSample)
	    {
	        this(GRAPHICS_ENVIRONMENT.getAvailableFontFamilyNames(), bShowSample);
	    }

	    public FontChooser(String [] families)
	    {
	        this(families, true);
	    }

	    public FontChooser(String [] families, boolean bShowSample)
	    {
	        setLayout(new BorderLayout());

	        JPanel topPanel = new JPanel(new BorderLayout());
	        JPanel listsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

	        Vector monospacedList = new Vector();

	        // Offer only monospaced families.
	        for (int i = 0; i < families.length; i++)
	        {
	            String family = families[i];
	            char firstChar = family.charAt(0);

	            // Families whose name does not start with a letter or digit are skipped.
	            if (Character.isLetterOrDigit(firstChar))
	            {
	                Font font = new Font(family, Font.PLAIN, 16);
	                FontMetrics metrics = listsPanel.getFontMetrics(font);

	                // Monospaced means a space, 'I' and 'W' have equal widths at 16 point plain. A
	                // proportional family, with 'I' narrower than 'W', is left out.
	                if (metrics != null &&
	                    metrics.charWidth(' ') == metrics.charWidth('I') &&
	                    metrics.charWidth('I') == metrics.charWidth('W'))
	                {
	                    monospacedList.add(family);
	                }
	            }
	        }

	        JPanel familyPanel = new JPanel(new BorderLayout());
	        familyPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
	        familyPanel.add(new JLabel("Family name:"), BorderLayout.NORTH);

	        familyList = new JList(monospacedList);
	        familyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	        familyList.setVisibleRowCount(7);
	        familyList.setSelectedIndex(0);

	        familyPanel.add(new JScrollPane(familyList), BorderLayout.CENTER);
	        listsPanel.add(familyPanel);

	        JPanel stylePanel = new JPanel(new BorderLayout());
	        stylePanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 8));
	        stylePanel.add(new JLabel("Style:"), BorderLayout.NORTH);

	        styleList = new JList(HostConfigFrame.FONT_STYLE_NAMES);
	        styleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	        styleList.setVisibleRowCount(7);
	        styleList.setSelectedIndex(0);

	        stylePanel.add(new JScrollPane(styleList), BorderLayout.CENTER);
	        listsPanel.add(stylePanel);

	        JPanel sizePanel = new JPanel(new BorderLayout());
	        sizePanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 8));
	        sizePanel.add(new JLabel("Size:"), BorderLayout.NORTH);

	        JPanel sizeListPanel = new JPanel(new BorderLayout());
	        sizeField = new JTextField(HostConfigFrame.FONT_SIZES[0].toString(), 4);
	        sizeListPanel.add(sizeField, BorderLayout.NORTH);

	        sizeList = new JList(HostConfigFrame.FONT_SIZES);
	        sizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	        sizeList.setVisibleRowCount(6);
	        sizeListPanel.add(new JScrollPane(sizeList), BorderLayout.CENTER);

	        topPanel.add(listsPanel, BorderLayout.NORTH);

	        samplePanel = new JPanel(new BorderLayout());
	        samplePanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 4, 8));
	        samplePanel.add(new JLabel("Sample:"), BorderLayout.NORTH);

	        sampleLabel = new JLabel(SAMPLE_TEXT, JLabel.CENTER);
	        // This minimum is the lower bound for the sample's padded preferred size.
	        sampleLabel.setMinimumSize(new Dimension(64, 48));
	        sampleLabel.setOpaque(true);
	        sampleLabel.setBackground(sizeList.getBackground());
	        sampleLabel.setBorder(sizeList.getBorder());
	        samplePanel.add(sampleLabel, BorderLayout.CENTER);
	        samplePanel.setVisible(bShowSample);
	        topPanel.add(samplePanel, BorderLayout.CENTER);
	        add(topPanel, BorderLayout.CENTER);

	        accessoryPanel = new JPanel(new BorderLayout());
	        accessoryPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 4, 8));
	        accessory = new JLabel("Accessory");
	        accessory.setOpaque(true);
	        accessory.setBackground(familyList.getBackground());
	        accessoryPanel.add(accessory, BorderLayout.CENTER);
	        accessoryPanel.setVisible(false);
	        add(accessoryPanel, BorderLayout.EAST);

	        JPanel bottomPanel = new JPanel(new BorderLayout());
	        bottomPanel.add(new JLabel(), BorderLayout.CENTER);

	        JPanel buttonPanel = new JPanel();
	        ButtonListener buttonListener = new ButtonListener();

	        JButton okButton = new JButton("OK");
	        okButton.addActionListener(buttonListener);
	        okButton.setActionCommand(APPROVE_SELECTION);
	        buttonPanel.add(okButton);

	        JButton cancelButton = new JButton("Cancel");
	        cancelButton.addActionListener(buttonListener);
	        cancelButton.setActionCommand(CANCEL_SELECTION);
	        buttonPanel.add(cancelButton);

	        bottomPanel.add(buttonPanel, BorderLayout.EAST);
	        add(bottomPanel, BorderLayout.SOUTH);

	        // Six extra pixels of width are added to the family and style lists.
	        Dimension size = familyList.getPreferredSize();
	        size.width += 6;
	        familyList.setPreferredSize(size);

	        size = styleList.getPreferredSize();
	        size.width += 6;
	        styleList.setPreferredSize(size);

	        size = sampleLabel.getPreferredSize();
	        Dimension min = sampleLabel.getMinimumSize();

	        // Same padding and minimum clamp as in setSampleText.
	        size.width += 16;
	        size.height += 12;

	        if (size.width < min.width)
	        {
	            size.width = min.width;
	        }

	        if (size.height < min.height)
	        {
	            size.height = min.height;
	        }

	        sampleLabel.setPreferredSize(size);

	        SelectionListener selectionListener = new SelectionListener();
	        // Selection listeners are added last, after sampleLabel exists. The first-row
	        // selections made during construction trigger no preview, so it is run here once.
	        familyList.addListSelectionListener(selectionListener);
	        styleList.addListSelectionListener(selectionListener);
	        updatePreview();
	    }

	    public void addActionListener(ActionListener listener)
	    {
	        listeners.add(listener);
	    }

	    public void approve()
	    {
	        fireAction(new ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED,
	            APPROVE_SELECTION));
	    }

	    public void cancel()
	    {
	        fireAction(new ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED,
	            CANCEL_SELECTION));
	    }

	    private void fireAction(ActionEvent e)
	    {
	        for (int i = 0; i < listeners.size(); i++)
	        {
	            ActionListener l = (ActionListener)listeners.get(i);
	            l.actionPerformed(e);
	        }
	    }

	    public JComponent getAccessory()
	    {
	        return accessory;
	    }

	    public JComponent getSampleLabel()
	    {
	        return sampleLabel;
	    }

	    public Font getSelectedFont()
	    {
	        return sampleLabel.getFont();
	    }

	    public boolean isSampleVisible()
	    {
	        return samplePanel.isVisible();
	    }

	    /**
	     * Delivered synchronously to the component's property-change listeners.
	     */
	    private void notifyChange(String property, Object oldValue, Object newValue)
	    {
	        PropertyChangeEvent event = new PropertyChangeEvent(this, property, oldValue, newValue);
	        PropertyChangeListener [] listeners = getPropertyChangeListeners();

	        for (int i = 0; i < listeners.length; i++)
	        {
	            listeners[i].propertyChange(event);
	        }
	    }

	    public void removeActionListener(ActionListener listener)
	    {
	        listeners.remove(listener);
	    }

	    public void setAccessory(JComponent newAccessory)
	    {
	        accessoryPanel.removeAll();
	        accessory = newAccessory;

	        // Passing null hides the accessory area.
	        if (accessory == null)
	        {
	            accessoryPanel.setVisible(false);
	            return;
	        }

	        accessoryPanel.add(accessory, BorderLayout.CENTER);
	        accessoryPanel.setVisible(true);
	    }

	    public void setFamilies(String [] newFamilyList)
	    {
	        // Any names are accepted here, without the monospaced filter. The first one is
	        // selected.
	        familyList.setListData(newFamilyList);
	        familyList.setSelectedIndex(0);
	        familyList.ensureIndexIsVisible(0);
	    }

	    public void setSampleText(String newSample)
	    {
	        sampleText = newSample;

	        // With no sample text the label shows the family name, and updatePreview keeps it in
	        // step.
	        if (sampleText == null)
	        {
	            sampleLabel.setText(familyList.getSelectedValue().toString());
	        }
	        else
	        {
	            sampleLabel.setText(sampleText);
	            // Clearing the preferred size lets it be recomputed from the new text. It is then
	            // padded 16 wide and 12 high and raised to the 64 by 48 minimum. For example,
	            // 120x16 becomes 136x28, then 136x48.
	            sampleLabel.setPreferredSize(null);

	            Dimension size = sampleLabel.getPreferredSize();
	            size.width += 16;
	            size.height += 12;

	            Dimension min = sampleLabel.getMinimumSize();

	            if (size.width < min.width)
	            {
	                size.width = min.width;
	            }

	            if (size.height < min.height)
	            {
	                size.height = min.height;
	            }

	            sampleLabel.setPreferredSize(size);
	        }
	    }

	    public void setSampleVisible(boolean visible)
	    {
	        samplePanel.setVisible(visible);
	    }

	    public void setSelectedFont(Font font)
	    {
	        familyList.setSelectedValue(font.getFamily(), true);

	        // The list index equals the Font style because Font.PLAIN is 0 and Font.BOLD is 1, in
	        // the same order as FONT_STYLE_NAMES.
	        styleList.setSelectedIndex(font.getStyle());

	        int size = font.getSize();
	        sizeField.setText(String.valueOf(size));
	    }

	    public int showDialog(Component parent)
	    {
	        return showDialog(parent, "Choose Font");
	    }

	    public int showDialog(Component parent, String title)
	    {
	        return showDialog(parent, title, true);
	    }

	    public int showDialog(Component parent, String title, boolean modal)
	    {
	        // One-element arrays let the anonymous listener set the result and refer to itself. A
	        // modal setVisible(true) returns only after the dialog is hidden, so result[0] is read
	        // after the listener has run.
	        final int [] result = new int[1];
	        result[0] = CANCEL_OPTION;

	        // Climb to the nearest window so the dialog is owned by that frame or dialog. Without
	        // one the dialog has no owner.
	        while (parent != null && !(parent instanceof Window))
	        {
	            parent = parent.getParent();
	        }

	        final JDialog dialog;
	        if (parent instanceof Frame)
	        {
	            dialog = new JDialog((Frame)parent, title, modal);
	        }
	        else if (parent instanceof Dialog)
	        {
	            dialog = new JDialog((Dialog)parent, title, modal);
	        }
	        else
	        {
	            dialog = new JDialog();
	            dialog.setTitle(title);
	            dialog.setModal(modal);
	        }

	        final ActionListener [] listeners = new ActionListener[1];

	        listeners[0] = new ActionListener()
	        {
	            public void actionPerformed(ActionEvent event)
	            {
	                if (event.getActionCommand().equals(FontChooser.APPROVE_SELECTION))
	                {
	                    result[0] = APPROVE_OPTION;
	                }

	                // Removing itself inside fireAction ends that loop cleanly because this
	                // listener is the last one. The next index equals the shortened size.
	                FontChooser.this.removeActionListener(listeners[0]);
	                // The chooser component is detached from the dialog's content pane before the
	                // dialog is disposed.
	                dialog.setContentPane(new JPanel());
	                dialog.setVisible(false);
	                dialog.dispose();
	            }
	        };

	        // Added after any listener registered by the caller, so it is last in the list when
	        // fireAction runs.
	        addActionListener(listeners[0]);
	        dialog.setComponentOrientation(getComponentOrientation());
	        // Closing from the title bar only hides the dialog and fires no action, so the result
	        // stays CANCEL_OPTION.
	        dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
	        dialog.getContentPane().add(this, BorderLayout.CENTER);
	        dialog.pack();
	        dialog.setLocationRelativeTo(parent);
	        dialog.setVisible(true);

	        return result[0];
	    }

	    private void updatePreview()
	    {
	        String family = (String)familyList.getSelectedValue();

	        if (family == null)
	        {
	            return;
	        }

	        // The preview always uses a fixed size.
	        Integer size  = 12;

	        int style = FONT_STYLE_VALUES[styleList.getSelectedIndex()];

	        // Nothing changed, so no property events are sent and no new Font is built.
	        if (family.equals(selectedFamily) &&
	            size.equals(selectedSize) &&
	            style == selectedStyle)
	        {
	            return;
	        }

	        if (sampleText == null && !family.equals(selectedFamily))
	        {
	            sampleLabel.setText(family);
	        }

	        if (!family.equals(selectedFamily))
	        {
	            notifyChange(FONT_NAME_PROPERTY, selectedFamily, family);
	        }

	        if (!size.equals(selectedSize))
	        {
	            notifyChange(FONT_SIZE_PROPERTY, selectedSize, size);
	        }

	        if (style != selectedStyle)
	        {
	            // selectedStyle starts at -1, so the first preview always reports a style change.
	            notifyChange(FONT_STYLE_PROPERTY, new Integer(selectedStyle), new Integer(style));
	        }

	        // The sample is always 12 point, so getSelectedFont returns size 12 once a preview has
	        // run.
	        Font font = new Font(family, style, size.intValue());
	        sampleLabel.setFont(font);

	        selectedFamily = family;
	        selectedSize   = size;
	        selectedStyle  = style;
	    }

	    private final class ButtonListener implements ActionListener
	    {
	        public void actionPerformed(ActionEvent event)
	        {
	            if (event.getActionCommand().equals(FontChooser.APPROVE_SELECTION))
	            {
	                FontChooser.this.approve();
	            }
	            else
	            {
	                FontChooser.this.cancel();
	            }
	        }

	    }

	    private final class SelectionListener implements ListSelectionListener
	    {
	        public void valueChanged(ListSelectionEvent event)
	        {
	            // Intermediate events are skipped while a selection is still being adjusted.
	            if (!event.getValueIsAdjusting())
	            {
	                FontChooser.this.updatePreview();
	            }
	        }

	    }
	}

	/**
	 * Draws each family name in its own font at 24 point. The 32 pixel row height in
	 * buildFontsPanel leaves room for it.
	 */
	final class FontPreviewRenderer extends DefaultTableCellRenderer
	{
	  public void setValue(Object value)
	  {
	    setFont(new Font((String)value, Font.PLAIN, 24));
	    super.setValue(value);
	  }
	}

	final class TooltipRenderer extends DefaultTableCellRenderer
	{
	  public void setValue(Object value)
	  {
	    setToolTipText("Double-click here to preview image '" + value + "'");
	    super.setValue(value);
	  }
	}

	/**
	 * Starts editing on a single click and selects the whole text on focus, so typing replaces the
	 * old value.
	 */
	public class FieldCellEditor extends DefaultCellEditor implements FocusListener
	{
		JTextField editorField;
		
		public FieldCellEditor(JTextField textField)
		{
			super(textField);
			
			editorField = textField;
			
			textField.addFocusListener(this);
			
			// Signal the table to immediately goto editing if clicked.
			super.setClickCountToStart(1);
		}


		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			// The editor shows the cell's text. The value handed back after editing is the field's
			// text, a String.
			editorField.setText(value.toString());
			return editorField;
		}

		
		/**
		 *  Select the actual value of the field being tabbed into
		 */
		public void focusGained(FocusEvent e)
		{
			editorField.selectAll();
		}

		
		/**
		 * noop - required by focus listener
		 */
		public void focusLost(FocusEvent e)
		{
			// no action at this time
		}		
	}
	
	/**
	 * Every installed family, not only the monospaced ones the chooser offers. Read-only.
	 */
	class FontFamilyTableModel extends AbstractTableModel
	{
		private String[]	  columnNames	= new String[]{"Font Family"};
		private Object[][]  cells;

		public FontFamilyTableModel()
		{
			String availableFonts[] = GRAPHICS_ENVIRONMENT.getAvailableFontFamilyNames();
			cells = new Object[availableFonts.length][columnNames.length];
			for (int nFont = 0; nFont < availableFonts.length; nFont++)
			{
				cells[nFont][0] = availableFonts[nFont];
			}
		}
				
		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount()
		{
			return columnNames.length;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount()
		{
			return cells.length;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getColumnName(int)
		 */
		public String getColumnName(int column)
		{
			return columnNames[column];
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int row, int column)
		{
			return cells[row][column];
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
		 */
		public Class getColumnClass(int col)
		{
			return getValueAt(0, col).getClass();
		}

		}

	
	
	/**
	 * A snapshot of the image cache taken at construction. Row n is cache entry n, which
	 * removeEntry and the preview rely on. Delete flags start as FALSE, so a fresh model means
	 * nothing is checked.
	 */
	class ImageCacheTableModel extends AbstractTableModel
	{
		private String[]	  columnNames	= new String[]{"Delete", "Image File Name", "Last Used Date"};
		private Object[][]	  cells;

		public ImageCacheTableModel()
		{
			// Make the Object[][] array that holds the cells of all rows,
			// one row per cache entry.
			cells = new Object[ImageCache.getInstance().getCount()][columnNames.length];
			// The Boolean column renders as a checkbox but is not editable, so the mouse handler
			// in buildImageCachePanel toggles it.
			for (int nRow = 0; nRow < ImageCache.getInstance().getCount(); nRow++)
			{
				cells[nRow][0] = Boolean.FALSE;									// delete - false
				cells[nRow][1] = ImageCache.getInstance().getFileName(nRow);	// filename
				cells[nRow][2] = ImageCache.getInstance().getLastUsedText(nRow);// last used date
			}

		}
				
		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount()
		{
			return columnNames.length;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount()
		{
			return cells.length;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getColumnName(int)
		 */
		public String getColumnName(int column)
		{
			return columnNames[column];
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int row, int column)
		{
			return cells[row][column];
		}

		public Class getColumnClass(int col)
		{
			return getValueAt(0, col).getClass();
		}

		/**
		 * Set the value of the cell at <B>row, column</B> to <B>value</B>.
		 * Generate a table update event to inform viewer.
		 * @param value Value to assign to cell.
		 * @param row Row of cell.
		 * @param column Column of cell.
		 */
		public void setValueAt(Object value, int row, int column)
		{
			try
			{
				cells[row][column] = value;
				fireTableCellUpdated(row, column);
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * 	NumericField is a JTextField that only accepts integer inputs.
	 */
	public class NumericField extends JTextField
	{
		/**
		 * Includes minus and space, so negative numbers and blanks cannot be typed.
		 */
		final static String BLOCKED_CHARS = "-`~!@#$%^&*()_+=\\|\"':;?/>.<, ";
		public void processKeyEvent(KeyEvent e)
		{
			// Letters are accepted only with Alt held, so Alt+letter mnemonics still reach the
			// window.
			char keyChar = e.getKeyChar();
			
			// Block non-number input.
			if (Character.isLetter(keyChar) && e.isAltDown() == false ||
				BLOCKED_CHARS.indexOf(keyChar) > -1)
			{
				e.consume();
			}
			else if (Character.isISOControl(keyChar))
			{
				// Control characters such as backspace pass at any length.
				super.processKeyEvent(e);
			}
			else
			{
				// Only allow a maximum of 5 characters to be entered.
				if (getDocument().getLength() >= 5)
				{
					// Typing stops at 5 characters, so 99999 is the largest value that can be
					// keyed in.
					e.consume();
				}
				else
				{
					super.processKeyEvent(e);			// ok to enter
				}
			}
		}
	}


}
