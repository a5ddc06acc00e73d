/*
 * Sends one file plus text fields as a multipart form POST and returns the response body decoded
 * as UTF-8. Each call creates its own HttpClient and sends the request. It reads the body and logs
 * it, with the params and elapsed time, to a separate request/response logger, then closes the
 * response and then the client. Errors are logged under the caller's flowId and never thrown; the
 * caller sees null.
 */
package com.elrevio.common.http;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpUploadUtil {
	private static final Logger LOGGER = LoggerFactory.getLogger(HttpUploadUtil.class);
	private static final Logger LOGGER_HTTP_REQUEST_RESPONSE = LoggerFactory.getLogger("logger_http_request_response");
	
	/**
	 * 通过HTTP的POST提交(表单提交)上传文件，同时传递参数
	 * @param url
	 */
	@Deprecated
	public static String uploadFile(String url, Map<String, String> paramMap, String fileParamName, File file) {
		// Passes an empty flowId, so log lines from this path show flowId[].
		return uploadFile(url, paramMap, fileParamName, file, "");
	}
	
	public static String uploadFile(String url, Map<String, String> paramMap, String fileParamName, File file, String flowId) {
		// A null url returns an empty string, while every failure after this point returns null,
		// so callers can tell the two cases apart.
		if (url == null) {
			return "";
		}
		
		long startMs = System.currentTimeMillis();
		url = url.trim();
		
		// A new client is created per call; the outer finally closes it on every path, including
		// the early return of the body.
		CloseableHttpClient httpClient = HttpClients.createDefault();
		try {
			HttpPost httpPost = new HttpPost(url);
			FileBody bin = new FileBody(file);
			MultipartEntityBuilder build = MultipartEntityBuilder.create();
			build.addPart(fileParamName, bin);
			// paramMap must not be null: keySet() would throw, and the outer catch logs it and
			// returns null. Null values are sent as empty fields, each as UTF-8 text/plain so
			// non-ASCII values keep their characters.
			for (String paramName : paramMap.keySet()) {
				String paramValue = paramMap.get(paramName);
				if (paramValue == null) {
					paramValue = "";
				}
				StringBody paramBody = new StringBody(paramValue, ContentType.create("text/plain", Consts.UTF_8));
				build.addPart(paramName, paramBody);
			}
			HttpEntity reqEntity = build.build();
			httpPost.setEntity(reqEntity);
			
			CloseableHttpResponse response = httpClient.execute(httpPost);
			try {
				HttpEntity resEntity = response.getEntity();
				// Only a response with an entity returns a body. A missing entity or a read
				// failure falls through to the final log entry and null.
				if (resEntity != null) {
					String responseBody = EntityUtils.toString(resEntity, Charset.forName("UTF-8"));
					LOGGER_HTTP_REQUEST_RESPONSE.info("flowId[" + flowId + "] upload file to url[" + url + "] by post, "
							+ "params[" + paramMap + "], " + "response[" + responseBody + "], "
							+ "consume[" + (System.currentTimeMillis() - startMs) + "ms]");
					return responseBody;
				} else {
					EntityUtils.consume(resEntity);
				}
			} catch (Exception e) {
				LOGGER.error("flowId[" + flowId + "] parse upload response exception: ", e);
			} finally {
				try {
					response.close();
				} catch (IOException e) {
					LOGGER.error("flowId[" + flowId + "] close response exception: ", e);
				}
			}
		} catch (Exception e) {
			LOGGER.error("flowId[" + flowId + "] upload file exception: ", e);
		} finally {
			try {
				httpClient.close();
			} catch (IOException e) {
				LOGGER.error("flowId[" + flowId + "] close httpclient exception: ", e);
			}
		}
		
		// Reached on every failure and when the response had no entity; it logs an empty response
		// with the elapsed time.
		LOGGER_HTTP_REQUEST_RESPONSE.info("flowId[" + flowId + "] upload file to url[" + url + "] by post, "
				+ "params[" + paramMap + "], " + "response[], "
				+ "consume[" + (System.currentTimeMillis() - startMs) + "ms]");
		return null;
	}
}
