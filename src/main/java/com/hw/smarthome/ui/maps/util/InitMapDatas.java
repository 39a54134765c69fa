/*
 * Sets up a map view and draws sensor readings fetched over HTTP as coloured markers. The
 * constructor stores the view, map and shared MarkerOptions, then init hides the zoom and scale
 * controls, zooms to 10 and installs a location icon. queryMapLocs and queryMapScopeLocs each
 * fetch JSON in a SafeAsyncTask, parse it into a list of maps keyed "lon_lat" and draw one marker
 * per entry through drawBig or drawSmall, which both end in draw. The static curentZoom, shared by
 * all instances, holds the zoom of the last full pass; loadMarkers clears and redraws when it
 * differs. locate centres the map on the user's position.
 */
package com.hw.smarthome.ui.maps.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hw.smarthome.R;
import com.hw.smarthome.server.util.SmartHomeJsonUtil;
import com.hw.smarthome.ui.maps.base.MapBaseFragment;
import com.hw.util.Ln;
import com.hw.util.NetUtil;
import com.hw.util.SafeAsyncTask;
import com.wg.frame.sensor.SensorStateUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 初始化mapview 查询历史数据并绘制在上面
 *
 */
public class InitMapDatas {
	/**
	 * Static, so every instance shares it; it starts at 10, the same zoom that init sets.
	 */
	private static float curentZoom=10f;
	protected MapView mapView;
	protected BaiduMap baiduMap;
	private Context context; 
	/**
	 * One MarkerOptions serves every marker: draw overwrites its icon and position before each
	 * addOverlay.
	 */
	protected MarkerOptions markerOptions;
	@SuppressWarnings("unused")
	private InitMapDatas(){}
	/**
	 * init runs last and reassigns baiduMap from mapView.getMap(), replacing the map passed in.
	 */
	public InitMapDatas(Context context,MapView mapView,BaiduMap baiduMap,MarkerOptions markerOptions){
		this.context = context; 
		this.mapView = mapView;
		this.baiduMap = baiduMap;
		this.markerOptions = markerOptions;
		init();
	}
	/**
	 * 设备获取全部地图图标绘制
	 * @param url
	 * @param media
	 */
	public void queryMapLocs(final String url,final int media) {
		try {
			// Request and parse errors are logged inside call(), and the task still returns true,
			// so its result carries no status.
			SafeAsyncTask<Boolean>  queryTask = new SafeAsyncTask<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					try {
						String json = NetUtil.httpGet(url);
						loadData(json,media);
					} catch (Exception e) {
						Ln.e(e, "查询历史数据异常 url="+url+"  json");
					}
					return true;
				}
			};
			queryTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadData(String json,int media) {
		try {
			
			// The data part arrives with escaped quotes; replacing \" with " lets Gson read it,
			// e.g. [{\"116.4_39.9\":\"55\"}] becomes [{"116.4_39.9":"55"}].
			String data = SmartHomeJsonUtil.getDataObject(json);
			data = data.replace("\\\"", "\"");
			List<Map<String, String>> list = new Gson().fromJson(data,new TypeToken<List<Map<String, String>>>() {}.getType());
			loadMarkers(media,list);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks every key/value pair of every map and draws one marker per pair, with marker size
	 * chosen by the current zoom.
	 */
	private void loadMarkers(int media,List<Map<String, String>> list) {
		BaiduMap baiduMap =  mapView.getMap();
		for (Map<String, String> points : list) {
			Iterator it = points.entrySet().iterator();
			while (it.hasNext()) {
				Entry entry = (Entry) it.next();
				try {
					// Drawing stops at once while MapBaseFragment.isMapLoadOver is set.
					if(MapBaseFragment.isMapLoadOver){
						return;
					}
					// A key such as "116.4_39.9" splits into longitude at index 0 and latitude at
					// index 1. A key with no '_' throws, and the catch below skips that entry.
					String[] key = entry.getKey().toString().split("_");
					String value = "" + entry.getValue();
					// "x" marks an entry with no reading. A null value becomes the text "null"
					// through the concatenation.
					if(value.equals("x"))continue;
					double lat = Double.parseDouble(key[1]);
					double lon = Double.parseDouble(key[0]);
					
					if (value.equals("x") || value == null) {
						continue;
					}
					// The reading maps to a state for this media, and the state maps to the marker
					// colour.
					int state = SensorStateUtils.getState(media, value);
					int color = SensorStateUtils.getSensorStateColor(context, media, state);
					float zoom = baiduMap.getMapStatus().zoom;
					// 缩放级别变化时清空后重新绘制
					if(zoom !=  curentZoom){
						// Clearing removes all overlays, and the list is then redrawn from the
						// start under the new zoom. The recursive pass sees equal zooms and draws
						// normally, and the return keeps this pass from drawing again.
						baiduMap.clear();
						curentZoom = zoom;
						loadMarkers(media,list);
						return;
					}
					// Zoom 12 draws a big marker showing the value; zoom 11 or lower draws a small
					// dot.
					if(zoom > 11f){//大图标绘制
						drawBig(color,value,lat,lon);
					}else{//小icon绘制
						drawSmall(color,lat,lon);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 用来计算范围内设备绘制
	 * @param url
	 * @param media
	 * @param lat
	 * @param lon
	 */
	public void queryMapScopeLocs(final String url,final int media,final double lat,final double lon) {
		try {
			SafeAsyncTask<Boolean>  queryTask = new SafeAsyncTask<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					try {
						String json = NetUtil.httpGet(url);
						loadDataScope(json, media,lat,lon);
					} catch (Exception e) {
						Ln.e(e, "查询历史数据异常 url="+url+"  json");
					}
					return true;
				}
			};
			queryTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike loadMarkers, this draws only points near (lat, lon), never clears the map and ignores
	 * isMapLoadOver.
	 */
	private void loadDataScope(String json,int media,double lat,double lon) {
		try {
			
			String data = SmartHomeJsonUtil.getDataObject(json);
			data = data.replace("\\\"", "\"");
			List<Map<String, String>> list = new Gson().fromJson(data,new TypeToken<List<Map<String, String>>>() {}.getType());
			BaiduMap baiduMap =  mapView.getMap();
			for (Map<String, String> points : list) {
				Iterator it = points.entrySet().iterator();
				while (it.hasNext()) {
					Entry entry = (Entry) it.next();
					try {
						double latBelow = 0,latAbove = 0,lonBelow = 0,lonAbove = 0;
						String[] key = entry.getKey().toString().split("_");
						String value = "" + entry.getValue();
						if(value.equals("x"))continue;
						double pointLat = Double.parseDouble(key[1]);
						double pointLon = Double.parseDouble(key[0]);
						
						latBelow = 10.0;
						latAbove = 10.0;
						lonBelow = 10.0;
						lonAbove = 10.0;
						
						// Only points strictly within 10 degrees of the given centre are drawn,
						// e.g. lat 30 keeps 20 < pointLat < 40.
						boolean isLat = lat-latBelow<pointLat && pointLat<lat+latAbove?true:false;
						boolean isLon = lon-lonBelow<pointLon && pointLon<lon+lonAbove?true:false;
						
						if (isLat && isLon) {
							
							if (value.equals("x") || value == null) {
								continue;
							}
							int state = SensorStateUtils.getState(media, value);
							int color = SensorStateUtils.getSensorStateColor(context, media, state);
							float zoom = baiduMap.getMapStatus().zoom;
							// The threshold here is 8, not 11, so at zoom 9 this draws a big
							// marker where loadMarkers would draw a small one.
							if(zoom < 8f){//小icon绘制
								drawSmall(color,pointLat,pointLon);
							}else{//大图标绘制
								drawBig(color,value,pointLat,pointLon);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The cast needs the text view's background to be a GradientDrawable; any other type throws,
	 * and the catch skips the marker.
	 */
	private void drawBig(int color,String value,double lat,double lon){
		try {
			
			View markderView = LayoutInflater.from(context).inflate(R.layout.ui_maps_icon, null);
			TextView textUI = (TextView) markderView.findViewById(R.id.map_value_tv);
			textUI.setText(value);//气体污染物指数
			
			GradientDrawable myGrad = (GradientDrawable)markderView.findViewById(R.id.map_value_tv).getBackground();
			myGrad.setColor(color);
			LatLng latLng = new LatLng(lat, lon);
			draw(markderView,latLng);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same as drawBig with the smaller layout and no value text, so only the colour shows.
	 */
	private void drawSmall(int color,double lat,double lon){
		try {
			View markderView = LayoutInflater.from(context).inflate(R.layout.ui_maps_small_icon, null);
			
			GradientDrawable myGrad = (GradientDrawable)markderView.findViewById(R.id.map_value_tv).getBackground();
			myGrad.setColor(color);
			LatLng latLng = new LatLng(lat, lon);
			draw(markderView,latLng);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 控制地图缩放级别 隐藏放大缩小按钮
	 */
	private void init() {
		try {
			
			mapView.showZoomControls(false);
			mapView.showScaleControl(false);

			baiduMap =  mapView.getMap();
			baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(10f));
			
			// NORMAL mode leaves the camera still when the location updates; true turns on the
			// direction indicator and icon_geo replaces the default marker.
			MyLocationConfiguration config= new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, 
					BitmapDescriptorFactory.fromResource(R.drawable.icon_geo)); 
			baiduMap.setMyLocationConfigeration(config); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 地图定位到个人位置
	 * @param lat 纬度
	 * @param lon 经度
	 */
	public void locate(double lat,double lon) {
		 // Moves the centre without changing the zoom, then shows the location layer using the
		 // configuration set in init.
		 try {
			 
				baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lon)));
				baiduMap.setMyLocationEnabled(true);
				MyLocationData locData = new MyLocationData.Builder().latitude(lat).longitude(lon).build();
				baiduMap.setMyLocationData(locData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void draw(View markderView,LatLng latLng) {
		try {
			
			// The inflated view is rendered into a bitmap. Icon and position must be set before
			// addOverlay, because markerOptions is shared and reset for each marker.
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(markderView);
			markerOptions.icon(bitmap);
			markerOptions.position(latLng);
			baiduMap.addOverlay(markerOptions);
			baiduMap.addOverlay(markerOptions);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
