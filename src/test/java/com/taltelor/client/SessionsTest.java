/*
 * Drives the client end to end through ClientHarness and checks its session behaviour. Each test
 * writes the ini files it needs, starts the client with settings lines or command-line arguments,
 * then steers it with key presses, menu picks and button clicks. It then waits with await until
 * the rendered grid, the window title, TalteLor.getClientState(), the client log, the host log or
 * the event agent log shows the expected result. The private helpers read the grid (selected,
 * indicator) or search a window's component tree on the event dispatch thread (click, all).
 */
package com.taltelor.client;

import static com.taltelor.client.ClientHarness.await;
import static com.taltelor.client.ClientHarness.awaitExit;
import static com.taltelor.client.ClientHarness.freePort;
import static com.taltelor.client.ClientHarness.later;
import static com.taltelor.client.ClientHarness.onEdt;
import static com.taltelor.client.ClientHarness.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTextField;

import com.taltelor.client.java.IQAgentAPI;
import com.taltelor.client.java.LoadTestThread;
import com.taltelor.common.SessionIni;

import org.junit.Rule;
import org.junit.Test;

/**
 * The session jobs: server pick list and failover, named connections, dual sessions, admin launch
 * modes, load test, event posts and link statistics. Each test starts the client as the jar does
 * in a fresh JVM in a temporary working directory, against the stand-ins of stubs/ on 127.0.0.1,
 * through ClientHarness.
 */
public class SessionsTest
{
	/**
	 * JUnit 4 makes a new test instance per method, so each test gets its own harness and working
	 * directory through this rule.
	 */
	@Rule public ClientHarness client = new ClientHarness();

