/*
 * Response wrapper that adds a string-keyed map payload to the code and message passed up to
 * ResponseBase; data stays null until setData is called.
 */
package com.elrevio.common.api;

import java.util.Map;

/**
 * @ClassName: ResponseDataMapBase
 * @Description: RPC返回基本对象(带一个Map数据)
 *
 */
public class ResponseDataMapBase extends ResponseBase{
	
	/**
	 * Null rather than an empty map, so callers must null-check before lookups.
	 */
	private Map<String, Object> data = null;//返回的数据
	
	public ResponseDataMapBase(){
		
	}
	
	public ResponseDataMapBase(int returnCode, String returnMsg){
		super(returnCode, returnMsg);
	}
	
	public Map<String, Object> getData() {
		return data;
	}
	public void setData(Map<String, Object> data) {
		this.data = data;
	}

}
