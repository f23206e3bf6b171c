package com.taltelor.client.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.taltelor.client.TalteLor;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestName;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The local jobs of the client, each from the real start (TalteLor.main). The client keeps its
 * state in singletons, reads and writes its files in the working directory and ends the process on
 * exit, so every test runs its body in a fresh JVM whose working directory is a temporary folder.
 * Host names resolve only from a hosts file holding 127.0.0.1, so no test leaves the machine.
 */
public class ClientJobsTest
{
	private static final String CHILD = "clientjobs.child";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	@Rule public TestName name = new TestName();

	/** The working directory of the client under test. */
	private File work;

	@Test public void mainWindowOpensWithTheSplash() throws Exception
	{
		if (forked()) return;
		TalteLorGUI gui = start();
		assertEquals("TalteLor Java Client", gui.getTitle());
		assertEquals("File", gui.getJMenuBar().getMenu(0).getText());
		await("splash logo", () -> find(gui, JLabel.class, l -> l.getIcon() != null));
		await("splash version", () -> find(gui, JLabel.class, l -> l.getText() != null && l.getText().contains("BETA")));
	}

	@Test public void aboutShowsTheUidAndResetUidWritesANewOne() throws Exception
	{
		if (forked()) return;
		write("session.ini", "[defaults]\nsl_uid = ABCDEF012345\n");
		menu(start(), "File", "About...");
		Window about = window("About Acme Java Client");
		await("old uid", () -> find(about, JLabel.class, l -> "ABCDEF012345".equals(l.getText())));
		later(() -> find(about, AbstractButton.class, b -> "Reset UID".equals(b.getText())).doClick());
		String uid = await("new uid", ClientJobsTest::message).replace("New SLUID is ", "");
		assertNotEquals("ABCDEF012345", uid);
		assertTrue(read("session.ini").matches("(?s).*sl_uid\\s*=\\s*" + uid + "\\s.*"));
	}

	@Test public void configureAsksThePasswordAndOkSavesTheSettings() throws Exception
	{
		if (forked()) return;
		menu(start(), "Host", "Configure...");
		password("wrong");
		window("*** Invalid Password ! ***");
		password("esp");
		HostConfigFrame config = (HostConfigFrame)window("Host Configuration");
		onEdt(() -> { config.maxConnectionsBox.setSelectedIndex(1); return null; });
		later(() -> find(config, AbstractButton.class, b -> "OK".equals(b.getText())).doClick());
		await("configuration closed", () -> !config.isDisplayable());
		assertTrue(read("staylink.ini").matches("(?s).*max_connections\\s*=\\s*2\\s.*"));
		assertTrue(read("connections.ini").contains("[connection1]"));
	}

	@Test public void keyTestShowsThePressedKey() throws Exception
	{
		if (forked()) return;
		menu(start(), "Tools", "Key Test");
		Window keyTest = window("Key Test");
		KeyEvent a = new KeyEvent(keyTest, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_A, 'a');
		later(() -> { for (KeyListener l : keyTest.getKeyListeners()) l.keyPressed(a); });
		await("scan code", () -> labels(keyTest).contains("65"));
		assertTrue(onEdt(() -> labels(keyTest).contains("416100")));
	}

	@Test public void pingReportsLoopbackReachableAndAnUnknownNameNot() throws Exception
	{
		if (forked()) return;
		menu(start(), "Tools", "Ping");
		Window ping = window("Ping Test");
		ping("127.0.0.1", ping);
		await("reachable", () -> labels(ping).contains("Host is reachable."));
		ping("no-such-host.invalid", ping);
		assertTrue(await("error", ClientJobsTest::message).contains("UnknownHostException"));
		assertFalse(onEdt(() -> labels(ping).contains("Host is reachable.")));
	}

	@Test public void radioStatsAndScanTestOpen() throws Exception
	{
		if (forked()) return;
		TalteLorGUI gui = start();
		menu(gui, "Tools", "Radio Stats");
		Window stats = window("Radio Stats");
		await("stats fields", () -> labels(stats).size() > 1);
		onEdt(() -> { stats.dispose(); return null; });
		menu(gui, "Tools", "Scan Test");
		Window scan = window("Scan Test");
		await("scan fields", () -> labels(scan).size() > 1);
	}

	@Test public void fileExitEndsTheProcess() throws Exception
	{
		if (forked())
		{
			assertTrue(read("staylink.log").contains("Client Terminated"));
			return;
		}
		menu(start(), "File", "Exit");
		Thread.sleep(30000);
		fail("File > Exit did not end the process");
	}

	@Test public void uifontsizeRescalesTheFonts() throws Exception
	{
		if (forked("uifontsize", "31")) return;
		assertEquals(31, start().getJMenuBar().getMenu(0).getFont().getSize());
	}

	@Test public void loadTestOpensWhenEnabled() throws Exception
	{
		if (forked()) return;
		menu(start("enable_loadtest = 1"), "Tools", "Load Test");
		Window loadTest = window("Load Test");
		await("load test fields", () -> labels(loadTest).size() > 1);
	}

