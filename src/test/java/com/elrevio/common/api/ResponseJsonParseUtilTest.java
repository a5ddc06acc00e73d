/*
 * Drives the three JSON response parsers with hand-built reply strings. Success cases check the
 * code, message and payload for an object, a list and a map. Failure cases check the code each
 * parser reports for blank input, malformed JSON, a payload that cannot bind and a remote error
 * reply. Parse problems are reported through return codes, never exceptions.
 */
package com.elrevio.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrevio.common.TestBean;
import com.elrevio.common.constants.CommonErrorCodeConstants;

import org.junit.Test;

public class ResponseJsonParseUtilTest {

	/**
	 * Shared prefix of a success reply; each case appends the data value and the closing brace.
	 */
	private static final String HEAD = "{\"return_code\":0,\"return_message\":\"success\",\"data\":";

	@Test
	public void parsesObjectListAndMap() {
		ResponseDataTBase<TestBean> one = ResponseJsonParseUtil.parseJson2ResponseDataT(HEAD + "{\"name\":\"n\",\"amount\":3}}", TestBean.class, "f");
		assertEquals(CommonErrorCodeConstants.ERR_CODE_SUCCESS, one.getReturn_code());
		assertEquals("success", one.getReturn_message());
		assertEquals("n", one.getData().getName());
		assertEquals(Integer.valueOf(3), one.getData().getAmount());

		// The null array element is skipped, so three entries give size 2 and index 1 is the
		// second bean.
		ResponseDataListTBase<TestBean> list = ResponseJsonParseUtil.parseJson2ResponseDataListTBase(HEAD + "[{\"name\":\"a\"},null,{\"name\":\"b\"}]}", TestBean.class, "f");
		assertEquals("success", list.getReturn_message());
		assertEquals(2, list.getData().size());
		assertEquals("b", list.getData().get(1).getName());

		ResponseDataMapBase map = ResponseJsonParseUtil.parseJson2ResponseDataMapBase(HEAD + "{\"k\":\"v\",\"n\":1}}", "f");
		assertEquals(CommonErrorCodeConstants.ERR_CODE_SUCCESS, map.getReturn_code());
		assertEquals("v", map.getData().get("k"));
		// assertEquals(Object, Object) here requires the number to come back as an Integer, not a
		// Long or Double.
		assertEquals(1, map.getData().get("n"));
	}

	@Test
	public void reportsBlankBadJsonAndRemoteFailure() {
		// Whitespace-only input counts as blank, like null below, and is reported with its own
		// code before any parsing.
		ResponseDataTBase<TestBean> blank = ResponseJsonParseUtil.parseJson2ResponseDataT(" ", TestBean.class, "f");
		assertEquals(CommonErrorCodeConstants.ERR_CODE_RESPONSE_BLANK, blank.getReturn_code());
		assertEquals("response为空!", blank.getReturn_message());
		assertEquals(CommonErrorCodeConstants.ERR_CODE_RESPONSE_BLANK, ResponseJsonParseUtil.parseJson2ResponseDataMapBase(null, "f").getReturn_code());

		int jsonError = CommonErrorCodeConstants.ERR_CODE_PARSER_JSON_ERROR;
		assertEquals(jsonError, ResponseJsonParseUtil.parseJson2ResponseDataT("not json", TestBean.class, "f").getReturn_code());
		assertEquals(jsonError, ResponseJsonParseUtil.parseJson2ResponseDataMapBase("not json", "f").getReturn_code());
		assertEquals(jsonError, ResponseJsonParseUtil.parseJson2ResponseDataListTBase("not json", TestBean.class, "f").getReturn_code());
		// A non-numeric amount for an Integer field fails the whole list with the JSON error code
		// instead of skipping that element.
		assertEquals(jsonError, ResponseJsonParseUtil.parseJson2ResponseDataListTBase(HEAD + "[{\"amount\":\"x\"}]}", TestBean.class, "f").getReturn_code());
		// data that is a plain value, not an object, is a parse error too
		assertEquals(jsonError, ResponseJsonParseUtil.parseJson2ResponseDataT(HEAD + "\"text\"}", String.class, "f").getReturn_code());
		assertEquals(jsonError, ResponseJsonParseUtil.parseJson2ResponseDataListTBase(HEAD + "[\"a\",1]}", String.class, "f").getReturn_code());

		// A failure reply without data keeps the remote code and message and leaves data null.
		ResponseDataListTBase<TestBean> failed = ResponseJsonParseUtil.parseJson2ResponseDataListTBase("{\"return_code\":-5,\"return_message\":\"fail\"}", TestBean.class, "f");
		assertEquals(-5, failed.getReturn_code());
		assertEquals("fail", failed.getReturn_message());
		assertNull(failed.getData());
	}
}
