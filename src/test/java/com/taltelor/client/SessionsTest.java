package com.taltelor.client;

import static com.taltelor.client.TalteLorProtocolTest.await;
import static com.taltelor.client.TalteLorProtocolTest.freePort;
import static com.taltelor.client.TalteLorProtocolTest.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.taltelor.client.java.TalteLorGUI;
import com.taltelor.common.SessionIni;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestName;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The session jobs: server pick list and failover, named connections, dual sessions, admin launch
 * modes, load test, event posts and link statistics. Each test starts the client as the jar does
 * in a fresh JVM in a temporary working directory, against the stand-ins of stubs/ on 127.0.0.1,
 * through the helpers of TalteLorProtocolTest.
 */
public class SessionsTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	@Rule public TestName name = new TestName();

	/** The stand-in host, the client's start, its menus, keys and screen. */
	private final TalteLorProtocolTest h = new TalteLorProtocolTest();
	private final List<Process> agents = new ArrayList<Process>();

	@Test public void serverPickListConnectsToThePickAndSavesIt() throws Exception
	{
		if (forked()) return;
		h.startHost();
		h.write("servers.ini", "[servers]\nserver1=Alpha,127.0.0.1," + freePort() + "\nserver2=Beta,127.0.0.1," + h.hostPort
			+ "\nserver3=Gamma,127.0.0.1," + freePort() + "\n");
		h.start("always_connect = 1");
		await("server menu", () -> h.row(0).equals("Select a Server:"));
		typed('g');
		await("Gamma", () -> selected().equals("Gamma"));
		h.type(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
		await("Beta", () -> selected().equals("Beta"));
		h.type(KeyEvent.VK_ENTER, '\n');
		await("first screen", () -> h.row(0).equals("Stand-in host"));
		assertTrue(h.read("staylink.ini"), h.read("staylink.ini").contains("server_index = 2"));
	}

	@Test public void optionalFailoverRetriesThenUsesTheBackup() throws Exception
	{
		if (forked()) return;
		h.startHost();
		h.write("servers.ini", "[servers]\nserver1=Alpha,127.0.0.1," + freePort() + ",127.0.0.1," + h.hostPort + "\n[options]\nfailover_optional=1\n");
		h.start("always_connect = 1", "connect_timeout = 1");
		await("failover menu", () -> h.screen().contains("2 - Use Backup"));
		h.type(KeyEvent.VK_1, '1');
		await("second try", () -> h.log().split("host connect").length == 3 && h.screen().contains("3 - Quit"));
		h.type(KeyEvent.VK_2, '2');
		await("backup", () -> h.row(0).equals("Stand-in host"));
	}

	@Test public void optionalFailoverQuitEndsTheConnect() throws Exception
	{
		if (forked()) return;
		h.hostPort = freePort();
		h.write("servers.ini", "[servers]\nserver1=Alpha,127.0.0.1," + h.hostPort + ",127.0.0.1," + freePort() + "\n");
		h.start("always_connect = 1", "connect_timeout = 1");
		await("failover menu", () -> h.screen().contains("3 - Quit"));
		h.type(KeyEvent.VK_3, '3');
		await("session end", () -> TalteLor.getClientState() == 0 && h.log().contains("Session ended"));
		assertEquals(2, h.log().split("host connect").length);
	}

	@Test public void automaticFailoverUsesTheBackupAfterTheRetries() throws Exception
	{
		if (forked()) return;
		h.startHost();
		h.write("servers.ini", "[servers]\nserver1=Alpha,127.0.0.1," + freePort() + ",127.0.0.1," + h.hostPort
			+ "\n[options]\nfailover_optional=0\nfailover_retries=1\n");
		h.start("always_connect = 2", "connect_timeout = 1");
		await("first failure", () -> h.screen().contains("Press any key"));
		h.type(KeyEvent.VK_SPACE, ' ');
		await("switch", () -> h.screen().contains("Primary Retry 1 of 1") && h.screen().contains("* Now Using Backup *"));
		h.type(KeyEvent.VK_SPACE, ' ');
		await("backup", () -> h.row(0).equals("Stand-in host"));
	}

	@Test public void namedConnectionsConnectAndSwitchByWindowAndHotkey() throws Exception
	{
		if (forked()) return;
		h.startHost();
		h.write("connections.ini", "[connection1]\nname=Left\nserver=127.0.0.1\nport=" + h.hostPort + "\ndeviceid=DEVL\ncolumns=40\nrows=12\nhotkey=4C6C04\n"
			+ "[connection2]\nname=Right\nserver=127.0.0.1\nport=" + h.hostPort + "\ndeviceid=DEVR\ncolumns=50\nrows=14\n");
		h.start("always_connect = 0", "max_connections = 2", "client_query_port = " + freePort());
		connectMenu("Left");
		await("Left", () -> h.row(2).equals("Session 00001"));
		assertEquals("TalteLor Java Client (Left)", h.gui.getTitle());
		assertTrue(h.hostLog().contains("|SLJAVA|DEVL|12|40|00000|"));
		press(KeyEvent.VK_S, 's', InputEvent.ALT_DOWN_MASK);
		Window window = await("switch window", () -> showing("Switch Connection"));
		click(window, "Right");
		await("Right", () -> h.row(2).equals("Session 00002") && h.gui.getTitle().endsWith("(Right)"));
		assertTrue(h.hostLog().contains("|SLJAVA|DEVR|14|50|00000|"));
		press(KeyEvent.VK_L, 'l', InputEvent.ALT_DOWN_MASK);
		await("Left again", () -> h.row(2).equals("Session 00001") && h.gui.getTitle().endsWith("(Left)") && h.gui.getColumns() == 40);
	}

	@Test public void switchSessionGoesSlowToANewSessionThenFastBack() throws Exception
	{
		if (forked()) return;
		h.connect("client_query_port = " + freePort());
		await("indicator 1", () -> indicator().equals("1") && h.gui.getJMenuBar().getMenu(1).getItem(3).isVisible());
		h.menu("Host", "Switch Session");
		await("session 2", () -> h.row(2).equals("Session 00002") && indicator().equals("2"));
		assertTrue(h.log().contains("slow session switching"));
		h.menu("Host", "Switch Session");
		await("session 1", () -> h.row(2).equals("Session 00001") && indicator().equals("1"));
		assertTrue(h.log().contains("fast session switching") && h.hostLog().contains("switched to session 00001"));
	}

	@Test public void withoutFastSessionRestartTheSwitchBackIsANewHandshake() throws Exception
	{
		if (forked()) return;
		h.connect("client_query_port = " + freePort(), "fast_session_restart = 0");
		h.menu("Host", "Switch Session");
		await("session 2", () -> h.row(2).equals("Session 00002"));
		h.menu("Host", "Switch Session");
		await("session 1", () -> h.row(2).equals("Session 00001"));
		assertFalse(h.log().contains("fast session switching"));
		assertTrue(h.hostLog().contains("|00001|141|"));
	}

	@Test public void aLiveAlternateSessionIsResumedAtStart() throws Exception
	{
		if (forked()) return;
		h.write("session.ini", "[dual_sessions]\nsession_number = 1\nsession_id = 00007\nalt_session_id = 00008\n");
		h.connect();
		await("indicator 2", () -> indicator().equals("2"));
		assertTrue(h.hostLog().contains("|00008|141|"));
	}

	@Test public void shareSessionConnectsStraightToTheAdminHostAndEndsWithTheSession() throws Exception
	{
		if (forked())
		{
			assertTrue(h.read("staylink.log").contains("Client Terminated"));
			return;
		}
		h.startHost();
		startAdmin("/ha:127.0.0.1", "/hp:" + h.hostPort, "/s", "/h:12", "/w:40", "/t:Shared");
		await("first screen", () -> h.row(0).equals("Stand-in host"));
		assertEquals("Shared", h.gui.getTitle());
		assertEquals(40, h.gui.getColumns());
		assertEquals(12, h.gui.getRows());
		String host = h.hostLog();
		assertTrue(host, host.indexOf("CC-000-05-2|00000|40|12") >= 0 && host.indexOf("CC-000-05-") < host.indexOf("CC-000-01-"));
		assertFalse(onEdt(() -> h.gui.getJMenuBar().getMenu(1).getItem(1).isEnabled()));
		h.menu("Host", "Quit Sharing");
		Thread.sleep(20000);
		fail("the client did not end with the session");
	}

	@Test public void monitorModeShowsOnlyFileAndExitEndsTheSessionAtTheHost() throws Exception
	{
		if (forked())
		{
			assertTrue(h.read("staylink.log").contains("Client Terminated"));
			return;
		}
		h.startHost();
		int monitorPort = freePort();
		startAdmin("/ha:127.0.0.1", "/hp:" + h.hostPort, "/m:" + monitorPort);
		await("first screen", () -> h.row(0).equals("Stand-in host"));
		assertEquals(1, (int)onEdt(() -> h.gui.getJMenuBar().getMenuCount()));
		assertTrue(h.hostLog().contains(":" + monitorPort + " CC-000-05-1|"));
		h.menu("File", "Exit");
		Thread.sleep(20000);
		fail("the client did not end with the session");
	}

	@Test public void loadTestRunsSessionsWithTheNextIdsUntilCancelled() throws Exception
	{
		if (forked()) return;
		h.startHost();
		h.start("always_connect = 0", "enable_loadtest = 1");
		h.menu("Tools", "Load Test");
		Window window = await("load test window", () -> showing("Load Test"));
		onEdt(() -> {
			String[] values = {"3", "ADDEDFEE0010", "ID010", "1"};
			List<JTextField> fields = all(window, JTextField.class);
			for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
			return null;
		});
		click(window, "Run the Test");
		await("second session", () -> h.hostLog().contains("CC-000-01-ADDEDFEE0012|SLJAVA|ID012|"));
		click(window, "Cancel the Test");
		await("cancelled", () -> {
			for (JLabel label : all(window, JLabel.class)) if ("Test cancelled.".equals(label.getText())) return true;
			return false;
		});
		assertTrue(h.hostLog().contains("CC-000-01-ADDEDFEE0011|SLJAVA|ID011|"));
		assertFalse(h.hostLog().contains("ADDEDFEE0013"));
	}

	@Test public void connectLinkLossAndDisconnectArePostedToTheEventAgent() throws Exception
	{
		if (forked()) return;
		int agentPort = agent();
		h.hostPort = freePort();
		h.start("always_connect = 2", "connect_timeout = 1", "sync_timeout = 1", "sync_max_timeouts = 2",
			"iq_agent_bind = 1", "iq_agent_address = 127.0.0.1", "iq_agent_port = " + agentPort);
		await("connect failed", () -> h.read("agent.log").contains("POST /connect_failed {\"device_uid\":\"" + uid() + "\", \"reason\":\"Host Timeout\"}"));
		h.startHost();
		h.type(KeyEvent.VK_SPACE, ' ');
		await("connect posts", () -> h.read("agent.log").contains("POST /connection_start {\"device_uid\":\"" + uid() + "\", \"session_id\":\"00001\"}")
			&& h.read("agent.log").contains("/connect_request") && h.read("agent.log").contains("/register_request") && h.read("agent.log").contains("/connected"));
		h.host.destroyForcibly().waitFor();
		h.type(KeyEvent.VK_X, 'x');
		await("link loss", () -> h.read("agent.log").contains("POST /oos_beg"));
		h.startHost();
		await("recovery", () -> h.read("agent.log").contains("POST /oos_end") && TalteLor.getClientState() == 1);
		h.menu("Host", "Disconnect from Session");
		await("end", () -> h.read("agent.log").contains("POST /connection_end {\"device_uid\":\"" + uid() + "\", \"reason\":\"Host-Disconnect Menu\"}"));
	}

	@Test public void endingTheSessionFromTheLinkingScreenIsPosted() throws Exception
	{
		if (forked()) return;
		int agentPort = agent();
		h.connect("sync_timeout = 1", "sync_max_timeouts = 2", "iq_agent_bind = 1", "iq_agent_address = 127.0.0.1", "iq_agent_port = " + agentPort);
		h.host.destroyForcibly().waitFor();
		h.type(KeyEvent.VK_X, 'x');
		await("linking screen", () -> TalteLor.getClientState() == 4 && h.row(0).equals("Out of Service"));
		Component cell = h.gui.getSessionPane().getComponent(0);
		SwingUtilities.invokeLater(() -> ((MouseListener)cell).mouseClicked(new MouseEvent(cell, MouseEvent.MOUSE_CLICKED, 0L, 0, 1, 1, 1, false)));
		await("end", () -> TalteLor.getClientState() == 0 && h.read("agent.log").contains("POST /connection_end {\"device_uid\":\"" + uid() + "\", \"reason\":\"OOS/OOR Abort\"}"));
	}

	@Test public void linkStatisticsAreLoggedWhileConnected() throws Exception
	{
		if (forked()) return;
		h.connect("stats_timeout = 60");
		h.type(KeyEvent.VK_A, 'a');
		for (int i = 0; i < 75 && !h.log().contains("--- stats ---"); i++) Thread.sleep(1000);
		assertTrue(h.log(), h.log().matches("(?s).*--- stats ---\\s+\\S+\\[i\\] snt=[1-9]\\d*, rcv=[1-9]\\d*, syn=\\d+.*"));
	}

	/**
	 * In the test JVM: runs the calling test in a new JVM in a temporary working directory and
	 * checks that it passed. In that new JVM: returns false, so the test body runs.
	 */
	private boolean forked() throws Exception
	{
		if (System.getProperty(TalteLorProtocolTest.CHILD) != null)
		{
			h.work = new File(System.getProperty("user.dir"));
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				if (h.host != null) h.host.destroyForcibly();
				for (Process agent : agents) agent.destroyForcibly();
			}));
			return false;
		}
		h.work = tmp.newFolder("work");
		File hosts = tmp.newFile("hosts");
		Files.write(hosts.toPath(), "127.0.0.1 localhost\n".getBytes(StandardCharsets.US_ASCII));
		File output = tmp.newFile("output.txt");
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
			"-D" + TalteLorProtocolTest.CHILD + "=" + new File("stubs/StandInHost.java").getAbsolutePath(), "-Djdk.net.hosts.file=" + hosts,
			"-cp", System.getProperty("java.class.path"), getClass().getName(), name.getMethodName());
		builder.directory(h.work).redirectErrorStream(true).redirectOutput(output);
		Process process = builder.start();
		if (!process.waitFor(150, TimeUnit.SECONDS)) process.destroyForcibly();
		assertEquals(new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8), 0, process.waitFor());
		return true;
	}

	/** Entry point of the forked JVM: runs one test of this class. */
	public static void main(String[] args)
	{
		Result result = new JUnitCore().run(Request.method(SessionsTest.class, args[0]));
		for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Starts the stand-in event agent of stubs/, printing to agent.log; returns its port. */
	private int agent() throws Exception
	{
		int port;
		try (ServerSocket socket = new ServerSocket(0)) { port = socket.getLocalPort(); }
		String source = new File(new File(System.getProperty(TalteLorProtocolTest.CHILD)).getParentFile(), "StandInEventAgent.java").getPath();
		agents.add(new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", source, Integer.toString(port))
			.redirectErrorStream(true).redirectOutput(new File(h.work, "agent.log")).start());
		await("event agent", () -> new File(h.work, "agent.log").exists() && h.read("agent.log").contains("listening"));
		return port;
	}

	/** Starts the client with command-line arguments; staylink.ini points at no host. */
	private void startAdmin(String... args) throws Exception
	{
		h.write("staylink.ini", "[defaults]\nhost_ip = 127.0.0.1\nhost_port = " + freePort() + "\n");
		TalteLor.main(args);
		h.gui = (TalteLorGUI)await("main window", () -> {
			for (Window window : Window.getWindows()) if (window.isShowing() && window instanceof TalteLorGUI) return window;
			return null;
		});
	}

	/** Clicks a connection in the Host › Connect submenu. */
	private void connectMenu(String connection) throws Exception
	{
		AbstractButton item = onEdt(() -> {
			JMenu connect = (JMenu)h.gui.getJMenuBar().getMenu(1).getItem(0);
			for (int i = 0; i < connect.getItemCount(); i++) if (connect.getItem(i).getText().equals(connection)) return connect.getItem(i);
			return null;
		});
		SwingUtilities.invokeLater(item::doClick);
	}

	/** Presses a key with modifiers in the main window. */
	private void press(int code, char character, int modifiers) throws Exception
	{
		KeyEvent event = new KeyEvent(h.gui, KeyEvent.KEY_PRESSED, 0L, modifiers, code, character);
		onEdt(() -> { for (KeyListener listener : h.gui.getKeyListeners()) listener.keyPressed(event); return null; });
	}

	/** Types a character in the main window, as the host menu's letter search listens for. */
	private void typed(char character) throws Exception
	{
		KeyEvent event = new KeyEvent(h.gui, KeyEvent.KEY_TYPED, 0L, 0, KeyEvent.VK_UNDEFINED, character);
		onEdt(() -> { for (KeyListener listener : h.gui.getKeyListeners()) listener.keyTyped(event); return null; });
	}

	/** The menu row shown in reverse video. */
	private String selected()
	{
		for (int row = 2; row < h.gui.getRows(); row++)
			if (h.gui.getSessionPane().getComponent(row * h.gui.getColumns()).getBackground().equals(h.gui.getForegroundColor())) return h.row(row);
		return "";
	}

	/** The text of the lower-right cell, the session indicator. */
	private String indicator()
	{
		return ((JLabel)h.gui.getSessionPane().getComponent(h.gui.getRows() * h.gui.getColumns() - 1)).getText().trim();
	}

	private String uid()
	{
		return SessionIni.getInstance().getUserId();
	}

	/** A showing window whose title matches. */
	private static Window showing(String title)
	{
		for (Window window : Window.getWindows())
		{
			String text = window instanceof Frame ? ((Frame)window).getTitle() : "";
			if (window.isShowing() && text.matches(title)) return window;
		}
		return null;
	}

	private static void click(Window window, String text) throws Exception
	{
		AbstractButton button = onEdt(() -> {
			for (AbstractButton b : all(window, AbstractButton.class)) if (text.equals(b.getText())) return b;
			return null;
		});
		assertTrue(text, button != null);
		SwingUtilities.invokeLater(button::doClick);
	}

	private static <T> List<T> all(Container container, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents())
		{
			if (type.isInstance(component)) found.add(type.cast(component));
			if (component instanceof Container) found.addAll(all((Container)component, type));
		}
		return found;
	}
}
