/*
 * Tests HttpHelper's requests against a small HTTP/1.1 server run inside the test on 127.0.0.1.
 * The server accepts each connection on its own thread, reads request heads and bodies off it one
 * after another, records them, and answers by path with an Answer the test puts in its map, which
 * may also drop the connection. Listener and Download turn the helper's callbacks into a string
 * behind a latch, so each test sends a request and then blocks on await() for up to 20 seconds.
 */
package com.zenletec.tcms.core.network.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenletec.tcms.app.App;
import com.zenletec.tcms.app.AppTestCase;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

/** The request paths that every job's logic goes through, against a bare server of the test's own. */
public class HttpHelperTest extends AppTestCase {

	/** What the server does with a request: the socket to answer on, and the request's head. */
	interface Answer {
		/**
		 * Called on a serving thread once the body is read; an exception thrown here ends that
		 * connection's serving loop.
		 */
		void answer(Socket socket, String head) throws Exception;
	}

	/** A bare HTTP/1.1 server on 127.0.0.1 that answers each path as the test says. */
	static class Server extends Thread {
		/**
		 * Port 0 lets the system pick a free port, read back by url(); the socket listens on
		 * loopback only, with a backlog of 50.
		 */
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		/**
		 * A concurrent map, since the test thread adds answers while serving threads look them up.
		 */
		final Map<String, Answer> answers = new ConcurrentHashMap<String, Answer>();
		/** Each request's head and body, in the order they came. */
		final List<String[]> requests = new CopyOnWriteArrayList<String[]>();

		/**
		 * Starts the accept loop from the constructor, after the field initializers have opened
		 * the socket; as a daemon it does not keep the JVM alive.
		 */
		Server() throws IOException {
			setDaemon(true);
			start();
		}

		String url(String path) {
			return "http://127.0.0.1:" + server.getLocalPort() + path;
		}

		/**
		 * Matches the request target by prefix, starting after the method and its space: for "POST
		 * /reset HTTP/1.1" it compares from offset 5.
		 */
		int count(String path) {
			int n = 0;
			for (String[] request : requests) {
				if (request[0].startsWith(path, request[0].indexOf(' ') + 1))
					n++;
			}
			return n;
		}

		/**
		 * Accepts until accept throws, and hands each connection to a new thread so a slow answer
		 * does not hold up other connections.
		 */
		public void run() {
			try {
				while (true) {
					final Socket socket = server.accept();
					new Thread() {
						public void run() {
							serve(socket);
						}
					}.start();
				}
			} catch (IOException e) {
				// closed
			}
		}

		/**
		 * Serves requests on one connection in turn, so keep-alive requests are heard too. The
		 * head is read one byte at a time until the blank line that ends it, and end of stream
		 * before that ends serving; the body is read to Content-Length, or taken as empty when
		 * there is none. A path with no answer throws NullPointerException, caught below, and the
		 * connection ends unanswered.
		 */
		private void serve(Socket socket) {
			try {
				InputStream in = socket.getInputStream();
				while (true) {
					ByteArrayOutputStream head = new ByteArrayOutputStream();
					int c;
					while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n") && (c = in.read()) >= 0)
						head.write(c);
					String text = head.toString("ISO-8859-1");
					if (!text.endsWith("\r\n\r\n"))
						return;
					java.util.regex.Matcher length = java.util.regex.Pattern.compile("(?i)content-length: *(\\d+)").matcher(text);
					byte[] body = new byte[length.find() ? Integer.parseInt(length.group(1)) : 0];
					for (int read = 0; read < body.length;)
						read += in.read(body, read, body.length - read);
					requests.add(new String[] { text, new String(body, StandardCharsets.UTF_8) });
					String path = text.split(" ")[1];
					answers.get(path).answer(socket, text);
				}
			} catch (Exception e) {
				// the answer closed or reset the connection
			}
		}
	}

	/**
	 * Writes a 200 with the given header lines, each of which must end in CRLF, and the body's
	 * length, and leaves the connection open for the next request.
	 */
	static Answer ok(final String headers, final byte[] body) {
		return new Answer() {
			public void answer(Socket socket, String head) throws IOException {
				OutputStream out = socket.getOutputStream();
				out.write(("HTTP/1.1 200 OK\r\n" + headers + "Content-Length: " + body.length + "\r\n\r\n")
						.getBytes(StandardCharsets.ISO_8859_1));
				out.write(body);
				out.flush();
			}
		};
	}

	/** Hears one request and what became of it. */
	static class Listener extends StringHttpResponseListener {
		final CountDownLatch done = new CountDownLatch(1);
		volatile String result;

		public void onSuccess(int action, int statusCode, String responseBody) {
			result = responseBody;
			done.countDown();
		}

		public void onFailure(int action, int errorType, String message, Throwable e) {
			result = "failure " + errorType;
			done.countDown();
		}

		public void onFinish(int action) {
		}

		public void onStart(int action, String url) {
		}

		/**
		 * Fails with "no answer" when no callback comes within 20 seconds.
		 */
		String await() throws InterruptedException {
			assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
			return result;
		}
	}

