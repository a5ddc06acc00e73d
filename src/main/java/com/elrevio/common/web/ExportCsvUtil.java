/*
 * Builds CSV text from a list of beans and sends it to an HTTP response as a UTF-8 download.
 * generateCsvContent takes its columns from the keys of field2NameMap, in that map's iteration
 * order. It writes a header row, then reads each column of each record through the getter that
 * getGetMethod finds by name. outputCsvContent takes the finished string and writes it after a
 * byte order mark.
 */
package com.elrevio.common.web;

import com.elrevio.common.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CSV导出工具类
 */
public class ExportCsvUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(ExportCsvUtil.class);
	
	/**
	 * @param field2NameMap field to name map 
	 * @param field2SpecialTypeMap field to special type map
	 * @param resultList the result list
	 * @return the csv content. need write to destination file.
	 */
	public static <T> String generateCsvContent(Map<String, String> field2NameMap, Map<String, String> field2SpecialTypeMap, List<T> resultList) {
		StringBuffer sbWrite = new StringBuffer();
		String lineEnd = "\r\n";
		String fieldDivide = ","; //字段之间分割符
		
		// The header loop and the data loop iterate this same key set, so the cells line up under
		// their headers. Every cell is followed by a comma, header cells included, so each row
		// ends with a trailing separator.
		Set<String> fieldKeySet = field2NameMap.keySet();
		for (String oneFieldKey : fieldKeySet) {
			String fieldName = field2NameMap.get(oneFieldKey);
			if (StringUtil.isBlank(fieldName)) {
				fieldName = oneFieldKey;
			}
			fieldName = fieldName.replace(",", "，"); //替换字段英文逗号为字段中文逗号
			sbWrite.append(fieldName);
			sbWrite.append(fieldDivide);
		}
		sbWrite.append(lineEnd);
		
		//如下循环写入正式内容
		SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
		
		if (resultList != null) {
			for (T oneRecord : resultList) {
				if (oneRecord == null) {
					continue; //某些导出结果带null值的，跳过此值，导出其他的
				}
				for (String oneFieldKey : fieldKeySet) {
					Object fieldValObj = null;
					try {
						// A missing getter leaves the value null, and an exception from invoke is
						// logged and leaves it null too; either way the cell becomes "-".
						Method objectMethod = getGetMethod(oneRecord.getClass(), oneFieldKey);
						if (objectMethod != null) {
							fieldValObj = objectMethod.invoke(oneRecord);
						}
					} catch (Exception e) {
						LOGGER.error("invoke " + oneRecord.getClass() + " [" + oneFieldKey + "] getMethod exception ：", e);
					}
					if (fieldValObj == null) {
						sbWrite.append("-"); //null转成-
					} else {
						if (fieldValObj instanceof Date) {
							// A Date gets the yyyy-MM-dd HH:mm:ss pattern only when its key maps
							// to "datetime" in any letter case; otherwise only yyyy-MM-dd is
							// written.
							String fieldSpecialType = field2SpecialTypeMap.get(oneFieldKey);
							if ("datetime".equalsIgnoreCase(fieldSpecialType)) {
								sbWrite.append(sdfDateTime.format(fieldValObj));
							} else {
								sbWrite.append(sdfDate.format(fieldValObj));
							}
						} else {
							String fieldValStr = fieldValObj.toString();
							fieldValStr = fieldValStr.replace(",", "，"); //替换字段英文逗号为字段中文逗号
							sbWrite.append(fieldValStr);
						}
					}
					sbWrite.append(fieldDivide);
				}
				sbWrite.append(lineEnd);
			}
		}
		return sbWrite.toString();
	}
	
	public static void outputCsvContent(HttpServletResponse response, String csvContent, String fileName) {
		OutputStream out = null;
		OutputStreamWriter osw = null;
		try {
			response.setContentType("text/plain");// 指定下载的文件类型
			response.setHeader("content-disposition", "attachment;filename=" + fileName);// [指定下载文件名]
			out = response.getOutputStream();
			// These three bytes are the UTF-8 byte order mark; they are written raw, before the
			// writer wraps the stream.
			byte[] bom = {(byte) 0xEF,(byte) 0xBB,(byte) 0xBF};
			out.write(bom);// one utf-8 bom
			osw = new OutputStreamWriter(out, "UTF-8");
			osw.write(csvContent);
			osw.flush();
		} catch (IOException ioex) {
			LOGGER.error("IOException：", ioex);
		} catch (Exception ex) {
			LOGGER.error("Exception：", ex);
		} finally {
			// The writer is closed first, and closing it also closes the underlying stream; errors
			// from either close are ignored.
			try {
				if (osw != null) {
					osw.close();
				}
			} catch (Exception ex1) {
				//not deal.
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception ex1) {
				//not deal.
			}
		}
	}
	
	/**
	 * 根据字段名，构造此字段的getter方法
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static Method getGetMethod(Class objectClass, String fieldName) {
		StringBuffer sb = new StringBuffer();
		sb.append("get");
		// Capitalizes only the first letter, so "userName" becomes "getUserName". Only public
		// no-argument methods match, and any lookup failure returns null.
		sb.append(fieldName.substring(0,1).toUpperCase());
		sb.append(fieldName.substring(1));
		try {
			return objectClass.getMethod(sb.toString());
		} catch (Exception e) {
			return null;
		}
	}
}
