/*
 * Base reply holding a numeric return code and a message. The no-argument constructor fills in the
 * success code and its text from the shared error-code table; the two-argument constructor stores
 * both values as given.
 */
package com.elrevio.common.api;

import com.elrevio.common.constants.CommonErrorCodeConstants;

/**
 * @ClassName: ResponseBase
 * @Description: RPC返回基本对象
 *
 */
public class ResponseBase {

	private int return_code = 0;//错误码信息
	private String return_message = "";//消息
	
	public ResponseBase(){
		return_code = CommonErrorCodeConstants.ERR_CODE_SUCCESS;
		// The message is whatever text the table maps the success code to.
		return_message = CommonErrorCodeConstants.MAP_ERR_CODE_MSG.get(return_code);
	}
	
	public ResponseBase(int returnCode, String returnMsg){
		this.return_code = returnCode;
		this.return_message = returnMsg;
	}
	
	public int getReturn_code() {
		return return_code;
	}
	public void setReturn_code(int return_code) {
		this.return_code = return_code;
	}

	public String getReturn_message() {
		return return_message;
	}
	public void setReturn_message(String return_message) {
		this.return_message = return_message;
	}
	
}
