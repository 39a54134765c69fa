package com.hw.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CodeUtil {

	/**
	 * 把 UTF-8 文字转成只含 ISO-8859-1 字符的形式（%XX 编码的 UTF-8 字节），可直接拼进 URL。
	 */
	public static String transUtf2Iso(String str) {
		if (str == null) {
			return null;
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
}
