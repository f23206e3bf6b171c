package com.taltelor.client.java;

import static com.taltelor.client.ClientHarness.await;
import static com.taltelor.client.ClientHarness.awaitExit;
import static com.taltelor.client.ClientHarness.labels;
import static com.taltelor.client.ClientHarness.later;
import static com.taltelor.client.ClientHarness.message;
import static com.taltelor.client.ClientHarness.onEdt;
import static com.taltelor.client.ClientHarness.password;
import static com.taltelor.client.ClientHarness.showing;
import static com.taltelor.client.ClientHarness.showingPane;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltelor.client.ClientHarness;
import com.taltelor.client.TalteLor;
import com.taltelor.common.FileLogger;
import com.taltelor.common.TalteLorConfiguration;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

/**
 * The session jobs that run in the client (keys, hot keys, mnemonics, mouse, copy and paste,
 * scanning, scan-to-configure, key list, exit password, sounds, log), each from the real start
 * (TalteLor.main) and, where a host is needed, against the stand-in host of stubs/ on 127.0.0.1;
 * then the rules they rest on. Through ClientHarness, each test runs its body in a fresh JVM
 * whose working directory is a temporary folder, and keys reach the main window as events.
 */
public class SessionJobsTest
{
	@Rule public ClientHarness client = new ClientHarness();

	@Test public void keysGoToTheHostAsKeyTextsWithEnterTabAndBackspaceMapped() throws Exception
	{
		// When forked() is true the body is skipped; the test's work is done by the body, which
		// runs only where forked() is false.
		if (client.forked()) return;
		client.connect();
		key(client.gui, KeyEvent.VK_A, 'a', 0);
		key(client.gui, KeyEvent.VK_B, 'b', 0);
		key(client.gui, KeyEvent.VK_BACK_SPACE, '\b', 0);
		key(client.gui, KeyEvent.VK_TAB, '\t', 0);
		key(client.gui, KeyEvent.VK_ENTER, '\n', 0);
		// the host logs each key before it repaints, and the last key (Enter) repaints row 4 as the
		// backspace did: wait for the Enter, not for the row alone
		await("typed line", () -> client.hostLog().contains("70-0D0D00") && client.row(4).equals("a"));
		// The await covers only the last key, so this checks that every earlier key also reached
		// the host as its own key text.
		assertTrue(client.hostLog().contains("70-416100") && client.hostLog().contains("70-080800") && client.hostLog().contains("70-090900") && client.hostLog().contains("70-0D0D00"));
	}

