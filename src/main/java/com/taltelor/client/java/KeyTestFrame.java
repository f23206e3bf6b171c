package com.taltelor.client.java;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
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
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import com.taltelor.common.FileLogger;
import com.taltelor.common.TalteLorConfiguration;

/**
 * GUI for KeyTest. Shows the KeyData for each key pressed. Alt, Ctrl and Shift pressed alone are
 * shown only on release, and only when the configuration treats them as separate keys.
 */

public class KeyTestFrame extends JFrame implements KeyListener, WindowListener
{
  static final String copyright = "\u00a9 Copyright 2001-2020 Example Software Inc. All rights reserved.";

  /**
   * The main window, enabled again and brought to the front when this frame closes.
   */
  TalteLorGUI launcher;

  JLabel scanCodeValue;
  JLabel asciiCodeValue;
  JLabel asciiCharValue;
  JLabel shiftKeyValue;
  JLabel altKeyValue;
  JLabel ctrlKeyValue;
  JLabel keyCodeValue;

  boolean altHeld = false;
  boolean ctrlHeld = false;
  boolean shiftHeld = false;
  boolean pendingDispose = false;

  /**
   * Class constructor.
   */

  public KeyTestFrame(TalteLorGUI launcher)
  {
    try
    {
      this.launcher = launcher;
      initWindow();
      // With focus traversal keys off, Tab and Shift+Tab reach keyPressed instead of moving focus.
      this.setFocusTraversalKeysEnabled(false);
    }
    catch (Exception e)
    {
      FileLogger.getInstance().writeLine("Exception in TalteLorKeyTestGUI() constructor: " + e);
    }
  }

  /**
   * Constructs the key test panel row-by-row.
   *
   * @param labels An array of static labels for the display
   * @param values An array of JLabels to receive the values of the contents of each label
   * @param layout The LayoutManager to use for the components
   * @param container The container to hold all the labels and values
   */

  private void addLabelRows(final JLabel[] labels, final JLabel[] values, final GridBagLayout layout, final Container container)
  {
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.EAST;
    constraints.ipadx = 0;
    constraints.ipady = 0;

    // values must have at least as many entries as labels, and each pair at the same index forms
    // one row.
    int length = labels.length;

    for (int i = 0; i < length; i++)
    {
      // RELATIVE places the label in the next-to-last cell. REMAINDER then ends the row with the
      // value, which alone takes the extra width.
      constraints.gridwidth = GridBagConstraints.RELATIVE;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0.0;
      constraints.gridx = 1;
      container.add(labels[i], constraints);

      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1.0;
      constraints.gridx = 2;
      container.add(values[i], constraints);
    }
  }

  /**
   * Initializes the window.
   *
   */

  private void initWindow()
  {
    try
    {
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

      addWindowListener(this);
      addKeyListener(this);

      // Setting the icon
      URL iconURL = getClass().getResource("graphics/slicon.gif");
      ImageIcon taltelorIcon = new ImageIcon(iconURL);
      setIconImage(taltelorIcon.getImage());

      // Put a title and fill out the rest of the window
      setTitle("Key Test");

      JComponent contents = buildPanel();
      Container pane = getContentPane();
      pane.add(contents, BorderLayout.CENTER);
      // Keeps key focus on the frame, where the KeyListener is registered.
      pane.setFocusable(false);

      setSize(200, 200);
      this.validate();

      // Place the window in the center of the screen
      Dimension desksize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension ourSize = this.getSize();
      int mySizeX = ourSize.width;
      int mySizeY = ourSize.height;
      int locX = (desksize.width - mySizeX) / 2;
      int locY = (desksize.height - mySizeY) / 2;
      this.setLocation(locX, locY);
      this.setResizable(false);
    }
    catch (Exception e)
    {
      FileLogger.getInstance().writeLine("Exception in TalteLorKeyTestGUI(): " + e);
      JOptionPane.showMessageDialog(this, "Exception in TalteLorKeyTestGUI(): " + e);
    }
  }

