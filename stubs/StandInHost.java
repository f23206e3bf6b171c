// Stand-in for the host server, which can't be had here. It is not the real host: it speaks just
// enough of the client's protocol (the wire format in the class comment of TalteLorProtocol) to
// connect a client, paint a screen from what the client sent, show its keys, answer echo tests and
// drive any host service through the lines of a script file.
//
// Run:   java stubs/StandInHost.java <port> [script-file]
// Point the client at it in the [defaults] section of staylink.ini in the client's working
// directory:  host_ip=127.0.0.1  and  host_port=<port>.
// Each non-blank script line not starting with '#' is sent, as it stands, as a host message after
// every registration, for example:  AA-001-14-0|5|Hello
// Registration gives encrypt level 1: a script line with service 47 (AA-001-47-<key>) sets the key
// that every later payload, both ways, is XORed with; before it, payloads are plain.
// Every message received is printed with "<-", every message sent with "->".

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInHost
{
	/** One client session, kept per client endpoint */
	static class Session
	{
		SocketAddress peer;
		String uid = "-";
		String id;
		int rows = 16;
		int columns = 20;
		int serverSeq = 0;   // the last sequence this host sent
		int clientSeq = 0;   // the last client sequence received in order
		int key = 0;         // numbers the host messages
		String sharedKey = ""; // the payload key from service 47
		List<String> lines = new ArrayList<>();
		StringBuilder typed = new StringBuilder();
	}

	static DatagramSocket socket;
	static int port;
	static List<String> script = new ArrayList<>();
	static Map<SocketAddress, Session> sessions = new HashMap<>();
	static Map<String, Session> known = new HashMap<>(); // every session by id, alive until its device-exit
	static String queried = ""; // the live session the last status query asked about
	static int nextId = 1;

	public static void main(String[] args) throws Exception
	{
		port = Integer.parseInt(args[0]);
		if (args.length > 1) script = Files.readAllLines(Paths.get(args[1]), StandardCharsets.ISO_8859_1);
		socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
		System.out.println("Stand-in host listening on 127.0.0.1:" + port);
		byte[] buffer = new byte[512];
		while (true)
		{
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			socket.receive(packet);
			if (packet.getLength() < 6 || (buffer[0] & 0xFF) != 0xEE) continue;
			int type = buffer[1];
			int seq = u16(buffer, 2);
			int loss = u16(buffer, 4);
			String text = new String(buffer, 6, packet.getLength() - 6, StandardCharsets.ISO_8859_1);
			SocketAddress from = packet.getSocketAddress();
			int code = type == 2 && text.startsWith("CC-") && text.length() >= 10 ? Integer.parseInt(text.substring(7, 9)) : -1;
			String payload = text.length() > 10 ? text.substring(10) : "";
			Session session = sessions.get(from);
			if (type == 1 && loss == 0xFFFF && known.containsKey(queried))
			{
				// the reset SYNC of a fast switch: the endpoint goes on with the queried session
				session = known.get(queried);
				session.peer = from;
				// the client drops the key of its old socket
				session.sharedKey = "";
				sessions.put(from, session);
				queried = "";
				println("-- " + from + " switched to session " + session.id);
			}
			if (code == 7)
			{
				// status query: answered on the spot, whatever the endpoint; a reset SYNC may follow
				println("<- " + from + " " + text);
				boolean alive = known.containsKey(payload);
				if (alive) queried = payload;
				frame(from, 2, 1, seq, "AA-000-08-" + payload + "|" + (alive ? 1 : 0));
				continue;
			}
			if (code == 1)
			{
				// a connect starts a new session for the endpoint, replacing the old one, which stays
				// alive; a known session id resumes that session with its typed lines
				println("<- " + from + " " + text);
				String[] fields = payload.split("\\|", -1);
				Session fresh = fields.length > 5 && known.containsKey(fields[5]) ? known.get(fields[5]) : new Session();
				if (fresh.id == null) known.put(fresh.id = String.format("%05d", nextId++), fresh);
				fresh.peer = from;
				fresh.uid = fields[0];
				fresh.rows = Integer.parseInt(fields[3]);
				fresh.columns = Integer.parseInt(fields[4]);
				fresh.serverSeq = 0;
				fresh.sharedKey = "";
				fresh.clientSeq = seq;
				sessions.put(from, fresh);
				send(fresh, 2, port + "|134|1");
				continue;
			}
			if (session == null)
			{
				// an endpoint this host does not know (it was restarted): take the sequences the
				// client is at and go on as a new session
				session = new Session();
				session.peer = from;
				session.id = String.format("%05d", nextId++);
				session.serverSeq = loss;
				session.clientSeq = type == 2 ? (seq - 1) & 0xFFFF : seq;
				sessions.put(from, session);
				println("-- adopted " + from + " as session " + session.id);
			}
			if (type != 2 || seq != ((session.clientSeq + 1) & 0xFFFF))
			{
				// a SYNC, a duplicate or a frame after a gap: tell the client what arrived in order
				sync(session);
				continue;
			}
			session.clientSeq = seq;
			payload = crypt(session.sharedKey, payload);
			text = text.substring(0, Math.min(10, text.length())) + payload;
			println("<- " + from + " " + text);
			if (!handle(session, code, payload)) sync(session);
		}
	}

	// acts on one in-order client message; returns false when nothing was sent back
	static boolean handle(Session session, int code, String payload) throws Exception
	{
		if (code == 3)
		{
			session.uid = payload;
			send(session, 4, session.id + "|1");
			paint(session);
			for (String line : script)
			{
				if (line.trim().length() > 0 && !line.startsWith("#")) sendText(session, line);
			}
			return true;
		}
		if (code == 70 && payload.length() >= 4)
		{
			int character = Integer.parseInt(payload.substring(2, 4), 16);
			if (character == 0x0D)
			{
				session.lines.add(session.typed.toString());
				session.typed.setLength(0);
				paint(session);
				return true;
			}
			if (character == 0x08 && session.typed.length() > 0) session.typed.setLength(session.typed.length() - 1);
			else if (character >= 0x20 && character != 0x7F) session.typed.append((char) character);
			else return false;
			paintTyped(session);
			return true;
		}
		if (code == 74)
		{
			send(session, 34, payload);
			return true;
		}
		if (code == 72 && payload.equals("[device-exit]"))
		{
			send(session, 16, "bye");
			sessions.remove(session.peer);
			known.remove(session.id);
			return true;
		}
		if (code == 72 && (payload.equals("[redisplay]") || payload.equals("[renegotiate]")))
		{
			paint(session);
			return true;
		}
		return false;
	}

	// clears the screen and paints the session's screen
	static void paint(Session session) throws Exception
	{
		send(session, 12, "");
		send(session, 14, "0|0|Stand-in host");
		send(session, 14, "0|1|UID " + session.uid);
		send(session, 14, "0|2|Session " + session.id);
		send(session, 14, "0|3|Type here:");
		int room = Math.max(1, session.rows - 5);
		List<String> shown = session.lines.subList(Math.max(0, session.lines.size() - room + 1), session.lines.size());
		for (int i = 0; i < shown.size(); i++) send(session, 14, "0|" + (4 + i) + "|" + shown.get(i));
		paintTyped(session);
	}

	// repaints the line being typed and puts the cursor after it
	static void paintTyped(Session session) throws Exception
	{
		int room = Math.max(1, session.rows - 5);
		int row = 4 + Math.min(session.lines.size(), room - 1);
		String text = session.typed.toString();
		while (text.length() < session.columns - 1) text += " ";
		send(session, 14, "0|" + row + "|" + text);
		send(session, 17, Math.min(session.typed.length(), session.columns - 2) + "|" + row);
	}

	// sends a host message with the next key
	static void send(Session session, int code, String payload) throws Exception
	{
		session.key = (session.key + 1) % 1000;
		sendText(session, String.format("AA-%03d-%02d-", session.key, code) + payload);
	}

	// sends a message text as the next DATA frame of the session
	static void sendText(Session session, String text) throws Exception
	{
		session.serverSeq = (session.serverSeq + 1) & 0xFFFF;
		println("-> " + session.peer + " " + text);
		frame(session.peer, 2, session.serverSeq, session.clientSeq, text.length() > 10 ? text.substring(0, 10) + crypt(session.sharedKey, text.substring(10)) : text);
		// a service 47 sets the key for what follows
		if (text.length() >= 10 && text.substring(7, 9).equals("47")) session.sharedKey = text.substring(10);
	}

	// XORs each character with the key's characters in turn, as the client does above level 0
	static String crypt(String key, String text)
	{
		if (key.isEmpty()) return text;
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) chars[i] ^= key.charAt(i % key.length());
		return new String(chars);
	}

	// acknowledges with a header-only SYNC
	static void sync(Session session) throws Exception
	{
		frame(session.peer, 1, session.serverSeq, session.clientSeq, "");
	}

	// frame: EE, type, sequence and acknowledged sequence (16-bit little-endian), then the text
	static void frame(SocketAddress to, int type, int seq, int ack, String text) throws Exception
	{
		byte[] body = text.getBytes(StandardCharsets.ISO_8859_1);
		byte[] data = new byte[6 + body.length];
		data[0] = (byte) 0xEE;
		data[1] = (byte) type;
		data[2] = (byte) seq;
		data[3] = (byte) (seq >> 8);
		data[4] = (byte) ack;
		data[5] = (byte) (ack >> 8);
		System.arraycopy(body, 0, data, 6, body.length);
		socket.send(new DatagramPacket(data, data.length, to));
	}

	static int u16(byte[] data, int offset)
	{
		return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8);
	}

	static void println(String line)
	{
		System.out.println(line);
		System.out.flush();
	}
}
