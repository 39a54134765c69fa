// Stand-in for the backend's city weather, forecast and city map data, computed from the city name and the date.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.GSON;
import static stubserver.StubServer.env;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.fmt;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

/** Weather of any city by name: a six-day forecast and the hourly air and weather readings that follow from it. */
final class Weather {

	private static final String[][] CITIES = {
			{"北京", "116.40", "39.90"}, {"上海", "121.47", "31.23"}, {"广州", "113.26", "23.13"}, {"深圳", "114.06", "22.54"},
			{"天津", "117.20", "39.08"}, {"重庆", "106.55", "29.56"}, {"成都", "104.07", "30.57"}, {"武汉", "114.31", "30.59"},
			{"杭州", "120.16", "30.27"}, {"南京", "118.80", "32.06"}, {"西安", "108.94", "34.34"}, {"郑州", "113.63", "34.75"},
			{"沈阳", "123.43", "41.80"}, {"哈尔滨", "126.53", "45.80"}, {"长沙", "112.94", "28.23"}, {"昆明", "102.83", "24.88"},
			{"济南", "117.00", "36.67"}, {"青岛", "120.38", "36.07"}, {"厦门", "118.09", "24.48"}, {"兰州", "103.83", "36.06"},
			{"乌鲁木齐", "87.62", "43.83"}, {"拉萨", "91.13", "29.65"}};
	private static final String[] WIND = {"北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风"};
	/** Media codes of the city readings: AQI, PM2.5, PM10, CO, O3, SO2, NO2, temperature, humidity, wind speed. */
	static final int AQI = 224, PM25 = 216, PM10 = 221, CO = 4, O3 = 42, SO2 = 43, NO2 = 44, TEMP = 201, HUM = 202, WIND_SPEED = 205;
	private static final String[] LABELS = {"224:AQI", "216:PM2.5", "221:PM10", "4:CO", "42:O3", "43:SO2", "44:NO2", "201:温度", "202:湿度", "205:风速"};

	/** Cities asked for, so the city map shows them too. */
	private final Set<String> seen = new LinkedHashSet<String>();

	/** bigscreen!getWeatherDetailInfo: the readings of the current hour, keyed by two-digit hex media. */
	String detail(String city) {
		if (str(city).isEmpty()) {
			return fail("缺少城市");
		}
		seen.add(norm(city));
		long hour = now() / 3600000L * 3600000L;
		Map<Integer, Double> v = readings(norm(city), hour);
		JsonObject aqis = new JsonObject();
		for (String l : LABELS) {
			int media = Integer.parseInt(l.substring(0, l.indexOf(':')));
			aqis.addProperty(String.format("%02x", media), l.substring(l.indexOf(':') + 1) + "," + text(media, v.get(media)));
		}
		JsonObject o = new JsonObject();
		o.addProperty("name", city);
		o.addProperty("updateTime", fmt(hour, "yyyy-MM-dd HH:mm"));
		o.addProperty("url", major(v));
		o.add("aqis", aqis);
		return ok("ok", o);
	}

	/** bigscreen!getWeatherForcastDetailInfo: yesterday ("0000"), today ("0001") and four more days. */
	String forecast(String city) {
		if (str(city).isEmpty()) {
			return fail("缺少城市");
		}
		seen.add(norm(city));
		long today = day(now());
		JsonObject aqis = new JsonObject();
		for (int i = 0; i < 6; i++) {
			long d = today - 1 + i;
			double[] w = day(norm(city), d);
			LocalDate date = LocalDate.ofEpochDay(d);
			JsonObject half = new JsonObject();
			half.addProperty("type", type(w));
			half.addProperty("fengxiang", WIND[(int) w[3]]);
			half.addProperty("fengli", (int) w[4] + "级");
			JsonObject f = new JsonObject();
			f.addProperty("date", date.getDayOfMonth() + "日星期" + "一二三四五六日".charAt(date.getDayOfWeek().getValue() - 1));
			f.addProperty("high", "高温 " + Math.round(w[1]) + "℃");
			f.addProperty("low", "低温 " + Math.round(w[0]) + "℃");
			f.add("day", half);
			aqis.addProperty(String.format("%04d", i), GSON.toJson(f));
		}
		double[] loc = loc(city);
		JsonObject o = new JsonObject();
		o.addProperty("name", city);
		o.addProperty("lat", String.format(Locale.ROOT, "%.2f", loc[1]));
		o.addProperty("lon", String.format(Locale.ROOT, "%.2f", loc[0]));
		o.add("aqis", aqis);
		return ok("ok", o);
	}

