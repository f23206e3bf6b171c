/*
 * Shows the fields of a single scan in a small, fixed, centred window. The constructor saves the
 * current client state, builds five heading-and-value rows, and attaches a new ClientSession as
 * the frame's key listener, so keys typed into this window reach that session. updateDisplay fills
 * in the value labels for each scan. When the window is disposed, windowClosed puts back the saved
 * client state and hands control back to the main window.
 */
package com.taltelor.client.java;

import com.taltelor.client.TalteLor;
import com.taltelor.common.FileLogger;
import com.taltelor.common.TalteLorSymbologiesWedge;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * Registers itself as its own window listener; windowClosed is the only handler with a body.
 */
public class ScanTestGUI extends JFrame implements WindowListener
{
    static final String copyright = "© Copyright 2001-2020 " + 
        "Acme Inc. All rights reserved.";

    TalteLorGUI mainWindow; // parent/owner
    ClientSession keyListener;
    /**
     * Captured before the window is built and written back in windowClosed, whatever state the
     * scan test set in the meantime.
     */
    int savedClientState = 0; // set by constructor
    JLabel dataValue;
    JLabel lengthValue;
    JLabel symbologyValue;
    JLabel codeIdValue;
    JLabel slCodeValue;

    public ScanTestGUI(TalteLorGUI owner)
    {
        try
        {
            this.mainWindow = owner;
            // A new ClientSession is created here for the main window rather than reusing one it
            // already has.
            keyListener = new ClientSession(this.mainWindow);
            savedClientState = TalteLor.getClientState();
            setupWindow();
            this.addKeyListener(keyListener);
            // Without this, Tab and Shift+Tab would be used for focus traversal and never reach
            // the key listener.
            this.setFocusTraversalKeysEnabled(false);
        }
        catch (Exception e)
        {
            // Any failure is only logged, so the frame can be left partly built, for example with
            // no key listener.
            FileLogger.getInstance().writeLine("Exception in TalteLorScanTestGUI() constructor: " + e);
        }
    }

    /**
     * Each heading and each value is added with gridwidth REMAINDER, so each one fills a full row,
     * with the heading directly above its value. Five pairs therefore give ten rows. rowValues
     * must be at least as long as rowHeadings, or the loop throws ArrayIndexOutOfBoundsException.
     */
    private void addRows(JLabel rowHeadings[], JLabel rowValues[], GridBagLayout gridbag, Container container)
    {
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.EAST;
        gc.ipadx = 0;
        gc.ipady = 6;

        // Put the heading and value for each row into the container
        int numRows = rowHeadings.length; // both arrays should be the same size
        for (int i = 0;  i < numRows;  i++)
        {
            // One constraints object is reused for every component; GridBagLayout copies the
            // constraints on each add, so changing gc later does not affect components already
            // added.
            gc.gridwidth = GridBagConstraints.REMAINDER; //end row
            gc.fill = GridBagConstraints.HORIZONTAL;
            gc.weightx = 1.0;
            gc.gridx = 1;
            container.add(rowHeadings[i], gc);
            gc.gridwidth = GridBagConstraints.REMAINDER; //end row
            gc.fill = GridBagConstraints.HORIZONTAL;
            gc.weightx = 1.0;
            gc.gridx = 1;
            container.add(rowValues[i], gc);
        }
    }

    private void setupWindow()
    {
        try
        {
            // Set the default behavior for when the user closes the window by
            // clicking the small X in the title bar
            setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            // Without this registration, windowClosed would never run after DISPOSE_ON_CLOSE, and
            // the client state would not be restored.
            addWindowListener(this);

            URL iconURL = getClass().getResource("graphics/slicon.gif");
            setIconImage(new ImageIcon(iconURL).getImage());
            setTitle("Scan Test");

            getContentPane().add(buildPanel(), BorderLayout.CENTER);

            // Set the size of the entire window, including buttons and fields
            setSize(400, 300);
            validate();
            // Center the pop-up window on the screen
            Toolkit tk = Toolkit.getDefaultToolkit();
            Dimension screenSize = tk.getScreenSize();
            Dimension dlgSize = getSize();
            int screenHeight = screenSize.height;
            int screenWidth = screenSize.width;
            int dlgHeight = dlgSize.height;
            int dlgWidth = dlgSize.width;
            // Centres the window; for example, a 1920x1080 screen and a 400x300 window give a
            // location of (760, 390).
            setLocation((screenWidth - dlgWidth) / 2, (screenHeight - dlgHeight) / 2);
            setResizable(false);
        }
        catch (Exception e)
        {
            FileLogger.getInstance().writeLine("Exception in TalteLorScanTestGUI(): " + e);
            JOptionPane.showMessageDialog(this, "Exception in TalteLorScanTestGUI(): " + e);
        }
    }

    /**
     * Assigns the five value-label fields, so it must run before updateDisplay is called, or
     * updateDisplay fails on null labels.
     */
    protected JComponent buildPanel()
    {
        // Create a border so that the user can see where each field's
        // boundary is located visually
        javax.swing.border.Border outlineBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED);

