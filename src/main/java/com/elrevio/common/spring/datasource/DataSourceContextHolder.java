/*
 * Holds one data source name per thread in a static ThreadLocal, so set, get and remove act only
 * on the calling thread's value.
 */
package com.elrevio.common.spring.datasource;

/**
 * 動態數據源上下文持有者
 *
 */
public class DataSourceContextHolder {
	private static final ThreadLocal<String> DS_CONTEXT = new ThreadLocal<String>();

	/**
	 * 取得當前線程數據源
	 * @return 數據源名稱
	 */
	public static String get() {
		return DS_CONTEXT.get();
	}

	/**
	 * 設置當前線程數據源
	 * @param dataSourceName 數據源名稱
	 */
	public static void set(String dataSourceName) {
		DS_CONTEXT.set(dataSourceName);
	}

	/**
	 * 清除上下文數據
	 */
	public static void remove() {
		DS_CONTEXT.remove();
	}
}
