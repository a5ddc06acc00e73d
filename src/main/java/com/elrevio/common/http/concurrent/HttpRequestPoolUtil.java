/*
 * Keeps a per-URL-prefix queue of reusable HttpClient instances shared by the GET and POST
 * callables. Callers poll a client before a request and add it back after a success. The queues
 * are unbounded and hold only clients that were returned.
 */
package com.elrevio.common.http.concurrent;

import com.elrevio.common.http.UrlUtil;

import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.httpclient.HttpClient;

/**
 * 提供http请求池
 */
public abstract class HttpRequestPoolUtil {
	/**
	 * Keys come from UrlUtil.getUrlPrefix, so URLs with the same prefix share one queue.
	 */
	private final static ConcurrentHashMap<String, Queue<HttpClient>> MAP_URL_PREFIX_HTTPCLIENT_QUEUE = new ConcurrentHashMap<String, Queue<HttpClient>>(0);

	/**
	 * 在MAP_URL_PREFIX_HTTPCLIENT_QUEUE中查询url前缀下的http请求队列里的一个httpClient请求
	 * 
	 * @param url
	 * @return
	 */
	public static final HttpClient pollOneHttpClient(String url) {
		String urlPrefix = UrlUtil.getUrlPrefix(url);
		Queue<HttpClient> queue = MAP_URL_PREFIX_HTTPCLIENT_QUEUE.get(urlPrefix);
		if (queue == null) {
			queue = new ConcurrentLinkedQueue<HttpClient>();
			MAP_URL_PREFIX_HTTPCLIENT_QUEUE.putIfAbsent(urlPrefix, queue);
			// The first lookup for a prefix always gives null, even if another thread registered a
			// queue meanwhile, so the caller creates a new client.
			return null;
		}
		return queue.poll();
	}

	/**
	 * 将请求放回到对应的url前缀下队列中
	 * 
	 * @param url
	 * @param httpClient
	 */
	public static final void addOneHttpClient2Queue(String url, HttpClient httpClient) {
		String urlPrefix = UrlUtil.getUrlPrefix(url);
		Queue<HttpClient> queue = MAP_URL_PREFIX_HTTPCLIENT_QUEUE.get(urlPrefix);
		if (queue == null) {
			queue = new ConcurrentLinkedQueue<HttpClient>();
			// The putIfAbsent result is used so a client is never added to a queue that lost the
			// race and is unreachable from the map.
			Queue<HttpClient> existing = MAP_URL_PREFIX_HTTPCLIENT_QUEUE.putIfAbsent(urlPrefix, queue);
			if (existing != null) {
				queue = existing;
			}
		}
		queue.add(httpClient);
	}

	/**
	 * 将队列中所有请求释放掉
	 */
	public static final void releaseAllHttpClients() {
		HttpClient httpclient;
		for (String key : MAP_URL_PREFIX_HTTPCLIENT_QUEUE.keySet()) {
			// Polls each queue until empty, discarding the clients; the key goes through
			// getUrlPrefix again inside pollOneHttpClient.
			do {
				httpclient = pollOneHttpClient(key);
			} while (httpclient != null);
		}
	}
}
