package com.taltelor.client.java;

import com.taltelor.common.TalteLorConfiguration;
import com.taltelor.common.FileLogger;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.InetAddress;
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
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * This class provides basic ping functionality.
 */
public class PingTestFrame extends JFrame implements ActionListener, WindowListener, KeyListener, FocusListener
{
   static final String COPYRIGHT_NOTICE = "\u00A9 Copyright 2001-2020 Northwind Terminal Systems. All rights reserved.";

   TalteLorGUI           clientWindow;              // the client GUI window from which this dialog was opened

   JTextField           hostField,           // host name or IP address
                        timeoutField;        // ping timeout amount (ms)
   JLabel               resultLabel;         // result of ping test


   boolean reachable = false;


   /**
    * Create and show the GUI for the dialog box.
    * 
    * @param clientWindow the client window that opened this dialog
    */
   public PingTestFrame(TalteLorGUI clientWindow)
   {
      try
      {
         this.clientWindow = clientWindow;
         buildWindow();
      }
      catch (Exception ex)
      {
         FileLogger.getInstance().writeLine("Exception in TalteLorPingTestGUI() constructor: " + ex);
      }
   }


   public void actionPerformed(ActionEvent event)
   {
      // The button and Enter in either field run the same ping.
      this.runPingTest();
   }


   private void buildWindow()
   {
      try
      {
         // create the GUI
         this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
         // With DISPOSE_ON_CLOSE, windowClosed runs both for the window's close control and for
         // dispose() on the exit key.
         this.addWindowListener(this);

         URL imgURL = getClass().getResource("graphics/slicon.gif");

         // load the client icon and set it for the window
         ImageIcon imageIcon = new ImageIcon(imgURL);
         this.setIconImage(imageIcon.getImage());

         // assign a title to this window
         this.setTitle("Ping Test");

         JComponent contentPane = this.createPanel();
         getContentPane().add(contentPane, BorderLayout.CENTER);
         this.setSize(200, 200);
         this.validate();          // finish building the dialog
         Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
         Dimension frameSize = getSize();
         // Centering uses the size set above, so setSize must come first.
         setLocation( ( dim.width - frameSize.width ) / 2, ( dim.height - frameSize.height ) / 2 );  // center the window
         this.setResizable(false);   // don't let users resize this dialog box
      }
      catch (Exception ex)
      {
         FileLogger.getInstance().writeLine("Exception in TalteLorPingTestGUI(): " + ex);
         JOptionPane.showMessageDialog(this, "Exception in TalteLorPingTestGUI(): " + ex);
      }
   }


   // overrides FocusListener
   public void focusGained(FocusEvent event)
   {
      // when the component gains the focus, select all of its text
      ((JTextField)event.getComponent()).selectAll();
   }


   // overrides FocusListener
   public void focusLost(FocusEvent event)
   {
   }


   // overrides KeyListener
   public void keyPressed(KeyEvent event)
   {
      KeyData keyData = new KeyData(event);

      if (keyData.getKeyCode() != 65535)
      {
         // close the dialog on the exit key
         if (keyData.getKeyText().equals(TalteLorConfiguration.getInstance().getConnectExitKey()))
         {
            // The exit key is checked before Enter, so if Enter is configured as the exit key it
            // closes the dialog instead of pinging.
            this.dispose();
         }
         else if (event.getKeyCode() == KeyEvent.VK_ENTER)
         {
            this.runPingTest();
         }
      }
   }


   // overrides KeyListener
   public void keyReleased(KeyEvent event)
   {
   }


   // overrides KeyListener
   public void keyTyped(KeyEvent event)
   {
   }


