/*
 * Reads a whole InputStream line by line into one String, ending each line with CRLF, and closes
 * the stream in every case.
 */
package com.elrevio.common.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 流处理工具类<br>
 */
public class StreamUtil {

	private static Log LOGGER = LogFactory.getLog(StreamUtil.class);
	
	public static String convertStream2String(InputStream is) {
		// The reader has no explicit charset, so the platform default charset decodes the bytes.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Every line, the last one included, gets "\r\n", so "a\nb" comes back as
				// "a\r\nb\r\n".
				sb.append(line + "\r\n");
			}
		} catch (IOException e) {
			LOGGER.error("读取InputStream出错: ", e);
			// A read failure returns null rather than the partial text. The finally block still
			// closes the stream.
			return null;
		}finally {
			try {
				is.close();
			} catch (IOException e) {
				LOGGER.error("关闭InputStream出错: ", e);
			}
		}
		return sb.toString();
	}

}
