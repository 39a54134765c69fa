/*
 * Thin wrappers over android.util.Log that all use one fixed tag.
 */
package com.hw.util;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * 日志工具，写到 android.util.Log。
 * msg 带参数时按 String.format 格式化；最后一个参数是异常时连同堆栈一起输出。
 */
public class Ln {

	private static final String TAG = "SmartHome";

	public static int e(Throwable t) {
		return Log.e(TAG, Log.getStackTraceString(t));
	}

	public static int e(Object msg, Object... args) {
		return Log.e(TAG, format(msg, args), lastThrowable(args));
	}

	public static int e(Throwable t, Object msg, Object... args) {
		return Log.e(TAG, format(msg, args), t);
	}

	public static int w(Object msg, Object... args) {
		return Log.w(TAG, format(msg, args), lastThrowable(args));
	}

	public static int i(Object msg, Object... args) {
		return Log.i(TAG, format(msg, args), lastThrowable(args));
	}

	public static int d(Object msg, Object... args) {
		return Log.d(TAG, format(msg, args), lastThrowable(args));
	}

	private static String format(Object msg, Object[] args) {
		String s = String.valueOf(msg);
		if (args == null || args.length == 0) {
			return s;
		}
		try {
			// A format string that does not match its arguments falls back to the raw message
			// instead of throwing.
			return String.format(s, args);
		} catch (IllegalFormatException e) {
			return s;
		}
	}

	private static Throwable lastThrowable(Object[] args) {
		// The trailing Throwable is also passed to String.format, which ignores surplus arguments.
		// Ln.e("load %s failed", id, ex) therefore prints the message plus ex's stack trace.
		if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
			return (Throwable) args[args.length - 1];
		}
		return null;
	}
}
