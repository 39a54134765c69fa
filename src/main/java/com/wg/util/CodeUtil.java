package com.wg.util;

/**
 * 编码工具，同 com.hw.util.CodeUtil。
 */
public class CodeUtil extends com.hw.util.CodeUtil {
}
