/*
 * Turns a device's flat real-time parameter map into per-sensor records and shows them as cells in
 * a two-column GridView. getSensors groups the keys by sensor number, rankSensors orders the
 * sensors by a fixed list of media codes, setGridValue turns each sensor into a cell map with
 * solution text, status, unit and a progress value from updateProgress, and initIndexView sizes
 * the grid and attaches the adapter. getCreateTime picks the newest timestamp from the same
 * grouping, while rankMedias, rankSensorMedias and rankMainSensor order or pick media codes given
 * as integer map keys. All methods are static and share no state.
 */
package com.hw.smarthome.ui.devicemgr.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.hw.smarthome.R;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.po.S007PO;
import com.hw.smarthome.ui.devicemgr.detail.adapter.DeviceSensorsGirdAdapter;
import com.hw.smarthome.ui.devicemgr.solution.SolutionUtils;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.util.Ln;
import com.hw.util.UIUtil;
import com.wg.frame.sensor.SensorStateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

@SuppressLint("NewApi")
public class RealTimeUtils {
	/**
	 * Returns the greatest CreateTime among all sensors, compared as text, so it is the newest
	 * time only when every timestamp has the same fixed-width format. It starts from "", so a null
	 * param (whose exception is caught) gives "". A sensor without CreateTime throws, and the
	 * method then returns the maximum of the sensors iterated before it.
	 */
	public static String getCreateTime(Map<String,String> param){
		String time = null;
		try {
			time = "";
			Map<String, Map<String,String>> sensors = getSensors(param);
			Iterator<Map<String, String>> it = sensors.values().iterator();
			while(it.hasNext()){
				Map<String, String> value = it.next();
				if(value.get("CreateTime").compareTo(time) >= 0) {
					time = value.get("CreateTime");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	
	/**
	 * Groups keys of the form prefix_number_field that contain "SensorNo" into one map per sensor
	 * number. Each map holds SensorNo plus whichever of SensorType, SensorState, SensorData, Unit
	 * and CreateTime appear. Null input gives null, and input with no qualifying key gives an
	 * empty map.
	 */
	public static Map<String, Map<String,String>> getSensors(Map<String,String> param){
		Map<String, Map<String,String>> params = new HashMap<String, Map<String,String>>();
		
		if(param==null){
			params = null;
		}else{
			Iterator<Entry<String, String>> iterator = param.entrySet().iterator();
			while(iterator.hasNext()){
				try {
					Entry<String,String> entry = iterator.next();
					
					String key = entry.getKey();
					String value = entry.getValue();
					
					if(key.contains("_")){
						String[] keys = key.split("_");
						// A key such as "a_" splits into a single piece and is skipped.
						if(keys.length==1){
							continue;
						}
						// The number is the text between the first and last underscore:
						// "SensorNo_3_SensorData" gives substring(8,10) = "_3", then "3". With
						// exactly one underscore the range is empty, so substring(1) throws, and
						// the catch below skips only that entry.
						String tempSensorNoStr = key.substring(key.indexOf("_"), key.lastIndexOf("_")).substring(1);
						if(key.contains("SensorNo")){
							Map<String, String> temp = params.get(tempSensorNoStr);
							if(temp==null){
								temp = new HashMap<String,String>();
								temp.put("SensorNo", tempSensorNoStr);
								params.put(tempSensorNoStr, temp);
							}
							// Fields are matched by contains, and the first match in this order
							// wins. A qualifying key that names none of these fields still creates
							// the sensor's map.
							if(key.contains("SensorType")){
								temp.put("SensorType", value);
							}else if(key.contains("SensorState")){
								temp.put("SensorState", value);
							}else if(key.contains("SensorData")){
								temp.put("SensorData", value);
							}else if(key.contains("Unit")){
								temp.put("Unit", value);
							}else if(key.contains("CreateTime")){
								temp.put("CreateTime", value);
							}
						}
					}
				} catch (Exception e) {
					// Catching inside the loop skips one malformed key while the remaining keys
					// are still grouped.
					e.printStackTrace();
				}
			}
		}
		return params;
	}
	
	
	/**
	 * 更新首页介质状态数据
	 */
	public static void initIndexView(Context context, DevicePO devicePO, GridView gridView) {
		// The early returns below leave the method before the second try, so in those cases the
		// grid is not touched at all.
		List<Map<String, Object>> lists = null;
		try {
			if(devicePO==null){
				Ln.w("没有实时数据啊同志");
				return;
			}
			
			lists = new ArrayList<Map<String, Object>>();
			// Solutions are keyed by the decimal media code plus 1000.
			Map<Integer, S007PO> solutions = SolutionUtils.getInstance(context)
					.getSolutionMap(devicePO);
			
			Map<String, Map<String,String>> sensorMap = getSensors(devicePO.getParam());
			if(sensorMap==null||sensorMap.size()==0){
				Ln.w("没有实时数据啊同志");
				return;
			}
			// One request for all solutions covers every missing one, so the loop stops at the
			// first null.
			for (Entry<Integer, S007PO> entry : solutions.entrySet()) {
				if(entry.getValue()==null){
					MainAcUtils.send2Service(context,"s007!getAllSolution", 0);
					break;
				}
			}
			
			if(devicePO.getMediaValueList()==null){
				Ln.w("没有实时数据啊同志");
				return;
			}
			List<Entry<String, Map<String,String>>> sensors = rankSensors(sensorMap);
			for(Entry<String,Map<String,String>> sensor:sensors){
				String tempMedia = sensor.getValue().get("SensorType");
				Map<String,String> tempContent = sensor.getValue();
				// SensorType is hexadecimal: "D8" parses to 216 and looks up solution 1216.
				setGridValue(context, devicePO.getType(),
						solutions.get(Integer.valueOf(tempMedia, 16) + 1000), lists, tempMedia,
						tempContent.get("SensorData"),
						tempContent.get("Unit"),
						tempContent.get("SensorState"));
			}
		} catch (Exception e) {
			// A failure partway through, such as a non-numeric SensorData or a SensorType that is
			// not hex, ends the loop. Cells already added are still shown by the block below, and
			// all solutions are requested again.
			Ln.e(e, "初始化实时数据进度条失败");
			MainAcUtils.send2Service(context,"s007!getAllSolution", 0);
		}
		
		try {
			if (lists != null && lists.size() > 0) {
				gridView.setNumColumns(2);
				// The cast requires the GridView's parent to be a LinearLayout. Otherwise the
				// exception is printed and no adapter is set.
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView
						.getLayoutParams();
				if (lists.size() == 1) {
					linearParams.height = UIUtil.dip2px(context, 100);
				} else {
					// 100 dp per row of two cells, a half row counting as a whole: 3 items give
					// 200 dp, 4 give 200 dp, 5 give 300 dp.
					linearParams.height = UIUtil.dip2px(context, 100 * ((lists.size() + 1)
							/ 2));
				}
				gridView.setLayoutParams(linearParams);
				DeviceSensorsGirdAdapter adapter = new DeviceSensorsGirdAdapter(
						context, lists, R.layout.ui_devicemrg_index_item, devicePO.getDeviceId());
				gridView.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 列表排序
	 */
	public static List<Integer> rankMedias(Map<Integer,String> sensorMedias){
		// Keeps the order of rankSensorMedias but drops media 206. Codes missing from the display
		// order are dropped as well.
		List<Integer> resList = new LinkedList<Integer>();
		List<Entry<Integer, String>> res = rankSensorMedias(sensorMedias);
		for(Entry<Integer,String> entry:res){
			if(entry.getKey() != 206){
				resList.add(entry.getKey());
			}
		}
		return resList;
	}
	
	/**
	 * Returns the entries of sensorMedias whose keys appear in the display order, in that order.
	 * Any other key is dropped, and an empty map gives an empty list. The sort array is read only
	 * for its length, and each index i in the chain tests the same value as sort[i], so changing
	 * the order means changing both. The method makes 29 passes over the map.
	 */
	public static List<Entry<Integer, String>>rankSensorMedias (Map<Integer,String> sensorMedias){
		// 展示顺序
		int[] sort = new int[]{216,221,48,23,1,10,4,201,202,217,43,44,42,3,205,208,209,218,219,224,226,5,207,236,237,238,239,206,214};
		List<Entry<Integer,String>> resList = new LinkedList<Entry<Integer,String>>();
		for(int i=0;i<sort.length;i++){
			for(Entry<Integer,String> entry:sensorMedias.entrySet()){
				int media = entry.getKey();
				if(i==0&&media == 216){
					resList.add(entry);
				}else if(i==1&&media == 221){
					resList.add(entry);
				}else if(i==2&&media == 48){
					resList.add(entry);
				}else if(i==3&&media == 23){
					resList.add(entry);
				}else if(i==4&&media == 1){
					resList.add(entry);
				}else if(i==5&&media == 10){
					resList.add(entry);
				}else if(i==6&&media == 4){
					resList.add(entry);
				}else if(i==7&&media == 201){
					resList.add(entry);
				}else if(i==8&&media == 202){
					resList.add(entry);
				}else if(i==9&&media == 217){
					resList.add(entry);
				}else if(i==10&&media == 43){
					resList.add(entry);
				}else if(i==11&&media == 44){
					resList.add(entry);
				}else if(i==12&&media == 42){
					resList.add(entry);
				}else if(i==13&&media == 3){
					resList.add(entry);
				}else if(i==14&&media == 205){
					resList.add(entry);
				}else if(i==15&&media == 208){
					resList.add(entry);
				}else if(i==16&&media == 209){
					resList.add(entry);
				}else if(i==17&&media == 218){
					resList.add(entry);
				}else if(i==18&&media == 219){
					resList.add(entry);
				}else if(i==19&&media == 224){
					resList.add(entry);
				}else if(i==20&&media == 226){
					resList.add(entry);
				}else if(i==21&&media == 5){
					resList.add(entry);
				}else if(i==22&&media == 207){
					resList.add(entry);
				}else if(i==23&&media == 236){
					resList.add(entry);
				}else if(i==24&&media == 237){
					resList.add(entry);
				}else if(i==25&&media == 238){
					resList.add(entry);
				}else if(i==26&&media == 239){
					resList.add(entry);
				}else if(i==27&&media == 206){
					resList.add(entry);
				}else if(i==28&&media == 214){
					resList.add(entry);
				}
			}
		}
		return resList;
	}
	
	/**
	 * Orders sensors the same way as rankSensorMedias, using SensorType parsed as hex; for example
	 * "30" is 48 and lands third. A SensorType that is not valid hex throws NumberFormatException
	 * out to initIndexView. The returned entries are those of sensorMap itself.
	 */
	private static List<Entry<String, Map<String,String>>>rankSensors (Map<String,Map<String,String>> sensorMap){
		// 展示顺序
		int[] sort = new int[]{216,221,48,23,1,10,4,201,202,217,43,44,42,3,205,208,209,218,219,224,226,5,207,236,237,238,239,206,214};
		List<Entry<String,Map<String,String>>> resList = new LinkedList<Entry<String,Map<String,String>>>();
		for(int i=0;i<sort.length;i++){
			for(Entry<String,Map<String,String>> entry:sensorMap.entrySet()){
				// Hexadecimal like the solution keys. A sensor without SensorType is not shown.
				if(entry.getValue().get("SensorType")==null){
					continue;
				}
				int media = Integer.valueOf(entry.getValue().get("SensorType"),16);
				if(i==0&&media == 216){
					resList.add(entry);
				}else if(i==1&&media == 221){
					resList.add(entry);
				}else if(i==2&&media == 48){
					resList.add(entry);
				}else if(i==3&&media == 23){
					resList.add(entry);
				}else if(i==4&&media == 1){
					resList.add(entry);
				}else if(i==5&&media == 10){
					resList.add(entry);
				}else if(i==6&&media == 4){
					resList.add(entry);
				}else if(i==7&&media == 201){
					resList.add(entry);
				}else if(i==8&&media == 202){
					resList.add(entry);
				}else if(i==9&&media == 217){
					resList.add(entry);
				}else if(i==10&&media == 43){
					resList.add(entry);
				}else if(i==11&&media == 44){
					resList.add(entry);
				}else if(i==12&&media == 42){
					resList.add(entry);
				}else if(i==13&&media == 3){
					resList.add(entry);
				}else if(i==14&&media == 205){
					resList.add(entry);
				}else if(i==15&&media == 208){
					resList.add(entry);
				}else if(i==16&&media == 209){
					resList.add(entry);
				}else if(i==17&&media == 218){
					resList.add(entry);
				}else if(i==18&&media == 219){
					resList.add(entry);
				}else if(i==19&&media == 224){
					resList.add(entry);
				}else if(i==20&&media == 226){
					resList.add(entry);
				}else if(i==21&&media == 5){
					resList.add(entry);
				}else if(i==22&&media == 207){
					resList.add(entry);
				}else if(i==23&&media == 236){
					resList.add(entry);
				}else if(i==24&&media == 237){
					resList.add(entry);
				}else if(i==25&&media == 238){
					resList.add(entry);
				}else if(i==26&&media == 239){
					resList.add(entry);
				}else if(i==27&&media == 206){
					resList.add(entry);
				}else if(i==28&&media == 214){
					resList.add(entry);
				}
			}
		}
		return resList;
	}
	
	private static void setGridValue(Context context, String deviceType,
			S007PO po, List<Map<String, Object>> lists,
			String mediaStr, String value,
			String unitName, 
			String sensorStateStr) {
		// Null or empty data and state default to "0", so the parses below get a number.
		if((value==null)||("".equals(value))){
			value="0";
		}
		if((sensorStateStr==null)||("".equals(sensorStateStr))){
			sensorStateStr="0";
		}
		
		// mediaStr is hexadecimal, as in rankSensors.
		int media = Integer.valueOf(mediaStr, 16);
		int state = SensorStateUtils.getState(media, value);
		
		// A non-numeric value throws here, and that ends the whole loop in initIndexView.
		float valueF = Float.valueOf(value);
		// For media 218, the shown text and the progress input are capped at 100, while state was
		// already computed from the uncapped value.
		if(media == 218&&valueF>100){
			value = "100";
		}
		// 此处需要该介质单位
		if (media == 23) {
			unitName = "mg/m³";
		}
		if (media == 216) {
			unitName = "μg/m³";
		}
		if (media == 221) {
			unitName = "μg/m³";
		}
		if (media == 201) {
			unitName = "℃";
		}
		boolean isGas = false;
		// isGas exempts media 4 and 1 from the state-text rule below.
		if (media == 4 || media == 1) {
			isGas = true;
		}
		
		boolean isYingjiang = false;
		if ("AIRRADIO.A2G".equals(deviceType) || "AIRRADIO.A2Y".equals(deviceType)){
			isYingjiang = true;
		}
		// The reported state is hex too, so "A" gives 10.
		int sensorState = Integer.valueOf(sensorStateStr, 16).intValue();
		
		Map<String, Object> tempMap = new HashMap<String, Object>();
		
		// 装载数据
		if (isYingjiang) {
			 if (po != null) {
					tempMap.put("solution", po.getMa005());
				} else {
					tempMap.put("solution", "");
				}
		}else  if(((sensorState==0)||(sensorState==5)||(sensorState==4))&&(!isGas)){
			tempMap.put("solution", SensorStateUtils.getSensorState(context, sensorState));
		}else{
			if (po != null) {
				tempMap.put("solution", po.getMa005());
			} else {
				tempMap.put("solution", "");
			}
		}
		
		
		String statusMsg = SensorStateUtils.getSensorStateName(context, media, state);
		
		// The type passed is media + 1000 as text, for example 216 becomes "1216", which matches
		// the case labels in updateProgress.
		updateProgress(tempMap, Float.valueOf(value), "" + (media + 1000), state);
		tempMap.put("status", statusMsg);
		// 设备上报的传感器状态
		tempMap.put("sensorState", sensorState);
		// 介质类型
		tempMap.put("type", media);
		tempMap.put("text", value);

		
		tempMap.put("unit", unitName);
		lists.add(tempMap);
	}
	
	/**
	 * 进度
	 * @param map 进度数据源
	 * @param value 当前数值
	 * @param type 介质
	 */
	public static void updateProgress(Map<String, Object> map, Float value,
			String type, int state) {
		// 未知介质直接取当前数值
		int progress = (int) value.floatValue();
		// Each case divides value by its full scale, multiplies by 100 and truncates to int: for
		// "1216", 75 gives 15 and 600 gives 120, because nothing caps the result at 100. "1023"
		// uses 0.3, so 0.15 gives 50. value must not be null, since it is unboxed.
		switch (type) {
		case "1201":
			progress = (int) (value / 80 * 100);
			break;
		case "1202":
			progress = (int) (value / 100 * 100);
			break;
		case "1048":
			progress = (int) (value / 5000 * 100);
			break;
		case "1216":
			progress = (int) (value / 500 * 100);
			break;
		case "1217":
			progress = (int) (value / 40 * 100);
			break;
		case "1004":
			progress = (int) (value / 100 * 100);
			break;
		case "1001":
			progress = (int) (value / 7 * 100);
			break;
		case "1023":
			progress = (int) (value / 0.3f * 100);
			break;
		case "1042":
			progress = (int) (value / 128 * 100);
			break;
		case "1221":
			progress = (int) (value / 500 * 100);
			break;
		case "1044":
			progress = (int) (value / 476 * 100);
			break;
		case "1043":
			progress = (int) (value / 367 * 100);
			break;
		case "1209":
			progress = (int) (value / 100 * 100);
			break;
		case "1208":
			progress = (int) (value / 1500 * 100);
			break;
		case "1003":
			progress = (int) (value / 100 * 100);
			break;
		case "1218":
			progress = (int) (value / 100 * 100);
			break;
		case "1214":
			progress = (int) (value / 1833850 * 100);
			break;
		case "1205":
			progress =  (int) (value / 30 *100);
			break;
		}
		map.put("progressCur",progress);
		// progressStatus carries the state from SensorStateUtils.getState unchanged.
		map.put("progressStatus", state);
	}
	
	/**
	 * 根据介质类型判定当前最需要展示的指标
	 */
	public static int rankMainSensor(Map<Integer,String> detail){
		// Each known media code gets a priority key, and the lowest key wins: 216 is 1, 48 is 2,
		// 217 is 3, 23 is 4, 201 is 7, 202 is 8, 1 and 219 are both 9, 4 is 10, and 226 is 11.
		// Because 1 and 219 share key 9, whichever comes later in detail's iteration order takes
		// that slot.
		Map<Integer,Integer> sensorMap = new HashMap<Integer,Integer>();
		for(Entry<Integer,String> entry:detail.entrySet()){
			switch(entry.getKey()){
			case 216:
				sensorMap.put(1, 216);
				break;
			case 48:
				sensorMap.put(2, 48);
				break;
			case 217:
				sensorMap.put(3, 217);
				break;
			case 23:
				sensorMap.put(4, 23);
				break;
			case 4:
				sensorMap.put(10, 4);
				break;
			case 1:
				sensorMap.put(9, 1);
				break;
			case 226:
				sensorMap.put(11, 226);
				break;
			case 201:
				sensorMap.put(7, 201);
				break;
			case 202:
				sensorMap.put(8, 202);
				break;
			case 219:
				sensorMap.put(9, 219);
				break;
			default:
				break;
			}
		}
		// 255 is returned when detail holds none of the listed codes. For example, keys {4, 201,
		// 23} give ranks 10, 7 and 4, so 23 is returned.
		int tempRank = 255;
		int rankType = 255;
		for(Entry<Integer,Integer> entry:sensorMap.entrySet()){
			if(entry.getKey()<tempRank){
				tempRank = entry.getKey(); 
				rankType = entry.getValue(); 
			}
		}
		return rankType;
	}
}
