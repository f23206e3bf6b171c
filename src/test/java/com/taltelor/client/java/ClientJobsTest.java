/*
 * Runs the client's local jobs from its real start and checks what they leave behind: window
 * titles and labels, message texts, and the ini and log files in the working directory. Component
 * reads and changes go through onEdt, which returns a value, while clicks that open dialogs go
 * through later. await polls until a condition holds or a message shows. Tests whose job ends the
 * process check the outcome in the forked branch instead, from the log that process wrote.
 */
package com.taltelor.client.java;

import static com.taltelor.client.ClientHarness.await;
import static com.taltelor.client.ClientHarness.awaitExit;
import static com.taltelor.client.ClientHarness.find;
import static com.taltelor.client.ClientHarness.labels;
import static com.taltelor.client.ClientHarness.later;
import static com.taltelor.client.ClientHarness.message;
import static com.taltelor.client.ClientHarness.onEdt;
import static com.taltelor.client.ClientHarness.password;
import static com.taltelor.client.ClientHarness.showingPane;
import static com.taltelor.client.ClientHarness.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.taltelor.client.ClientHarness;
import com.taltelor.client.TalteLor;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;

/**
 * The local jobs of the client, each from the real start (TalteLor.main). The client keeps its
 * state in singletons, reads and writes its files in the working directory and ends the process on
 * exit, so every test runs its body in a fresh JVM whose working directory is a temporary folder.
 * Host names resolve only from a hosts file holding 127.0.0.1, so no test leaves the machine.
 */
public class ClientJobsTest
{
	@Rule public ClientHarness client = new ClientHarness();

	@Test public void mainWindowOpensWithTheSplash() throws Exception
	{
		if (client.forked()) return;
		TalteLorGUI gui = client.start();
		assertEquals("TalteLor Java Client", gui.getTitle());
		assertEquals("File", gui.getJMenuBar().getMenu(0).getText());
		// The splash must show a logo label with an icon and a version label holding BETA.
		await("splash logo", () -> find(gui, JLabel.class, l -> l.getIcon() != null));
		await("splash version", () -> find(gui, JLabel.class, l -> l.getText() != null && l.getText().contains("BETA")));
	}

	@Test public void aboutShowsTheUidAndResetUidWritesANewOne() throws Exception
	{
		if (client.forked()) return;
		// Written before start so the client reads this uid rather than making its own.
		client.write("session.ini", "[defaults]\nsl_uid = ABCDEF012345\n");
		client.start();
		Window about = client.openFromMenu("File", "About...", "About Acme Java Client");
		await("old uid", () -> find(about, JLabel.class, l -> "ABCDEF012345".equals(l.getText())));
		later(() -> find(about, AbstractButton.class, b -> "Reset UID".equals(b.getText())).doClick());
		// The new uid is taken from the message text by dropping its prefix.
		String uid = await("new uid", ClientHarness::message).replace("New SLUID is ", "");
		assertNotEquals("ABCDEF012345", uid);
		// The file must hold the new uid after sl_uid with any spacing around the equals sign.
		assertTrue(client.read("session.ini").matches("(?s).*sl_uid\\s*=\\s*" + uid + "\\s.*"));
	}

	@Test public void configureAsksThePasswordAndOkSavesTheSettings() throws Exception
	{
		if (client.forked()) return;
		client.start();
		client.menu("Host", "Configure...");
		// A wrong password must bring up the invalid password window before the right one opens
		// the configuration.
		password("wrong", "OK");
		window("*** Invalid Password ! ***");
		password("esp", "OK");
		HostConfigFrame config = (HostConfigFrame)window("Host Configuration");
		// Index 1 of the box must be saved as max_connections = 2.
		onEdt(() -> { config.maxConnectionsBox.setSelectedIndex(1); return null; });
		later(() -> find(config, AbstractButton.class, b -> "OK".equals(b.getText())).doClick());
		await("configuration closed", () -> !config.isDisplayable());
		assertTrue(client.read("staylink.ini").matches("(?s).*max_connections\\s*=\\s*2\\s.*"));
		assertTrue(client.read("connections.ini").contains("[connection1]"));
	}

	@Test public void configureOkWithAnEmptyServerPortSaysSo() throws Exception
	{
		if (client.forked()) return;
		HostConfigFrame config = configure();
		onEdt(() -> { config.serverPortField.setText(""); return null; });
		later(() -> find(config, AbstractButton.class, b -> "OK".equals(b.getText())).doClick());
		// With the port field empty, OK must refuse with this message.
		assertEquals("Invalid Server Port value.", await("message", ClientHarness::message));
	}

	@Test public void fontChooserOkKeepsAStoredFirstFamily() throws Exception
	{
		if (client.forked()) return;
		HostConfigFrame config = configure();
		// pick the first family in plain style, then take it again unchanged
		String first = chooseFont(config, true);
		assertEquals(first, onEdt(() -> config.fontNameLabel.getText().trim()));
		chooseFont(config, false);
		assertEquals(first, onEdt(() -> config.fontNameLabel.getText().trim()));
	}

