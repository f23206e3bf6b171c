package com.taltelor.client.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.taltelor.client.TalteLor;
import com.taltelor.common.FileLogger;
import com.taltelor.common.TalteLorConfiguration;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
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
 * The session jobs that run in the client (keys, hot keys, mnemonics, mouse, copy and paste,
 * scanning, scan-to-configure, key list, exit password, sounds, log), each from the real start
 * (TalteLor.main) and, where a host is needed, against the stand-in host of stubs/ on 127.0.0.1;
 * then the rules they rest on. As in TalteLorProtocolTest, each test runs its body in a fresh JVM
 * whose working directory is a temporary folder, and keys reach the main window as events.
 */
public class SessionJobsTest
{
	private static final String CHILD = "sessionjobs.child";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	@Rule public TestName name = new TestName();

	private File work;
	private int hostPort;
	private Process host;
	private TalteLorGUI gui;

	@After public void stopHost()
	{
		if (host != null) host.destroyForcibly();
	}

	@Test public void keysGoToTheHostAsKeyTextsWithEnterTabAndBackspaceMapped() throws Exception
	{
		if (forked()) return;
		connect();
		key(gui, KeyEvent.VK_A, 'a', 0);
		key(gui, KeyEvent.VK_B, 'b', 0);
		key(gui, KeyEvent.VK_BACK_SPACE, '\b', 0);
		key(gui, KeyEvent.VK_TAB, '\t', 0);
		key(gui, KeyEvent.VK_ENTER, '\n', 0);
		await("typed line", () -> row(4).equals("a"));
		assertTrue(hostLog().contains("70-416100") && hostLog().contains("70-080800") && hostLog().contains("70-090900") && hostLog().contains("70-0D0D00"));
	}

