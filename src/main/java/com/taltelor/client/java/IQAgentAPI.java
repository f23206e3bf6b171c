/*
 * Reports device connection events to an agent service by POSTing small JSON bodies over HTTP or
 * HTTPS. Each public send method builds its body from escaped values, takes a sequence number from
 * TalteLor.getIQMessageSequence() and passes both to postMessage. postMessage does nothing when
 * posting is disabled, and otherwise starts a new PostMessageThread for that one message. The
 * thread builds its own client, posts, logs the request line and the status, and closes the
 * client. Host, port, scheme, timeout and the enabled flag are read from TalteLorConfiguration
 * once, when the singleton is built, and all threads share them. Failures are only logged, and
 * callers never get a result.
 */
package com.taltelor.client.java;

import com.taltelor.client.TalteLor;

import java.io.File;
import java.util.Arrays;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;

import com.taltelor.common.FileLogger;
import com.taltelor.common.TalteLorConfiguration;

public class IQAgentAPI {

	static final String copyright = "© Copyright 2001-2020 Example Vendor Ltd. All rights reserved.";

	// Call getInstance() to get an instance of the class.
	private static IQAgentAPI instance = null;

	/**
	 * Synchronized so that two threads making the first call cannot build two instances, and so
	 * two configuration snapshots. The first call fixes the settings for as long as the process
	 * runs.
	 */
	public static synchronized IQAgentAPI getInstance() {
		if (instance == null) {
			instance = new IQAgentAPI();
		}
		return instance;
	}

	/**
	 * Posting is on only when the bind setting is exactly 1; any other value disables every send
	 * method. These initializers run once, in the private-by-use constructor reached through
	 * getInstance().
	 */
	private boolean enabled = (TalteLorConfiguration.getInstance().getIqAgentBind() == 1 ? true : false);
	private String host = TalteLorConfiguration.getInstance().getIqAgentAddress();
	private boolean useSsl = (TalteLorConfiguration.getInstance().getIqAgentHttps() == 1 ? true : false);
	private int port = TalteLorConfiguration.getInstance().getIqAgentPort();
	/**
	 * One value serves as both the connect timeout and the socket read timeout, in milliseconds as
	 * RequestConfig expects.
	 */
	private int timeoutMs = TalteLorConfiguration.getInstance().getIqAgentTimeout();

	/**
	 * Runs one POST per thread, so a slow or unreachable agent never blocks the caller. Separate
	 * threads also mean messages can reach the agent in a different order from their sequence
	 * numbers.
	 */
	public class PostMessageThread extends Thread {
		private int sequence;
		private String path;
		private String body;

		public PostMessageThread(int sequence, String path, String body) {
			super("Posting Message " + sequence + " to iQ Agent..."); // Show message sequence in the thread name
			this.sequence = sequence;
			this.path = path;
			this.body = body;
		}

