/*
 * Produces the MD5 digest of a string's UTF-8 bytes as lowercase hex, returning null instead of
 * throwing on any failure.
 */
package com.elrevio.common.encrypt.md5;

import java.security.MessageDigest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * MD5摘要工具类
 */
public class MD5Coder {
	private static final Log LOGGER = LogFactory.getLog(MD5Coder.class);

	/**
	 * 字符串按UTF-8取MD5, 返回32位小写十六进制
	 * @param data
	 * @return String
	 */
	public static String md5Encode(String data) {
		try {
			// A null data throws NullPointerException here, which the catch below turns into a
			// null result.
			byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff lifts the signed byte to 0..255 so %02x always gives two digits, e.g.
				// byte -1 becomes ff; 16 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			LOGGER.error("md5Encode(String data) exception: ", e);
			return null;
		}
	}
}
