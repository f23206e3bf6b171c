package com.taltelor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltelor.client.java.TalteLorGUI;
import com.taltelor.common.ReliableUdpSocket;
import com.taltelor.common.SessionIni;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestName;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The session jobs from the real start (TalteLor.main) against the stand-in host of stubs/ on
 * 127.0.0.1, and the framing rules they rest on. The client keeps its state in singletons and its
 * files in the working directory, so each test runs its body in a fresh JVM in a temporary folder.
 */
public class TalteLorProtocolTest
{
	static final String CHILD = "protocoltest.child";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	@Rule public TestName name = new TestName();

	File work;
	int hostPort;
	Process host;
	TalteLorGUI gui;

	@After public void stopHost()
	{
		if (host != null) host.destroyForcibly();
	}

	@Test public void hostConnectShowsTheHostsFirstScreen() throws Exception
	{
		if (forked()) return;
		startHost();
		start("always_connect = 0");
		menu("Host", "Connect");
		await("first screen", () -> row(2).equals("Session 00001"));
		assertEquals("UID " + SessionIni.getInstance().getUserId(), row(1));
		assertTrue(log().contains("Connect accepted") && log().contains("Registered: session=00001"));
		assertTrue(read("session.ini").contains("00001"));
	}

	@Test public void alwaysConnectConnectsAtStartAndTypedKeysAppear() throws Exception
	{
		if (forked()) return;
		startHost();
		start("always_connect = 1");
		await("first screen", () -> row(0).equals("Stand-in host"));
		type(KeyEvent.VK_H, 'H');
		type(KeyEvent.VK_I, 'i');
		await("typed keys", () -> row(4).equals("Hi"));
		assertTrue(hostLog().contains("CC-000-70-484800"));
	}

	@Test public void echoTestCountsRepliesEndsAndTheSessionReturns() throws Exception
	{
		if (forked()) return;
		connect();
		menu("Tools", "Echo Test");
		await("echo replies", () -> row(3).matches("Received [2-9]"));
		type(KeyEvent.VK_ESCAPE, (char)27);
		await("end of test", () -> row(9).equals("Test ended."));
		type(KeyEvent.VK_SPACE, ' ');
		await("session back", () -> TalteLor.getClientState() == 1 && row(0).equals("Stand-in host"));
		assertTrue(hostLog().contains("CC-000-72-[redisplay]"));
	}

	@Test public void quitSessionEndsTheSessionThroughTheHost() throws Exception
	{
		if (forked()) return;
		connect();
		menu("Host", "Quit Session");
		await("session ended", () -> TalteLor.getClientState() == 0);
		assertTrue(hostLog().contains("-16-bye"));
		assertTrue(log().contains("Host disconnect: bye"));
	}

	@Test public void disconnectReturnsToTheSplash() throws Exception
	{
		if (forked()) return;
		connect();
		menu("Host", "Disconnect from Session");
		await("splash", () -> TalteLor.getClientState() == 0 && splash(gui));
		assertTrue(!hostLog().contains("[device-exit]"));
	}

	@Test public void wrongPortShowsTheConnectScreenThenHostTimeout() throws Exception
	{
		if (forked()) return;
		hostPort = freePort();
		start("always_connect = 1", "connect_timeout = 1");
		await("host timeout", () -> screen().contains("Err: Host timeout!") && screen().contains("Press any key"));
		assertTrue(screen().contains("Connecting..."));
	}

	@Test public void lostHostBlinksThenShowsTheLinkingScreenAndRecovers() throws Exception
	{
		if (forked()) return;
		connect("sync_timeout = 1", "sync_max_timeouts = 3");
		host.destroyForcibly().waitFor();
		type(KeyEvent.VK_X, 'x');
		await("blinking", () -> row(gui.getRows() - 1).startsWith("Linking... 1"));
		await("linking screen", () -> TalteLor.getClientState() == 4 && row(0).equals("Out of Service"));
		startHost();
		await("recovered", () -> TalteLor.getClientState() == 1 && row(0).equals("Stand-in host"));
	}

