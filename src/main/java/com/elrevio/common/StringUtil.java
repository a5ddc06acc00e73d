/*
 * Null-tolerant string checks: isBlank trims before testing, so whitespace-only input counts as
 * blank, while isNotEmpty rejects only null and zero length.
 */
package com.elrevio.common;

/**
 * @ClassName: StringUtil
 * @Description: 字符串帮助类
 *
 */
public class StringUtil {

	/** 
	 * @Title: isBlank 
	 * @Description: 是否为null、空字符串或只有空白字符
	 * @param str 字符串
	 * @return boolean
	 */
	public static boolean isBlank(String str) {
		// The null test runs first so trim() is never called on null; trim() strips every char up
		// to U+0020, so a tab-and-newline string counts as blank.
		return str == null || str.trim().isEmpty();
	}

	/** 
	 * @Title: isNotBlank 
	 * @Description: 是否含有非空白字符
	 * @param str 字符串
	 * @return boolean
	 */
	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/** 
	 * @Title: isNotEmpty 
	 * @Description: 是否不为null且至少有一个字符
	 * @param str 字符串
	 * @return boolean
	 */
	public static boolean isNotEmpty(String str) {
		// Unlike isNotBlank, a single space passes here because nothing is trimmed.
		return str != null && str.length() > 0;
	}
}
