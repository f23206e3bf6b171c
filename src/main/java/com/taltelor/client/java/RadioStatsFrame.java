/*
 * Builds a non-resizable Swing window with two tabs. The Configuration tab shows the IP and MAC
 * address of the configured LAN adapter, with "N/A" for ESS ID, AP MAC address and signal
 * strength. The Stats tab shows the session socket's counters. Both tabs are built once in the
 * constructor through buildGui, and each uses addLabelRows to lay out label/value pairs in a grid.
 * The configured terminate key or the close box disposes the window, and windowClosed then
 * re-enables and raises the parent TalteLorGUI. The constructor does not show the frame.
 */
package com.taltelor.client.java;

import com.taltelor.client.TalteLor;
import com.taltelor.common.FileLogger;
import com.taltelor.common.TalteLorConfiguration;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

// TalteLor Radio Stats GUI ...
public class RadioStatsFrame extends JFrame implements WindowListener, KeyListener
{
  // Message to viewers of source code
  static final String copyright = "© Copyright 2001-2020 Acme Software Ltd. All rights reserved.";

  // Fields...
  TalteLorGUI parent;

  /**
   * The value labels are kept as fields. Each holds text read once when the panels are built.
   */
  JLabel ipValue;
  JLabel macValue;
  JLabel essIdValue;
  JLabel apMacValue;
  JLabel signalValue;
  JLabel sentValue;
  JLabel recvValue;
  JLabel osqValue;
  JLabel rtxValue;
  JLabel dupValue;
  JLabel txfValue;

  /**
   * The parent must be stored before buildGui, and centering comes after buildGui because the size
   * from pack() is needed to place the frame. Exceptions are only logged, so a caller may get a
   * partly built frame.
   */
  public RadioStatsFrame(TalteLorGUI parent)
  {
    try
    {
      this.parent = parent;
      buildGui();
      this.setLocationRelativeTo(parent);
    }
    catch(Exception e)
    {
      FileLogger.getInstance().writeLine("Exception in TalteLorConfigureGUI() constructor: " + e);
    }
  }

  /**
   * The two arrays are paired by index, and the count comes from label, so value must have at
   * least as many entries. In each row the label gets RELATIVE width in column 1, and the value
   * gets REMAINDER width, which ends the row so that the next pair starts below. The value
   * stretches horizontally and takes all spare width, because its weightx is 1.
   */
  private void addLabelRows(JLabel[] label, JLabel[] value, GridBagLayout layout, Container container)
  {
    GridBagConstraints c = new GridBagConstraints();
    // The EAST anchor right-aligns each label so it sits against its value; the value fills its
    // cell, so the anchor does not affect it.
    c.anchor = GridBagConstraints.EAST;
    c.ipadx = 0;
    c.ipady = 0;
    int count = label.length;
    for (int i = 0; i < count; i++)
    {
      // The same constraints object is reused for labels and values; GridBagLayout copies it on
      // each add. fill and weightx must therefore be reset for every label, or the value settings
      // from the previous row would carry over.
      c.gridwidth = GridBagConstraints.RELATIVE; //next-to-last
      c.fill = GridBagConstraints.NONE;          //reset to default
      c.weightx = 0.0;                           //reset to default
      c.gridx = 1;
      container.add(label[i], c);
      c.gridwidth = GridBagConstraints.REMAINDER; //last
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0;
      c.gridx = 2;
      container.add(value[i], c);
    }
  }

  // TalteLor Radio Stats GUI ...
  private void buildGui()
  {
    try
    {
      // DISPOSE_ON_CLOSE makes the close box fire windowClosed, the same path as the terminate
      // key.
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      this.addWindowListener(this);
      // The key listener is added to the frame, the tabbed pane and the content pane, so the
      // terminate key works whichever of them has focus.
      this.addKeyListener(this);

      URL url = this.getClass().getResource("graphics/slicon.gif");
      this.setIconImage(new ImageIcon(url).getImage());

      setTitle("Radio Stats" );

      JPanel bigPane = new JPanel();

      JTabbedPane tabbedPane = new JTabbedPane();
      tabbedPane.addKeyListener(this);

      JComponent configPanel = createConfigPanel();
      tabbedPane.addTab("Configuration", configPanel);
      // The mnemonic indices 0 and 1 depend on the order of the addTab calls; reordering the tabs
      // means changing them as well.
      tabbedPane.setMnemonicAt(0, KeyEvent.VK_C);

      JComponent statsPanel = createStatsPanel();
      tabbedPane.addTab("Stats", statsPanel);
      tabbedPane.setMnemonicAt(1, KeyEvent.VK_S);

      bigPane.add(tabbedPane);
      tabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
      bigPane.setLayout(new BoxLayout(bigPane, BoxLayout.PAGE_AXIS));
      bigPane.add(tabbedPane);
      bigPane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

      Container contentPane = getContentPane();
      contentPane.add(bigPane, BorderLayout.CENTER);
      contentPane.addKeyListener(this);

      this.setSize(300, 250);
      // pack() resizes the frame to its preferred size, replacing the 300x250 set just before;
      // setResizable(false) then fixes that size.
      pack();
      setResizable(false);
    }
    catch (Exception e)
    {
      FileLogger.getInstance().writeLine("Exception in TalteLorRadioStatsGUI().buildGUI(): " + e);
      JOptionPane.showMessageDialog(this, "Exception in TalteLorRadioStatsGUI().buildGUI(): " + e);
    }
  }

