/*
 * Maps a sensor reading to a numbered state, then to a colour, a state name and a status icon,
 * keyed by the decimal media code. getState parses the value text and counts how many ascending
 * bounds it exceeds, so a value equal to a bound stays in the lower state. The colour and name
 * lookups index per-media tables with that state, clamping it to the last entry. Icons are picked
 * by colour nearness, and getSolution joins getState and the name table with a caller-given
 * fallback. The class also supplies units, symbols, wind directions and texts for device-reported
 * sensor health.
 */
package com.wg.frame.sensor;

import android.content.Context;
import android.graphics.Color;

import com.hw.smarthome.R;
import com.hw.smarthome.ui.devicemgr.util.DeviceUtils;
import com.wg.constant.SmartHomeSensorConstant;

import java.util.Calendar;

/**
 * 传感器状态：按介质(十进制介质码)和数值划分等级，等级从 0 开始，
 * 与历史柱状图(HistoryBarSetUtil)的分段、颜色和名称一一对应。
 * 数值为空或不是数字时为 SmartHomeSensorConstant.BREAKDOWN。
 */
public class SensorStateUtils {

	/** TVOC(mg/m³) 分级：≤0.3 ≤0.6 ≤1.0 以上 */
	private static final float[] TVOC_BOUNDS = {0.3f, 0.6f, 1.0f};
	/** 电量(%) 分级：&gt;60 充足，&gt;20 一般，其余偏低 */
	private static final int ELE_LOW = 20;
	/**
	 * ELE_LOW and ELE_MIDDLE are passed to level, so exactly 20 and 60 fall into the lower band.
	 */
	private static final int ELE_MIDDLE = 60;
	/** 夜间噪声时段 22:00-06:00 */
	private static final int NIGHT_START = 22;
	/**
	 * Night runs from 22:00 up to, but not including, 06:00, by the current hour of the default
	 * time zone.
	 */
	private static final int NIGHT_END = 6;

	/**
	 * Colour for a negative state. It is also the last icon colour, so that state maps to the
	 * "none" icon.
	 */
	private static final int COLOR_NONE = Color.rgb(158, 158, 158);
	/** 多数介质共用的六级颜色 */
	private static final int[] COLORS_6 = {Color.rgb(115, 212, 143), Color.rgb(217, 232, 134),
			Color.rgb(239, 162, 92), Color.rgb(231, 92, 95), Color.rgb(143, 63, 151), Color.rgb(126, 0, 35)};
	/**
	 * Seven entries for PM10, PM2.5 and AQI, which have seven states each; the seventh has the
	 * same RGB as COLORS_6[5].
	 */
	private static final int[] COLORS_7 = {COLORS_6[0], COLORS_6[1], COLORS_6[2], COLORS_6[3],
			COLORS_6[4], COLORS_6[5], Color.rgb(126, 0, 35)};
	/**
	 * Nine colours, one for each temperature state 0 to 8 (eight bounds).
	 */
	private static final int[] COLORS_TEMP = {Color.rgb(0, 51, 102), Color.rgb(51, 102, 153),
			Color.rgb(102, 153, 204), Color.rgb(153, 204, 255), Color.rgb(115, 212, 186),
			Color.rgb(68, 197, 104), Color.rgb(217, 232, 134), Color.rgb(239, 162, 92), Color.rgb(231, 92, 95)};
	/**
	 * Seven colours for CO2 states 0 to 6.
	 */
	private static final int[] COLORS_CO2 = {Color.rgb(68, 197, 104), Color.rgb(143, 195, 31),
			Color.rgb(217, 232, 134), Color.rgb(239, 162, 92), Color.rgb(231, 92, 95), Color.rgb(105, 44, 111),
			Color.rgb(126, 0, 35)};
	/**
	 * Six colours for formaldehyde states 0 to 5; the first four also serve TVOC.
	 */
	private static final int[] COLORS_HCHO = {Color.rgb(0, 255, 0), Color.rgb(255, 255, 0),
			Color.rgb(255, 126, 0), Color.rgb(255, 0, 0), Color.rgb(143, 63, 151), Color.rgb(126, 0, 35)};

