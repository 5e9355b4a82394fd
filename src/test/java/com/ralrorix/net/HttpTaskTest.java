/*
 * Tests HttpTask against a local JDK HttpServer on a free port. The server records each request as
 * method, URI, X-Token header and body, replies with the status field's code and an X-Reply
 * header, and stalls two seconds on /slow. Tasks run either directly through runNow or through a
 * WorkerPool. Assertions then read the state, headers, content and exception: 200 after success,
 * -3 after failure and -4 with no network.
 */
package com.ralrorix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
	private HttpServer server;
	/**
	 * Written on the server's threads and read by the test thread, so it is a thread-safe list.
	 */
	private final List<String> seen = new CopyOnWriteArrayList<>();
	/**
	 * Volatile, so a status set by a test is seen by the handler thread.
	 */
	private volatile int status = 200;

	@Before
	public void serve() throws IOException {
		// Port 0 asks for any free port, and url reads back the one chosen.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ exchange.getRequestHeaders().getFirst("X-Token") + " " + body);
			if (exchange.getRequestURI().getPath().equals("/slow")) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					return;
				}
			}
			// A 204 reply gets an empty body, and every other status gets hello.
			byte[] answer = (status == 204 ? "" : "hello").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("X-Reply", "yes");
			exchange.sendResponseHeaders(status, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private static HttpTask task(int method, String url, String body) {
		Map headers = new HashMap();
		headers.put("X-Token", "t1");
		return new HttpTask(RuntimeEnvironment.getApplication(), new RequestInfo(method, url, body, headers));
	}

	// What WorkerPool.submit does, on this thread.
	private static HttpTask runNow(HttpTask task) {
		task.setState(-1);
		task.run();
		return task;
	}

	@Test
	public void getThroughPoolEndsIn200WithAnswerAndCancelClearsIt() throws Exception {
		HttpTask task = task(0, url("/book"), "page=3");
		task.setState(-1);
		// Cancelling a task that is still at -1 leaves its state unchanged.
		task.cancel();
		assertEquals(-1, task.getState());

		new WorkerPool().submit(task);
		// Polls up to 100 times at 100 ms, about ten seconds, for the worker thread to finish.
		for (int i = 0; i < 100 && task.getState() != 200; i++) {
			Thread.sleep(100);
		}
		assertEquals(200, task.getState());
		// The header is sent as X-Reply but found under X-reply, the case in which HttpTask stores
		// it.
		assertEquals("yes", task.getHeaders().get("X-reply"));
		assertEquals("hello", new String(task.getContent().readAllBytes(), StandardCharsets.UTF_8));
		// The GET carries the body as its query, and the trailing space shows an empty request
		// body.
		assertEquals(List.of("GET /book?page=3 t1 "), seen);

		task.cancel();
		// After a finished run, cancel sets -3 and clears headers and content.
		assertEquals(-3, task.getState());
		assertNull(task.getHeaders());
		assertNull(task.getContent());
	}

	@Test
	public void postSendsBodyAndHeadersThroughProxy() {
		HttpTask task = task(1, "http://book.invalid/save", "page=3&y=40");
		// With a proxy set, the request goes to the local server, which sees the full URL as the
		// request URI.
		task.setProxy(new ProxyInfo("127.0.0.1", server.getAddress().getPort()));
		assertEquals(200, runNow(task).getState());
		// The POST sends its body in the request instead of the query.
		assertEquals(List.of("POST http://book.invalid/save t1 page=3&y=40"), seen);
	}

	@Test
	public void non2xxAnswerIsTriedThreeTimesThenFailsKeepingItsHeaders() {
		status = 404;
		HttpTask task = runNow(task(0, url("/missing"), null));
		assertEquals(-3, task.getState());
		// A 404 is requested three times before the task ends at -3.
		assertEquals(3, seen.size());
		assertEquals("yes", task.getHeaders().get("X-reply"));
	}

	@Test
	public void bodiless204IsSuccess() {
		status = 204;
		assertEquals(200, runNow(task(0, url("/"), null)).getState());
		// A 204 succeeds at once, with a single request.
		assertEquals(1, seen.size());
	}

	@Test
	public void timeoutAndRefusedConnectionSetMinus3() {
		HttpTask slow = task(0, url("/slow"), null);
		// A 0.3 s timeout against the two-second stall makes the read time out.
		slow.setTimeout(0.3F);
		assertEquals(-3, runNow(slow).getState());
		assertTrue(slow.getException() instanceof SocketTimeoutException);

		// Stopping the server makes the next connection be refused.
		server.stop(0);
		HttpTask refused = runNow(task(0, url("/"), null));
		assertEquals(-3, refused.getState());
		assertTrue(refused.getException() instanceof ConnectException);
	}

	@Test
	public void noNetworkSetsMinus4AndSendsNothing() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(-4, runNow(task(0, url("/"), null)).getState());
		// The network check happens before any request is sent.
		assertTrue(seen.isEmpty());
	}
}
