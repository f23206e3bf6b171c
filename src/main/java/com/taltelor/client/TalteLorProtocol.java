package com.taltelor.client;

import com.taltelor.client.java.ColorsIni;
import com.taltelor.client.java.HostMenu;
import com.taltelor.client.java.IQAgentAPI;
import com.taltelor.client.java.NetworkUtils;
import com.taltelor.client.java.TalteLorGUI;
import com.taltelor.common.ConnectionsConfig;
import com.taltelor.common.FileLogger;
import com.taltelor.common.ReliableUdpSocket;
import com.taltelor.common.ServiceListener;
import com.taltelor.common.SessionIni;
import com.taltelor.common.StringUtil;
import com.taltelor.common.TalteLorConfiguration;
import com.taltelor.common.TalteLorConstants;

import java.awt.Color;
import java.awt.Component;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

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
 */
public class TalteLorProtocol implements TalteLorConstants
{
	/** The main window that the host's screens are drawn into */
	protected TalteLorGUI window;

	/** The key sent with messages that answer no host message */
	protected static final String NO_KEY = "000";

	// the CRC of the client file, sent with the connect request
	private long randomState = 0;
	// the user id sent with the connect and registration requests
	private String userId = "";
	// true once a connect has been attempted, so a host menu no longer picks the preferred host
	private boolean retrying = false;
	// payload encryption level given at registration
	private int encryptLevel = 0;
	// the menu that receives clicks on its rows while it runs
	private HostMenu menu = null;
	// out-of-range count since the counters were last reset
	private int retries = 0;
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
			closePorts2();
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
	public void closePorts2()
	{
		ReliableUdpSocket socket = TalteLor.getSessionSocket();
		if (socket != null && !socket.isClosed()) socket.close();
	}

	/**
	 * Keeps the CRC of the client file for the connect request.
	 *
	 * @param crc the CRC, 0 when the file is missing
	 */
	public void setRandomState(long crc)
	{
		randomState = crc;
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
			retrying = true;
			String deviceId;
			if (TalteLor.getClientState() == 10)
			{
				userId = window.getLoadTestWindow().getStartingUid();
				deviceId = window.getLoadTestWindow().getStartingDeviceId();
			}
			else
			{
				userId = SessionIni.getInstance().getUserId();
				if (TalteLorConfiguration.getInstance().getSessionCount() > 0)
					deviceId = ConnectionsConfig.getInstance().getDeviceId(SessionIni.getInstance().getCurrentSessionNumber());
				else
					deviceId = TalteLorConfiguration.getInstance().getHostName();
			}
			send(socket, InetAddress.getByName(server), TalteLorConfiguration.getInstance().getHostPort(), NO_KEY, 1,
				userId + "|" + TalteLorConfiguration.getInstance().getSessionName() + "|" + deviceId + "|" + window.getRows() + "|" + window.getColumns() + "|" +
				SessionIni.getInstance().getSelectedSessionId() + "|" + TalteLor.build + "|" + randomState);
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
			String message = awaitReply(socket, 2, TalteLorConfiguration.getInstance().getDelay());
			if (message == null) return false;
			String[] fields = splitFields(message, 3);
			SessionIni.getInstance().setPort(Integer.parseInt(fields[0]));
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
			if (message == null) return false;
			String[] fields = splitFields(message, 2);
			SessionIni.getInstance().setSessionId(fields[0]);
			SessionIni.getInstance().setConnectionValue(Integer.parseInt(fields[1]));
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
	 * True once a connect has been attempted, so a menu picks the preferred host only the first
	 * time.
	 */
	public boolean isRetrying()
	{
		return retrying;
	}

	/**
	 * Asks the host for a tile refresh after a fast session switch.
	 *
	 * @param notified true to ask
	 */
	public void setNotified(boolean notified)
	{
		if (notified) sendMnemonicCommand("[tile_refresh]");
	}

	/**
	 * Attaches the menu that receives clicks on its rows, or detaches it with null.
	 *
	 * @param menu the running menu
	 */
	public void setSession(HostMenu menu)
	{
		this.menu = menu;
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
	public void sendErrorRowClick(int row)
	{
		if (menu != null) menu.clickRow(row);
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
			window.addBlinkCellIndex(-1);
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
					window.addBlinkCellIndex(-1);
					if (index >= 0) window.addBlinkCellIndex(index);
				}
			});
		}
		catch (Exception e)
		{
			FileLogger.getInstance().writeLine("[e] TalteLorProtocol.setCursor() Exception: " + e);
		}
	}

	/**
	 * Ends the session at the host's request (service 16): reason.
	 *
	 * @param message the host message
	 */
	public void handleDisconnect(String message)
	{
		FileLogger.getInstance().writeLine("[i] Host disconnect: " + splitFields(message, 1)[0]);
		IQAgentAPI.getInstance().sendConnectionEnd(SessionIni.getInstance().getUserId(), "Host Disconnect");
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
	public boolean isTerminalConnected()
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
					NetworkUtils.getIPAddress2("").equals("0.0.0.0") &&
					!InetAddress.getByName(TalteLorConfiguration.getInstance().getDisplayName(false)).isLoopbackAddress();
				if (outOfRange)
				{
					retries++;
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
	public void resetLinkingBlinker2(int missed)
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
	public int getRetries()
	{
		return retries;
	}

	/**
	 * Sets the out-of-range count.
	 *
	 * @param retries the new count
	 */
	public void setRetries(int retries)
	{
		this.retries = retries;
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
		// level 0 is plain text; the shared key (service 47) applies here above 0
		return payload;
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

	public void handleBeep(String message) { }
	public void getDeviceInfo(String key) { }
	public void setDeviceConfig(String message) { }
	public void createMenu(String message) { }
	public void addMenuItem(String message) { }
	public void executeMenu(String message) { }
	public void handleDeviceCommand(String message) { }
	public void queueAdminMessage(String message) { }
	public void handleExecuteProgram(String message) { }
	public void openFile(String message) { }
	public void closeFile(String message) { }
	public void writeFile(String message) { }
	public void readFile(String message) { }
	public void setTime64(String message) { }
	public void setPresentationSpace(String message) { }
	public void printOpen(String message) { }
	public void printWrite(String message) { }
	public void printClose(String message) { }
	public void saveSettings(String message) { }
	public void handleTransferSession(String message) { }
	public void setSharedKey(String message) { }
	public void handleVoiceSupport(String message) { }
	public void applyGuiSetup(String message) { }
	public void processButtons(String message) { }
	public void processFields(String message) { }
	public void processFieldUpdate(String message) { }
	public void updateStatusIndicators(String message) { }
	public void removeGuiItems(String message) { }
	public void processDialog(String message) { }
	public void processBackground(String message) { }
	public void processImage(String message) { }
	public void updateLabels(String message) { }
	public void screenBufferUpdate(String message) { }
	public void drawTileButtons(String message) { }
}
