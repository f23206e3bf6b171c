package com.taltelor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.taltelor.client.java.TalteLorGUI;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestName;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The host services of TalteLorProtocol, one test per service group. Each test starts the client
 * as the jar does (TalteLor.main) in a fresh JVM whose working directory is a temporary folder,
 * connected at start to the stand-in host in stubs/, whose script file sends the services. They
 * travel through ServiceListener to the protocol and on to the window, and the stand-in prints
 * what the client answers. Every address is 127.0.0.1.
 */
public class TalteLorProtocolServicesTest
{
	private static final String CHILD = "services.child";
	private static final String HOST_CLASSES = "services.host";

	@ClassRule public static TemporaryFolder shared = new TemporaryFolder();
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	@Rule public TestName name = new TestName();

	/** The working directory of the client under test. */
	private File work;
	/** The stand-in hosts started by the test, ended when its JVM ends. */
	private static List<Process> hosts = new ArrayList<Process>();

	@Test public void beepReachesThePlayerWithTheCustomWave() throws Exception
	{
		if (forked()) return;
		new File(work, "wav").mkdir();
		write("wav/shortbeep.wav", "not a wave");
		start(host("AA-101-15-1"));
		await("player", () -> read("staylink.log").contains("UnsupportedAudioFileException in TalteLorWavePlayer"));
	}

	@Test public void deviceInfoAnswersTheHostAndConfigurationIsSaved() throws Exception
	{
		if (forked()) return;
		write("session.ini", "[defaults]\nsl_uid = 0A0B0C0D0E0F\n");
		start(host("AA-101-19-", "AA-102-20-!Cprn_rf_port=6200~D12=9!"), "device_name = SCANNER7");
		await("device info", () -> hostSaid("CC-101-19-0A0B0C0D0E0F||SCANNER7|" + TalteLor.version + "|"));
		await("settings", () -> read("staylink.ini").matches("(?s).*prn_rf_port\\s*=\\s*6200\\s.*") && read("staylink.ini").matches("(?s).*connect_timeout\\s*=\\s*9\\s.*"));
	}

	@Test public void hostMenuChoiceWithTheKeysReachesTheHost() throws Exception
	{
		if (forked()) return;
		TalteLorGUI gui = start(host("AA-201-21-0|0|6|20|3|0|Pick one", "AA-202-22-0|Apples,Bananas,Cherries", "AA-203-23-1"));
		await("menu", () -> TalteLor.getClientState() == 3 && screen(gui).contains("Bananas"));
		key(gui, KeyEvent.VK_DOWN);
		await("selection moved", () -> !cells(gui).get(3 * gui.getColumns()).getDefaultBackground().equals(gui.getBackgroundColor()));
		key(gui, KeyEvent.VK_ENTER);
		await("choice at the host", () -> hostSaid("CC-203-23-2"));
		await("state 1", () -> TalteLor.getClientState() == 1);
	}

	@Test public void deviceCommandShowsTheSmartTileAndItsClickReachesTheHost() throws Exception
	{
		if (forked()) return;
		TalteLorGUI gui = start(host("AA-301-61-1|1|6|2|Go|[pf1]||F|20||||0|0", "AA-302-25-[tile_show]"));
		AbstractButton tile = await("tile shown", () -> find(gui.getLayeredPane(), AbstractButton.class, b -> is(b, "SmartTileButton") && b.isVisible()));
		later(tile::doClick);
		await("tile key at the host", () -> hostSaid("CC-000-72-[pf1]"));
	}

	@Test public void adminMessageHoldsTheSessionUntilTheLastRowIsClicked() throws Exception
	{
		if (forked()) return;
		TalteLorGUI gui = start(host("AA-401-27-System going down at noon", "AA-402-59-1|10|9|1|2|BLUE|NONE|Dialog|1|Held back|"));
		await("message", () -> TalteLor.getClientState() == 6 && row(gui, 2).startsWith("System going down at noon"));
		Thread.sleep(500);
		assertEquals("[]", onEdt(() -> names(gui)));
		later(() -> {
			JLabel cell = (JLabel)gui.getSessionPane().getComponent((gui.getRows() - 1) * gui.getColumns());
			((TalteLorGUI.CharacterCell)cell).mouseClicked(new MouseEvent(cell, MouseEvent.MOUSE_CLICKED, 0L, 0, 1, 1, 1, false));
		});
		await("resumed", () -> hostSaid("CC-000-72-[reset]") && hostSaid("CC-000-72-[redisplay]") && TalteLor.getClientState() == 1);
		await("held service", () -> names(gui).equals("[GuiLabel]"));
	}

