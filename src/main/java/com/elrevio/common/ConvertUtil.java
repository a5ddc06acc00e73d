package com.elrevio.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @ClassName: ConvertUtil
 * @Description: 转换帮助类
 *
 */
public class ConvertUtil {

	/** 
	 * @Title: toInt 
	 * @Description: 转换成整型
	 * @param aoValue 对象
	 * @return int
	 */
	public static final int toInt(Object aoValue) {
		return toInt(aoValue, 0);
	}
	
	/** 
	 * @Title: toInt 
	 * @Description: 转换成整型
	 * @param aoValue 对象
	 * @param aiDefaultValue 转换异常默认值
	 * @return int
	 */
	public static final int toInt(Object aoValue, int aiDefaultValue) {
		if (aoValue == null) {
			return aiDefaultValue;
		} else if (aoValue instanceof Integer) {
			// An Integer is unboxed directly. Other types, such as Long or " 42 ", go through
			// trimmed toString parsing.
			return (Integer) aoValue;
		} else {
			try {
				// Values like "4.2", "3000000000" or non-numeric text fall through to the default.
				return Integer.parseInt(aoValue.toString().trim());

			} catch (Exception e) {
			}
		}
		return aiDefaultValue;
	}
	
	/** 
	 * @Title: secondTimestampToLocalTimeString 
	 * @Description: 秒级时间戳转成当地标准时间("yyyy-MM-dd HH:mm:ss")
	 * @param aiTimestampSec 时间戳(秒为单位)
	 * @return String 
	 */
	public static final String secondTimestampToLocalTimeString(long aiTimestampSec){
		try{
			// Seconds to milliseconds in long arithmetic, e.g. 1500000000 becomes 1500000000000.
			Date oDate = new Date(aiTimestampSec * 1000);
			// A new formatter on each call keeps shared state out, since SimpleDateFormat is not
			// thread-safe.
			SimpleDateFormat oDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			return oDateFormat.format(oDate);
		} catch(Exception e){
			return "";
		}
	}
	
	/** 
	 * @Title: localTimeStringToSecondTimestamp 
	 * @Description: 当地标准时间("yyyy-MM-dd HH:mm:ss")转成秒级时间戳
	 * @param astrLocalTime 当地标准时间字符串(格式:yyyy-MM-dd HH:mm:ss)
	 * @return long (秒级时间戳)
	 */
	public static final long localTimeStringToSecondTimestamp(String astrLocalTime){
		try{
			SimpleDateFormat oDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			Date oDate = oDateFormat.parse(astrLocalTime);
			// Milliseconds are truncated to whole seconds. Null or malformed input returns 0.
			return oDate.getTime()/1000;
		} catch(Exception e){
			return 0;
		}		
	}
}
