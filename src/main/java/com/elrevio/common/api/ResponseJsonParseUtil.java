/*
 * Turns a JSON reply string into the typed reply objects with fastjson, returning an error reply
 * instead of throwing. Each method first rejects a blank string with the response-blank code. It
 * then parses the envelope and returns the JSON-parse error code if parsing throws or yields null.
 * The single-item and list variants copy the code and message into a fresh result and convert each
 * payload JSONObject to the caller's class; any conversion failure discards the partial result.
 * The flow id only appears in log messages.
 */
package com.elrevio.common.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elrevio.common.StringUtil;
import com.elrevio.common.constants.CommonErrorCodeConstants;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName: ResponseJsonParseUtil
 * @Description: response字符串装成特定格式的封装工具类
 *
 */
public class ResponseJsonParseUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(ResponseJsonParseUtil.class);
	
	/** 
	 * @Title: parseJson2ResponseDataT 
	 * @Description: 解析出ResponseDataTBase<T>对象
	 */
	public static <T> ResponseDataTBase<T> parseJson2ResponseDataT(String jsonResponse, Class<T> clazz, String errLogflowId){
		// Blank input never reaches the parser; the error text comes from the shared code table.
		if(StringUtil.isBlank(jsonResponse)){
			return new ResponseDataTBase<T>(CommonErrorCodeConstants.ERR_CODE_RESPONSE_BLANK, CommonErrorCodeConstants.MAP_ERR_CODE_MSG.get(CommonErrorCodeConstants.ERR_CODE_RESPONSE_BLANK));
		}
		
		ResponseDataTBase<JSONObject> parsedResponse = null;
		try {
			// Parsed against the raw class, so data comes back untyped (a JSONObject for a JSON
			// object) and is converted to clazz below; any other value is a conversion failure.
			parsedResponse = (ResponseDataTBase<JSONObject>)JSON.parseObject(jsonResponse, ResponseDataTBase.class);
		} catch (Exception e) {
			// The exception is logged and swallowed, which leaves parsedResponse null for the
			// check just below.
			LOGGER.error("flowId[" + errLogflowId + "] parse[" + jsonResponse + "] to ResponseDataTBase<JSONObject> exception: ", e);
		} 
		if(parsedResponse == null){
			return new ResponseDataTBase<T>(CommonErrorCodeConstants.ERR_CODE_PARSER_JSON_ERROR, CommonErrorCodeConstants.MAP_ERR_CODE_MSG.get(CommonErrorCodeConstants.ERR_CODE_PARSER_JSON_ERROR));
		} 
		
		// A new object is built because the parsed one holds JSONObject data, not T; only the code
		// and message are copied across.
		ResponseDataTBase<T> result = new ResponseDataTBase<T>();
		result.setReturn_code(parsedResponse.getReturn_code());
		result.setReturn_message(parsedResponse.getReturn_message());
		// A reply whose data is null or missing is returned with its code and message and a null
		// payload.
		if(parsedResponse.getData() != null){
			Object data = parsedResponse.getData();
			boolean parseDataResult = false;
			try {
				result.setData(JSONObject.toJavaObject((JSONObject) data, clazz));
				parseDataResult = true;
			} catch (Exception e) {
				LOGGER.error("flowId[" + errLogflowId + "] parse[" + data + "] to " + clazz + " exception: ", e);
			}
			// A payload that is not a JSONObject fails the cast and also ends up here, so the
			// whole reply becomes a parse error and the received code and message are dropped.
			if(!parseDataResult){
				return new ResponseDataTBase<T>(CommonErrorCodeConstants.ERR_CODE_PARSER_JSON_ERROR, CommonErrorCodeConstants.MAP_ERR_CODE_MSG.get(CommonErrorCodeConstants.ERR_CODE_PARSER_JSON_ERROR));
			}
		}
		
		return result;
	}
	
	/** 
	 * @Title: parseJson2ResponseDataMapBase 
	 * @Description: 解析出ResponseDataMapBase对象
	 */
	public static ResponseDataMapBase parseJson2ResponseDataMapBase(String jsonResponse, String errLogflowId){
		if(StringUtil.isBlank(jsonResponse)){
			return new ResponseDataMapBase(CommonErrorCodeConstants.ERR_CODE_RESPONSE_BLANK, CommonErrorCodeConstants.MAP_ERR_CODE_MSG.get(CommonErrorCodeConstants.ERR_CODE_RESPONSE_BLANK));
		}
		
		ResponseDataMapBase parsedResponse = null;
		try {
			parsedResponse = JSON.parseObject(jsonResponse, ResponseDataMapBase.class);
		} catch (Exception e) {
			LOGGER.error("flowId[" + errLogflowId + "] parse[" + jsonResponse + "] to ResponseDataTBase<JSONObject> exception: ", e);
		} 
		if(parsedResponse == null){
			return new ResponseDataMapBase(CommonErrorCodeConstants.ERR_CODE_PARSER_JSON_ERROR, CommonErrorCodeConstants.MAP_ERR_CODE_MSG.get(CommonErrorCodeConstants.ERR_CODE_PARSER_JSON_ERROR));
		} 
		// The map variant returns the parsed object as it is, with no per-item conversion.
		return parsedResponse;
	}
	
	/** 
	 * @Title: parseJson2ResponseDataListTBase<T> 
	 * @Description: 解析出ResponseDataListTBase<T>对象
	 */
	public static <T> ResponseDataListTBase<T> parseJson2ResponseDataListTBase(String jsonResponse, Class<T> clazz, String errLogflowId){
		if(StringUtil.isBlank(jsonResponse)){
			return new ResponseDataListTBase<T>(CommonErrorCodeConstants.ERR_CODE_RESPONSE_BLANK, CommonErrorCodeConstants.MAP_ERR_CODE_MSG.get(CommonErrorCodeConstants.ERR_CODE_RESPONSE_BLANK));
		}
		
		ResponseDataListTBase<JSONObject> parsedResponse = null;
		try {
			parsedResponse = (ResponseDataListTBase<JSONObject>) JSON.parseObject(jsonResponse, ResponseDataListTBase.class);
		} catch (Exception e) {
			LOGGER.error("flowId[" + errLogflowId + "]  parse[" + jsonResponse + "] to ResponseDataTBase<JSONObject> exception: ", e);
		} 
		if(parsedResponse == null){
			return new ResponseDataListTBase<T>(CommonErrorCodeConstants.ERR_CODE_PARSER_JSON_ERROR, CommonErrorCodeConstants.MAP_ERR_CODE_MSG.get(CommonErrorCodeConstants.ERR_CODE_PARSER_JSON_ERROR));
		} 
		
		ResponseDataListTBase<T> result = new ResponseDataListTBase<T>();
		result.setReturn_code(parsedResponse.getReturn_code());
		result.setReturn_message(parsedResponse.getReturn_message());
		if(parsedResponse.getData() != null){
			List<T> data = new ArrayList<T>(0);
			for(Object json : parsedResponse.getData()){
				// Null entries are skipped, so the result can be shorter than the JSON array; for
				// example [a, null, b] yields two items.
				if(json == null){
					continue;
				}
				boolean parseDataResult = false;
				try {
					data.add(JSONObject.toJavaObject((JSONObject) json, clazz));
					parseDataResult = true;
				} catch (Exception e) {
					LOGGER.error("flowId[" + errLogflowId + "] parse[" + data + "] to " + clazz + " exception: ", e);
				}
				// One bad element fails the whole list: items converted so far are dropped and
				// only the parse error is returned.
				if(!parseDataResult){
					return new ResponseDataListTBase<T>(CommonErrorCodeConstants.ERR_CODE_PARSER_JSON_ERROR, CommonErrorCodeConstants.MAP_ERR_CODE_MSG.get(CommonErrorCodeConstants.ERR_CODE_PARSER_JSON_ERROR));
				}
			}

			result.setData(data);
		}
		return result;
	}
}