	@Test public void executeProgramRunsTheCommand() throws Exception
	{
		if (forked()) return;
		File ran = new File(work, "ran.txt");
		start(host("AA-501-29-touch " + ran.getAbsolutePath()));
		await("program ran", ran::exists);
	}

	@Test public void fileIsDownloadedWithProgressAndAnotherUploaded() throws Exception
	{
		if (forked()) return;
		write("up.txt", "upload|me");
		TalteLorGUI gui = start(host("AA-601-50-0|1|000000|FFFFFF", "AA-602-30-11|in/down.txt", "AA-603-32-hello", "AA-604-32-|world",
			"AA-605-31-", "AA-606-35-up.txt", "AA-607-35-missing.txt"));
		await("download", () -> new File(work, "in/down.txt").exists() && read("in/down.txt").equals("hello|world"));
		await("progress", () -> find(gui.getLayeredPane(), JProgressBar.class, p -> p.getValue() == 100) != null);
		await("upload", () -> hostSaid("CC-606-35-9|0|upload|me") && hostSaid("CC-607-35--1|0|"));
	}

	@Test public void timeSetsTheClockOfTheLogAndVoiceIsOnlyLogged() throws Exception
	{
		if (forked()) return;
		start(host("AA-701-36-2030-01-01 12:00:00", "AA-702-48-Say hello"), "voice_enabled = 1");
		await("voice logged at the host's time", () -> read("staylink.log").matches("(?s).*-1200\\d\\d\\.\\d{3}:\\[i\\] Voice request ignored, no speech engine \\(voice_enabled=1\\): Say hello.*"));
	}

	@Test public void screenSizeRebuildsTheGrid() throws Exception
	{
		if (forked()) return;
		TalteLorGUI gui = start(host("AA-801-37-10|30", "AA-802-14-0|9|Bottom row"));
		await("grid", () -> gui.getRows() == 10 && gui.getColumns() == 30 && row(gui, 9).startsWith("Bottom row"));
		assertEquals("the cells of 10 x 30", 300, (int)onEdt(() -> cells(gui).size()));
	}