	@Test public void serverPickListConnectsToThePickAndSavesIt() throws Exception
	{
		// When forked() is true the body is skipped. Every test here opens with this guard, and
		// the two admin-launch tests use that branch for a log check instead.
		if (client.forked()) return;
		client.startHost();
		// Only Beta, the second entry, gets the live host's port. Alpha and Gamma get free ports
		// with nothing listening, so the connect can only succeed if Beta is chosen. allow_quit=1
		// adds the Quit row that END reaches.
		client.write("servers.ini", "[servers]\nserver1=Alpha,127.0.0.1," + freePort() + "\nserver2=Beta,127.0.0.1," + client.hostPort
			+ "\nserver3=Gamma,127.0.0.1," + freePort() + "\n[options]\nallow_quit=1\n");
		client.start("always_connect = 1", "server_index = 3");
		await("server menu on the saved server", () -> client.row(0).equals("Select a Server:") && selected().equals("Gamma"));
		// END jumps to Quit and UP comes back to Gamma, so Quit is the row right after the last
		// server.
		client.press(KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED);
		await("Quit", () -> selected().equals("Quit"));
		client.press(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
		await("Gamma", () -> selected().equals("Gamma"));
		// Typing 'b' moves the selection from Gamma to Beta by its first letter, without arrow
		// keys.
		typed('b');
		await("Beta", () -> selected().equals("Beta"));
		client.press(KeyEvent.VK_ENTER, '\n');
		await("first screen", () -> client.row(0).equals("Stand-in host"));
		// The file content is the failure message, so a wrong index shows the whole file.
		assertTrue(client.read("staylink.ini"), client.read("staylink.ini").contains("server_index = 2"));
	}

	@Test public void optionalFailoverRetriesThenUsesTheBackup() throws Exception
	{
		if (client.forked()) return;
		client.startHost();
		// A single server whose primary is a free port (refused) and whose backup is the live
		// host. failover_optional=1 makes the client offer a menu instead of switching by itself.
		client.write("servers.ini", "[servers]\nserver1=Alpha,127.0.0.1," + freePort() + ",127.0.0.1," + client.hostPort + "\n[options]\nfailover_optional=1\n");
		// connect_timeout = 1 keeps each failed primary attempt short.
		client.start("always_connect = 1", "connect_timeout = 1");
		await("failover menu", () -> client.screen().contains("2 - Use Backup"));
		client.press(KeyEvent.VK_1, '1');
		// Splitting on "host connect" gives one more piece than there are matches, so length 3
		// means two logged attempts: the first one and the retry chosen with key 1.
		await("second try", () -> client.log().split("host connect").length == 3 && client.screen().contains("3 - Quit"));
		client.press(KeyEvent.VK_2, '2');
		await("backup", () -> client.row(0).equals("Stand-in host"));
	}

	@Test public void optionalFailoverQuitEndsTheConnect() throws Exception
	{
		if (client.forked()) return;
		// hostPort is set to a free port and no host is started, so neither the primary nor the
		// backup answers.
		client.hostPort = freePort();
		client.write("servers.ini", "[servers]\nserver1=Alpha,127.0.0.1," + client.hostPort + ",127.0.0.1," + freePort() + "\n");
		client.start("always_connect = 1", "connect_timeout = 1");
		await("failover menu", () -> client.screen().contains("3 - Quit"));
		client.press(KeyEvent.VK_3, '3');
		await("session end", () -> TalteLor.getClientState() == 0 && client.log().contains("Session ended"));
		// Length 2 means exactly one logged attempt: choosing Quit started no retry and did not
		// try the backup.
		assertEquals(2, client.log().split("host connect").length);
	}

	@Test public void automaticFailoverUsesTheBackupAfterTheRetries() throws Exception
	{
		if (client.forked()) return;
		client.startHost();
		// With failover_optional=0 and failover_retries=1 no menu appears. After the first failure
		// and one primary retry the client moves to the backup by itself.
		client.write("servers.ini", "[servers]\nserver1=Alpha,127.0.0.1," + freePort() + ",127.0.0.1," + client.hostPort
			+ "\n[options]\nfailover_optional=0\nfailover_retries=1\n");
		client.start("always_connect = 2", "connect_timeout = 1");
		// Each failure stops at a "Press any key" screen, so the test advances with a space bar
		// press at each step.
		await("first failure", () -> client.screen().contains("Press any key"));
		client.press(KeyEvent.VK_SPACE, ' ');
		await("switch", () -> client.screen().contains("Primary Retry 1 of 1") && client.screen().contains("* Now Using Backup *"));
		client.press(KeyEvent.VK_SPACE, ' ');
		await("backup", () -> client.row(0).equals("Stand-in host"));
	}

	@Test public void namedConnectionsConnectAndSwitchByWindowAndHotkey() throws Exception
	{
		if (client.forked()) return;
		client.startHost();
		// Left and Right point at the live host with different device ids and grid sizes. Down
		// points at a free port. Left and Down carry hotkey entries; Right has none and is reached
		// through the Switch Connection window.
		client.write("connections.ini", "[connection1]\nname=Left\nserver=127.0.0.1\nport=" + client.hostPort + "\ndeviceid=DEVL\ncolumns=40\nrows=12\nhotkey=4C6C04\n"
			+ "[connection2]\nname=Right\nserver=127.0.0.1\nport=" + client.hostPort + "\ndeviceid=DEVR\ncolumns=50\nrows=14\n"
			+ "[connection3]\nname=Down\nserver=127.0.0.1\nport=" + freePort() + "\nhotkey=446404\n");
		// No connection is opened at start here; the first one is chosen from the Host menu by
		// connectMenu.
		client.start("always_connect = 0", "max_connections = 3", "client_query_port = " + freePort(), "connect_timeout = 1");
		connectMenu("Left");
		await("Left", () -> client.row(2).equals("Session 00001"));
		assertEquals("TalteLor Java Client (Left)", client.gui.getTitle());
		// The handshake seen by the host carries the device id, then rows and columns (12 and 40,
		// the reverse of the ini order), then session 00000.
		assertTrue(client.hostLog().contains("|SLJAVA|DEVL|12|40|00000|"));
		client.press(KeyEvent.VK_S, 's', InputEvent.ALT_DOWN_MASK);
		Window window = window("Switch Connection");
		click(window, "Right");
		// Each named connection gets its own session: Right gets 00002 while Left had 00001.
		await("Right", () -> client.row(2).equals("Session 00002") && client.gui.getTitle().endsWith("(Right)"));
		assertTrue(client.hostLog().contains("|SLJAVA|DEVR|14|50|00000|"));
		client.press(KeyEvent.VK_L, 'l', InputEvent.ALT_DOWN_MASK);
		// Going back to Left also brings back its 40 columns after Right's 50.
		await("Left again", () -> client.row(2).equals("Session 00001") && client.gui.getTitle().endsWith("(Left)") && client.gui.getColumns() == 40);
		client.press(KeyEvent.VK_D, 'd', InputEvent.ALT_DOWN_MASK);
		// Down's port has no listener, so this switch fails and ends the session, leaving client
		// state 0.
		await("a failed switch ends the session", () -> TalteLor.getClientState() == 0 && client.log().contains("Session ended"));
	}

	@Test public void switchSessionGoesSlowToANewSessionThenFastBack() throws Exception
	{
		if (client.forked()) return;
		client.connect("client_query_port = " + freePort());
		// The test waits for indicator 1 and for the fourth Host menu item to be visible before it
		// uses Switch Session.
		await("indicator 1", () -> indicator().equals("1") && client.gui.getJMenuBar().getMenu(1).getItem(3).isVisible());
		client.menu("Host", "Switch Session");
		// The first switch opens session 2 with a full handshake, logged as slow switching.
		await("session 2", () -> client.row(2).equals("Session 00002") && indicator().equals("2"));
		assertTrue(client.log().contains("slow session switching"));
		client.menu("Host", "Switch Session");
		// Switching back reaches the still-open session 1 by the fast path, and the host logs the
		// switch to 00001.
		await("session 1", () -> client.row(2).equals("Session 00001") && indicator().equals("1"));
		assertTrue(client.log().contains("fast session switching") && client.hostLog().contains("switched to session 00001"));
	}

	@Test public void withoutFastSessionRestartTheSwitchBackIsANewHandshake() throws Exception
	{
		if (client.forked()) return;
		client.connect("client_query_port = " + freePort(), "fast_session_restart = 0");
		client.menu("Host", "Switch Session");
		await("session 2", () -> client.row(2).equals("Session 00002"));
		client.menu("Host", "Switch Session");
		await("session 1", () -> client.row(2).equals("Session 00001"));
		assertFalse(client.log().contains("fast session switching"));
		assertTrue(client.hostLog().contains("|00001|141|"));
	}

	@Test public void aLiveAlternateSessionIsResumedAtStart() throws Exception
	{
		if (client.forked()) return;
		// session.ini records session 1 with ids 00007 and 00008. At connect the client resumes
		// the alternate id 00008, and the indicator shows 2.
		client.write("session.ini", "[dual_sessions]\nsession_number = 1\nsession_id = 00007\nalt_session_id = 00008\n");
		client.connect();
		await("indicator 2", () -> indicator().equals("2"));
		assertTrue(client.hostLog().contains("|00008|141|"));
	}

	@Test public void shareSessionConnectsStraightToTheAdminHostAndEndsWithTheSession() throws Exception
	{
		if (client.forked())
		{
			// Forked branch of this test: only checks that the client log holds the termination
			// line.
			assertTrue(client.read("staylink.log").contains("Client Terminated"));
			return;
		}
		client.startHost();
		// /ha and /hp give the host address and port. /h, /w and /t give 12 rows, 40 columns and
		// the title "Shared", as the asserts below check.
		startAdmin("/ha:127.0.0.1", "/hp:" + client.hostPort, "/s", "/h:12", "/w:40", "/t:Shared");
		await("first screen", () -> client.row(0).equals("Stand-in host"));
		assertEquals("Shared", client.gui.getTitle());
		assertEquals(40, client.gui.getColumns());
		assertEquals(12, client.gui.getRows());
		String host = client.hostLog();
		// indexOf returns -1 when a message is absent, so the check requires both a CC-000-05-2
		// message with session 00000, 40 and 12 and a later CC-000-01- message, with the 05
		// message first.
		assertTrue(host, host.indexOf("CC-000-05-2|00000|40|12") >= 0 && host.indexOf("CC-000-05-") < host.indexOf("CC-000-01-"));
		// In this launch mode the second Host menu item is disabled.
		assertFalse(onEdt(() -> client.gui.getJMenuBar().getMenu(1).getItem(1).isEnabled()));
		client.menu("Host", "Quit Sharing");
		// Quit Sharing must end the whole client process, not just the session.
		awaitExit("the client did not end with the session");
	}

	@Test public void monitorModeShowsOnlyFileAndExitEndsTheSessionAtTheHost() throws Exception
	{
		if (client.forked())
		{
			assertTrue(client.read("staylink.log").contains("Client Terminated"));
			return;
		}
		client.startHost();
		int monitorPort = freePort();
		startAdmin("/ha:127.0.0.1", "/hp:" + client.hostPort, "/m:" + monitorPort);
		await("first screen", () -> client.row(0).equals("Stand-in host"));
		// A menu bar with a single menu, File, as the test name states.
		assertEquals(1, (int)onEdt(() -> client.gui.getJMenuBar().getMenuCount()));
		assertTrue(client.hostLog().contains(":" + monitorPort + " CC-000-05-1|"));
		client.menu("File", "Exit");
		awaitExit("the client did not end with the session");
	}

	@Test public void loadTestRunsSessionsWithTheNextIdsUntilCancelled() throws Exception
	{
		if (client.forked()) return;
		client.startHost();
		client.start("always_connect = 0", "enable_loadtest = 1");
		Window window = client.openFromMenu("Tools", "Load Test", "Load Test");
		onEdt(() -> {
			// The four values go into the first four text fields in the depth-first order of
			// all(). The host log then shows ids counting up from ADDEDFEE0010 and ID010:
			// 0011/ID011, 0012/ID012, and never 0013.
			String[] values = {"3", "ADDEDFEE0010", "ID010", "1"};
			List<JTextField> fields = all(window, JTextField.class);
			for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
			return null;
		});
		click(window, "Run the Test");
		await("second session", () -> client.hostLog().contains("CC-000-01-ADDEDFEE0012|SLJAVA|ID012|"));
		click(window, "Cancel the Test");
		await("cancelled", () -> {
			for (JLabel label : all(window, JLabel.class)) if ("Test cancelled.".equals(label.getText())) return true;
			return false;
		});
		assertTrue(client.hostLog().contains("CC-000-01-ADDEDFEE0011|SLJAVA|ID011|"));
		assertFalse(client.hostLog().contains("ADDEDFEE0013"));
		JTextField field = onEdt(() -> all(window, JTextField.class).get(0));
		// Esc goes to the first field as a raw KEY_PRESSED. The dialog must close and the main
		// window must be enabled again.
		onEdt(() -> { field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_ESCAPE, (char)27)); return null; });
		await("Esc closes it and the main window is usable again", () -> !window.isDisplayable() && client.gui.isEnabled());
	}

	@Test public void enterDuringALoadTestStartsNoSecondTest() throws Exception
	{
		if (client.forked()) return;
		client.startHost();
		client.start("always_connect = 0", "enable_loadtest = 1");
		Window window = client.openFromMenu("Tools", "Load Test", "Load Test");
		click(window, "Run the Test");
		// With the fields left at their defaults, the first session uses ADDEDFEE0001 and ID001.
		await("first session", () -> client.hostSaid("CC-000-01-ADDEDFEE0001|SLJAVA|ID001|"));
		JTextField field = onEdt(() -> all(window, JTextField.class).get(0));
		onEdt(() -> { field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_ENTER, '\n')); return null; });
		// Enter is pressed while a test is running; right after that, exactly one LoadTestThread
		// may be alive in the JVM.
		assertEquals(1L, (long)onEdt(() -> Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof LoadTestThread).count()));
	}

	@Test public void connectLinkLossAndDisconnectArePostedToTheEventAgent() throws Exception
	{
		if (client.forked()) return;
		int agentPort = client.startEventAgent();
		// No host is started yet, so the first connect times out and is posted as connect_failed
		// with reason Host Timeout.
		client.hostPort = freePort();
		client.start("always_connect = 2", "connect_timeout = 1", "sync_timeout = 1", "sync_max_timeouts = 2",
			"iq_agent_bind = 1", "iq_agent_address = 127.0.0.1", "iq_agent_port = " + agentPort);
		await("connect failed", () -> client.read("agent.log").contains("POST /connect_failed {\"device_uid\":\"" + uid() + "\", \"reason\":\"Host Timeout\"}"));
		client.startHost();
		// The host is now up, and the key press lets the client retry. That retry must post
		// connection_start for session 00001 and the request, register and connected events.
		client.press(KeyEvent.VK_SPACE, ' ');
		await("connect posts", () -> client.read("agent.log").contains("POST /connection_start {\"device_uid\":\"" + uid() + "\", \"session_id\":\"00001\"}")
			&& client.read("agent.log").contains("/connect_request") && client.read("agent.log").contains("/register_request") && client.read("agent.log").contains("/connected")
			&& TalteLor.getClientState() == 1);
		// Killing the host and pressing a key makes the client notice the lost link (oos_beg).
		// Restarting the host must bring it back to state 1 with oos_end.
		client.host.destroyForcibly().waitFor();
		client.press(KeyEvent.VK_X, 'x');
		await("link loss", () -> client.read("agent.log").contains("POST /oos_beg"));
		client.startHost();
		await("recovery", () -> client.read("agent.log").contains("POST /oos_end") && TalteLor.getClientState() == 1);
		client.menu("Host", "Disconnect from Session");
		await("end", () -> client.read("agent.log").contains("POST /connection_end {\"device_uid\":\"" + uid() + "\", \"reason\":\"Host-Disconnect Menu\"}"));
	}

	@Test public void eventsArePostedOverHttpsToAnAgentWhoseCertificateNamesItsAddress() throws Exception
	{
		if (client.forked()) return;
		String keystore = new File(client.work, IQAgentAPI.KEYSTORE_PATH).getPath();
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		// keytool must exit with 0, or the agent would start without a usable keystore.
		assertEquals(0, new ProcessBuilder(keytool, "-genkeypair", "-keystore", keystore, "-storepass", IQAgentAPI.KEYSTORE_PASSWORD, "-alias", "agent",
			"-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1").inheritIO().start().waitFor());
		int agentPort = client.startEventAgent(keystore, IQAgentAPI.KEYSTORE_PASSWORD);
		client.start("always_connect = 1", "iq_agent_bind = 1", "iq_agent_https = 1", "iq_agent_address = 127.0.0.1", "iq_agent_port = " + agentPort);
		await("connect request over HTTPS", () -> client.read("agent.log").contains("POST /connect_request {\"device_uid\":\"" + uid() + "\""));
	}

	@Test public void endingTheSessionFromTheLinkingScreenIsPosted() throws Exception
	{
		if (client.forked()) return;
		int agentPort = client.startEventAgent();
		client.connect("sync_timeout = 1", "sync_max_timeouts = 2", "iq_agent_bind = 1", "iq_agent_address = 127.0.0.1", "iq_agent_port = " + agentPort);
		client.host.destroyForcibly().waitFor();
		client.press(KeyEvent.VK_X, 'x');
		// Client state 4 with "Out of Service" on row 0 is the linking screen that the first
		// cell's click leaves.
		await("linking screen", () -> TalteLor.getClientState() == 4 && client.row(0).equals("Out of Service"));
		Component cell = client.gui.getSessionPane().getComponent(0);
		// Clicking the first cell ends the session from that screen; the post gives reason OOS/OOR
		// Abort.
		later(() -> ((MouseListener)cell).mouseClicked(new MouseEvent(cell, MouseEvent.MOUSE_CLICKED, 0L, 0, 1, 1, 1, false)));
		await("end", () -> TalteLor.getClientState() == 0 && client.read("agent.log").contains("POST /connection_end {\"device_uid\":\"" + uid() + "\", \"reason\":\"OOS/OOR Abort\"}"));
	}

	@Test public void linkStatisticsAreLoggedWhileConnected() throws Exception
	{
		if (client.forked()) return;
		client.connect("stats_timeout = 60");
		client.press(KeyEvent.VK_A, 'a');
		// The longer wait limit of 120 covers stats_timeout = 60. The regex then needs non-zero
		// snt and rcv counts, which the key press before it helps ensure.
		await("link statistics", 120, () -> client.log().contains("--- stats ---"));
		assertTrue(client.log(), client.log().matches("(?s).*--- stats ---\\s+\\S+\\[i\\] snt=[1-9]\\d*, rcv=[1-9]\\d*, syn=\\d+.*"));
	}

	/** Starts the client with command-line arguments; staylink.ini points at no host. */
	private void startAdmin(String... args) throws Exception
	{
		// staylink.ini points at a free port, so only the command-line arguments can lead the
		// client to the live host.
		client.write("staylink.ini", "[defaults]\nhost_ip = 127.0.0.1\nhost_port = " + freePort() + "\n");
		// main runs in this JVM; awaitMainWindow waits for its window before the test goes on.
		TalteLor.main(args);
		client.awaitMainWindow();
	}

	/** Clicks a connection in the Host › Connect submenu. */
	private void connectMenu(String connection) throws Exception
	{
		// The submenu is the first item of the second menu (Host). The lookup runs through onEdt
		// and returns null if no item has the given text.
		AbstractButton item = onEdt(() -> {
			JMenu connect = (JMenu)client.gui.getJMenuBar().getMenu(1).getItem(0);
			for (int i = 0; i < connect.getItemCount(); i++) if (connect.getItem(i).getText().equals(connection)) return connect.getItem(i);
			return null;
		});
		later(item::doClick);
	}

	/** Types a character in the main window, as the host menu's letter search listens for. */
	private void typed(char character) throws Exception
	{
		KeyEvent event = new KeyEvent(client.gui, KeyEvent.KEY_TYPED, 0L, 0, KeyEvent.VK_UNDEFINED, character);
		// Each registered key listener is called directly with the KEY_TYPED event instead of
		// posting it to the event queue.
		onEdt(() -> { for (KeyListener listener : client.gui.getKeyListeners()) listener.keyTyped(event); return null; });
	}

	/** The menu row shown in reverse video. */
	private String selected()
	{
		// Row scanning starts at 2, skipping the two top rows that hold the "Select a Server:"
		// title. Each check looks only at the row's first cell, at index row × columns, and ""
		// comes back when no row is highlighted.
		for (int row = 2; row < client.gui.getRows(); row++)
			if (client.gui.getSessionPane().getComponent(row * client.gui.getColumns()).getBackground().equals(client.gui.getForegroundColor())) return client.row(row);
		return "";
	}

	/** The text of the lower-right cell, the session indicator. */
	private String indicator()
	{
		// The last cell has index rows × columns − 1, for example 479 on a 12 × 40 grid.
		return ((JLabel)client.gui.getSessionPane().getComponent(client.gui.getRows() * client.gui.getColumns() - 1)).getText().trim();
	}

	private String uid()
	{
		// The device uid is read back because every event post the agent logs carries it as
		// device_uid.
		return SessionIni.getInstance().getUserId();
	}

	private static void click(Window window, String text) throws Exception
	{
		AbstractButton button = onEdt(() -> {
			for (AbstractButton b : all(window, AbstractButton.class)) if (text.equals(b.getText())) return b;
			return null;
		});
		// The text is the failure message, so a missing button names itself.
		assertTrue(text, button != null);
		later(button::doClick);
	}

	private static <T> List<T> all(Container container, Class<T> type)
	{
		// Depth-first walk of the whole tree. A component that matches and is also a container is
		// added and then searched too, so nested matches follow their parent.
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents())
		{
			if (type.isInstance(component)) found.add(type.cast(component));
			if (component instanceof Container) found.addAll(all((Container)component, type));
		}
		return found;
	}
}
