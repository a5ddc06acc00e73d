/*
 * Looks up the local host through InetAddress and returns its textual IP address; a lookup failure
 * is logged and turned into an empty string.
 */
package com.elrevio.common;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName: InetAddressUtil
 * @Description: 获取IP工具
 *
 */
public class InetAddressUtil {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(InetAddressUtil.class);
	
	/** 
	 * @Title: getLocalIp 
	 * @Description: 获取当前机器IP
	 * @return String
	 */
	public static String getLocalIp(){
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			LOGGER.error("get local host ip exception: ", e);
		} 
		// If the lookup threw, addr is still null, so callers get "" rather than null.
		if(addr != null && addr.getHostAddress() != null){
			return addr.getHostAddress().toString();
		} else {
			return "";
		}

	}
	
}
