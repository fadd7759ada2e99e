/*
 * Stand-in for the platform's servers (settings, sign, profile, community, push, banner, pop-up,
 * log), for tests and local starts. One port on the loopback answers plain HTTP and TLS alike;
 * the host names the code builds reach it through the hosts file in stubs/. What it is sent is
 * kept in memory and answered from.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The constructor starts an HTTP and an HTTPS server on free loopback ports. Each part then
 * registers its handlers through handle(), which binds a path prefix on both servers. Only after
 * that does a daemon thread accept on a third port, where forward() reads the first byte: 0x16, a
 * TLS handshake record, goes to the HTTPS port and anything else to the HTTP port, with bytes
 * piped both ways. answer() turns each exchange into a Request, adds it to received once its
 * handler returns, and sends a null result as 404 and a thrown exception as 500.
 */
public class LocalServer {
	public static final String HOST = "mobileapi.zalvovan.test";
	/** The value the manifest meta-data net.zalvovan.m.gmc2.domain takes for this server. */
	public static final String DOMAIN_PREFIX = ".zalvovan.test:";

	private static LocalServer instance;

	/** Settings of every service but "security", in the order they are written. */
	public final Map<String, String> settings = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** Every request that the server has handled, in the order their handling ended. */
	public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
	public final String key = randomText(16);
	public final String iv = randomText(16);

	private final ServerSocket front;
	private final HttpServer http;
	private final HttpsServer https;

	public interface Handler {
		Response handle(Request request) throws Exception;
	}

	public static class Request {
		public String method;
		public String path;
		public Map<String, String> query;
		public Map<String, List<String>> headers;
		public String body;

		/** The body read as a URL-encoded form. */
		public Map<String, String> form() {
			return parseQuery(body);
		}

		public String header(String name) {
			for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
				if (entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
					return entry.getValue().get(0);
				}
			}
			return null;
		}
	}

	public static class Response {
		public int status;
		public String body;
		public String contentType = "application/json; charset=utf-8";
		public byte[] bytes;
		/** Further response headers, such as Set-Cookie and Location. */
		public Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();

		public Response(int status, String body) {
			this.status = status;
			this.body = body;
		}

		public static Response bytes(String contentType, byte[] bytes) {
			Response response = new Response(200, null);
			response.contentType = contentType;
			response.bytes = bytes;
			return response;
		}
	}

	public static synchronized LocalServer get() {
		if (instance == null) {
			try {
				instance = new LocalServer();
			} catch (Exception e) {
				throw new IllegalStateException("local server did not start", e);
			}
		}
		return instance;
	}

	private LocalServer() throws Exception {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(createSslContext()));
		front = new ServerSocket(0, 50, loopback);

		Gmc2Part.install(this);
		LogPart.install(this);
		BannerPart.install(this);
		ChannelPart.install(this);
		MarblePopPart.install(this);
		RewardPagePart.install(this);
		CommunityPart.install(this);
		PushPart.install(this);
		SignPart.install(this);

		http.start();
		https.start();
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				accept();
			}
		}, "local-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int port() {
		return front.getLocalPort();
	}

	/** The plain-HTTP address of a path on this server. */
	public String url(String path) {
		return "http://" + HOST + ":" + port() + path;
	}

	/** Answers every request whose path starts with the prefix, over HTTP and TLS. */
	public void handle(String prefix, final Handler handler) {
		com.sun.net.httpserver.HttpHandler adapter = new com.sun.net.httpserver.HttpHandler() {
			public void handle(HttpExchange exchange) {
				answer(exchange, handler);
			}
		};
		http.createContext(prefix, adapter);
		https.createContext(prefix, adapter);
	}

	/** The requests received on paths that start with the prefix. */
	public List<Request> receivedOn(String prefix) {
		List<Request> found = new ArrayList<Request>();
		synchronized (received) {
			for (Request request : received) {
				if (request.path.startsWith(prefix)) {
					found.add(request);
				}
			}
		}
		return found;
	}

	public String encrypt(String plain) throws Exception {
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : encrypted) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	public String decrypt(String hex) throws Exception {
		byte[] encrypted = new byte[hex.length() / 2];
		for (int i = 0; i < encrypted.length; i++) {
			encrypted[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(encrypted), "UTF-8");
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv.getBytes("UTF-8")));
		return cipher;
	}

	public static Map<String, String> parseQuery(String text) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		if (text == null || text.length() == 0) {
			return values;
		}
		for (String pair : text.split("&")) {
			int split = pair.indexOf('=');
			try {
				String name = URLDecoder.decode(split < 0 ? pair : pair.substring(0, split), "UTF-8");
				values.put(name, split < 0 ? "" : URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return values;
	}

	private void answer(HttpExchange exchange, Handler handler) {
		try {
			Request request = new Request();
			request.method = exchange.getRequestMethod();
			request.path = exchange.getRequestURI().getPath();
			request.query = parseQuery(exchange.getRequestURI().getRawQuery());
			request.headers = exchange.getRequestHeaders();
			request.body = new String(readAll(exchange.getRequestBody()), "UTF-8");

			Response response;
			try {
				response = handler.handle(request);
			} catch (Exception e) {
				e.printStackTrace();
				response = new Response(500, "{\"msg\":\"" + e + "\"}");
			}
			received.add(request);
			if (response == null) {
				response = new Response(404, "{}");
			}
			byte[] bytes = response.bytes != null ? response.bytes : response.body.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", response.contentType);
			exchange.getResponseHeaders().putAll(response.headers);
			exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	/** Hands each connection to the TLS or the plain server by its first byte. */
	private void accept() {
		while (true) {
			try {
				final Socket client = front.accept();
				new Thread(new Runnable() {
					public void run() {
						forward(client);
					}
				}).start();
			} catch (Exception e) {
				return;
			}
		}
	}

	private void forward(Socket client) {
		try {
			InputStream in = client.getInputStream();
			int first = in.read();
			if (first < 0) {
				client.close();
				return;
			}
			int target = first == 0x16 ? https.getAddress().getPort() : http.getAddress().getPort();
			Socket backend = new Socket(InetAddress.getLoopbackAddress(), target);
			backend.getOutputStream().write(first);
			pipe(in, backend.getOutputStream(), backend);
			pipe(backend.getInputStream(), client.getOutputStream(), client);
		} catch (Exception e) {
			try {
				client.close();
			} catch (Exception ignored) {
			}
		}
	}

	private static void pipe(final InputStream in, final OutputStream out, final Socket closeWhenDone) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				byte[] buffer = new byte[8192];
				try {
					int count;
					while ((count = in.read(buffer)) >= 0) {
						out.write(buffer, 0, count);
						out.flush();
					}
				} catch (Exception ignored) {
				}
				try {
					closeWhenDone.close();
				} catch (Exception ignored) {
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) >= 0) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	private static SSLContext createSslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-tls.p12"));
		try {
			store.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private static String randomText(int length) {
		String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		SecureRandom random = new SecureRandom();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < length; i++) {
			text.append(alphabet.charAt(random.nextInt(alphabet.length())));
		}
		return text.toString();
	}
}