		public void run() {
			CloseableHttpClient httpClient = null;
			try {
				if (useSsl) {
					// The trust store is loaded again for every HTTPS message, from a relative
					// path resolved against the working directory. A missing file or a wrong
					// password throws here, before any client exists, and the catch below logs it.
					SSLContext sslcontext = SSLContexts.custom()
							.loadTrustMaterial(new File(KEYSTORE_PATH), KEYSTORE_PASSWORD.toCharArray())
							.build();

					// Restrict the socket factory to TLSv1.2, and TLSv1.3 where the runtime offers it;
					// the agent's certificate must match its host name.
					SSLConnectionSocketFactory sslf = new SSLConnectionSocketFactory(sslcontext,
							Arrays.asList(sslcontext.getSupportedSSLParameters().getProtocols()).contains("TLSv1.3") ? new String[] { "TLSv1.2", "TLSv1.3" } : new String[] { "TLSv1.2" },
							null, SSLConnectionSocketFactory.getDefaultHostnameVerifier());

					httpClient = HttpClients.custom().setSSLSocketFactory(sslf)
							.build();

					HttpPost httpPost = new HttpPost("https://" + host + ":" + port + "/" + path);

					httpPost.addHeader("content-type", "application/json");
					httpPost.addHeader("Accept", "application/json");
					httpPost.setEntity(new StringEntity(body));
					httpPost.setConfig(RequestConfig.custom().setConnectTimeout(timeoutMs)
							.setSocketTimeout(timeoutMs).build());
					FileLogger.getInstance().writeLine(new StringBuilder(
							"[i] TalteLorIQAgentAPI!PostToAgent.run(").append(sequence)
							.append(") POSTing request: ")
							.append(httpPost.getRequestLine()).toString());

					// Blocks this thread for at most about the configured timeout on connect and
					// on each read. The response body is not read; the client is closed in
					// finally.
					HttpResponse httpResponse = httpClient.execute(httpPost);
					int status = httpResponse.getStatusLine().getStatusCode();
					String reason = (httpResponse.getStatusLine()
							.getReasonPhrase() == null ? Integer.toString(status)
									: httpResponse.getStatusLine()
											.getReasonPhrase());
					FileLogger.getInstance()
							.writeLine(new StringBuilder("[i] TalteLorIQAgentAPI!PostToAgent.run(").append(sequence)
									.append(") POST request status = ").append(status).toString());

				} else {
					// The plain HTTP branch repeats the HTTPS steps but uses a default client with
					// no custom socket factory.
					httpClient = HttpClients.createDefault();
					HttpPost httpPost = new HttpPost("http://" + host + ":" + port + "/" + path);

					httpPost.addHeader("content-type", "application/json");
					httpPost.addHeader("Accept", "application/json");
					httpPost.setEntity(new StringEntity(body));
					httpPost.setConfig(RequestConfig.custom().setConnectTimeout(timeoutMs).setSocketTimeout(timeoutMs)
							.build());
					FileLogger.getInstance().writeLine(new StringBuilder(
							"[i] TalteLorIQAgentAPI!PostToAgent.run(").append(sequence)
							.append(") POSTing request: ")
							.append(httpPost.getRequestLine()).toString());

					HttpResponse httpResponse = httpClient.execute(httpPost);
					int status = httpResponse.getStatusLine().getStatusCode();
					String reason = (httpResponse.getStatusLine()
							.getReasonPhrase() == null ? Integer.toString(status)
									: httpResponse.getStatusLine()
											.getReasonPhrase());
					FileLogger.getInstance()
							.writeLine(new StringBuilder("[i] TalteLorIQAgentAPI!PostToAgent.run(").append(sequence)
									.append(") POST request status = ").append(status).toString());
				}
			} catch (Exception e) {
				// Every failure ends here, including timeouts, refused connections and trust store
				// errors. The message is logged with its sequence and is not retried.
				FileLogger.getInstance().writeLine(new StringBuilder("[e] Exception in TalteLorIQAgentAPI!PostToAgent.run(").append(sequence).append(") POST Exception: ").append(e).toString());
			} finally {
				// Closing in finally releases the client on both the success path and the failure
				// path. httpClient is still null when the failure came before the client was
				// built.
				try {
					if (httpClient != null) {
						httpClient.close();
					}
				} catch (Exception e) {
					FileLogger.getInstance().writeLine(new StringBuilder("[e] Exception in TalteLorIQAgentAPI!PostToAgent.run(").append(sequence).append(") Close Exception = ").append(e).toString());
				}
			}
		}
	}

	/**
	 * The caller has already taken a sequence number before this runs, so numbers are used up even
	 * when posting is disabled. start() returns at once, and the POST runs later on its own
	 * thread.
	 */
	private void postMessage(int sequence, String path, String body) {
		if (enabled) {
			try {
				new PostMessageThread(sequence, path, body).start();
			} catch (Exception e) {
				FileLogger.getInstance().writeLine(new StringBuilder("[e] Exception in TalteLorIQAgentAPI.agentPostIQMessage(): ").append(e).toString());
			}
		}
	}

	/**
	 * Example: device D1 with reason timeout gives the body {"device_uid":"D1",
	 * "reason":"timeout"} posted to connect_error.
	 */
	public void sendConnectError(String deviceUid, String reason) {
		String path = "connect_error";
		String body = new StringBuilder("{\"device_uid\":\"").append(escapeJson(deviceUid))
				.append("\", \"reason\":\"").append(escapeJson(reason)).append("\"}")
				.toString();
		postMessage(TalteLor.getIQMessageSequence(), path, body);
	}

	public void sendConnectFailed(String deviceUid, String reason) {
		String path = "connect_failed";
		String body = new StringBuilder("{\"device_uid\":\"").append(escapeJson(deviceUid))
				.append("\", \"reason\":\"").append(escapeJson(reason)).append("\"}")
				.toString();
		postMessage(TalteLor.getIQMessageSequence(), path, body);
	}

	public void sendConnectRequest(String deviceUid, String serverIp) {
		String path = "connect_request";
		String body = new StringBuilder("{\"device_uid\":\"").append(escapeJson(deviceUid))
				.append("\", \"server_ip\":\"").append(escapeJson(serverIp)).append("\"}")
				.toString();
		postMessage(TalteLor.getIQMessageSequence(), path, body);
	}

