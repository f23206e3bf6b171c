package com.taltelor.client;

import com.taltelor.client.java.ColorsIni;
import com.taltelor.client.java.HostMenu;
import com.taltelor.client.java.IQAgentAPI;
import com.taltelor.client.java.NetworkUtils;
import com.taltelor.client.java.TalteLorGUI;
import com.taltelor.common.ConnectionsConfig;
import com.taltelor.common.FileLogger;
import com.taltelor.common.ImageCache;
import com.taltelor.common.ReliableUdpSocket;
import com.taltelor.common.ServiceListener;
import com.taltelor.common.SessionIni;
import com.taltelor.common.StringUtil;
import com.taltelor.common.TalteLorClientSettings;
import com.taltelor.common.TalteLorConfiguration;
import com.taltelor.common.TalteLorConstants;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.SwingUtilities;

/**
 * The client's protocol engine: it opens the session socket, runs the connect and registration
 * handshake with the host, sends keys, scans and mnemonics, and carries out the host's services.
 *
 * <p>Every datagram goes through {@link ReliableUdpSocket}, which adds its own six-byte frame. The
 * handshake runs while the socket is unreliable; ClientSession makes it reliable once registered.
 * Inside the frame each message is ISO-8859-1 text with a ten-character header:
 * <pre>
 *   host to client   AA-kkk-NN-payload
 *   client to host   CC-kkk-NN-payload
 * </pre>
 * kkk is a three-digit key: the host numbers its messages, the client sends 000, or the key of the
 * host message it answers. NN is the two-digit code. The payload starts at index 10. Its fields
 * are separated by '|', numbers are decimal and booleans are 0 or 1. The last field of a layout may
 * be text and takes the rest of the message as it is, '|' included. Missing fields read as empty.
 * Only the payload passes through the encrypt level; at level 0 it is plain text.
 *
 * <p>Handshake and status query:
 * <pre>
 *   C 05 admin session        mode|sessionId|columns|rows            to host_port, admin modes only
 *   C 01 connect request      uid|deviceName|deviceId|rows|columns|sessionId|build|crc   to host_port
 *   H 02 connect accept       registrationPort|serverBuild|dualSessions
 *   C 03 registration request uid                                    to the registration port
 *   H 04 registration accept  sessionId|encryptLevel
 *   C 07 status query         sessionId        from client_query_port to host_port
 *   H 08 session status       sessionId|status (1 = alive)
 * </pre>
 * Input from the client, sent to the registration port:
 * <pre>
 *   C 70 key       keyText (six hex digits, as KeyData gives them)
 *   C 71 scan      symbology|data
 *   C 72 mnemonic  text, for example [redisplay]
 *   C 73 mouse     column|row (1-based, as the cell reports them)
 *   C 74 echo      count
 * </pre>
 * A client answer to a host service carries that service's code and the key of the host message.
 *
 * <p>Screen services (rows and columns 0-based):
 * <pre>
 *   H 12 clear display  (no payload)
 *   H 14 print          column|row|text (ESC[7m and ESC[0m switch reverse video)
 *   H 16 disconnect     reason
 *   H 17 cursor         column|row (a negative value hides it)
 *   H 28 colour print   column|row|attribute|background|foreground|text
 *   H 34 echo reply     count
 * </pre>
 * Colours: 0 black, 1 blue, 2 green, 3 turquoise, 4 red, 5 pink, 6 yellow, 7 white, remapped by
 * colors.ini; any other number keeps the session colour. Attribute: 1 underline, 2 blink, 3 both.
 *
 * <p>Host services:
 * <pre>
 *   H 15 beep             sound (0 scan, 1 short, 2 long, 3 double)
 *   H 19 device info      (no payload); answer 19: uid|deviceId|deviceName|version|ip|mac
 *   H 20 configuration    Scan2Configure data, for example !Chost_port=3006~D160=6101!
 *   H 21 menu create      top|left|bottom|right|capacity|style|title
 *   H 22 menu add         certId|items (separated by ',')
 *   H 23 menu execute     defaultItem; answer 23: the item chosen (1-based, 0 cancelled)
 *   H 25 device command   a client mnemonic, for example [tile_show]
 *   H 27 admin message    text
 *   H 29 execute program  command line
 *   H 30 file open        size|name (in the working directory)
 *   H 31 file close       (no payload)
 *   H 32 file write       data (one byte a character)
 *   H 35 file read        name; answers 35: size|offset|data, 400 bytes at most each
 *                         (-1|0| if the file cannot be read)
 *   H 36 time             YYYY-MM-DD hh:mm:ss
 *   H 37 screen size      rows|columns
 *   H 38 print open       (no payload), to prn_rf_ip:prn_rf_port
 *   H 39 print write      data (one byte a character)
 *   H 40 print close      (no payload)
 *   H 41 settings         count|items|name (items NNNvalue separated by '~', NNN the setting id)
 *   H 42 transfer         host|port
 *   H 47 shared key       key
 *   H 48 voice            text
 *   H 50 GUI setup        color|mode|foreColor|backColor
 *   H 51 button           column|row|width|height|style|label|value
 *   H 52 field            column|row|width|height|cursorPosition|value
 *   H 53 field update     column|row|cursorPosition|value
 *   H 54 status           hostBusy|kbLocked|msgWait|insert|key|sessions|max|dualSessions|dualMax
 *   H 55 remove           C|mode (cleanupGui), F|column|row (one cell's elements), T (tiles)
 *   H 56 dialog           title|message|caption1|value1|caption2|value2
 *   H 57 background       image|persistent|alpha|mode
 *   H 58 image            column|row|width|height|image|borderColor|link|hAlign|vAlign
 *   H 59 label            column|row|width|height|align|color|background|font|style|caption|link
 *   H 60 screen buffer    column|row|text (the text runs on into the next rows)
 *   H 61 smart tile       column|row|width|height|caption|keyCode|reserved|align|activeAlpha|
 *                         foreColor|backColor|activeColor|fullAlpha|customActiveAlpha
 * </pre>
 * Services 50 to 59 and 61 take 1-based columns and rows, as the window's methods do; 60 is
 * 0-based like 14. The answer to a dialog (56) is its button's value, sent as a mnemonic (72). An
 * image is a file in the working directory or a URL, fetched into imagecache/ unless the image
 * cache holds it. Titles, captions and texts may carry [uni XXXX] characters. Above encrypt level
 * 0, once the host has sent a shared key (47) on the session socket, every later payload in both
 * directions is XORed with the key's characters in turn; a new connect starts plain again.
 */
public class TalteLorProtocol implements TalteLorConstants
{
	/** The main window that the host's screens are drawn into */
	protected TalteLorGUI window;

	/** The key sent with messages that answer no host message */
	protected static final String NO_KEY = "000";

	// the CRC of the client file, sent with the connect request
	private long clientCrc = 0;
	// the user id sent with the connect and registration requests
	private String userId = "";
	// true once a connect has failed, so a menu no longer picks the preferred host
	private boolean retrying = false;
	// payload encryption level given at registration
	private int encryptLevel = 0;
	// the menu that receives clicks on its rows while it runs
	private HostMenu activeMenu = null;
	// out-of-range count since the counters were last reset
	private int outOfRangeCount = 0;
	// set when the send queue overflowed
	private int transmitFailed = 0;
	// colour remapping from colors.ini
	private ColorsIni colors = new ColorsIni(false);

