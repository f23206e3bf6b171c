package com.taltelor.client.java;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import com.taltelor.common.FileLogger;

/**
 * GUI for LoadTest.
 */

public class LoadTestFrame extends JFrame implements ActionListener, WindowListener, KeyListener
{
  static final String copyright = "\u00a9 Copyright 2001-2020 Example Software Inc. All rights reserved.";

  /**
   * startingUid and startingDeviceId keep the last accepted values, so an invalid entry in a later
   * run falls back on them.
   */
  TalteLorGUI launcher;
  LoadTestThread testThread;

  JTextField countField;
  JTextField uidField;
  JTextField deviceIdField;
  JTextField delayField;
  JLabel resultLabel;
  JButton runButton;

  String startingUid = "ADDEDFEE0000";
  String startingDeviceId = "ID000";
  int postConnectDelay = 3;

  /**
   * Class constructor.
   */

  public LoadTestFrame(TalteLorGUI launcher)
  {
    try
    {
      this.launcher = launcher;

      initWindow();
    }
    catch (Exception e)
    {
      FileLogger.getInstance().writeLine("Exception in TalteLorLoadTestGUI() constructor: " + e);
    }
  }

  /**
   * Catches the execute action for the run button.
   *
   * @param e The event from the button
   */

  public void actionPerformed(ActionEvent e)
  {
    // The button label decides the action. Only the exact text "Run the Test" starts a run, and
    // any other label stops the current thread.
    if (runButton.getText().equals("Run the Test"))
      runTest();
    else
      testThread.cancel();
  }

  /**
   * Initializes the GUI for LoadTest.
   */

  private void initWindow()
  {
    try
    {
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

      addWindowListener(this);

      // Setting the icon
      URL iconURL = getClass().getResource("graphics/slicon.gif");
      ImageIcon taltelorIcon = new ImageIcon(iconURL);
      setIconImage(taltelorIcon.getImage());

      // Put a title and fill out the rest of the window
      setTitle("Load Test");

      JComponent contents = buildPanel();
      Container pane = getContentPane();
      pane.add(contents, BorderLayout.CENTER);

      setSize(200, 250);
      this.validate();

      // Place the window in the center of the screen
      Dimension desksize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension ourSize = this.getSize();
      // A 1920x1080 screen and the 200x250 window give a location of (860, 415).
      int locX = (desksize.width - ourSize.width) / 2;
      int locY = (desksize.height - ourSize.height) / 2;
      this.setLocation(locX, locY);
      this.setResizable(false);
    }
    catch (Exception e)
    {
      FileLogger.getInstance().writeLine("Exception in TalteLorLoadTestGUI(): " + e);
      JOptionPane.showMessageDialog(this, "Exception in TalteLorLoadTestGUI(): " + e);
    }
  }

  public String getStartingUid()
  {
    // Returns the field text as typed, which may differ from the value runTest accepted.
    return uidField.getText().trim();
  }

  public String getStartingDeviceId()
  {
    return deviceIdField.getText().trim();
  }

  /**
   * Catch Enter and Escape key presses.  Enter launches the test.
   * @param event The event from the KeyListener
   */

