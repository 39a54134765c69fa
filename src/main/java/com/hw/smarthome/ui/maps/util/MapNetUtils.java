/*
 * Builds GET URLs for two map endpoints by appending query parameters to a fixed base address.
 * Each method fills a HashMap, so parameter order in the URL is not fixed.
 */
package com.hw.smarthome.ui.maps.util;

import com.wg.util.ByteUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 构造请求数据
 *
 */
public class MapNetUtils {

	/**
	 * 设备请求数据URL
	 * @param media
	 * @param valueType
	 * @return
	 */
	public static String buildDevUrl(int media,int valueType){
		
		String url = "http://api.server.example/smart/hwmobile/smart/map!queryDeviceLocAqis"; 
		
		StringBuilder sb = new StringBuilder(url);
		
		Map<String, String> params = new HashMap<String, String>();
				
		// MEDIA goes through ByteUtils.getHexWithFill with width 2, and the four bounds are fixed
		// strings that do not depend on the map view.
		params.put("MEDIA",   ByteUtils.getHexWithFill(media, 2));
		params.put("LONWEST", "0");
		params.put("LONEAST", "180");
		params.put("LATNORTH", "0");
		params.put("LATSOUTH", "90");
		params.put("VALUETYPE", "" + valueType);

		// The first entry gets "?" and later ones "&", e.g. base?VALUETYPE=3&MEDIA=…; values are
		// appended without URL encoding.
		int i = 0;
		Set<Entry<String, String>> entrys = params.entrySet();
		for (Entry<String, String> entry : entrys) {

			if (i == 0) {
				sb.append("?");
			} else {
				sb.append("&");
			}

			sb.append(entry.getKey()).append("=").append(entry.getValue());
			i++;
		}
		
		return sb.toString();
	}

	/**
	 * 气象信息URL
	 * @param media
	 * @return
	 */
	public static String buildWeatherUrl(int media){
		
		// Same construction as buildDevUrl, but with no VALUETYPE parameter.
		String url = "http://api.server.example/smart/hwmobile/smart/map!queryCityLocs"; 
		
		StringBuilder sb = new StringBuilder(url);
		
		Map<String, String> params = new HashMap<String, String>();
				
		params.put("MEDIA",   ByteUtils.getHexWithFill(media, 2));
		params.put("LONWEST", "0");
		params.put("LONEAST", "180");
		params.put("LATNORTH", "0");
		params.put("LATSOUTH", "90");

		int i = 0;
		Set<Entry<String, String>> entrys = params.entrySet();
		for (Entry<String, String> entry : entrys) {

			if (i == 0) {
				sb.append("?");
			} else {
				sb.append("&");
			}

			sb.append(entry.getKey()).append("=").append(entry.getValue());
			i++;
		}
		
		return sb.toString();
	}
	
}
