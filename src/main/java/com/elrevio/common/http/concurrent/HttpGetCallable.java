/*
 * Runs one HTTP GET as a Callable and yields the response body as a UTF-8 string, or null when the
 * status is not 200 or the call throws. The target URL is built from the base URL and the
 * parameter map by UrlUtil.generateUrl. An HttpClient is borrowed from HttpRequestPoolUtil for
 * that URL's prefix or created fresh. Only a client whose request returned 200 goes back to the
 * pool.
 */
package com.elrevio.common.http.concurrent;

import com.elrevio.common.http.MctSecureProtocolSocketFactory;
import com.elrevio.common.http.UrlUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpGetCallable implements Callable<String> {
	private static final Logger LOGGER = LoggerFactory.getLogger(HttpGetCallable.class);
	/**
	 * Request and response lines go to this named logger; LOGGER only receives exception stack
	 * traces.
	 */
	private static final Logger LOGGER_HTTP_REQUEST_RESPONSE = LoggerFactory.getLogger("logger_http_request_response");

	private String url = "";
	private Map<String, String> paramsMap = null;
	private long connectTimeoutMillisecond;
	private long getMethodTimeOutMillisecond;
	private String flowId;

	public HttpGetCallable() {

	}

	public HttpGetCallable(String url, Map<String, String> paramsMap, long connectTimeoutMillisecond, long getMethodTimeOutMillisecond, String flowId) {
		this.url = url;
		this.paramsMap = paramsMap;
		this.connectTimeoutMillisecond = connectTimeoutMillisecond;
		this.getMethodTimeOutMillisecond = getMethodTimeOutMillisecond;
		this.flowId = flowId;
	}

	public String call() {
		// 将要执行的请求URL
		String realUrl = UrlUtil.generateUrl(url, paramsMap, true);
		// A null built URL yields an empty string, which callers can tell apart from the null
		// returned for a failed request.
		if (realUrl == null) {
			return "";
		}
		long startMs = System.currentTimeMillis();
		HttpClient httpClient;
		GetMethod getMethod;
		realUrl = realUrl.trim();
		if ((realUrl.length() > 5) && (realUrl.substring(0, 5).equalsIgnoreCase("https"))) {// 判断是否是https开头
			ProtocolSocketFactory fcty = new MctSecureProtocolSocketFactory();
			// Protocol.registerProtocol replaces the process-wide https handler, so every later
			// https request in the JVM uses this socket factory on port 443.
			Protocol.registerProtocol("https", new Protocol("https", fcty, 443));
		}
		httpClient = HttpRequestPoolUtil.pollOneHttpClient(realUrl);
		if (httpClient == null) {
			// 新建一个 HttpClient 的实例
			httpClient = new HttpClient();
			// The connect timeout is applied only to newly created clients; a pooled client keeps
			// the value it was created with.
			httpClient.getHttpConnectionManager().getParams().setConnectionTimeout((int) this.connectTimeoutMillisecond);
		}
		// 新建一个 GetMehod 的实例
		getMethod = new GetMethod(realUrl);
		// 设置get请求超时
		getMethod.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, (int) this.getMethodTimeOutMillisecond);
		// 设置GetMethod不自动处理重定向，交给客户端业务处理
		getMethod.setFollowRedirects(false);
		// Redirects are not followed, so a 3xx answer fails the status check below and yields
		// null.
		getMethod.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
		try {
			// 发送Get请求
			int statusCode = httpClient.executeMethod(getMethod);
			// 将请求的响应转换成 String 数据
			if (statusCode != HttpStatus.SC_OK) {
				LOGGER_HTTP_REQUEST_RESPONSE.info("flowId[" + this.flowId + "], request url[" + realUrl + "] by get, response[], consume[" + (System.currentTimeMillis() - startMs) + "ms]");
				// Returning here skips the pool return, so the client is dropped; the finally
				// block still releases the connection.
				return null;
			}
			byte[] responseBody = getMethod.getResponseBody();
			LOGGER_HTTP_REQUEST_RESPONSE.info("flowId[" + this.flowId + "], request url[" + realUrl + "] by get, response[" + new String(responseBody, "UTF-8") + "], consume[" + (System.currentTimeMillis() - startMs) + "ms]");
			// httpClient调用成功,添加到可用队列中
			HttpRequestPoolUtil.addOneHttpClient2Queue(realUrl, httpClient);
			return new String(responseBody, "UTF-8");
		} catch (HttpException e) {
			// 发生致命的异常,可能是协议不对或者返回的内容, 有问题
			LOGGER.error("flowId[" + this.flowId + "], URL地址 : " + realUrl + "有问题: ", e);
		} catch (IOException e) {
			// 发生网络异常
			LOGGER.error("flowId[" + this.flowId + "], 访问url:" + realUrl + ", 发生网络异常 : ", e);
		} finally {
			// 释放连接
			getMethod.releaseConnection();
		}
		// Reached only after an HttpException or IOException has been logged; the empty response[]
		// marks the failure in the request log.
		LOGGER_HTTP_REQUEST_RESPONSE.info("flowId[" + this.flowId + "], request url[" + realUrl + "] by get, response[], consume[" + (System.currentTimeMillis() - startMs) + "ms]");
		return null;
	}
}
