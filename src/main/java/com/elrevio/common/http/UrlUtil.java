/*
 * Builds query-string URLs from a prefix and an ordered parameter map, optionally URL-encoding the
 * values. urlencodeParams does the encoding in place, and generateUrl uses it on a copy so the
 * caller's map is untouched. getUrlPrefix reduces a full URL to protocol and authority.
 */
package com.elrevio.common.http;

import com.elrevio.common.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * URL相关的工具类
 *
 */
public class UrlUtil {
	private static final Logger LOGGER = LoggerFactory.getLogger(UrlUtil.class);

	/**
	 * 通过外网URL前缀和参数Map，生成对应的URL
	 * @param urlPrefix
	 * @param paramsMap
	 * @param urlencodeParamValue
	 * @return
	 */
	public static final String generateUrl(String urlPrefix, Map<String, String> paramsMap, boolean urlencodeParamValue) {
		StringBuffer sbRet = new StringBuffer();

		if (urlPrefix == null) {
			urlPrefix = "";
		}
		sbRet.append(urlPrefix.trim());
		// A null or empty map returns just the trimmed prefix.
		if (paramsMap == null || paramsMap.isEmpty()) {
		} else {
			if (urlencodeParamValue) {
				// 在副本上编码，不改动调用方的Map
				paramsMap = new LinkedHashMap<String, String>(paramsMap);
				// LinkedHashMap keeps the source map's iteration order, so parameters appear in
				// the same order whether or not values are encoded.
				urlencodeParams(paramsMap);
			}
			int paramCount = 0;
			for (String paramKey : paramsMap.keySet()) {
				// Blank keys are skipped before paramCount is raised, so the first non-blank key
				// still gets the ? or & separator.
				if (StringUtil.isBlank(paramKey)) {
					continue;
				}
				String paramVal = paramsMap.get(paramKey);
				if (paramVal == null) {
					paramVal = "";
				}
				
				// 添加参数分隔符
				if (paramCount == 0) {
					/*
					 * 判断url参数前缀是不分已经带了问号(如url是这样: 
					 * http://www.example.com/service/?search_text=商会), 
					 * 如果没带问号，则第一个参数以?分隔，不然以&分隔
					 */
					if (urlPrefix.indexOf("?") < 0) {
						// Example: prefix /s with map {a=1, b=x y} and encoding on gives
						// /s?a=1&b=x+y. Prefix /s?q=2 makes the first separator &, giving
						// /s?q=2&a=1&b=x+y.
						sbRet.append("?");
					} else {
						sbRet.append("&");
					}
				} else {
					sbRet.append("&");
				}
				
				// Keys are trimmed, but values are appended exactly as stored; escaping happens
				// only when urlencodeParamValue is true.
				sbRet.append(paramKey.trim() + "=");
				sbRet.append(paramVal);
				
				paramCount++;
			}
		}
		
		return sbRet.toString();
	}
	
	/**
	 * 对参数Map的参数值进行urlencode
	 * @param businessParams
	 */
	public static void urlencodeParams(Map<String, String> businessParams) {
		if (businessParams == null) {
			return;
		}
		
		// Values are replaced while iterating keySet. A put on an existing key is not a structural
		// change, so the iteration is not disturbed. Null values become empty strings.
		for (String paramKey : businessParams.keySet()) {
			String paramVal = businessParams.get(paramKey);
			if (paramVal == null) {
				paramVal = "";
			}
			// URLEncoder uses form encoding, so a space becomes + and é becomes %C3%A9. If
			// encoding throws, the raw value is stored unchanged.
			try {
				// 按UTF-8进行urlencode
				paramVal = URLEncoder.encode(paramVal, "UTF-8");
			} catch (Exception e) {
				LOGGER.error("URLEncoder(" + paramVal + ") exception: ", e);
			}
			businessParams.put(paramKey, paramVal);
		}
	}
	
	/**
	 * 获取HTTP/HTTPS的URL前缀
	 * @param url
	 * @return
	 */
	public static String getUrlPrefix(String url) {
		URL aURL = null; // Creates the object corresponding to the URL.
		try {
			aURL = new URL(url);
		} catch (MalformedURLException e) {
			LOGGER.error("new URL(" + url + ") exception: ", e);
		}
		if (aURL == null) {
			return "";
		}
		return aURL.getProtocol() + "://" + aURL.getAuthority();
	}

	/**
	 * Prints each component java.net.URL parses from a sample address, showing which parts
	 * getUrlPrefix keeps.
	 */
	public static void main(String[] args) {
		URL aURL = null; // Creates the object corresponding to the URL.
		try {
			aURL = new URL("http://java.sun.com:80/docs/books/tutorial/index.html?name=networking#DOWNLOADING");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (aURL == null) {
			return;
		}
		System.out.println("protocol = " + aURL.getProtocol());
		System.out.println("authority = " + aURL.getAuthority());
		System.out.println("host = " + aURL.getHost());
		System.out.println("port = " + aURL.getPort());
		System.out.println("path = " + aURL.getPath());
		System.out.println("query = " + aURL.getQuery());
		System.out.println("filename = " + aURL.getFile());
		System.out.println("ref = " + aURL.getRef());
	}
}