	@Test public void hotKeysRunTheProgramRenegotiateShowStatsSwitchEchoAndMinimizeEachOnce() throws Exception
	{
		if (forked()) return;
		connect("execute_program = 7B0000,[touch ran]");
		key(gui, KeyEvent.VK_F12, KeyEvent.CHAR_UNDEFINED, 0);
		await("program run", () -> new File(work, "ran").exists());
		key(gui, KeyEvent.VK_A, 'a', InputEvent.ALT_DOWN_MASK);
		await("renegotiate", () -> hostLog().contains("72-[renegotiate]") && read("session.ini").matches("(?s).*session_font\\s*=\\s*2\\s.*"));
		assertNull(showing(w -> w instanceof AboutDialog));
		key(gui, KeyEvent.VK_R, 'r', InputEvent.ALT_DOWN_MASK);
		await("radio stats", () -> showing(w -> w instanceof RadioStatsFrame));
		assertEquals(1, onEdt(() -> { int n = 0; for (Window w : Window.getWindows()) if (w instanceof RadioStatsFrame && w.isShowing()) { n++; w.dispose(); } return n; }).intValue());
		key(gui, KeyEvent.VK_S, 's', InputEvent.ALT_DOWN_MASK);
		await("switched session", () -> hostLog().split("CC-000-03-").length == 3 && TalteLor.getClientState() == 1);
		assertNull(showing(w -> w instanceof ScanTestGUI));
		key(gui, KeyEvent.VK_E, 'e', InputEvent.ALT_DOWN_MASK);
		await("echo test", () -> TalteLor.getClientState() == 8 && hostLog().contains("74-"));
		assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof EchoTestThread).count());
		write("staylink.ini", read("staylink.ini") + "full_screen = 1\n");
		TalteLorConfiguration.getInstance().loadConfiguration(false);
		key(gui, KeyEvent.VK_M, 'm', InputEvent.ALT_DOWN_MASK);
		assertEquals(JFrame.ICONIFIED, onEdt(() -> gui.getExtendedState() & JFrame.ICONIFIED).intValue());
	}

	@Test public void clientMnemonicsActInTheClientAndTheRestGoToTheHost() throws Exception
	{
		if (forked()) return;
		write("extkeys.ini", "[defaults]\nbutton1 = K,[key=414100]\nbutton2 = M,[mouse 3,2]\nbutton3 = T,[tile_toggle]\nbutton4 = P,[pf4]\n"
			+ "button5 = X,[execute_program]\nbutton6 = D,[disconnect_device]\n");
		connect("ext_func_keys = 1", "execute_program = 7B0000,[touch ran]");
		for (int i = 1; i <= 5; i++) functionKey(i);
		await("mnemonics at the host", () -> hostLog().contains("70-414100") && hostLog().contains("73-3|2") && hostLog().contains("72-[pf4]"));
		assertTrue(gui.isSmartTileVisible());
		await("program run", () -> new File(work, "ran").exists());
		functionKey(6);
		await("session ended", () -> TalteLor.getClientState() == 0);
		assertFalse(hostLog().contains("[tile_toggle]") || hostLog().contains("[execute_program]") || hostLog().contains("[disconnect_device]"));
	}

	@Test public void aCellClickSendsItsPositionAndTheFunctionKeyBarSendsItsActions() throws Exception
	{
		if (forked()) return;
		write("extkeys.ini", "[display]\nfont_size = 9\n[defaults]\nbutton1 = Save,[pf11]\n");
		connect("ext_func_keys = 1");
		assertEquals("Save", onEdt(() -> button(1).getText()));
		assertFalse(onEdt(() -> button(2).isEnabled()));
		functionKey(1);
		onEdt(() -> { Component cell = cell(2, 5); cell.dispatchEvent(new MouseEvent(cell, MouseEvent.MOUSE_CLICKED, 0L, 0, 1, 1, 1, false)); return null; });
		await("actions at the host", () -> hostLog().contains("72-[pf11]") && hostLog().contains("73-5|2"));
	}

	@Test public void aDragCopiesTheScreenTextAndCtrlVSendsItAsAScan() throws Exception
	{
		if (forked()) return;
		connect("clipboard = 1");
		onEdt(() -> {
			Component cell = cell(1, 1);
			for (int x : new int[] { 1, cell.getWidth() * 9 / 2 }) cell.dispatchEvent(new MouseEvent(cell, MouseEvent.MOUSE_DRAGGED, 0L, InputEvent.BUTTON1_DOWN_MASK, x, 1, 0, false));
			cell.dispatchEvent(new MouseEvent(cell, MouseEvent.MOUSE_RELEASED, 0L, 0, cell.getWidth() * 9 / 2, 1, 1, false));
			return null;
		});
		assertEquals("Stand", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		key(gui, KeyEvent.VK_V, (char)0x16, InputEvent.CTRL_DOWN_MASK);
		await("pasted scan", () -> hostLog().contains("71-0|Stand"));
	}

	@Test public void wedgeScansGoWithTheirSymbologyScanTestShowsThemAndManualScanSendsOne() throws Exception
	{
		if (forked()) return;
		connect("scanner_as_wedge = 1", "barcode_id = 1");
		type(gui, "^A123^");
		await("wedge scan", () -> hostLog().contains("71-10|123"));
		menu("Tools", "Scan Test");
		ScanTestGUI scanTest = (ScanTestGUI)await("scan test", () -> showing(w -> w instanceof ScanTestGUI));
		type(scanTest, "^A4567^");
		await("scan shown", () -> labels(scanTest).contains("4567") && labels(scanTest).contains("4") && labels(scanTest).contains("UPC A/E"));
		onEdt(() -> { scanTest.dispose(); return null; });
		await("session back", () -> TalteLor.getClientState() == 1);
		menu("Tools", "Manual Scan");
		answer("AB[hex 41]C");
		answer("Code 128");
		await("manual scan", () -> hostLog().contains("71-40|ABAC"));
	}

	@Test public void scanToConfigureSavesTheSettingsRunsAMnemonicAndMakesANewUid() throws Exception
	{
		if (forked()) return;
		write("session.ini", "[defaults]\nsl_uid = ABCDEF012345\n");
		connect("scanner_as_wedge = 1");
		type(gui, "^!Cwedge_timeout=250~Cscanner_type=1!^");
		await("settings saved", () -> read("staylink.ini").matches("(?s).*wedge_timeout\\s*=\\s*250\\s.*scanner_type\\s*=\\s*1\\s.*"));
		assertEquals(250, TalteLorConfiguration.getInstance().getWedgeTimeout());
		type(gui, "^!M[key=424200]!^");
		await("mnemonic run", () -> hostLog().contains("70-424200"));
		SwingUtilities.invokeLater(() -> { try { type(gui, "^!m[reset_uid]!^"); } catch (Exception e) { throw new RuntimeException(e); } });
		String uid = await("new uid", () -> message()).replaceAll("(?s).*New SLUID is ", "");
		onEdt(() -> { showingPane().setValue(JOptionPane.OK_OPTION); return null; });
		assertFalse(uid.equals("ABCDEF012345"));
		assertTrue(read("session.ini").matches("(?s).*sl_uid\\s*=\\s*" + uid + "\\s.*"));
		assertFalse(hostLog().contains("71-"));
	}

	@Test public void keyListAsksTheHostForTheKeyboardMenu() throws Exception
	{
		if (forked()) return;
		connect();
		menu("Tools", "Key List");
		await("key list", () -> hostLog().contains("72-[keyboard menu]"));
	}

	@Test public void exitAsksThePasswordFirstWhenItsSettingIsOn() throws Exception
	{
		if (forked())
		{
			assertTrue(read("staylink.log").contains("Client Terminated"));
			return;
		}
		start("app_lockdown = 1");
		menu("File", "Exit");
		password("wrong", "OK");
		await("refused", () -> showing(w -> w instanceof PasswordDialog && "*** Invalid Password ! ***".equals(((Dialog)w).getTitle())));
		password("", "Cancel");
		await("dialog closed", () -> showing(w -> w instanceof PasswordDialog) == null);
		assertTrue(onEdt(() -> gui.isShowing()));
		menu("File", "Exit");
		password("esp", "OK");
		Thread.sleep(30000);
		fail("File > Exit with the password did not end the process");
	}

	@Test public void beepsPlayTheBundledSoundsAndWavFilesReplaceThem() throws Exception
	{
		if (forked()) return;
		new File(work, "wav").mkdirs();
		write("wav/shortbeep.wav", "not a wave file");
		start();
		TalteLor.playSound(1);
		assertTrue(read("staylink.log").contains("Using custom short beep file") && read("staylink.log").contains("UnsupportedAudioFileException"));
		TalteLor.playSound(2);
		assertEquals(2, read("staylink.log").split("UnsupportedAudioFileException in", -1).length);
		assertFalse(read("staylink.log").contains("Wave Stream is null"));
	}

	@Test public void theLogRotatesAtItsSizeKeepingABackupAndDisableLoggingStopsIt() throws Exception
	{
		if (forked()) return;
		start("max_log_size = 1", "backup_log = 1");
		assertTrue(new File(work, "stayback.log").length() > 1024);
		assertTrue(new File(work, "staylink.log").length() < 1024 + 200);
		write("staylink.ini", read("staylink.ini") + "disable_logging = 1\n");
		TalteLorConfiguration.getInstance().loadConfiguration(false);
		long size = new File(work, "staylink.log").length();
		FileLogger.getInstance().writeLine("[i] after disable_logging");
		assertEquals(size, new File(work, "staylink.log").length());
	}

	@Test public void aWedgeBurstIsOneScanWithItsSymbologyAndASingleKeyStaysAKey() throws Exception
	{
		if (forked()) return;
		connect("scanner_as_wedge = 1", "barcode_id = 1", "wedge_delimiter = 0", "wedge_timeout = 300");
		type(gui, "A123");
		await("burst as a scan", () -> hostLog().contains("71-10|123"));
		type(gui, "x");
		await("single key", () -> hostLog().contains("70-587800"));
		assertFalse(hostLog().contains("70-413100"));
	}

	@Test public void aLoneModifierIsSentOnReleaseOnlyWhenItIsNotSticky() throws Exception
	{
		if (forked()) return;
		connect("alt_sticky_mode = 0");
		onEdt(() -> {
			gui.dispatchEvent(new KeyEvent(gui, KeyEvent.KEY_PRESSED, 0L, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT));
			gui.dispatchEvent(new KeyEvent(gui, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT));
			gui.dispatchEvent(new KeyEvent(gui, KeyEvent.KEY_PRESSED, 0L, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT));
			gui.dispatchEvent(new KeyEvent(gui, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT));
			gui.dispatchEvent(new KeyEvent(gui, KeyEvent.KEY_PRESSED, 0L, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT));
			gui.dispatchEvent(new KeyEvent(gui, KeyEvent.KEY_PRESSED, 0L, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_Z, 'z'));
			gui.dispatchEvent(new KeyEvent(gui, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT));
			return null;
		});
		await("alt+z", () -> hostLog().contains("70-5A7A04"));
		assertEquals(2, hostLog().split("70-FF0204", -1).length);
		assertFalse(hostLog().contains("70-FF0202"));
	}

	@Test public void scanToConfigureSkipsABadItemAndSavesTheRest() throws Exception
	{
		if (forked()) return;
		assertEquals("[settings_saved]", TalteLorConfiguration.getInstance().processScannedSettings2("!Cwedge_timeout=250~Cjunk~Cno_such=1~Cscanner_type=1!"));
		String ini = read("staylink.ini");
		assertTrue(ini.matches("(?s).*wedge_timeout\\s*=\\s*250\\s.*") && ini.matches("(?s).*scanner_type\\s*=\\s*1\\s.*"));
		assertFalse(ini.contains("junk") || ini.contains("no_such"));
		assertEquals(250, TalteLorConfiguration.getInstance().getWedgeTimeout());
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
		work = tmp.newFolder("work");
		File hosts = tmp.newFile("hosts");
		Files.write(hosts.toPath(), "127.0.0.1 localhost\n".getBytes(StandardCharsets.US_ASCII));
		File output = tmp.newFile("output.txt");
		ProcessBuilder builder = new ProcessBuilder(java(), "-D" + CHILD + "=" + new File("stubs/StandInHost.java").getAbsolutePath(),
			"-Djdk.net.hosts.file=" + hosts, "-cp", System.getProperty("java.class.path"), getClass().getName(), name.getMethodName());
		builder.directory(work).redirectErrorStream(true).redirectOutput(output);
		Process process = builder.start();
		if (!process.waitFor(120, TimeUnit.SECONDS)) process.destroyForcibly();
		assertEquals(new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8), 0, process.waitFor());
		return true;
	}

	/** Entry point of the forked JVM: runs one test of this class. */
	public static void main(String[] args)
	{
		Result result = new JUnitCore().run(Request.method(SessionJobsTest.class, args[0]));
		for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private static String java()
	{
		return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
	}

	/** Starts the stand-in host and the client, which connects at start, and waits for the session. */
	private void connect(String... settings) throws Exception
	{
		hostPort = freePort();
		host = new ProcessBuilder(java(), System.getProperty(CHILD), Integer.toString(hostPort))
			.redirectErrorStream(true).redirectOutput(new File(work, "host.log")).start();
		await("stand-in host", () -> hostLog().contains("listening on 127.0.0.1:" + hostPort));
		List<String> all = new ArrayList<String>();
		all.add("always_connect = 1");
		for (String setting : settings) all.add(setting);
		start(all.toArray(new String[0]));
		await("first screen", () -> row(0).equals("Stand-in host") && TalteLor.getClientState() == 1);
	}

	/** Starts the client as the jar does, pointed at 127.0.0.1. */
	private void start(String... settings) throws Exception
	{
		write("staylink.ini", "[defaults]\nhost_ip = 127.0.0.1\nhost_port = " + hostPort + "\nclient_session_port = " + freePort() + "\n" + String.join("\n", settings) + "\n");
		TalteLor.main(new String[0]);
		gui = (TalteLorGUI)await("main window", () -> showing(w -> w instanceof TalteLorGUI));
	}

	private void menu(String menu, String item) throws Exception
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

	/** Presses a key in the window as the keyboard does, through the window's event dispatch. */
	private static void key(Window window, int code, char character, int modifiers) throws Exception
	{
		onEdt(() -> { window.dispatchEvent(new KeyEvent(window, KeyEvent.KEY_PRESSED, 0L, modifiers, code, character)); return null; });
	}

	/** Presses the keys of the text at once, as a keyboard-wedge scanner does. */
	private static void type(Window window, String text) throws Exception
	{
		Callable<Object> keys = () -> {
			for (char c : text.toCharArray()) window.dispatchEvent(new KeyEvent(window, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.getExtendedKeyCodeForChar(c), c));
			return null;
		};
		if (SwingUtilities.isEventDispatchThread()) keys.call();
		else onEdt(keys);
	}

	private JButton button(int number)
	{
		for (Component component : gui.buttonBar.getComponents())
			if (("buttonbar" + number).equals(((JButton)component).getActionCommand())) return (JButton)component;
		return null;
	}

	private void functionKey(int number) throws Exception
	{
		onEdt(() -> { button(number).doClick(); return null; });
	}

	/** The character cell at a 1-based row and column. */
	private Component cell(int row, int column)
	{
		return gui.getSessionPane().getComponent((row - 1) * gui.getColumns() + column - 1);
	}

	/** The text of a 0-based screen row, without trailing spaces. */
	private String row(int row)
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

	/** Types the text into the open password dialog and presses one of its buttons. */
	private void password(String text, String buttonLabel) throws Exception
	{
		Window dialog = await("password dialog", () -> showing(w -> w instanceof PasswordDialog));
		TextField field = find(dialog, TextField.class, f -> true);
		Button button = find(dialog, Button.class, b -> buttonLabel.equals(b.getLabel()));
		SwingUtilities.invokeLater(() -> { field.setText(text); button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, buttonLabel)); });
	}

	/** Answers the open input dialog with the value and OK. */
	private static void answer(String value) throws Exception
	{
		JOptionPane pane = await("input dialog", () -> showingPane() != null && showingPane().getWantsInput() ? showingPane() : null);
		onEdt(() -> { pane.setInputValue(value); pane.setValue(JOptionPane.OK_OPTION); return null; });
		await("input dialog closed", () -> showingPane() != pane);
	}

	private static String message()
	{
		JOptionPane pane = showingPane();
		return pane == null ? null : String.valueOf(pane.getMessage());
	}

	private static JOptionPane showingPane()
	{
		Window window = showing(w -> find(w, JOptionPane.class, p -> true) != null);
		return window == null ? null : find(window, JOptionPane.class, p -> true);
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

	private static int freePort() throws Exception
	{
		try (java.net.DatagramSocket socket = new java.net.DatagramSocket(0, java.net.InetAddress.getLoopbackAddress())) { return socket.getLocalPort(); }
	}

	private String hostLog() throws Exception
	{
		return new File(work, "host.log").exists() ? read("host.log") : "";
	}

	/** Polls the probe on the event thread until it returns something other than null or false. */
	private static <T> T await(String what, Callable<T> probe) throws Exception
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

	private static <T> T onEdt(Callable<T> call) throws Exception
	{
		List<T> value = new ArrayList<T>();
		SwingUtilities.invokeAndWait(() -> {
			try { value.add(call.call()); }
			catch (Exception e) { throw new RuntimeException(e); }
		});
		return value.get(0);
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
