/*
 * Loads a JSON file from the app's assets and parses it with Gson into a WeatherAqiInfoPo, using
 * readTex to turn the stream into text.
 */
package com.hw.smarthome.ui.weather.detail.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.hw.smarthome.po.WeatherAqiInfoPo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetUtils {
	public static WeatherAqiInfoPo readWeatherCityInfo(Context context, String fileName){
		InputStream inputStream;
		WeatherAqiInfoPo weatherCityInfo = null;
		try {
			inputStream = context.getResources().getAssets().open(fileName);
			String json = readTex(inputStream);
			Gson gson = new Gson();
			weatherCityInfo = gson.fromJson(json, WeatherAqiInfoPo.class);
		} catch (Exception ex) {
			// Any failure, such as a missing asset or malformed JSON, is only logged, and the
			// method then returns null.
			Log.d("readFromAssets", ex.toString());
		}
		return weatherCityInfo;
	}

	public static String readTex(InputStream inputStream) throws Exception {
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
		// Each line gets a newline appended, so text whose last line has none still ends with one.
		while ((line = reader.readLine()) != null) {
			sb.append(line);
			sb.append("\n");
		}
		return sb.toString();
	}
}