	@Test public void versionGateAcceptsJava16AndEveryLaterVersion() throws Exception
	{
		if (forked()) return;
		for (String version : new String[] { "1.6.0_45", "1.8.0_402", "9", "11.0.2", "17.0.15", "21-ea" })
		{
			System.setProperty("java.version", version);
			TalteLor.setupClient();
			String log = read("staylink.log");
			assertTrue(version, log.substring(log.lastIndexOf("JRE Version=" + version)).contains("JRE Time Zone="));
		}
	}

	@Test public void versionGateRefusesJava15() throws Exception
	{
		if (forked())
		{
			assertFalse(read("staylink.log").contains("JRE Time Zone="));
			return;
		}
		System.setProperty("java.version", "1.5.0_22");
		new Thread(() -> TalteLor.main(new String[0])).start();
		assertTrue(await("refusal", ClientJobsTest::message).contains("UNSUPPORTED JAVA VERSION"));
		later(() -> showingPane().setValue(JOptionPane.OK_OPTION));
		Thread.sleep(30000);
		fail("the refused version did not end the process");
	}

	/**
	 * In the test JVM: runs the calling test in a new JVM in a temporary working directory, checks
	 * that it passed and returns true. In that new JVM: returns false, so the test body runs.
	 */
	private boolean forked(String... environment) throws Exception
	{
		if (System.getProperty(CHILD) != null)
		{
			work = new File(System.getProperty("user.dir"));
			return false;
		}
		work = tmp.newFolder("work");
		File hosts = tmp.newFile("hosts");
		Files.write(hosts.toPath(), "127.0.0.1 localhost\n".getBytes(StandardCharsets.US_ASCII));
		File output = tmp.newFile("output.txt");
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
			"-D" + CHILD + "=1", "-Djdk.net.hosts.file=" + hosts, "-cp", System.getProperty("java.class.path"),
			getClass().getName(), name.getMethodName());
		builder.directory(work).redirectErrorStream(true).redirectOutput(output);
		builder.environment().remove("uifontsize");
		for (int i = 0; i + 1 < environment.length; i += 2) builder.environment().put(environment[i], environment[i + 1]);
		Process process = builder.start();
		if (!process.waitFor(120, TimeUnit.SECONDS)) process.destroyForcibly();
		String text = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
		assertEquals(text, 0, process.waitFor());
		return true;
	}

	/** Entry point of the forked JVM: runs one test of this class. */
	public static void main(String[] args)
	{
		Result result = new JUnitCore().run(Request.method(ClientJobsTest.class, args[0]));
		for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Starts the client as the jar does, with a configuration whose host is 127.0.0.1. */
	private TalteLorGUI start(String... settings) throws Exception
	{
		write("staylink.ini", "[defaults]\nhost_ip = 127.0.0.1\n" + String.join("\n", settings) + "\n");
		new Thread(() -> TalteLor.main(new String[0])).start();
		return (TalteLorGUI)await("main window", () -> showing(w -> w instanceof TalteLorGUI));
	}

	private void menu(TalteLorGUI gui, String menu, String item) throws Exception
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

	/** Types the text into the open password dialog and presses its OK button. */
	private void password(String text) throws Exception
	{
		Window dialog = await("password dialog", () -> showing(w -> w instanceof PasswordDialog));
		TextField field = find(dialog, TextField.class, f -> true);
		Button ok = find(dialog, Button.class, b -> "OK".equals(b.getLabel()));
		later(() -> { field.setText(text); ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK")); });
	}

	private void ping(String host, Window ping) throws Exception
	{
		JTextField hostField = find(ping, JTextField.class, f -> true);
		later(() -> { hostField.setText(host); find(ping, AbstractButton.class, b -> "Ping the Host".equals(b.getText())).doClick(); });
	}

	private Window window(String title) throws Exception
	{
		return await("window " + title, () -> showing(w -> title.equals(w instanceof Frame ? ((Frame)w).getTitle() : w instanceof Dialog ? ((Dialog)w).getTitle() : null)));
	}

	private static Window showing(Predicate<Window> test)
	{
		for (Window window : Window.getWindows())
			if (window.isShowing() && test.test(window)) return window;
		return null;
	}

	/** The message of the open message dialog, or null. */
	private static String message()
	{
		JOptionPane pane = showingPane();
		return pane == null ? null : pane.getMessage().toString();
	}

	private static JOptionPane showingPane()
	{
		Window window = showing(w -> find(w, JOptionPane.class, p -> true) != null);
		return window == null ? null : find(window, JOptionPane.class, p -> true);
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

	private void write(String file, String text) throws Exception
	{
		Files.write(new File(work, file).toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
	}

	private String read(String file) throws Exception
	{
		return new String(Files.readAllBytes(new File(work, file).toPath()), StandardCharsets.ISO_8859_1);
	}
}
