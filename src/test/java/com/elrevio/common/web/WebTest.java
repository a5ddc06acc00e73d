/*
 * Unit tests that check the paging arithmetic in PageData and the CSV building and download in
 * ExportCsvUtil against fixed expected outputs. Each test builds its own objects, so no state is
 * shared between tests.
 */
package com.elrevio.common.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elrevio.common.TestBean;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

public class WebTest {

	@Test
	public void pagesRowsDisplayNumbersAndOptions() {
		PageData<String> page = new PageData<String>(3, 20);
		page.setTotalCount(45);
		// Page 3 of size 20 skips 2*20=40 rows, so the first row is 41 and the last row is capped
		// at the total of 45 instead of 60.
		assertEquals(41, page.getStartRow());
		assertEquals(45, page.getEndRow());
		assertEquals(40, page.getStartPos());

		page = new PageData<String>(1, 10);
		page.setTotalCount(100);
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), page.getDisplayPageNums());
		page.setCurrentPage(5);
		// A five-number window centres on the current page (5 gives 3..7) but shifts so that it
		// never passes the last page, 100/10=10.
		assertEquals(Arrays.asList(3, 4, 5, 6, 7), page.getDisplayPageNums());
		page.setCurrentPage(9);
		assertEquals(Arrays.asList(6, 7, 8, 9, 10), page.getDisplayPageNums());

		// The custom size 30 is merged into the sorted option list, while the one-argument
		// constructor gives the default list without it.
		assertEquals(Arrays.asList(10, 20, 30, 50, 100, 200, 500), new PageData<String>(2, 30).getPageSizeOptionList());
		assertEquals(Arrays.asList(10, 20, 50, 100, 200, 500), new PageData<String>(2).getPageSizeOptionList());
	}

	@Test
	public void generatesCsvContent() throws Exception {
		Map<String, String> names = new LinkedHashMap<String, String>();
		names.put("name", "名称");
		names.put("amount", " ");
		names.put("created", "时间,日");
		Map<String, String> types = new HashMap<String, String>();
		types.put("created", "DateTime");
		TestBean bean = new TestBean("a,b", null, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-01-02 03:04:05"));
		List<TestBean> beans = Arrays.asList(bean, null);

		// Commas in headers and values become full-width commas, a blank header falls back to its
		// key, null prints "-", each row ends with a comma and CRLF, and the null bean adds no
		// row.
		assertEquals("名称,amount,时间，日,\r\na，b,-,2020-01-02 03:04:05,\r\n", ExportCsvUtil.generateCsvContent(names, types, beans));
		// Without the DateTime type, the date is written as date only.
		assertEquals("c,\r\n2020-01-02,\r\n", ExportCsvUtil.generateCsvContent(Collections.singletonMap("created", "c"), new HashMap<String, String>(), beans));
	}

	@Test
	public void writesCsvWithBom() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		ExportCsvUtil.outputCsvContent(response, "名,\r\n", "x.csv");
		assertEquals("attachment;filename=x.csv", response.getHeader("content-disposition"));
		// The body must begin with the UTF-8 byte order mark U+FEFF.
		byte[] expected = "\uFEFF名,\r\n".getBytes("UTF-8");
		assertArrayEquals(expected, response.getContentAsByteArray());
	}
}