  /**
   * Initializes the GUI for KeyTest.  Various parts of the panel are also saved
   * so they can be accessed and updated later by other methods.
   *
   * @return The JPanel for the Key Test
   */

  protected JComponent buildPanel()
  {
    Border outlineBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
    // Setting up the seven value fields and their static labels
    scanCodeValue = new JLabel();
    scanCodeValue.setText("      ");
    scanCodeValue.setBorder(outlineBorder);
    JLabel staticScanCodeLabel = new JLabel("Scan code:  ");

    asciiCodeValue = new JLabel();
    asciiCodeValue.setText("      ");
    asciiCodeValue.setBorder(outlineBorder);
    JLabel staticAsciiCodeLabel = new JLabel("ASCII code:  ");

    asciiCharValue = new JLabel();
    asciiCharValue.setText("      ");
    asciiCharValue.setBorder(outlineBorder);
    JLabel staticAsciiCharLabel = new JLabel("ASCII char:  ");

    shiftKeyValue = new JLabel();
    shiftKeyValue.setText("      ");
    shiftKeyValue.setBorder(outlineBorder);
    JLabel staticShiftKeyLabel = new JLabel("Shift key:  ");

    altKeyValue = new JLabel();
    altKeyValue.setText("      ");
    altKeyValue.setBorder(outlineBorder);
    JLabel staticAltKeyLabel = new JLabel("Alt key:  ");

    ctrlKeyValue = new JLabel();
    ctrlKeyValue.setText("      ");
    ctrlKeyValue.setBorder(outlineBorder);
    JLabel staticCtrlKeyLabel = new JLabel("Ctrl key:  ");

    keyCodeValue = new JLabel();
    keyCodeValue.setText("      ");
    keyCodeValue.setBorder(outlineBorder);
    JLabel staticKeyCodeLabel = new JLabel("Key code:  ");

    // Arrange in two columns and frame with a blank border

    JPanel panel = new JPanel(false);

    GridBagLayout layout = new GridBagLayout();
    panel.setLayout(layout);

    JLabel staticLabels[] = {staticScanCodeLabel, staticAsciiCodeLabel, staticAsciiCharLabel, staticShiftKeyLabel, staticAltKeyLabel, staticCtrlKeyLabel, staticKeyCodeLabel};
    JLabel values[] = {scanCodeValue, asciiCodeValue, asciiCharValue, shiftKeyValue, altKeyValue, ctrlKeyValue, keyCodeValue};
    addLabelRows(staticLabels, values, layout, panel);

    // Frame the whole thing
    panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(),
                                        BorderFactory.createEmptyBorder(5, 5, 5, 5)));

    return panel;
  }

  /**
   * Updates the display using the various attributes of the KeyData object.
   *
   * @param keyData The KeyData object containing the details about the key that was pressed
   */

  private void updateDisplay(KeyData keyData)
  {
    try
    {
      // The scan code is KeyData's key code and the ASCII code is its char code. The ASCII char
      // shows a space for control characters.
      scanCodeValue.setText(Integer.toString(keyData.getKeyCode()));
      asciiCodeValue.setText(Integer.toString(keyData.getCharCode()));
      asciiCharValue.setText(Character.toString(keyData.getKeyChar()));

      altKeyValue.setText("False");
      if (keyData.isAltDown())
        altKeyValue.setText("True");

      ctrlKeyValue.setText("False");
      if (keyData.isControlDown())
        ctrlKeyValue.setText("True");

      shiftKeyValue.setText("False");
      if (keyData.isShiftDown())
        shiftKeyValue.setText("True");

      keyCodeValue.setText(keyData.getKeyText());
      FileLogger.getInstance().logIfEnabled("KEY TEST: " + keyData.getKeyText() + " = " + keyData.getKeyChar());
    }
    catch (Exception e)
    {
      FileLogger.getInstance().writeLine("Exception in updateKeyTestDisplay(): " + e);
      JOptionPane.showMessageDialog(this, "Exception in updateKeyTestDisplay(): " + e);
    }
  }

  /**
   * Catches window activate events.
   */

  public void windowActivated(WindowEvent event) {}

  /**
   * Catches window closed events.
   */

  public void windowClosed(WindowEvent event)
  {
    // Stops key handling for the disposed frame, then restores the launcher's enabled and
    // focusable state.
    removeKeyListener(this);
    launcher.setEnabled(true);
    launcher.setFocusable(true);
    launcher.toFront();
    // Hide and show the launcher again to force a repaint
    launcher.setVisible(false);
    launcher.setVisible(true);
  }

  /**
   * Catches window closing events.
   */

  public void windowClosing(WindowEvent event) {}

  /**
   * Catches window deactivate events.
   */

  public void windowDeactivated(WindowEvent event) {}

  /**
   * Catches window deiconify events.
   */

  public void windowDeiconified(WindowEvent event) {}

  /**
   * Catches window iconify events.
   */

  public void windowIconified(WindowEvent event) {}

  /**
   * Catches window opened events.
   */

  public void windowOpened(WindowEvent event) {}

  /**
   * Catches key presses for the key test.  Any key except Alt, Ctrl, and Shift
   * is passed to the updateDisplay method so it can be displayed and logged.
   *
   * @param event The key press KeyEvent
   */

  public void keyPressed(KeyEvent event)
  {
    // Records this press's modifier state for keyReleased.
    shiftHeld = event.isShiftDown();
    altHeld = event.isAltDown();
    ctrlHeld = event.isControlDown();

    KeyData keyData = new KeyData(event);

    // 65535 marks a lone Alt, Ctrl or Shift (see KeyData). Any other key clears the held flags, so
    // releasing a modifier after a combination such as Ctrl+C is not reported as a separate key.
    if (keyData.getKeyCode() != 65535)
    {
      altHeld = false;
      ctrlHeld = false;
      shiftHeld = false;

      updateDisplay(keyData);
      // When getClientTrapKey() returns 1, F10 and Alt+F4 are consumed so they are not processed
      // further.
      if (TalteLorConfiguration.getInstance().getClientTrapKey() == 1 && (event.getKeyCode() == KeyEvent.VK_F10 || (event.isAltDown() && event.getKeyCode() == KeyEvent.VK_F4)))
        event.consume();

      // Pressing the configured exit key twice in a row closes the window
      if (keyData.getKeyText().equals(TalteLorConfiguration.getInstance().getTerminateKey()))
      {
        // The exit key must match keyText exactly, as six upper-case hex digits such as "0D0D00".
        // Lone modifiers leave pendingDispose unchanged, so a Shift between two exit presses still
        // closes the window. The first exit press is still displayed.
        if (pendingDispose)
          dispose();
        else
          pendingDispose = true;
      }
      else
        pendingDispose = false;
    }
  }

  /**
   * Method to handle release of Alt, Ctrl, or Shift keys depending on how they are treated
   * in the configuration file.
   *
   * @param event The key release KeyEvent
   */

  public void keyReleased(KeyEvent event)
  {
    // A flag can only be set here after a lone modifier press. A configuration setting for each
    // modifier decides whether its release is reported.
    if ((altHeld && TalteLorConfiguration.getInstance().getAltStickyMode() == 0) ||
        (ctrlHeld && TalteLorConfiguration.getInstance().getCtrlStickyMode() == 0) ||
        (shiftHeld && TalteLorConfiguration.getInstance().getShiftStickyMode() == 0))
    {
      // If the user has released Alt, Ctrl, or Shift and that key was treated as a separate key rather than a modifier,
      // then update the display with just that one standalone key release
      KeyData keyData = new KeyData(event);
      updateDisplay(keyData);
      event.consume();
    }

    // Flags are cleared on every release, so only the first release after a lone modifier press is
    // reported.
    altHeld = false;
    ctrlHeld = false;
    shiftHeld = false;
  }

  /**
   * Catches characters typed; not used for the key test.
   *
   * @param event The character KeyEvent
   * @see KeyData
   */

  public void keyTyped(KeyEvent event) {}
}