	/**
	 * Events without a detail value send only the device_uid field. Example: {"device_uid":"D1"}.
	 */
	public void sendConnected(String deviceUid) {
		String path = "connected";
		String body = new StringBuilder("{\"device_uid\":\"").append(escapeJson(deviceUid))
				.append("\"}").toString();
		postMessage(TalteLor.getIQMessageSequence(), path, body);
	}

	public void sendConnectionEnd(String deviceUid, String reason) {
		String path = "connection_end";
		String body = new StringBuilder("{\"device_uid\":\"").append(escapeJson(deviceUid))
				.append("\", \"reason\":\"").append(escapeJson(reason)).append("\"}")
				.toString();
		postMessage(TalteLor.getIQMessageSequence(), path, body);
	}

	public void sendConnectionStart(String deviceUid, String sessionId) {
		String path = "connection_start";
		String body = new StringBuilder("{\"device_uid\":\"").append(escapeJson(deviceUid))
				.append("\", \"session_id\":\"").append(escapeJson(sessionId)).append("\"}")
				.toString();
		postMessage(TalteLor.getIQMessageSequence(), path, body);
	}

	/**
	 * The oor_ and oos_ families share one pattern: abort, begin and max send the device only,
	 * while end also carries a reason.
	 */
	public void sendOorAbort(String deviceUid) {
		String path = "oor_abt";
		String body = new StringBuilder("{\"device_uid\":\"").append(escapeJson(deviceUid))
				.append("\"}").toString();
		postMessage(TalteLor.getIQMessageSequence(), path, body);
	}

	public void sendOorBegin(String deviceUid) {
		String path = "oor_beg";
		String body = new StringBuilder("{\"device_uid\":\"").append(escapeJson(deviceUid))
				.append("\"}").toString();
		postMessage(TalteLor.getIQMessageSequence(), path, body);
	}

	public void sendOorEnd(String deviceUid, String reason) {
		String path = "oor_end";
		String body = new StringBuilder("{\"device_uid\":\"").append(escapeJson(deviceUid))
				.append("\", \"reason\":\"").append(escapeJson(reason)).append("\"}")
				.toString();
		postMessage(TalteLor.getIQMessageSequence(), path, body);
	}

	public void sendOorMax(String deviceUid) {
		String path = "oor_max";
		String body = new StringBuilder("{\"device_uid\":\"").append(escapeJson(deviceUid))
				.append("\"}").toString();
		postMessage(TalteLor.getIQMessageSequence(), path, body);
	}

	public void sendOosAbort(String deviceUid) {
		String path = "oos_abt";
		String body = new StringBuilder("{\"device_uid\":\"").append(escapeJson(deviceUid))
				.append("\"}").toString();
		postMessage(TalteLor.getIQMessageSequence(), path, body);
	}

	public void sendOosBegin(String deviceUid) {
		String path = "oos_beg";
		String body = new StringBuilder("{\"device_uid\":\"").append(escapeJson(deviceUid))
				.append("\"}").toString();
		postMessage(TalteLor.getIQMessageSequence(), path, body);
	}

	public void sendOosEnd(String deviceUid, String reason) {
		String path = "oos_end";
		String body = new StringBuilder("{\"device_uid\":\"").append(escapeJson(deviceUid))
				.append("\", \"reason\":\"").append(escapeJson(reason)).append("\"}")
				.toString();
		postMessage(TalteLor.getIQMessageSequence(), path, body);
	}

	public void sendOosMax(String deviceUid) {
		String path = "oos_max";
		String body = new StringBuilder("{\"device_uid\":\"").append(escapeJson(deviceUid))
				.append("\"}").toString();
		postMessage(TalteLor.getIQMessageSequence(), path, body);
	}

	public void sendRegisterRequest(String deviceUid) {
		String path = "register_request";
		String body = new StringBuilder("{\"device_uid\":\"").append(escapeJson(deviceUid))
				.append("\"}").toString();
		postMessage(TalteLor.getIQMessageSequence(), path, body);
	}

	// A quote, backslash or control character in a value is escaped, so it stays inside its JSON string.
	private static String escapeJson(String value) {
		StringBuilder escaped = new StringBuilder();
		for (char c : String.valueOf(value).toCharArray()) {
			if (c == '"' || c == '\\')
				escaped.append('\\').append(c);
			else if (c < 0x20)
				escaped.append(String.format("\\u%04x", (int) c));
			else
				escaped.append(c);
		}
		return escaped.toString();
	}

	/**
	 * A relative file name, opened by each HTTPS post against the process's working directory.
	 */
	public static final String KEYSTORE_PATH = "iqserver.jks";
	public static final String KEYSTORE_PASSWORD = "<keystore-password>";
}
