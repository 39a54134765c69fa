/*
 * Fetches weather for a city in the background and publishes it through a static WeatherPo that
 * all instances share. Constructing a WeatherReq starts a task that calls prepareCityWeather and
 * stores the result with setWeather. The task then posts a message whose handler calls
 * onCityWeatherComplite on every listener in the static mListeners map. prepareCityWeather first
 * queries the smart-home service and converts its JSON through weatherAdapter and getValue. If
 * that throws, it falls back to an XML feed parsed by SAXPersonService.
 */
package com.hw.smarthome.ui.weather.util;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.hw.smarthome.po.CityAqiInfo;
import com.hw.smarthome.server.util.SmartHomeJsonUtil;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.smarthome.ui.weather.xml.service.SAXPersonService;
import com.hw.util.CodeUtil;
import com.hw.util.Ln;
import com.hw.util.NetUtil;
import com.hw.util.SafeAsyncTask;
import com.wg.frame.weather.po.EnvironmentPo;
import com.wg.frame.weather.po.WeatherPo;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.InputSource;

public class WeatherReq {
	private static final int CITY_LIST_SCUESS = 0;
	private static final int CITY_WEATHER_SCUESS = 1;
	public static int mNetWorkState;
	private static WeatherPo weather;
	/**
	 * Each entry is notified after every fetch, even one that produced null. Putting a second
	 * listener under the same key replaces the first.
	 */
	public static Map<String, EventHandler> mListeners = new HashMap<String, EventHandler>();
	private boolean isCityListComplite;

	public WeatherReq(String pCity) {
		initCityWeather(pCity);
	}

	public interface EventHandler {
		void onCityWeatherComplite();
	}

	public void initCityWeather(String pCity) {
		InitCityWeatherTask initCityWeatherTask = new InitCityWeatherTask(pCity);
		initCityWeatherTask.execute();
	}

	private class InitCityWeatherTask extends SafeAsyncTask<Boolean> {
		private String mCityName;

		public InitCityWeatherTask(String cityName) {
			mCityName = cityName;
		}

		@Override
		public Boolean call() throws Exception {
			isCityListComplite = false;
			// The result is stored even when it is null, so a failed fetch clears the weather from
			// an earlier one before listeners are notified.
			setWeather(prepareCityWeather(mCityName,
					SmartHomeService.getLoginUser()[0],
					SmartHomeService.getLoginUser()[1]));
			mHandler.sendEmptyMessage(CITY_WEATHER_SCUESS);

			return true;
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
		}

		@Override
		public void onSuccess(Boolean authSuccess) {
		}

		@Override
		protected void onFinally() throws RuntimeException {
		}

