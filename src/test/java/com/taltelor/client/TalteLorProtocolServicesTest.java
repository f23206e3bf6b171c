/*
 * Checks each host service of TalteLorProtocol by giving the host a script of AA- payloads through
 * startHost(...), then starting the client with startRegistered and any extra settings. Each test
 * watches the client's reaction: the CC- replies the host logs (hostSaid), files and ini keys in
 * the working directory, the grid rows, the components on the layered pane, the client log or the
 * client state. payloadRules and the end of the background test call TalteLorProtocol directly.
 * highlighted, names, is and readAll are small readers for those checks.
 */
package com.taltelor.client;

import static com.taltelor.client.ClientHarness.await;
import static com.taltelor.client.ClientHarness.find;
import static com.taltelor.client.ClientHarness.freePort;
import static com.taltelor.client.ClientHarness.labels;
import static com.taltelor.client.ClientHarness.later;
import static com.taltelor.client.ClientHarness.onEdt;
import static com.taltelor.client.ClientHarness.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.taltelor.client.java.TalteLorGUI;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;

/**
 * The host services of TalteLorProtocol, one test per service group. Each test starts the client
 * as the jar does (TalteLor.main) in a fresh JVM whose working directory is a temporary folder,
 * connected at start to the stand-in host in stubs/, whose script file sends the services. They
 * travel through ServiceListener to the protocol and on to the window, and the stand-in prints
 * what the client answers. Every address is 127.0.0.1.
 */
public class TalteLorProtocolServicesTest
{
	/**
	 * A fresh harness for each test, as JUnit 4 creates a new instance per test method.
	 */
	@Rule public ClientHarness client = new ClientHarness();

	@Test public void beepReachesThePlayerWithTheCustomWave() throws Exception
	{
		if (client.forked()) return;
		new File(client.work, "wav").mkdir();
		// The custom wave file holds text, so a beep that reaches the player shows up as
		// UnsupportedAudioFileException in the log.
		client.write("wav/shortbeep.wav", "not a wave");
		client.startHost("AA-101-15-1").startRegistered();
		await("player", () -> client.read("staylink.log").contains("UnsupportedAudioFileException in TalteLorWavePlayer"));
	}

	@Test public void deviceInfoAnswersTheHostAndConfigurationIsSaved() throws Exception
	{
		if (client.forked()) return;
		// A fixed sl_uid lets the device info reply be matched exactly: uid, an empty field, the
		// device name and the client version.
		client.write("session.ini", "[defaults]\nsl_uid = 0A0B0C0D0E0F\n");
		client.startHost("AA-101-19-", "AA-102-20-!Cprn_rf_port=6200~D12=9!").startRegistered("device_name = SCANNER7");
		await("device info", () -> client.hostSaid("CC-101-19-0A0B0C0D0E0F||SCANNER7|" + TalteLor.version + "|"));
		// (?s) lets .* cross lines, and the trailing \s stops 6200 from matching as the prefix of
		// a longer value.
		await("settings", () -> client.read("staylink.ini").matches("(?s).*prn_rf_port\\s*=\\s*6200\\s.*") && client.read("staylink.ini").matches("(?s).*connect_timeout\\s*=\\s*9\\s.*"));
	}

	@Test public void configurationKeepsAKeyThatDiffersFromItsEffectiveDefault() throws Exception
	{
		if (client.forked()) return;
		// echo_key=000000 must be written out with prn_rf_port, as the test name states for a key
		// that differs from its effective default.
		client.startHost("AA-102-20-!Cecho_key=000000~Cprn_rf_port=6200!").startRegistered();
		await("settings", () -> client.read("staylink.ini").matches("(?s).*prn_rf_port\\s*=\\s*6200\\s.*"));
		assertTrue(client.read("staylink.ini").matches("(?s).*echo_key\\s*=\\s*000000\\s.*"));
	}

