/*
 * Fetches a city's weather and air-quality readings on a background thread, falls back to a second
 * XML weather feed when the first service yields nothing, and caches the result in
 * SharedPreferences under a per-city key. initCityWeather drives prepareCityWeather, which builds
 * a WeatherPo through weatherAdapter and getValue. The result is then stored via setWeather and
 * saveWeatherPo, and the handler notifies every registered EventHandler. The listener map and the
 * cache map are static and shared by all instances, so each completed fetch notifies all
 * listeners.
 */
package com.wg.frame.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.wg.frame.weather.po.CityAqiInfo;
import com.wg.frame.weather.po.CityWeatherForcastViewPo;
import com.wg.frame.weather.po.EnvironmentPo;
import com.wg.frame.weather.po.WeatherPo;
import com.wg.frame.weather.xmlparser.SAXPersonService;
import com.wg.util.CodeUtil;
import com.wg.util.FrameJsonUtil;
import com.wg.util.Ln;
import com.wg.util.NetUtil;
import com.wg.util.PreferenceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.xml.sax.InputSource;

public class WeatherReq {

	private WeatherPo weather;

	private CityWeatherForcastViewPo forcastViewPo;

	private Context context;

	private String cityName;

	private static final String WEATHER_KEY = "WEATHER_KEY";

	private static final String WEATHER_SAVE_FILE_NAMES = "WEATHER_SAVE_FILE_NAMES";

	/**
	 * Shared by all instances: a completion from any WeatherReq calls every listener here,
	 * whichever city it fetched.
	 */
	public static Map<String, EventHandler> mListeners = new HashMap<String, WeatherReq.EventHandler>();

	private static final int CITY_WEATHER_SCUESS = 0;

	private static final int CITY_FORCAST_SCUESS = 1;