	// echo test counts: requests sent, replies received, and the socket's counters by tag
	private int echoSent = 0;
	private int echoReceived = 0;
	private static final String[] COUNTER_TAGS = {"SNT", "RCV", "RTX", "SYN", "OSQ", "DUP", "IMS", "TXF"};
	private int[] counters = new int[COUNTER_TAGS.length];

	// the last row as it was before the linking blinker wrote over it
	private String[] savedText = null;
	private Color[] savedFore = null;
	private Color[] savedBack = null;

	/**
	 * Keep the window that the session draws into.
	 *
	 * @param window the main window
	 */
	public TalteLorProtocol(TalteLorGUI window)
	{
		this.window = window;
	}

	/**
	 * Binds the session socket on the client session port and makes it the client's socket.
	 *
	 * @param listener a running listener to stop first, or null
	 * @return false if the port could not be opened
	 */
	public boolean configurePorts(ServiceListener listener)
	{
		try
		{
			// stopping the listener also closes its socket
			if (listener != null) listener.setRunning(false);
			closePorts();
			ReliableUdpSocket socket = new ReliableUdpSocket(TalteLorConfiguration.getInstance().getClientSessionPort());
			socket.setListener(this);
			TalteLor.setSessionSocket(socket);
			FileLogger.getInstance().writeLine("[i] Session port " + socket.getLocalPort() + " configured");
			return true;
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.configurePorts() Exception: " + e);
			return false;
		}
	}

	/**
	 * Closes the session socket.
	 */
	public void closePorts()
	{
		ReliableUdpSocket socket = TalteLor.getSessionSocket();
		if (socket != null && !socket.isClosed()) socket.close();
	}

	/**
	 * Keeps the CRC of the client file for the connect request.
	 *
	 * @param crc the CRC, 0 when the file is missing
	 */
	public void setClientCrc(long crc)
	{
		clientCrc = crc;
	}

	/**
	 * Opens an admin session at the host before the connect request (admin modes 1, 2 and 3).
	 *
	 * @return false if the request could not be sent
	 */
	public boolean sendAdminSession()
	{
		try
		{
			InetAddress host = InetAddress.getByName(TalteLorConfiguration.getInstance().getDisplayName(true));
			send(TalteLor.getSessionSocket(), host, TalteLorConfiguration.getInstance().getHostPort(), NO_KEY, 5,
				TalteLor.getAdminMode() + "|" + TalteLor.getAdminSessionID() + "|" + TalteLor.getAdminWidth() + "|" + TalteLor.getAdminHeight());
			return true;
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.sendAdminSession() Exception: " + e);
			return false;
		}
	}

	/**
	 * Sends the connect request to the host port of the server. In client state 10 (load test)
	 * the user and device ids come from the load test window.
	 *
	 * @param socket the session socket
	 * @param server the server address
	 * @return false if the request could not be sent
	 */
	public boolean processConnectRequest(ReliableUdpSocket socket, String server)
	{
		try
		{
			String deviceId;
			if (TalteLor.getClientState() == 10)
			{
				userId = window.getLoadTestWindow().getStartingUid();
				deviceId = window.getLoadTestWindow().getStartingDeviceId();
			}
			else
			{
				userId = SessionIni.getInstance().getUserId();
				if (TalteLorConfiguration.getInstance().getMaxConnections() > 0)
					deviceId = ConnectionsConfig.getInstance().getDeviceId(SessionIni.getInstance().getCurrentSessionNumber());
				else
					deviceId = TalteLorConfiguration.getInstance().getDeviceId();
			}
			send(socket, InetAddress.getByName(server), TalteLorConfiguration.getInstance().getHostPort(), NO_KEY, 1,
				userId + "|" + TalteLorConfiguration.getInstance().getDeviceName() + "|" + deviceId + "|" + window.getRows() + "|" + window.getColumns() + "|" +
				SessionIni.getInstance().getSelectedSessionId() + "|" + TalteLor.build + "|" + clientCrc);
			return true;
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.processConnectRequest() Exception: " + e);
			return false;
		}
	}

	/**
	 * Waits up to connect_timeout seconds for the connect accept and keeps the registration port,
	 * the server build and the dual session flag.
	 *
	 * @param socket the session socket
	 * @param server the server address
	 * @return false on timeout
	 */
	public boolean processConnectAccept(ReliableUdpSocket socket, String server)
	{
		try
		{
			String message = awaitReply(socket, 2, TalteLorConfiguration.getInstance().getConnectTimeout());
			if (message == null)
			{
				// the next connect is a retry
				retrying = true;
				return false;
			}
			String[] fields = splitFields(message, 3);
			SessionIni.getInstance().setSessionRegPort(Integer.parseInt(fields[0]));
			TalteLor.setServerBuild(Integer.parseInt(fields[1]));
			TalteLor.setDualSessionAllowed(fields[2].equals("1"));
			FileLogger.getInstance().writeLine("[i] Connect accepted: port=" + fields[0] + ", build=" + fields[1] + ", dual=" + fields[2]);
			return true;
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.processConnectAccept() Exception: " + e);
			return false;
		}
	}

	/**
	 * Sends the registration request to the registration port.
	 *
	 * @param socket the session socket
	 * @return false if the request could not be sent
	 */
	public boolean processRegistrationRequest(ReliableUdpSocket socket)
	{
		try
		{
			send(socket, InetAddress.getByName(TalteLorConfiguration.getInstance().getDisplayName(false)), SessionIni.getInstance().getSessionRegPort(), NO_KEY, 3, userId);
			return true;
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.processRegistrationRequest() Exception: " + e);
			return false;
		}
	}

	/**
	 * Waits up to session_timeout seconds for the registration accept and keeps the session id
	 * and the encrypt level.
	 *
	 * @param socket the session socket
	 * @return false on timeout
	 */
	public boolean processRegistrationAccept(ReliableUdpSocket socket)
	{
		try
		{
			String message = awaitReply(socket, 4, TalteLorConfiguration.getInstance().getSessionTimeout());
			if (message == null)
			{
				// the next connect is a retry
				retrying = true;
				return false;
			}
			String[] fields = splitFields(message, 2);
			SessionIni.getInstance().setSessionId(fields[0]);
			SessionIni.getInstance().setEncryptLevel(Integer.parseInt(fields[1]));
			SessionIni.getInstance().saveSessionIni();
			setEncryptLevel(Integer.parseInt(fields[1]));
			FileLogger.getInstance().writeLine("[i] Registered: session=" + fields[0] + ", encrypt=" + fields[1]);
			return true;
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.processRegistrationAccept() Exception: " + e);
			return false;
		}
	}

	/**
	 * Asks the host from the client query port whether a session is alive. With query_status 0
	 * the host is not asked.
	 *
	 * @param sessionId the session id
	 * @return 1 if the session is alive, otherwise 0
	 */
	public int querySessionStatus(String sessionId)
	{
		if (TalteLorConfiguration.getInstance().getQueryStatus() == 0) return 0;
		ReliableUdpSocket socket = null;
		try
		{
			socket = new ReliableUdpSocket(TalteLorConfiguration.getInstance().getClientQueryPort());
			send(socket, InetAddress.getByName(TalteLorConfiguration.getInstance().getDisplayName(false)), TalteLorConfiguration.getInstance().getHostPort(), NO_KEY, 7, sessionId);
			String message = awaitReply(socket, 8, TalteLorConfiguration.getInstance().getSessionTimeout());
			if (message == null) return 0;
			String[] fields = splitFields(message, 2);
			FileLogger.getInstance().writeLine("[i] Session " + fields[0] + " status=" + fields[1]);
			return fields[0].equals(sessionId) ? Integer.parseInt(fields[1]) : 0;
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.querySessionStatus() Exception: " + e);
			return 0;
		}
		finally
		{
			if (socket != null) socket.close();
		}
	}