	@Test public void printoutReachesTheLocalPrinter() throws Exception
	{
		if (forked()) return;
		try (ServerSocket printer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
		{
			start(host("AA-901-38-", "AA-902-39-^XA^FDHello|", "AA-903-39-World^FS^XZ", "AA-904-40-"),
				"prn_rf_ip = 127.0.0.1", "prn_rf_port = " + printer.getLocalPort(), "prn_rf_mac = 00:11:22:33:44:55");
			printer.setSoTimeout(20000);
			try (Socket client = printer.accept(); InputStream in = client.getInputStream())
			{
				assertEquals("^XA^FDHello|World^FS^XZ", new String(readAll(in), StandardCharsets.ISO_8859_1));
			}
		}
	}

	@Test public void pushedSettingsLandInTheIni() throws Exception
	{
		if (forked()) return;
		TalteLorGUI gui = start(host("AA-A01-41-2|1606300~0129|Pushed config"));
		await("settings", () -> {
			String ini = read("staylink.ini");
			return ini.matches("(?s).*prn_rf_port\\s*=\\s*6300\\s.*") && ini.matches("(?s).*connect_timeout\\s*=\\s*9\\s.*") && ini.matches("(?s).*config_updated\\s*=\\s*Pushed config\\s.*");
		});
		await("restart notice", () -> row(gui, 5).startsWith("CLIENT RESTARTING..."));
	}

	@Test public void transferMovesTheSessionToTheOtherHost() throws Exception
	{
		if (forked()) return;
		int other = freePort();
		startHost(other, "other.txt");
		start(host("AA-B01-42-127.0.0.1|" + other));
		await("connect at the other host", () -> read("other.txt").contains(" CC-000-01-"));
		assertTrue(read("staylink.ini").matches("(?s).*host_port\\s*=\\s*" + other + "\\s.*"));
	}

	@Test public void sharedKeyEncodesThePayloadsBothWays() throws Exception
	{
		if (forked()) return;
		TalteLorGUI gui = start(host("AA-C01-47-k3y", "AA-C02-14-0|6|Shown in clear"));
		await("decoded screen", () -> row(gui, 6).startsWith("Shown in clear"));
		later(() -> gui.getSession().keyPressed(new KeyEvent(gui, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_Q, 'q')));
		await("key decoded at the host", () -> hostSaid("CC-000-70-"));
		await("host's echo", () -> row(gui, 4).startsWith("q"));
	}

	@Test public void guiSetupShowsTheStatusPanelInColour() throws Exception
	{
		if (forked()) return;
		TalteLorGUI gui = start(host("AA-D01-50-1|2|102030|F0E0D0"));
		await("status panel", () -> find(gui.getLayeredPane(), JProgressBar.class, p -> true) != null && gui.isColorEnabled());
		assertEquals(new Color(0x10, 0x20, 0x30), gui.getForegroundColor());
	}

	@Test public void buttonsAndFieldsAppearAndAClickSendsTheValue() throws Exception
	{
		if (forked()) return;
		TalteLorGUI gui = start(host("AA-E01-51-2|3|6|1|0|[rgb 00FF00,000000,FFFFFF,C]OK [uni 00e9]|[enter]",
			"AA-E02-52-2|5|10|1|0|abc", "AA-E03-53-2|5|2|xyz"));
		AbstractButton button = await("button", () -> find(gui.getLayeredPane(), AbstractButton.class, b -> is(b, "GraphicalButton")));
		assertEquals("OK \u00e9", onEdt(button::getText));
		await("field", () -> find(gui.getLayeredPane(), JTextField.class, f -> f.getText().startsWith("xyz")));
		later(button::doClick);
		await("button value at the host", () -> hostSaid("CC-000-72-[enter]"));
	}

	@Test public void statusPanelShowsTheHostIndicators() throws Exception
	{
		if (forked()) return;
		TalteLorGUI gui = start(host("AA-F01-50-0|1|000000|FFFFFF", "AA-F02-54-1|1|0|1|K|1|5|0|5"));
		await("indicators", () -> labels(gui.getLayeredPane()).contains("HOST BUSY") && labels(gui.getLayeredPane()).contains("KB LOCKED")
			&& labels(gui.getLayeredPane()).contains("INSERT") && !labels(gui.getLayeredPane()).contains("MSG WAIT"));
	}

	@Test public void removeTakesAwayOneCellsElementsThenTheLabelsThenTheTiles() throws Exception
	{
		if (forked()) return;
		TalteLorGUI gui = start(host("AA-G01-51-2|3|6|1|0|One|[pf1]", "AA-G02-51-2|8|6|1|0|Two|[pf2]", "AA-G03-59-1|6|8|1|2|BLUE|NONE|Dialog|1|Label|",
			"AA-G04-61-1|1|6|2|Go|[pf1]||F|20||||0|0", "AA-G05-55-F|2|3", "AA-G06-55-C|4", "AA-G07-55-T"));
		await("only Two left", () -> names(gui).equals("[GraphicalButton]") && find(gui.getLayeredPane(), AbstractButton.class, b -> "Two".equals(b.getText())) != null);
	}

	@Test public void dialogAnswerReachesTheHost() throws Exception
	{
		if (forked()) return;
		start(host("AA-H01-56-Confirm|Ship the order?|Yes|[pf1]|No|[pf2]"));
		Window dialog = await("dialog", () -> showing(w -> find(w, JOptionPane.class, p -> "Ship the order?".equals(p.getMessage())) != null));
		later(() -> find(dialog, AbstractButton.class, b -> "No".equals(b.getText())).doClick());
		await("answer at the host", () -> hostSaid("CC-000-72-[pf2]"));
	}

	@Test public void backgroundImageAndLabelAppearAndAUrlImageIsCached() throws Exception
	{
		if (forked()) return;
		BufferedImage picture = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(picture, "png", new File(work, "bg.png"));
		ImageIO.write(picture, "png", new File(work, "logo.png"));
		HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		byte[] png = Files.readAllBytes(new File(work, "logo.png").toPath());
		web.createContext("/", exchange -> { exchange.sendResponseHeaders(200, png.length); exchange.getResponseBody().write(png); exchange.close(); });
		web.start();
		String url = "http://127.0.0.1:" + web.getAddress().getPort() + "/web.png";
		TalteLorGUI gui = start(host("AA-I01-57-bg.png|1|0.5|1", "AA-I02-58-1|1|4|2|logo.png|RED|[pf5]|C|C", "AA-I03-58-10|1|4|2|" + url + "|NONE||L|T",
			"AA-I04-59-1|6|8|1|2|BLUE|NONE|Dialog|1|[rgb FF0000]Hello|[pf6]"));
		await("elements", () -> gui.hasBackgroundImage() && names(gui).equals("[GuiLabel, SessionImage, SessionImage]"));
		assertTrue(new File(work, "imagecache/web.png").exists());
		assertEquals("Hello", onEdt(() -> find(gui.getLayeredPane(), JLabel.class, l -> is(l, "GuiLabel")).getText()));
		web.stop(0);
	}

	@Test public void screenBufferFillsSeveralRows() throws Exception
	{
		if (forked()) return;
		TalteLorGUI gui = start(host("AA-J01-60-36|2|ABCD\u001b[7mEFGH\u001b[0mIJ"), "fixed_cols_session1 = 40");
		await("rows", () -> row(gui, 2).endsWith("ABCD") && row(gui, 3).startsWith("EFGHIJ"));
		TalteLorGUI.CharacterCell cell = onEdt(() -> cells(gui).get(3 * 40));
		assertNotEquals("reverse video carried to the next row", gui.getBackgroundColor(), onEdt(cell::getDefaultBackground));
	}

	@Test public void payloadRules() throws Exception
	{
		if (forked()) return;
		TalteLorProtocol protocol = new TalteLorProtocol(null);
		// the last field keeps its '|', missing fields are empty
		String[] fields = protocol.splitFields("AA-001-39-a|b|c", 2);
		assertEquals("a", fields[0]);
		assertEquals("b|c", fields[1]);
		assertEquals("", protocol.splitFields("AA-001-40-", 3)[2]);
		// the shared key applies only above encrypt level 0, and decoding restores the payload
		protocol.setSharedKey("AA-001-47-k3y");
		assertEquals("plain", protocol.crypt("plain", true));
		protocol.setEncryptLevel(1);
		String coded = protocol.crypt("0|6|Shown", true);
		assertNotEquals("0|6|Shown", coded);
		assertEquals("0|6|Shown", protocol.crypt(coded, false));
	}

	/**
	 * In the test JVM: runs the calling test in a new JVM in a temporary working directory, checks
	 * that it passed and returns true. In that new JVM: returns false, so the test body runs.
	 */
	private boolean forked() throws Exception
	{
		if (System.getProperty(CHILD) != null)
		{
			work = new File(System.getProperty("user.dir"));
			return false;
		}
		File classes = new File(shared.getRoot(), "host");
		if (!classes.exists())
		{
			classes.mkdir();
			assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), "stubs/StandInHost.java"));
		}
		work = tmp.newFolder("work");
		File hostsFile = tmp.newFile("hosts");
		Files.write(hostsFile.toPath(), "127.0.0.1 localhost\n".getBytes(StandardCharsets.US_ASCII));
		File output = tmp.newFile("output.txt");
		ProcessBuilder builder = new ProcessBuilder(javaCommand(), "-D" + CHILD + "=1", "-D" + HOST_CLASSES + "=" + classes.getAbsolutePath(),
			"-Djdk.net.hosts.file=" + hostsFile, "-cp", System.getProperty("java.class.path"), getClass().getName(), name.getMethodName());
		builder.directory(work).redirectErrorStream(true).redirectOutput(output);
		Process process = builder.start();
		if (!process.waitFor(90, TimeUnit.SECONDS)) process.destroyForcibly();
		String text = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
		assertEquals(text, 0, process.waitFor());
		return true;
	}

	/** Entry point of the forked JVM: runs one test of this class. */
	public static void main(String[] args)
	{
		Result result = new JUnitCore().run(Request.method(TalteLorProtocolServicesTest.class, args[0]));
		for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
		for (Process host : hosts) host.destroyForcibly();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private static String javaCommand()
	{
		return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
	}

	private static int freePort() throws Exception
	{
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1")))
		{
			return socket.getLocalPort();
		}
	}

	/** Starts the stand-in host with the script lines; returns its port. Its output goes to host.txt. */
	private int host(String... script) throws Exception
	{
		write("script.txt", String.join("\n", script) + "\n");
		int port = freePort();
		startHost(port, "host.txt", new File(work, "script.txt").getPath());
		return port;
	}

	private void startHost(int port, String output, String... script) throws Exception
	{
		List<String> command = new ArrayList<String>();
		command.add(javaCommand());
		command.add("-cp");
		command.add(System.getProperty(HOST_CLASSES));
		command.add("StandInHost");
		command.add(Integer.toString(port));
		for (String s : script) command.add(s);
		hosts.add(new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File(work, output)).start());
		await("stand-in host", () -> new File(work, output).exists() && read(output).contains("listening"));
	}

	/** True once the stand-in host has printed a received message containing the text. */
	private boolean hostSaid(String text) throws Exception
	{
		for (String line : read("host.txt").split("\n"))
			if (line.startsWith("<-") && line.contains(text)) return true;
		return false;
	}

	/** Starts the client as the jar does, connecting at start to the stand-in host on the port. */
	private TalteLorGUI start(int port, String... settings) throws Exception
	{
		write("staylink.ini", "[defaults]\nhost_ip = 127.0.0.1\nhost_port = " + port + "\nalways_connect = 1\nclient_session_port = 0\n" + String.join("\n", settings) + "\n");
		TalteLor.main(new String[0]);
		TalteLorGUI gui = (TalteLorGUI)await("main window", () -> showing(w -> w instanceof TalteLorGUI));
		await("first screen", () -> hostSaid("CC-000-03-"));
		return gui;
	}

	/** Presses the key at the window's key listeners, as the menu listens there. */
	private static void key(TalteLorGUI gui, int code) throws Exception
	{
		later(() -> { for (KeyListener l : gui.getKeyListeners()) l.keyPressed(new KeyEvent(gui, KeyEvent.KEY_PRESSED, 0L, 0, code, KeyEvent.CHAR_UNDEFINED)); });
	}

	private static List<TalteLorGUI.CharacterCell> cells(TalteLorGUI gui)
	{
		List<TalteLorGUI.CharacterCell> cells = new ArrayList<TalteLorGUI.CharacterCell>();
		for (Component component : gui.getSessionPane().getComponents())
			if (component instanceof TalteLorGUI.CharacterCell) cells.add((TalteLorGUI.CharacterCell)component);
		return cells;
	}

	/** The text of a 0-based row of the session grid. */
	private static String row(TalteLorGUI gui, int row)
	{
		StringBuilder text = new StringBuilder();
		List<TalteLorGUI.CharacterCell> cells = cells(gui);
		for (int i = row * gui.getColumns(); i < (row + 1) * gui.getColumns() && i < cells.size(); i++) text.append(cells.get(i).getOriginalText());
		return text.toString().trim();
	}

	private static String screen(TalteLorGUI gui)
	{
		StringBuilder text = new StringBuilder();
		for (int row = 0; row < gui.getRows(); row++) text.append(row(gui, row)).append('\n');
		return text.toString();
	}

	/** The sorted class names of the GUI elements on the layered pane. */
	private static String names(TalteLorGUI gui)
	{
		List<String> names = new ArrayList<String>();
		for (Component component : gui.getLayeredPane().getComponents())
		{
			String simple = component.getClass().getSimpleName();
			if (simple.equals("GraphicalButton") || simple.equals("FieldTextField") || simple.equals("GuiLabel") || simple.equals("SessionImage") || simple.equals("SmartTileButton"))
				names.add(simple);
		}
		names.sort(null);
		return names.toString();
	}

	private static boolean is(Object component, String simpleName)
	{
		return component.getClass().getSimpleName().equals(simpleName);
	}

	private static Window showing(Predicate<Window> test)
	{
		for (Window window : Window.getWindows())
			if (window.isShowing() && test.test(window)) return window;
		return null;
	}

	/** The texts of all labels under the container. */
	private static List<String> labels(Container container)
	{
		List<String> texts = new ArrayList<String>();
		find(container, JLabel.class, l -> !texts.add(String.valueOf(l.getText()).trim()));
		return texts;
	}

	/** The first component of the type under the container that passes the test, depth first. */
	private static <T> T find(Container container, Class<T> type, Predicate<T> test)
	{
		if (container == null) return null;
		for (Component component : container.getComponents())
		{
			if (type.isInstance(component) && test.test(type.cast(component))) return type.cast(component);
			T found = component instanceof Container ? find((Container)component, type, test) : null;
			if (found != null) return found;
		}
		return null;
	}

	/** Polls the probe on the event thread until it returns something other than null or false. */
	private static <T> T await(String what, Callable<T> probe) throws Exception
	{
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end)
		{
			T value = onEdt(probe);
			if (value != null && !Boolean.FALSE.equals(value)) return value;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for the " + what);
	}

	private static <T> T onEdt(Callable<T> call) throws Exception
	{
		List<T> value = new ArrayList<T>();
		SwingUtilities.invokeAndWait(() -> {
			try { value.add(call.call()); }
			catch (Exception e) { throw new RuntimeException(e); }
		});
		return value.get(0);
	}

	/** Runs the action on the event thread without waiting, as it may open a modal dialog. */
	private static void later(Runnable action)
	{
		SwingUtilities.invokeLater(action);
	}

	private static byte[] readAll(InputStream in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private void write(String file, String text) throws Exception
	{
		Files.write(new File(work, file).toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
	}

	private String read(String file) throws Exception
	{
		return new String(Files.readAllBytes(new File(work, file).toPath()), StandardCharsets.ISO_8859_1);
	}
}