  public void keyPressed(KeyEvent event)
  {
    if (event != null)
    {
      if (event.getKeyCode() == KeyEvent.VK_ENTER)
      {
        try
        {
          // invokeLater queues the run on the event thread after the current key event has been
          // handled.
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              runTest();
            }
          });
        }
        catch (Exception e)
        {
          FileLogger.getInstance().writeLine("[e] keyPressed() didn't successfully complete");
        }
      }
      else if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }
  }

  public void keyReleased(KeyEvent event) {}

  public void keyTyped(KeyEvent event) {}

  /**
   * Builds the panel of fields, the run button and the result label.

   * @return The JPanel for the Load Test
   */

  protected JComponent buildPanel()
  {
    Border outlineBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
    JPanel panel = new JPanel(false);
    GridBagLayout layout = new GridBagLayout();
    panel.setLayout(layout);

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.EAST;
    constraints.ipadx = 0;
    constraints.ipady = 0;
    // REMAINDER ends the row after every component, so labels and fields stack in one column, each
    // stretched to the panel width.
    constraints.gridwidth = GridBagConstraints.REMAINDER;

    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weighty = 1.0;
    constraints.weightx = 1.0;
    constraints.gridx = 1;

    // Load Count field
    countField = new JTextField();
    countField.setText("1");
    countField.setBorder(outlineBorder);
    countField.addKeyListener(this);
    panel.add(new JLabel("Enter Load Count:"), constraints);
    panel.add(countField, constraints);

    // Starting UID field
    uidField = new JTextField();
    uidField.setText(startingUid);
    uidField.setBorder(outlineBorder);
    uidField.addKeyListener(this);
    panel.add(new JLabel("Starting UID:"), constraints);
    panel.add(uidField, constraints);

    // Starting Device ID field
    deviceIdField = new JTextField();
    deviceIdField.setText(startingDeviceId);
    deviceIdField.setBorder(outlineBorder);
    deviceIdField.addKeyListener(this);
    panel.add(new JLabel("Starting DeviceID:"), constraints);
    panel.add(deviceIdField, constraints);

    // Post-Connect Delay field
    delayField = new JTextField();
    delayField.setText("3");
    delayField.setBorder(outlineBorder);
    delayField.addKeyListener(this);
    panel.add(new JLabel("Post-Connect Delay (secs):"), constraints);
    panel.add(delayField, constraints);

     // Run Button
    runButton = new JButton("Run the Test");
    runButton.addActionListener(this);
    panel.add(runButton, constraints);

    // Test Result field
    resultLabel = new JLabel();
    resultLabel.setText("      ");
    resultLabel.setBorder(outlineBorder);
    panel.add(new JLabel("Test Results:"), constraints);
    panel.add(resultLabel, constraints);

    // Frame the whole thing
    panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(),
                                        BorderFactory.createEmptyBorder(5, 5, 5, 5)));

    return panel;
  }

  /**
   * Starts the LoadTestThread.  Pulls the parameters out of the text boxes
   * on the screen, verifies them, and passes them on to the thread.
   *
   */

  protected void runTest()
  {
    // A test that is still running is not started a second time; its button cancels it.
    if (testThread != null && testThread.isAlive())
      return;

    try
    {
      // finally resets the cursor as soon as the thread has started, not when the test ends.
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      resultLabel.setText("Running test...");
      resultLabel.validate();

      // Get the load count
      int count = 1;
      // Parse the field for load count; fall back on bad values
      try
      {
        // Non-numeric text falls back on 1, and values above 9999 are cut to 9999. Both
        // corrections are written back to the field. Only the upper bound is enforced.
        count = Integer.parseInt(countField.getText());
        if (count > 9999)
        {
          count = 9999;
          countField.setText(Integer.toString(count));
          countField.validate();
        }
      }
      catch (Exception e)
      {
        countField.setText(Integer.toString(count));
        countField.validate();
      }

      // Get the UID
      String fieldText = uidField.getText().trim();
      // A UID is accepted only at 12 characters whose last four parse as a decimal number.
      // Otherwise the previous startingUid is used, and the field keeps the rejected text.
      if (fieldText.length() == 12)
      {
        // Verify that the last four characters are numeric
        try
        {
          Integer.parseInt(fieldText.substring(8));
          startingUid = fieldText;
        }
        catch (Exception e) {}
      }
      // "ADDEDFEE0000" gives shortUid "ADDEDFEE" and baseUid 0.
      String shortUid = startingUid.substring(0, 8);
      int baseUid = Integer.parseInt(startingUid.substring(8));

      // Get the deviceID
      fieldText = deviceIdField.getText().trim();
      // A device ID needs at least three characters, the last three numeric. "ID042" gives prefix
      // "ID" and base 42, and "042" gives an empty prefix.
      if (fieldText.length() >= 3)
      {
        // Verify that the last three characters are numeric
        try
        {
          Integer.parseInt(fieldText.substring(fieldText.length() - 3));
          startingDeviceId = fieldText;
        }
        catch (Exception e) {}
      }
      String shortDeviceId = startingDeviceId.substring(0, startingDeviceId.length() - 3);
      int baseDeviceId = Integer.parseInt(startingDeviceId.substring(startingDeviceId.length() - 3));

      // Get the post-connect delay
      fieldText = delayField.getText().trim();
      // Parse the field for the post-connect delay; fall back on bad values
      try
      {
        postConnectDelay = Integer.parseInt(fieldText);
      }
      catch (Exception e)
      {
        // A bad delay becomes 3 seconds, both in the field and in postConnectDelay.
        delayField.setText("3");
        delayField.validate();
        postConnectDelay = 3;
      }

      // testThread is replaced on every run, so stopping and closing act on the latest thread.
      testThread = new LoadTestThread(this, launcher, count, baseUid, shortUid, baseDeviceId, shortDeviceId, postConnectDelay);
      testThread.start();
    }
    catch (Exception e)
    {
      FileLogger.getInstance().writeLine("Exception in runLoadTest(): " + e);
      JOptionPane.showMessageDialog(this, "Exception in runLoadTest(): " + e);
    }
    finally
    {
      setCursor(Cursor.getDefaultCursor());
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
    // Hands control back to the launcher once this frame has been disposed.
    launcher.setEnabled(true);
    launcher.toFront();
  }

  /**
   * Catches window closing events.
   */

  public void windowClosing(WindowEvent event)
  {
    // Runs before DISPOSE_ON_CLOSE disposes the frame, so a running test is stopped first.
    if (testThread != null)
    {
      if (testThread.isAlive())
        testThread.cancel();
    }
  }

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
}