	/** 状态图标及其颜色，按颜色最接近的取 */
	private static final int[] STATE_ICONS = {R.drawable.ui_sensor_state_green, R.drawable.ui_sensor_state_yellow,
			R.drawable.ui_sensor_state_orange, R.drawable.ui_sensor_state_red, R.drawable.ui_sensor_state_purple,
			R.drawable.ui_sensor_state_maroon, R.drawable.ui_sensor_state_blue, R.drawable.ui_sensor_state_none};
	/**
	 * Same order as STATE_ICONS; index 6 equals COLORS_TEMP[1], and index 7 is COLOR_NONE.
	 */
	private static final int[] STATE_ICON_COLORS = {COLORS_6[0], COLORS_6[1], COLORS_6[2], COLORS_6[3],
			COLORS_6[4], COLORS_6[5], Color.rgb(51, 102, 153), COLOR_NONE};

	/**
	 * Every method is static; the protected constructor still allows subclassing.
	 */
	protected SensorStateUtils() {
	}

	/**
	 * 数值所在等级，各段上限包含在本段内
	 */
	public static int getState(int media, String value) {
		// Any parse failure, including a null value (trim throws), returns BREAKDOWN.
		float v;
		try {
			v = Float.valueOf(value.trim());
		} catch (Exception e) {
			return SmartHomeSensorConstant.BREAKDOWN;
		}
		// Float.valueOf accepts the text "NaN", which would compare false against every bound and
		// land in state 0, so it is rejected here.
		if (Float.isNaN(v)) {
			return SmartHomeSensorConstant.BREAKDOWN;
		}
		// Each case's bound count decides how many states exist: n bounds give states 0 to n,
		// matching the lengths of the colour and name tables below. Media codes not listed, such
		// as 219, return 0.
		switch (media) {
			case 201:
				return level(v, SmartHomeSensorConstant.TEMP_1, SmartHomeSensorConstant.TEMP_2,
						SmartHomeSensorConstant.TEMP_3, SmartHomeSensorConstant.TEMP_4, SmartHomeSensorConstant.TEMP_5,
						SmartHomeSensorConstant.TEMP_6, SmartHomeSensorConstant.TEMP_7, SmartHomeSensorConstant.TEMP_8);
			case 202:
				return level(v, SmartHomeSensorConstant.HUM_1, SmartHomeSensorConstant.HUM_2);
			// CO2 has six bounds and states 0 to 6, matching COLORS_CO2 and its seven names.
			case 48:
				return level(v, SmartHomeSensorConstant.CO2_1, SmartHomeSensorConstant.CO2_2,
						SmartHomeSensorConstant.CO2_3, SmartHomeSensorConstant.CO2_4, SmartHomeSensorConstant.CO2_5,
						SmartHomeSensorConstant.CO2_6);
			case 208:
				return level(v, SmartHomeSensorConstant.LIGHT_0, SmartHomeSensorConstant.LIGHT_1,
						SmartHomeSensorConstant.LIGHT_2, SmartHomeSensorConstant.LIGHT_3);
			// Methane has one threshold: at or below it the state is 0 (normal), above it 1
			// (abnormal).
			case 1:
				return level(v, SmartHomeSensorConstant.CH4_THRESHOLD);
			case 205:
				return level(v, SmartHomeSensorConstant.WIND_SPEED_1, SmartHomeSensorConstant.WIND_SPEED_2);
			// CO has no colour case, so its states 0 to 5 use the default COLORS_6.
			case 4:
				return level(v, SmartHomeSensorConstant.CO_1, SmartHomeSensorConstant.CO_2,
						SmartHomeSensorConstant.CO_3, SmartHomeSensorConstant.CO_4, SmartHomeSensorConstant.CO_5);
			case 221:
				return level(v, SmartHomeSensorConstant.PM10_1, SmartHomeSensorConstant.PM10_2,
						SmartHomeSensorConstant.PM10_3, SmartHomeSensorConstant.PM10_4, SmartHomeSensorConstant.PM10_5,
						SmartHomeSensorConstant.PM10_6);
			case 216:
				return level(v, SmartHomeSensorConstant.PM25_1, SmartHomeSensorConstant.PM25_2,
						SmartHomeSensorConstant.PM25_3, SmartHomeSensorConstant.PM25_4, SmartHomeSensorConstant.PM25_5,
						SmartHomeSensorConstant.PM25_6);
			case 23:
				return level(v, SmartHomeSensorConstant.CH2O_NORMAL, SmartHomeSensorConstant.CH2O_MIDDLE,
						SmartHomeSensorConstant.CH2O_3, SmartHomeSensorConstant.CH2O_4, SmartHomeSensorConstant.CH2O_5);
			// O3 and NO2 likewise fall to COLORS_6 in getSensorStateColor.
			case 42:
				return level(v, SmartHomeSensorConstant.O3_1, SmartHomeSensorConstant.O3_2,
						SmartHomeSensorConstant.O3_3, SmartHomeSensorConstant.O3_4, SmartHomeSensorConstant.O3_5);
			case 217:
				return level(v, SmartHomeSensorConstant.VOC_1, SmartHomeSensorConstant.VOC_2);
			case 43:
				return level(v, SmartHomeSensorConstant.SO2_1, SmartHomeSensorConstant.SO2_2,
						SmartHomeSensorConstant.SO2_3);
			case 44:
				return level(v, SmartHomeSensorConstant.NO2_1, SmartHomeSensorConstant.NO2_2,
						SmartHomeSensorConstant.NO2_3, SmartHomeSensorConstant.NO2_4, SmartHomeSensorConstant.NO2_5);
			// The noise bounds depend on the current hour: at 23:00 or 05:00 the night bounds
			// apply, and at 06:00 the day bounds.
			case 209:
				int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				if (hour >= NIGHT_START || hour < NIGHT_END) {
					return level(v, SmartHomeSensorConstant.NOISE_NIGHT_0, SmartHomeSensorConstant.NOISE_NIGHT_1,
							SmartHomeSensorConstant.NOISE_NIGHT_2, SmartHomeSensorConstant.NOISE_NIGHT_3,
							SmartHomeSensorConstant.NOISE_NIGHT_4);
				}
				return level(v, SmartHomeSensorConstant.NOISE_DAY_0, SmartHomeSensorConstant.NOISE_DAY_1,
						SmartHomeSensorConstant.NOISE_DAY_2, SmartHomeSensorConstant.NOISE_DAY_3,
						SmartHomeSensorConstant.NOISE_DAY_4);
			case 224:
				return level(v, SmartHomeSensorConstant.AQI_1, SmartHomeSensorConstant.AQI_2,
						SmartHomeSensorConstant.AQI_3, SmartHomeSensorConstant.AQI_4, SmartHomeSensorConstant.AQI_5,
						SmartHomeSensorConstant.AQI_6);
			// Pressure has three states whose colours are red, green, red, so the middle band
			// counts as normal.
			case 214:
				return level(v, SmartHomeSensorConstant.AIR_PRESSURE_1, SmartHomeSensorConstant.AIR_PRESSURE_2);
			// TVOC example: 0.3 gives state 0, 0.45 gives state 1 (above 0.3, not above 0.6), and
			// 1.2 gives state 3.
			case 226:
				return level(v, TVOC_BOUNDS);
			// level gives 0, 1 or 2 from low to high charge, and 2 minus it reverses that: 75
			// gives 0, 50 gives 1, 20 gives 2.
			case 218:
				// 电量越高越好
				return 2 - level(v, ELE_LOW, ELE_MIDDLE);
			default:
				return 0;
		}
	}

