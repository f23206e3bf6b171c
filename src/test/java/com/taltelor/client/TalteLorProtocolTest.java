/*
 * Drives the client end to end against a local host process, and drives its ReliableUdpSocket
 * directly from a plain DatagramSocket peer on loopback. The session tests act through the
 * ClientHarness rule and poll with await, checking screen rows, getClientState() and the client
 * and host logs. The framing tests build host frames by hand with frame(), read what the client
 * delivers with receive() and what it sends back with take(). within() bounds calls that could
 * block for good, so a hang becomes a failure.
 */
package com.taltelor.client;

import static com.taltelor.client.ClientHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltelor.common.ReliableUdpSocket;
import com.taltelor.common.SessionIni;
import com.taltelor.common.TalteLorConfiguration;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;

/**
 * The session jobs from the real start (TalteLor.main) against the stand-in host of stubs/ on
 * 127.0.0.1, and the framing rules they rest on. The client keeps its state in singletons and its
 * files in the working directory, so each test runs its body in a fresh JVM in a temporary folder.
 */
public class TalteLorProtocolTest
{
	@Rule public ClientHarness client = new ClientHarness();

	@Test public void hostConnectShowsTheHostsFirstScreen() throws Exception
	{
		if (client.forked()) return;
		client.startHost();
		// always_connect = 0 keeps the client on its splash until the session is opened from the
		// Host menu.
		client.start("always_connect = 0");
		client.menu("Host", "Connect");
		// The session number shows on row 2 and the user id on row 1 of the host's first screen.
		await("first screen", () -> client.row(2).equals("Session 00001"));
		assertEquals("UID " + SessionIni.getInstance().getUserId(), client.row(1));
		assertTrue(client.log().contains("Connect accepted") && client.log().contains("Registered: session=00001"));
		assertTrue(client.read("session.ini").contains("00001"));
	}

	@Test public void alwaysConnectConnectsAtStartAndTypedKeysAppear() throws Exception
	{
		if (client.forked()) return;
		client.startHost();
		client.start("always_connect = 1");
		// State 1 is what the session tests wait for once the host's screen shows; the end of a
		// session brings 0.
		await("first screen", () -> client.row(0).equals("Stand-in host") && TalteLor.getClientState() == 1);
		client.press(KeyEvent.VK_H, 'H');
		client.press(KeyEvent.VK_I, 'i');
		await("typed keys", () -> client.row(4).equals("Hi"));
		// Checks that the typed keys also reached the host, through the host's own log.
		assertTrue(client.hostLog().contains("CC-000-70-484800"));
	}

	@Test public void echoTestCountsRepliesEndsAndTheSessionReturns() throws Exception
	{
		if (client.forked()) return;
		client.connect();
		client.menu("Tools", "Echo Test");
		// The regex matches only one digit from 2 to 9, so the row must show at least two counted
		// replies.
		await("echo replies", () -> client.row(3).matches("Received [2-9]"));
		// Character 27 is the Escape character that goes with VK_ESCAPE.
		client.press(KeyEvent.VK_ESCAPE, (char)27);
		await("end of test", () -> client.row(9).equals("Test ended."));
		client.press(KeyEvent.VK_SPACE, ' ');
		await("session back", () -> TalteLor.getClientState() == 1 && client.row(0).equals("Stand-in host"));
		assertTrue(client.hostLog().contains("CC-000-72-[redisplay]"));
	}

	@Test public void quitSessionEndsTheSessionThroughTheHost() throws Exception
	{
		if (client.forked()) return;
		client.connect();
		client.menu("Host", "Quit Session");
		await("session ended", () -> TalteLor.getClientState() == 0);
		assertTrue(client.hostLog().contains("-16-bye"));
		assertTrue(client.log().contains("Host disconnect: bye"));
		// (?s) lets .* cross line ends, and \r? accepts a CRLF after the reset session_id.
		assertTrue(client.read("session.ini"), client.read("session.ini").matches("(?s).*\nsession_id = 00000\r?\n.*"));
	}

	@Test public void disconnectReturnsToTheSplash() throws Exception
	{
		if (client.forked()) return;
		client.connect();
		client.menu("Host", "Disconnect from Session");
		await("splash", () -> TalteLor.getClientState() == 0 && splash(client.gui));
		// Unlike Quit Session, this path must not put the device-exit marker into the host log.
		assertTrue(!client.hostLog().contains("[device-exit]"));
	}

	@Test public void wrongPortShowsTheConnectScreenThenHostTimeout() throws Exception
	{
		if (client.forked()) return;
		// A fresh free port has no host behind it, so with connect_timeout = 1 the connect attempt
		// soon fails.
		client.hostPort = ClientHarness.freePort();
		client.start("always_connect = 1", "connect_timeout = 1");
		await("host timeout", () -> client.screen().contains("Err: Host timeout!") && client.screen().contains("Press any key"));
		// The Connecting... text must still be on screen next to the error.
		assertTrue(client.screen().contains("Connecting..."));
	}

