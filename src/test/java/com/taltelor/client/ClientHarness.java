package com.taltelor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.taltelor.client.java.PasswordDialog;
import com.taltelor.client.java.TalteLorGUI;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runners.model.Statement;

/**
 * What the tests of the client share. The client keeps its state in singletons, its files in the
 * working directory and ends the process on exit, so each test runs its body in a fresh JVM whose
 * working directory is a temporary folder ({@link #forked}); there the client is started as the jar
 * does (TalteLor.main), against the stand-ins of stubs/ on 127.0.0.1, and driven through its
 * windows. Host names resolve only from a hosts file holding 127.0.0.1, so no test leaves the
 * machine. A test class holds one as a rule:
 * {@code @Rule public ClientHarness client = new ClientHarness();}
 */
public class ClientHarness implements TestRule
{
	/** Set in the forked JVM: the folder of the compiled stand-ins. */
	static final String STAND_INS = "taltelor.standins";
	/** How long a wait for a condition may take before the test fails; a wait ends as soon as it holds. */
	static final int WAIT_SECONDS = 60;
	/** How long the forked JVM of one test may run. */
	static final int TEST_SECONDS = 300;

	/** The stand-ins started in this JVM, ended when it ends. */
	private static final List<Process> standIns = new CopyOnWriteArrayList<Process>();
	/** The folder of the stand-ins compiled for the forked JVMs, once per test JVM. */
	private static File standInClasses;

	private final TemporaryFolder tmp = new TemporaryFolder();
	private Description test;

	/** The working directory of the client under test. */
	public File work;
	/** The port of the stand-in host, a free one once a host or the client is started. */
	public int hostPort;
	/** The stand-in host last started by {@link #startHost(String...)}. */
	public Process host;
	/** The main window of the client. */
	public TalteLorGUI gui;

	@Override public Statement apply(Statement base, Description description)
	{
		test = description;
		if (System.getProperty(STAND_INS) == null) return tmp.apply(base, description);
		work = new File(System.getProperty("user.dir"));
		return base;
	}

