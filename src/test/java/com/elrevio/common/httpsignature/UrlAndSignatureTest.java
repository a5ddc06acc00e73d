/*
 * Checks request signing and URL building. The signature is the MD5 hex of all parameters sorted
 * by key, each written as key=value with no separator. Null values become empty, the old signature
 * parameter is dropped, merchant name, method and timestamp are added, and the secret is appended
 * last. Signed URLs must carry those same fields, with a timestamp the test reads back to
 * recompute the signature.
 */
package com.elrevio.common.httpsignature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrevio.common.http.UrlUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;

public class UrlAndSignatureTest {

	@Test
	public void signsSortedParamsWithMd5() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("b", "2");
		params.put("a", "中");
		params.put("e", null);
		params.put("signature", "old");
		// Sorted order a, b, e, merchant_name, signature_method, timestamp, then the secret; e
		// shows null as empty and the old signature is absent.
		String expected = DigestUtils.md5Hex("a=中b=2e=merchant_name=shopsignature_method=MD5timestamp=1500000000secret".getBytes("UTF-8"));
		assertEquals(expected, SignatureUtil.getSignature(params, "shop", "secret", "MD5", 1500000000L, "merchant_name"));
	}

	@Test
	public void buildsSignedUrl() {
		Map<String, String> params = Collections.singletonMap("q", "a b");
		String url = SignatureUtil.generateSignedUrl(" http://h/p ", params, "shop", "secret", "MD5");
		// The timestamp is the last parameter, so everything after the last = is its value.
		String timestamp = url.substring(url.lastIndexOf('=') + 1);
		String signature = SignatureUtil.getSignature(params, "shop", "secret", "MD5", timestamp, "merchant_name");
		// The URL is trimmed and parameters appear in key order with form encoding, a space
		// becoming +.
		assertEquals("http://h/p?merchant_name=shop&q=a+b&signature=" + signature + "&signature_method=MD5&timestamp=" + timestamp, url);
		// An existing query is extended with &, and an empty merchant name still appears as
		// merchant_name=.
		assertTrue(SignatureUtil.generateSignedUrl("http://h/p?x=1", params, "", "secret", "MD5").startsWith("http://h/p?x=1&merchant_name=&q=a+b&signature="));
	}

	@Test
	public void buildsUrlsAndPrefixes() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("q", "中 文");
		params.put(" ", "skipped");
		params.put("n", null);
		// The blank key is skipped, the null value becomes n=, and true percent-encodes values in
		// UTF-8.
		assertEquals("http://h/s?q=%E4%B8%AD+%E6%96%87&n=", UrlUtil.generateUrl(" http://h/s ", params, true));
		// With false the value is appended unencoded.
		assertEquals("http://h/s?a=1&q=中", UrlUtil.generateUrl("http://h/s?a=1", Collections.singletonMap("q", "中"), false));
		assertEquals("https://h:8443", UrlUtil.getUrlPrefix("https://h:8443/x?y=1"));
		// Text without a scheme gives an empty prefix.
		assertEquals("", UrlUtil.getUrlPrefix("no url"));
	}
}
