package com.taltelor.client.java;

import com.taltelor.client.TalteLor;
import com.taltelor.client.TalteLorProtocol;
import com.taltelor.common.ConnectionsConfig;
import com.taltelor.common.FileLogger;
import com.taltelor.common.ImageCache;
import com.taltelor.common.ScannerIni;
import com.taltelor.common.ServersIni;
import com.taltelor.common.ServiceListener;
import com.taltelor.common.SessionIni;
import com.taltelor.common.TalteLorConfiguration;
import com.taltelor.common.StringUtil;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 *
 * ClientSession is the client thread that connects to the server,
 * runs the session and handles the key input of the main window.
 *
 */
public class ClientSession extends Thread implements KeyListener {

   /**
    * Runs the connect and the session on its own thread, while also serving as the window's
    * KeyListener on the event dispatch thread. running, aborted and reconnectOnFail are written by
    * the key handlers and read by this thread; interrupt() wakes the thread after they change.
    */
   final static String COPYRIGHT = "© Copyright 2001-2020 Example Software Ltd. All rights reserved.";

   TalteLorProtocol             protocol;
   ServiceListener               listener;
   TalteLorGUI                         mainWindow;
   EchoTestThread  echoTestThread;

   /**
    * Written by the key handlers on the event dispatch thread and read by this thread.
    */
   boolean                        reconnectOnFail = false,
                                  aborted       = false,
                                  running       = true;

   int                            serverIndex = 0;
   boolean                        failoverOptional = false,
                                  backupAvailable = false;

   boolean                        altPressed   = false,
                                  ctrlPressed  = false,
                                  shiftPressed = false;

   boolean                        multiKeyMode   = false,
                                  barcodeIdEnabled  = false ;
   /**
    * 0x00 means no symbology character has been captured yet.
    */
   char                           symbologyChar   = 0x00;
   /**
    * A first character of '0' means no prefix key.
    */
   String                         prefixKey = "";

   int                            scannerType  = 0,
                                  sequenceTimeoutMs = 100;

   KeyData                        lastKeyStroke;
   boolean                        sequenceActive = false;
   StringBuffer                   keySequence = new StringBuffer();
   Timer                          sequenceTimer;

   String                         programKeyCode = "",
                                  programToExecute = "",
                                  switchFontKey = "",
                                  commandDelimiter = "",
                                  mnemonicPrefix = "",
                                  configPrefix = "",
                                  dataPrefix = "";


   /**
   +
   + Constructor, initialize all parameters
   +
   + @access   public
   +
   */
   public ClientSession(TalteLorGUI mainWindow)
   {
       super("TalteLor Session");

       this.mainWindow  = mainWindow;

       multiKeyMode  = (TalteLorConfiguration.getInstance().getScannerAsWedge() == 1);
       prefixKey     = TalteLorConfiguration.getInstance().getWedgeDelimiter();
       barcodeIdEnabled = (TalteLorConfiguration.getInstance().getBarcodeId() == 1);
       scannerType  = TalteLorConfiguration.getInstance().getScannerType();
       sequenceTimeoutMs = TalteLorConfiguration.getInstance().getWedgeTimeout();
       // Fires on the event dispatch thread after sequenceTimeoutMs without a key; handleKey
       // restarts it for each key.
       sequenceTimer = new Timer(sequenceTimeoutMs, new TimerListener());

       // check for a program and key to fire in response...
       String settings = TalteLorConfiguration.getInstance().getExecuteProgram();
       // Expects "CODE,program". The part before the comma must be six characters and is
       // upper-cased; the program must be longer than two characters before braces are stripped.
       // Example: "abcdef,[run.exe]" gives programKeyCode "ABCDEF" and program "run.exe". Otherwise
       // both stay empty.
       if (settings.indexOf(',') >= 0) {
          int index = settings.indexOf(',');
          String keyCode = settings.substring(0,index).trim().toUpperCase();
          String program = "";
          if (keyCode.length() == 6) {
             program = settings.substring(index+1).trim();
             if (program.length() > 2) {
                //strip the braces if present...
                if (program.startsWith("[")) {program = program.substring(1);}
                // Each brace is stripped on its own, so "[x" becomes "x".
                if (program.endsWith("]")) {program = program.substring(0,program.length()-1);}

                programKeyCode = keyCode;
                programToExecute = program;
             }
          }
       }
       switchFontKey = TalteLorConfiguration.getInstance().getSessionSwitchFont();

       commandDelimiter = TalteLorConfiguration.getInstance().getInterceptDelimiter();
       // Each prefix is commandDelimiter plus one letter; processScan2Command relies on the mnemonic
       // prefix being two characters.
       mnemonicPrefix = commandDelimiter + "M";
       configPrefix = commandDelimiter + "C";
       dataPrefix = commandDelimiter + "D";
    }

    /**
    +
    + Stop the echo test thread
    +
    + @access   protected
    +
    */
    protected void stopEchoTest()
    {
        if (echoTestThread.isRunning()) {
           echoTestThread.requestStop();
        }
        // Interrupts even after requestStop so a sleeping echo thread wakes. Expects
        // startEchoTest() to have run.
        echoTestThread.interrupt();
    }
    
    /**
    +
    + Returns whether the echo test thread exists and is running.
    +
    + @access   public
    +
    */
    public boolean isEchoTestRunning() {
        if (echoTestThread==null) {
           return false;
        }
        else {
           return echoTestThread.isRunning();
        }
    }
    /**
    +
    + Starts the echo test thread while on the Connect screen.
    +
    + @access   public
    +
    */
    public void startEchoTest()
    {
       echoTestThread = new EchoTestThread(protocol);
       echoTestThread.start();
    }

    /**
    +
    + Retrieve a server protocol instance
    +
    + @access   protected
    +
    */
    protected TalteLorProtocol getProtocol() {return protocol;}

   //read data from the system clipboard, return null if not present...
   private String readClipboard()
   {
      Transferable data;

      // Non-text or unreadable contents return null.
      data = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
      try {
         if (data != null && data.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            return (String)data.getTransferData(DataFlavor.stringFlavor);
         }
      }
      catch (UnsupportedFlavorException | IOException exception) {
      }
      return null;
   }

   //clear the protocol display on the event dispatch thread...
   private void clearProtocolDisplay()
   {
      if (SwingUtilities.isEventDispatchThread()) {
         protocol.clearDisplay();
      }
      else {
         try {
            SwingUtilities.invokeLater(new Runnable()
              {public void run() {
                 protocol.clearDisplay();
              }
            });
         }
         catch (Exception exception) {
            FileLogger.getInstance().writeLine("[e] clientProtocol() didn't successfully complete");
         }
      }
   }