        // values
        dataValue = new JLabel();
        // The placeholder spaces give each empty label some width, so its bevel border is visible
        // before the first scan.
        dataValue.setText("      ");
        dataValue.setBorder(outlineBorder);

        JLabel dataHeading = new JLabel("Data:");

        lengthValue = new JLabel();
        lengthValue.setText("      ");
        lengthValue.setBorder(outlineBorder);

        JLabel lengthHeading = new JLabel("Length:");

        symbologyValue = new JLabel();
        symbologyValue.setText("      ");
        symbologyValue.setBorder(outlineBorder);

        JLabel symbologyHeading = new JLabel("Symbology:");

        codeIdValue = new JLabel();
        codeIdValue.setText("      ");
        codeIdValue.setBorder(outlineBorder);

        JLabel codeIdHeading = new JLabel("Code ID (Wedge):");

        slCodeValue = new JLabel();
        slCodeValue.setText("      ");
        slCodeValue.setBorder(outlineBorder);

        JLabel slCodeHeading = new JLabel("SL Code:");

        // The false argument turns off double buffering for this panel.
        JPanel panel = new JPanel(false);
        GridBagLayout gbag = new GridBagLayout();
        panel.setLayout(gbag);

        JLabel rowHeadings[] = { dataHeading, lengthHeading, symbologyHeading, codeIdHeading, slCodeHeading };
        JLabel rowValues[] = { dataValue, lengthValue, symbologyValue, codeIdValue, slCodeValue };
        addRows(rowHeadings, rowValues, gbag, panel);

        // The outer empty border adds nothing; the inner one gives a 5-pixel margin on every side.
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        return panel;
    }

    // Updates the already-displayed window with the results of a scan
    protected void updateDisplay(String codeStr, String codeIDStr, String stringData, boolean clientSettingSaved)
    {
        try
        {
            // The saved-setting note changes only the text shown; the length and the log use the
            // raw stringData.
            if (clientSettingSaved)
            {
                dataValue.setText(stringData + "   (Client Setting Saved)");
            }
            else
            {
                dataValue.setText(stringData);
            }

            // Counts only the raw data, so "12345" shows 5 even when the saved-setting note is
            // appended.
            lengthValue.setText(Integer.toString(stringData.length())); // length
            String readableSymbology = ""; // e.g. "UPC-A"
            // Stays 0 when parsing fails, so the SL Code row then shows "0 (" followed by the
            // unparsed codeStr and ")".
            int symbologyID = 0; // numeric code for a symbology
            try
            {
                // codeStr is read as hexadecimal, so "1A" gives 26 and the row shows "26 (0x1A)".
                // A non-hex or null codeStr throws before codeStr is rewritten, which gives
                // "Unknown/Unsupported". If only the name lookup throws, the ID and "0x" text are
                // already set.
                symbologyID = (Integer.parseInt(codeStr, 16)); // convert HEX-to-DECIMAL
                codeStr = "0x" + codeStr.toUpperCase();
                readableSymbology = TalteLorSymbologiesWedge.getSymbologyNameByID(symbologyID);
            }
            catch (Exception e)
            {
                readableSymbology = "Unknown/Unsupported";
            }
            symbologyValue.setText(readableSymbology); // symbology
            codeIdValue.setText(codeIDStr); // code ID Header
            slCodeValue.setText(String.valueOf(symbologyID) + " (" + codeStr + ")"); // HEX code for symbology and SymbologyID

            // Written only when logging is enabled, and it records the raw data without the
            // saved-setting note.
            FileLogger.getInstance().logIfEnabled("SCAN TEST: " + codeStr + ", " + stringData.length() + ", '" + stringData + "'");
        }
        catch (Exception e)
        {
            // A null stringData ends up here, because stringData.length() throws after the data
            // label has already been set.
            FileLogger.getInstance().writeLine("Exception in updateScanTestDisplay(): " + e);
            JOptionPane.showMessageDialog(this, "Exception in updateScanTestDisplay(): " + e);
        }
    }

    public void windowActivated(WindowEvent e)
    {
    }

    // Restores the saved client state and gives control back to the main window
    public void windowClosed(WindowEvent e)
    {
        // Runs only after dispose, whether from the title-bar close or from code, and puts back
        // the state that was captured in the constructor.
        TalteLor.setClientState(savedClientState);
        // The main window is re-enabled and made focusable again before it is brought to the
        // front.
        mainWindow.setEnabled(true);
        mainWindow.setFocusable(true);
        mainWindow.toFront();
        mainWindow.setVisible(false);
        mainWindow.setVisible(true);
    }

    public void windowClosing(WindowEvent e)
    {
    }

    public void windowDeactivated(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    public void windowIconified(WindowEvent e)
    {
    }

    public void windowOpened(WindowEvent e)
    {
    }
}