	@Test public void hostFramesAreAckedInTheNextClientFrame() throws Exception
	{
		if (forked()) return;
		try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress()); ReliableUdpSocket client = socket())
		{
			frame(peer, client, 2, 1, 0, "AA-001-12-");
			assertEquals("AA-001-12-", receive(client));
			client.send(new DatagramPacket(new byte[] {'x'}, 1, peer.getLocalSocketAddress()));
			byte[] sent = take(peer);
			assertEquals(1, sent[4] | sent[5] << 8);
		}
	}

	@Test public void duplicateAndOutOfOrderFramesAreDropped() throws Exception
	{
		if (forked()) return;
		try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress()); ReliableUdpSocket client = socket())
		{
			// the first frame after a gap sets the baseline, as the host's first screen does
			frame(peer, client, 2, 3, 0, "three");
			frame(peer, client, 2, 4, 0, "four");
			frame(peer, client, 2, 4, 0, "four again");
			frame(peer, client, 2, 6, 0, "six");
			frame(peer, client, 2, 5, 0, "five");
			assertEquals("three", receive(client));
			assertEquals("four", receive(client));
			assertEquals("five", receive(client));
			assertEquals(1, client.getDuplicateCount());
			assertEquals(1, client.getOutOfSequenceCount());
		}
	}

	@Test public void framesTheHostHasNotAckedAreResentOnItsSync() throws Exception
	{
		if (forked()) return;
		try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress()); ReliableUdpSocket client = socket())
		{
			for (int i = 0; i < 3; i++) client.send(new DatagramPacket(new byte[] {(byte)('a' + i)}, 1, peer.getLocalSocketAddress()));
			for (int i = 0; i < 3; i++) take(peer);
			Thread reader = new Thread(() -> { try { receive(client); } catch (Exception e) { } });
			reader.start();
			frame(peer, client, 1, 0, 0, "");
			assertEquals('b', take(peer)[6]);
			assertEquals('c', take(peer)[6]);
			frame(peer, client, 2, 1, 2, "done");
			reader.join();
			assertEquals(2, client.getResendCount());
		}
	}

	/**
	 * In the test JVM: runs the calling test in a new JVM in a temporary working directory and
	 * checks that it passed. In that new JVM: returns false, so the test body runs.
	 */
	private boolean forked() throws Exception
	{
		if (System.getProperty(CHILD) != null)
		{
			work = new File(System.getProperty("user.dir"));
			return false;
		}
		File dir = tmp.newFolder("work");
		File hosts = tmp.newFile("hosts");
		Files.write(hosts.toPath(), "127.0.0.1 localhost\n".getBytes(StandardCharsets.US_ASCII));
		File output = tmp.newFile("output.txt");
		ProcessBuilder builder = new ProcessBuilder(java(), "-D" + CHILD + "=" + new File("stubs/StandInHost.java").getAbsolutePath(),
			"-Djdk.net.hosts.file=" + hosts, "-cp", System.getProperty("java.class.path"), getClass().getName(), name.getMethodName());
		builder.directory(dir).redirectErrorStream(true).redirectOutput(output);
		Process process = builder.start();
		if (!process.waitFor(120, TimeUnit.SECONDS)) process.destroyForcibly();
		assertEquals(new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8), 0, process.waitFor());
		return true;
	}

	/** Entry point of the forked JVM: runs one test of this class. */
	public static void main(String[] args)
	{
		Result result = new JUnitCore().run(Request.method(TalteLorProtocolTest.class, args[0]));
		for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private static String java()
	{
		return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
	}

	/** Starts the stand-in host on hostPort (a free one the first time) and waits until it listens. */
	void startHost() throws Exception
	{
		if (hostPort == 0) hostPort = freePort();
		File output = new File(work, "host.log");
		output.delete();
		host = new ProcessBuilder(java(), System.getProperty(CHILD), Integer.toString(hostPort))
			.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(output)).start();
		await("stand-in host", () -> hostLog().contains("listening on 127.0.0.1:" + hostPort));
	}

	/** Starts the stand-in and the client, which connects at start, and waits for the first screen. */
	void connect(String... settings) throws Exception
	{
		startHost();
		List<String> all = new ArrayList<String>();
		all.add("always_connect = 1");
		for (String setting : settings) all.add(setting);
		start(all.toArray(new String[0]));
		await("first screen", () -> row(0).equals("Stand-in host"));
	}

	/** Starts the client as the jar does, pointed at the stand-in host. */
	void start(String... settings) throws Exception
	{
		write("staylink.ini", "[defaults]\nhost_ip = 127.0.0.1\nhost_port = " + hostPort + "\nclient_session_port = " + freePort() + "\n" + String.join("\n", settings) + "\n");
		TalteLor.main(new String[0]);
		gui = (TalteLorGUI)await("main window", () -> {
			for (Window window : Window.getWindows()) if (window.isShowing() && window instanceof TalteLorGUI) return window;
			return null;
		});
	}

	void menu(String menu, String item) throws Exception
	{
		JMenuItem menuItem = onEdt(() -> {
			for (int m = 0; m < gui.getJMenuBar().getMenuCount(); m++)
			{
				JMenu jMenu = gui.getJMenuBar().getMenu(m);
				for (int i = 0; jMenu.getText().equals(menu) && i < jMenu.getItemCount(); i++)
					if (jMenu.getItem(i) != null && jMenu.getItem(i).getText().equals(item)) return jMenu.getItem(i);
			}
			return null;
		});
		assertTrue(menu + " > " + item, menuItem != null);
		SwingUtilities.invokeLater(menuItem::doClick);
	}

	/** Presses a key in the main window as the keyboard does. */
	void type(int code, char character) throws Exception
	{
		KeyEvent event = new KeyEvent(gui, KeyEvent.KEY_PRESSED, 0L, 0, code, character);
		onEdt(() -> { for (KeyListener listener : gui.getKeyListeners()) listener.keyPressed(event); return null; });
	}

	/** The rows of the screen. */
	List<String> screen()
	{
		List<String> rows = new ArrayList<String>();
		for (int row = 0; row < gui.getRows(); row++) rows.add(row(row));
		return rows;
	}

	/** True when a showing label of the container (the splash) holds the version. */
	private static boolean splash(Container container)
	{
		for (Component component : container.getComponents())
		{
			if (component instanceof JLabel && component.isShowing() && String.valueOf(((JLabel)component).getText()).contains("BETA")) return true;
			if (component instanceof Container && splash((Container)component)) return true;
		}
		return false;
	}

	/** The text of a screen row, without trailing spaces. */
	String row(int row)
	{
		StringBuilder text = new StringBuilder();
		for (int column = 0; column < gui.getColumns(); column++)
		{
			int index = row * gui.getColumns() + column;
			Component cell = index < gui.getSessionPane().getComponentCount() ? gui.getSessionPane().getComponent(index) : null;
			if (cell instanceof TalteLorGUI.CharacterCell) text.append(((TalteLorGUI.CharacterCell)cell).getOriginalText());
		}
		return text.toString().replaceAll("\\s+$", "");
	}

	private static ReliableUdpSocket socket() throws Exception
	{
		ReliableUdpSocket socket = new ReliableUdpSocket(0);
		socket.setListener(new TalteLorProtocol(null));
		socket.setReliable(true);
		return socket;
	}

	/** Sends a host frame (type, sequence, acknowledged client sequence, text) to the client socket. */
	private static void frame(DatagramSocket peer, ReliableUdpSocket client, int type, int seq, int ack, String text) throws Exception
	{
		byte[] body = text.getBytes(StandardCharsets.ISO_8859_1);
		byte[] data = new byte[6 + body.length];
		data[0] = (byte)0xEE;
		data[1] = (byte)type;
		data[2] = (byte)seq;
		data[4] = (byte)ack;
		System.arraycopy(body, 0, data, 6, body.length);
		peer.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), client.getLocalPort()));
	}

	private static String receive(ReliableUdpSocket client) throws Exception
	{
		DatagramPacket packet = new DatagramPacket(new byte[512], 512);
		client.receive(packet);
		return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.ISO_8859_1);
	}

	/** The next datagram the peer receives. */
	private static byte[] take(DatagramSocket peer) throws Exception
	{
		DatagramPacket packet = new DatagramPacket(new byte[512], 512);
		peer.receive(packet);
		byte[] data = new byte[packet.getLength()];
		System.arraycopy(packet.getData(), 0, data, 0, data.length);
		return data;
	}

	static int freePort() throws Exception
	{
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) { return socket.getLocalPort(); }
	}

	String hostLog() throws Exception
	{
		return new File(work, "host.log").exists() ? read("host.log") : "";
	}

	String log() throws Exception
	{
		return read("staylink.log");
	}

	/** Polls the probe on the event thread until it returns something other than null or false. */
	static <T> T await(String what, Callable<T> probe) throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end)
		{
			T value = onEdt(probe);
			if (value != null && !Boolean.FALSE.equals(value)) return value;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for the " + what);
	}

	static <T> T onEdt(Callable<T> call) throws Exception
	{
		List<T> value = new ArrayList<T>();
		SwingUtilities.invokeAndWait(() -> {
			try { value.add(call.call()); }
			catch (Exception e) { throw new RuntimeException(e); }
		});
		return value.get(0);
	}

	void write(String file, String text) throws Exception
	{
		Files.write(new File(work, file).toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
	}

	String read(String file) throws Exception
	{
		return new String(Files.readAllBytes(new File(work, file).toPath()), StandardCharsets.ISO_8859_1);
	}
}