		/**
		 * The no-argument Handler binds to the looper of the thread that constructs the task, the
		 * caller of initCityWeather. Listeners therefore run on that thread, which needs a looper.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CITY_WEATHER_SCUESS:
					if (mListeners.size() > 0) {
						for (Map.Entry<String, EventHandler> handler : mListeners
								.entrySet()) {
							handler.getValue().onCityWeatherComplite();
						}
					}
					break;

				default:
					break;
				}
			}
		};
	}

	private WeatherPo prepareCityWeather(String cityName, String userId,
			String sessionId) {
		WeatherPo res = null;
		boolean isNewService = false;
		try {
			try {
				StringBuilder urlStr = new StringBuilder(
						"http://smart.example/smart/hwmobile/smart/");
				urlStr.append("bigscreen!getWeatherDetailInfo");
				Map<String, String> params = new HashMap<String, String>();
				params.put("CITY", cityName);
				String resStr = NetUtil.http_post(
						SmartHomeService.getUsrSesStr(urlStr.toString()),
						params, null);
				String json = SmartHomeJsonUtil.getDataObject(resStr);
				// Backslashes are stripped and the text is wrapped in braces so that Gson can read
				// it as one object.
				json = json.replace("\\", "");
				json = "{" + json + "}";

				Gson gson = new Gson();
				CityAqiInfo aqiPo = gson.fromJson(json, CityAqiInfo.class);
				res = weatherAdapter(aqiPo);

			} catch (Exception e) {
				// Only an exception reaches this fallback; a null from weatherAdapter is returned
				// as is.
				Ln.e(e, "获取当地天气异常");
				try {
					if (!isNewService) {
						cityName = CodeUtil.transUtf2Iso(cityName);
						URL url = new URL(
								"http://wthrcdn.etouch.cn/WeatherApi?city="
										+ cityName);
						InputSource is = new InputSource(url.openStream());
						is.setEncoding("UTF-8");
						res = SAXPersonService.readXML(is);
					}
					if (res != null) {
						setWeather(res);
					}
				} catch (Exception ex) {
					Ln.e(ex, "获取当地天气异常");
				}
			}
		} catch (Throwable e) {
		}
		// Returns null when both sources fail. The outer catch absorbs any Throwable, including
		// Errors.
		return res;
	}

	/**
	 * Returns null unless the response has a non-empty aqis map. Otherwise it copies the name and
	 * update time when they are non-empty, and each reading by its sensor type code. A field is
	 * left unset when getValue yields an empty string. The major-pollutant field is filled from
	 * getUrl().
	 */
	private WeatherPo weatherAdapter(CityAqiInfo cityInfo) {
		WeatherPo weatherPo = null;
		if (cityInfo == null || cityInfo.getAqis() == null
				|| cityInfo.getAqis().size() == 0)
			return null;
		weatherPo = new WeatherPo();
		weatherPo.setEnvironment(new EnvironmentPo());
		if (cityInfo.getName() != null && !"".equals(cityInfo.getName())) {
			weatherPo.setCity(cityInfo.getName());
		}
		if (cityInfo.getUpdateTime() != null
				&& !"".equals(cityInfo.getUpdateTime())) {
			weatherPo.setUpdateTime(cityInfo.getUpdateTime());
		}
		if (getValue(cityInfo, 201) != null
				&& !"".equals(getValue(cityInfo, 201))) {
			weatherPo.setTemp(getValue(cityInfo, 201));
		}
		if (getValue(cityInfo, 202) != null
				&& !"".equals(getValue(cityInfo, 202))) {
			weatherPo.setHum(getValue(cityInfo, 202));
		}
		if (getValue(cityInfo, 224) != null
				&& !"".equals(getValue(cityInfo, 224))) {
			weatherPo.getEnvironment().setAqi(getValue(cityInfo, 224));
		}
		if (getValue(cityInfo, 216) != null
				&& !"".equals(getValue(cityInfo, 216))) {
			weatherPo.getEnvironment().setPm25(getValue(cityInfo, 216));
		}
		if (getValue(cityInfo, 221) != null
				&& !"".equals(getValue(cityInfo, 221))) {
			weatherPo.getEnvironment().setPm10(getValue(cityInfo, 221));
		}
		if (getValue(cityInfo, 42) != null
				&& !"".equals(getValue(cityInfo, 42))) {
			weatherPo.getEnvironment().setO3(getValue(cityInfo, 42));
		}
		if (getValue(cityInfo, 4) != null && !"".equals(getValue(cityInfo, 4))) {
			weatherPo.getEnvironment().setCo(getValue(cityInfo, 4));
		}
		if (getValue(cityInfo, 43) != null
				&& !"".equals(getValue(cityInfo, 43))) {
			weatherPo.getEnvironment().setSo2(getValue(cityInfo, 43));
		}
		if (getValue(cityInfo, 44) != null
				&& !"".equals(getValue(cityInfo, 44))) {
			weatherPo.getEnvironment().setNo2(getValue(cityInfo, 44));
		}
		weatherPo.getEnvironment().setMajorPollutants(cityInfo.getUrl());
		return weatherPo;
	}

	/**
	 * Looks up a reading by the sensor type written as a two-digit lowercase hex key and returns
	 * the second comma-separated field. For example, 4 becomes key "04" and 216 becomes "d8", and
	 * a value "a,37" yields "37". A missing value, or one without a comma, gives "0". A value with
	 * nothing after its first comma throws inside the try and gives "x".
	 */
	private String getValue(CityAqiInfo cityInfo, int sensorType) {
		String value = "0";
		Map<String, String> aqi = cityInfo.getAqis();
		try {
			String typeStr = Integer.toHexString(sensorType);
			if (typeStr != null && typeStr.length() == 1) {
				typeStr = "0" + typeStr;
			}
			value = aqi.get(typeStr);
			if (value != null && !"".equals(value) && value.contains(",")) {
				value = value.split(",")[1];
			} else {
				value = "0";
			}
		} catch (Exception e) {
			Ln.e(e, "解析气象数据异常");
			value = "x";
		}
		return value;
	}

	public boolean isCityListComplite() {
		return isCityListComplite;
	}

	public static WeatherPo getWeather() {
		return weather;
	}

	public void setWeather(WeatherPo weather) {
		WeatherReq.weather = weather;
	}

}
