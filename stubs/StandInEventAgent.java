// A plain STAND-IN for the event agent that the client posts its connection events to. It is not
// the real agent: it only listens on 127.0.0.1, prints each POST's path and body, and answers
// 200 with an empty JSON object. Given a keystore and its password, it speaks HTTPS with the key
// pair in it.
//
// Run: java stubs/StandInEventAgent.java <port> [<keystore> <password>]
// Point the client at it in the working directory's staylink.ini:
//   [defaults] iq_agent_bind=1  iq_agent_address=127.0.0.1  iq_agent_port=<port>
// and, for HTTPS, iq_agent_https=1 with the keystore copied there as iqserver.jks, its certificate
// named for 127.0.0.1.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInEventAgent
{
	public static void main(String[] args) throws Exception
	{
		int port = Integer.parseInt(args[0]);
		InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
		HttpServer server = args.length > 2 ? HttpsServer.create(address, 0) : HttpServer.create(address, 0);
		if (args.length > 2) {
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(KeyStore.getInstance(new File(args[1]), args[2].toCharArray()), args[2].toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			((HttpsServer)server).setHttpsConfigurator(new HttpsConfigurator(context));
		}
		server.createContext("/", StandInEventAgent::handle);
		server.start();
		System.out.println("stand-in event agent listening on 127.0.0.1:" + port);
	}

	/** Print a POST as "POST /<path> <body>" and answer 200 to any request. */
	private static void handle(HttpExchange exchange) throws java.io.IOException
	{
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) > 0; ) {
			body.write(buffer, 0, n);
		}
		if (exchange.getRequestMethod().equals("POST")) {
			synchronized (System.out) {
				System.out.println("POST " + exchange.getRequestURI().getPath() + " " + new String(body.toByteArray(), StandardCharsets.UTF_8));
				System.out.flush();
			}
		}
		byte[] reply = "{}".getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}
}
