/*
 * Runs an HTTP and an HTTPS echo server on free loopback ports for the whole class. They check GET
 * and POST requests, HTTPS against a self-signed certificate, and multipart upload. Each handler
 * reply is the method, the raw query and the raw body joined by spaces, so each test can assert
 * exactly what was put on the wire. /missing answers 404 to show how the client reports a non-200
 * status. Servers start once in @BeforeClass and stop in @AfterClass, so the tests share them and
 * must not depend on each other's order.
 */
package com.elrevio.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrevio.common.http.concurrent.ConcurrentHttpManageUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class HttpTest {

	private static HttpServer server;
	private static HttpsServer httpsServer;

	@BeforeClass
	public static void startServers() throws Exception {
		// Port 0 lets the OS choose a free port; url() reads the real one back from the bound
		// address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", HttpTest::echo);
		server.start();

		// GreenMail's jar ships a self-signed key; no authority signed it
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(HttpTest.class.getResourceAsStream("/greenmail.p12"), "changeit".toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, "changeit".toCharArray());
		SSLContext sslContext = SSLContext.getInstance("TLS");
		// Only key managers are given, so the server presents its certificate but asks nothing of
		// clients.
		sslContext.init(keyManagers.getKeyManagers(), null, null);
		httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		httpsServer.createContext("/", HttpTest::echo);
		httpsServer.start();
	}

	@AfterClass
	public static void stopServers() {
		server.stop(0);
		httpsServer.stop(0);
	}

	/** Answers with the method, the raw query and the raw body it got; 404 for /missing. */
	private static void echo(HttpExchange exchange) throws java.io.IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		// Reads the body byte by byte to end of stream so the reply can echo it exactly.
		for (int b; (b = in.read()) != -1;) {
			body.write(b);
		}
		// getRawQuery keeps percent-encoding intact and is null without a query, which the reply
		// prints as the word null.
		byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body.toString("UTF-8")).getBytes("UTF-8");
		// The fixed length is the byte count, not the char count, since the reply may hold
		// multi-byte UTF-8.
		exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	private static String url(HttpServer httpServer, String path) {
		// HttpsServer extends HttpServer, so one instanceof test picks the scheme for either
		// server.
		return (httpServer instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + httpServer.getAddress().getPort() + path;
	}

	@Test
	public void getsWithUrlencodedParams() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("q", "中 文");
		// A space is encoded as + and each Chinese character as three UTF-8 percent bytes; the
		// trailing space comes from the empty GET body.
		assertEquals("GET q=%E4%B8%AD+%E6%96%87 ", ConcurrentHttpManageUtil.submitGetRequest(url(server, "/echo"), params, 2, 5000, "f").get());
		assertEquals("GET null ", ConcurrentHttpManageUtil.submitGetRequest(url(server, "/echo"), null, 2, 5000, "f").get());
		// A 404 makes the future yield null rather than throwing.
		assertNull(ConcurrentHttpManageUtil.submitGetRequest(url(server, "/missing"), null, 2, 5000, "f").get());
	}

	@Test
	public void postsUtf8Form() throws Exception {
		String answer = ConcurrentHttpManageUtil.submitPostRequest(url(server, "/form"), Collections.singletonMap("name", "中文"), 2, 5000, "f").get();
		// The POST body arrives form-encoded, so it is decoded before comparing.
		assertEquals("POST null name=中文", URLDecoder.decode(answer, "UTF-8"));
	}

	@Test
	public void getsOverHttpsFromSelfSignedServer() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("a", "1");
		// Passing proves the client completes the handshake with a certificate no authority
		// signed.
		assertEquals("GET a=1 ", ConcurrentHttpManageUtil.submitGetRequest(url(httpsServer, "/echo"), params, 2, 5000, "f").get());
	}

	@Test
	public void uploadsFileWithParams() throws Exception {
		File file = File.createTempFile("upload", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "file bytes".getBytes("UTF-8"));
		String answer = HttpUploadUtil.uploadFile(url(server, "/upload"), Collections.singletonMap("title", "标题"), "file", file, "f");
		// A multipart body begins with the boundary prefix --, and there is no query.
		assertTrue(answer, answer.startsWith("POST null --"));
		assertTrue(answer, answer.contains("name=\"file\"; filename=\"" + file.getName() + "\""));
		// File content sits between the blank line that ends its part headers and the CRLF before
		// the next boundary.
		assertTrue(answer, answer.contains("\r\n\r\nfile bytes\r\n"));
		assertTrue(answer, answer.contains("name=\"title\""));
		// The form field travels as its own part with UTF-8 text.
		assertTrue(answer, answer.contains("\r\n\r\n标题\r\n"));
	}
}
