/*
 * Shows a small window holding the connection button panel built by the TalteLorGUI parent. A
 * click whose action command starts with "Connection" is forwarded to the parent. After any
 * action, the window hides and disposes itself and enables the parent and brings it to the front.
 * Closing the window by other means also enables the parent, through windowClosed.
 */
package com.taltelor.client.java;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import com.taltelor.common.FileLogger;

public class SwitchConnectionGUI extends JFrame implements ActionListener, WindowListener{

	static final String copyright = "© Copyright 2001-2020 Example Vendor Ltd. All rights reserved.";

	TalteLorGUI connectionHandler;

	/**
	 * Errors during setup are only logged, so a window that is only partly built may still be
	 * shown by the caller.
	 */
	public SwitchConnectionGUI(TalteLorGUI connectionHandler){
		try{
			this.connectionHandler = connectionHandler;
			initialize();
		}catch(Exception e){
         FileLogger.getInstance().writeLine("Exception in TalteLorSwitchConnectionGUI() constructor: "+e);
		}
   }

   public void actionPerformed(ActionEvent event) {
      // Connection button events are passed on to the parent window.
      String actionCommand = event.getActionCommand();
      // Commands that do not start with "Connection" are not forwarded, but they still close this
      // window below.
      if(actionCommand.startsWith("Connection")){
         connectionHandler.actionPerformed(event);
      }   	
	
     setVisible(false);
	  connectionHandler.setEnabled(true);
	  connectionHandler.toFront();
	  // dispose() fires windowClosed, so enabling the parent and bringing it to the front run a
	  // second time. The second run has no further effect.
	  dispose();
	}
	
   private void initialize(){
   	try{
	      setLayout(new GridLayout(1,1));
	      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	      addWindowListener(this);
	      // The icon path is resolved relative to this class's package on the classpath.
	      URL iconURL = getClass().getResource("graphics/slicon.gif");
	      ImageIcon icon = new ImageIcon(iconURL);
	      setIconImage(icon.getImage());
	      setTitle("Switch Connection");
	      // This frame is passed as the second argument, so the panel can refer back to it. The
	      // panel fills the single grid cell.
	      getContentPane().add(connectionHandler.buildConnectionsButtonPanel(false, this));
	      setSize(300, 200);
	      validate();
	      // Center the frame on the screen
	      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	      Dimension frameSize = this.getSize();
	      int w = frameSize.width;
	      int h = frameSize.height;
	      // Example: on a 1920x1080 screen, a 300x200 frame is placed at x=810, y=440.
	      int x = (screenSize.width - w) / 2;
	      int y = (screenSize.height - h) / 2;
	      setLocation(x, y);
	      setResizable(true);
   	}catch(Exception e){
         FileLogger.getInstance().writeLine("Exception in TalteLorSwitchConnectionGUI(): "+e);
         JOptionPane.showMessageDialog(this, "Exception in TalteLorSwitchConnectionGUI(): "+e);
   	}
   }

	@Override
	public void windowActivated(WindowEvent arg0) {
	}

	/**
	 * Runs after disposal, whether the disposal came from actionPerformed or from the
	 * DISPOSE_ON_CLOSE close button. This keeps the parent from staying disabled.
	 */
	@Override
	public void windowClosed(WindowEvent arg0) {
		connectionHandler.setEnabled(true);
	   connectionHandler.toFront();		
	}

	@Override
	public void windowClosing(WindowEvent arg0) {
	}

	@Override
	public void windowDeactivated(WindowEvent arg0) {
	}

	@Override
	public void windowDeiconified(WindowEvent arg0) {
	}

	@Override
	public void windowIconified(WindowEvent arg0) {
	}

	@Override
	public void windowOpened(WindowEvent arg0) {
	}

}