	@Test public void lostHostBlinksThenShowsTheLinkingScreenAndRecovers() throws Exception
	{
		if (client.forked()) return;
		// One-second sync timeouts with a limit of three keep the detection of the lost host
		// short.
		client.connect("sync_timeout = 1", "sync_max_timeouts = 3");
		// destroyForcibly kills the host, and waitFor returns only once the process is gone,
		// before the key is typed.
		client.host.destroyForcibly().waitFor();
		// The typed key makes the client send to the host that no longer answers.
		client.press(KeyEvent.VK_X, 'x');
		// The last row is getRows() - 1; it shows the Linking... count while the client retries.
		await("blinking", () -> client.row(client.gui.getRows() - 1).startsWith("Linking... 1"));
		await("linking screen", () -> TalteLor.getClientState() == 4 && client.row(0).equals("Out of Service"));
		client.startHost();
		// Once a host runs again the client must return to state 1 by itself, with no menu action.
		await("recovered", () -> TalteLor.getClientState() == 1 && client.row(0).equals("Stand-in host"));
	}

	@Test public void hostFramesAreAckedInTheNextClientFrame() throws Exception
	{
		if (client.forked()) return;
		try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress()); ReliableUdpSocket client = socket())
		{
			frame(peer, client, 2, 1, 0, "AA-001-12-");
			assertEquals("AA-001-12-", receive(client));
			client.send(new DatagramPacket(new byte[] {'x'}, 1, peer.getLocalSocketAddress()));
			byte[] sent = take(peer);
			// Bytes 4 and 5 of a client frame hold the acknowledged host sequence, low byte first,
			// so the first byte sent after host frame 1 must carry 1.
			assertEquals(1, sent[4] | sent[5] << 8);
		}
	}

	@Test public void duplicateAndOutOfOrderFramesAreDropped() throws Exception
	{
		if (client.forked()) return;
		try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress()); ReliableUdpSocket client = socket())
		{
			// the first frame after a gap sets the baseline, as the host's first screen does
			frame(peer, client, 2, 3, 0, "three");
			// Trace: 3 sets the baseline, 4 follows, the second 4 counts as a duplicate, 6 skips 5
			// and counts as out of sequence, then 5 is next; so only three, four and five are
			// delivered.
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
		if (client.forked()) return;
		try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress()); ReliableUdpSocket client = socket())
		{
			// Three one-byte client frames go out and are drained from the peer, so only resends
			// reach take() below.
			for (int i = 0; i < 3; i++) client.send(new DatagramPacket(new byte[] {(byte)('a' + i)}, 1, peer.getLocalSocketAddress()));
			for (int i = 0; i < 3; i++) take(peer);
			// The receive runs on its own thread so the test thread can read the resends from the
			// peer; the data frame acknowledging 2 then ends it and join waits for that.
			Thread reader = new Thread(() -> { try { receive(client); } catch (Exception e) { } });
			reader.start();
			frame(peer, client, 1, 0, 0, "");
			// Byte 6 is the first payload byte, so these checks name which client frames were
			// resent.
			assertEquals('b', take(peer)[6]);
			assertEquals('c', take(peer)[6]);
			frame(peer, client, 2, 1, 2, "done");
			reader.join();
			assertEquals(2, client.getResendCount());
		}
	}

	@Test public void dataGoesOnAfterTheHostSequenceWraps() throws Exception
	{
		if (client.forked()) return;
		try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress()); ReliableUdpSocket client = socket())
		{
			// 0xFFFF is written as two 0xFF bytes; sequence 0 is the one that follows it in 16
			// bits.
			frame(peer, client, 2, 0xFFFF, 0, "last");
			frame(peer, client, 2, 0, 0, "wrapped");
			assertEquals("last", receive(client));
			// within turns a receive that would block on a wrongly dropped frame into a failure
			// after 10 seconds.
			assertEquals("wrapped", within(() -> receive(client)));
		}
	}

	@Test public void aTimeoutBeforeTheFirstSendSyncsAndWaitsOn() throws Exception
	{
		if (client.forked()) return;
		try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress()); ReliableUdpSocket client = socket())
		{
			// the host answers only after the first timeout (sync_timeout, 2 s)
			new Thread(() -> { try { Thread.sleep(2500); frame(peer, client, 2, 1, 0, "late"); } catch (Exception e) { } }).start();
			// receive blocks through the first timeout and must still return the late frame.
			assertEquals("late", receive(client));
		}
	}

	@Test public void aResetTheHostDoesNotAnswerFails() throws Exception
	{
		if (client.forked()) return;
		try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress()); ReliableUdpSocket client = socket())
		{
			// the host's SYNC-OK ends the wait for a reply
			frame(peer, client, 1, 0, 0, "");
			frame(peer, client, 2, 1, 0, "ok");
			assertEquals("ok", receive(client));
			DatagramPacket sync = new DatagramPacket(new byte[12], 12, peer.getLocalSocketAddress());
			// The peer never answers the reset, so resetSequences must return false, and within
			// fails the test if it does not return in time.
			assertFalse(within(() -> client.resetSequences(sync)));
		}
	}

	@Test public void aPlainDatagramGivesJustItsBytes() throws Exception
	{
		if (client.forked()) return;
		try (DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress()); ReliableUdpSocket client = socket())
		{
			peer.send(new DatagramPacket(new byte[] {'h', 'i'}, 2, InetAddress.getLoopbackAddress(), client.getLocalPort()));
			// A datagram without the frame header reaches the caller unchanged.
			assertEquals("hi", receive(client));
		}
	}

	@Test public void heartbeatsRunOnOneTimerThatEndsWithTheSession() throws Exception
	{
		if (client.forked()) return;
		client.connect("sla_dm_keepalive = 1", "sync_timeout = 1");
		// With a one-second sync_timeout, 4.5 s lets several heartbeat periods pass before the
		// threads are counted.
		Thread.sleep(4500);
		assertEquals(1, timerThreads());
		client.menu("Host", "Disconnect from Session");
		await("no timer thread", () -> timerThreads() == 0);
	}

	/** The live threads of java.util.Timer objects. */
	private static int timerThreads()
	{
		int count = 0;
		// java.util.Timer names its threads Timer-N by default, so the prefix finds them.
		for (Thread thread : Thread.getAllStackTraces().keySet()) if (thread.getName().startsWith("Timer-")) count++;
		return count;
	}

	/** True when a showing label of the container (the splash) holds the version. */
	private static boolean splash(Container container)
	{
		for (Component component : container.getComponents())
		{
			// String.valueOf turns a null label text into "null", so contains never meets a null.
			if (component instanceof JLabel && component.isShowing() && String.valueOf(((JLabel)component).getText()).contains("BETA")) return true;
			// Searches nested containers depth first and stops at the first match.
			if (component instanceof Container && splash((Container)component)) return true;
		}
		return false;
	}

	private static ReliableUdpSocket socket() throws Exception
	{
		// a SYNC on a timeout goes to the host address
		TalteLorConfiguration.getInstance().setHostIp("127.0.0.1");
		ReliableUdpSocket socket = new ReliableUdpSocket(0);
		// setReliable(true) turns on the sequenced framing that the framing tests check.
		socket.setListener(new TalteLorProtocol(null));
		socket.setReliable(true);
		return socket;
	}

	/** Sends a host frame (type, sequence, acknowledged client sequence, text) to the client socket. */
	private static void frame(DatagramSocket peer, ReliableUdpSocket client, int type, int seq, int ack, String text) throws Exception
	{
		byte[] body = text.getBytes(StandardCharsets.ISO_8859_1);
		// Six header bytes: marker 0xEE, type, then sequence and ack each as 16 bits low byte
		// first; seq 0x1234 gives 0x34 then 0x12.
		byte[] data = new byte[6 + body.length];
		data[0] = (byte)0xEE;
		data[1] = (byte)type;
		data[2] = (byte)seq;
		data[3] = (byte)(seq >> 8);
		data[4] = (byte)ack;
		data[5] = (byte)(ack >> 8);
		System.arraycopy(body, 0, data, 6, body.length);
		peer.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), client.getLocalPort()));
	}

	private static String receive(ReliableUdpSocket client) throws Exception
	{
		DatagramPacket packet = new DatagramPacket(new byte[512], 512);
		client.receive(packet);
		// ISO-8859-1 maps each byte to one char, the same mapping frame() uses, so text
		// round-trips.
		return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.ISO_8859_1);
	}

	/** Runs the call on a thread of its own; fails if it has not returned within 10 seconds. */
	private static <T> T within(Callable<T> call) throws Exception
	{
		FutureTask<T> task = new FutureTask<T>(call);
		new Thread(task).start();
		// get throws TimeoutException after 10 seconds, which fails the calling test.
		return task.get(10, TimeUnit.SECONDS);
	}

	/** The next datagram the peer receives. */
	private static byte[] take(DatagramSocket peer) throws Exception
	{
		DatagramPacket packet = new DatagramPacket(new byte[512], 512);
		peer.receive(packet);
		byte[] data = new byte[packet.getLength()];
		// Copies only the received length, so callers index real frame bytes.
		System.arraycopy(packet.getData(), 0, data, 0, data.length);
		return data;
	}
}
