/*
 * Static helpers for the home screen that look up cached real-time sensor readings and turn them
 * into display values. Lookups start at getSensorDetails, which reads the cached list from
 * DealWithHome, and end in a private linear search by sensor id. The public getSensorDetail
 * overloads, getCurDevice and the update-time methods all build on that path. The update-time
 * methods format a reading's creation time relative to now and fall back to a default string when
 * no reading is found or the text contains either of two fixed date patterns. quit resets the
 * stored user, session, device, sensor and account data.
 */
package com.hw.smarthome.ui.devicemgr.util;

import android.content.Context;
import android.view.View;

import com.hw.smarthome.R;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.po.SensorAirDetail;
import com.hw.smarthome.po.SensorDetail;
import com.hw.smarthome.po.SensorDetailList;
import com.hw.smarthome.po.SensorGasDetail;
import com.hw.smarthome.server.ServerUserHandler;
import com.hw.smarthome.server.deal.DealWithAccount;
import com.hw.smarthome.server.deal.DealWithHome;
import com.hw.smarthome.server.deal.DealWithSensor;
import com.hw.smarthome.server.deal.ServerDeviceHandler;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.smarthome.service.util.SmartHomeServiceUtil;
import com.hw.util.DateUtils;
import com.hw.util.Ln;
import com.hw.util.PreferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeUtil {
	/**
	 * Builds a map from sensor type to reading. Each "SensorType" value is parsed as hexadecimal,
	 * so "1A" becomes key 26; a later sensor with the same type overwrites an earlier one, and a
	 * non-hex type throws NumberFormatException.
	 */
	public static Map<Integer, String> getMediaValue(Map<String, String> param){
		Map<Integer, String> mediaMap = new HashMap<Integer, String>();
		Map<String, Map<String, String>> sensors = RealTimeUtils.getSensors(param);
		for (Map<String, String> value : sensors.values()) {
			String sensorMedia = value.get("SensorType");
			String sensorValue = value.get("SensorData");
			mediaMap.put(Integer.valueOf(sensorMedia, 16), sensorValue);
		}
		return mediaMap;
	}


	/**
	 * Lists of different sizes, or a null list, give false at once. Otherwise every pair with
	 * equal id and name is counted, and the result is true when that count equals the size, so
	 * order does not matter: [A,B] against [B,A] counts 2 of 2 and returns true.
	 */
	public static boolean compareSensorList(List<SensorDetail> list1, List<SensorDetail> list2) {
		boolean isTrue = false;
		if(list1 == null || list2 == null || list1.size() != list2.size()){
			return isTrue;
		}
		int trueCount = 0;
		for (SensorDetail sensor1 : list1) {
			for (SensorDetail sensor2 : list2) {
				if(sensor1.getSensorId().equals(sensor2.getSensorId()) &&
						sensor1.getName().equals(sensor2.getName())){
					trueCount ++;
				}
			}
		}
		if(trueCount == list1.size()){
			isTrue = true;
		}else{
			isTrue = false;
		}
		return isTrue;
	}


	/**
	 * 获取从服务器拿下来的所有传感器实时数据
	 */
	public static List<SensorDetail> getSensorDetails(Context context) {
		// Stays null when nothing is cached, so callers must handle a null list.
		List<SensorDetail> sensorDetails = null;
		SensorDetailList sensorDetailList = DealWithHome.getDetail(context);
		if(sensorDetailList != null){
			sensorDetails = sensorDetailList.getSensorList();
		}
		return sensorDetails;
	}

	public static DevicePO getCurDevice(Context context, String deviceId) {
		DevicePO device = new DevicePO();
		device.setDeviceId(deviceId);
		try{
			// If no cached reading matches, getSensorDetail returns null and the call throws; the
			// catch leaves a device carrying only its id.
			device.setParam(getSensorDetail(context, deviceId).getSensors());
		}catch(Exception e){
			e.printStackTrace();
		}
		return device;
	}


	/**
	 * 查看设备实时数据
	 */
	public static SensorDetail getSensorDetail(Context context, SensorDetail equip) {
		SensorDetail realTime = null;
		try {
			// Any failure is logged and turned into a null result, so callers see only null.
			realTime = getSensorDetail(getSensorDetails(context), equip);
		} catch (Exception e) {
			Ln.e(e, "getSensorDetail获取实时数据异常");
		}
		return realTime;
	}

	/**
	 * 查看设备实时数据
	 */
	public static SensorDetail getSensorDetail(Context context, String sensorId) {
		SensorDetail realTime = null;
		try {
			// Wraps the bare id in a probe object so that both public overloads share the private
			// search.
			SensorDetail equip = new SensorDetail();
			equip.setSensorId(sensorId);
			realTime = getSensorDetail(getSensorDetails(context), equip);
		} catch (Exception e) {
			Ln.e(e, "getSensorDetail获取实时数据异常");
		}
		return realTime;
	}

	/**
	 * 查看传感器实时数据中的空气信息
	 */
	public static SensorAirDetail getAirSensorDetail(List<SensorDetail> sensorDetails,SensorDetail sensorDetail){
		SensorDetail detail = getSensorDetail(sensorDetails, sensorDetail);
		if(detail != null){
			// Returns the air part only when getSensorTypeWithId reports type 2; other types and
			// missing readings give null.
			if(SmartHomeServiceUtil.getSensorTypeWithId(detail.getSensorId()) == 2){
				return detail.getAir();
			}
		}
		return null;
	}

	/**
	 * 查看传感器实时数据中的气体信息
	 */
	public static SensorGasDetail getGasSensorDetail(List<SensorDetail> sensorDetails,SensorDetail sensorDetail){
		SensorDetail detail = getSensorDetail(sensorDetails, sensorDetail);
		if(detail != null){
			// Same lookup as the air variant, but it requires type 1 and returns the gas part.
			if(SmartHomeServiceUtil.getSensorTypeWithId(detail.getSensorId()) == 1){
				return detail.getGas();
			}
		}
		return null;
	}

	/**
	 * 查看传感器实时数据
	 */
	private static SensorDetail getSensorDetail(List<SensorDetail> sensorDetails, SensorDetail equip) {
		try {
			if (sensorDetails == null) {
				Ln.w("在本地缓存里没有发现[SH01_02_02_01]的实时数据");
			} else {
				if (equip != null) {
					String equipId = equip.getSensorId();
					// Guards the equals call against a null probe id. The first entry whose id
					// matches wins; a null list, a null probe or no match all return null.
					equipId = equipId == null ? "" : equipId;
					for (SensorDetail sd : sensorDetails) {
						String sensorId = sd.getSensorId();
						if (equipId.equals(sensorId)) {
							return sd;
						}
					}
				}
			}
		} catch (Exception e) {
			Ln.e(e, "查看设备实时数据");
		}
		return null;
	}

	public static String getUpdateTime(Context context, DevicePO devicePO) {
		String defaultName = "";
		String time = "";
		try {
			defaultName = context.getString(R.string.ui_pager_update_time_default);
			if (devicePO != null) {
				String createTime = devicePO.getCreateTime();
				// getDaysFromNow turns the creation time into text relative to the current time; a
				// null device skips this and uses the default online text.
				time += DateUtils.getDaysFromNow(context,createTime);
			} else {
				time = context.getString(R.string.home_online_default);
			}
		} catch (Exception e) {
			Ln.e(e, "更新时间异常");
		} finally {
			if (time != null) {
				// Replaces the time text with the default online text whenever it contains either
				// fixed pattern.
				if (time.contains("1900-01-01") || time.contains("01 01:01:01")) {
					time = context.getString(R.string.home_online_default);
				}
			}
			// Returning from finally discards any exception thrown above, so the caller always
			// gets the prefix plus the time text, even if only part of it was set.
			return defaultName + time;
		}
	}

	/**
	 * 从设备参数中获取实时数据的最新更新时间
	 */
	public static String getUpdateTime(Context context,String sensorId) {
		String defaultName = "";
		String time = "";
		try {
			defaultName = context.getString(R.string.ui_pager_update_time_default);
			SensorDetail sensorDetail = getSensorDetail(context,sensorId);
			// A reading must exist and carry a non-empty sensor map before RealTimeUtils can
			// extract its creation time; otherwise the default online text is shown.
			if (sensorDetail != null && sensorDetail.getSensors() != null && sensorDetail.getSensors().size()>0) {
				String createTime = RealTimeUtils.getCreateTime(sensorDetail.getSensors());
				time += DateUtils.getDaysFromNow(context,createTime);
			} else {
				time = context.getString(R.string.home_online_default);
			}
		} catch (Exception e) {
			Ln.e(e, "更新时间异常");
		} finally {
			if (time != null) {
				if (time.contains("1900-01-01") || time.contains("01 01:01:01")) {
					time = context.getString(R.string.home_online_default);
				}
			}
			return defaultName + time;
		}
	}


	/**
	 * Same lookup and fallback as getUpdateTime(Context, SensorDetail), but without the leading
	 * update-time label.
	 */
	public static String getUpdateTimeShort(Context context,SensorDetail sensor) {
		String time = "";
		try {
			SensorDetail sensorDetail = getSensorDetail(context,sensor);
			if (sensorDetail != null && sensorDetail.getSensors() != null && sensorDetail.getSensors().size()>0) {
				String createTime = RealTimeUtils.getCreateTime(sensorDetail.getSensors());
				time += DateUtils.getDaysFromNow(context,createTime);
			} else {
				time = context.getString(R.string.home_online_default);
			}
		} catch (Exception e) {
			Ln.e(e, "更新时间异常");
		} finally {
			if (time != null) {
				if (time.contains("1900-01-01") || time.contains("01 01:01:01")) {
					time = context.getString(R.string.home_online_default);
				}
			}
			return time;
		}
	}

	/**
	 * 从设备参数获取实时数据的最新更新时间
	 */
	public static String getUpdateTime(Context context,SensorDetail sensor) {
		String defaultName = "";
		String time = "";
		try {
			defaultName = context.getString(R.string.ui_pager_update_time_default);
			SensorDetail sensorDetail = getSensorDetail(context,sensor);
			if (sensorDetail != null && sensorDetail.getSensors() != null && sensorDetail.getSensors().size()>0) {
				String createTime = RealTimeUtils.getCreateTime(sensorDetail.getSensors());
				time += DateUtils.getDaysFromNow(context,createTime);
			} else {
				time = context.getString(R.string.home_online_default);
			}
		} catch (Exception e) {
			Ln.e(e, "更新时间异常");
		} finally {
			if (time != null) {
				if (time.contains("1900-01-01") || time.contains("01 01:01:01")) {
					time = context.getString(R.string.home_online_default);
				}
			}
			return defaultName + time;
		}
	}

	/**
	 * Returns the air reading's PM2.5 value truncated toward zero, so "35.8" gives 35. It gives 0
	 * when there is no air part, its sensor id is empty or PM2.5 is blank; a non-numeric value
	 * throws.
	 */
	public static int getAQI(SensorDetail sensor, View currentEqv) {
		int aqi = 0;
		SensorAirDetail airDetail = sensor.getAir();

		if (airDetail != null) {
			String curAir = airDetail.getSensorId();
			if (curAir != null && !"".equals(curAir)) {
				if (airDetail.getPm25() != null && !"".equals(airDetail.getPm25())) {
					aqi = (int) Double.parseDouble((airDetail.getPm25()));
				}
			}
		}

		return aqi;
	}

	/***
	 * 甲烷
	 */
	public static int getCh4(SensorDetail sensor) {
		// Truncates the methane reading toward zero and returns 0 when the gas part or the value
		// is missing.
		int methane = 0;
		SensorGasDetail gasDetail = sensor.getGas();
		if (gasDetail != null) {
			if (gasDetail.getCh4() != null && !"".equals(gasDetail.getCh4())) {
				methane = (int) Double.parseDouble((gasDetail.getCh4()));
			}
		}
		return methane;
	}

	/***
	 * 一氧化碳
	 */
	public static int getCO(SensorDetail sensor) {
		// Same parsing as getCh4, applied to the carbon monoxide reading.
		int co = 0;
		SensorGasDetail gasDetail = sensor.getGas();
		if (gasDetail != null) {
			if (gasDetail.getCo() != null && !"".equals(gasDetail.getCo())) {
				co = (int) Double.parseDouble((gasDetail.getCo()));
			}
		}
		return co;
	}


	public static String getBiggerValue(String dataStr, String highStr) {
		// Blank or null inputs count as "0". The original string that wins is returned unchanged,
		// and a tie returns dataStr, so ("12.5", "8") returns "12.5" and (null, "3") returns "3".
		if (dataStr == null || "".equals(dataStr)) {
			dataStr = "0";
		}
		float tempData = Float.valueOf(dataStr);
		if (highStr == null || "".equals(highStr)) {
			highStr = "0";
		}
		float highData = Float.valueOf(highStr);
		if (tempData >= highData) {
			return dataStr;
		} else {
			return highStr;
		}
	}

	/**
	 * Logs the user out locally: the user and session ids are set to empty strings, the saved
	 * password and last main-page type are blanked, and the device, sensor, home-detail and
	 * account caches are cleared.
	 */
	public static void quit(Context context){
		ServerUserHandler.getInstance(context).removeUserInfo();
		SmartHomeService.setUserId("");
		SmartHomeService.setSessionId("");
		ServerDeviceHandler.getInstance(context).removeDevices();
		DealWithSensor.removeSensor(context);
		PreferenceUtil.saveNormalData(context, "PASSWORD", "");
		DealWithHome.clearDetail(context);
		DealWithSensor.clearDetailList(context);
		DealWithAccount.clearAccount(context);
		PreferenceUtil.saveLatestPos(context,
				"LATEST_TYPE_MAIN", "");
	}
}