	/**
	 * Sends the JSON text as the single form field named param.
	 */
	private static AppRequestParams form(String param) {
		return new AppRequestParams(Collections.singletonMap("param", param));
	}

	@Test
	public void postsAreSentOnceInUtf8AndWithoutABodyToo() throws Exception {
		Server server = new Server();
		HttpHelper helper = new HttpHelper(App.getApplication());
		// The server hears the whole form and then drops the connection: the form is not sent again.
		server.answers.put("/reset", new Answer() {
			public void answer(Socket socket, String head) throws IOException {
				socket.setSoLinger(true, 0);
				socket.close();
			}
		});
		Listener reset = new Listener();
		helper.doPost(1, server.url("/reset"), form("{}"), reset);
		assertEquals("failure " + HttpResponseListener.IO_EXCEPTION, reset.await());
		assertEquals(1, server.count("/reset"));

		server.answers.put("/text", ok("", "好".getBytes(StandardCharsets.UTF_8)));
		Listener text = new Listener();
		helper.doPost(2, server.url("/text"), "停车秘书", text);
		assertEquals("好", text.await());
		assertEquals("停车秘书", server.requests.get(server.requests.size() - 1)[1]);

		Listener empty = new Listener();
		helper.doPost(3, server.url("/text"), empty);
		assertEquals("好", empty.await());
	}

	@Test
	public void requestsOnOneHelperKeepTheCookieAndReadTheirOwnRedirect() throws Exception {
		final Server server = new Server();
		HttpHelper helper = new HttpHelper(App.getApplication());
		server.answers.put("/login", ok("Set-Cookie: session=s1; Path=/\r\n", "in".getBytes()));
		server.answers.put("/me", ok("", "me".getBytes()));
		Listener login = new Listener();
		helper.doPost(1, server.url("/login"), form("{}"), login);
		login.await();
		Listener me = new Listener();
		helper.doPost(2, server.url("/me"), form("{}"), me);
		me.await();
		assertTrue(server.requests.get(1)[0].contains("Cookie: session=s1"));

		// A form moved while a GET runs beside it on the same helper: a form is not sent on.
		final CountDownLatch getArrived = new CountDownLatch(1);
		server.answers.put("/moved", new Answer() {
			public void answer(Socket socket, String head) throws Exception {
				getArrived.await(10, TimeUnit.SECONDS);
				OutputStream out = socket.getOutputStream();
				out.write(("HTTP/1.1 302 Found\r\nLocation: " + server.url("/me") + "\r\nContent-Length: 0\r\n\r\n")
						.getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
		});
		server.answers.put("/slow", new Answer() {
			public void answer(Socket socket, String head) throws Exception {
				getArrived.countDown();
				Thread.sleep(500);
				ok("", "slow".getBytes()).answer(socket, head);
			}
		});
		Listener moved = new Listener();
		helper.doPost(3, server.url("/moved"), form("{}"), moved);
		// Waiting until /moved is logged makes the post reach the server before the GET is sent.
		while (server.count("/moved") == 0)
			Thread.sleep(10);
		Listener slow = new Listener();
		helper.doGet(4, server.url("/slow"), slow);
		assertEquals("failure 302", moved.await());
		assertEquals("slow", slow.await());
	}

	/** Downloads into a file, as the update's download does. */
	static class Download extends FileHttpResponseListener {
		final CountDownLatch done = new CountDownLatch(1);
		final File file;
		volatile String result;

		Download(File file) {
			this.file = file;
		}

		public File getFile() {
			return file;
		}

		public void onSuccess(int statusCode) {
		}

		public void onSuccess(int statusCode, File file) {
			result = "saved";
			done.countDown();
		}

		public void onFailure(int statusCode, String message, Throwable e) {
			result = "failure " + message;
			done.countDown();
		}

		public void onStart(int action, String url) {
		}

		public void onFinish(int action) {
		}

		String await() throws InterruptedException {
			assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
			return result;
		}
	}

	@Test
	public void downloadsAreUnpackedAndTheirFailuresHeard() throws Exception {
		Server server = new Server();
		HttpHelper helper = new HttpHelper(App.getApplication());
		// 5000 bytes from a Random seeded 1, gzipped and served with Content-Encoding gzip: the
		// saved file must equal the unzipped bytes, so the helper inflates the body before writing
		// it.
		byte[] apk = new byte[5000];
		new java.util.Random(1).nextBytes(apk);
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(zipped);
		gzip.write(apk);
		gzip.close();
		server.answers.put("/update.apk", ok("Content-Encoding: gzip\r\n", zipped.toByteArray()));

		File file = File.createTempFile("update", ".apk");
		Download download = new Download(file);
		helper.doGet(1, server.url("/update.apk"), download);
		assertEquals("saved", download.await());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

		// With no file to save to, the failure carries the helper's empty-path message.
		Download nowhere = new Download(null);
		helper.doGet(2, server.url("/update.apk"), nowhere);
		assertEquals("failure 保存文件路径为空！", nowhere.await());
	}
}
