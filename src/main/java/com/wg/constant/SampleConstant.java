/*
 * Builds synthetic history replies for the sample device's sensors once, at class load, and stores
 * them in a case-insensitive map. For each media code, addHistory derives 288 five-minute values
 * and 366 daily values from a base, a swing and the 24-step WAVE. It rounds them to the given
 * decimals and wraps each series in the reply JSON, with a time placeholder in front.
 */
package com.wg.constant;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.TreeMap;

/**
 * 示例设备的本地历史数据。
 * DEVICE_HISTORY_DIC 的键为 "&lt;十六进制介质码&gt;_0"(24 小时，每 5 分钟一个值，共 288 个) 或 "&lt;十六进制介质码&gt;_1"(366 天，366 个日值)，
 * 键不区分大小写；值与服务器历史接口的返回相同，时间用占位符 YYYYMMDDHHMM / YYYYMMDD，使用时替换为当前时间。
 */
public class SampleConstant {

	public static final String HOUR_TIME = "YYYYMMDDHHMM";
	public static final String DAY_TIME = "YYYYMMDD";

	/** 24 小时的起伏(-1 到 1)，早晚两个高峰 */
	private static final float[] WAVE = {-0.6f, -0.8f, -1f, -0.9f, -0.7f, -0.4f, 0f, 0.4f, 0.8f, 1f, 0.7f, 0.3f,
			0.1f, 0f, 0.2f, 0.4f, 0.6f, 0.9f, 1f, 0.8f, 0.5f, 0.2f, -0.1f, -0.4f};

	public static final Map<String, String> DEVICE_HISTORY_DIC = new TreeMap<String, String>(
			String.CASE_INSENSITIVE_ORDER);

	static {
		// 介质码, 基准值, 起伏, 小数位 (与 ServerDeviceHandler 中示例设备的传感器一致)
		addHistory("01", 2f, 1.5f, 0);		// 甲烷
		addHistory("04", 3f, 2f, 1);		// 一氧化碳
		addHistory("17", 0.05f, 0.03f, 2);	// 甲醛
		addHistory("30", 700f, 250f, 0);	// 二氧化碳
		addHistory("C9", 24f, 5f, 1);		// 温度
		addHistory("CA", 45f, 15f, 0);		// 湿度
		addHistory("D0", 400f, 350f, 0);	// 光照
		addHistory("D1", 50f, 10f, 0);		// 噪音
		addHistory("D8", 60f, 45f, 0);		// PM2.5
		addHistory("D9", 15f, 10f, 0);		// VOC
		addHistory("DA", 70f, 25f, 0);		// 电量
		addHistory("DD", 90f, 60f, 0);		// PM10
	}

	private static void addHistory(String media, float base, float swing, int scale) {
		StringBuilder hours = new StringBuilder();
		for (int i = 0; i < 288; i++) {
			// i / 12 holds each hourly WAVE step for 12 slots: for C9, slot 0 is 24 + 5 × -0.6 =
			// 21.0.
			append(hours, base + swing * WAVE[i / 12], scale);
		}
		StringBuilder days = new StringBuilder();
		for (int i = 0; i < 366; i++) {
			// Days step through WAVE seven places at a time: day 1 uses index 7 (0.4), and day 4
			// uses 28 % 24 = 4.
			append(days, base + swing * WAVE[(i * 7) % WAVE.length], scale);
		}
		DEVICE_HISTORY_DIC.put(media + "_0", toJson(HOUR_TIME, hours));
		DEVICE_HISTORY_DIC.put(media + "_1", toJson(DAY_TIME, days));
	}

	private static void append(StringBuilder values, float value, int scale) {
		if (values.length() > 0) {
			values.append(',');
		}
		// Rounds the exact float value HALF_UP to the given scale; the first value gets no leading
		// comma.
		values.append(new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).toPlainString());
	}

	private static String toJson(String time, StringBuilder values) {
		return "{\"message\":\"ok\",\"count\":1,\"dataObject\":\"" + time + ";" + values + "\"}";
	}
}