	/**
	 * Counts from the lowest bound while the value is strictly greater, so the bounds must be
	 * ascending. For example, 0.6 with bounds {0.3, 0.6, 1.0} stops at state 1. Infinity passes
	 * every bound and gets bounds.length.
	 */
	private static int level(float value, float... bounds) {
		int state = 0;
		while (state < bounds.length && value > bounds[state]) {
			state++;
		}
		return state;
	}

	/**
	 * 等级颜色(ARGB)
	 */
	public static int getSensorStateColor(Context context, int media, int state) {
		int[] colors;
		// Tables are listed per media in state order; media without a case, including CO, O3, NO2
		// and noise, use COLORS_6.
		switch (media) {
			case 201:
				colors = COLORS_TEMP;
				break;
			case 202:
				colors = new int[]{COLORS_6[0], COLORS_6[1], COLORS_6[2]};
				break;
			case 48:
				colors = COLORS_CO2;
				break;
			case 208:
				colors = new int[]{COLORS_6[0], COLORS_6[1], COLORS_6[2], COLORS_6[3], COLORS_6[4]};
				break;
			case 1:
				colors = new int[]{COLORS_6[0], COLORS_6[3]};
				break;
			case 205:
				colors = new int[]{Color.rgb(10, 197, 104), Color.rgb(239, 163, 92), Color.rgb(231, 233, 135)};
				break;
			case 221:
			case 216:
			case 224:
				colors = COLORS_7;
				break;
			case 23:
				colors = COLORS_HCHO;
				break;
			case 217:
				colors = new int[]{Color.rgb(143, 243, 31), COLORS_6[0], COLORS_6[3]};
				break;
			case 43:
				colors = new int[]{COLORS_6[0], COLORS_6[1], COLORS_6[2], COLORS_6[3]};
				break;
			case 214:
				colors = new int[]{Color.rgb(255, 0, 0), Color.rgb(10, 197, 104), Color.rgb(255, 0, 0)};
				break;
			case 226:
				colors = new int[]{COLORS_HCHO[0], COLORS_HCHO[1], COLORS_HCHO[2], COLORS_HCHO[3]};
				break;
			case 218:
				colors = new int[]{COLORS_6[0], COLORS_6[1], COLORS_6[4]};
				break;
			case 219:
				// Media 219 gets a single colour, which suits the constant state 0 that getState
				// returns for it.
				colors = new int[]{Color.rgb(0, 228, 0)};
				break;
			default:
				colors = COLORS_6;
				break;
		}
		// A negative state means no level and shows grey. States beyond the table use its last
		// colour; for example, state 5 for humidity gives COLORS_6[2].
		if (state < 0) {
			return COLOR_NONE;
		}
		return colors[Math.min(state, colors.length - 1)];
	}