   /**
    * Create the dialog box's components.
    * 
    * @return   the layout of the content pane
    */
   protected JComponent createPanel()
   {
      Border        border         = BorderFactory.createBevelBorder(BevelBorder.LOWERED);

      JPanel        contentPane    = new JPanel(false);
      contentPane.setLayout(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.anchor         = GridBagConstraints.EAST;
      constraints.ipadx          = 0;      // component padding
      constraints.ipady          = 0;      // component padding
      // REMAINDER puts each label and component on its own row. GridBagLayout copies the
      // constraints on each add, so one object serves every component.
      constraints.gridwidth      = GridBagConstraints.REMAINDER;
      constraints.fill           = GridBagConstraints.HORIZONTAL;
      constraints.weightx        = 1;
      constraints.gridx          = 1;


      // ====================== HOST  =====


      hostField = new JTextField();
      hostField.setText(TalteLorConfiguration.getInstance().getDisplayName(true));
      hostField.setBorder(border);
      hostField.addKeyListener(this);
      hostField.addFocusListener(this);

      // add the object to the dialog box's content pane
      contentPane.add(new JLabel("Enter IP Address or Host Name:"), constraints);
      contentPane.add(hostField, constraints);  // make this the last component in the row


      // ====================== TIMEOUT  =====


      timeoutField = new JTextField();
      // Matches the 3000 ms fallback used when this field cannot be parsed.
      timeoutField.setText("3000");
      timeoutField.setBorder(border);
      timeoutField.addKeyListener(this);
      timeoutField.addFocusListener(this);

      // add the object to the dialog box's content pane
      contentPane.add(new JLabel("Ping Timeout (ms):"), constraints);
      contentPane.add(timeoutField, constraints);  // make this the last component in the row


      // ============================ BUTTONS  =====

      JButton     button      = new JButton("Ping the Host");
      button.addActionListener(this);
      button.addKeyListener(this);

      // add the object to the dialog box's content pane
      contentPane.add(button, constraints);  // make this the last component in the row


      // ======================  RESULT LABEL  =====
      resultLabel = new JLabel();
      // Spaces rather than empty text give the label a line's height before the first ping.
      resultLabel.setText("      ");
      resultLabel.setBorder(border);
      resultLabel.setOpaque(true);

      // add the object to the dialog box's content pane
      contentPane.add(new JLabel("Ping Results:"), constraints);
      contentPane.add(resultLabel, constraints);


      // add a bit of breathing room around the edge of the panel
      contentPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(),
                                                        BorderFactory.createEmptyBorder(5, 5, 5, 5)));

      return contentPane;
   }


   protected void runPingTest()
   {
      try
      {
         // show the wait cursor
         this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

         // show previous result as changing
         resultLabel.setForeground(resultLabel.getParent().getBackground());
         // The previous result is painted in the background color, blanking it before the new text
         // appears.
         if (reachable)
            resultLabel.setText("Host is reachable.");
         else
            resultLabel.setText("Host is NOT reachable.");
         resultLabel.validate();
         // This method runs from event callbacks and blocks the event thread until the ping
         // finishes, so normal repaints cannot happen; painting directly makes each text change
         // show at once.
         resultLabel.paint(resultLabel.getGraphics());
         resultLabel.setForeground(resultLabel.getParent().getForeground());

         // show that the ping is in progress
         resultLabel.setText("Pinging host...");
         resultLabel.validate();
         resultLabel.paint(resultLabel.getGraphics());

         String targetHost = hostField.getText();
         InetAddress targetAddress;

         // default timeout; milliseconds
         int timeout = 3000;

         try
         {
            // Non-numeric text falls back to 3000 ms and puts that value back in the field. A
            // negative number parses but makes isReachable throw, which ends in the error dialog
            // below.
            timeout = Integer.parseInt(timeoutField.getText());
         }
         catch (Exception ex)
         {
            timeout = 3000; // in case the timeout string is formatted wrong
            // show the default timeout in the field
            timeoutField.setText(Integer.toString(timeout));
            timeoutField.validate();
         }

         // An unknown host name throws here. The dialog reports it, and the cursor is still reset
         // afterwards.
         targetAddress = InetAddress.getByName(targetHost);
         // Blocks for up to timeout ms. The result is kept in reachable so the next run can blank
         // out this text.
         reachable      = targetAddress.isReachable(timeout);

         if (reachable)
         {
            resultLabel.setText("Host is reachable.");
            FileLogger.getInstance().writeLine("PING TEST: Host at " + targetHost + " is reachable.");
         }
         else
         {
            resultLabel.setText("Host is NOT reachable.");
            FileLogger.getInstance().writeLine("PING TEST: Host at " + targetHost + " is NOT reachable.");
         }
      }
      catch (Exception ex)
      {
         FileLogger.getInstance().writeLine("Exception in runPingTest(): " + ex);
         JOptionPane.showMessageDialog(this, "Exception in runPingTest(): " + ex);
      }

      // Runs after both success and failure, since the catch does not return.
      this.setCursor(Cursor.getDefaultCursor());
   }


   // overrides WindowListener
   public void windowActivated(WindowEvent event)
   {
   }


   // overrides WindowListener
   public void windowClosed(WindowEvent event)
   {
      // re-enable and raise the main window
      clientWindow.setEnabled(true);
      clientWindow.setFocusable(true);
      clientWindow.toFront();

      clientWindow.setVisible(false);
      clientWindow.setVisible(true);
   }


   // overrides WindowListener
   public void windowClosing(WindowEvent event)
   {
   }


   // overrides WindowListener
   public void windowDeactivated(WindowEvent event)
   {
   }


   // overrides WindowListener
   public void windowDeiconified(WindowEvent event)
   {
   }


   // overrides WindowListener
   public void windowIconified(WindowEvent event)
   {
   }


   // overrides WindowListener
   public void windowOpened(WindowEvent event)
   {
   }
}
