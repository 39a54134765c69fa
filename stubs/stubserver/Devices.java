// Stand-in for the backend's device binding and for the devices themselves: readings, history, alarms, Wi-Fi pairing, firmware.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.StubServer.GSON;
import static stubserver.StubServer.env;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.fmt;
import static stubserver.StubServer.json;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.str;

/**
 * Devices bound to accounts. A device id is 8 or 12 hex digits whose first two, read as a decimal number, give its
 * type (the table of BindDeviceUtils.getTypeByDeviceId). A device measures once it has joined a Wi-Fi network:
 * its readings follow from its id, the sensor and the time.
 */
final class Devices {

	static final Map<Integer, String> TYPES = new LinkedHashMap<Integer, String>();
	static final String HARD_VER = "00010000", FIRST_SOFT_VER = "00010203", LATEST_SOFT_VER = "00010204";
	private static final long PAIR_DELAY = Long.getLong("stubserver.pairDelayMs", 3000L);
	private static final long UPDATE_TIME = Long.getLong("stubserver.updateMs", 60000L);
	private static final long MINUTE = 60000L, HOUR = 3600000L;

	/** A sensor kind: media code, name, unit, how its readings move, and the level above which it alarms (0 = never). */
	static final class Media {
		final int code, dec;
		final String name, unit, advice;
		final double base, amp, max, alarm;

		Media(int code, String name, String unit, double base, double amp, double max, int dec, double alarm, String advice) {
			this.code = code;
			this.name = name;
			this.unit = unit;
			this.base = base;
			this.amp = amp;
			this.max = max;
			this.dec = dec;
			this.alarm = alarm;
			this.advice = advice;
		}

		String text(double v) {
			return dec == 0 ? String.valueOf(Math.round(v)) : String.format(Locale.ROOT, "%." + dec + "f", v);
		}
	}

	static final Map<Integer, Media> MEDIA = new LinkedHashMap<Integer, Media>();

	static {
		String[] t = {"10AIRRADIO.R1", "20AIRRADIO.E1PRO", "30AIRRADIO.R2", "31AIRRADIO.R2", "40AIRRADIO.A1PLUS", "41AIRRADIO.A1LITE",
				"50AIRRADIO.A1", "60HANWEI.N1", "70AIRRADIO.A2G", "71AIRRADIO.A2G", "72AIRRADIO.A2Y", "73AIRRADIO.A2SE", "75AIRRADIO.A1S",
				"76AIRRADIO.A6", "77AIRRADIO.A2G_COLOR", "78AIRRADIO.A2Y_COLOR", "80AIRRADIO.NEGO2"};
		for (String s : t) {
			TYPES.put(Integer.valueOf(s.substring(0, 2)), s.substring(2));
		}
		media(216, "PM2.5", "ug/m3", 60, 45, 999, 0, 75, "PM2.5偏高时请关闭门窗，开启空气净化器，外出佩戴防护口罩。");
		media(221, "PM10", "ug/m3", 90, 60, 999, 0, 150, "颗粒物偏高时请减少室内扬尘，开启空气净化器。");
		media(201, "温度", "C", 24, 4, 60, 1, 0, "室内适宜温度为18-26℃，可用空调调节。");
		media(202, "湿度", "%RH", 50, 15, 100, 0, 0, "适宜湿度为40-60%RH，过干请加湿，过湿请通风除湿。");
		media(217, "VOC", "", 1, 1.2, 3, 0, 1.5, "VOC偏高时请开窗通风，少用清洁剂和香水。");
		media(48, "CO2", "PPM", 700, 300, 5000, 0, 1000, "二氧化碳偏高说明通风不足，请开窗换气。");
		media(23, "甲醛", "mg/m3", 0.05, 0.04, 5, 2, 0.08, "甲醛超标时请加强通风，可放置活性炭，必要时请专业机构治理。");
		media(208, "光照", "LX", 300, 250, 10000, 0, 0, "光照不足时请拉开窗帘或打开照明，保护视力。");
		media(209, "噪音", "DB", 50, 12, 130, 0, 70, "噪音偏大时请关闭门窗，远离噪声源。");
		media(218, "电量", "", 80, 15, 100, 0, 0, "电量不足时请及时充电。");
		media(1, "甲烷", "%LEL", 1, 2, 100, 0, 2.5, "检测到可燃气体时请立即关闭气源、开窗通风，切勿开关电器。");
		media(4, "一氧化碳", "PPM", 5, 4, 1000, 0, 8, "检测到一氧化碳时请立即开窗通风、离开现场并检查燃气设备。");
	}

