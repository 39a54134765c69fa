/*
 * Formats ints as zero-padded lowercase hex.
 */
package com.wg.util;

public class ByteUtils {

	/**
	 * 小写十六进制，左边补 0 到 width 位：(4, 2) -> "04"，(224, 2) -> "e0"。
	 */
	public static String getHexWithFill(int value, int width) {
		StringBuilder sb = new StringBuilder(Integer.toHexString(value));
		// Longer output is kept whole: (4096, 2) gives "1000".
		while (sb.length() < width) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}
}