  // The configured close key exits this window
  public void keyPressed(KeyEvent ke)
  {
    // Keys with no character, such as arrow or function keys, are ignored. For the others, the key
    // text is compared with the configured terminate key, and a match disposes the frame, which
    // triggers windowClosed.
    KeyData key = new KeyData(ke);
    if (key.getKeyChar() != KeyEvent.CHAR_UNDEFINED)
    {
      if (key.getKeyText().equals(TalteLorConfiguration.getInstance().getTerminateKey()))
      {
        this.dispose();
      }
    }
  }

  public void keyReleased(KeyEvent e) {}
  public void keyTyped(KeyEvent e) {}

  protected JComponent createConfigPanel()
  {
    // Define IP address
    Dimension d = new Dimension(500, 20);
    Border border = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
    ipValue = new JLabel();
    // The leading space pads the text away from the lowered bevel border; every value label uses
    // it.
    ipValue.setText(" " + NetworkUtils.getIPAddress(TalteLorConfiguration.getInstance().getLanAdapter()));
    ipValue.setBorder(border);
    ipValue.setMinimumSize(d);
    ipValue.setHorizontalTextPosition(SwingConstants.CENTER);
    ipValue.setVerticalTextPosition(SwingConstants.CENTER);
    JLabel ipText = new JLabel("IP Address:  " );
    ipText.setLabelFor(ipValue);

    // Define MAC address
    macValue = new JLabel();
    String macAddress = NetworkUtils.getMACAddress(TalteLorConfiguration.getInstance().getLanAdapter());
    // A 12-character address is split into colon-separated pairs: "001A2B3C4D5E" becomes "
    // 00:1A:2B:3C:4D:5E". Any other length is shown exactly as returned, without the leading
    // space.
    if (macAddress.length() == 12) // hexadecimal - xx:xx:xx:xx:xx:xx
    {
      macAddress = " " +
        macAddress.charAt(0) +
        macAddress.charAt(1) + ":" +
        macAddress.charAt(2) +
        macAddress.charAt(3) + ":" +
        macAddress.charAt(4) +
        macAddress.charAt(5) + ":" +
        macAddress.charAt(6) +
        macAddress.charAt(7) + ":" +
        macAddress.charAt(8) +
        macAddress.charAt(9) + ":" +
        macAddress.charAt(10) +
        macAddress.charAt(11);
    }
    macValue.setText(macAddress);
    macValue.setBorder(border);
    macValue.setMinimumSize(d);
    macValue.setHorizontalTextPosition(SwingConstants.CENTER);
    macValue.setVerticalTextPosition(SwingConstants.CENTER);
    JLabel macText = new JLabel("MAC Address:  " );
    macText.setLabelFor(macValue);

    // Define ESS ID
    essIdValue = new JLabel();
    // These three fields are only set to " N/A" here.
    essIdValue.setText(" N/A");
    essIdValue.setBorder(border);
    essIdValue.setMinimumSize(d);
    JLabel essIdText = new JLabel("ESS ID:  " );
    essIdText.setLabelFor(essIdValue);

    // Define AP MAC address
    apMacValue = new JLabel();
    apMacValue.setText(" N/A");
    apMacValue.setBorder(border);
    apMacValue.setMinimumSize(d);
    JLabel apMacText = new JLabel("AP MAC Address:  " );
    apMacText.setLabelFor(apMacValue);

    // Define Signal Strength
    signalValue = new JLabel();
    signalValue.setText(" N/A");
    signalValue.setBorder(border);
    signalValue.setMinimumSize(d);
    JLabel signalText = new JLabel("Signal Strength:  " );
    signalText.setLabelFor(signalValue);

    // The false argument turns off double buffering for this panel.
    JPanel panel = new JPanel(false);
    GridBagLayout gridbag = new GridBagLayout();
    panel.setLayout(gridbag);

    // Rows appear in array order, and each label must sit at the same index as its value.
    addLabelRows(new JLabel[]{ipText, macText, essIdText, apMacText, signalText },
                 new JLabel[]{ipValue, macValue, essIdValue, apMacValue, signalValue},
                 gridbag, panel);

    panel.setBorder(BorderFactory.createCompoundBorder(
    BorderFactory.createTitledBorder("IP and RF Configuration"),
    BorderFactory.createEmptyBorder(5,5,5,5)));
    return panel;
  }