	private static void media(int code, String name, String unit, double base, double amp, double max, int dec, double alarm, String advice) {
		MEDIA.put(code, new Media(code, name, unit, base, amp, max, dec, alarm, advice));
	}

	/** The sensors each type carries (as the app's sample devices show them). */
	static int[] medias(String type) {
		switch (type) {
			case "AIRRADIO.R1":
				return new int[]{1, 4};
			case "AIRRADIO.R2":
			case "HANWEI.N1":
				return new int[]{1};
			case "AIRRADIO.E1PRO":
				return new int[]{23};
			case "AIRRADIO.A2SE":
				return new int[]{201, 202, 216, 221, 218};
			case "AIRRADIO.A2G":
			case "AIRRADIO.A2Y":
				return new int[]{216, 201, 202, 48, 23, 208, 209, 218};
			default:
				return new int[]{216, 201, 202, 217, 48};
		}
	}

	static String shortName(String type) {
		return type.substring(type.indexOf('.') + 1);
	}

	static String typeOf(String id) {
		try {
			String t = TYPES.get(Integer.valueOf(id.substring(0, 2)));
			return t == null ? "" : t;
		} catch (RuntimeException e) {
			return "";
		}
	}

	static final class Device {
		String id, type, owner, name, city = "", cityAuto = "1", softVer = FIRST_SOFT_VER, target;
		int seq, fileSize;
		/** Time it joins (joined) Wi-Fi, 0 = never paired; the one before a pairing still pending; first time online; last reading while re-pairing. */
		long joinAt, prevJoinAt, firstOnline, lastSeen, updateStart;
	}

	private final StubServer srv;
	private final Map<String, Device> byId = new LinkedHashMap<String, Device>();
	private int seq;

	Devices(StubServer srv) {
		this.srv = srv;
	}

	// ---------------------------------------------------------------- binding

	/** 010102: message "1" bound, "2" no such device, "3" illegal id, "4" bound by another account. */
	String register(Accounts.User u, String id) {
		id = str(id);
		if (!id.matches("[0-9a-fA-F]{8}|[0-9a-fA-F]{12}")) {
			return fail("3");
		}
		if (typeOf(id).isEmpty()) {
			return fail("2");
		}
		Device d = byId.get(id.toUpperCase(Locale.ROOT));
		if (d != null && !d.owner.equals(u.id)) {
			return fail("4");
		}
		if (d == null) {
			d = new Device();
			d.id = id;
			d.type = typeOf(id);
			d.owner = u.id;
			d.name = shortName(d.type);
			d.city = u.city();
			byId.put(id.toUpperCase(Locale.ROOT), d);
		}
		d.seq = ++seq;
		return env("1", 1, "null");
	}

	/** 010103, WG_1_2_2, 01020201: the account's devices with their latest readings. */
	String list(Accounts.User u) {
		long now = now();
		JsonArray list = new JsonArray();
		for (Device d : byId.values()) {
			if (!d.owner.equals(u.id)) {
				continue;
			}
			boolean online = refresh(d, now);
			JsonObject sensors = new JsonObject();
			long t = dataTime(d, online, now);
			JsonObject o = new JsonObject();
			o.addProperty("sensorId", d.id);
			o.addProperty("name", d.name);
			o.addProperty("type", d.type);
			o.addProperty("isOnline", online ? 1 : 0);
			o.add("sensors", sensors);
			if (t > 0) {
				sensors(d, t, sensors);
				if (contains(d.type, 216)) {
					JsonObject air = new JsonObject();
					air.addProperty("sensorId", d.id);
					air.addProperty("pm25", value(d, 216, t));
					o.add("air", air);
				} else if (contains(d.type, 1)) {
					JsonObject gas = new JsonObject();
					gas.addProperty("ch4", value(d, 1, t));
					gas.addProperty("co", contains(d.type, 4) ? value(d, 4, t) : "0");
					o.add("gas", gas);
				}
			}
			list.add(o);
		}
		JsonObject wrap = new JsonObject();
		wrap.add("sensorList", list);
		JsonArray outer = new JsonArray();
		outer.add(wrap);
		return ok("ok", outer);
	}