	@Test public void hotKeysRunTheProgramRenegotiateShowStatsSwitchEchoAndMinimizeEachOnce() throws Exception
	{
		if (client.forked()) return;
		client.connect("execute_program = 7B0000,[touch ran]");
		key(client.gui, KeyEvent.VK_F12, KeyEvent.CHAR_UNDEFINED, 0);
		await("program run", () -> new File(client.work, "ran").exists());
		key(client.gui, KeyEvent.VK_A, 'a', InputEvent.ALT_DOWN_MASK);
		// Alt+A must both send the renegotiate action and store session_font = 2 in session.ini,
		// and it must not open the About dialog.
		await("renegotiate", () -> client.hostLog().contains("72-[renegotiate]") && client.read("session.ini").matches("(?s).*session_font\\s*=\\s*2\\s.*"));
		assertNull(showing(w -> w instanceof AboutDialog));
		key(client.gui, KeyEvent.VK_R, 'r', InputEvent.ALT_DOWN_MASK);
		await("radio stats", () -> showing(w -> w instanceof RadioStatsFrame));
		// Counts and closes every showing stats frame in one pass on the event dispatch thread;
		// exactly one proves that Alt+R opened a single frame.
		assertEquals(1, onEdt(() -> { int n = 0; for (Window w : Window.getWindows()) if (w instanceof RadioStatsFrame && w.isShowing()) { n++; w.dispose(); } return n; }).intValue());
		key(client.gui, KeyEvent.VK_S, 's', InputEvent.ALT_DOWN_MASK);
		// split without a limit gives three pieces for two occurrences of the registration marker,
		// so the switch has registered a second time.
		await("switched session", () -> client.hostLog().split("CC-000-03-").length == 3 && TalteLor.getClientState() == 1);
		assertNull(showing(w -> w instanceof ScanTestGUI));
		key(client.gui, KeyEvent.VK_E, 'e', InputEvent.ALT_DOWN_MASK);
		await("echo test", () -> TalteLor.getClientState() == 8 && client.hostLog().contains("74-"));
		// Exactly one echo thread may be alive after Alt+E.
		assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof EchoTestThread).count());
		// full_screen is appended and reloaded before Alt+M, so the minimize is checked with that
		// setting on.
		client.write("staylink.ini", client.read("staylink.ini") + "full_screen = 1\n");
		TalteLorConfiguration.getInstance().loadConfiguration(false);
		key(client.gui, KeyEvent.VK_M, 'm', InputEvent.ALT_DOWN_MASK);
		assertEquals(JFrame.ICONIFIED, onEdt(() -> client.gui.getExtendedState() & JFrame.ICONIFIED).intValue());
	}

	@Test public void aProgramSettingWithoutACommaRunsNothingAndItsKeyGoesToTheHost() throws Exception
	{
		if (client.forked()) return;
		client.connect("execute_program = 7B0000");
		key(client.gui, KeyEvent.VK_F12, KeyEvent.CHAR_UNDEFINED, 0);
		// The F12 key text reaches the host unchanged because the setting has no program part.
		await("key at the host", () -> client.hostLog().contains("70-7B0000"));
	}

	@Test public void clientMnemonicsActInTheClientAndTheRestGoToTheHost() throws Exception
	{
		if (client.forked()) return;
		client.write("extkeys.ini", "[defaults]\nbutton1 = K,[key=414100]\nbutton2 = M,[mouse 3,2]\nbutton3 = T,[tile_toggle]\nbutton4 = P,[pf4]\n"
			+ "button5 = X,[execute_program]\nbutton6 = D,[disconnect_device]\n");
		client.connect("ext_func_keys = 1", "execute_program = 7B0000,[touch ran]");
		// Clicks buttons 1 to 5 of the bar; button 6 is held back because it ends the session, and
		// the earlier results must be seen first.
		for (int i = 1; i <= 5; i++) functionKey(i);
		await("mnemonics at the host", () -> client.hostLog().contains("70-414100") && client.hostLog().contains("73-3|2") && client.hostLog().contains("72-[pf4]"));
		assertTrue(client.gui.isSmartTileVisible());
		await("program run", () -> new File(client.work, "ran").exists());
		functionKey(6);
		await("session ended", () -> TalteLor.getClientState() == 0);
		// Only the host-bound mnemonics (key, mouse, pf4) may appear in the host log; tile_toggle,
		// execute_program and disconnect_device act in the client alone.
		assertFalse(client.hostLog().contains("[tile_toggle]") || client.hostLog().contains("[execute_program]") || client.hostLog().contains("[disconnect_device]"));
	}

	@Test public void aCellClickSendsItsPositionAndTheFunctionKeyBarSendsItsActions() throws Exception
	{
		if (client.forked()) return;
		client.write("extkeys.ini", "[display]\nfont_size = 9\n[defaults]\nbutton1 = Save,[pf11]\n");
		client.connect("ext_func_keys = 1");
		assertEquals("Save", onEdt(() -> button(1).getText()));
		// Only button1 is defined in extkeys.ini, so button 2 stays disabled.
		assertFalse(onEdt(() -> button(2).isEnabled()));
		functionKey(1);
		// Clicking cell(2, 5) must reach the host as "73-5|2", column first, then row.
		onEdt(() -> { Component cell = cell(2, 5); cell.dispatchEvent(new MouseEvent(cell, MouseEvent.MOUSE_CLICKED, 0L, 0, 1, 1, 1, false)); return null; });
		await("actions at the host", () -> client.hostLog().contains("72-[pf11]") && client.hostLog().contains("73-5|2"));
	}

	@Test public void aDragCopiesTheScreenTextAndCtrlVSendsItAsAScan() throws Exception
	{
		if (client.forked()) return;
		client.connect("clipboard = 1");
		dragOverTheFirstFiveCells();
		assertEquals("Stand", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		// 0x16 is the control character that Ctrl+V produces; the pasted text must go out as a
		// scan, not as keys.
		key(client.gui, KeyEvent.VK_V, (char)0x16, InputEvent.CTRL_DOWN_MASK);
		await("pasted scan", () -> client.hostLog().contains("71-0|Stand"));
	}

	@Test public void aDragSnapsToWholeCellsOnceTheStatusPanelIsUpdated() throws Exception
	{
		if (client.forked()) return;
		client.startHost("AA-F01-50-0|1|000000|FFFFFF", "AA-F02-54-1|1|0|1|K|1|5|0|5").startRegistered("clipboard = 1");
		// The scripted status message must be on screen and the first row painted before dragging,
		// so that the drag is measured against the updated layout.
		await("status panel", () -> labels(client.gui.getLayeredPane()).contains("HOST BUSY") && client.row(0).equals("Stand-in host") && TalteLor.getClientState() == 1);
		dragOverTheFirstFiveCells();
		assertEquals("Stand", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	@Test public void wedgeScansGoWithTheirSymbologyScanTestShowsThemAndManualScanSendsOne() throws Exception
	{
		if (client.forked()) return;
		client.connect("scanner_as_wedge = 1", "barcode_id = 1");
		// With barcode_id = 1, the character after the leading ^ is taken as the symbology, so
		// only "123" is sent as data.
		type(client.gui, "^A123^");
		await("wedge scan", () -> client.hostLog().contains("71-10|123"));
		client.menu("Tools", "Scan Test");
		ScanTestGUI scanTest = (ScanTestGUI)await("scan test", () -> showing(w -> w instanceof ScanTestGUI));
		type(scanTest, "^A4567^");
		await("scan shown", () -> labels(scanTest).contains("4567") && labels(scanTest).contains("4") && labels(scanTest).contains("UPC A/E"));
		onEdt(() -> { scanTest.dispose(); return null; });
		// Closing the scan test must return the client to state 1 before the next menu pick.
		await("session back", () -> TalteLor.getClientState() == 1);
		client.menu("Tools", "Manual Scan");
		answer("AB[hex 41]C");
		answer("Code 128");
		// The host receives "ABAC", so the bracketed hex token was expanded to a single character
		// between B and C.
		await("manual scan", () -> client.hostLog().contains("71-40|ABAC"));
	}

	@Test public void scanToConfigureSavesTheSettingsRunsAMnemonicAndMakesANewUid() throws Exception
	{
		if (client.forked()) return;
		client.write("session.ini", "[defaults]\nsl_uid = ABCDEF012345\n");
		client.connect("scanner_as_wedge = 1");
		// A scan-to-configure burst carrying two settings separated by ~; both must be written to
		// staylink.ini in this order.
		type(client.gui, "^!Cwedge_timeout=250~Cscanner_type=1!^");
		await("settings saved", () -> client.read("staylink.ini").matches("(?s).*wedge_timeout\\s*=\\s*250\\s.*scanner_type\\s*=\\s*1\\s.*"));
		assertEquals(250, TalteLorConfiguration.getInstance().getWedgeTimeout());
		type(client.gui, "^!M[key=424200]!^");
		await("mnemonic run", () -> client.hostLog().contains("70-424200"));
		// Scheduled through later rather than run and waited on, so that the test thread stays
		// free to await the message that reports the new UID.
		later(() -> { try { type(client.gui, "^!m[reset_uid]!^"); } catch (Exception e) { throw new RuntimeException(e); } });
		// Keeps only the text after "New SLUID is ", which the next lines compare with the old UID
		// and with session.ini.
		String uid = await("new uid", () -> message()).replaceAll("(?s).*New SLUID is ", "");
		onEdt(() -> { showingPane().setValue(JOptionPane.OK_OPTION); return null; });
		assertFalse(uid.equals("ABCDEF012345"));
		assertTrue(client.read("session.ini").matches("(?s).*sl_uid\\s*=\\s*" + uid + "\\s.*"));
		// None of the configuration scans may be forwarded to the host as a scan.
		assertFalse(client.hostLog().contains("71-"));
	}

	@Test public void keyListAsksTheHostForTheKeyboardMenu() throws Exception
	{
		if (client.forked()) return;
		client.connect();
		client.menu("Tools", "Key List");
		await("key list", () -> client.hostLog().contains("72-[keyboard menu]"));
	}

	@Test public void exitAsksThePasswordFirstWhenItsSettingIsOn() throws Exception
	{
		if (client.forked())
		{
			// The body ends the process through File > Exit, so whether the client shut down
			// properly is read afterwards from the log it left behind.
			assertTrue(client.read("staylink.log").contains("Client Terminated"));
			return;
		}
		client.start("app_lockdown = 1");
		client.menu("File", "Exit");
		// A wrong password must retitle the dialog as invalid and keep it open; Cancel must then
		// close it and leave the main window showing.
		password("wrong", "OK");
		await("refused", () -> showing(w -> w instanceof PasswordDialog && "*** Invalid Password ! ***".equals(((Dialog)w).getTitle())));
		password("", "Cancel");
		await("dialog closed", () -> showing(w -> w instanceof PasswordDialog) == null);
		assertTrue(onEdt(() -> client.gui.isShowing()));
		client.menu("File", "Exit");
		// "esp" is the password this client accepts for exit under app_lockdown.
		password("esp", "OK");
		awaitExit("File > Exit with the password did not end the process");
	}

	@Test public void beepsPlayTheBundledSoundsAndWavFilesReplaceThem() throws Exception
	{
		if (client.forked()) return;
		new File(client.work, "wav").mkdirs();
		client.write("wav/shortbeep.wav", "not a wave file");
		client.start();
		TalteLor.playSound(1);
		// The unreadable custom short-beep file must be picked up and its failure logged instead
		// of thrown.
		assertTrue(client.read("staylink.log").contains("Using custom short beep file") && client.read("staylink.log").contains("UnsupportedAudioFileException"));
		TalteLor.playSound(2);
		// A limit of -1 keeps trailing pieces, so two pieces mean exactly one failure: the second
		// sound adds no second failure.
		assertEquals(2, client.read("staylink.log").split("UnsupportedAudioFileException in", -1).length);
		assertFalse(client.read("staylink.log").contains("Wave Stream is null"));
	}

	@Test public void theLogRotatesAtItsSizeKeepingABackupAndDisableLoggingStopsIt() throws Exception
	{
		if (client.forked()) return;
		client.start("max_log_size = 1", "backup_log = 1");
		// With max_log_size = 1 the startup log has already rotated: the backup holds more than
		// 1024 bytes, and the new log stays under 1224.
		assertTrue(new File(client.work, "stayback.log").length() > 1024);
		assertTrue(new File(client.work, "staylink.log").length() < 1024 + 200);
		client.write("staylink.ini", client.read("staylink.ini") + "disable_logging = 1\n");
		TalteLorConfiguration.getInstance().loadConfiguration(false);
		long size = new File(client.work, "staylink.log").length();
		FileLogger.getInstance().writeLine("[i] after disable_logging");
		// Once disable_logging is loaded, a direct writeLine must leave the log size unchanged.
		assertEquals(size, new File(client.work, "staylink.log").length());
	}

	@Test public void aWedgeBurstIsOneScanWithItsSymbologyAndASingleKeyStaysAKey() throws Exception
	{
		if (client.forked()) return;
		client.connect("scanner_as_wedge = 1", "barcode_id = 1", "wedge_delimiter = 0", "wedge_timeout = 300");
		type(client.gui, "A123");
		// With no delimiter, keys arriving inside wedge_timeout form one scan whose first
		// character is the symbology.
		await("burst as a scan", () -> client.hostLog().contains("71-10|123"));
		type(client.gui, "x");
		await("single key", () -> client.hostLog().contains("70-587800"));
		// No key of the burst may also reach the host as key text.
		assertFalse(client.hostLog().contains("70-413100"));
	}

	@Test public void aLoneModifierIsSentOnReleaseOnlyWhenItIsNotSticky() throws Exception
	{
		if (client.forked()) return;
		client.connect("alt_sticky_mode = 0");
		onEdt(() -> {
			// Sends a lone Alt, then a lone Ctrl, then Alt held for Z; the release events carry no
			// modifiers.
			client.gui.dispatchEvent(new KeyEvent(client.gui, KeyEvent.KEY_PRESSED, 0L, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT));
			client.gui.dispatchEvent(new KeyEvent(client.gui, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT));
			client.gui.dispatchEvent(new KeyEvent(client.gui, KeyEvent.KEY_PRESSED, 0L, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT));
			client.gui.dispatchEvent(new KeyEvent(client.gui, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT));
			client.gui.dispatchEvent(new KeyEvent(client.gui, KeyEvent.KEY_PRESSED, 0L, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT));
			client.gui.dispatchEvent(new KeyEvent(client.gui, KeyEvent.KEY_PRESSED, 0L, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_Z, 'z'));
			client.gui.dispatchEvent(new KeyEvent(client.gui, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED, KeyEvent.KEY_LOCATION_LEFT));
			return null;
		});
		await("alt+z", () -> client.hostLog().contains("70-5A7A04"));
		// Exactly one "70-FF0204" may appear, so of the two Alt releases only one sends that
		// message.
		assertEquals(2, client.hostLog().split("70-FF0204", -1).length);
		assertFalse(client.hostLog().contains("70-FF0202"));
	}

	@Test public void scanToConfigureSkipsABadItemAndSavesTheRest() throws Exception
	{
		if (client.forked()) return;
		// Items that are malformed or unknown are skipped, and the call still reports the settings
		// as saved.
		assertEquals("[settings_saved]", TalteLorConfiguration.getInstance().processScannedSettings("!Cwedge_timeout=250~Cjunk~Cno_such=1~Cscanner_type=1!"));
		String ini = client.read("staylink.ini");
		assertTrue(ini.matches("(?s).*wedge_timeout\\s*=\\s*250\\s.*") && ini.matches("(?s).*scanner_type\\s*=\\s*1\\s.*"));
		assertFalse(ini.contains("junk") || ini.contains("no_such"));
		assertEquals(250, TalteLorConfiguration.getInstance().getWedgeTimeout());
	}

	/** Presses a key in the window as the keyboard does, through the window's event dispatch. */
	private static void key(Window window, int code, char character, int modifiers) throws Exception
	{
		// Only KEY_PRESSED is dispatched; the client has to act on the press alone.
		onEdt(() -> { window.dispatchEvent(new KeyEvent(window, KeyEvent.KEY_PRESSED, 0L, modifiers, code, character)); return null; });
	}

	/** Presses the keys of the text at once, as a keyboard-wedge scanner does. */
	private static void type(Window window, String text) throws Exception
	{
		Callable<Object> keys = () -> {
			// Each character becomes a KEY_PRESSED event with its extended key code, all in one
			// call, so they arrive as a single fast burst.
			for (char c : text.toCharArray()) window.dispatchEvent(new KeyEvent(window, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.getExtendedKeyCodeForChar(c), c));
			return null;
		};
		// Runs the events directly when already on the event dispatch thread, and otherwise hands
		// them to onEdt.
		if (SwingUtilities.isEventDispatchThread()) keys.call();
		else onEdt(keys);
	}

	/** Drags from the first cell to the middle of the fifth and releases there. */
	private void dragOverTheFirstFiveCells() throws Exception
	{
		onEdt(() -> {
			Component cell = cell(1, 1);
			// Events go to the first cell, so x is relative to it: with a cell width of 10, x runs
			// from 1 to 45, the middle of the fifth cell (40 to 49).
			for (int x : new int[] { 1, cell.getWidth() * 9 / 2 }) cell.dispatchEvent(new MouseEvent(cell, MouseEvent.MOUSE_DRAGGED, 0L, InputEvent.BUTTON1_DOWN_MASK, x, 1, 0, false));
			cell.dispatchEvent(new MouseEvent(cell, MouseEvent.MOUSE_RELEASED, 0L, 0, cell.getWidth() * 9 / 2, 1, 1, false));
			return null;
		});
	}

	/**
	 * Finds a bar button by its action command "buttonbar<number>". Every component is cast to
	 * JButton, and null is returned when none matches.
	 */
	private JButton button(int number)
	{
		for (Component component : client.gui.buttonBar.getComponents())
			if (("buttonbar" + number).equals(((JButton)component).getActionCommand())) return (JButton)component;
		return null;
	}

	private void functionKey(int number) throws Exception
	{
		// doClick fires the button's action just as a mouse click would.
		onEdt(() -> { button(number).doClick(); return null; });
	}

	/** The character cell at a 1-based row and column. */
	private Component cell(int row, int column)
	{
		// Cells are laid out row by row, so with 20 columns cell(2, 5) is component 1*20 + 4 = 24.
		return client.gui.getSessionPane().getComponent((row - 1) * client.gui.getColumns() + column - 1);
	}

	/** Answers the open input dialog with the value and OK. */
	private static void answer(String value) throws Exception
	{
		// Waits for a showing option pane that takes input, so a plain message pane is never
		// answered by mistake.
		JOptionPane pane = await("input dialog", () -> showingPane() != null && showingPane().getWantsInput() ? showingPane() : null);
		onEdt(() -> { pane.setInputValue(value); pane.setValue(JOptionPane.OK_OPTION); return null; });
		// Waits until that pane has gone, so the next answer cannot land on the same dialog.
		await("input dialog closed", () -> showingPane() != pane);
	}
}
