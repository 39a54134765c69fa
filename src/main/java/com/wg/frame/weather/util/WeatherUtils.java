/*
 * Turns a set of media-key and value entries into display lines for a fixed set of six pollutants,
 * skipping any that have no value.
 */
package com.wg.frame.weather.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WeatherUtils {

	/** 网格中显示的污染物及其符号 */
	private static final int[] GRID_MEDIAS = {216, 221, 42, 4, 43, 44};
	/**
	 * GRID_NAMES[i] labels GRID_MEDIAS[i], so both arrays must keep the same length and order.
	 */
	private static final String[] GRID_NAMES = {"PM2.5", "PM10", "O3", "CO", "SO2", "NO2"};

	/**
	 * "名称,数值" 取数值；没有逗号时原样返回
	 */
	public static String parseValue(String value) {
		if (value.contains(",")) {
			// Keeps the second field: "x,35" gives "35". The value must not be null.
			return value.split(",")[1];
		} else {
			return value;
		}
	}

	/**
	 * 取出网格显示的污染物，按固定顺序返回 "符号 数值"，如 "PM2.5 35"；没有数值的介质不显示
	 */
	public static List<String> weatherAqisFilter(Set<Map.Entry<Integer, String>> medias) {
		Map<Integer, String> values = new HashMap<Integer, String>();
		for (Map.Entry<Integer, String> entry : medias) {
			values.put(entry.getKey(), entry.getValue());
		}
		List<String> list = new ArrayList<String>();
		// Walking GRID_MEDIAS rather than the map fixes the output order, whatever order the map
		// iterates in.
		for (int i = 0; i < GRID_MEDIAS.length; i++) {
			String value = values.get(GRID_MEDIAS[i]);
			if (value != null && !"".equals(value)) {
				list.add(GRID_NAMES[i] + " " + parseValue(value));
			}
		}
		return list;
	}
}
