/*
 * Checks the triple-DES helpers. The Base64 string methods must equal encrypting the raw bytes and
 * then Base64-encoding them, and they must decrypt back. A generated key must round-trip UTF-8
 * bytes. A key that is too short must yield null from both directions instead of an exception.
 */
package com.elrevio.common.encrypt.des;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DESedeUtilTest {

	@Test
	public void roundTripsBase64StringsAndBytes() throws Exception {
		String key = "0123456789abcdefghijklmnop";
		String data = "appid=1&seq=2";
		String cipherText = DESedeUtil.encrypt2Base64Str(data, key);
		// The string method must equal basic Base64 of the byte-level encrypt with the key's
		// default-charset bytes.
		assertEquals(java.util.Base64.getEncoder().encodeToString(DESedeUtil.encrypt(data.getBytes(), key.getBytes())), cipherText);
		assertEquals(data, DESedeUtil.decryptBase64String(cipherText, key));

		// A freshly generated key, rather than the fixed string key, must also round-trip
		// multi-byte UTF-8 data.
		byte[] secretKey = DESedeUtil.initSecretKey();
		byte[] encrypted = DESedeUtil.encrypt("数据".getBytes("UTF-8"), secretKey);
		assertArrayEquals("数据".getBytes("UTF-8"), DESedeUtil.decrypt(encrypted, secretKey));
	}

	@Test
	public void shortKeyGivesNull() {
		// A 9-character key makes both calls return null instead of throwing.
		assertNull(DESedeUtil.encrypt2Base64Str("data", "short key"));
		assertNull(DESedeUtil.decrypt(new byte[8], "short key".getBytes()));
	}
}
