/*
 * Response wrapper that adds a typed list payload to the code and message passed up to
 * ResponseBase; data stays null until setData is called.
 */
package com.elrevio.common.api;

import java.util.List;

/**
 * @ClassName: ResponseDataListTBase
 * @Description: RPC返回基本对象(带一个数据列表)
 *
 */
public class ResponseDataListTBase<T> extends ResponseBase{
	
	/**
	 * Null rather than an empty list, so callers must null-check before iterating.
	 */
	private List<T> data = null;//返回的数据列表
	
	public ResponseDataListTBase(){
		
	}
	
	public ResponseDataListTBase(int returnCode, String returnMsg){
		super(returnCode, returnMsg);
	}
	
	public List<T> getData() {
		return data;
	}
	public void setData(List<T> data) {
		this.data = data;
	}

}
