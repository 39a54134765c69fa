/*
 * Feeds literal server replies, a fallback XML document and fixed values into the parsing and
 * lookup helpers and checks their results directly, without launching the app. Each test stands
 * alone, and the Robolectric application context supplies the string and colour resources.
 */
package com.hw.smarthome.ui.weather.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.hw.smarthome.R;
import com.hw.smarthome.po.CityWeatherForcastViewPo;
import com.hw.smarthome.server.util.SmartHomeJsonUtil;
import com.hw.smarthome.ui.weather.detail.utils.WeatherAndPicUtils;
import com.hw.smarthome.ui.weather.detail.utils.WeatherForcastChartUtils;
import com.wg.frame.sensor.SensorStateUtils;
import com.wg.frame.weather.po.WeatherPo;
import com.wg.frame.weather.xmlparser.SAXPersonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;

import java.io.StringReader;

/** The rules the weather pages rest on: reply parsing, AQI bands, forecast temperatures and weather icons. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void weatherReplyBecomesAWeatherPoByHexMedia() {
		// The aqis keys are hex media ids and each value is "name,reading": e0 is 224 (AQI), d8 is
		// 216, 04 is 4, c9 is 201 and 2a is 42, while url ends up as the major pollutant.
		String reply = "{\"success\":true,\"count\":1,\"message\":\"\",\"dataObject\":{\"name\":\"西安\",\"updateTime\":\"2024-05-01 12:00\","
				+ "\"url\":\"PM2.5\",\"aqis\":{\"e0\":\"AQI,65\",\"d8\":\"PM2.5,40\",\"04\":\"CO,0.8\",\"c9\":\"温度,23\",\"2a\":\"O3\"}}}";
		WeatherPo po = SmartHomeJsonUtil.getWeatherPO(reply);
		assertEquals("西安", po.getCity());
		assertEquals("2024-05-01 12:00", po.getUpdateTime());
		assertEquals("65", po.getMedias().get(224));
		assertEquals("0.8", po.getMedias().get(4));
		// Media 201 also supplies getTemp, and media 216 supplies the PM2.5 value.
		assertEquals("23", po.getTemp());
		assertEquals("40", po.getEnvironment().getPm25());
		assertEquals("PM2.5", po.getEnvironment().getMajorPollutants());
		// a value without a comma counts as 0
		assertEquals("0", po.getMedias().get(42));

		// Each forecast value is a JSON object escaped inside a JSON string; key "0001" lands at
		// list index 1.
		String forecast = "{\"success\":true,\"count\":1,\"message\":\"\",\"dataObject\":{\"name\":\"西安\",\"aqis\":{"
				+ "\"0001\":\"{\\\"high\\\":\\\"高温 24℃\\\",\\\"low\\\":\\\"低温 -3℃\\\",\\\"day\\\":{\\\"type\\\":\\\"晴\\\",\\\"fengxiang\\\":\\\"南风\\\"}}\"}}}";
		CityWeatherForcastViewPo days = SmartHomeJsonUtil.getCityWeatherForcastViewPo(forecast);
		assertEquals("西安", days.getName());
		assertEquals("低温 -3℃", days.getForcast().get(1).getLow());
		assertEquals("南风", days.getForcast().get(1).getDay().getFengxiang());
	}

	@Test
	public void etouchFallbackXmlBecomesAWeatherPo() throws Exception {
		String xml = "<resp><city>郑州</city><updatetime>15:20</updatetime><wendu>23</wendu><shidu>45%</shidu>"
				+ "<environment><aqi>65</aqi><pm25>40</pm25><pm10>70</pm10><o3>90</o3><co>1</co><so2>8</so2><no2>35</no2>"
				+ "<MajorPollutants>颗粒物(PM2.5)</MajorPollutants></environment></resp>";
		// The XML reader also maps environment tags to media ids: aqi to 224, pm10 to 221 and no2
		// to 44.
		WeatherPo po = SAXPersonService.readXML(new InputSource(new StringReader(xml)));
		assertEquals("郑州", po.getCity());
		assertEquals("65", po.getEnvironment().getAqi());
		assertEquals("65", po.getMedias().get(224));
		assertEquals("70", po.getMedias().get(221));
		assertEquals("35", po.getMedias().get(44));
	}

	@Test
	public void aqiBandsAndTheirColoursAndNames() {
		// Both ends of each band are checked: 0 to 50 is state 0, 51 to 100 is state 1, and so on
		// up to 301 to 550 as state 5, while 551 is state 6.
		String[] values = {"0", "50", "51", "100", "101", "150", "151", "200", "201", "300", "301", "550", "551"};
		int[] states = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6};
		for (int i = 0; i < values.length; i++) {
			assertEquals("AQI " + values[i], states[i], SensorStateUtils.getState(224, values[i]));
		}
		// State 0 is named by sensor_value_aqi_1 and state 6 by sensor_value_aqi_7, one above the
		// state.
		assertEquals(ctx.getString(R.string.sensor_value_aqi_1), SensorStateUtils.getSensorStateName(ctx, 224, 0));
		assertEquals(ctx.getString(R.string.sensor_value_aqi_7), SensorStateUtils.getSensorStateName(ctx, 224, 6));
		int good = SensorStateUtils.getSensorStateColor(ctx, 224, 0);
		int severe = SensorStateUtils.getSensorStateColor(ctx, 224, 5);
		// Sensor 216 at state 0 takes the same colour as AQI at state 0.
		assertEquals(good, SensorStateUtils.getSensorStateColor(ctx, 216, 0));
		assertEquals(false, good == severe);
	}

	@Test
	public void forecastTemperaturesAreTheNumbersAfterTheSpace() {
		LineChart chart = new LineChart(ctx);
		// "bad" has no space, so the low set ends with four points and 5℃ moves to index 3, while
		// the high set keeps all five with 12 at index 4.
		String[] low = {"低温 -3℃", "低温 0℃", "低温 2℃", "bad", "低温 5℃"};
		String[] high = {"高温 4℃", "高温 8℃", "高温 9℃", "高温 10℃", "高温 12℃"};
		WeatherForcastChartUtils.loadChart(chart, low, high);
		LineData data = chart.getData();
		// an entry without a space is left out and the next one follows on
		assertEquals(4, data.getDataSetByIndex(0).getEntryCount());
		assertEquals(-3f, data.getDataSetByIndex(0).getEntryForIndex(0).getVal(), 0.001);
		assertEquals(5f, data.getDataSetByIndex(0).getEntryForIndex(3).getVal(), 0.001);
		assertEquals(12f, data.getDataSetByIndex(1).getEntryForIndex(4).getVal(), 0.001);
	}

	@Test
	public void weatherIconsByNameWithNoneForUnknownNames() {
		assertEquals(R.drawable.ui_weather_detial_ic_sunny, (int) WeatherAndPicUtils.getPic("晴"));
		assertEquals(R.drawable.ui_weather_detial_ic_thunder_rain, (int) WeatherAndPicUtils.getPic("雷阵雨"));
		assertEquals(R.drawable.ui_weather_detial_ic_sandstorm, (int) WeatherAndPicUtils.getPic("沙尘暴"));
		// names kept without a picture of their own take a contained name's picture
		assertEquals(R.drawable.ui_weather_detial_ic_snowstorm, (int) WeatherAndPicUtils.getPic("大暴雪"));
		// A name holding two known names may give either picture; the test does not fix which one
		// wins.
		int mixed = WeatherAndPicUtils.getPic("晴转多云");
		assertEquals(true, mixed == R.drawable.ui_weather_detial_ic_sunny || mixed == R.drawable.ui_weather_detial_ic_cloudy);
		// A name only contained in a known one, such as "沙尘" in "沙尘暴", has no picture.
		assertNull(WeatherAndPicUtils.getPic("沙尘"));
		assertNull(WeatherAndPicUtils.getPic("未知天气"));
	}
}
