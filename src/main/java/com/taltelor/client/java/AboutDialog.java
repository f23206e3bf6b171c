package com.taltelor.client.java;

import com.taltelor.client.TalteLor;
import com.taltelor.common.FileLogger;
import com.taltelor.common.SessionIni;
import com.taltelor.common.TalteLorConfiguration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog that shows the version, the device name and the current user ID, with a button to reset
 * that ID.
 */
public class AboutDialog extends JDialog
{
    static final String copyright = "© Copyright 2001-2020 " + 
        "Acme Inc. All rights reserved.";

    /**
     * Kept as a field so the reset listener, which runs long after the constructor returns, can
     * rewrite the ID it shows.
     */
    JLabel uidLabel;

    public AboutDialog(Frame owner)
    {
        setTitle("About Acme Java Client");

        getContentPane().setLayout(new BorderLayout());

        getContentPane().setFont(new Font("Monospaced", Font.PLAIN, 14));
        // getResource resolves this relative path against this class's package folder on the
        // classpath.
        URL imageURL = this.getClass().getResource("graphics/sllogo.jpg");
        ImageIcon logo = new ImageIcon(imageURL, "Acme Logo");

        getContentPane().add(BorderLayout.NORTH, new JLabel(logo));

        JPanel talteLorLabels = new JPanel();
        talteLorLabels.setBackground(Color.WHITE);
        talteLorLabels.setLayout(new BorderLayout());
        talteLorLabels.add(BorderLayout.NORTH, 
            new JLabel("Version" + TalteLor.version + " (" + TalteLor.build + ") BETA " + TalteLor.buildDate, JLabel.CENTER));
        talteLorLabels.add(BorderLayout.CENTER, new JLabel(TalteLorConfiguration.getInstance().getDeviceName(), JLabel.CENTER));
        talteLorLabels.add(BorderLayout.SOUTH, new JLabel("(C) 2001-2020 Acme Inc.", JLabel.CENTER));
        getContentPane().add(BorderLayout.CENTER, talteLorLabels);

        JButton resetUidButton = new JButton("Reset UID");
        uidLabel = new JLabel(SessionIni.getInstance().getUserId());
        resetUidButton.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                FileLogger.getInstance().logIfEnabled("[i] [TalteLorAboutGUI] Reset UID button pressed. Resetting the client UID now.");
                // The ID is saved before the label and the message read it back, so both show what
                // was actually stored.
                SessionIni.getInstance().setUserId(NetworkUtils.getMACAddress(""));
                SessionIni.getInstance().saveSessionIni();
                uidLabel.setText(SessionIni.getInstance().getUserId());
                // Marks the label's layout as stale, so an ID of a different length can get a new
                // size at the next validation.
                uidLabel.invalidate();
                JOptionPane.showMessageDialog(getContentPane(), "New SLUID is " + SessionIni.getInstance().getUserId(), "Reset UID", JOptionPane.PLAIN_MESSAGE);
            }
        });
        JPanel uidPanel = new JPanel();
        uidPanel.add(resetUidButton);
        uidPanel.add(uidLabel);
        uidPanel.setBackground(Color.WHITE);

        JButton okButton = new JButton();
        okButton.setText("OK");
        okButton.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose(); // kills "this" AboutDialog window
            }
        });
        // Pressing Enter anywhere in the dialog triggers OK, which closes it.
        getRootPane().setDefaultButton(okButton);
        JPanel ok = new JPanel();
        ok.add(okButton);
        ok.setBackground(Color.WHITE);

        JPanel buttons = new JPanel();
        buttons.setLayout(new BorderLayout());
        buttons.add(BorderLayout.NORTH, uidPanel);
        buttons.add(BorderLayout.CENTER, ok);
        buttons.setBackground(Color.WHITE);
        getContentPane().add(BorderLayout.SOUTH, buttons);

        // pack has to come first, because setLocationRelativeTo centres the window over the owner
        // using its final size.
        pack();
        setLocationRelativeTo(owner);
        // Prevent window from being sized
        setResizable(false);
        // Set the default behavior for when the user closes the window by
        // clicking the small X in the title bar
        setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
    }
}