   //draw a line of text on the event dispatch thread...
   private void drawTextLine(final int column, final int row, final int attribute, final int background, final int foreground, final char[] text)
   {
      // Draws directly when already on the event dispatch thread, which happens when
      // switchSession reaches startSession from a key handler. Otherwise the call is queued with
      // invokeLater, which keeps lines in call order but returns before they are drawn.
      if (SwingUtilities.isEventDispatchThread()) {
         protocol.printColoredChars(column, row, attribute, background, foreground, text);
      }
      else {
         try {
            SwingUtilities.invokeLater(new Runnable()
              {public void run() {
                 protocol.printColoredChars(column, row, attribute, background, foreground, text);
              }
            });
         }
         catch (Exception exception) {
            FileLogger.getInstance().writeLine("[e] clientProtocol() didn't successfully complete");
         }
      }

   }
    /**
    +
    + Retrieve the run state
    +
    + @access   protected
    +
    */
    protected boolean isActive()
    {
        return running;
    }
  /**
    *
    * Handle Keypress events fired from the GUI.
    *
    * @param   KeyEvent    the event to process
    *
    * @access  public
    *
    */
   public void keyPressed(KeyEvent event)
   {
      // Runs on the event dispatch thread. Branches are exclusive and tested in order: the
      // minimize key under lock, the program key code, the font renegotiate key, then the
      // per-state handling. A key bound to two roles acts only in the earlier one.
      FileLogger.getInstance().logIfEnabled("[i] TalteLorClientSession.keyPressed() event running...");

      try {
         KeyData data = new KeyData(event);
         FileLogger.getInstance().logIfEnabled("[i] TalteLorClientSession.keyPressed() event generating key code = "+data.getKeyText());

         //store the startup state of the keypad modifiers...
         altPressed   = event.isAltDown();
         ctrlPressed  = event.isControlDown();
         shiftPressed = event.isShiftDown();

         // Modifier flags survive only when the key code is 0xFFFF, and such keys do nothing else
         // here. Any other key clears them, so keyReleased sends a key only after such a press.
         if (data.getKeyCode() != 0xFFFF) {
            //reset the keypad modifiers...
            altPressed   = false;
            ctrlPressed  = false;
            shiftPressed = false;

            if (TalteLorConfiguration.getInstance().getFullScreen() == 1 && data.getKeyText().equals(TalteLorConfiguration.getInstance().getMinimizeClient()) ) {
               //instead of menu, minimize...
               mainWindow.setExtendedState(JFrame.ICONIFIED);
               event.consume();
            }
            else if (programKeyCode.length() == 6 && data.getKeyText().equals(programKeyCode)) {
               //instead of menu, execute a program...
               try {
                  FileLogger.getInstance().logIfEnabled("[i] Executing Program: " + programToExecute);
                  // exec starts the configured program without waiting for it; failures are only
                  // logged.
                  Runtime.getRuntime().exec(programToExecute);
               }
               catch (Exception exception) {
                  FileLogger.getInstance().writeLine("[e] Execute Program Failed: " + exception);
               }
               event.consume();
            }
            else if (switchFontKey.length() == 6 && data.getKeyText().equals(switchFontKey) && TalteLor.getServerBuild() >= 132) {
               //set the alternate font...
               int font = 1;
               // Only offered from server build 132. Toggles the font between 1 and 2: 1 becomes
               // 2, and any other value becomes 1. The font is saved before the panel is rebuilt,
               // and the server is then told to renegotiate.
               if (SessionIni.getInstance().getFont() == 1) {
                  font = 2;
               }
               SessionIni.getInstance().setFont(font);
               SessionIni.getInstance().saveSessionIni();
               //rebuild the panel using the alternate font...
               mainWindow.buildSessionGUIPanel();
               //send renegotiation to the server...
               protocol.sendMnemonicCommand("[renegotiate]");
               event.consume();
            }
            else if (TalteLor.getClientState() == 1 || TalteLor.getClientState() == 6 ||
                     TalteLor.getClientState() == 4 || TalteLor.getClientState() == 5) {

               // Key text "000000" is dropped in these states.
               if (!data.getKeyText().equals("000000")) {
                  // Switching needs either dual sessions allowed or a connection list. It acts
                  // only in state 1 outside admin mode 2, and a failed switch ends the session.
                  if (data.getKeyText().equals(TalteLorConfiguration.getInstance().getSessionKey()) && (TalteLor.isDualSessionAllowed() || TalteLorConfiguration.getInstance().getMaxConnections() > 0)) {
                     // If the current state is the regular Login state...swap between the sessions or connections
                     // skip out if in admin mode...
                     if (TalteLor.getClientState() == 1 && TalteLor.getAdminMode() != 2) {
                        if (TalteLorConfiguration.getInstance().getMaxConnections() > 0) {
                           mainWindow.switchConnections();
                        }
                        else if (!switchSession()) {
                           setRunning(false);
                        }
                        event.consume();
                     }
                  }
                  else if (TalteLorConfiguration.getInstance().getMaxConnections() > 0 && ConnectionsConfig.getInstance().findConnectionByHotkey(data.getKeyText()) > 0) {
                     // If the current state is the regular Login state...jump to a specific connection...
                     if (TalteLor.getClientState() == 1 && TalteLor.getAdminMode() != 2) {
                        // A hotkey index above zero names a connection, and the hotkey of the
                        // current one does nothing. The number must be set before switchSession,
                        // which reads it to pick server and port.
                        int index = ConnectionsConfig.getInstance().findConnectionByHotkey(data.getKeyText());
                        if (index != SessionIni.getInstance().getCurrentSessionNumber()) {
                           SessionIni.getInstance().setSessionNumber(index);
                           if (!switchSession()) {
                              //quit if no alternative
                              setRunning(false);
                           }
                        }
                     }
                  }
                  else if (data.getKeyText().equals(TalteLorConfiguration.getInstance().getEchoKey())) {
                     if (TalteLor.getClientState() == 1) {
                        startEchoTest();
                        event.consume();
                     }
                  }
                  else if (data.getKeyText().equals(TalteLorConfiguration.getInstance().getStatsKey())) {
                     if (TalteLor.getClientState() == 1) {
                        mainWindow.showRadioStats();
                        event.consume();
                     }
                  }
                  else {
                     //handle all other keys...
                     FileLogger.getInstance().logIfEnabled("[i] KEY PRESS EVENT: " + data.getKeyText() + "-" + data.getKeyChar());
                     // handleKey has already passed the key on. In system key mode 1, F10 and
                     // Alt+F4 are then consumed so Swing's default handling skips them.
                     handleKey(data);
                     // Consume the key strokes without sending the matching
                     // control characters
                     if (TalteLorConfiguration.getInstance().getClientTrapKey() == 1 && (event.getKeyCode() == KeyEvent.VK_F10 || (event.isAltDown() & event.getKeyCode() == KeyEvent.VK_F4))) {event.consume();}
                  }
               }
            }
            else if (TalteLor.getClientState() == 2) {
               //cancel connection attempts...
               if (isActive()) {
                  // aborted ends startSession's loop and is checked after each handshake step.
                  // interrupt wakes the thread from its wait.
                  if (data.getKeyText().equals(TalteLorConfiguration.getInstance().getConnectExitKey())) {
                     aborted = true;
                     running = false;
                     TalteLor.getSessionSocket().close();
                     interrupt();
                  }
                  //have the option of showing the backup server here...skip out if admin mode...
                  else if (backupAvailable && failoverOptional && TalteLor.getAdminMode() != 2) {
                     // Keys 1, 2 and 3 answer the menu drawn by startSession when failover is
                     // optional, and other keys are ignored then. reconnectOnFail decides whether
                     // the loop runs again after the interrupt.
                     if (data.getKeyChar() == '3') {
                        //quit per user request
                        reconnectOnFail = false;
                        interrupt();
                     }
                     else if (data.getKeyChar() == '1') {
                        //retry the current server...
                        reconnectOnFail = true;
                        interrupt();
                     }
                     else if (data.getKeyChar() == '2') {
                        // switch between the primary and the backup server...
                        if (ServersIni.getInstance().isServerFailed(serverIndex)) {
                           // Flips between primary and backup using the same field pairs as run()
                           // and the automatic failover: host and port for the primary, backup host and
                           // port for the backup. The change is saved so the next attempt reads
                           // it.
                           ServersIni.getInstance().setCurrentFailed(false);
                           TalteLorConfiguration.getInstance().setHostIp(ServersIni.getInstance().getServerHost(serverIndex));
                           TalteLorConfiguration.getInstance().setHostPort(ServersIni.getInstance().getServerPort(serverIndex));
                        }
                        else {
                           ServersIni.getInstance().setCurrentFailed(true);
                           TalteLorConfiguration.getInstance().setHostIp(ServersIni.getInstance().getBackupHost(serverIndex));
                           TalteLorConfiguration.getInstance().setHostPort(ServersIni.getInstance().getBackupPort(serverIndex));
                        }
                        TalteLorConfiguration.getInstance().saveConfiguration();
                        reconnectOnFail = true;
                        interrupt();
                     }
                  }
                  else {
                     // Any other key ends the "Press any key" wait; the loop repeats only if
                     // reconnectOnFail was already set.
                     interrupt();
                  }
               }
            }
            else if (TalteLor.getClientState() == 8) {
               // While the echo test runs, only the cancel key stops it. Once it has stopped, any
               // key calls stopEchoTest.
               if (echoTestThread.isRunning()) {
                  if (data.getKeyText().equals(TalteLorConfiguration.getInstance().getTerminateKey())) {
                     stopEchoTest();
                  }
               }
               else {
                  stopEchoTest();
               }
            }
            else if (TalteLor.getClientState() == 9) {
               handleKey(data);
            }
         }
         else {
            FileLogger.getInstance().logIfEnabled("[i] TalteLorClientSession.keyPressed() event ignoring scan code = "+data.getKeyCode());
         }
      }
      catch (Exception exception) {
         FileLogger.getInstance().writeLine("[e] Exception in TalteLorClientSession.keyPressed(): " + exception);
      }
   }

