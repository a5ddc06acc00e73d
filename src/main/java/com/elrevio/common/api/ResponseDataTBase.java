/*
 * Extends the base reply with one payload of type T, which stays null until set; the no-argument
 * constructor keeps ResponseBase's success defaults.
 */
package com.elrevio.common.api;

/**
 * @ClassName: ResponseDataTBase
 * @Description: RPC返回基本对象(带一个数据)
 *
 */
public class ResponseDataTBase<T> extends ResponseBase{
	
	private T data = null;//返回的数据
	
	public ResponseDataTBase(){
		
	}
	
	public ResponseDataTBase(int returnCode, String returnMsg){
		super(returnCode, returnMsg);
	}
	
	public T getData() {
		return data;
	}
	public void setData(T data) {
		this.data = data;
	}

}
