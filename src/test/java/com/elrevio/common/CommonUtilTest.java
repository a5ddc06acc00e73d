/*
 * Tests the shared helpers by their observable results. They cover joining lists and sets with
 * blank entries dropped and swapping map keys and values. They also check int parsing with
 * defaults, second timestamps round-tripped through a local time string, local IP lookup, and
 * turning a stream into CRLF-terminated lines.
 */
package com.elrevio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elrevio.common.io.StreamUtil;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class CommonUtilTest {

	@Test
	public void joinsCollectionsAndSwapsMap() {
		assertEquals("a,b,c", CollectionUtil.collection2String(Arrays.asList("a", "b", "c"), ","));
		assertEquals("", CollectionUtil.collection2String(null, ","));
		List<String> list = Arrays.asList("a", null, " ", "b", "c");
		// The null and the blank entry are dropped, so five elements join as three values.
		assertEquals("a;b;c", CollectionUtil.convertList2String(list, ";"));
		// LinkedHashSet keeps insertion order, making the joined string predictable; it still
		// holds the null and blank entries that the conversion filters.
		Set<String> set = new LinkedHashSet<String>(list);
		assertEquals("a,b,c", CollectionUtil.convertSet2String(set, ","));
		assertEquals("a,c", CollectionUtil.convertSet2StringExceptOne(set, ",", "b"));
		assertEquals("", CollectionUtil.convertSet2StringExceptOne(null, ",", "b"));

		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		map.put("a", 1);
		map.put("b", 1);
		map.put("c", 2);
		// Keys a and b both map to 1 and the later b wins, giving {1=b, 2=c}.
		assertEquals("{1=b, 2=c}", CollectionUtil.convertKey2Value(map).toString());
	}

	@Test
	public void convertsIntsAndTimestamps() {
		assertEquals(5, ConvertUtil.toInt(Integer.valueOf(5)));
		// Surrounding spaces are trimmed before parsing.
		assertEquals(42, ConvertUtil.toInt(" 42 "));
		// A decimal string is not an int, so the supplied default -1 comes back.
		assertEquals(-1, ConvertUtil.toInt("4.2", -1));
		// Null with no default yields 0.
		assertEquals(0, ConvertUtil.toInt(null));

		String local = ConvertUtil.secondTimestampToLocalTimeString(1500000000L);
		// Only the fixed 19-character shape is checked, since the text depends on the machine's
		// time zone.
		assertEquals(19, local.length());
		assertEquals(1500000000L, ConvertUtil.localTimeStringToSecondTimestamp(local));
		// A string not in that shape parses to 0 rather than throwing.
		assertEquals(0L, ConvertUtil.localTimeStringToSecondTimestamp("2017/07/14"));
	}

	@Test
	public void readsLocalIpAndStreams() throws Exception {
		String ip = InetAddressUtil.getLocalIp();
		assertFalse(ip.isEmpty());
		// Parsing the result and reading back the same text shows it is a numeric address literal,
		// not a host name.
		assertEquals(ip, InetAddress.getByName(ip).getHostAddress());

		// Every line, including the last, gets a CRLF appended, so "a\nb" becomes two terminated
		// lines.
		assertEquals("a\r\nb\r\n", StreamUtil.convertStream2String(new ByteArrayInputStream("a\nb".getBytes())));
	}
}