  /**
    *
    * Handle Keyreleased events fired from the GUI.
    *
    * @param   KeyEvent    the event to process
    *
    * @access  public
    *
    */
   public void keyReleased(KeyEvent event)
   {
      // send keystroke depending on active state and purpose
      if (TalteLor.getClientState() == 1 || TalteLor.getClientState() == 9 ||
          TalteLor.getClientState() == 4) {
         // If Alt, Ctrl, or Shift were originally pressed but now have been released then send the key
         // Do this logic if we're in a non-sticky key chording mode...
         if ((altPressed && TalteLorConfiguration.getInstance().getAltStickyMode()== 0) ||
             (ctrlPressed && TalteLorConfiguration.getInstance().getCtrlStickyMode()== 0) ||
             (shiftPressed && TalteLorConfiguration.getInstance().getShiftStickyMode()== 0)) {
            // Sends the key on release when the press left a modifier flag set and that modifier's
            // sticky mode is 0. getCtrlStickyMode() is the setting read for Ctrl.
            handleKey(new KeyData(event));
            event.consume();
         }
         //always reset these flags...
         altPressed   = false;
         // Cleared even when nothing was sent, so a later release does not resend.
         ctrlPressed  = false;
         shiftPressed = false;
      }
   }

  /**
    *
    * Handle Keytyped events fired from the GUI.
    *
    * @param   KeyEvent    the event to process
    *
    * @access  public
    *
    */
   public void keyTyped(KeyEvent event)
   {
      FileLogger.getInstance().logIfEnabled("[i] TalteLorClientSession.keyTyped() event running...");
   }

   /**
    * Acts on the client state. State 1 sends keys or scans, state 9 feeds the scan test window,
    * states 6 and 4 react to the cancel key, and state 5 ends the session on any key. A null key
    * does nothing in any state.
    */
   private void handleKey(KeyData data) {

      // Send all keystrokes when logged in or in test mode.
      if (TalteLor.getClientState() == 1 || TalteLor.getClientState() == 9){
         //check for scanner input...
         if (data != null){
            if (multiKeyMode) {
               // In multi-key mode, keys are buffered while a sequence is active. Each key
               // restarts the timer, so a sequence ends after sequenceTimeoutMs without a key, or
               // on the prefix character.
               if (sequenceActive) {
                  //ignore null keychars...
                  if (data.getCharCode() == 0) {return;}

                  //store the first character as the symbology id...
                  if (barcodeIdEnabled && (symbologyChar == 0x00)) {
                     // With barcodeIdEnabled set, the first character after the start is kept apart
                     // as the symbology id and never enters keySequence. It is turned into a code
                     // when the sequence ends; without a prefix the start key itself is the id.
                     symbologyChar = data.getKeyChar();
                     lastKeyStroke = data;
                     sequenceTimer.restart();
                     return;
                  }
                  //prefix key value forces end of input sequence...
                  if (prefixKey.charAt(0) != '0' && data.getKeyChar() == prefixKey.charAt(0)) {
                     // The character that opened the sequence also closes it. The timer is stopped
                     // first so it cannot fire afterwards and send the same keys.
                     sequenceTimer.stop();
                     sequenceActive = false;
                     //check for storing barcode characters...
                     String symCode = "00";
                     // "00" is used when no symbology character was captured.
                     if (barcodeIdEnabled && (symbologyChar != 0x00)) {
                        symCode = ScannerIni.getInstance().getWedgeSymbologyCode(Character.toString(symbologyChar));
                     }
                     //check for local command processing first
                     String response;
                     if (TalteLor.getClientState() == 1) {
                        // Local Scan2Configure commands are consumed here. Only data that yields
                        // an empty response reaches the server.
                        response = processScan2Command(keySequence.toString());
                        //send the scan to the server...
                        if (response.equals("")) {
                           protocol.sendScanEvent(symCode, keySequence.toString());
                        }
                     }
                     else {
                        boolean processed = false;
                        response = processScan2Command(keySequence.toString());
                        if (!response.equals("")) {processed = true;}
                        // In the test window, mnemonic-prefixed data is shown as unprocessed even
                        // when it ran as a command.
                        if (keySequence.toString().startsWith(mnemonicPrefix)) {processed = false;}
                        //update the windows display
                        mainWindow.getScanTestWindow().updateDisplay(symCode, Character.toString(symbologyChar), keySequence.toString(), processed);
                     }
                     return;
                  }
                  keySequence.append(data.getKeyChar());
                  lastKeyStroke = data;
                  //timer calls the transfer...
                  sequenceTimer.restart();
                  return;
               }
               else if (prefixKey.charAt(0) == '0' || data.getKeyChar() == prefixKey.charAt(0)) {
                  // A sequence starts on the prefix character, which is not kept, or on any key
                  // when the prefix is '0'. With prefix '0', every key therefore waits for the
                  // timer before it is sent.
                  keySequence.setLength(0);
                  //no prefix to remove so include the start character, unless it is the symbology id...
                  if (prefixKey.charAt(0) == '0' && !barcodeIdEnabled) {keySequence.append(data.getKeyChar());}
                  sequenceActive = true;
                  symbologyChar = (prefixKey.charAt(0) == '0' && barcodeIdEnabled) ? data.getKeyChar() : 0x00;
                  lastKeyStroke = data;
                  sequenceTimer.start();
                  return;
               }
            }

            if (TalteLor.getClientState() == 1) {
               //special key code sends the clipboard text as a scan...
               if (data.getKeyText().equals("561602") &&
                   (TalteLorConfiguration.getInstance().getClipboard()== 1 || TalteLorConfiguration.getInstance().getClipboard()== 3)) {
                  // Key text "561602" in clipboard mode 1 or 3 sends the clipboard text as a scan
                  // with symbology "0". When the clipboard holds no text, the key itself is sent.
                  String clip = readClipboard();
                  if (clip != null) {
                     //check for local command processing and send result if no result...
                     if (processScan2Command(clip).equals("")) {
                        protocol.sendScanEvent("0", clip);
                     }
                     return;
                  }
               }
               protocol.sendKeyEvent(data.getKeyText());
            }
            //in test mode, close the scan test window on the cancel key
            else {
               if (data.getKeyText().equals(TalteLorConfiguration.getInstance().getTerminateKey())) {
                  mainWindow.getScanTestWindow().dispose();
               }
            }
         }
      }
      else if (TalteLor.getClientState() == 6) {
         //restore the session display on the cancel key...
         if (data != null && data.getKeyText().equals(TalteLorConfiguration.getInstance().getTerminateKey())) {
            // Returns to state 1 before asking the server to reset and then redisplay, in that
            // order.
            TalteLor.setClientState(1);
            getProtocol().sendMnemonicCommand("[reset]");
            getProtocol().sendMnemonicCommand("[redisplay]");
         }
      }
      else if (TalteLor.getClientState() == 4) {
         if (data != null) {
            if (data.getKeyText().equals(TalteLorConfiguration.getInstance().getTerminateKey())) {
               //user aborted the out of service / out of range wait...
               FileLogger.getInstance().writeLine("[i] <- oos_abt");
               // Cancel during the out-of-service wait reports the abort, the end of the outage,
               // then the end of the connection. running is cleared without an interrupt, so run()
               // notices within its 2-second sleep.
               IQAgentAPI.getInstance().sendOosAbort(SessionIni.getInstance().getUserId());
               FileLogger.getInstance().writeLine("[i] <- oos_end");
               IQAgentAPI.getInstance().sendOosEnd(SessionIni.getInstance().getUserId(), "User Aborted");
               FileLogger.getInstance().writeLine("[i] client disconnect, code=120");
               IQAgentAPI.getInstance().sendConnectionEnd(SessionIni.getInstance().getUserId(), "OOS/OOR Abort");
               running = false;
            }
            else {
               protocol.sendKeyEvent(data.getKeyText());
            }
         }
      }
      else if (TalteLor.getClientState() == 5 && data != null) {
         // Likewise ends run()'s loop within one sleep period.
         IQAgentAPI.getInstance().sendConnectionEnd(SessionIni.getInstance().getUserId(), "OOS/OOR Abort");
         running = false;
      }
 }

