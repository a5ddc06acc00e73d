/*
 * Thin delegates to java.util.Base64's basic encoder and decoder; decode throws
 * IllegalArgumentException on characters outside the standard alphabet.
 */
package com.elrevio.common.encrypt;

/**
 * Base64编码工具类(标准字母表, 不换行)
 */
public class Base64 {

	public static String encodeToString(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String data) {
		return java.util.Base64.getDecoder().decode(data);
	}
}
