/*
 * Defines the shared integer reply codes and a map from each code to its message text, which the
 * static block fills once when the class loads.
 */
package com.elrevio.common.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: CommonErrorCodeConstants
 * @Description: 通用错误码常量
 *
 */
public class CommonErrorCodeConstants {

	//错误码定义
	public static final int ERR_CODE_SUCCESS = 0;//成功
	/**
	 * Failure codes are negative and run consecutively from -99990000, while success is 0.
	 */
	public static final int ERR_CODE_RESPONSE_BLANK = -99990000;//response为空
	public static final int ERR_CODE_PARSER_JSON_ERROR = -99990001;//解析json出错
	public static final int ERR_CODE_LACK_PARAM = -99990002;//缺少参数
	public static final int ERR_CODE_PARAM_INVALID = -99990003;//参数无效
	public static final int ERR_CODE_RECORD_NOT_EXIST = -99990004;//记录不存在
	
	//错误码枚举表
	public static final Map<Integer, String> MAP_ERR_CODE_MSG = new HashMap<Integer, String>(0);
	
	static {
		// A code added above needs an entry here too, or MAP_ERR_CODE_MSG.get returns null as its
		// message.
		MAP_ERR_CODE_MSG.put(ERR_CODE_SUCCESS, "success");
		MAP_ERR_CODE_MSG.put(ERR_CODE_RESPONSE_BLANK, "response为空!");
		MAP_ERR_CODE_MSG.put(ERR_CODE_PARSER_JSON_ERROR, "解析json出错!");
		MAP_ERR_CODE_MSG.put(ERR_CODE_LACK_PARAM, "缺少参数!");
		MAP_ERR_CODE_MSG.put(ERR_CODE_PARAM_INVALID, "参数无效!");
		MAP_ERR_CODE_MSG.put(ERR_CODE_RECORD_NOT_EXIST, "记录不存在!");
	}
}