   /**
    * Returns true only for commands handled in a state that allows them. [restart], [exit_client]
    * and [reset_uid] act but return false, and [minimize_client] returns true only in state 1.
    * Exceptions are logged and give false. "[key=" and "[mouse " match case-sensitively; the rest
    * compare in lower case.
    */
   public boolean processClientMnemonic(String command)
   {
      boolean success = false;

      try {
         if (command.startsWith("[key=")) {
            //send the key code given in the mnemonic...
            if (TalteLor.getClientState() == 1) {
               // The key code is the six characters after "[key=", so "[key=123456]" gives
               // "123456".
               getProtocol().sendKeyEvent(command.substring(5, 11));
               success = true;
            }
         }
         else if (command.startsWith("[mouse ")) {
            //send the x,y coordinates given in the mnemonic...
            if (TalteLor.getClientState() == 1) {
               int index = command.indexOf(',');
               // index > 7 needs at least one character after "[mouse ". Example: "[mouse 12,34]"
               // parses x=12, y=34 and passes them as (x, y). Unparsable numbers are skipped but
               // still count as success.
               if (index > 7) {
                  try {
                     int x = Integer.parseInt(command.substring(7,index));
                     int y = Integer.parseInt(command.substring(index+1,command.length()-1));
                     getProtocol().sendMouseClick(x, y);
                  }
                  catch (Exception exception) {}
               }
               success = true;
            }
         }
         else if (command.toLowerCase().equals("[switch_session]")) {
            //switch the session or connection when logged in and not in admin mode...
            if (TalteLor.getClientState() == 1 && TalteLor.getAdminMode() != 2) {
               if (TalteLorConfiguration.getInstance().getMaxConnections() > 0) {
                  mainWindow.switchConnections();
               }
               else if (TalteLor.isDualSessionAllowed()) {
                  //attempt to switch session, quit if it fails
                  if (!switchSession()) {
                     setRunning(false);
                  }
               }
               success = true;
            }
         }
         else if (command.toLowerCase().equals("[disconnect_device]")) {
            //disconnect if logged in...
            if (TalteLor.getClientState() == 1) {
               //update the server with the disconnection...
               IQAgentAPI.getInstance().sendConnectionEnd(SessionIni.getInstance().getUserId(), "Client Disconnect Mnemonic");
               setRunning(false);
               success = true;
            }
         }
         else if (command.toLowerCase().equals("[minimize_client]")) {
            //minimize unless in test mode...
            if (TalteLor.getClientState() != 9) {
               mainWindow.setExtendedState(JFrame.ICONIFIED);
               success = TalteLor.getClientState() == 1;
            }
         }
         else if (command.toLowerCase().equals("[execute_program]")) {
            //launch the configured program if one is defined...
            if (programToExecute.length() > 0) {
               try {
                  FileLogger.getInstance().logIfEnabled("[i] [execute_program] is executing program: "+programToExecute);
                  Runtime.getRuntime().exec(programToExecute);
               }
               catch (Exception exception) {
                  FileLogger.getInstance().writeLine("[e] Execute Program Failed: " + exception);
               }
            }
            else {
               FileLogger.getInstance().logIfEnabled("[i] [execute_program] request has no program defined.");
            }
            success = true;
         }
         else if (command.toLowerCase().equals("[restart]")) {
            //end the connection and have the owner restart the client...
            IQAgentAPI.getInstance().sendConnectionEnd(SessionIni.getInstance().getUserId(), "Client Restart Mnemonic");
            FileLogger.getInstance().logIfEnabled("[i] [restart] is restarting client.");
            FileLogger.getInstance().writeLine("[i] client disconnect, code=220");
            // An auto_connect of 1 is saved, and exit code 3 is handed to the owner before it
            // terminates.
            TalteLorConfiguration.getInstance().setAutoConnect(1);
            TalteLorConfiguration.getInstance().saveConfiguration();
            mainWindow.getClient().setExitCode(3);
            mainWindow.getClient().terminate();
         }
         else if (command.toLowerCase().equals("[exit_client]")) {
            FileLogger.getInstance().logIfEnabled("[i] [exit_client] is exiting client.");
            mainWindow.disconnect("Exit Client Mnemonic");
         }
         else if (command.toLowerCase().equals("[reset_uid]")) {
            //reset the uid if not connected...
            if (TalteLor.getClientState() != 1) {
               // Only when not in state 1; otherwise a message is shown.
               FileLogger.getInstance().logIfEnabled("[i] [reset_UID] is resetting the client UID now.");
               SessionIni.getInstance().setUserId(NetworkUtils.getMACAddress(""));
               SessionIni.getInstance().saveSessionIni();
            }
            else {
               JOptionPane.showMessageDialog(new JPanel(), "Scan2Configure\r\n\r\nReset SLUID not avaiable while connected.");
            }
         }
         else if (command.toLowerCase(Locale.US).equals("[tile_toggle]")) {
            //toggle the tile appearance...
            if (mainWindow.isSmartTileVisible()) {
               FileLogger.getInstance().logIfEnabled("[i] [tile_toggle] is hiding the SmartTile now.");
               mainWindow.setSmartTilesVisible(false);
            }
            else {
               FileLogger.getInstance().logIfEnabled("[i] [tile_toggle] is showing the SmartTile now.");
               mainWindow.setSmartTilesVisible(true);
            }
            success = true;
         }
         else if (command.toLowerCase(Locale.US).equals("[tile_hide]")) {
            //hide the tile...
            if (mainWindow.isSmartTileVisible()) {
               FileLogger.getInstance().logIfEnabled("[i] [tile_hide] is hiding the SmartTile now.");
               mainWindow.setSmartTilesVisible(false);
            }
            else {
               FileLogger.getInstance().logIfEnabled("[i] [tile_hide] found the SmartTile already hidden.");
            }
            success = true;
         }
         else if (command.toLowerCase(Locale.US).equals("[tile_show]")) {
            //show the tile...
            if (mainWindow.isSmartTileVisible()) {
               FileLogger.getInstance().logIfEnabled("[i] [tile_show] found the SmartTile already shown.");
            }
            else {
               FileLogger.getInstance().logIfEnabled("[i] [tile_show] is showing the SmartTile now.");
               mainWindow.setSmartTilesVisible(true);
            }
            success = true;
         }
      }
      catch (Exception exception) {
         FileLogger.getInstance().writeLine("[e] Exception in processClientMnemonics(): " + exception);
      }
      return success;
   }
   /*
   * Handle Scan2Configure commands locally; returns an empty string if the data is not a local command
   */
   private String processScan2Command(String data) {
      // Returns "" when the data is not a local command. The mnemonic branch strips the first two
      // characters and the last one, which fits only a one-character commandDelimiter: with delimiter
      // "!", "!M[tile_show]!" runs "[tile_show]". Other data ending in the delimiter goes to the
      // settings parser, and its response is returned as is.
      String response = "";
      try {
         //hard coded command to reset the UID...
         if (data.toLowerCase(Locale.US).equals("!m[reset_uid]!")) {
            FileLogger.getInstance().logIfEnabled("[i] [TalteLorClientSession] processScan2Command:[reset_UID] is resetting the client UID now.");
            SessionIni.getInstance().setUserId(NetworkUtils.getMACAddress(""));
            SessionIni.getInstance().saveSessionIni();
            JOptionPane.showMessageDialog(new JPanel(), "Scan2Configure\r\n\r\nNew SLUID is " + SessionIni.getInstance().getUserId());
            response = "[command_processed]";
         }
         else if (data.endsWith(commandDelimiter)) {
            if (data.startsWith(mnemonicPrefix)) {
               processClientMnemonic(data.substring(2,data.length()-1));
               response = "[command_processed]";
            }
            else { //only other action is to parse the program settings...
               response = TalteLorConfiguration.getInstance().processScannedSettings(data);
               if (response.startsWith("[prn_rf_mac=")) {
                  // substring(12, len-1) drops "[prn_rf_mac=", which is 12 characters, and the
                  // closing bracket.
                  String mac = response.substring(12, response.length()-1);
                  JOptionPane.showMessageDialog(new JPanel(), "RF Printer Pairing\r\n\r\nThe client has been paired with RF Printer MAC Address" + mac + ", which will be discovered when the next label is printed.");
               }
               else if (response.equals("[settings_saved]")) {
               }
            }
         }
      }
      catch (Exception exception) {
         FileLogger.getInstance().writeLine("[e] Exception in processScan2Command(): " + exception);
      }
      return response;
   }