	/**
	 * Sets the payload encryption level.
	 *
	 * @param level 0 for plain text
	 */
	public void setEncryptLevel(int level)
	{
		encryptLevel = level;
	}

	/**
	 * Turns a received datagram into the host message text.
	 *
	 * @param packet the datagram as the socket returned it
	 * @return the message, or null if it could not be read
	 */
	public String recvData(DatagramPacket packet)
	{
		try
		{
			String text = new String(packet.getData(), packet.getOffset(), packet.getLength(), "8859_1");
			if (text.length() > 10) text = text.substring(0, 10) + crypt(text.substring(10), false);
			FileLogger.getInstance().logIfEnabled("[i] RECV: " + text);
			return text;
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.recvData() Exception: " + e);
			return null;
		}
	}

	/**
	 * True once a connect or registration has timed out, so a menu shows its list again instead
	 * of picking the preferred host.
	 */
	public boolean isRetrying()
	{
		return retrying;
	}

	/**
	 * Asks the host for a tile refresh after a fast session switch.
	 *
	 * @param refresh true to ask
	 */
	public void requestTileRefresh(boolean refresh)
	{
		if (refresh) sendMnemonicCommand("[tile_refresh]");
	}

	/**
	 * Attaches the menu that receives clicks on its rows, or detaches it with null.
	 *
	 * @param menu the running menu
	 */
	public void setActiveMenu(HostMenu menu)
	{
		activeMenu = menu;
	}

	/**
	 * Sends a key to the host.
	 *
	 * @param keyText six hex digits, as KeyData gives them
	 */
	public void sendKeyEvent(String keyText)
	{
		sendMessage(NO_KEY, 70, keyText);
	}

	/**
	 * Sends a scan to the host.
	 *
	 * @param symbology the symbology id, "0" or "00" for none
	 * @param data the scanned data
	 */
	public void sendScanEvent(String symbology, String data)
	{
		sendMessage(NO_KEY, 71, symbology + "|" + data);
	}

	/**
	 * Sends a mnemonic such as [redisplay] to the host.
	 *
	 * @param mnemonic the mnemonic text
	 */
	public void sendMnemonicCommand(String mnemonic)
	{
		sendMessage(NO_KEY, 72, mnemonic);
	}

	/**
	 * Sends a click on a cell to the host.
	 *
	 * @param column the 1-based column
	 * @param row the 1-based row
	 */
	public void sendMouseClick(int column, int row)
	{
		sendMessage(NO_KEY, 73, column + "|" + row);
	}

	/**
	 * Hands a click on a row to the running menu.
	 *
	 * @param row the 1-based row
	 */
	public void clickMenuRow(int row)
	{
		if (activeMenu != null) activeMenu.clickRow(row);
	}

	/**
	 * Clears every cell to a space in the session colours and removes the cursor and blinking.
	 * Runs on the event dispatch thread.
	 */
	public void clearDisplay()
	{
		try
		{
			window.clearBlinkCells();
			window.changeSelectedIndex(-1);
			int count = window.getRows() * window.getColumns();
			for (int index = 0; index < count; index++)
			{
				TalteLorGUI.CharacterCell cell = getCell(index);
				if (cell == null) continue;
				cell.setUnderlineFlags(false);
				cell.setDefaultForeground(window.getForegroundColor());
				cell.setDefaultBackground(window.getBackgroundColor());
				cell.setForeground(window.getForegroundColor());
				cell.setBackground(window.getBackgroundColor());
				cell.setCellText(" ");
			}
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.clearDisplay() Exception: " + e);
		}
	}