	@Test public void hostMenuChoiceWithTheKeysReachesTheHost() throws Exception
	{
		if (client.forked()) return;
		// A menu header, three items and the execute call. One DOWN and ENTER must send
		// CC-203-23-2, the second item counted from 1. State is 3 while the menu runs and back to
		// 1 after.
		TalteLorGUI gui = client.startHost("AA-201-21-0|0|6|20|3|0|Pick one", "AA-202-22-0|Apples,Bananas,Cherries", "AA-203-23-1").startRegistered();
		await("menu", () -> TalteLor.getClientState() == 3 && client.screen().toString().contains("Bananas"));
		client.press(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
		// The selection counts as moved once row 3's first cell no longer has the normal
		// background.
		await("selection moved", () -> !client.cells().get(3 * gui.getColumns()).getDefaultBackground().equals(gui.getBackgroundColor()));
		client.press(KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED);
		await("choice at the host", () -> client.hostSaid("CC-203-23-2"));
		await("state 1", () -> TalteLor.getClientState() == 1);
	}

	@Test public void hostMenuBelowTheTopScrollsAtItsLastRow() throws Exception
	{
		if (client.forked()) return;
		// Six items are sent, but rows 2–5 show only four. After four DOWN presses Elder is
		// highlighted, and the list has scrolled by one, so Bananas is on row 2 and row 6 is
		// empty.
		TalteLorGUI gui = client.startHost("AA-201-21-1|0|6|20|6|0|Pick one", "AA-202-22-0|Apples,Bananas,Cherries,Dates,Elder,Figs", "AA-203-23-1").startRegistered();
		await("menu", () -> TalteLor.getClientState() == 3 && client.screen().toString().contains("Dates"));
		for (String item : new String[] { "Bananas", "Cherries", "Dates", "Elder" })
		{
			client.press(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
			await(item, () -> highlighted(gui).equals(item));
		}
		// the menu shows four items, on rows 2 to 5
		assertEquals("Bananas", client.row(2));
		assertEquals("", client.row(6));
	}

	@Test public void hostMenuEndsWhenTheHostEndsTheSession() throws Exception
	{
		if (client.forked()) return;
		client.startHost("AA-201-21-0|0|6|20|3|0|Pick one", "AA-202-22-0|Apples,Bananas,Cherries", "AA-203-23-1", "AA-204-16-Bye").startRegistered();
		// AA-204-16-Bye ends the session while the menu is executing; the log must show both the
		// session end and the menu's exit.
		await("menu ended", () -> client.log().contains("Session ended") && client.log().contains("eSP_Menu_Execute() chose"));
		assertEquals(0, TalteLor.getClientState());
	}

	@Test public void deviceCommandShowsTheSmartTileAndItsClickReachesTheHost() throws Exception
	{
		if (client.forked()) return;
		TalteLorGUI gui = client.startHost("AA-301-61-1|1|6|2|Go|[pf1]||F|20||||0|0", "AA-302-25-[tile_show]").startRegistered();
		// await hands back the found component, so the tile can be clicked.
		AbstractButton tile = await("tile shown", () -> find(gui.getLayeredPane(), AbstractButton.class, b -> is(b, "SmartTileButton") && b.isVisible()));
		later(tile::doClick);
		await("tile key at the host", () -> client.hostSaid("CC-000-72-[pf1]"));
	}

	@Test public void adminMessageHoldsTheSessionUntilTheLastRowIsClicked() throws Exception
	{
		if (client.forked()) return;
		TalteLorGUI gui = client.startHost("AA-401-27-System going down at noon", "AA-402-59-1|10|9|1|2|BLUE|NONE|Dialog|1|Held back|").startRegistered();
		// State 6 while the admin message is shown. After half a second no GUI element may be on
		// the layered pane, because the label service sent next is held back.
		await("message", () -> TalteLor.getClientState() == 6 && client.row(2).startsWith("System going down at noon"));
		Thread.sleep(500);
		assertEquals("[]", onEdt(() -> names(gui)));
		later(() -> {
			// The first cell of the last row has index (rows − 1) × columns. Clicking it makes the
			// client send reset and redisplay, return to state 1 and only then show the held
			// label.
			JLabel cell = (JLabel)gui.getSessionPane().getComponent((gui.getRows() - 1) * gui.getColumns());
			((TalteLorGUI.CharacterCell)cell).mouseClicked(new MouseEvent(cell, MouseEvent.MOUSE_CLICKED, 0L, 0, 1, 1, 1, false));
		});
		await("resumed", () -> client.hostSaid("CC-000-72-[reset]") && client.hostSaid("CC-000-72-[redisplay]") && TalteLor.getClientState() == 1);
		await("held service", () -> names(gui).equals("[GuiLabel]"));
	}

	@Test public void executeProgramRunsTheCommand() throws Exception
	{
		if (client.forked()) return;
		File ran = new File(client.work, "ran.txt");
		// The file appearing is the proof that the command ran. An absolute path keeps it
		// independent of the command's working directory.
		client.startHost("AA-501-29-touch " + ran.getAbsolutePath()).startRegistered();
		await("program ran", ran::exists);
	}

	@Test public void fileIsDownloadedWithProgressAndAnotherUploaded() throws Exception
	{
		if (client.forked()) return;
		client.write("up.txt", "upload|me");
		// 602 announces 11 bytes for in/down.txt, and 603 and 604 deliver "hello" and "|world", 11
		// characters together. Uploading up.txt answers 9 (the length of "upload|me"); missing.txt
		// answers −1.
		TalteLorGUI gui = client.startHost("AA-601-50-0|1|000000|FFFFFF", "AA-602-30-11|in/down.txt", "AA-603-32-hello", "AA-604-32-|world",
			"AA-605-31-", "AA-606-35-up.txt", "AA-607-35-missing.txt").startRegistered();
		await("download", () -> new File(client.work, "in/down.txt").exists() && client.read("in/down.txt").equals("hello|world"));
		// The download must also have driven a progress bar to 100.
		await("progress", () -> find(gui.getLayeredPane(), JProgressBar.class, p -> p.getValue() == 100) != null);
		await("upload", () -> client.hostSaid("CC-606-35-9|0|upload|me") && client.hostSaid("CC-607-35--1|0|"));
	}

	@Test public void timeSetsTheClockOfTheLogAndVoiceIsOnlyLogged() throws Exception
	{
		if (client.forked()) return;
		client.startHost("AA-701-36-2030-01-01 12:00:00", "AA-702-48-Say hello").startRegistered("voice_enabled = 1");
		// The host sets the clock to 12:00:00, so the voice line's log stamp must start with 1200.
		// With voice enabled the request is only logged.
		await("voice logged at the host's time", () -> client.read("staylink.log").matches("(?s).*-1200\\d\\d\\.\\d{3}:\\[i\\] Voice request ignored, no speech engine \\(voice_enabled=1\\): Say hello.*"));
	}

	@Test public void screenSizeRebuildsTheGrid() throws Exception
	{
		if (client.forked()) return;
		// The new grid has 10 rows of 30. ABCDE starts at column 28 of row 7, so AB fills columns
		// 28–29 and CDE wraps to row 8.
		TalteLorGUI gui = client.startHost("AA-801-37-10|30", "AA-802-14-0|9|Bottom row", "AA-803-60-28|7|ABCDE").startRegistered("client_query_port = " + freePort());
		// the text sent right after the change wraps on the new grid
		await("grid", () -> gui.getRows() == 10 && gui.getColumns() == 30 && client.row(9).startsWith("Bottom row") && client.row(7).endsWith("AB") && client.row(8).startsWith("CDE"));
		// 10 × 30 = 300 cells, the last one (299) holding the session indicator.
		assertEquals("the cells of 10 x 30", 300, (int)onEdt(() -> client.cells().size()));
		assertEquals("session indicator", "1", client.cells().get(299).getText().trim());
		// session 2 takes the same script: once it has registered, the grid is rebuilt again
		client.menu("Host", "Switch Session");
		// The host log shows session 00002 registering, and the same script rebuilds its grid with
		// indicator 2.
		await("session 2", () -> client.hostLog().contains("-04-00002|1") && client.row(9).startsWith("Bottom row") && client.cells().get(299).getText().trim().equals("2"));
	}

	@Test public void printoutReachesTheLocalPrinter() throws Exception
	{
		if (client.forked()) return;
		try (ServerSocket printer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
		{
			client.startHost("AA-901-38-", "AA-902-39-^XA^FDHello|", "AA-903-39-World^FS^XZ", "AA-904-40-")
				.startRegistered("prn_rf_ip = 127.0.0.1", "prn_rf_port = " + printer.getLocalPort(), "prn_rf_mac = 00:11:22:33:44:55");
			// accept fails after 20 seconds instead of blocking the test forever.
			printer.setSoTimeout(20000);
			try (Socket client = printer.accept(); InputStream in = client.getInputStream())
			{
				assertEquals("^XA^FDHello|World^FS^XZ", new String(readAll(in), StandardCharsets.ISO_8859_1));
			}
		}
	}

	@Test public void pushedSettingsLandInTheIni() throws Exception
	{
		if (client.forked()) return;
		// The pushed payload must set prn_rf_port to 6300, connect_timeout to 9 and config_updated
		// to its text, and then show the restart notice on row 5.
		TalteLorGUI gui = client.startHost("AA-A01-41-2|1606300~0129|Pushed config").startRegistered();
		await("settings", () -> {
			String ini = client.read("staylink.ini");
			return ini.matches("(?s).*prn_rf_port\\s*=\\s*6300\\s.*") && ini.matches("(?s).*connect_timeout\\s*=\\s*9\\s.*") && ini.matches("(?s).*config_updated\\s*=\\s*Pushed config\\s.*");
		});
		await("restart notice", () -> client.row(5).startsWith("CLIENT RESTARTING..."));
	}

	@Test public void pushedSettingsStayWhenATransferSavesTheConfiguration() throws Exception
	{
		if (client.forked()) return;
		int other = freePort();
		// A second host on its own port, logging to other.txt, is the transfer target.
		client.startHost(other, "other.txt");
		client.startHost("AA-A01-41-1|0129|Pushed config", "AA-B01-42-127.0.0.1|" + other).startRegistered();
		await("connect at the other host", () -> client.read("other.txt").contains(" CC-000-01-"));
		// The connect_timeout pushed by A01 must survive the configuration save that the transfer
		// makes.
		assertTrue(client.read("staylink.ini").matches("(?s).*connect_timeout\\s*=\\s*9\\s.*"));
	}

	@Test public void transferMovesTheSessionToTheOtherHost() throws Exception
	{
		if (client.forked()) return;
		int other = freePort();
		client.startHost(other, "other.txt");
		client.startHost("AA-B01-42-127.0.0.1|" + other).startRegistered();
		await("connect at the other host", () -> client.read("other.txt").contains(" CC-000-01-"));
		// After the transfer the saved host_port is the other host's port.
		assertTrue(client.read("staylink.ini").matches("(?s).*host_port\\s*=\\s*" + other + "\\s.*"));
	}

	@Test public void sharedKeyEncodesThePayloadsBothWays() throws Exception
	{
		if (client.forked()) return;
		// After the shared key, the host encodes its payloads, yet row 6 must show the plain text.
		// The q key goes through the session's key handler, reaches the host as CC-000-70- and
		// comes back as an echo on row 4.
		TalteLorGUI gui = client.startHost("AA-C01-47-k3y", "AA-C02-14-0|6|Shown in clear").startRegistered();
		await("decoded screen", () -> client.row(6).startsWith("Shown in clear"));
		later(() -> gui.getSession().keyPressed(new KeyEvent(gui, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_Q, 'q')));
		await("key decoded at the host", () -> client.hostSaid("CC-000-70-"));
		await("host's echo", () -> client.row(4).startsWith("q"));
	}

	@Test public void guiSetupShowsTheStatusPanelInColour() throws Exception
	{
		if (client.forked()) return;
		TalteLorGUI gui = client.startHost("AA-D01-50-1|2|102030|F0E0D0").startRegistered();
		await("status panel", () -> find(gui.getLayeredPane(), JProgressBar.class, p -> true) != null && gui.isColorEnabled());
		// The foreground 102030 is read as the hex pairs 0x10, 0x20, 0x30.
		assertEquals(new Color(0x10, 0x20, 0x30), gui.getForegroundColor());
	}

	@Test public void buttonsAndFieldsAppearAndAClickSendsTheValue() throws Exception
	{
		if (client.forked()) return;
		// The button text markup sets colours and a Unicode character, leaving "OK é" as the text.
		// The click must send the button's value [enter].
		TalteLorGUI gui = client.startHost("AA-E01-51-2|3|6|1|0|[rgb 00FF00,000000,FFFFFF,C]OK [uni 00e9]|[enter]",
			"AA-E02-52-2|5|10|1|0|abc", "AA-E03-53-2|5|2|xyz").startRegistered();
		AbstractButton button = await("button", () -> find(gui.getLayeredPane(), AbstractButton.class, b -> is(b, "GraphicalButton")));
		assertEquals("OK \u00e9", onEdt(button::getText));
		await("field", () -> find(gui.getLayeredPane(), JTextField.class, f -> f.getText().startsWith("xyz")));
		later(button::doClick);
		await("button value at the host", () -> client.hostSaid("CC-000-72-[enter]"));
	}

	@Test public void statusPanelShowsTheHostIndicators() throws Exception
	{
		if (client.forked()) return;
		// Of the four indicators, only MSG WAIT must stay hidden for this payload.
		TalteLorGUI gui = client.startHost("AA-F01-50-0|1|000000|FFFFFF", "AA-F02-54-1|1|0|1|K|1|5|0|5").startRegistered();
		await("indicators", () -> labels(gui.getLayeredPane()).contains("HOST BUSY") && labels(gui.getLayeredPane()).contains("KB LOCKED")
			&& labels(gui.getLayeredPane()).contains("INSERT") && !labels(gui.getLayeredPane()).contains("MSG WAIT"));
	}

	@Test public void removeTakesAwayOneCellsElementsThenTheLabelsThenTheTiles() throws Exception
	{
		if (client.forked()) return;
		// Two buttons, a label and a tile are shown, then three 55 removals run. Only the
		// GraphicalButton "Two" may remain.
		TalteLorGUI gui = client.startHost("AA-G01-51-2|3|6|1|0|One|[pf1]", "AA-G02-51-2|8|6|1|0|Two|[pf2]", "AA-G03-59-1|6|8|1|2|BLUE|NONE|Dialog|1|Label|",
			"AA-G04-61-1|1|6|2|Go|[pf1]||F|20||||0|0", "AA-G05-55-F|2|3", "AA-G06-55-C|4", "AA-G07-55-T").startRegistered();
		await("only Two left", () -> names(gui).equals("[GraphicalButton]") && find(gui.getLayeredPane(), AbstractButton.class, b -> "Two".equals(b.getText())) != null);
	}

	@Test public void dialogAnswerReachesTheHost() throws Exception
	{
		if (client.forked()) return;
		client.startHost("AA-H01-56-Confirm|Ship the order?|Yes|[pf1]|No|[pf2]").startRegistered();
		// showing yields the first window that holds an option pane with this message.
		Window dialog = await("dialog", () -> showing(w -> find(w, JOptionPane.class, p -> "Ship the order?".equals(p.getMessage())) != null));
		later(() -> find(dialog, AbstractButton.class, b -> "No".equals(b.getText())).doClick());
		await("answer at the host", () -> client.hostSaid("CC-000-72-[pf2]"));
	}

	@Test public void backgroundImageAndLabelAppearAndAUrlImageIsCached() throws Exception
	{
		if (client.forked()) return;
		BufferedImage picture = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(picture, "png", new File(client.work, "bg.png"));
		ImageIO.write(picture, "png", new File(client.work, "logo.png"));
		// The web server answers every path with logo.png's bytes. The URL image must then be
		// cached as imagecache/web.png.
		HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		byte[] png = Files.readAllBytes(new File(client.work, "logo.png").toPath());
		web.createContext("/", exchange -> { exchange.sendResponseHeaders(200, png.length); exchange.getResponseBody().write(png); exchange.close(); });
		web.start();
		String url = "http://127.0.0.1:" + web.getAddress().getPort() + "/web.png";
		TalteLorGUI gui = client.startHost("AA-I01-57-bg.png|1|0.5|1", "AA-I02-58-1|1|4|2|logo.png|RED|[pf5]|C|C", "AA-I03-58-10|1|4|2|" + url + "|NONE||L|T",
			"AA-I04-59-1|6|8|1|2|BLUE|NONE|Dialog|1|[rgb FF0000]Hello|[pf6]").startRegistered();
		await("elements", () -> gui.hasBackgroundImage() && names(gui).equals("[GuiLabel, SessionImage, SessionImage]"));
		assertTrue(new File(client.work, "imagecache/web.png").exists());
		// The [rgb …] markup is stripped from the label text.
		assertEquals("Hello", onEdt(() -> find(gui.getLayeredPane(), JLabel.class, l -> is(l, "GuiLabel")).getText()));
		web.stop(0);
		// a new background colour shows at once on a cell that is not drawn again
		Thread.sleep(1000);
		// Cell rows × columns − 3 is one of the cells near the bottom right. Robot reads its pixel
		// at offset (1, 1) after processBackground runs on a new protocol bound to the same
		// window.
		Point cell = onEdt(() -> client.cells().get(gui.getColumns() * gui.getRows() - 3).getLocationOnScreen());
		new TalteLorProtocol(gui).processBackground("AA-I05-57-[rgb 336699]|1|1.0|0");
		await("new background", () -> new Robot().getPixelColor(cell.x + 1, cell.y + 1).equals(new Color(0x336699)));
	}

	@Test public void screenBufferFillsSeveralRows() throws Exception
	{
		if (client.forked()) return;
		// Writing starts at column 36 of row 2 on a 40-column grid: ABCD fills columns 36–39, and
		// EFGH wraps to row 3. Reverse video is switched on before EFGH, so cell 3 × 40 starts
		// reversed.
		TalteLorGUI gui = client.startHost("AA-J01-60-36|2|ABCD\u001b[7mEFGH\u001b[0mIJ").startRegistered("fixed_cols_session1 = 40");
		await("rows", () -> client.row(2).endsWith("ABCD") && client.row(3).startsWith("EFGHIJ"));
		TalteLorGUI.CharacterCell cell = onEdt(() -> client.cells().get(3 * 40));
		assertNotEquals("reverse video carried to the next row", gui.getBackgroundColor(), onEdt(cell::getDefaultBackground));
	}

	@Test public void payloadRules() throws Exception
	{
		if (client.forked()) return;
		// No window is given; only parsing and crypt are used here.
		TalteLorProtocol protocol = new TalteLorProtocol(null);
		// the last field keeps its '|', missing fields are empty
		String[] fields = protocol.splitFields("AA-001-39-a|b|c", 2);
		assertEquals("a", fields[0]);
		assertEquals("b|c", fields[1]);
		// An empty payload still yields three fields, each empty.
		assertEquals("", protocol.splitFields("AA-001-40-", 3)[2]);
		// the shared key applies only above encrypt level 0, and decoding restores the payload
		protocol.setSharedKey("AA-001-47-k3y");
		// At encrypt level 0 the shared key is ignored and the text passes unchanged.
		assertEquals("plain", protocol.crypt("plain", true));
		protocol.setEncryptLevel(1);
		String coded = protocol.crypt("0|6|Shown", true);
		assertNotEquals("0|6|Shown", coded);
		assertEquals("0|6|Shown", protocol.crypt(coded, false));
	}

	/** The sorted class names of the GUI elements on the layered pane. */
	/** The text of the screen row shown in reverse video. */
	private String highlighted(TalteLorGUI gui)
	{
		// The first row, from row 0, whose first cell lacks the normal background is the
		// highlighted one; "" if none.
		for (int row = 0; row < gui.getRows(); row++)
			if (!client.cells().get(row * gui.getColumns()).getDefaultBackground().equals(gui.getBackgroundColor())) return client.row(row);
		return "";
	}

	/**
	 * Keeps only five GUI element class names from the layered pane and sorts them. An empty pane
	 * gives "[]", and the background test expects "[GuiLabel, SessionImage, SessionImage]".
	 */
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
		// Compares simple class names so element classes can be matched without referring to their
		// types.
		return component.getClass().getSimpleName().equals(simpleName);
	}

	private static byte[] readAll(InputStream in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		// Reads until end of stream, which comes when the client closes its printer connection.
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
