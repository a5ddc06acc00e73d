/*
 * Runs one form POST as a Callable and yields the response body as a UTF-8 string, or null on a
 * non-200 status or a caught protocol or I/O exception. Unlike the GET path, the URL is used as
 * given and each map entry becomes a body parameter. The client is borrowed from
 * HttpRequestPoolUtil by URL prefix or created, and goes back to the pool only after a 200 answer.
 */
package com.elrevio.common.http.concurrent;

import com.elrevio.common.http.HttpClientUtil;
import com.elrevio.common.http.MctSecureProtocolSocketFactory;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpPostCallable implements Callable<String> {
	private static final Logger LOGGER = LoggerFactory.getLogger(HttpPostCallable.class);
	private static final Logger LOGGER_HTTP_REQUEST_RESPONSE = LoggerFactory.getLogger("logger_http_request_response");

	private String url = "";
	private Map<String, String> paramsMap = null;
	private long connectTimeoutMillisecond;
	private long postMethodTimeOutMillisecond;
	private String flowId;

	public HttpPostCallable() {

	}

	public HttpPostCallable(String url, Map<String, String> paramsMap, long connectTimeoutMillisecond, long postMethodTimeOutMillisecond, String flowId) {
		this.url = url;
		this.paramsMap = paramsMap;
		this.connectTimeoutMillisecond = connectTimeoutMillisecond;
		this.postMethodTimeOutMillisecond = postMethodTimeOutMillisecond;
		this.flowId = flowId;
	}

	public String call() {
		// A null URL yields an empty string, distinct from the null used for failed requests.
		if (url == null) {
			return "";
		}
		long startMs = System.currentTimeMillis();
		HttpClient httpClient;
		PostMethod postMethod;
		// The trimmed URL is written back into the field, so the pool lookup, the request and
		// every log line use the trimmed form.
		url = url.trim();
		if ((url.length() > 5) && (url.substring(0, 5).equalsIgnoreCase("https"))) {// 判断是否是https开头
			ProtocolSocketFactory fcty = new MctSecureProtocolSocketFactory();
			// Replaces the process-wide https protocol registration, affecting all later https
			// requests in the JVM, GET ones included.
			Protocol.registerProtocol("https", new Protocol("https", fcty, 443));
		}
		// Gives null on first use of a prefix or when every pooled client for it is taken; a fresh
		// client is then created.
		httpClient = HttpRequestPoolUtil.pollOneHttpClient(this.url);
		if (httpClient == null) {
			// 新建一个 HttpClient 的实例
			httpClient = new HttpClient();
			// The connection timeout is set only on new clients; pooled clients keep the timeout
			// from their creation.
			httpClient.getHttpConnectionManager().getParams().setConnectionTimeout((int) this.connectTimeoutMillisecond);
		}
		// 新建一个 PostMethod 的实例
		postMethod = new HttpClientUtil.Utf8PostMethod(this.url);
		// 设置请求超时
		postMethod.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, (int) this.postMethodTimeOutMillisecond);
		// 设置post参数
		if (this.paramsMap != null) {
			// Each key of the map becomes one form parameter; a null map sends a POST with no
			// parameters.
			for (Iterator<String> iterator = this.paramsMap.keySet().iterator(); iterator.hasNext();) {
				String paramName = iterator.next();
				postMethod.setParameter(paramName, this.paramsMap.get(paramName));
			}
		}
		// 设置PostMethod不自动处理重定向，交给客户端业务处理
		postMethod.setFollowRedirects(false);
		postMethod.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
		try {
			// 发送Post请求
			int statusCode = httpClient.executeMethod(postMethod);
			// 将请求的响应转换成 String 数据
			if (statusCode != HttpStatus.SC_OK) {
				LOGGER_HTTP_REQUEST_RESPONSE.info("flowId[" + this.flowId + "], request url[" + this.url + "] by post, params[" + this.paramsMap
						+ "], response[], consume[" + (System.currentTimeMillis() - startMs) + "ms]");
				// Redirects are not followed, so a 3xx also ends here with null and the client is
				// not returned to the pool.
				return null;
			}
			byte[] responseBody = postMethod.getResponseBody();
			LOGGER_HTTP_REQUEST_RESPONSE.info("flowId[" + this.flowId + "], request url[" + this.url + "] by post, params[" + this.paramsMap + "], response["
					+ new String(responseBody, "UTF-8") + "], consume[" + (System.currentTimeMillis() - startMs) + "ms]");
			// httpClient调用成功,添加到可用队列中
			HttpRequestPoolUtil.addOneHttpClient2Queue(url, httpClient);
			// The finally block still releases the connection after this value is computed.
			return new String(responseBody, "UTF-8");
		} catch (HttpException e) {
			// 发生致命的异常,可能是协议不对或者返回的内容, 有问题
			LOGGER.error("flowId[" + this.flowId + "], URL地址 : " + url + "有问题: ", e);
		} catch (IOException e) {
			// 发生网络异常
			LOGGER.error("flowId[" + this.flowId + "], 发生网络异常 : ", e);
		} finally {
			// 释放连接
			postMethod.releaseConnection();
		}
		// Reached only after a caught exception; since the IOException log above omits the URL,
		// this line is where it appears for network errors.
		LOGGER_HTTP_REQUEST_RESPONSE.info("flowId[" + this.flowId + "], request url[" + this.url + "] by post, params[" + this.paramsMap + "], response[], consume["
				+ (System.currentTimeMillis() - startMs) + "ms]");
		return null;
	}
}
