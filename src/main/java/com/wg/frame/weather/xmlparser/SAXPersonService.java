/*
 * Parses the weather XML into a WeatherPo with a SAX handler that keeps the text of each direct
 * child of resp and of environment in two name-to-text maps. readXML runs the whole parse before
 * asking the handler for the result, so getWeather only sees complete data. The result holds the
 * readings both as named fields and as a map from integer media keys to values, and the map holds
 * only non-empty values.
 */
package com.wg.frame.weather.xmlparser;

import com.wg.frame.weather.po.EnvironmentPo;
import com.wg.frame.weather.po.WeatherPo;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

/**
 * 解析公共天气接口的 XML：
 * &lt;resp&gt;&lt;city/&gt;&lt;updatetime/&gt;&lt;wendu/&gt;&lt;shidu/&gt;&lt;environment&gt;&lt;aqi/&gt;&lt;pm25/&gt;...&lt;/environment&gt;...&lt;/resp&gt;
 */
public class SAXPersonService {

	/**
	 * 没有城市（如返回 &lt;error&gt;）时返回 null
	 */
	public static WeatherPo readXML(InputSource source) throws Exception {
		WeatherHandler handler = new WeatherHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(source, handler);
		return handler.getWeather();
	}

	private static class WeatherHandler extends DefaultHandler {

		/** 当前所在的节点路径 */
		private LinkedList<String> path = new LinkedList<String>();
		private StringBuilder text = new StringBuilder();
		private Map<String, String> resp = new HashMap<String, String>();
		private Map<String, String> env = new HashMap<String, String>();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			path.push(qName);
			// Text is cleared at each start and end tag, so the buffer holds only the text since
			// the latest tag. Characters may arrive in several chunks, hence the appending.
			text.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			path.pop();
			String parent = path.peek();
			// Only elements whose parent is resp or environment are kept. A repeated name
			// overwrites the earlier value.
			if ("resp".equals(parent)) {
				resp.put(qName, text.toString().trim());
			} else if ("environment".equals(parent)) {
				env.put(qName, text.toString().trim());
			}
			text.setLength(0);
		}

		WeatherPo getWeather() {
			String city = resp.get("city");
			// A missing or empty city means no usable reply, so null is returned.
			if (city == null || "".equals(city)) {
				return null;
			}
			WeatherPo weather = new WeatherPo();
			weather.setCity(city);
			weather.setUpdateTime(resp.get("updatetime"));
			weather.setTemp(resp.get("wendu"));
			String hum = resp.get("shidu");
			if (hum != null) {
				// "55%" becomes "55".
				hum = hum.replace("%", "");
			}
			weather.setHum(hum);

			EnvironmentPo environment = new EnvironmentPo();
			environment.setAqi(env.get("aqi"));
			environment.setPm25(env.get("pm25"));
			environment.setPm10(env.get("pm10"));
			environment.setO3(env.get("o3"));
			environment.setCo(env.get("co"));
			environment.setSo2(env.get("so2"));
			environment.setNo2(env.get("no2"));
			environment.setMajorPollutants(env.get("MajorPollutants"));
			weather.setEnvironment(environment);

			Map<Integer, String> medias = new HashMap<Integer, String>();
			putMedia(medias, 0xe0, environment.getAqi());
			putMedia(medias, 0xd8, environment.getPm25());
			putMedia(medias, 0xdd, environment.getPm10());
			putMedia(medias, 0x2a, environment.getO3());
			putMedia(medias, 0x04, environment.getCo());
			putMedia(medias, 0x2b, environment.getSo2());
			putMedia(medias, 0x2c, environment.getNo2());
			putMedia(medias, 0xc9, weather.getTemp());
			putMedia(medias, 0xca, hum);
			weather.setMedias(medias);
			return weather;
		}

		/**
		 * Empty or missing readings get no key, so a lookup returning null means there is no
		 * reading.
		 */
		private void putMedia(Map<Integer, String> medias, int media, String value) {
			if (value != null && !"".equals(value)) {
				medias.put(media, value);
			}
		}
	}
}