	/** 010104 */
	String delete(Accounts.User u, String id) {
		Device d = own(u, id);
		if (d == null) {
			return fail("设备不存在");
		}
		byId.remove(d.id.toUpperCase(Locale.ROOT));
		return ok("删除成功", null);
	}

	/** 010107 */
	String rename(Accounts.User u, String id, String name) {
		Device d = own(u, id);
		if (d == null) {
			return fail("设备不存在");
		}
		if (str(name).isEmpty()) {
			return fail("名称不能为空");
		}
		d.name = name.trim();
		return ok("修改成功", null);
	}

	/** data!doViewDetail: the device with its readings and attributes in param. */
	String detail(Accounts.User u, String id) {
		Device d = own(u, id);
		if (d == null) {
			return fail("设备不存在");
		}
		long now = now();
		boolean online = refresh(d, now);
		long t = dataTime(d, online, now);
		JsonObject param = new JsonObject();
		if (t > 0) {
			sensors(d, t, param);
		}
		param.addProperty("DeviceType", d.type);
		param.addProperty("HardVer", HARD_VER);
		param.addProperty("SoftVer", d.softVer);
		param.addProperty("CityName", d.city);
		param.addProperty("CityIsAuto", d.cityAuto);
		JsonObject o = new JsonObject();
		o.addProperty("deviceId", id);
		o.addProperty("name", d.name);
		o.addProperty("type", d.type);
		o.addProperty("category", d.type.substring(0, d.type.indexOf('.')));
		o.addProperty("manufacturer", "HANWEI");
		o.addProperty("isOnline", online ? 1 : 0);
		o.addProperty("createTime", t > 0 ? fmt(t, "yyyy-MM-dd HH:mm:ss") : "1900-01-01 01:01:01");
		o.add("param", param);
		return ok("ok", o);
	}

	/** WG_1_3_15 (city only) and WG_1_4_11_6 (city shown by an A6, ISAUTO "1" automatic / "0" chosen). */
	String setCity(Accounts.User u, String id, String city, String isAuto) {
		Device d = own(u, id);
		if (d == null) {
			return fail("设备不存在");
		}
		if (str(city).isEmpty()) {
			return fail("缺少城市");
		}
		d.city = city.trim();
		if (isAuto != null) {
			d.cityAuto = "0".equals(isAuto.trim()) ? "0" : "1";
		}
		return ok("设置成功", null);
	}

	Collection<String> cities() {
		List<String> c = new ArrayList<String>();
		for (Device d : byId.values()) {
			if (!d.city.isEmpty()) {
				c.add(d.city);
			}
		}
		return c;
	}

	// ---------------------------------------------------------------- Wi-Fi pairing (the stand-in devices)

	/** stubdevice!pair: the device the account registered last joins the network a short time later. */
	String pair(Accounts.User u, String ssid) {
		Device d = last(u);
		if (d == null) {
			return fail("没有待配网的设备");
		}
		if (str(ssid).isEmpty()) {
			return fail("缺少Wi-Fi名称");
		}
		long now = now();
		if (refresh(d, now)) {
			d.lastSeen = now / MINUTE * MINUTE;
		}
		if (d.joinAt <= now) {
			d.prevJoinAt = d.joinAt;
		}
		d.joinAt = now + PAIR_DELAY;
		JsonObject o = new JsonObject();
		o.addProperty("deviceId", d.id);
		return ok("配网中", o);
	}