	/**
	 * bigscreen!getWeatherHistoryInfo: one reading (TYPE, hex media) of a city, oldest first, after the time of the newest:
	 * hourly for HOUR_24 / HOUR_48 (yyyyMMddHHmm, the last is the current hour of detail), daily means for DAY_7 / DAY_30
	 * (yyyyMMdd, the last is today so far).
	 */
	String history(String city, String hexType, String historyType) {
		int media;
		try {
			media = Integer.parseInt(str(hexType), 16);
		} catch (NumberFormatException e) {
			return fail("TYPE有误");
		}
		int n = "HOUR_24".equals(historyType) ? 24 : "HOUR_48".equals(historyType) ? 48
				: "DAY_7".equals(historyType) ? 7 : "DAY_30".equals(historyType) ? 30 : 0;
		if (str(city).isEmpty() || n == 0) {
			return fail(n == 0 ? "HISTORYTYPE有误" : "缺少城市");
		}
		String name = norm(city);
		long now = now(), hour = now / 3600000L * 3600000L;
		if (!readings(name, hour).containsKey(media)) {
			return fail("没有此污染物");
		}
		seen.add(name);
		boolean days = historyType.startsWith("DAY");
		StringBuilder sb = new StringBuilder(days ? fmt(now, "yyyyMMdd") : fmt(hour, "yyyyMMddHHmm")).append(';');
		for (int i = n - 1; i >= 0; i--) {
			double value;
			if (!days) {
				value = readings(name, hour - i * 3600000L).get(media);
			} else {
				long start = LocalDate.ofEpochDay(day(now) - i).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
				double sum = 0;
				int count = 0;
				for (long t = start; t < start + 24 * 3600000L && t <= now; t += 3600000L, count++) {
					sum += readings(name, t).get(media);
				}
				value = sum / count;
			}
			sb.append(text(media, value)).append(i > 0 ? "," : "");
		}
		return env("ok", 1, GSON.toJson(sb.toString()));
	}

	/** map!queryCityLocs: MEDIA (hex) of every known city inside LONWEST..LONEAST and LATNORTH..LATSOUTH. */
	String cityLocs(Map<String, String> p, Collection<String> deviceCities) {
		int media;
		try {
			media = Integer.parseInt(str(p.get("MEDIA")), 16);
		} catch (NumberFormatException e) {
			return fail("MEDIA有误");
		}
		Set<String> cities = new LinkedHashSet<String>();
		for (String[] c : CITIES) {
			cities.add(c[0]);
		}
		cities.addAll(seen);
		for (String c : deviceCities) {
			cities.add(norm(c));
		}
		long hour = now() / 3600000L * 3600000L;
		JsonArray points = new JsonArray();
		for (String city : cities) {
			double[] loc = loc(city);
			Double value = readings(city, hour).get(media);
			if (value != null && inBounds(p, loc)) {
				JsonObject pt = new JsonObject();
				pt.addProperty(key(loc), text(media, value));
				points.add(pt);
			}
		}
		return env("ok", 1, GSON.toJson(GSON.toJson(points)));
	}

	// ---------------------------------------------------------------- computation

	/** The city's name without a trailing "市", so "北京市" and "北京" are one city. */
	static String norm(String city) {
		city = city.trim();
		return city.endsWith("市") && city.length() > 2 ? city.substring(0, city.length() - 1) : city;
	}

	/** Longitude and latitude of a city: from the table, else a place in China that follows from the name. */
	static double[] loc(String city) {
		String name = norm(city);
		for (String[] c : CITIES) {
			if (c[0].equals(name)) {
				return new double[]{Double.parseDouble(c[1]), Double.parseDouble(c[2])};
			}
		}
		return new double[]{100 + 20 * rnd(name, 0, 1), 22 + 20 * rnd(name, 0, 2)};
	}

	static String key(double[] loc) {
		return String.format(Locale.ROOT, "%.2f_%.2f", loc[0], loc[1]);
	}

	static boolean inBounds(Map<String, String> p, double[] loc) {
		return between(loc[0], p.get("LONWEST"), p.get("LONEAST")) && between(loc[1], p.get("LATNORTH"), p.get("LATSOUTH"));
	}

	private static boolean between(double v, String a, String b) {
		try {
			double x = Double.parseDouble(a), y = Double.parseDouble(b);
			return v >= Math.min(x, y) && v <= Math.max(x, y);
		} catch (RuntimeException e) {
			return true;
		}
	}

	static long day(long time) {
		return Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
	}

