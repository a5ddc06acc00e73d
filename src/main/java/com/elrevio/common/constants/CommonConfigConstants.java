/*
 * Holds shared string keys: request parameter names, context keys for a flow id, sequence and
 * remote address, the parameter names used in API signature checks with an MD5 method value, and a
 * logger key.
 */
package com.elrevio.common.constants;

/**
 * @ClassName: CommonConfigConstants
 * @Description: 系统配置常量
 *
 */
public class CommonConfigConstants {
	
	public static final String ICE_PARAM_METHOD = "method";
	public static final String ICE_PARAM_JSONP_CALLBACK_NAME = "fn_callback";
	
	public static final String ICE_CTX_FLOW_ID = "flowId";
	public static final String ICE_CTX_SEQ = "seq";
	public static final String ICE_CTX_REMOTE_ADDRESS = "remoteAddr";


	//安全校验后返回值
	public static final String PARAM_TXZ_TICKET_VERIFY_RESULT = "ticket";
	/**
	 * Changing any of these strings changes the key that is looked up, not just a label.
	 */
	public static final String API_PARAM_SIGN_TYPE = "signature_method";
	public static final String API_PARAM_TIMESTAMP = "timestamp";
	public static final String API_PARAM_MERCHANT_NAME = "merchant_name";
	public static final String API_PARAM_OSAP_USER = "osap_user";
	public static final String API_PARAM_SIGNCODE = "signature";
	
	public static final String API_PARAM_SIGN_METHOD_MD5 = "MD5";
	
	public static final String LOGGER_KEY_QUARTZ = "logger_quartz";

}
