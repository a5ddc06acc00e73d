/*
 * Holds a PostMethod subclass whose overridden getRequestCharSet makes commons-httpclient encode
 * form parameters as UTF-8.
 */
package com.elrevio.common.http;

import org.apache.commons.httpclient.methods.PostMethod;

/**
 * commons-httpclient相关的工具类
 */
public class HttpClientUtil {

	/**
	 * 以UTF-8编码表单参数的PostMethod
	 */
	public static class Utf8PostMethod extends PostMethod {
		public Utf8PostMethod(String url) {
			super(url);
		}

		@Override
		public String getRequestCharSet() {
			return "UTF-8";
		}
	}
}