	/** One day of a city: {low, high, sky (0..1), wind direction index, wind level}. */
	private static double[] day(String city, long d) {
		double lat = loc(city)[1];
		int doy = LocalDate.ofEpochDay(d).getDayOfYear();
		double mean = 22 - 0.5 * (lat - 25) - (8 + 0.35 * (lat - 25)) * Math.cos(2 * Math.PI * (doy - 15) / 365.0)
				+ 6 * (rnd(city, d, 3) - 0.5);
		return new double[]{mean - 4 - 2 * rnd(city, d, 4), mean + 4 + 2 * rnd(city, d, 5), rnd(city, d, 6),
				Math.floor(8 * rnd(city, d, 7)), 1 + Math.floor(4 * rnd(city, d, 8))};
	}

	private static String type(double[] w) {
		double s = w[2];
		boolean cold = w[1] < 2;
		return s < 0.35 ? "晴" : s < 0.6 ? "多云" : s < 0.72 ? "阴" : s < 0.84 ? (cold ? "小雪" : "小雨")
				: s < 0.92 ? (cold ? "中雪" : "阵雨") : s < 0.97 ? (cold ? "大雪" : "中雨") : (cold ? "暴雪" : "雷阵雨");
	}

	/** The readings of a city at an hour, by media code. */
	static Map<Integer, Double> readings(String city, long time) {
		long d = day(time);
		double h = (time - LocalDate.ofEpochDay(d).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()) / 3600000.0;
		double[] w = day(city, d);
		boolean wet = w[2] >= 0.72;
		double warm = (1 - Math.cos(2 * Math.PI * (h - 4) / 24)) / 2;
		double pm25 = Math.max(3, (25 + 50 * rnd(city, 0, 9)) * (0.5 + 1.3 * rnd(city, d, 10)) * (wet ? 0.6 : 1)
				* (1 + 0.25 * Math.sin(2 * Math.PI * (h - 2) / 24)));
		Map<Integer, Double> v = new LinkedHashMap<Integer, Double>();
		v.put(PM25, pm25);
		v.put(PM10, pm25 * (1.3 + 0.4 * rnd(city, d, 11)));
		v.put(CO, 0.3 + pm25 / 120);
		v.put(O3, 20 + 90 * Math.max(0, Math.sin(Math.PI * (h - 7) / 14)) * (w[2] < 0.6 ? 1 : 0.6));
		v.put(SO2, 3 + 10 * rnd(city, 0, 12) + pm25 * 0.04);
		v.put(NO2, 10 + pm25 * 0.35);
		v.put(TEMP, w[0] + (w[1] - w[0]) * warm);
		v.put(HUM, wet ? 75 + 15 * rnd(city, d, 13) : 30 + 40 * (1 - warm) * (0.6 + 0.4 * rnd(city, d, 14)));
		v.put(WIND_SPEED, w[4] * 1.5 + Math.sin(h));
		v.put(AQI, Math.max(iaqi(pm25, 0, 35, 75, 115, 150, 250, 350, 500),
				Math.max(iaqi(v.get(PM10), 0, 50, 150, 250, 350, 420, 500, 600), iaqi(v.get(O3), 0, 160, 200, 300, 400, 800, 1000, 1200))));
		return v;
	}

	/** The pollutant that decides the AQI. */
	private static String major(Map<Integer, Double> v) {
		double pm25 = iaqi(v.get(PM25), 0, 35, 75, 115, 150, 250, 350, 500);
		double pm10 = iaqi(v.get(PM10), 0, 50, 150, 250, 350, 420, 500, 600);
		return v.get(AQI) == pm25 ? "PM2.5" : v.get(AQI) == pm10 ? "PM10" : "臭氧";
	}

	/** Individual air quality index for a concentration against the breakpoints of IAQI 0, 50, 100, 150, 200, 300, 400, 500. */
	private static double iaqi(double c, double... bp) {
		int[] index = {0, 50, 100, 150, 200, 300, 400, 500};
		for (int i = 1; i < bp.length; i++) {
			if (c <= bp[i]) {
				return Math.round(index[i - 1] + (index[i] - index[i - 1]) * (c - bp[i - 1]) / (bp[i] - bp[i - 1]));
			}
		}
		return 500;
	}

	static String text(int media, double value) {
		return media == CO ? String.format(Locale.ROOT, "%.1f", value) : String.valueOf(Math.round(value));
	}

	/** A number in [0,1) that follows from the name, the day and a salt. */
	static double rnd(String name, long day, int salt) {
		long z = name.hashCode() * 0x9E3779B97F4A7C15L + day * 0xBF58476D1CE4E5B9L + salt * 0x94D049BB133111EBL;
		z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
		z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
		z ^= z >>> 31;
		return (z >>> 11) / (double) (1L << 53);
	}
}
