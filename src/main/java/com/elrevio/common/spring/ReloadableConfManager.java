package com.elrevio.common.spring;

import java.util.Locale;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 可动态重载的配置文件管理器，通过ApplicationContext读取配置参数
 *
 */
public class ReloadableConfManager implements ApplicationContextAware {
	
	/**
	 * Set by Spring through ApplicationContextAware; every lookup below needs it set first.
	 */
	private ApplicationContext ctx = null;
	
	/**
	 * 根据key key及本地化参数获得对应的值
	 * @param key key
	 * @param locale 本地化参数
	 * @return value 对应的值
	 */
	public String getPropertyValue(String key, Locale locale) {
		String val = ctx.getMessage(key, null, null, locale);
		if (val == null) {
			return "";
		}
		return val.trim();
	}
	
	/**
	 * 根据key key及本地化参数获得对应的值, 找不到返回默认值
	 * @param key key
	 * @param locale 本地化参数
	 * @param defaultVal 找不到返回的默认值
	 * @return value 返回需要的值
	 */
	public String getPropertyValue(String key, Locale locale, String defaultVal) {
		String val = ctx.getMessage(key, null, null, locale);
		// A value that is only whitespace counts as missing, so defaultVal is returned for it.
		if (val == null || "".equals(val.trim())) {
			return defaultVal;
		}
		return val.trim();
	}
	
	/**
	 * 根据key key及本地化参数获得对应的值, 找不到返回默认值, 必要时转换为int型
	 * @param key key
	 * @param locale 本地化参数
	 * @param defaultVal 找不到返回的默认值
	 * @return value 返回需要的值
	 */
	public int getIntPropertyValue(String key, Locale locale, int defaultVal) {
		String val = ctx.getMessage(key, null, null, locale);
		if (val == null || "".equals(val.trim())) {
			return defaultVal;
		}
		val = val.trim();
		// Non-numeric or out-of-range text falls back to defaultVal, e.g. " 42 " gives 42 but
		// "4.2" or "3000000000" gives the default.
		try {
			return Integer.valueOf(val);
		} catch (Exception ex) {
			// 转换失败时返回默认值
		}
		return defaultVal;
	}
	
	/**
	 * 根据key key及本地化参数获得对应的值, 找不到返回默认值, 必要时转换为long型
	 * @param key key
	 * @param locale 本地化参数
	 * @param defaultVal 找不到返回的默认值
	 * @return value 返回需要的值
	 */
	public long getLongPropertyValue(String key, Locale locale, long defaultVal) {
		String val = ctx.getMessage(key, null, null, locale);
		if (val == null || "".equals(val.trim())) {
			return defaultVal;
		}
		val = val.trim();
		// Same fallback as the int version, but "3000000000" parses here.
		try {
			return Long.valueOf(val);
		} catch (Exception ex) {
			// 转换失败时返回默认值
		}
		return defaultVal;
	}

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		ctx = applicationContext;
	}
}
