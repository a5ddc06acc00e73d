package com.elrevio.common.http.concurrent;

import com.elrevio.common.http.UrlUtil;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 高并发调用http请求, 由于request、response是采用io进行交互, 高并发的处理机制: <br/>
 * 1. 每个正式请求a. 执行http请求的Callable线程(请求future结果)， b. 处理请求的主线程(请求future结果)
 */
public class ConcurrentHttpManageUtil {

	/**
	 * Map<URL前缀,ThreadPoolExecutor>
	 */
	public static ConcurrentHashMap<String, ThreadPoolExecutor> MAP_URL_PREFIX_THREAD_POOL_EXECUTOR = new ConcurrentHashMap<String, ThreadPoolExecutor>(0);

	/**
	 * 采用GET方式发送数据,并返回URL内容
	 * 
	 * @param String
	 *            url 发送数据地址,包含参数列表
	 * @param Map
	 *            <String, String> paramsMap 发送的参数
	 * @param int threadCount 开启的线程池数目
	 * @param long timeout 请求的超时毫秒数
	 * @param String
	 *            flowId 唯一标识串
	 * @return
	 */
	public static Future<String> submitGetRequest(String url, Map<String, String> paramsMap, int threadCount, long timeout, String flowId) {
		ThreadPoolExecutor threadPoolExecutor = getThreadPoolExecutor(url, threadCount, timeout);
		if (threadPoolExecutor == null) {
			return null;
		}
		// The same timeout serves as both the connect timeout and the socket read timeout.
		return threadPoolExecutor.submit(new HttpGetCallable(url, paramsMap, timeout, timeout, flowId));
	}

	/**
	 * 采用Post方式发送数据,并返回URL内容
	 * 
	 * @param String
	 *            url 发送数据地址,包含参数列表
	 * @param Map
	 *            <String, String> paramsMap 发送的参数
	 * @param int threadCount 开启的线程池数目
	 * @param long timeout 请求的超时毫秒数
	 * @param String
	 *            flowId 唯一标识串
	 * @return
	 */
	public static Future<String> submitPostRequest(String url, Map<String, String> paramsMap, int threadCount, long timeout, String flowId) {
		ThreadPoolExecutor threadPoolExecutor = getThreadPoolExecutor(url, threadCount, timeout);
		if (threadPoolExecutor == null) {
			return null;
		}
		return threadPoolExecutor.submit(new HttpPostCallable(url, paramsMap, timeout, timeout, flowId));
	}

	/**
	 * 根据url,初始化ThreadPoolExecutor
	 * 
	 * @param String
	 *            url
	 * @param int threadCount
	 * @param long timeout
	 * @return
	 */
	private static ThreadPoolExecutor getThreadPoolExecutor(String url, int threadCount, long timeout) {
		// 获取URL前缀
		String urlPrefix = UrlUtil.getUrlPrefix(url);
		// 尝试获取对URL前缀的ThreadPoolExecutor
		ThreadPoolExecutor threadPoolExecutor = MAP_URL_PREFIX_THREAD_POOL_EXECUTOR.get(urlPrefix);
		// A pool is built only the first time a URL prefix is seen. Later calls reuse it, so their
		// threadCount and timeout do not change its size or keep-alive.
		if (threadPoolExecutor == null) {
			int corePoolSize = threadCount;
			// 最大线程数=2*corePoolSize+1
			int maximumPoolSize = threadCount * 2 + 1;
			// 线程池维护线程所允许的空闲时间
			long keepAliveTime = timeout;
			threadPoolExecutor = initThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime);
			ThreadPoolExecutor existing = MAP_URL_PREFIX_THREAD_POOL_EXECUTOR.putIfAbsent(urlPrefix, threadPoolExecutor);
			if (existing != null) {
				threadPoolExecutor = existing;
			}
		}
		return threadPoolExecutor;
	}

	/**
	 * 初始化ThreadPoolExecutor
	 * 
	 * @param int corePoolSize
	 * @param int maximumPoolSize
	 * @param long keepAliveTime
	 * @return
	 */
	private static ThreadPoolExecutor initThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
		BlockingQueue<Runnable> queueHandleTask = new LinkedBlockingQueue<Runnable>();
		// keepAliveTime is read as milliseconds. A negative threadCount or timeout makes this
		// constructor throw IllegalArgumentException. A threadCount of 0 gives core 0 and maximum
		// 1.
		return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.MILLISECONDS, queueHandleTask);
	}
}
