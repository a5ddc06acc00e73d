/*
 * Supplies commons-httpclient with TLS sockets built from an SSLContext whose X509TrustManager
 * rejects no server chain. Each createSocket overload first builds a fresh context through
 * getSocketFactory, so no SSL state is cached or shared between connections, and every call
 * repeats the context set-up. The overload that takes HttpConnectionParams is the only one that
 * honours a connection timeout. It does so by binding and connecting an unconnected socket itself.
 * The layered overload wraps TLS around a socket that is already open.
 */
package com.elrevio.common.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * https的SocketFactory, 接受服务器的证书(包括未经CA签名的自签名证书)
 */
public class MctSecureProtocolSocketFactory implements SecureProtocolSocketFactory {

	/**
	 * Any NoSuchAlgorithmException or KeyManagementException is rethrown as IOException with the
	 * cause kept, matching the throws clause httpclient expects.
	 */
	private static SSLSocketFactory getSocketFactory() throws IOException {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				// An empty array means no issuer list is advertised to the peer.
				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			} }, null);
			return context.getSocketFactory();
		} catch (Exception e) {
			throw new IOException("init SSLContext exception: " + e.getMessage(), e);
		}
	}

	public Socket createSocket(String host, int port) throws IOException {
		return getSocketFactory().createSocket(host, port);
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
		return getSocketFactory().createSocket(host, port, localAddress, localPort);
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort, HttpConnectionParams params) throws IOException {
		// Null params and a timeout of 0, which means no limit, both fall back to the
		// four-argument overload, which connects without a timeout.
		int timeout = (params == null) ? 0 : params.getConnectionTimeout();
		if (timeout == 0) {
			return createSocket(host, port, localAddress, localPort);
		}
		// 按连接超时建立socket
		Socket socket = getSocketFactory().createSocket();
		// The socket from createSocket() is unconnected, so it must be bound to the local address
		// before connect; connect then throws SocketTimeoutException after timeout milliseconds.
		socket.bind(new InetSocketAddress(localAddress, localPort));
		socket.connect(new InetSocketAddress(host, port), timeout);
		return socket;
	}

	/**
	 * Wraps TLS around an already connected socket; autoClose decides whether closing the TLS
	 * socket also closes the one beneath it.
	 */
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return getSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