	/** stubdevice!stop: a pairing not yet joined is given up. */
	String stopPairing(Accounts.User u) {
		Device d = last(u);
		if (d != null && d.joinAt > now()) {
			d.joinAt = d.prevJoinAt;
		}
		return ok("ok", null);
	}

	// ---------------------------------------------------------------- firmware

	/** WG_1_4_20_1: the latest firmware for a type and hardware version, under a top-level "data". */
	String latestFirmware(String type, String hardVer) {
		if (!TYPES.containsValue(str(type)) || !HARD_VER.equals(str(hardVer))) {
			return fail("没有可用的固件");
		}
		return "{\"message\":\"ok\",\"count\":1,\"data\":" + GSON.toJson(LATEST_SOFT_VER) + "}";
	}

	/** WG_1_4_20_2: DEVICEPO {deviceId, param{SoftVer = the version to install}}. */
	String startUpdate(Accounts.User u, Map<String, String> po) {
		Device d = own(u, po.get("deviceId"));
		if (d == null) {
			return fail("设备不存在");
		}
		long now = now();
		if (!refresh(d, now)) {
			return fail("设备不在线");
		}
		String target = str(json(po.get("param")).get("SoftVer"));
		if (!LATEST_SOFT_VER.equals(target)) {
			return fail("没有该版本的固件");
		}
		if (target.equals(d.softVer)) {
			return fail("已是最新版本");
		}
		if (d.updateStart == 0 || now >= d.updateStart + UPDATE_TIME) {
			d.updateStart = now;
			d.target = target;
			d.fileSize = 200000 + Math.floorMod((d.type + target).hashCode(), 100) * 1000;
		}
		return ok("开始升级", null);
	}

	/** WG_1_4_20_3: bytes the device has received; it stops just short of the size (the app's 100%), then the device runs the new version. */
	String progress(Accounts.User u, String id) {
		Device d = own(u, id);
		if (d == null) {
			return fail("设备不存在");
		}
		refresh(d, now());
		if (d.updateStart == 0) {
			return fail("没有进行中的升级");
		}
		long elapsed = Math.min(now() - d.updateStart, UPDATE_TIME);
		long offset = Math.min(d.fileSize - d.fileSize / 200, d.fileSize * elapsed / UPDATE_TIME);
		JsonObject param = new JsonObject();
		param.addProperty("FileSize", String.valueOf(d.fileSize));
		param.addProperty("FileOffset", String.valueOf(offset));
		param.addProperty("CreateTime", fmt(d.updateStart + elapsed, "yyyy-MM-dd HH:mm:ss"));
		JsonObject o = new JsonObject();
		o.addProperty("deviceId", id);
		o.add("param", param);
		return ok("ok", o);
	}

	// ---------------------------------------------------------------- history, alarms, map, solutions

	/** data!findDeviceHistory24HourArray (288 five-minute values) and ...366DayArray (daily means); "x" where nothing was measured. */
	String history(Accounts.User u, String id, String hexType, boolean days) {
		Device d = own(u, id);
		Media m = d == null ? null : sensor(d, hexType);
		if (m == null) {
			return fail(d == null ? "设备不存在" : "该设备没有此传感器");
		}
		long now = now();
		refresh(d, now);
		StringBuilder sb = new StringBuilder();
		if (!days) {
			long end = now / (5 * MINUTE) * (5 * MINUTE);
			sb.append(fmt(end, "yyyyMMddHHmm")).append(';');
			for (int i = 287; i >= 0; i--) {
				long s = end - i * 5 * MINUTE;
				sb.append(measured(d) ? m.text(reading(d, m, s)) : "x").append(i > 0 ? "," : "");
			}
		} else {
			long today = Weather.day(now);
			sb.append(fmt(now, "yyyyMMdd")).append(';');
			for (int i = 365; i >= 0; i--) {
				long start = LocalDate.ofEpochDay(today - i).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
				double sum = 0;
				int n = 0;
				for (long t = start; t < start + 24 * HOUR && t <= now; t += HOUR) {
					if (measured(d)) {
						sum += reading(d, m, t);
						n++;
					}
				}
				sb.append(n > 0 ? m.text(sum / n) : "x").append(i > 0 ? "," : "");
			}
		}
		return env("ok", 1, GSON.toJson(sb.toString()));
	}