	/**
	 * 等级名称，没有等级时为 ""
	 */
	public static String getSensorStateName(Context context, int media, int state) {
		int[] names;
		// Media without a name table, 219 among them, return an empty string before the state is
		// checked.
		switch (media) {
			case 201:
				names = new int[]{R.string.sensor_value_temp_1, R.string.sensor_value_temp_2,
						R.string.sensor_value_temp_3, R.string.sensor_value_temp_4, R.string.sensor_value_temp_5,
						R.string.sensor_value_temp_6, R.string.sensor_value_temp_7, R.string.sensor_value_temp_8,
						R.string.sensor_value_temp_9};
				break;
			case 202:
				names = new int[]{R.string.sensor_value_hum_1, R.string.sensor_value_hum_2, R.string.sensor_value_hum_3};
				break;
			case 48:
				names = new int[]{R.string.sensor_value_co2_1, R.string.sensor_value_co2_2,
						R.string.sensor_value_co2_3, R.string.sensor_value_co2_4, R.string.sensor_value_co2_5,
						R.string.sensor_value_co2_6, R.string.sensor_value_co2_7};
				break;
			case 208:
				names = new int[]{R.string.sensor_value_light_1, R.string.sensor_value_light_2,
						R.string.sensor_value_light_3, R.string.sensor_value_light_4, R.string.sensor_value_light_5};
				break;
			// Methane reuses the alarm's normal and abnormal texts for states 0 and 1.
			case 1:
				names = new int[]{R.string.ui_alarm_status_nomal, R.string.ui_alarm_status_abnomal};
				break;
			case 205:
				names = new int[]{R.string.sensor_value_wind_speed_1, R.string.sensor_value_wind_speed_2,
						R.string.sensor_value_wind_speed_3};
				break;
			case 4:
				names = new int[]{R.string.sensor_value_co_1, R.string.sensor_value_co_2, R.string.sensor_value_co_3,
						R.string.sensor_value_co_4, R.string.sensor_value_co_5, R.string.sensor_value_co_6};
				break;
			case 221:
				names = new int[]{R.string.sensor_value_pm10_1, R.string.sensor_value_pm10_2,
						R.string.sensor_value_pm10_3, R.string.sensor_value_pm10_4, R.string.sensor_value_pm10_5,
						R.string.sensor_value_pm10_6, R.string.sensor_value_pm10_7};
				break;
			case 216:
				names = new int[]{R.string.sensor_value_pm25_1, R.string.sensor_value_pm25_2,
						R.string.sensor_value_pm25_3, R.string.sensor_value_pm25_4, R.string.sensor_value_pm25_5,
						R.string.sensor_value_pm25_6, R.string.sensor_value_pm25_7};
				break;
			case 23:
				names = new int[]{R.string.sensor_value_hcho_1, R.string.sensor_value_hcho_2,
						R.string.sensor_value_hcho_3, R.string.sensor_value_hcho_4, R.string.sensor_value_hcho_5,
						R.string.sensor_value_hcho_6};
				break;
			case 42:
				names = new int[]{R.string.sensor_value_o3_1, R.string.sensor_value_o3_2, R.string.sensor_value_o3_3,
						R.string.sensor_value_o3_4, R.string.sensor_value_o3_5, R.string.sensor_value_o3_6};
				break;
			case 217:
				names = new int[]{R.string.sensor_value_voc_1, R.string.sensor_value_voc_2, R.string.sensor_value_voc_3};
				break;
			case 43:
				names = new int[]{R.string.sensor_value_so2_1, R.string.sensor_value_so2_2,
						R.string.sensor_value_so2_3, R.string.sensor_value_so2_4};
				break;
			case 44:
				names = new int[]{R.string.sensor_value_no2_1, R.string.sensor_value_no2_2,
						R.string.sensor_value_no2_3, R.string.sensor_value_no2_4, R.string.sensor_value_no2_5,
						R.string.sensor_value_no2_6};
				break;
			case 209:
				names = new int[]{R.string.sensor_value_noise_1, R.string.sensor_value_noise_2,
						R.string.sensor_value_noise_3, R.string.sensor_value_noise_4, R.string.sensor_value_noise_5,
						R.string.sensor_value_noise_6};
				break;
			case 224:
				names = new int[]{R.string.sensor_value_aqi_1, R.string.sensor_value_aqi_2,
						R.string.sensor_value_aqi_3, R.string.sensor_value_aqi_4, R.string.sensor_value_aqi_5,
						R.string.sensor_value_aqi_6, R.string.sensor_value_aqi_7};
				break;
			case 214:
				names = new int[]{R.string.sensor_value_pressure_1, R.string.sensor_value_pressure_2,
						R.string.sensor_value_pressure_3};
				break;
			case 226:
				names = new int[]{R.string.sensor_value_tvoc_1, R.string.sensor_value_tvoc_2,
						R.string.sensor_value_tvoc_3, R.string.sensor_value_tvoc_4};
				break;
			// Battery names follow the reversed states, so state 0 is the highest charge.
			case 218:
				names = new int[]{R.string.sensor_value_ele_1, R.string.sensor_value_ele_2, R.string.sensor_value_ele_3};
				break;
			default:
				return "";
		}
		// As with colours, a negative state gives no name, and larger states clamp to the last
		// name.
		if (state < 0) {
			return "";
		}
		return context.getString(names[Math.min(state, names.length - 1)]);
	}