    //show the select server menu...returns the selected server index, or -1 to quit
    private int selectServer()
    {
        // Lists up to ten configured hosts, numbered from 1. menuServers maps a menu number minus
        // one to its host slot, and unused entries stay -1. Example: hosts in slots 0 and 3 plus
        // Quit give "A,B,Quit" and menuServers {0,3,-1,...}, so picking 3 returns -1.
        int index = -1, result = -1, itemCount=0,defaultItem=1;
        StringBuffer buffer = new StringBuffer();
        int[] menuServers = new int[ServersIni.MAX_SERVERS];  //one per server possible...

       //start the protocol instance for the menu display...
       if (protocol == null) {
          // Created here so the menu can draw; startSession reuses the same instance.
          protocol = new TalteLorProtocol(mainWindow);
       }

       //mark all entries unused
       for (int counter = 0; counter < ServersIni.MAX_SERVERS; counter++) {menuServers[counter] = -1;}

       //build the server selection menu...
       HostMenu menu = new HostMenu(mainWindow, 0, 0, mainWindow.getRows(), mainWindow.getColumns(), ServersIni.getInstance().getServerCount(), 0, "Select a Server:");
       protocol.setActiveMenu(menu);

       for (int counter = 0; counter < ServersIni.MAX_SERVERS; counter++) {
          if (ServersIni.getInstance().getServerName(counter).length() > 0) {
             itemCount++;
             if (buffer.length()>0) {buffer.append(',');}
             buffer.append(ServersIni.getInstance().getServerName(counter));
             // defaultItem is the 1-based menu position of the configured server, whose server index is
             // its slot plus one. It stays 1 when no listed slot matches.
             if (counter + 1 == TalteLorConfiguration.getInstance().getServerIndex()) {defaultItem = itemCount;}
             menuServers[itemCount-1] = counter;
          }
       }

       //load menu class from menu string...
       if (itemCount != 1) {
          // The menu is shown for zero hosts or for several; exactly one host is chosen without a
          // menu.
          if (ServersIni.getInstance().isAllowQuit()) {
             itemCount++;
             buffer.append(",Quit");
          }
          menu.addItems(itemCount, buffer.toString());
          do {
             result = menu.executeMenu(protocol, defaultItem);
             // A result of 0 repeats the menu while quit is not allowed. When quit is allowed, a 0
             // leaves index at -1.
             if (result != 0) {
                index = menuServers[result-1];
                break;
             }
          }
          //loop if the quit selection (0) is not allowed...
          while (ServersIni.getInstance().isAllowQuit() == false);
       }
       else {
          //directly choose only one menu item...
          index = menuServers[0];
       }
       // Detaches the menu so later screens are not routed to it.
       protocol.setActiveMenu(null);
       return index;
    }

   /**
   +
   + Handle the session for Login (data exchange) and clean up when it ends...
   +
   + @access   public
   +
   */
   public void run()
   {
      // Picks the server and port, connects, sleeps until running is cleared, then always tears
      // down. A cancelled server menu returns early, without the teardown.
      boolean redraw = false;

      super.run();
      if (TalteLor.getAdminMode() == 0) {
          SessionIni.getInstance().setSessionIndex(0);
          //check for multiple sessions first or single session ini lists...
          if (TalteLorConfiguration.getInstance().getMaxConnections() > 0) {
             TalteLorConfiguration.getInstance().setHostIp(ConnectionsConfig.getInstance().getServer(SessionIni.getInstance().getCurrentSessionNumber()));
             TalteLorConfiguration.getInstance().setHostPort(ConnectionsConfig.getInstance().getPort(SessionIni.getInstance().getCurrentSessionNumber()));
             TalteLorConfiguration.getInstance().saveConfiguration();
             redraw = true;
          }
          //single session INI list goes here...
          else if (ServersIni.getInstance().getServerCount() > 0) {
              mainWindow.setCursor(Cursor.getDefaultCursor());
              int selectedServer = selectServer();
              if (selectedServer>=0) {
                  mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                  //update the properties with the correct ip address...
                  if (ServersIni.getInstance().isServerFailed(selectedServer) == false) {
                      TalteLorConfiguration.getInstance().setHostIp(ServersIni.getInstance().getServerHost(selectedServer));
                      TalteLorConfiguration.getInstance().setHostPort(ServersIni.getInstance().getServerPort(selectedServer));
                  }
                  else {
                      TalteLorConfiguration.getInstance().setHostIp(ServersIni.getInstance().getBackupHost(selectedServer));
                      TalteLorConfiguration.getInstance().setHostPort(ServersIni.getInstance().getBackupPort(selectedServer));
                  }
                  // The menu index is stored 1-based in both the server index and the session
                  // index.
                  TalteLorConfiguration.getInstance().setServerIndex(selectedServer+1);
                  TalteLorConfiguration.getInstance().saveConfiguration();
                  //set the session index to the selected server...
                  SessionIni.getInstance().setSessionIndex(selectedServer + 1);
                  redraw = true;
              }
              else {
                  TalteLor.setClientState(0);
                  mainWindow.showSplashPanel();
                  return;
              }
          }
       }
       else {
          // Admin modes connect to the admin server. Mode 1 also sets the monitor port; other
          // modes set port 0. Any exception is ignored and the connect goes on with whatever was
          // already set.
          try {
             TalteLorConfiguration.getInstance().setDeviceName("SLADMIN");
             TalteLorConfiguration.getInstance().setHostIp(TalteLor.getAdminServerIP());
             TalteLorConfiguration.getInstance().setHostPort(Integer.parseInt(TalteLor.getAdminServerPort()));
             TalteLorConfiguration.getInstance().setAlwaysConnect("1");
             if (TalteLor.getAdminMode() == 1) {
                TalteLorConfiguration.getInstance().setClientSessionPort(TalteLor.getAdminMonitorPort());
             }
             else {
                TalteLorConfiguration.getInstance().setClientSessionPort(0);
             }
             SessionIni.getInstance().setSessionNumber(1);
          }
          catch (Exception exception) {}
       }

       // In the check below, consumeRedrawFlag() runs only when there is no connection list and
       // admin mode is 0. Because it comes before isAlternateSessionLive(), it runs even when no
       // switch follows.
       FileLogger.getInstance().logIfEnabled("[i] TalteLorClientSession starting...");
       //switch to the alternate session if it is live...
       if (TalteLorConfiguration.getInstance().getMaxConnections() == 0 &&
           TalteLor.getAdminMode() == 0 &&
           mainWindow.consumeRedrawFlag() &&
           TalteLor.isAlternateSessionLive()) {
          FileLogger.getInstance().logIfEnabled("[i] TalteLorClientSession switching to Alternate Session...");
          //change to alternate session...
          SessionIni.getInstance().toggleSession();
          redraw = true;
       }

   // State 10 is kept; any other state becomes 2, which the key handler treats as connecting.
   if (TalteLor.getClientState() != 10) {
      TalteLor.setClientState(2);
   }
    if (redraw) {
       mainWindow.buildSessionGUIPanel();
    }
      if (startSession()) {
         TalteLor.setClientState(1);
         mainWindow.setCursor(Cursor.getDefaultCursor());
         //for the duration of the session, there is no management activity for the session class
         try {
            // setRunning(false) interrupts this sleep. The handlers for states 4 and 5 only clear
            // running, so the loop ends within 2 seconds.
            do {sleep(2000);} while (running);
         }
         catch (InterruptedException exception) {}
         // Removed here only on success; the failure paths in startSession remove it themselves.
         mainWindow.removeKeyListener(this);
      }

      //stop the listener...
      if(listener != null) {listener.setRunning(false);}
      //close the ports only if active...
      if(protocol != null) {protocol.closePorts();}

      // Teardown runs after both success and failure: listener first, then ports, then state 0 and
      // the GUI.
      TalteLor.setClientState(0);
      //clean up the gui...
      mainWindow.cleanupGui(0);
      mainWindow.cleanupTiles();
      //save the cache
      ImageCache.getInstance().saveCache();
      //go back to the connection menu...
      mainWindow.buildConnectMenu(null);
      //show the splash panel
      mainWindow.showSplashPanel();
      mainWindow.setCursor(Cursor.getDefaultCursor());
      FileLogger.getInstance().writeLine("[i] Session ended");

      //in admin modes 1 and 2 the owner terminates on disconnect
      if (TalteLor.getAdminMode() == 2 || TalteLor.getAdminMode() == 1) {
         mainWindow.getClient().terminate();
      }
   }
   public void setRunning(boolean flag)
    {
        // Setting false interrupts this thread, ending run()'s sleep or startSession's key wait.
        running = flag;
        //if not running...interrupt the sleep...
        if (running == false) {interrupt();}
    }
  /**
    +
    + Connect to server and initialize all ports
    +
    + @access   protected
    +
   */