	/** data!htmlHistoryFixedData: the last 24 hours of one sensor as a page. */
	String historyPage(Accounts.User u, String id, String hexType) {
		Device d = own(u, id);
		Media m = d == null ? null : sensor(d, hexType);
		if (m == null) {
			return page(d == null ? "设备不存在" : "该设备没有此传感器", "");
		}
		long now = now();
		refresh(d, now);
		StringBuilder rows = new StringBuilder("<table border=\"1\"><tr><th>时间</th><th>" + m.name + " " + m.unit + "</th></tr>");
		for (long t = now / HOUR * HOUR - 23 * HOUR; t <= now; t += HOUR) {
			rows.append("<tr><td>").append(fmt(t, "MM-dd HH:mm")).append("</td><td>")
					.append(measured(d) ? m.text(reading(d, m, t)) : "-").append("</td></tr>");
		}
		return page(d.name + " " + m.name + " 24小时历史数据", rows + "</table>");
	}

	/** data!findDeviceAlarm: the hourly readings of the last 24 hours above their sensor's alarm level, newest first. */
	String alarms(Accounts.User u, String id) {
		Device d = own(u, id);
		if (d == null) {
			return fail("设备不存在");
		}
		long now = now();
		refresh(d, now);
		JsonArray list = new JsonArray();
		for (long t = now / HOUR * HOUR; t > now - 24 * HOUR; t -= HOUR) {
			for (int code : medias(d.type)) {
				Media m = MEDIA.get(code);
				double v = reading(d, m, t);
				if (m.alarm > 0 && measured(d) && Double.parseDouble(m.text(v)) > m.alarm) {
					JsonObject a = new JsonObject();
					a.addProperty("name", m.name);
					a.addProperty("description", m.text(v) + m.unit);
					a.addProperty("time", fmt(t, "yyyy-MM-dd HH:mm:ss"));
					list.add(a);
				}
			}
		}
		return ok("ok", list);
	}

	/** map!queryDeviceLocAqis: devices' MEDIA readings of the last 24 hours per place, VALUETYPE 0 min, 1 average, 2 max. */
	String locAqis(Map<String, String> p) {
		int media;
		try {
			media = Integer.parseInt(str(p.get("MEDIA")), 16);
		} catch (NumberFormatException e) {
			return fail("MEDIA有误");
		}
		String valueType = str(p.get("VALUETYPE"));
		long now = now();
		Map<String, List<Double>> places = new LinkedHashMap<String, List<Double>>();
		for (Device d : byId.values()) {
			refresh(d, now);
			double[] loc = place(d);
			if (!contains(d.type, media) || loc == null || !Weather.inBounds(p, loc)) {
				continue;
			}
			for (long t = now / HOUR * HOUR; t > now - 24 * HOUR; t -= HOUR) {
				if (measured(d)) {
					String key = Weather.key(loc);
					if (!places.containsKey(key)) {
						places.put(key, new ArrayList<Double>());
					}
					places.get(key).add(reading(d, MEDIA.get(media), t));
				}
			}
		}
		JsonArray points = new JsonArray();
		for (Map.Entry<String, List<Double>> e : places.entrySet()) {
			double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, sum = 0;
			for (double v : e.getValue()) {
				min = Math.min(min, v);
				max = Math.max(max, v);
				sum += v;
			}
			double v = "0".equals(valueType) ? min : "2".equals(valueType) ? max : sum / e.getValue().size();
			JsonObject pt = new JsonObject();
			pt.addProperty(e.getKey(), MEDIA.get(media).text(v));
			points.add(pt);
		}
		return env("ok", 1, GSON.toJson(GSON.toJson(points)));
	}