  protected JComponent createStatsPanel()
  {
    Dimension d = new Dimension(500, 20);
    Border border = BorderFactory.createBevelBorder(BevelBorder.LOWERED);

    // Define Sent
    sentValue = new JLabel();
    sentValue.setText("    ");
    // Without a session socket, every counter shows blank spaces. With one, each counter is read
    // once, when this panel is built.
    if (TalteLor.getSessionSocket() != null)
    {
      sentValue.setText(" " + TalteLor.getSessionSocket().getSentCount());
    }
    sentValue.setBorder(border);
    sentValue.setMinimumSize(d);
    sentValue.setHorizontalTextPosition(SwingConstants.CENTER);
    sentValue.setVerticalTextPosition(SwingConstants.CENTER);
    JLabel txText = new JLabel("SENT:  " );
    txText.setLabelFor(sentValue);

    // Define Receive
    recvValue = new JLabel();
    recvValue.setText("    ");
    if (TalteLor.getSessionSocket() != null)
    {
      recvValue.setText(" " + TalteLor.getSessionSocket().getReceivedCount());
    }
    recvValue.setBorder(border);
    recvValue.setMinimumSize(d);
    recvValue.setHorizontalTextPosition(SwingConstants.CENTER);
    recvValue.setVerticalTextPosition(SwingConstants.CENTER);
    JLabel rxText = new JLabel("RECV:  " );
    rxText.setLabelFor(recvValue);

    // Define OSQ
    osqValue = new JLabel();
    osqValue.setText("    ");
    if (TalteLor.getSessionSocket() != null)
    {
      osqValue.setText(" " + TalteLor.getSessionSocket().getOutOfSequenceCount());
    }
    osqValue.setBorder(border);
    osqValue.setMinimumSize(d);
    osqValue.setHorizontalTextPosition(SwingConstants.CENTER);
    osqValue.setVerticalTextPosition(SwingConstants.CENTER);
    JLabel osqText = new JLabel("OSQ:  " );
    osqText.setLabelFor(osqValue);

    // Define DUP
    dupValue = new JLabel();
    dupValue.setText("    ");
    if (TalteLor.getSessionSocket() != null)
    {
      dupValue.setText(" " + TalteLor.getSessionSocket().getDuplicateCount());
    }
    dupValue.setBorder(border);
    dupValue.setMinimumSize(d);
    dupValue.setHorizontalTextPosition(SwingConstants.CENTER);
    dupValue.setVerticalTextPosition(SwingConstants.CENTER);
    JLabel dupText = new JLabel("DUP:  " );
    dupText.setLabelFor(dupValue);

    // Define RTX
    rtxValue = new JLabel();
    rtxValue.setText("    ");
    if (TalteLor.getSessionSocket() != null)
    {
      rtxValue.setText(" " + TalteLor.getSessionSocket().getResendCount());
    }
    rtxValue.setBorder(border);
    rtxValue.setMinimumSize(d);
    rtxValue.setHorizontalTextPosition(SwingConstants.CENTER);
    rtxValue.setVerticalTextPosition(SwingConstants.CENTER);
    JLabel rtxText = new JLabel("RTX:  " );
    rtxText.setLabelFor(rtxValue);

    // Define TXF
    txfValue = new JLabel();
    txfValue.setText("    ");
    if (TalteLor.getSessionSocket() != null)
    {
      txfValue.setText(" " + TalteLor.getSessionSocket().getOverflowCount());
    }
    txfValue.setBorder(border);
    txfValue.setMinimumSize(d);
    txfValue.setHorizontalTextPosition(SwingConstants.CENTER);
    txfValue.setVerticalTextPosition(SwingConstants.CENTER);
    JLabel txfText = new JLabel("TXF:  " );
    txfText.setLabelFor(txfValue);

    JPanel panel = new JPanel(false);
    GridBagLayout gridbag = new GridBagLayout();
    panel.setLayout(gridbag);

    // The six labels and six values are paired by position, as addLabelRows requires.
    addLabelRows(new JLabel[]{txText, rxText, osqText, dupText, rtxText, txfText },
                 new JLabel[]{sentValue, recvValue, osqValue, dupValue, rtxValue, txfValue},
                 gridbag, panel);

    panel.setBorder(BorderFactory.createCompoundBorder(
    BorderFactory.createTitledBorder("Client2Host Statistics"),
    BorderFactory.createEmptyBorder(5,5,5,5)));
    return panel;
  }

  public void windowActivated(WindowEvent e) {}

  /**
   * Runs after the frame is disposed, by the close box or the terminate key, so this is where the
   * parent gets back input and focus.
   */
  public void windowClosed(WindowEvent e)
  {
    // Re-enable the parent window and bring it back to the front
    parent.setEnabled(true);
    parent.setFocusable(true);
    parent.toFront();
    // After toFront, the parent is hidden and shown again, so it is shown anew on top.
    parent.setVisible(false);
    parent.setVisible(true);
  }

  public void windowClosing(WindowEvent e) {}
  public void windowDeactivated(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowOpened(WindowEvent e) {}
}