	/**
	 * In the test JVM: runs the calling test in a new JVM in a temporary working directory, with
	 * the environment variables given as name, value pairs, checks that it passed and returns
	 * true. In that new JVM: returns false, so the test body runs.
	 */
	public boolean forked(String... environment) throws Exception
	{
		if (System.getProperty(STAND_INS) != null) return false;
		work = tmp.newFolder("work");
		File hosts = tmp.newFile("hosts");
		Files.write(hosts.toPath(), "127.0.0.1 localhost\n".getBytes(StandardCharsets.US_ASCII));
		File output = tmp.newFile("output.txt");
		ProcessBuilder builder = new ProcessBuilder(java(), "-D" + STAND_INS + "=" + standInClasses().getAbsolutePath(), "-Djdk.net.hosts.file=" + hosts,
			"-cp", System.getProperty("java.class.path"), ClientHarness.class.getName(), test.getClassName(), test.getMethodName());
		builder.directory(work).redirectErrorStream(true).redirectOutput(output);
		builder.environment().remove("uifontsize");
		for (int i = 0; i + 1 < environment.length; i += 2) builder.environment().put(environment[i], environment[i + 1]);
		Process process = builder.start();
		if (!process.waitFor(TEST_SECONDS, TimeUnit.SECONDS)) process.destroyForcibly();
		assertEquals(new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8), 0, process.waitFor());
		return true;
	}

	/** Entry point of the forked JVM: runs one test (class, method) and ends the stand-ins it started. */
	public static void main(String[] args) throws Exception
	{
		Runtime.getRuntime().addShutdownHook(new Thread(() -> { for (Process standIn : standIns) standIn.destroyForcibly(); }));
		Result result = new JUnitCore().run(Request.method(Class.forName(args[0]), args[1]));
		for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Compiles the stand-ins of stubs/ once, so that each starts at once. */
	private static synchronized File standInClasses() throws Exception
	{
		if (standInClasses == null)
		{
			File classes = Files.createTempDirectory("stand-ins").toFile();
			assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), "stubs/StandInHost.java", "stubs/StandInEventAgent.java"));
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				for (File file : classes.listFiles()) file.delete();
				classes.delete();
			}));
			standInClasses = classes;
		}
		return standInClasses;
	}

	private static String java()
	{
		return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
	}

	/** Starts a stand-in of stubs/ printing to the output file of the working directory. */
	private Process startStandIn(String output, String... command) throws Exception
	{
		List<String> all = new ArrayList<String>();
		all.add(java());
		all.add("-cp");
		all.add(System.getProperty(STAND_INS));
		for (String part : command) all.add(part);
		Process process = new ProcessBuilder(all).redirectErrorStream(true).redirectOutput(new File(work, output)).start();
		standIns.add(process);
		return process;
	}

	/**
	 * Starts the stand-in host on hostPort (a free one the first time), which sends the script
	 * lines after each registration and prints to host.log, and waits until it listens; returns
	 * this harness, to start the client next.
	 */
	public ClientHarness startHost(String... script) throws Exception
	{
		if (hostPort == 0) hostPort = freePort();
		if (script.length == 0) host = startHost(hostPort, "host.log");
		else
		{
			write("script.txt", String.join("\n", script) + "\n");
			host = startHost(hostPort, "host.log", new File(work, "script.txt").getPath());
		}
		return this;
	}

	/** Starts a stand-in host on the port, printing to the output file, and waits until it listens. */
	public Process startHost(int port, String output, String... script) throws Exception
	{
		List<String> command = new ArrayList<String>();
		command.add("StandInHost");
		command.add(Integer.toString(port));
		for (String file : script) command.add(file);
		Process process = startStandIn(output, command.toArray(new String[0]));
		await("stand-in host", () -> read(output).contains("listening on 127.0.0.1:" + port));
		return process;
	}

	/**
	 * Starts the stand-in event agent, over HTTPS when given a keystore and its password, printing
	 * to agent.log, and waits until it listens; returns its port.
	 */
	public int startEventAgent(String... keystore) throws Exception
	{
		int port;
		try (ServerSocket socket = new ServerSocket(0)) { port = socket.getLocalPort(); }
		List<String> command = new ArrayList<String>();
		command.add("StandInEventAgent");
		command.add(Integer.toString(port));
		for (String part : keystore) command.add(part);
		startStandIn("agent.log", command.toArray(new String[0]));
		await("event agent", () -> read("agent.log").contains("listening"));
		return port;
	}

	/**
	 * Starts the client as the jar does, pointed at the stand-in host's port on 127.0.0.1 (where
	 * nothing listens before {@link #startHost(String...)}), and waits for the main window.
	 */
	public TalteLorGUI start(String... settings) throws Exception
	{
		if (hostPort == 0) hostPort = freePort();
		write("staylink.ini", "[defaults]\nhost_ip = 127.0.0.1\nhost_port = " + hostPort + "\nclient_session_port = " + freePort() + "\n" + String.join("\n", settings) + "\n");
		TalteLor.main(new String[0]);
		return awaitMainWindow();
	}

	/** Waits for the client's main window to show and keeps it in gui. */
	public TalteLorGUI awaitMainWindow() throws Exception
	{
		gui = (TalteLorGUI)await("main window", () -> showing(window -> window instanceof TalteLorGUI));
		return gui;
	}

	/**
	 * Starts the stand-in host and the client, which connects at start, and waits for the first
	 * screen in client state 1, where keys reach the host.
	 */
	public TalteLorGUI connect(String... settings) throws Exception
	{
		startHost();
		startConnecting(settings);
		await("first screen", () -> row(0).equals("Stand-in host") && TalteLor.getClientState() == 1);
		return gui;
	}

	/**
	 * Starts the client, which connects at start to the stand-in host already started, and waits
	 * until it has registered there; the host's script follows at once.
	 */
	public TalteLorGUI startRegistered(String... settings) throws Exception
	{
		startConnecting(settings);
		await("registration", () -> hostSaid("CC-000-03-"));
		return gui;
	}

	private void startConnecting(String... settings) throws Exception
	{
		List<String> all = new ArrayList<String>();
		all.add("always_connect = 1");
		for (String setting : settings) all.add(setting);
		start(all.toArray(new String[0]));
	}

	/** Clicks the item of the main window's menu and waits for the window with the title. */
	public Window openFromMenu(String menu, String item, String title) throws Exception
	{
		menu(menu, item);
		return window(title);
	}

	/** Clicks the item of the main window's menu. */
	public void menu(String menu, String item) throws Exception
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
		later(menuItem::doClick);
	}

	/** Presses a key at the main window's key listeners, as the keyboard does. */
	public void press(int code, char character) throws Exception
	{
		press(code, character, 0);
	}

	/** Presses a key with modifiers at the main window's key listeners. */
	public void press(int code, char character, int modifiers) throws Exception
	{
		KeyEvent event = new KeyEvent(gui, KeyEvent.KEY_PRESSED, 0L, modifiers, code, character);
		onEdt(() -> { for (KeyListener listener : gui.getKeyListeners()) listener.keyPressed(event); return null; });
	}

	/** The text of a 0-based screen row, without trailing spaces. */
	public String row(int row)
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

	/** The rows of the screen. */
	public List<String> screen()
	{
		List<String> rows = new ArrayList<String>();
		for (int row = 0; row < gui.getRows(); row++) rows.add(row(row));
		return rows;
	}

	/** The character cells of the session grid. */
	public List<TalteLorGUI.CharacterCell> cells()
	{
		List<TalteLorGUI.CharacterCell> cells = new ArrayList<TalteLorGUI.CharacterCell>();
		for (Component component : gui.getSessionPane().getComponents())
			if (component instanceof TalteLorGUI.CharacterCell) cells.add((TalteLorGUI.CharacterCell)component);
		return cells;
	}

	/** Types the text into the open password dialog and presses one of its buttons. */
	public static void password(String text, String buttonLabel) throws Exception
	{
		Window dialog = await("password dialog", () -> showing(window -> window instanceof PasswordDialog));
		TextField field = find(dialog, TextField.class, f -> true);
		Button button = find(dialog, Button.class, b -> buttonLabel.equals(b.getLabel()));
		later(() -> { field.setText(text); button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, buttonLabel)); });
	}

	/** Waits for a showing frame or dialog with the title. */
	public static Window window(String title) throws Exception
	{
		return await("window " + title, () -> showing(w -> title.equals(w instanceof Frame ? ((Frame)w).getTitle() : w instanceof Dialog ? ((Dialog)w).getTitle() : null)));
	}

	/** The first showing window that passes the test, or null. */
	public static Window showing(Predicate<Window> test)
	{
		for (Window window : Window.getWindows())
			if (window.isShowing() && test.test(window)) return window;
		return null;
	}

	/** The message of the open message dialog, or null. */
	public static String message()
	{
		JOptionPane pane = showingPane();
		return pane == null ? null : String.valueOf(pane.getMessage());
	}

	/** The option pane of a showing dialog, or null. */
	public static JOptionPane showingPane()
	{
		Window window = showing(w -> find(w, JOptionPane.class, p -> true) != null);
		return window == null ? null : find(window, JOptionPane.class, p -> true);
	}

	/** The texts of all labels under the container. */
	public static List<String> labels(Container container)
	{
		List<String> texts = new ArrayList<String>();
		find(container, JLabel.class, l -> !texts.add(String.valueOf(l.getText()).trim()));
		return texts;
	}

	/** The first component of the type under the container that passes the test, depth first. */
	public static <T> T find(Container container, Class<T> type, Predicate<T> test)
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
	public static <T> T await(String what, Callable<T> probe) throws Exception
	{
		return await(what, WAIT_SECONDS, probe);
	}

	/** Polls the probe on the event thread, for at most the seconds, until it returns something other than null or false. */
	public static <T> T await(String what, int seconds, Callable<T> probe) throws Exception
	{
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end)
		{
			T value = onEdt(probe);
			if (value != null && !Boolean.FALSE.equals(value)) return value;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for the " + what);
	}

	/** Fails unless the process ends (as the client does on exit) within the wait. */
	public static void awaitExit(String failure) throws Exception
	{
		Thread.sleep(WAIT_SECONDS * 1000L);
		fail(failure);
	}

	/** Runs the call on the event thread and returns its result. */
	public static <T> T onEdt(Callable<T> call) throws Exception
	{
		List<T> value = new ArrayList<T>();
		SwingUtilities.invokeAndWait(() -> {
			try { value.add(call.call()); }
			catch (Exception e) { throw new RuntimeException(e); }
		});
		return value.get(0);
	}

	/** Runs the action on the event thread without waiting, as it may open a modal dialog. */
	public static void later(Runnable action)
	{
		SwingUtilities.invokeLater(action);
	}

	/** A UDP port on 127.0.0.1 that was free a moment ago. */
	public static int freePort() throws Exception
	{
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) { return socket.getLocalPort(); }
	}

	/** What the stand-in host printed so far. */
	public String hostLog() throws Exception
	{
		return new File(work, "host.log").exists() ? read("host.log") : "";
	}

	/** True once the stand-in host has printed a received message containing the text. */
	public boolean hostSaid(String text) throws Exception
	{
		for (String line : hostLog().split("\n"))
			if (line.startsWith("<-") && line.contains(text)) return true;
		return false;
	}

	/** The client's log. */
	public String log() throws Exception
	{
		return read("staylink.log");
	}

	/** Writes a file of the working directory. */
	public void write(String file, String text) throws Exception
	{
		Files.write(new File(work, file).toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
	}

	/** Reads a file of the working directory. */
	public String read(String file) throws Exception
	{
		return new String(Files.readAllBytes(new File(work, file).toPath()), StandardCharsets.ISO_8859_1);
	}
}
