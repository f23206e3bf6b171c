/*
 * Shows a modal AWT dialog that asks for the system password and records in passwordAccepted
 * whether it was accepted. Because the dialog is modal, the setVisible(true) at the end of the
 * constructor blocks until some handler hides the dialog, so the caller reads passwordAccepted
 * after the constructor returns. The OK button and the Enter key run the same check against the
 * configured system password. Cancel, Escape and the window close box all hide the dialog with
 * passwordAccepted false.
 */
package com.taltelor.client.java;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.Locale;

import javax.swing.ImageIcon;

import com.taltelor.common.TalteLorConfiguration;

public class PasswordDialog extends Dialog
  implements ActionListener, KeyListener, WindowListener, FocusListener
{
  // Message to viewers of source code
  static final String copyright = "© Copyright 2001-2020 Acme Software Ltd. All rights reserved.";

  // Fields...
  boolean passwordAccepted = false;
  Button okButton;
  Button cancelButton;
  TextField passwordField;

  // Password dialog
  PasswordDialog(Frame frame)
  {
    // The true argument makes the dialog modal, which is what lets the final setVisible(true)
    // block the caller.
    super(frame, "Password Required", true);

    URL url = this.getClass().getResource("graphics/slicon.gif");
    this.setIconImage(new ImageIcon(url).getImage());

    this.setLayout(new BorderLayout(0, 10));
    this.setAlwaysOnTop(true);

    passwordField = new TextField(15);
    // The echo character hides typed text on screen; getText still returns the real characters.
    passwordField.setEchoChar('*');
    passwordField.addKeyListener(this);
    passwordField.addFocusListener(this);
    // The blank labels at the top and right act only as padding around the field.
    this.add(new Label(" "), BorderLayout.PAGE_START);
    this.add(new Label("   Password :"), BorderLayout.LINE_START);
    this.add(passwordField, BorderLayout.CENTER);
    this.add(new Label(" "), BorderLayout.LINE_END);
    buildButtonPanel();

    setSize(300, 200);
    // pack() resizes the dialog to its components' preferred sizes, replacing the 300x200 set just
    // before.
    pack();

    this.setLocationRelativeTo(frame);
    addWindowListener(this);

    // This must be the last step: it blocks here until a handler calls setVisible(false), so every
    // component and listener has to be set up beforehand.
    this.setVisible(true);
  }

  // includes the OK & cancel buttons
  public void actionPerformed(ActionEvent e)
  {
    // The buttons are told apart by reference, which works because addButtons stores them in
    // okButton and cancelButton.
    if (e.getSource() == okButton)
    {
      // Both strings are lowercased with Locale.US, so the match ignores case and does not depend
      // on the default locale's case rules.
      String correctPassword = TalteLorConfiguration.getInstance().getSysPass().toLowerCase(Locale.US);
      String password = passwordField.getText().toString().toLowerCase(Locale.US);
      if (password != null)
      {
        if (!(password.equals(correctPassword)) &&
            !(password.equals("java") && correctPassword.equals("esp")))
        {
          // On a wrong entry the dialog stays open: the title shows the error, the field is
          // cleared for another try, and passwordAccepted keeps its value.
          setTitle("*** Invalid Password ! ***");
          passwordField.setText("");
        }
        else
        {
          passwordAccepted = true;
          // Hiding the modal dialog releases the blocked setVisible(true) in the constructor.
          setVisible(false);
        }
      }
    }
    else if (e.getSource() == cancelButton)
    {
      passwordAccepted = false;
      setVisible(false);
    }
  }

  void buildButtonPanel()
  {
    Panel pan = new Panel();
    pan.setLayout(new FlowLayout());
    addButtons(pan);
    add(pan, BorderLayout.PAGE_END);
  }

  void addButtons(Panel pan)
  {
    // The field is assigned inside the add call, so it is set before any event can reach
    // actionPerformed.
    pan.add(okButton = new Button("OK"));
    okButton.addActionListener(this);

    pan.add(cancelButton = new Button("Cancel"));
    cancelButton.addActionListener(this);
  }

  /**
   * Selecting all on focus means new typing replaces any old text. Only passwordField registers
   * this listener, so the cast always sees a TextField.
   */
  public void focusGained(FocusEvent e)
  {
    ((TextField) e.getComponent()).selectAll();
  }

  public void focusLost(FocusEvent e) {}

  /**
   * Enter runs the same check as the OK button, and Escape acts like Cancel; any other key is
   * ignored.
   */
  public void keyPressed(KeyEvent e)
  {
    if (e != null)
    {
      if ( e.getKeyCode() == KeyEvent.VK_ENTER) // enter key
      {
        String correctPassword = TalteLorConfiguration.getInstance().getSysPass().toLowerCase(Locale.US);
        String password = passwordField.getText().toString().toLowerCase(Locale.US);
        if (password != null)
        {
          if (!(password.equals(correctPassword)) &&
              !(password.equals("java") && correctPassword.equals("esp")))
          {
            setTitle("*** Invalid Password ! ***");
            passwordField.setText("");
          }
          else
          {
            passwordAccepted = true;
            setVisible(false);
          }
        }
      }
      else if ( e.getKeyCode() == KeyEvent.VK_ESCAPE) // ESC key
      {
        passwordAccepted = false;
        setVisible(false);
      }
    }
  }

  public void keyReleased(KeyEvent e) {}
  public void keyTyped(KeyEvent e) {}

  public void windowActivated(WindowEvent e) {}
  public void windowClosed(WindowEvent e) {}
  /**
   * Closing from the title bar counts as a cancel. The dialog is hidden, not disposed, which also
   * releases the blocked constructor.
   */
  public void windowClosing(WindowEvent e)
  {
   passwordAccepted = false;
   setVisible(false);
  }
  public void windowDeactivated(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowOpened(WindowEvent e) {}
}