	/**
	 * Queues clearDisplay on the event dispatch thread (service 12).
	 */
	public void clearDisplayLater()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run() { clearDisplay(); }
		});
	}

	/**
	 * Writes text in the session colours. Runs on the event dispatch thread.
	 *
	 * @param column the 0-based column where the text starts
	 * @param row the 0-based row
	 * @param attribute 1 underline, 2 blink, 3 both
	 * @param background colour number; local screens pass 0
	 * @param foreground colour number; local screens pass 3
	 * @param text the characters, with ESC[7m and ESC[0m for reverse video
	 */
	public void printColoredChars(int column, int row, int attribute, int background, int foreground, char[] text)
	{
		// local screens use the session colours; colour numbers apply to colour prints (28)
		drawChars(column, row, attribute, null, null, text);
	}

	/**
	 * Queues printColoredChars on the event dispatch thread.
	 */
	public void schedulePrintColoredChars(final int column, final int row, final int attribute, final int background, final int foreground, final char[] text)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run() { printColoredChars(column, row, attribute, background, foreground, text); }
		});
	}

	/**
	 * Clears the screen for local status lines.
	 */
	public void startClientProtocol()
	{
		clearDisplayLater();
	}

	/**
	 * Prints host text (service 14): column|row|text.
	 *
	 * @param message the host message
	 */
	public void handleXYPrint(String message)
	{
		try
		{
			String[] fields = splitFields(message, 3);
			schedulePrintColoredChars(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]), 0, 0, 3, fields[2].toCharArray());
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.handleXYPrint() Exception: " + e);
		}
	}

	/**
	 * Prints host text in colour (service 28): column|row|attribute|background|foreground|text.
	 *
	 * @param message the host message
	 */
	public void scheduleXYPrintC(String message)
	{
		try
		{
			String[] fields = splitFields(message, 6);
			final int column = Integer.parseInt(fields[0]);
			final int row = Integer.parseInt(fields[1]);
			final int attribute = Integer.parseInt(fields[2]);
			Color background = getColor(Integer.parseInt(fields[3]));
			Color foreground = getColor(Integer.parseInt(fields[4]));
			final Color back = background == null ? null : colors.remapBackgroundColor(background);
			final Color fore = foreground == null ? null : colors.remapForegroundColor(foreground);
			final char[] text = fields[5].toCharArray();
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run() { drawChars(column, row, attribute, back, fore, text); }
			});
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.scheduleXYPrintC() Exception: " + e);
		}
	}

	/**
	 * Moves the cursor (service 17): column|row, a negative value hides it.
	 *
	 * @param message the host message
	 */
	public void setCursor(String message)
	{
		try
		{
			String[] fields = splitFields(message, 2);
			int column = Integer.parseInt(fields[0]);
			int row = Integer.parseInt(fields[1]);
			final int index = (column < 0 || row < 0) ? -1 : row * window.getColumns() + column;
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// the old cursor cell is restored before the new one is set
					window.changeSelectedIndex(-1);
					if (index >= 0) window.changeSelectedIndex(index);
				}
			});
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.setCursor() Exception: " + e);
		}
	}

	/**
	 * Ends the session at the host's request (service 16): reason. The host has ended the session,
	 * so its slot is emptied ("00000") and saved.
	 *
	 * @param message the host message
	 */
	public void handleDisconnect(String message)
	{
		FileLogger.getInstance().writeLine("[i] Host disconnect: " + splitFields(message, 1)[0]);
		IQAgentAPI.getInstance().sendConnectionEnd(SessionIni.getInstance().getUserId(), "Host Disconnect");
		SessionIni.getInstance().setSessionId("00000");
		SessionIni.getInstance().saveSessionIni();
		window.getSession().setRunning(false);
	}

	/**
	 * Zeroes the echo test counts.
	 */
	public void resetEchoCounters()
	{
		echoSent = 0;
		echoReceived = 0;
		counters = new int[COUNTER_TAGS.length];
	}

	/**
	 * Draws the echo test screen, or only its counts.
	 *
	 * @param full true to clear the screen and draw the title
	 */
	public void drawEchoTest(boolean full)
	{
		if (full)
		{
			clearDisplayLater();
			drawLine(0, "Echo Test");
			drawLine(1, "---------");
			drawLine(9, "Cancel key stops");
		}
		drawLine(2, "Sent     " + echoSent);
		drawLine(3, "Received " + echoReceived);
		for (int i = 0; i < COUNTER_TAGS.length; i += 2)
		{
			drawLine(4 + i / 2, COUNTER_TAGS[i] + " " + counters[i] + "  " + COUNTER_TAGS[i + 1] + " " + counters[i + 1]);
		}
	}

	/**
	 * Sends one echo request.
	 */
	public void sendEchoTest()
	{
		echoSent++;
		sendMessage(NO_KEY, 74, Integer.toString(echoSent));
	}

	/**
	 * Shows the final counts and the end of the test.
	 */
	public void echoTestEnd()
	{
		drawEchoTest(false);
		drawLine(9, "Test ended.");
		drawLine(10, "Press any key");
	}

	/**
	 * Counts an echo reply (service 34).
	 *
	 * @param message the host message
	 */
	public void handleEchoReply(String message)
	{
		echoReceived++;
	}

	/**
	 * True while the echo test runs (client state 8); host screen services wait for its end.
	 */
	public boolean isEchoTestRunning()
	{
		return TalteLor.getClientState() == 8;
	}

	/**
	 * Counts a socket event for the echo test screen.
	 *
	 * @param tag SNT, RCV, RTX, SYN, OSQ, DUP, IMS or TXF
	 */
	public void updateEchoCounters(String tag)
	{
		for (int i = 0; i < COUNTER_TAGS.length; i++)
		{
			if (COUNTER_TAGS[i].equals(tag)) counters[i]++;
		}
	}

	/**
	 * Blinks "Linking..." on the last row while replies are missed below the threshold. The row
	 * shows the message on odd counts and its own text on even counts.
	 *
	 * @param missed the number of missed replies
	 */
	public void blinkLinking(final int missed)
	{
		FileLogger.getInstance().writeLine("[i] BLINK " + missed);
		if (TalteLor.getClientState() == 8) return;
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				int row = window.getRows() - 1;
				if (savedText == null)
				{
					int columns = window.getColumns();
					savedText = new String[columns];
					savedFore = new Color[columns];
					savedBack = new Color[columns];
					for (int column = 0; column < columns; column++)
					{
						TalteLorGUI.CharacterCell cell = getCell(row * columns + column);
						if (cell == null) continue;
						savedText[column] = cell.getOriginalText();
						savedFore[column] = cell.getDefaultForeground();
						savedBack[column] = cell.getDefaultBackground();
					}
				}
				if (missed % 2 == 1)
					printColoredChars(0, row, 0, 0, 3, (((char)27) + "[7m" + pad("Linking... " + missed)).toCharArray());
				else
					restoreLastRow();
			}
		});
	}

	/**
	 * Shows the linking screen when the missed replies reach the threshold. Without a network
	 * address (and always_in_range 0) the client is out of range, state 5, and waits for the host;
	 * otherwise it is out of service, state 4, and keeps polling the host.
	 *
	 * @param missed the number of missed replies
	 * @param first true when the threshold has just been reached
	 */
	public void showLinkingScreen(int missed, boolean first)
	{
		try
		{
			int state = TalteLor.getClientState();
			if (state == 8) return;
			if (first || (state != 4 && state != 5))
			{
				String uid = SessionIni.getInstance().getUserId();
				boolean outOfRange = TalteLorConfiguration.getInstance().getAlwaysInRange() == 0 &&
					NetworkUtils.getIPAddress("").equals("0.0.0.0") &&
					!InetAddress.getByName(TalteLorConfiguration.getInstance().getDisplayName(false)).isLoopbackAddress();
				if (outOfRange)
				{
					outOfRangeCount++;
					TalteLor.setClientState(5);
					FileLogger.getInstance().writeLine("[i] -> oor_beg");
					IQAgentAPI.getInstance().sendOorBegin(uid);
				}
				else
				{
					TalteLor.setClientState(4);
					FileLogger.getInstance().writeLine("[i] -> oos_beg");
					IQAgentAPI.getInstance().sendOosBegin(uid);
				}
				savedText = null;
				clearDisplayLater();
				drawLine(0, outOfRange ? "Out of Range" : "Out of Service");
				drawLine(1, "--------------");
				drawLine(2, "Linking...");
				drawLine(5, outOfRange ? "Any key ends" : "Cancel key ends");
			}
			drawLine(3, "Missed " + missed);
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.showLinkingScreen() Exception: " + e);
		}
	}

	/**
	 * Ends the linking display once the host answers again: the blinking row gets its text back,
	 * and the linking screen returns to state 1 and is cleared for the host's redisplay.
	 *
	 * @param missed the number of replies missed before
	 */
	public void resetLinkingBlinker(int missed)
	{
		FileLogger.getInstance().writeLine("[i] Link recovered after " + missed + " missed");
		if (TalteLor.getClientState() == 4 || TalteLor.getClientState() == 5)
		{
			TalteLor.setClientState(1);
			clearDisplayLater();
		}
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				restoreLastRow();
				savedText = null;
			}
		});
	}

	/**
	 * Flags a send queue overflow.
	 *
	 * @param failed 1 when a send was refused
	 */
	public void setTransmitFailed(int failed)
	{
		transmitFailed = failed;
		FileLogger.getInstance().logIfEnabled("[e] Transmit failed=" + transmitFailed);
	}

	/**
	 * Returns the out-of-range count.
	 */
	public int getOutOfRangeCount()
	{
		return outOfRangeCount;
	}

	/**
	 * Sets the out-of-range count.
	 *
	 * @param count the new count
	 */
	public void setOutOfRangeCount(int count)
	{
		outOfRangeCount = count;
	}

	/**
	 * Splits the payload of a message (from index 10) into count fields separated by '|'. The last
	 * field takes the rest of the message as it is; missing fields are empty.
	 *
	 * @param message the whole message
	 * @param count the number of fields
	 * @return count fields
	 */
	protected String[] splitFields(String message, int count)
	{
		String[] fields = new String[count];
		String rest = message.length() > 10 ? message.substring(10) : "";
		for (int i = 0; i < count; i++)
		{
			int end = rest.indexOf('|');
			if (i == count - 1 || end < 0)
			{
				fields[i] = rest;
				rest = "";
			}
			else
			{
				fields[i] = rest.substring(0, end);
				rest = rest.substring(end + 1);
			}
		}
		return fields;
	}

	/**
	 * Sends a message to the registration port of the host over the session socket.
	 *
	 * @param key the key of the host message answered, or NO_KEY
	 * @param code the message code
	 * @param payload the payload
	 */
	protected void sendMessage(String key, int code, String payload)
	{
		try
		{
			send(TalteLor.getSessionSocket(), InetAddress.getByName(TalteLorConfiguration.getInstance().getDisplayName(false)), SessionIni.getInstance().getSessionRegPort(), key, code, payload);
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.sendMessage() Exception: " + e);
		}
	}

	/**
	 * Encodes an outgoing payload or decodes an incoming one.
	 */
	protected String crypt(String payload, boolean outgoing)
	{
		// level 0, or no shared key (service 47) on the current session socket, is plain text;
		// otherwise each character is XORed with the key's characters in turn, which both encodes
		// and decodes
		if (encryptLevel == 0 || sharedKey.length() == 0 || keySocket != TalteLor.getSessionSocket()) return payload;
		char[] chars = payload.toCharArray();
		for (int i = 0; i < chars.length; i++) chars[i] ^= sharedKey.charAt(i % sharedKey.length());
		return new String(chars);
	}

	// builds CC-kkk-NN-payload and sends it to the given address and port
	private void send(ReliableUdpSocket socket, InetAddress address, int port, String key, int code, String payload) throws IOException
	{
		String text = "CC-" + key + "-" + (code < 10 ? "0" : "") + code + "-" + crypt(payload, true);
		byte[] data = text.getBytes("8859_1");
		FileLogger.getInstance().logIfEnabled("[i] SEND: " + text);
		socket.send(new DatagramPacket(data, data.length, address, port));
	}

	// waits on the unreliable socket for the host message with the given code; null on timeout
	private String awaitReply(ReliableUdpSocket socket, int code, int seconds) throws IOException
	{
		String header = (code < 10 ? "0" : "") + code;
		long deadline = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < deadline)
		{
			socket.setSoTimeout((int) Math.max(1, deadline - System.currentTimeMillis()));
			DatagramPacket packet = new DatagramPacket(new byte[512], 512);
			try
			{
				socket.receive(packet);
			}
			catch (SocketTimeoutException e)
			{
				break;
			}
			String message = recvData(packet);
			if (message != null && message.length() > 8 && message.startsWith("AA") && message.substring(7, 9).equals(header)) return message;
			FileLogger.getInstance().logIfEnabled("[i] Waiting for " + header + ", ignored: " + message);
		}
		FileLogger.getInstance().writeLine("[i] No reply " + header + " within " + seconds + "s");
		return null;
	}

	// the cell at an index of the session pane, or null
	private TalteLorGUI.CharacterCell getCell(int index)
	{
		if (index < 0 || index >= window.getSessionPane().getComponentCount()) return null;
		Component component = window.getSessionPane().getComponent(index);
		return component instanceof TalteLorGUI.CharacterCell ? (TalteLorGUI.CharacterCell) component : null;
	}

	// draws text from a 0-based column and row, clipped at the end of the row; null colours keep the session's
	private void drawChars(int column, int row, int attribute, Color background, Color foreground, char[] text)
	{
		try
		{
			int columns = window.getColumns();
			if (row < 0 || row >= window.getRows()) return;
			Color fore = foreground == null ? window.getForegroundColor() : foreground;
			Color back = background == null ? window.getBackgroundColor() : background;
			boolean reverse = false;
			for (int i = 0; i < text.length && column < columns; i++)
			{
				// ESC[7m turns reverse video on and ESC[0m turns it off
				if (text[i] == 27 && i + 1 < text.length && text[i + 1] == '[')
				{
					int end = i + 2;
					while (end < text.length && text[end] != 'm') end++;
					String code = new String(text, i + 2, Math.min(end, text.length) - i - 2);
					if (code.equals("7")) reverse = true;
					if (code.equals("0")) reverse = false;
					i = end;
					continue;
				}
				int index = row * columns + column;
				TalteLorGUI.CharacterCell cell = getCell(index);
				column++;
				if (cell == null) continue;
				cell.setUnderlineFlags((attribute & 1) != 0);
				cell.setDefaultForeground(reverse ? back : fore);
				cell.setDefaultBackground(reverse ? fore : back);
				cell.setForeground(cell.getDefaultForeground());
				cell.setBackground(cell.getDefaultBackground());
				cell.setCellText(String.valueOf(text[i]));
				if ((attribute & 2) != 0) window.addBlinkCell(index);
				else window.removeBlinkCell(index);
			}
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.drawChars() Exception: " + e);
		}
	}

	// queues a local status line, padded to the row width
	private void drawLine(int row, String text)
	{
		schedulePrintColoredChars(0, row, 0, 0, 3, pad(text).toCharArray());
	}

	// pads or cuts text to the row width
	private String pad(String text)
	{
		return StringUtil.left(text + StringUtil.repeat(' ', window.getColumns()), window.getColumns());
	}

	// puts back the last row saved by the linking blinker
	private void restoreLastRow()
	{
		if (savedText == null) return;
		int columns = window.getColumns();
		int row = window.getRows() - 1;
		for (int column = 0; column < savedText.length && column < columns; column++)
		{
			TalteLorGUI.CharacterCell cell = getCell(row * columns + column);
			if (cell == null || savedText[column] == null) continue;
			cell.setDefaultForeground(savedFore[column]);
			cell.setDefaultBackground(savedBack[column]);
			cell.setForeground(savedFore[column]);
			cell.setBackground(savedBack[column]);
			cell.setCellText(savedText[column]);
		}
	}

	// the colour for a colour number, or null for the session colour
	private Color getColor(int number)
	{
		switch (number)
		{
			case COLOR_0: return Color.BLACK;
			case COLOR_1: return Color.BLUE;
			case COLOR_2: return Color.GREEN;
			case COLOR_3: return Color.CYAN;
			case COLOR_4: return Color.RED;
			case COLOR_5: return Color.MAGENTA;
			case COLOR_6: return Color.YELLOW;
			case COLOR_7: return Color.WHITE;
			default: return null;
		}
	}
	// ---- host services (codes 15-61) ----

	// the host menu being built by services 21 and 22
	private HostMenu hostMenu = null;
	// the file being downloaded (services 30-32), its announced size and the bytes written so far
	private FileOutputStream downloadFile = null;
	private long downloadSize = 0;
	private long downloadWritten = 0;
	// the connection to the RF printer (services 38-40)
	private Socket printer = null;
	// the payload key while the encrypt level is above 0 (service 47), and the session socket it
	// came on, so a new connect starts in plain text
	private String sharedKey = "";
	private ReliableUdpSocket keySocket = null;

	/**
	 * Plays a beep (service 15): sound, 0 scan, 1 short, 2 long, 3 double.
	 *
	 * @param message the host message
	 */
	public void handleBeep(String message)
	{
		try
		{
			TalteLor.playSound(Integer.parseInt(splitFields(message, 1)[0]));
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.handleBeep() Exception: " + e);
		}
	}

	/**
	 * Answers the host with the device facts (service 19): uid|deviceId|deviceName|version|ip|mac.
	 *
	 * @param key the key of the host message
	 */
	public void sendDeviceInfo(String key)
	{
		try
		{
			TalteLorConfiguration config = TalteLorConfiguration.getInstance();
			String deviceId = config.getDeviceId();
			if (config.getMaxConnections() > 0) deviceId = ConnectionsConfig.getInstance().getDeviceId(SessionIni.getInstance().getCurrentSessionNumber());
			sendMessage(key, 19, SessionIni.getInstance().getUserId() + "|" + deviceId + "|" + config.getDeviceName() + "|" + TalteLor.version + "|" +
				NetworkUtils.getIPAddress(config.getLanAdapter()) + "|" + NetworkUtils.formatMACAddress(config.getLanAdapter()));
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.sendDeviceInfo() Exception: " + e);
		}
	}

	/**
	 * Applies Scan2Configure settings (service 20) and reloads the configuration if any changed.
	 *
	 * @param message the host message
	 */
	public void setDeviceConfig(String message)
	{
		try
		{
			if (TalteLorConfiguration.getInstance().processScan2Configure(splitFields(message, 1)[0])) TalteLorConfiguration.getInstance().loadConfiguration(false);
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.setDeviceConfig() Exception: " + e);
		}
	}

	/**
	 * Creates a host menu (service 21): top|left|bottom|right|capacity|style|title.
	 *
	 * @param message the host message
	 */
	public void createMenu(String message)
	{
		try
		{
			String[] fields = splitFields(message, 7);
			hostMenu = new HostMenu(window, Integer.parseInt(fields[0]), Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
				Integer.parseInt(fields[4]), Integer.parseInt(fields[5]), TalteLor.parseUnicode(fields[6]));
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.createMenu() Exception: " + e);
		}
	}

	/**
	 * Adds items to the host menu (service 22): certId|items, the items separated by ','.
	 *
	 * @param message the host message
	 */
	public void addMenuItem(String message)
	{
		try
		{
			String[] fields = splitFields(message, 2);
			hostMenu.addItems(Integer.parseInt(fields[0]), TalteLor.parseUnicode(fields[1]));
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.addMenuItem() Exception: " + e);
		}
	}

	/**
	 * Runs the host menu (service 23): defaultItem. The menu runs in client state 3 on its own
	 * thread, so the listener keeps receiving; the chosen item (1-based, 0 cancelled, -1 error)
	 * goes back to the host with code 23.
	 *
	 * @param message the host message
	 */
	public void executeMenu(String message)
	{
		try
		{
			final HostMenu menu = hostMenu;
			final String key = message.substring(3, 6);
			final int defaultItem = Integer.parseInt(splitFields(message, 1)[0]);
			new Thread(() -> {
				setActiveMenu(menu);
				int chosen = menu.executeMenu(this, defaultItem);
				setActiveMenu(null);
				FileLogger.getInstance().writeLine("[i] eSP_Menu_Execute() chose " + chosen);
				sendMessage(key, 23, Integer.toString(chosen));
			}, "Host Menu").start();
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.executeMenu() Exception: " + e);
		}
	}

	/**
	 * Runs one of the client's own mnemonics (service 25), for example [tile_show].
	 *
	 * @param message the host message
	 */
	public void handleDeviceCommand(String message)
	{
		String command = splitFields(message, 1)[0];
		if (!window.getSession().processClientMnemonic(command)) FileLogger.getInstance().writeLine("[i] Device command not carried out: " + command);
	}

	/**
	 * Shows an administrator message (service 27): text. The client stays in state 6, which holds
	 * the host's services, until the cancel key or a click on the last row resumes the session.
	 *
	 * @param message the host message
	 */
	public void queueAdminMessage(String message)
	{
		String text = TalteLor.parseUnicode(splitFields(message, 1)[0]);
		int columns = window.getColumns();
		TalteLor.setClientState(6);
		clearDisplayLater();
		drawLine(0, "Administrator Message");
		drawLine(1, "---------------------");
		// the text is wrapped at the row width, above the last row
		for (int row = 2; row < window.getRows() - 1 && text.length() > 0; row++)
		{
			drawLine(row, StringUtil.left(text, columns));
			text = text.length() > columns ? text.substring(columns) : "";
		}
		schedulePrintColoredChars(0, window.getRows() - 1, 0, 0, 3, (((char)27) + "[7m" + pad("Cancel key or click here to resume")).toCharArray());
	}

	/**
	 * Runs a local program (service 29): command line.
	 *
	 * @param message the host message
	 */
	public void handleExecuteProgram(String message)
	{
		try
		{
			String command = splitFields(message, 1)[0];
			FileLogger.getInstance().logIfEnabled("[i] Executing Program: " + command);
			Runtime.getRuntime().exec(command);
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] Execute Program Failed: " + e);
		}
	}

	/**
	 * Opens a file in the working directory for a download (service 30): size|name.
	 *
	 * @param message the host message
	 */
	public void openFile(String message)
	{
		try
		{
			String[] fields = splitFields(message, 2);
			File file = new File(FileLogger.getInstance().getLogDirectory() + fields[1]);
			file.getAbsoluteFile().getParentFile().mkdirs();
			closeFile(message);
			downloadFile = new FileOutputStream(file);
			downloadSize = Long.parseLong(fields[0]);
			downloadWritten = 0;
			FileLogger.getInstance().writeLine("[i] Downloading " + fields[1] + " (" + downloadSize + " bytes)");
			showProgress(0);
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.openFile() Exception: " + e);
		}
	}

	/**
	 * Closes the downloaded file (service 31).
	 *
	 * @param message the host message
	 */
	public void closeFile(String message)
	{
		try
		{
			if (downloadFile == null) return;
			downloadFile.close();
			downloadFile = null;
			FileLogger.getInstance().writeLine("[i] Download closed after " + downloadWritten + " bytes");
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.closeFile() Exception: " + e);
		}
	}

	/**
	 * Writes to the downloaded file (service 32): data, one byte a character, and shows the
	 * progress on the status panel.
	 *
	 * @param message the host message
	 */
	public void writeFile(String message)
	{
		try
		{
			byte[] data = splitFields(message, 1)[0].getBytes("8859_1");
			downloadFile.write(data);
			downloadWritten += data.length;
			showProgress(downloadSize > 0 ? (int) Math.min(100, downloadWritten * 100 / downloadSize) : 0);
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.writeFile() Exception: " + e);
		}
	}

	/**
	 * Sends a file of the working directory to the host (service 35): name. The answers carry
	 * code 35: size|offset|data, in pieces of up to 400 bytes, or -1|0| if the file cannot be
	 * read. They are sent from their own thread, each once the send queue has room, because the
	 * acknowledgements arrive on the listener thread.
	 *
	 * @param message the host message
	 */
	public void readFile(String message)
	{
		final String key = message.substring(3, 6);
		final File file = new File(FileLogger.getInstance().getLogDirectory() + splitFields(message, 1)[0]);
		new Thread(() -> {
			try
			{
				if (!file.canRead())
				{
					FileLogger.getInstance().writeLine("[e] Upload: cannot read " + file);
					sendMessage(key, 35, "-1|0|");
					return;
				}
				byte[] data = Files.readAllBytes(file.toPath());
				int offset = 0;
				do
				{
					int length = Math.min(400, data.length - offset);
					ReliableUdpSocket socket = TalteLor.getSessionSocket();
					long deadline = System.currentTimeMillis() + 10000;
					while (socket.isReliable() && socket.getPacketSequence() - socket.getAckSequence() >= TalteLorConfiguration.getInstance().getTxLimit() && System.currentTimeMillis() < deadline) Thread.sleep(20);
					sendMessage(key, 35, data.length + "|" + offset + "|" + new String(data, offset, length, "8859_1"));
					offset += length;
				}
				while (offset < data.length);
				FileLogger.getInstance().writeLine("[i] Uploaded " + file + " (" + data.length + " bytes)");
			}
			catch (Exception e)
			{
				FileLogger.getInstance().writeLine("[e] TalteLorProtocol.readFile() Exception: " + e);
			}
		}, "File Upload").start();
	}

	/**
	 * Sets the offset of the log's clock (service 36): YYYY-MM-DD hh:mm:ss.
	 *
	 * @param message the host message
	 */
	public void setTime(String message)
	{
		try
		{
			FileLogger.getInstance().syncTimeOffset(message);
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.setTime() Exception: " + e);
		}
	}

	/**
	 * Sets the session's rows and columns (service 37): rows|columns. The grid is rebuilt from
	 * where the window reads its size, which is set for this run only.
	 *
	 * @param message the host message
	 */
	public void setPresentationSpace(String message)
	{
		try
		{
			String[] fields = splitFields(message, 2);
			int rows = Integer.parseInt(fields[0]);
			int columns = Integer.parseInt(fields[1]);
			TalteLorConfiguration config = TalteLorConfiguration.getInstance();
			if (TalteLor.getAdminMode() != 0)
			{
				TalteLor.setAdminHeight(fields[0]);
				TalteLor.setAdminWidth(fields[1]);
			}
			else if (config.getMaxConnections() > 0)
			{
				ConnectionsConfig.getInstance().setRows(SessionIni.getInstance().getCurrentSessionNumber(), rows);
				ConnectionsConfig.getInstance().setColumns(SessionIni.getInstance().getCurrentSessionNumber(), columns);
			}
			else if (SessionIni.getInstance().getCurrentSessionNumber() == 1)
			{
				config.setFixedRowsSession1(rows);
				config.setFixedColsSession1(columns);
			}
			else
			{
				config.setFixedRowsSession2(rows);
				config.setFixedColsSession2(columns);
			}
			// waits for the rebuild, so the services that follow see the new size; the new
			// lower-right cell takes the session number, as after a connect
			SwingUtilities.invokeAndWait(() -> { window.buildSessionGUIPanel(); window.updateDualSessionCell(); });
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.setPresentationSpace() Exception: " + e);
		}
	}

	/**
	 * Connects to the RF printer at prn_rf_ip:prn_rf_port (service 38). A printer paired by its
	 * MAC alone is first looked for on the local network, and the address found is saved.
	 *
	 * @param message the host message
	 */
	public void printOpen(String message)
	{
		try
		{
			TalteLorConfiguration config = TalteLorConfiguration.getInstance();
			if (config.getPrinterRfIp().equals(TalteLorClientSettings.DEV_PRN_RF_IP.default_value()) && config.getPrinterRfMac().length() > 0)
			{
				String address = NetworkUtils.queryNetworkForIP(config.getPrinterRfMac(), config.getLanAdapter());
				if (address != null && address.length() > 0)
				{
					config.setPrinterRfIp(address);
					config.saveConfiguration();
				}
			}
			printClose(message);
			printer = new Socket(config.getPrinterRfIp(), config.getPrinterRfPort());
			FileLogger.getInstance().writeLine("[i] Printer " + config.getPrinterRfIp() + ":" + config.getPrinterRfPort() + " opened");
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.printOpen() Exception: " + e);
		}
	}

	/**
	 * Sends print data to the printer (service 39): data, one byte a character.
	 *
	 * @param message the host message
	 */
	public void printWrite(String message)
	{
		try
		{
			printer.getOutputStream().write(splitFields(message, 1)[0].getBytes("8859_1"));
			printer.getOutputStream().flush();
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.printWrite() Exception: " + e);
		}
	}

	/**
	 * Closes the connection to the printer (service 40).
	 *
	 * @param message the host message
	 */
	public void printClose(String message)
	{
		try
		{
			if (printer == null) return;
			printer.close();
			printer = null;
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.printClose() Exception: " + e);
		}
	}

	/**
	 * Saves settings pushed by the host (service 41): count|items|name, the items "NNNvalue"
	 * separated by '~' with NNN the setting id.
	 *
	 * @param message the host message
	 */
	public void saveSettings(String message)
	{
		try
		{
			String[] fields = splitFields(message, 3);
			TalteLorConfiguration.getInstance().saveClientSettings(this, Integer.parseInt(fields[0]), fields[1], fields[2]);
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.saveSettings() Exception: " + e);
		}
	}

	/**
	 * Moves the session to another host (service 42): host|port. The host and port are saved, as
	 * a server picked from the list is, and the session reconnects there.
	 *
	 * @param message the host message
	 */
	public void handleTransferSession(String message)
	{
		try
		{
			String[] fields = splitFields(message, 2);
			int port = Integer.parseInt(fields[1]);
			FileLogger.getInstance().writeLine("[i] Transfer session to " + fields[0] + ":" + port);
			TalteLorConfiguration.getInstance().setHostIp(fields[0]);
			TalteLorConfiguration.getInstance().setHostPort(port);
			TalteLorConfiguration.getInstance().saveConfiguration();
			// the reconnect waits for the session, which stops this listener, to end
			new Thread(() -> window.getClient().disconnectSession(true), "Transfer Session").start();
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.handleTransferSession() Exception: " + e);
		}
	}

	/**
	 * Sets the payload key (service 47): key. It applies while the encrypt level is above 0.
	 *
	 * @param message the host message
	 */
	public void setSharedKey(String message)
	{
		sharedKey = splitFields(message, 1)[0];
		keySocket = TalteLor.getSessionSocket();
		FileLogger.getInstance().writeLine("[i] Shared key set (" + sharedKey.length() + " characters)");
	}

	/**
	 * Voice support (service 48): text. This client has no speech engine, so the request is
	 * logged with the voice_enabled setting.
	 *
	 * @param message the host message
	 */
	public void handleVoiceSupport(String message)
	{
		FileLogger.getInstance().writeLine("[i] Voice request ignored, no speech engine (voice_enabled=" + TalteLorConfiguration.getInstance().getVoiceEnabled() + "): " + splitFields(message, 1)[0]);
	}

	/**
	 * Sets up the session's GUI (service 50): color|mode|foreColor|backColor.
	 *
	 * @param message the host message
	 */
	public void applyGuiSetup(String message)
	{
		final String[] fields = splitFields(message, 4);
		runGui("applyGuiSetup", () -> window.setupGui(fields[0].equals("1"), Integer.parseInt(fields[1]), fields[2], fields[3]));
	}

	/**
	 * Adds a button (service 51): column|row|width|height|style|label|value.
	 *
	 * @param message the host message
	 */
	public void processButtons(String message)
	{
		final String[] fields = splitFields(message, 7);
		runGui("processButtons", () -> window.addGuiButton(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
			Integer.parseInt(fields[4]), TalteLor.parseUnicode(fields[5]), fields[6]));
	}

	/**
	 * Adds a field (service 52): column|row|width|height|cursorPosition|value.
	 *
	 * @param message the host message
	 */
	public void processFields(String message)
	{
		final String[] fields = splitFields(message, 6);
		runGui("processFields", () -> window.addGuiField(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
			Integer.parseInt(fields[4]), TalteLor.parseUnicode(fields[5])));
	}

	/**
	 * Updates a field (service 53): column|row|cursorPosition|value.
	 *
	 * @param message the host message
	 */
	public void processFieldUpdate(String message)
	{
		final String[] fields = splitFields(message, 4);
		runGui("processFieldUpdate", () -> window.updateGuiField(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), TalteLor.parseUnicode(fields[3])));
	}

	/**
	 * Shows the host's indicators on the status panel (service 54):
	 * hostBusy|kbLocked|msgWait|insertMode|key|sessionCount|sessionMax|dualSessionCount|dualSessionMax.
	 *
	 * @param message the host message
	 */
	public void updateStatusIndicators(String message)
	{
		final String[] fields = splitFields(message, 9);
		runGui("updateStatusIndicators", () -> window.updateOiaStatus(fields[0].equals("1"), fields[1].equals("1"), fields[2].equals("1"), fields[3].equals("1"),
			fields[4].length() > 0 ? fields[4].charAt(0) : ' ', fields[5], fields[6], fields[7], fields[8]));
	}

	/**
	 * Removes GUI elements (service 55): C|mode for cleanupGui, F|column|row for the elements at
	 * one cell, T for the smart tiles.
	 *
	 * @param message the host message
	 */
	public void removeGuiItems(String message)
	{
		final String[] fields = splitFields(message, 3);
		runGui("removeGuiItems", () -> {
			if (fields[0].equals("C")) window.cleanupGui(Integer.parseInt(fields[1]));
			else if (fields[0].equals("F")) window.removeGuiElements(Integer.parseInt(fields[1]), Integer.parseInt(fields[2]));
			else if (fields[0].equals("T")) window.cleanupTiles();
			window.repaint();
		});
	}

	/**
	 * Shows a dialog (service 56): title|message|caption1|value1|caption2|value2. The window sends
	 * the value of the button chosen as a mnemonic.
	 *
	 * @param message the host message
	 */
	public void processDialog(String message)
	{
		final String[] fields = splitFields(message, 6);
		runGui("processDialog", () -> window.showKeyOptionDialog(TalteLor.parseUnicode(fields[0]), TalteLor.parseUnicode(fields[1]), TalteLor.parseUnicode(fields[2]), fields[3],
			TalteLor.parseUnicode(fields[4]), fields[5]));
	}

	/**
	 * Sets the background (service 57): image|persistent|alpha|mode. The image may also be
	 * [rgb RRGGBB] or [update_background].
	 *
	 * @param message the host message
	 */
	public void processBackground(String message)
	{
		final String[] fields = splitFields(message, 4);
		final String image = fields[0].startsWith("[") ? fields[0] : getImage(fields[0]);
		runGui("processBackground", () -> {
			window.setBackgroundImage(image, fields[1].equals("1"), Float.valueOf(fields[2]), Integer.parseInt(fields[3]));
			window.repaint();
		});
	}

	/**
	 * Adds an image (service 58):
	 * column|row|width|height|image|borderColor|link|horizontalAlign|verticalAlign.
	 *
	 * @param message the host message
	 */
	public void processImage(String message)
	{
		final String[] fields = splitFields(message, 9);
		final String image = getImage(fields[4]);
		runGui("processImage", () -> window.addGuiImage(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
			image, fields[5], fields[6], fields[7].charAt(0), fields[8].charAt(0)));
	}

	/**
	 * Adds a label (service 59): column|row|width|height|align|color|background|font|style|caption|link.
	 *
	 * @param message the host message
	 */
	public void processLabels(String message)
	{
		final String[] fields = splitFields(message, 11);
		runGui("processLabels", () -> window.addGuiLabel(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
			Integer.parseInt(fields[4]), fields[5], fields[6], fields[7], Integer.parseInt(fields[8]), TalteLor.parseUnicode(fields[9]), fields[10]));
	}

	/**
	 * Writes several rows of cells (service 60): column|row|text, 0-based like service 14. The
	 * text runs on at the start of the next row where a row ends; reverse video carries over.
	 *
	 * @param message the host message
	 */
	public void screenBufferUpdate(String message)
	{
		try
		{
			String[] fields = splitFields(message, 3);
			int column = Integer.parseInt(fields[0]);
			int row = Integer.parseInt(fields[1]);
			String text = fields[2];
			String mode = "";
			String piece = "";
			int cells = 0;
			for (int i = 0; i < text.length(); i++)
			{
				// an ESC[...m sequence takes no cell
				if (text.charAt(i) == 27)
				{
					int end = text.indexOf('m', i);
					if (end < 0) end = text.length() - 1;
					mode = text.substring(i, end + 1);
					piece += mode;
					i = end;
					continue;
				}
				if (column + cells == window.getColumns())
				{
					schedulePrintColoredChars(column, row++, 0, 0, 3, piece.toCharArray());
					column = 0;
					cells = 0;
					piece = mode;
				}
				piece += text.charAt(i);
				cells++;
			}
			schedulePrintColoredChars(column, row, 0, 0, 3, piece.toCharArray());
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.screenBufferUpdate() Exception: " + e);
		}
	}

	/**
	 * Adds a smart tile (service 61): column|row|width|height|caption|keyCode|reserved|align|
	 * activeAlpha|foreColor|backColor|activeColor|fullAlpha|customActiveAlpha. [tile_show],
	 * [tile_hide] and [tile_toggle] show and hide the tiles.
	 *
	 * @param message the host message
	 */
	public void drawTileButtons(String message)
	{
		final String[] fields = splitFields(message, 14);
		runGui("drawTileButtons", () -> window.addGuiTile(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
			TalteLor.parseUnicode(fields[4]), fields[5], fields[6], fields[7], Integer.parseInt(fields[8]), fields[9], fields[10], fields[11], fields[12].equals("1"), fields[13].equals("1")));
	}

	// runs a GUI service on the event dispatch thread and logs its failure
	private void runGui(final String name, final Runnable service)
	{
		SwingUtilities.invokeLater(() -> {
			try
			{
				service.run();
			}
			catch (Exception e)
			{
				FileLogger.getInstance().writeLine("[e] TalteLorProtocol." + name + "() Exception: " + e);
			}
		});
	}

	// shows download progress on the status panel
	private void showProgress(final int percent)
	{
		SwingUtilities.invokeLater(() -> window.updateProgress(percent));
	}

	// the path of an image: a file of the working directory, or a URL fetched into imagecache/
	// unless the cache still holds it
	private String getImage(String image)
	{
		String directory = FileLogger.getInstance().getLogDirectory();
		if (image.indexOf("://") < 0) return directory + image;
		String fileName = "imagecache/" + image.substring(image.lastIndexOf('/') + 1);
		ImageCache cache = ImageCache.getInstance();
		if (!cache.isUpToDate(fileName) && !cache.isImageCached(0L, image, fileName))
		{
			try (InputStream in = new URL(image).openStream())
			{
				new File(directory + "imagecache").mkdirs();
				long length = Files.copy(in, new File(directory + fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
				cache.addURLCache(image, fileName, (int) length);
				cache.saveCache();
				FileLogger.getInstance().writeLine("[i] Image " + image + " fetched (" + length + " bytes)");
			}
			catch (Exception e)
			{
				FileLogger.getInstance().writeLine("[e] TalteLorProtocol.getImage() Exception: " + e);
			}
		}
		return directory + fileName;
	}
}
