/*
 * Hosts two swipeable pagers, one of device pages and one of weather pages per saved city, inside
 * a child fragment manager. City names are kept as one comma-joined string in SharedPreferences,
 * and the selected weather page is stored next to them. onCreate registers this instance as the
 * only weather-page listener, onCreateView inflates the layout, and onViewCreated binds views and
 * builds both adapters 100 ms later before loading devices and cities. Each onResume saves a city
 * picked in the add-city screen and rebuilds the city pages. Subclasses supply the device list,
 * user and session ids, and the add-device and device-query actions.
 */
package com.wg.frame.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.liucanwen.citylist.AddCityMainActivity;
import com.liucanwen.citylist.cache.CityCache;
import com.wg.frame.R;
import com.wg.frame.device.pager.DevicePagerFragment;
import com.wg.frame.device.pager.adapter.DeviceFragmentAdapter;
import com.wg.frame.device.view.DeviceView;
import com.wg.frame.weather.adapter.WeatherFragmentAdapter;
import com.wg.frame.weather.pager.WeatherPagerFragment;
import com.wg.util.Ln;

import java.util.LinkedList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public abstract class MainFrameFragmentBase extends Fragment implements WeatherPagerFragment.CityEventHandler {

	public static final String WEATHER_CITYS = "WEATHER_CITYS";
	public static final String PAGE_INDICATOR_POS = "PAGE_INDICATOR_POS";
	public static final String PAGE_INDICATOR_WEATHER_POS_KEY = "PAGE_INDICATOR_WEATHER_POS_KEY";
	public static final String PAGE_INDICATOR_DEVICE_POS_KEY = "PAGE_INDICATOR_DEVICE_POS_KEY";

	public static final String WEATHER_CITYS_KEY = "WEATHER_CITYS_KEY";

	private RelativeLayout addDeviceRl;
	private String deviceId;
	private View deviceLl;
	protected ViewPager devicePager;
	private DeviceFragmentAdapter devicePagerAdapter;
	protected FragmentManager mFManager;
	/**
	 * Rebuilt from getDeviceViews by initDevices; adapters receive copies of it from
	 * getLatestDevices.
	 */
	private List<DevicePagerFragment> deviceList = new LinkedList<DevicePagerFragment>();

	private CircleIndicator deviceIndicator = null;

	private List<WeatherPagerFragment> cityList = new LinkedList<WeatherPagerFragment>();

	//天气
	private View cityFl;
	protected ViewPager cityWeatherPager;
	private WeatherFragmentAdapter cityPagerAdapter;

	private CircleIndicator cityIndicator = null;

	protected Context mContext;

	private  View addCityRl;

	/**
	 * Static, so it is shared by every instance; mHandler notifies each entry in order.
	 */
	public static List<DeviceCurEventHandler> mListeners = new LinkedList<DeviceCurEventHandler>();
	
	private View homeTitleRl;

	public interface DeviceCurEventHandler {
		public void onDeviceLoad(DeviceView deviceView);
	}
	
	/**
	 * Each message must carry a serializable DEVICE_VIEW in its data bundle; the same view is read
	 * once per listener and passed to all of them.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if(mListeners.size()>0){
				for (DeviceCurEventHandler listener : mListeners) {
					DeviceView deviceView = (DeviceView) msg.getData().getSerializable("DEVICE_VIEW");
					
					listener.onDeviceLoad(deviceView);
				}
			}

		}
	};


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mContext = this.getActivity();

			//天气页面监听
			WeatherPagerFragment.mListeners.clear();
			// Clearing first leaves only the newest instance to receive deleteCityComplite, so an
			// older instance stops getting city deletions.
			WeatherPagerFragment.mListeners.add(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept so that initDevices and updateCityPager can build an adapter with it when none
		// exists yet.
		mFManager = getChildFragmentManager();
		return inflater.inflate(R.layout.frame_main_fragment, null);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		try {
			//设备
			homeTitleRl = view.findViewById(R.id.homeTitleRl);
			addDeviceRl = (RelativeLayout) view.findViewById(R.id.addDeviceRl);
			addDeviceRl.setOnClickListener(new MainFrameOnClick());
			deviceLl = view.findViewById(R.id.deviceFl);
			deviceLl.setOnClickListener(new MainFrameOnClick());
			devicePager = (ViewPager) view.findViewById(R.id.devicePager);
			devicePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Each page selection asks the subclass to query the device at that index.
					queryDeviceInfo(position); 
				}

				@Override
				public void onPageScrolled(int position,
						float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

			deviceIndicator = (CircleIndicator) view.findViewById(R.id.deviceIndicator);

			cityWeatherPager = (ViewPager) view.findViewById(R.id.cityWeatherPager);
			cityWeatherPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// With isWeather true only the first position argument is stored, under the
					// weather key.
					savePageIndicatorPos(mContext , true, position, position);
				}

				@Override
				public void onPageScrolled(int position,
						float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

			cityIndicator = (CircleIndicator) view.findViewById(R.id.cityIndicator);

			//天气隐藏显示
			cityFl =  view.findViewById(R.id.cityFl);
			addCityRl =  view.findViewById(R.id.addCityRl);

			// onResume runs initCitys before this delayed task can run, so updateCityPager may
			// have created an adapter already; this task then replaces it with one it attaches to
			// the pager.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){
				@Override
				public void run() {

					//加载设备
					devicePagerAdapter = new DeviceFragmentAdapter(getChildFragmentManager(), (FragmentActivity) mContext, getLatestDevices());
					devicePager.setAdapter(devicePagerAdapter);
					devicePager.setOffscreenPageLimit(3);
					deviceIndicator.setViewPager(devicePager);
					// The indicator listens to the adapter, so its dots follow every
					// notifyDataSetChanged.
					devicePagerAdapter.registerDataSetObserver(deviceIndicator.getDataSetObserver());
					initDevices();

					//添加城市
					addCityRl.setOnClickListener(new MainFrameOnClick());

					//加载城市
					cityPagerAdapter = new WeatherFragmentAdapter(getChildFragmentManager() , (FragmentActivity) mContext, cityList);
					cityWeatherPager.setAdapter(cityPagerAdapter);
					cityWeatherPager.setOffscreenPageLimit(3);
					cityIndicator.setViewPager(cityWeatherPager);
					cityPagerAdapter.registerDataSetObserver(cityIndicator.getDataSetObserver());
					
					initCitys();

				}}, 100);

		} catch (Exception e) {
			Ln.e(e, "MainFrameFragmentBase");
		}
	}

	public List<DevicePagerFragment> getLatestDevices() {
		// Returns a new list so that deviceList.clear() in a later rebuild does not empty the list
		// the adapter holds.
		List<DevicePagerFragment> devicePagers = new LinkedList<DevicePagerFragment>();

		for (DevicePagerFragment devicePagerFragment : deviceList) {
			devicePagers.add(devicePagerFragment);
		}

		return devicePagers;
	}

	/**
	 * 初始化设备
	 */
	public void initDevices() {

		try {

			List<DeviceView> deviceViews = getDeviceViews();
			// A null or empty result hides the device pager and shows the add-device prompt.
			if(deviceViews !=null && deviceViews.size()>0){

				// Old pages are dropped so that repeated calls do not add duplicate device pages.
				deviceList.clear();
				addDeviceRl.setVisibility(View.GONE);
				deviceLl.setVisibility(View.VISIBLE);

				for (DeviceView deviceView : deviceViews) {
					DevicePagerFragment fragment = new DevicePagerFragment();
					fragment.setDeviceView(deviceView);
					Bundle bundle = new Bundle();
					bundle.putSerializable("DEVICE_VIEW", deviceView);
					fragment.setArguments(bundle);
					deviceList.add(fragment);
				}


				devicePagerAdapter = (devicePagerAdapter ==null)?
						new DeviceFragmentAdapter(mFManager, (FragmentActivity) mContext, getLatestDevices()):devicePagerAdapter;
						devicePagerAdapter.setViewList(this.getLatestDevices());
						// The saved device position is clamped to the last page: a stored 4 with
						// two devices becomes 1.
						int currentItem = getPageIndicatorPos(mContext , false);
						if(currentItem > deviceList.size()-1){
							currentItem = deviceList.size()-1;
						}
						devicePager.setCurrentItem(currentItem);
						devicePagerAdapter.notifyDataSetChanged();

			}else{
				addDeviceRl.setVisibility(View.VISIBLE);
				deviceLl.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			Ln.e(e, "MainFrameFragmentBase initDevices初始化设备异常");
		}
	}

	/**
	 * 初始化城市
	 */
	public void initCitys() {

		try {

			List<String> citys = getCityNames();
			if(citys !=null && citys.size()>0){
				// The pager is first given the emptied list, then refilled once the new pages are
				// built.
				cityList.clear();
				updateCityPager(cityList);
				cityFl.setVisibility(View.VISIBLE);
				addCityRl.setVisibility(View.GONE);

				for (String city : citys) {
					// Each page gets its city name plus the subclass's user and session ids
					// through its arguments.
					WeatherPagerFragment tempCity = WeatherPagerFragment.getInstance();
					tempCity.setCityName(city);
					Bundle bundle = new Bundle();
					bundle.putString("CITY_NAME", city);
					bundle.putString("USERID", getUserId());
					bundle.putString("SESSIONID", getSessionId());
					tempCity.setArguments(bundle);
					cityList.add(tempCity);
				}

				updateCityPager(cityList);
			}else{
				cityFl.setVisibility(View.GONE);
				addCityRl.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			Ln.e(e, "MainFrameFragmentBase initCitys初始化气象数据异常");
		}
	}


	private void updateCityPager(List<WeatherPagerFragment> citys) {
		cityPagerAdapter = (cityPagerAdapter ==null)?
				new WeatherFragmentAdapter(mFManager, (FragmentActivity) mContext, citys):cityPagerAdapter;
				cityPagerAdapter.setViewList(citys);
				cityPagerAdapter.notifyDataSetChanged();
				// Restores the saved weather page, clamped to the last index in the same way as
				// the device pager.
				int currentItem = getPageIndicatorPos(mContext , true);

				if(currentItem > citys.size()-1){
					currentItem = citys.size()-1;
				}
				cityWeatherPager.setCurrentItem(currentItem);
				cityPagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();

		//添加城市
		String city = CityCache.selectCity;
		// A chosen city is saved once and the shared value is reset to "", so the next resume does
		// not add it again.
		if (city != null && !"".equals(city)) {
			addCity(city);
			CityCache.selectCity = "";
		}

		// City pages are rebuilt on every resume, whether or not a city was added.
		initCitys();
	}

	@Override
	public void deleteCityComplite(String cityName) {
		deleteCity(cityName);
		initCitys();
	}


	protected void deleteCity(String cityName) {
		// Removal is by whole name: deleting "B" from "A,B,C" gives ",A,C,", then ",A,C".
		// saveCitys skips the empty first part.
		String remaining = ("," + getCitys(mContext) + ",").replace("," + cityName + ",", ",");

		// Deleting the only city "A" gives ",A," then ",", so after the trailing comma is cut the
		// stored value becomes "".
		String cleaned = remaining.replace(",,", ",");

		// Removes the comma left at the end when the deleted name was the last entry.
		if (cleaned.endsWith(",")) {
			cleaned = cleaned.substring(0, cleaned.length() - 1);
		}

		String[] citys = cleaned.split(",");
		saveCitys(mContext, citys);
	}


	protected void addCity(String cityName) {
		if(cityName != null){
			if(!"".equals(cityName)){
				String saved = getCitys(mContext);
				// A stored value shorter than two characters, including "" and the ","
				// placeholder, counts as empty and is replaced. Duplicates are detected by
				// whole name.
				if(saved != null && saved.length()>=2){
					if(!("," + saved + ",").contains("," + cityName + ",")){
						saved += "," + cityName;
					}
				}else{
					saved = cityName;
				}
				// saveCitys joins the split names again and skips any empty parts.
				String[] citys = saved.split(",");
				saveCitys(mContext, citys);
			}
		}
	}


	protected List<String> getCityNames() {
		String saved = getCitys(mContext);
		List<String> cityNames = new LinkedList<String>();
		// Values shorter than two characters, such as the "," that saveCitys writes for an empty
		// array, give an empty list.
		if(saved != null && !"".equals(saved) && saved.length()>=2){
			if(saved.contains(",")){
				// Empty parts, such as the leading one in ",A,C", are skipped.
				for (String name : saved.split(",")) {
					if(name !=null && !"".equals(name)){
						cityNames.add(name);
					}
				}
			}else{
				cityNames.add(saved);
			}

		}
		return cityNames;
	}

	/**
	 * Only one position is written per call, chosen by isWeather; the other argument is ignored.
	 */
	public static void savePageIndicatorPos(Context context, boolean isWeather, int weatherPos, int devicePos) {
		try {

			SharedPreferences settings = context.getSharedPreferences(PAGE_INDICATOR_POS, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			if(isWeather){
				editor.putInt(PAGE_INDICATOR_WEATHER_POS_KEY , weatherPos);
			}else{
				editor.putInt(PAGE_INDICATOR_DEVICE_POS_KEY , devicePos);
			}
			editor.commit();
		} catch (Exception e) {
			Ln.e(e, "保存城市数据异常");
		}
	}

	public static int getPageIndicatorPos(Context context, boolean isWeather) {
		SharedPreferences settings = context.getSharedPreferences(PAGE_INDICATOR_POS, Context.MODE_PRIVATE);
		int rsl = 0;
		if(isWeather){
			// Returns 0 when no position has been stored yet.
			rsl = (settings.getInt(PAGE_INDICATOR_WEATHER_POS_KEY, 0));
		}else{
			rsl = (settings.getInt(PAGE_INDICATOR_DEVICE_POS_KEY, 0));
		}
		return rsl;
	}

	/**
	 *存储城市数据
	 */
	public static void saveCitys(Context context ,String ... citys) {
		try {
			SharedPreferences settings = context.getSharedPreferences(WEATHER_CITYS, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();


			StringBuffer sb = new StringBuffer();
			// A null or empty array stores a single "," placeholder; other arrays are joined
			// without empty entries, so ["", "A", "C"] is stored as "A,C".
			if (citys == null || citys.length == 0) {
				sb.append(",");
			} else {
				for (String city : citys) {
					if (city != null && !"".equals(city)) {
						sb.append(city);
						sb.append(",");
					}
				}
				// Removes the comma added after the last kept name; if every entry was empty the
				// buffer stays empty and "" is stored.
				if (sb.length() > 0) {
					if (sb.charAt(sb.length() - 1) == ',') {
						sb.deleteCharAt(sb.length() - 1);
					}
				}
			}

			editor.putString(WEATHER_CITYS_KEY, sb.toString());
			editor.commit();
		} catch (Exception e) {
			Ln.e(e, "保存城市数据异常");
		}

	}


	/**
	 * 获取保存的城市
	 */
	public static String getCitys(Context context) {
		SharedPreferences settings = context.getSharedPreferences(WEATHER_CITYS, Context.MODE_PRIVATE);
		// Returns "" when no city list has been saved.
		return settings.getString(WEATHER_CITYS_KEY , "");
	}


	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}


	private class MainFrameOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			// Clicks are dispatched by view id, so the device frame, which also uses this
			// listener, matches neither branch and does nothing.
			if(v.getId() == R.id.addDeviceRl){
				addDevice();
			}else if(v.getId() == R.id.addCityRl){
				Intent intent = new Intent();
				intent.setClass(mContext , AddCityMainActivity.class);
				mContext.startActivity(intent);
			}
		}}

	/**
	 * 添加设备
	 */
	protected abstract void addDevice();



	/**
	 * 查询设备信息
	 */
	public abstract void queryDeviceInfo(int position);

	/**
	 * A null or empty list makes initDevices show the add-device prompt instead of the pager.
	 */
	public abstract List<DeviceView> getDeviceViews();

	protected abstract String getSessionId();
	protected abstract String getUserId();

}