   // Try connecting to the taltelor server. Returns true once connected.
   // On failure the message is shown, a key press is awaited and the connect
   // is retried while reconnectOnFail is set and the user has not aborted.
   protected boolean startSession()
   {
       // Mode "2" turns on reconnecting after a failed attempt. Exceptions are logged and give
       // false.
       try {
          //see if we reconnect upon failure...and/or prompt to select failover...
          reconnectOnFail = TalteLorConfiguration.getInstance().getAlwaysConnect().equals("2");

          do {
             mainWindow.updateMenu();

             if (protocol == null){
                protocol = new TalteLorProtocol(mainWindow);
             }
             //draw the screen in the device mode...
             if (mainWindow.getKeyListeners().length == 0) {
                // Adds this listener only when the window has none, so repeated passes don't
                // register it twice. It is removed at the end of each pass.
                mainWindow.addKeyListener(this);
             }

             // row counts screen lines from the top, and each message uses ++row for the next
             // line. The screen is cleared on every pass.
             int row = 0;
             clearProtocolDisplay();
             drawTextLine(0, row, 0, 0, 3, ("TalteLor v" + TalteLor.version).toCharArray());
             row++;
             drawTextLine(0, row, 0, 0, 3, "---------------------".toCharArray());
             row++;
             drawTextLine(0, row, 0, 0, 3, "Initializing...".toCharArray());
             mainWindow.sessionPane.repaint();

             boolean setupOk = true;

             //get the index of the server...
             serverIndex = TalteLorConfiguration.getInstance().getServerIndex()-1;
             ServersIni.getInstance().resolveCurrentServer();
             failoverOptional = ServersIni.getInstance().isFailoverOptional();
             // serverIndex is the selected server minus one. backupAvailable needs a servers list
             // and a backup host for that server; failoverOptional chooses the user menu over
             // automatic failover.
             backupAvailable = (ServersIni.getInstance().getServerCount() > 0) && !ServersIni.getInstance().getBackupHost(serverIndex).equals("");

             //init the ports first
             if (protocol.configurePorts(null)) {
                listener = new ServiceListener(protocol);

                FileLogger.getInstance().writeLine("[i] ------- host connect -------");

                String server = TalteLorConfiguration.getInstance().getDisplayName(true);
                TalteLorConfiguration.getInstance().setSessionName("");
                TalteLorConfiguration.getInstance().setSessionValue("");

                //an unconfigured server IP launches the configuration dialog...
                if (server.equals("0.0.0.0")) {
                   //log the connect error
                   IQAgentAPI.getInstance().sendConnectError(SessionIni.getInstance().getUserId(), "Invalid Server IP");
                   JOptionPane.showMessageDialog(new JPanel(), "The TalteLor Server IP is not configured.\r\nClick OK to launch the configuration dialog.");
                   // An unset server address closes the ports, stops reconnecting and returns
                   // false once the configuration dialog has been opened.
                   protocol.closePorts();
                   mainWindow.removeKeyListener(this);
                   reconnectOnFail = false;
                   mainWindow.showConfiguration();
                   return false;
                }

                //resolve the IP if necessary...
                if (setupOk && NetworkUtils.isIPAddress(server) == false) {
                   // A name is resolved only when no earlier step failed. If resolution fails, setupOk
                   // turns false and the broadcast check below sees the unresolved name.
                   FileLogger.getInstance().writeLine("[i] Resolving IP for '"+ server +"'...");
                   drawTextLine(0, ++row, 0, 0, 3, ("Resolving IP for '"+ server +"'...").toCharArray());
                   try {
                      server = InetAddress.getByName(server).getHostAddress();
                      //remember the resolved address...
                      TalteLorConfiguration.getInstance().setSessionValue(server);
                   }
                   catch(UnknownHostException e) {
                      //generic DNS error here...
                      drawTextLine(0, ++row, 0, 0, 3, ("Unknown host '"+ server +"'").toCharArray());
                      //log the connect error
                      IQAgentAPI.getInstance().sendConnectError(SessionIni.getInstance().getUserId(), "Unknown Host(" + server +")");
                      setupOk = false;  //failed here...
                   }
                }

                //make sure the server chosen isn't a broadcast address...
                if (server.endsWith("255")) {
                   drawTextLine(0, ++row, 0, 0, 3, ("Server="+ server).toCharArray());
                   drawTextLine(0, ++row, 0, 0, 3, "Cannot be broadcast IP".toCharArray());
                   //log the connect error
                   IQAgentAPI.getInstance().sendConnectError(SessionIni.getInstance().getUserId(), "Broadcast IP Not Allowed(" + server +")");
                   setupOk = false;  //failed here...
                }

                if (setupOk) {
                   drawTextLine(0, ++row, 0, 0, 3, ("Server="+ server).toCharArray());
                   drawTextLine(0, ++row, 0, 0, 3, ("Port="+TalteLorConfiguration.getInstance().getHostPort()).toCharArray());
                   //report original failure...
                   if (backupAvailable && (failoverOptional == false) && (ServersIni.getInstance().countFailure(false) > 0)) {
                      // Retry counts are shown only for automatic failover, and only after a
                      // failure has been counted.
                      if (ServersIni.getInstance().isServerFailed(serverIndex) == false) {
                        drawTextLine(0, ++row, 0, 0, 3, ("Primary Retry "+ServersIni.getInstance().countFailure(false)+" of "+ServersIni.getInstance().getFailoverRetries()).toCharArray());
                      }
                      else {
                        drawTextLine(0, ++row, 0, 0, 3, ("Backup Retry "+ServersIni.getInstance().countFailure(false)+" of "+ServersIni.getInstance().getFailoverRetries()).toCharArray());
                      }
                   }
                   drawTextLine(0, ++row, 0, 0, 3, "Calculating CRC...".toCharArray());

                   mainWindow.sessionPane.repaint();

                   //pass the CRC of the client file to the protocol...
                   protocol.setClientCrc(TalteLor.calcCRC(TalteLor.jarFileName));

                   //open the admin session when in an admin mode...
                   if (TalteLor.getAdminMode() == 2 || TalteLor.getAdminMode() == 1 || TalteLor.getAdminMode() == 3) {
                      // Admin modes 1, 2 and 3 open an admin session first. If that fails, the
                      // method returns false without retrying.
                      if (!protocol.sendAdminSession()) {
                         protocol.closePorts();
                         mainWindow.removeKeyListener(this);
                         return false;
                      }
                   }

                   drawTextLine(0, ++row, 0, 0, 3, "Connecting...".toCharArray());

                   //log the connect request...
                   IQAgentAPI.getInstance().sendConnectRequest(SessionIni.getInstance().getUserId(), server);
                   // The handshake runs connect request, connect accept, registration request and
                   // registration accept, in that order. aborted is checked after each step, so
                   // the exit key stops the chain.
                   if (protocol.processConnectRequest(TalteLor.getSessionSocket(), server) && !aborted) {
                      if (protocol.processConnectAccept(TalteLor.getSessionSocket(), server) && !aborted) {
                         drawTextLine(0, ++row, 0, 0, 3, "Register Port...".toCharArray());
                         //log the register request...
                         IQAgentAPI.getInstance().sendRegisterRequest(SessionIni.getInstance().getUserId());
                         if (protocol.processRegistrationRequest(TalteLor.getSessionSocket()) && !aborted) {
                            // Uses the same row as "Register Port...", overwriting it with the
                            // port number.
                            drawTextLine(0, row, 0, 0, 3, ("Register Port="+SessionIni.getInstance().getSessionRegPort()).toCharArray());
                            if (protocol.processRegistrationAccept(TalteLor.getSessionSocket()) && !aborted) {
                               drawTextLine(0, ++row, 0, 0, 3, "Connected.".toCharArray());
                               //set the flag in the socket that we're connected at this point...
                               TalteLor.getSessionSocket().setReliable(true);
                               //log the connect...
                               IQAgentAPI.getInstance().sendConnected(SessionIni.getInstance().getUserId());
                               IQAgentAPI.getInstance().sendConnectionStart(SessionIni.getInstance().getUserId(), SessionIni.getInstance().getSelectedSessionId());

                               // The socket is marked connected and the connect is reported before
                               // the listener starts. Failure counters are reset only on success.
                               listener.start();
                               mainWindow.updateDualSessionCell();
                               //reset the failovers to zero...re-connected to this server...
                               ServersIni.getInstance().resetFailures();
                               return true;
                            }
                            else {
                               drawTextLine(0, ++row, 0, 0, 3, "Err: Host timeout!".toCharArray());
                               //log the connect error
                               IQAgentAPI.getInstance().sendConnectFailed(SessionIni.getInstance().getUserId(), "Host Timeout");
                            }
                         }
                         else {
                            drawTextLine(0, ++row, 0, 0, 3, "Err: Reg. Failed!".toCharArray());
                            //log the connect error
                            IQAgentAPI.getInstance().sendConnectFailed(SessionIni.getInstance().getUserId(), "Registration Failed");
                         }
                      }
                      else {
                         drawTextLine(0, ++row, 0, 0, 3, "Err: Host timeout!".toCharArray());
                         //log the connect error
                         IQAgentAPI.getInstance().sendConnectFailed(SessionIni.getInstance().getUserId(), "Host Timeout");
                      }
                   }
                   else {
                      drawTextLine(0, ++row, 0, 0, 3, "Err: Connect Failed!".toCharArray());
                      //log the connect error
                      IQAgentAPI.getInstance().sendConnectFailed(SessionIni.getInstance().getUserId(), "Connect Failed");
                   }
                }
             }
             else {
                row++;
                drawTextLine(0, row, 0, 0, 3, "Err: Init. Failed!".toCharArray());
                //log the connect error
                IQAgentAPI.getInstance().sendConnectFailed(SessionIni.getInstance().getUserId(), "Init Failed");
                setupOk = false;
             }
             // After a failure: a setup error only asks for a key. With optional failover the
             // 1/2/3 menu is shown. Otherwise the other server is chosen once countFailure(true)
             // exceeds getFailoverRetries(), and that choice is saved for the next pass.
             if (setupOk == false) {
               drawTextLine(0, ++row, 0, 0, 3, "Press any key".toCharArray());
             }
             else if (setupOk && backupAvailable) {
                if (failoverOptional) {
                   drawTextLine(0, ++row, 0, 0, 3, "-----------------".toCharArray());
                   // provide a choice of retrying or using the other server...
                   if (ServersIni.getInstance().isServerFailed(serverIndex) == false) {
                      drawTextLine(0, ++row, 0, 0, 3, "1 - Retry Primary".toCharArray());
                      drawTextLine(0, ++row, 0, 0, 3, "2 - Use Backup".toCharArray());
                   }
                   else {
                      drawTextLine(0, ++row, 0, 0, 3, "1 - Retry Backup".toCharArray());
                      drawTextLine(0, ++row, 0, 0, 3, "2 - Use Primary".toCharArray());
                   }
                   drawTextLine(0, ++row, 0, 0, 3, "3 - Quit".toCharArray());
                }
                // switch to the other server once the failure count exceeds the retries...
                else {
                   if (ServersIni.getInstance().countFailure(true) > ServersIni.getInstance().getFailoverRetries()) {
                      if (ServersIni.getInstance().isServerFailed(serverIndex) == false) {
                         drawTextLine(0, ++row, 0, 0, 3, "* Now Using Backup *".toCharArray());
                         ServersIni.getInstance().setCurrentFailed(true);
                         TalteLorConfiguration.getInstance().setHostIp(ServersIni.getInstance().getBackupHost(serverIndex));
                         TalteLorConfiguration.getInstance().setHostPort(ServersIni.getInstance().getBackupPort(serverIndex));
                      }
                      else {
                         drawTextLine(0, ++row, 0, 0, 3, "* Now Using Primary *".toCharArray());
                         ServersIni.getInstance().setCurrentFailed(false);
                         TalteLorConfiguration.getInstance().setHostIp(ServersIni.getInstance().getServerHost(serverIndex));
                         TalteLorConfiguration.getInstance().setHostPort(ServersIni.getInstance().getServerPort(serverIndex));
                     }
                     TalteLorConfiguration.getInstance().saveConfiguration();
                   }
                   drawTextLine(0, ++row, 0, 0, 3, "Press any key".toCharArray());
                }
             }
             else {
                drawTextLine(0, ++row, 0, 0, 3, "Press any key".toCharArray());
             }

             mainWindow.sessionPane.repaint();
             // Ports are closed before the wait so the next pass can configure them again.
             protocol.closePorts();

             // Sleeps until keyPressed interrupts the thread. An abort skips the wait and reports
             // the failed connect. keyPressed interrupts only this session's thread, so a switch
             // run on another thread returns false at once, and its caller ends the session.
             if (aborted == false && Thread.currentThread() != this) {
                mainWindow.removeKeyListener(this);
                return false;
             }
             else if (aborted == false) {
                mainWindow.setCursor(Cursor.getDefaultCursor());
                //wait until a key press interrupts the thread...
                try {while (true) {sleep(1000);}} catch (InterruptedException e) {mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));}
             }
             else {
                //log the failed connect...
                IQAgentAPI.getInstance().sendConnectFailed(SessionIni.getInstance().getUserId(), "Connect Aborted");
             }
             // The loop repeats while not aborted and reconnectOnFail is set; keys 1 and 2 turn it
             // on, key 3 off.
             mainWindow.removeKeyListener(this);
          }
          while(aborted == false && reconnectOnFail == true);
       }
       catch (Exception e) {
          FileLogger.getInstance().writeLine("[e] TalteLorClientSession Exception in startSession(): " + e);
       }
       return false;
   }

  /**
    +
    + Switch from one session to another after a request by the user
    +
    + @access   protected
    +
    */
   protected boolean switchSession()
   {
      // Returns false when the switch fails, and callers then end the session. reload selects a
      // full reconnect; fast switching keeps the existing connection.
      boolean reload = true;
      try {
         FileLogger.getInstance().logIfEnabled("[i] Switch Session is processing...");

         int nextSessionNumber =1;

         //multiple connections: use the selected connection's server and port...
         if (TalteLorConfiguration.getInstance().getMaxConnections() > 0) {
            // With a connection list, the caller has already set the target number; this only
            // loads its server and port.
            nextSessionNumber = SessionIni.getInstance().getCurrentSessionNumber();
            TalteLorConfiguration.getInstance().setHostIp(ConnectionsConfig.getInstance().getServer(nextSessionNumber));
            TalteLorConfiguration.getInstance().setHostPort(ConnectionsConfig.getInstance().getPort(nextSessionNumber));
            TalteLorConfiguration.getInstance().saveConfiguration();
         }
         //INI file version...just use next session...
         else {
            // Without a list the numbers alternate: 1 goes to 2, and any other number goes to 1.
            if (SessionIni.getInstance().getCurrentSessionNumber() == 1) {
               nextSessionNumber = 2;
            }
         }
         FileLogger.getInstance().logIfEnabled("[i] Switch Session New Session Number is " + nextSessionNumber);
         String sessionId = SessionIni.getInstance().getSessionIdAt(nextSessionNumber);
         FileLogger.getInstance().logIfEnabled("[i] Switch Session New Session ID is " + sessionId);

         //checking, if the new session is alive...
         if (TalteLor.getServerBuild() >= 134 && TalteLorConfiguration.getInstance().getFastSessionRestart() == 1 && (SessionIni.getInstance().getEncryptLevel() == 0 || SessionIni.getInstance().getEncryptLevel() == 1) && !sessionId.equals("00000")){
            // Fast switching needs server build 134 or later, fast_session_restart 1, encrypt level 0 or 1,
            // a target id other than "00000", and querySessionStatus returning 1.
            FileLogger.getInstance().logIfEnabled("[i] Switch Session is checking if new session is alive...");
            reload = protocol.querySessionStatus(sessionId) != 1;
         }

         FileLogger.getInstance().logIfEnabled("[i] Switch Session is ending listener and setting new session number.");
         FileLogger.getInstance().writeLine("[i] client disconnect, code=160");
         // The listener is stopped on both paths before the session number changes.
         listener.setRunning(false);
         //piggyback in the same flow here...just switching the session number...
         SessionIni.getInstance().setSessionNumber(nextSessionNumber);
         //window must be updated...
         mainWindow.buildSessionGUIPanel();

         if (reload) {
            FileLogger.getInstance().writeLine("[i] Switch Session is processing slow session switching.");
            if (protocol!= null) {
               // Dropping the protocol makes startSession build a new one.
               protocol.closePorts();
               protocol = null;
            }
            //reconnect using the new session number...
            return startSession();
         }
         else {
            FileLogger.getInstance().writeLine("[i] Switch Session is processing fast session switching.");
            //show the switching banner on the last row...
            StringBuffer buffer = new StringBuffer();
            // ESC "[7m" selects reverse video. Text plus padding fills the row: "Fast Session
            // Switching..." is 25 characters, so 40 columns add 15 spaces. The connection banner
            // is 28 characters.
            buffer.append((char)27);
            if (TalteLorConfiguration.getInstance().getMaxConnections() == 0) {
               buffer.append("[7mFast Session Switching...");
               buffer.append(StringUtil.repeat(' ', mainWindow.getColumns()-25));
            }
            else {
               buffer.append("[7mFast Connection Switching...");
               buffer.append(StringUtil.repeat(' ', mainWindow.getColumns()-28));
            }
            drawTextLine(0, mainWindow.getRows()-1, 0, 0, 3, buffer.toString().toCharArray());

            FileLogger.getInstance().logIfEnabled("[i] Switch Session is resetting ports to end listener.");
            // Reconfigures the ports around the stopped listener; failure returns false.
            if (protocol.configurePorts(listener)== false) {
               return false;
            }

            //build the SYNC packet for the session registration port...
            FileLogger.getInstance().logIfEnabled("[i] Switch Session is creating SYNC packet.");
            // A 12-byte packet goes to the registration port at the server address. If sending
            // fails, the slow path reconnects using the existing protocol.
            DatagramPacket packet = new DatagramPacket(new byte[12], 12);
            packet.setAddress(InetAddress.getByName(TalteLorConfiguration.getInstance().getDisplayName(false)));
            packet.setPort(SessionIni.getInstance().getSessionRegPort());

            //send the SYNC packet through the session socket...
            FileLogger.getInstance().logIfEnabled("[i] Switch Session is calling resetSequences().");
            if (TalteLor.getSessionSocket().resetSequences(packet)) {
               FileLogger.getInstance().logIfEnabled("[i] Switch Session is cleaning up GUI elements.");
               mainWindow.cleanupGui(0);

               // getEncryptLevel() supplies the encrypt level. It is set before the new listener
               // starts and before the renegotiate command is sent.
               int encryptLevel = SessionIni.getInstance().getEncryptLevel();
               FileLogger.getInstance().writeLine("[i] Switch Session is updating EncryptLevel to " + encryptLevel);
               protocol.setEncryptLevel(encryptLevel);
               FileLogger.getInstance().logIfEnabled("[i] Switch Session is creating new listener.");
               listener = new ServiceListener(protocol);
               FileLogger.getInstance().logIfEnabled("[i] Switch Session is starting new listener.");
               listener.start();

               //refresh all tile graphics here with new ones...
               FileLogger.getInstance().logIfEnabled("[i] Switch Session is sending [renegotiate] command.");
               protocol.sendMnemonicCommand("[renegotiate]");

               //refresh tile display in taltelor session...
               if (mainWindow.isSmartTileActive()) {
                  FileLogger.getInstance().logIfEnabled("[i] Switch Session is requesting [tile_refresh] command.");
                  protocol.requestTileRefresh(true);
               }


               //update the session indicator...
               FileLogger.getInstance().logIfEnabled("[i] Switch Session is updating session indicator.");
               mainWindow.updateDualSessionCell();
               return true;
            }
            else {
               FileLogger.getInstance().writeLine("[i] Switch Session call to resetSequences() failed so performing slow session switching.");

               return startSession();
            }
         }
      }
      catch (Exception e) {
         FileLogger.getInstance().writeLine("[e] TalteLorClientSession Exception in switchSession(): " + e);
      }
      return false;
   }
    ///////////////////////////////////////////
   //
   //this timer sends the buffered key sequence
   //
   ///////////////////////////////////////////

   private class TimerListener implements ActionListener {

      public void actionPerformed(ActionEvent ev)
      {
         try {
            // The timer and the key events both run on the event dispatch thread, so clearing the
            // flag here cannot interleave with handleKey. stop() is needed because a Swing Timer
            // repeats by default.
            sequenceActive = false;
            sequenceTimer.stop();

            // With no prefix ('0'), a burst of two or more characters goes out as one scan with
            // its symbology code ("0" without barcode_id), and a single character is a key. Example: "12345"
            // typed within the timeout is sent as a scan, while a lone "A" is sent as a key event.
            if (prefixKey.charAt(0) == '0' && keySequence.length() > 1) {
               if (TalteLor.getClientState() == 1) {
                  //send the scan to the server...
                  if (processScan2Command(keySequence.toString()).equals("")) {
                     protocol.sendScanEvent((symbologyChar != 0x00) ? ScannerIni.getInstance().getWedgeSymbologyCode(Character.toString(symbologyChar)) : "0", keySequence.toString());
                  }
               }
               else {
                  boolean processed = false;
                  String response = processScan2Command(keySequence.toString());
                  if (!response.equals("")) {processed = true;}
                  if (keySequence.toString().startsWith(mnemonicPrefix)) {processed = false;}
                  //update the windows display
                  mainWindow.getScanTestWindow().updateDisplay((symbologyChar != 0x00) ? ScannerIni.getInstance().getWedgeSymbologyCode(Character.toString(symbologyChar)) : "0", Character.toString(symbologyChar), keySequence.toString(), processed);
               }
            }
            else if (TalteLor.getClientState() == 1) {
               // Reached for a one-character burst, and whenever a prefix key is set. With a
               // prefix configured, a timeout sends only the last key stroke, not the buffered
               // characters.
               protocol.sendKeyEvent(lastKeyStroke.getKeyText());
            }
         }
         catch(Exception exception) {
            FileLogger.getInstance().writeLine("[e] TimerListener.actionPerformed() Exception: " + exception);
         }
      }
   }
}