	@Test public void keyTestShowsThePressedKey() throws Exception
	{
		if (client.forked()) return;
		client.start();
		Window keyTest = client.openFromMenu("Tools", "Key Test", "Key Test");
		// VK_A is 65, the value the window must show; the listeners are called directly rather
		// than through the AWT queue.
		KeyEvent a = new KeyEvent(keyTest, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_A, 'a');
		later(() -> { for (KeyListener l : keyTest.getKeyListeners()) l.keyPressed(a); });
		await("scan code", () -> labels(keyTest).contains("65"));
		assertTrue(onEdt(() -> labels(keyTest).contains("416100")));
	}

	@Test public void pingReportsLoopbackReachableAndAnUnknownNameNot() throws Exception
	{
		if (client.forked()) return;
		client.start();
		Window ping = client.openFromMenu("Tools", "Ping", "Ping Test");
		ping("127.0.0.1", ping);
		await("reachable", () -> labels(ping).contains("Host is reachable."));
		// Host names resolve only from the test hosts file, so this name cannot resolve.
		ping("no-such-host.invalid", ping);
		assertTrue(await("error", ClientHarness::message).contains("UnknownHostException"));
		// A failed ping must not leave the earlier reachable text showing.
		assertFalse(onEdt(() -> labels(ping).contains("Host is reachable.")));
	}

	@Test public void radioStatsAndScanTestOpen() throws Exception
	{
		if (client.forked()) return;
		client.start();
		Window stats = client.openFromMenu("Tools", "Radio Stats", "Radio Stats");
		await("stats fields", () -> labels(stats).size() > 1);
		// Radio Stats is closed before Scan Test is opened from the menu.
		onEdt(() -> { stats.dispose(); return null; });
		Window scan = client.openFromMenu("Tools", "Scan Test", "Scan Test");
		await("scan fields", () -> labels(scan).size() > 1);
	}

	@Test public void fileExitEndsTheProcess() throws Exception
	{
		if (client.forked())
		{
			// Runs after the forked process has ended; its log must record the termination.
			assertTrue(client.read("staylink.log").contains("Client Terminated"));
			return;
		}
		client.connect("always_connect = 2");
		client.menu("File", "Exit");
		// awaitExit fails with this message if the process does not end.
		awaitExit("File > Exit did not end the process");
	}

	@Test public void uifontsizeRescalesTheFonts() throws Exception
	{
		if (client.forked("uifontsize", "31")) return;
		assertEquals(31, client.start().getJMenuBar().getMenu(0).getFont().getSize());
	}

	@Test public void versionGateAcceptsJava16AndEveryLaterVersion() throws Exception
	{
		if (client.forked()) return;
		// Covers both the old 1.x numbering and the newer plain numbers, including an early-access
		// suffix.
		for (String version : new String[] { "1.6.0_45", "1.8.0_402", "9", "11.0.2", "17.0.15", "21-ea" })
		{
			System.setProperty("java.version", version);
			TalteLor.setupClient();
			String log = client.read("staylink.log");
			// The log is read from the last entry for this version, so earlier passes of the loop
			// cannot satisfy the check; a Time Zone line after it means the gate let the version
			// through.
			assertTrue(version, log.substring(log.lastIndexOf("JRE Version=" + version)).contains("JRE Time Zone="));
		}
	}

	@Test public void versionGateRefusesJava15() throws Exception
	{
		if (client.forked())
		{
			// The refused start must end before it logs the time zone.
			assertFalse(client.read("staylink.log").contains("JRE Time Zone="));
			return;
		}
		System.setProperty("java.version", "1.5.0_22");
		// main runs on its own thread because the refusal message keeps it waiting.
		new Thread(() -> TalteLor.main(new String[0])).start();
		assertTrue(await("refusal", ClientHarness::message).contains("UNSUPPORTED JAVA VERSION"));
		// setValue on the showing pane answers the message as if OK were pressed.
		later(() -> showingPane().setValue(JOptionPane.OK_OPTION));
		awaitExit("the refused version did not end the process");
	}

	/** Starts the client and opens its Host Configuration with the password. */
	private HostConfigFrame configure() throws Exception
	{
		client.start("font_weight = normal");
		client.menu("Host", "Configure...");
		password("esp", "OK");
		return (HostConfigFrame)window("Host Configuration");
	}

	/** Opens the font chooser, picks its first family if asked, presses OK and returns the family selected. */
	private static String chooseFont(HostConfigFrame config, boolean pickFirst) throws Exception
	{
		later(() -> find(config, AbstractButton.class, b -> "Font".equals(b.getActionCommand())).doClick());
		Window chooser = window("Select a Font");
		// The chooser's first JList, found with an always-true test, holds the families.
		JList<?> families = find(chooser, JList.class, l -> true);
		String family = onEdt(() -> {
			if (pickFirst) families.setSelectedIndex(0);
			return String.valueOf(families.getSelectedValue());
		});
		later(() -> find(chooser, AbstractButton.class, b -> "OK".equals(b.getText())).doClick());
		// Waits for the chooser to close so the caller reads the label after OK has taken effect.
		await("chooser closed", () -> !chooser.isShowing());
		return family;
	}

	private void ping(String host, Window ping) throws Exception
	{
		JTextField hostField = find(ping, JTextField.class, f -> true);
		// Text and click go in one call so the click sees the new host name.
		later(() -> { hostField.setText(host); find(ping, AbstractButton.class, b -> "Ping the Host".equals(b.getText())).doClick(); });
	}
}