	/**
	 * 等级对应的状态图标(drawable)，取颜色与等级颜色最接近的一个
	 */
	public static int getAqiSensorStateColor(Context context, int media, int state) {
		// Looks up the state colour first, so the grey of a negative state picks the "none" icon.
		int color = getSensorStateColor(context, media, state);
		int best = 0;
		int bestDistance = Integer.MAX_VALUE;
		// Uses the squared RGB distance to each icon colour; the strict comparison keeps the
		// earliest icon on ties. Example: temperature state 1 is rgb(51, 102, 153), at distance 0
		// from the blue icon.
		for (int i = 0; i < STATE_ICON_COLORS.length; i++) {
			int r = Color.red(color) - Color.red(STATE_ICON_COLORS[i]);
			int g = Color.green(color) - Color.green(STATE_ICON_COLORS[i]);
			int b = Color.blue(color) - Color.blue(STATE_ICON_COLORS[i]);
			int distance = r * r + g * g + b * b;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = i;
			}
		}
		return STATE_ICONS[best];
	}

	public static String getSensorName(Context context, int media) {
		// AQI (224) uses its own string; other media get their name from DeviceUtils.
		if (media == 224) {
			return context.getString(R.string.air_quality);
		}
		return DeviceUtils.getInstance(context).getSensorName(media);
	}

	/**
	 * 介质的通用符号，如 PM2.5
	 */
	public static String getSensorEnName(Context context, int media) {
		switch (media) {
			case 1:
				return "CH4";
			case 4:
				return "CO";
			case 23:
				return "HCHO";
			case 42:
				return "O3";
			case 43:
				return "SO2";
			case 44:
				return "NO2";
			case 48:
				return "CO2";
			case 201:
				return "TEMP";
			case 202:
				return "RH";
			case 205:
				return "WS";
			case 208:
				return "LUX";
			case 209:
				return "dB";
			case 214:
				return "PA";
			case 216:
				return "PM2.5";
			case 217:
				return "VOC";
			case 218:
				return "BAT";
			case 219:
				return "O2-";
			case 221:
				return "PM10";
			case 224:
				return "AQI";
			case 226:
				return "TVOC";
			default:
				return "";
		}
	}

	/**
	 * Gives the same text as getSensorName, including the AQI special case.
	 */
	public static String getSensorCnName(Context context, int media) {
		return getSensorName(context, media);
	}

	public static String getUnit(int media) {
		// Media 217, media 224 and unknown codes have no unit and give an empty string.
		switch (media) {
			case 1:
				return "%LEL";
			case 4:
			case 48:
				return "ppm";
			case 23:
			case 226:
				return "mg/m³";
			case 42:
			case 43:
			case 44:
			case 216:
			case 221:
				return "μg/m³";
			case 201:
				return "℃";
			case 202:
				return "%RH";
			case 205:
				return "m/s";
			case 208:
				return "lux";
			case 209:
				return "dB";
			case 214:
				return "Pa";
			case 218:
				return "%";
			case 219:
				return "个/cm³";
			default:
				return "";
		}
	}

	/**
	 * mediaHex 为十六进制介质码，如 "D8"
	 */
	public static String getUnit(String mediaHex) {
		// Parses base 16: "D8" gives 216, which gives "μg/m³". Null or non-hex text gives an empty
		// string.
		try {
			return getUnit(Integer.valueOf(mediaHex.trim(), 16));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 风向码 0-7 依次为北、东北、东、东南、南、西南、西、西北
	 */
	public static String getWindDirection(Context context, int code) {
		String[] directions = context.getResources().getStringArray(R.array.g2_wind_directions);
		// Codes outside the array's range come back as the number's text, e.g. 9 gives "9".
		if (code >= 0 && code < directions.length) {
			return directions[code];
		}
		return String.valueOf(code);
	}

	/**
	 * 设备上报的传感器状态：1 正常，其它为故障
	 */
	public static String getSensorState(Context context, int sensorState) {
		// Any value other than 1, including 0 and negatives, reads as failure.
		if (sensorState == 1) {
			return context.getString(R.string.sensor_state_normal);
		}
		return context.getString(R.string.sensor_state_fail);
	}

	/**
	 * 按数值给出的状态文字；数值无效或介质没有分级时用 solution
	 */
	public static String getSolution(Context context, int media, String value, String solution) {
		// Example: media 226 with "0.45" gives the second TVOC name, while "abc" gives solution.
		// Media 219 reaches state 0 but has no names, so it returns solution too.
		int state = getState(media, value);
		if (state == SmartHomeSensorConstant.BREAKDOWN) {
			return solution;
		}
		String name = getSensorStateName(context, media, state);
		return "".equals(name) ? solution : name;
	}

	/**
	 * PM2.5 数值的状态文字，数值无效时为 defaultText
	 */
	public static String getPM25Solution(Context context, String value, String defaultText) {
		// Media 216 is PM2.5, so the PM2.5 bounds and names apply.
		return getSolution(context, 216, value, defaultText);
	}
}