	/** s007!getAllSolution: one advice (ma005) per sensor, numbered (ma002) by media code + 1000. */
	String solutions() {
		JsonArray list = new JsonArray();
		for (Media m : MEDIA.values()) {
			JsonObject s = new JsonObject();
			s.addProperty("ma002", String.valueOf(m.code + 1000));
			s.addProperty("ma005", m.advice);
			list.add(s);
		}
		return ok("ok", list);
	}

	// ---------------------------------------------------------------- device state and readings

	private Device own(Accounts.User u, String id) {
		Device d = id == null ? null : byId.get(id.trim().toUpperCase(Locale.ROOT));
		return d != null && d.owner.equals(u.id) ? d : null;
	}

	private Device last(Accounts.User u) {
		Device last = null;
		for (Device d : byId.values()) {
			if (d.owner.equals(u.id) && (last == null || d.seq > last.seq)) {
				last = d;
			}
		}
		return last;
	}

	/** Brings the device up to the time: joined the network, firmware installed. Returns whether it is online. */
	private static boolean refresh(Device d, long now) {
		boolean online = d.joinAt > 0 && now >= d.joinAt;
		if (online && d.firstOnline == 0) {
			d.firstOnline = d.joinAt;
		}
		if (d.target != null && now >= d.updateStart + UPDATE_TIME) {
			d.softVer = d.target;
		}
		return online;
	}

	/** A device reads its sensors once a minute (stubserver.readingMs, at least 1000, shortens it for tests). */
	private static final long READING = Math.max(1000L, Long.getLong("stubserver.readingMs", MINUTE));

	/** Time of the latest reading: the start of the current reading period while online, else the last one before re-pairing (0 = none). */
	private static long dataTime(Device d, boolean online, long now) {
		return online ? now / READING * READING : d.lastSeen;
	}

	/** Whether the device has readings: once it has joined a network it reports the readings it keeps, so history covers every period. */
	private static boolean measured(Device d) {
		return d.firstOnline > 0;
	}

	private double[] place(Device d) {
		if (!d.city.isEmpty()) {
			return Weather.loc(d.city);
		}
		Accounts.User owner = srv.accounts.byId(d.owner);
		try {
			JsonObject b = owner.baseInfo;
			return new double[]{b.get("lon").getAsDouble(), b.get("lat").getAsDouble()};
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Media sensor(Device d, String hexType) {
		try {
			int code = Integer.parseInt(str(hexType), 16);
			return contains(d.type, code) ? MEDIA.get(code) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static boolean contains(String type, int media) {
		for (int m : medias(type)) {
			if (m == media) {
				return true;
			}
		}
		return false;
	}

	/** The SensorNo_<n>_* entries of every sensor of the device at the time. */
	private static void sensors(Device d, long t, JsonObject into) {
		String time = fmt(t, "yyyy-MM-dd HH:mm:ss");
		for (int code : medias(d.type)) {
			Media m = MEDIA.get(code);
			String k = "SensorNo_" + code + "_";
			into.addProperty(k + "SensorType", String.format("%02X", code));
			into.addProperty(k + "SensorData", m.text(reading(d, m, t)));
			into.addProperty(k + "SensorState", code == 1 || code == 4 ? "00" : "01");
			into.addProperty(k + "Unit", m.unit);
			into.addProperty(k + "CreateTime", time);
		}
	}

	private static String value(Device d, int code, long t) {
		return MEDIA.get(code).text(reading(d, MEDIA.get(code), t));
	}

	/** A reading: a daily swing, a faster and a slower one around the sensor's base, phased by the device id. */
	private static double reading(Device d, Media m, long t) {
		String key = d.id.toUpperCase(Locale.ROOT);
		double v = m.base + m.amp * (0.5 * Math.sin(2 * Math.PI * (t / (double) (24 * HOUR) + Weather.rnd(key, m.code, 1)))
				+ 0.3 * Math.sin(2 * Math.PI * (t / (97.0 * MINUTE) + Weather.rnd(key, m.code, 2)))
				+ 0.2 * Math.sin(2 * Math.PI * (t / (233.0 * HOUR) + Weather.rnd(key, m.code, 3))));
		return Math.max(0, Math.min(m.max, v));
	}
}