	/**
	 * Process-wide map from WEATHER_KEY plus city name to the last weather; getWeatherPos loads it
	 * from preferences lazily and reuses it while it is non-empty.
	 */
	private static Map<String, WeatherPo> weatherCaches = null;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * listener callbacks run there rather than on the fetch thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CITY_WEATHER_SCUESS:
				if (mListeners.size() > 0) {
					for (Entry<String, EventHandler> handler : mListeners
							.entrySet()) {
						handler.getValue().onCityWeatherComplite();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	public interface EventHandler {
		void onCityWeatherComplite();
	}

	/**
	 * Without a context nothing is written to preferences, and getWeatherPos can only return what
	 * the static cache already holds.
	 */
	public WeatherReq(String cityName, String userId, String sessionId) {
		initCityWeather(cityName, userId, sessionId);
	}

	public WeatherReq(Context context, String cityName) {
		this.context = context;
		this.cityName = cityName;
	}

	public WeatherReq(Context context, final String cityName,
			final String userId, final String sessionId) {
		this.context = context;
		this.cityName = cityName;
		initCityWeather(cityName, userId, sessionId);
	}

	/**
	 * Returns at once and runs the fetch on a new thread. The completion message is sent even when
	 * no weather was obtained, so listeners must check getWeather for null.
	 */
	public void initCityWeather(final String cityName, final String userId,
			final String sessionId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				setWeather(prepareCityWeather(cityName, userId, sessionId));
				mHandler.sendEmptyMessage(CITY_WEATHER_SCUESS);
			}
		}).start();
	}

	private WeatherPo prepareCityWeather(String cityName, String userId,
			String sessionId) {
		WeatherPo res = null;
		try {
			StringBuilder sb = new StringBuilder("http://weather-server.example/smart/hwmobile/smart/");
			sb.append("bigscreen!getWeatherDetailInfo");
			// NetUtil attaches the user and session to the request URL, and the city is sent as
			// the CITY form field.
			String url = NetUtil.getUsrSesStr(sb.toString(), userId, sessionId);
			Map<String, String> params = new HashMap<String, String>();
			params.put("CITY", cityName);
			String resStr = NetUtil.http_post(url, params, null);
			String json = FrameJsonUtil.getDataObject(resStr);
			// Backslashes are stripped and outer braces added so the extracted data object parses
			// as a JSON object for Gson.
			json = json.replace("\\", "");
			json = "{" + json + "}";
			Gson gson = new Gson();
			CityAqiInfo aqiPo = gson.fromJson(json, CityAqiInfo.class);
			res = weatherAdapter(aqiPo);
		} catch (Exception e) {
			Ln.e(e, "获取当地天气异常");
		} finally {
			// 服务器没有返回天气时改用公共天气接口
			if (res == null) {
				URL url = null;
				try {
					// The city name is re-encoded by CodeUtil before it goes into the query string
					// of the XML feed, and the stream is closed even if SAX parsing throws.
					String city = CodeUtil.transUtf2Iso(cityName);
					url = new URL(
							"http://wthrcdn.etouch.cn/WeatherApi?city=" + city);
					InputStream stream = url.openStream();
					InputSource in = new InputSource(stream);
					in.setEncoding("UTF-8");
					try {
						res = SAXPersonService.readXML(in);
					} finally {
						stream.close();
					}
				} catch (MalformedURLException e) {
					Ln.e(e, "获取当地天气异常");
				} catch (IOException e) {
					Ln.e(e, "获取当地天气异常");
				} catch (Exception e) {
					Ln.e(e, "获取当地天气异常");
				}

			}
			// A result from either source is cached here, and initCityWeather stores it again
			// after this method returns.
			try {
				if (res != null) {
					setWeather(res);
				}
			} catch (Exception e) {
				Ln.e(e, "获取当地天气异常");
			}
		}

		return res;
	}

	/**
	 * Returns null unless the response has at least one reading. Each reading key is parsed as
	 * hex, e.g. "c9" becomes 201, and its value goes through parseValue. The named fields are
	 * copied only when non-empty, and the url field is stored as major pollutants.
	 */
	private WeatherPo weatherAdapter(CityAqiInfo cityInfo) {
		WeatherPo weatherPo = null;
		if (cityInfo != null && cityInfo.getAqis() != null
				&& cityInfo.getAqis().size() != 0) {
			Map<Integer, String> medias = new HashMap<Integer, String>();
			for (Entry<String, String> entry : cityInfo.getAqis().entrySet()) {
				medias.put(Integer.valueOf(entry.getKey(), 16),
						parseValue(entry.getValue()));
			}
			weatherPo = new WeatherPo();
			weatherPo.setMedias(medias);
			weatherPo.setEnvironment(new EnvironmentPo());
			if (cityInfo.getName() != null && !"".equals(cityInfo.getName())) {
				weatherPo.setCity(cityInfo.getName());
			}
			if (cityInfo.getUpdateTime() != null
					&& !"".equals(cityInfo.getUpdateTime())) {
				weatherPo.setUpdateTime(cityInfo.getUpdateTime());
			}
			if (getValue(cityInfo, 0x00c9) != null
					&& !"".equals(getValue(cityInfo, 0x00c9))) {
				weatherPo.setTemp(getValue(cityInfo, 0x00c9));
			}
			if (getValue(cityInfo, 0x00ca) != null
					&& !"".equals(getValue(cityInfo, 0x00ca))) {
				weatherPo.setHum(getValue(cityInfo, 0x00ca));
			}
			if (getValue(cityInfo, 0x00e0) != null
					&& !"".equals(getValue(cityInfo, 0x00e0))) {
				weatherPo.getEnvironment().setAqi(getValue(cityInfo, 0x00e0));
			}
			if (getValue(cityInfo, 0x00d8) != null
					&& !"".equals(getValue(cityInfo, 0x00d8))) {
				weatherPo.getEnvironment().setPm25(getValue(cityInfo, 0x00d8));
			}
			if (getValue(cityInfo, 0x00dd) != null
					&& !"".equals(getValue(cityInfo, 0x00dd))) {
				weatherPo.getEnvironment().setPm10(getValue(cityInfo, 0x00dd));
			}
			if (getValue(cityInfo, 0x002a) != null
					&& !"".equals(getValue(cityInfo, 0x002a))) {
				weatherPo.getEnvironment().setO3(getValue(cityInfo, 0x002a));
			}
			if (getValue(cityInfo, 0x0004) != null
					&& !"".equals(getValue(cityInfo, 0x0004))) {
				weatherPo.getEnvironment().setCo(getValue(cityInfo, 0x0004));
			}
			if (getValue(cityInfo, 0x002b) != null
					&& !"".equals(getValue(cityInfo, 0x002b))) {
				weatherPo.getEnvironment().setSo2(getValue(cityInfo, 0x002b));
			}
			if (getValue(cityInfo, 0x002c) != null
					&& !"".equals(getValue(cityInfo, 0x002c))) {
				weatherPo.getEnvironment().setNo2(getValue(cityInfo, 0x002c));
			}
			weatherPo.getEnvironment().setMajorPollutants(cityInfo.getUrl());
		}
		return weatherPo;
	}

	/**
	 * Keeps the second comma-separated field, e.g. "a,25,b" gives "25", and keeps a value with no
	 * comma whole. A null value throws, which sends prepareCityWeather to the fallback feed.
	 */
	private String parseValue(String value) {
		if (value.contains(",")) {
			return value.split(",")[1];
		} else {
			return value;
		}
	}

	/**
	 * Looks up a reading by a lowercase hex key padded to two digits, e.g. 0x4 becomes "04" and
	 * 0xc9 becomes "c9". It returns "" when the key is missing or the value has no comma, and
	 * otherwise the second comma-separated field, so "t,18" yields "18".
	 */
	private String getValue(CityAqiInfo cityInfo, int sensorType) {
		String result = "";
		Map<String, String> aqi = cityInfo.getAqis();
		try{
			String typeStr = Integer.toHexString(sensorType);
			if (typeStr != null && typeStr.length() == 1) {
				typeStr = "0" + typeStr;
			}
			String value = aqi.get(typeStr);
			if (value != null && !"".equals(value)
					&& value.contains(",")) {
				result = value.split(",")[1];
			}
		}catch(Exception e){
			Ln.e(e,"解析气象数据异常");
		}
		return result;
	}

	public WeatherPo getWeather() {
		return weather;
	}

	/**
	 * A non-null weather is merged into the shared cache under this instance's city key and the
	 * whole map is persisted. A null value only clears the field and leaves stored data untouched.
	 */
	public void setWeather(WeatherPo weather) {
		if (weather != null) {
			Map<String, WeatherPo> weathers = getWeatherPos();
			if (weathers == null)
				weathers = new HashMap<String, WeatherPo>();
			weathers.put(WEATHER_KEY + cityName, weather);
			saveWeatherPo(weathers);
		}
		this.weather = weather;
	}

	/**
	 * PreferenceUtils serializes the whole map into one string stored under this city's key in the
	 * WEATHER_SAVE_FILE_NAMES file, and commit writes synchronously. Nothing happens without a
	 * context.
	 */
	public void saveWeatherPo(Map<String, WeatherPo> weathers) {
		try {
			if (context != null) {
				String saveByteStr = PreferenceUtils.obj2String(weathers);
				SharedPreferences userData = context.getSharedPreferences(
						WEATHER_SAVE_FILE_NAMES, 0);
				SharedPreferences.Editor editor = userData.edit();
				editor.putString(WEATHER_KEY + cityName, saveByteStr);
				editor.commit();
				getWeatherPos();
			}
		} catch (Exception e) {
			Ln.e("存储" + weathers + "异常！", e);
			e.printStackTrace();
		}
	}

	/**
	 * Reads preferences only while the static cache is null or empty, so after the first
	 * successful load every instance, for any city, gets the same map. Returns null if the stored
	 * string cannot be deserialized. Any other exception is printed and the current cache is
	 * returned.
	 */
	public Map<String, WeatherPo> getWeatherPos() {
		try{
		if (weatherCaches == null || weatherCaches.size() == 0) {
			SharedPreferences userData = context.getSharedPreferences(
					WEATHER_SAVE_FILE_NAMES, 0);
			String saveStr = userData.getString(WEATHER_KEY + cityName, "");
			if (saveStr != null && !"".equals(saveStr)) {
				try {
					weatherCaches = (Map<String, WeatherPo>) PreferenceUtils
							.string2Object(saveStr);
				} catch (Exception e) {
					Ln.e("获取" + saveStr + "异常！", e);
					return null;
				}
			}
		}
		return weatherCaches;
		}catch(Exception e){
			e.printStackTrace();
		}
		return weatherCaches;
	}

	/**
	 * Returns this city's entry from the shared cache, or null when the cache is absent, empty or
	 * lacks the key.
	 */
	public WeatherPo getWeatherPo() {
		try {
			if (getWeatherPos() != null && getWeatherPos().size() > 0) {
				try {
					return getWeatherPos().get(WEATHER_KEY + cityName);
				} catch (Exception e) {
					Ln.e(e, "从设备列表中获取SharePO失败");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
