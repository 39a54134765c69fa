package com.wg.util;

/**
 * 日志工具，同 com.hw.util.Ln。
 */
public class Ln extends com.hw.util.Ln {
}
