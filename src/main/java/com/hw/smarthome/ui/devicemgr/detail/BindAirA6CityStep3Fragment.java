/*
 * Lets the user choose whether a device takes its city automatically or from a manual pick, and
 * pushes that choice to the service until the device reports it back. Two preferences keyed by
 * deviceId hold the pending choice: MANUALSETCITY holds the city name and SENDMANUALSETCITY holds
 * the mode ("0" manual, "1" auto). initDatas seeds them from the device params or from a city left
 * in CityCache.selectCity, and the switch listener updates them. The finish button sends
 * WG_1_4_11_6 and starts a 3-second poll of data!doViewDetail. receiverHandler ends the poll once
 * the device params match both stored values.
 */
package com.hw.smarthome.ui.devicemgr.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.server.deal.ServerDeviceHandler;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.smarthome.ui.weather.po.City;
import com.hw.util.PreferenceUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.liucanwen.citylist.AddCityMainActivity;
import com.liucanwen.citylist.cache.CityCache;
import com.belbezo.android.ProgressHUD;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;
import com.wg.util.Ln;

/**
 * 空气净化器绑定选择城市步骤3的fragment
 */
public class BindAirA6CityStep3Fragment extends SmartHomeBaseFragment {
	/**
	 * Created lazily on the first getInstance call and then shared by every caller, so fields such
	 * as deviceId, isFinish and changePending carry over between uses of the fragment.
	 */
	private static BindAirA6CityStep3Fragment instance = null;
	public static BindAirA6CityStep3Fragment getInstance() {
		if (instance == null) {
			instance = new BindAirA6CityStep3Fragment();
		}
		return instance;
	}
	
	/** 加载框 */
	private ProgressHUD mProgressHUD = null;
	public SwitchButton citySwitchSwh;
	public TextView cityTv;
	public View cityLv;
	public View btnFinish;
	private TextView tvFinish;
	private String type;
	private DevicePO device = null;//获取到设备信息
	/**
	 * Stays false while a change is unconfirmed; receiverHandler sets it to true, after which the
	 * finish button navigates back instead of sending again.
	 */
	private boolean isFinish = false ; 
	/**
	 * Read from the arguments in onCreate and appended to both preference keys, so each device
	 * keeps its own pending city and mode.
	 */
	private String deviceId ; 
	@Override
	protected int setTitleRes() {
		return R.string.deviceLocation;
	}
	
	/**
	 * Lookup table for setCity; order matters because the first entry containing the given text
	 * wins.
	 */
	public static final String[] cityList ={"贵阳市","长春市","七台河市","达州市","徐州市","绵阳市","阿拉善盟","厦门市","常德市","义乌市","咸宁市","江门市","安阳市","定西市","乌鲁木齐市","安康市","五家渠市","邢台市","章丘市","吴忠市","黑河市","吉安市","鸡西市","遵义市","金华市","凉山州","大连市","莱西市","陇南市","扬州市","河池市","伊春市","嘉峪关市","日喀则地区","庆阳市","衡阳市","招远市","红河州","诸暨市","铜陵市","南昌市","即墨市","牡丹江市","鄂州市","遂宁市","曲靖市","三明市","娄底市","黔东南州","阿里地区","包头市","开封市","黄石市","普洱市","聊城市","荆州市","乳山市","六盘水市","资阳市","长治市","吉林市","临沧市","海西州","淮南市","蓬莱市","郑州市","玉溪市","延安市","平凉市","衡水市","平顶山市","温州市","马鞍山市","襄阳市","福州市","兰州市","张家港市","忻州市","天水市","西宁市","丹东市","威海市","东莞市","伊犁哈萨克州","朔州市","长沙市","丽水市","潮州市","宜春市","焦作市","辽阳市","抚州市","烟台市","贺州市","瓦房店市","柳州市","宿州市","玉树州","晋中市","阿克苏地区","石家庄市","珠海市","南阳市","台州市","承德市","哈尔滨市","鹤壁市","鄂尔多斯市","赣州市","桂林市","乌兰察布市","恩施州","营口市","阿坝州","平度市","大理州","佳木斯市","溧阳市","德州市","东营市","莱州市","漯河市","广元市","胶州市","湛江市","昌都地区","绥化市","阳江市","海南州","梅州市","海东地区","河源市","南平市","鹰潭市","白银市","邯郸市","宜兴市","榆林市","景德镇市","临夏州","甘孜州","秦皇岛市","山南地区","文山州","怀化市","汉中市","拉萨市","呼和浩特市","亳州市","安庆市","重庆市","肇庆市","信阳市","胶南市","铜仁地区","随州市","晋城市","白城市","新乡市","内江市","大庆市","六安市","海北州","济南市","新余市","塔城地区","银川市","百色市","巴中市","酒泉市","苏州市","宿迁市","淄博市","盐城市","阜阳市","宁德市","防城港市","湖州市","常熟市","沈阳市","武汉市","荆门市","和田地区","阿勒泰地区","湘潭市","韶关市","莆田市","文登市","白山市","双鸭山市","洛阳市","黄山市","玉林市","濮阳市","廊坊市","泰安市","果洛州","阜新市","株洲市","南京市","乐山市","钦州市","张家口市","宝鸡市","广安市","镇江市","许昌市","三门峡市","成都市","金昌市","湘西州","天津市","汕尾市","张掖市","吕梁市","呼伦贝尔市","商洛市","江阴市","深圳市","句容市","菏泽市","大兴安岭地区","临汾市","崇左市","岳阳市","合肥市","铁岭市","通辽市","德宏州","本溪市","揭阳市","西安市","喀什地区","四平市","梧州市","三亚市","德阳市","雅安市","滨州市","黄冈市","通化市","太仓市","锡林郭勒盟","黔南州","哈密地区","抚顺市","沧州市","赤峰市","北京市","荣成市","巴彦淖尔市","泰州市","库尔勒市","无锡市","常州市","枣庄市","保定市","黄南州","宜昌市","克拉玛依市","萍乡市","泸州市","佛山市","保山市","寿光市","安顺市","海门市","南宁市","林芝地区","绍兴市","齐齐哈尔市","孝感市","大同市","乌海市","昭通市","葫芦岛市","北海市","怒江州","昌吉州","唐山市","阳泉市","富阳市","十堰市","云浮市","自贡市","九江市","海口市","黔西南州","邵阳市","朝阳市","武威市","嘉兴市","铜川市","吐鲁番地区","杭州市","淮北市","周口市","盘锦市","来宾市","潍坊市","莱芜市","益阳市","蚌埠市","迪庆州","日照市","淮安市","中山市","龙岩市","攀枝花市","眉山市","锦州市","昆明市","惠州市","丽江市","太原市","宣城市","那曲地区","金坛市","贵港市","南充市","咸阳市","鞍山市","昆山市","永州市","甘南州","汕头市","宜宾市","宁波市","清远市","辽源市","上海市","临沂市","石嘴山市","泉州市","济宁市","中卫市","延边州","衢州市","广州市","滁州市","博州","松原市","渭南市","驻马店市","兴安盟","青岛市","上饶市","茂名市","运城市","西双版纳州","舟山市","池州市","张家界市","楚雄州","固原市","芜湖市","鹤岗市","毕节市","郴州市","南通市","石河子市","商丘市","克州","漳州市","连云港市","临安市","吴江市"};
	
	@Override
	protected void initViews(View view) {
		citySwitchSwh = (SwitchButton) view
				.findViewById(R.id.citySwitchSwh);
		citySwitchSwh.setOnClickListener(new ViewOnClickListener());
		cityTv = (TextView)view.findViewById(R.id.cityTv);
		cityTv.setOnClickListener(new ViewOnClickListener());
		cityLv = view.findViewById(R.id.cityLv);
		btnFinish = view.findViewById(R.id.btnFinish);
		btnFinish.setOnClickListener(new ViewOnClickListener());
		tvFinish = (TextView) view.findViewById(R.id.tvFinish);
	}
	
	@Override
	protected void initDatas() {
		tvFinish.setText(R.string.ui_a6city_setup);
		isFinish = false;
		ServerDeviceHandler handler =  ServerDeviceHandler.getInstance(mContext);
		// The device params decide the initial switch state and city text below; CityIsAuto and
		// CityName are read from them.
		device = handler.getDevicePO(deviceId);
		// CityIsAuto "0" means manual; any other value is treated as auto. The device must carry
		// CityIsAuto in its params, otherwise the equals call fails.
		if(device.getParam().get("CityIsAuto").equals("0")){  
			citySwitchSwh.setChecked(false);
			cityLv.setVisibility(View.VISIBLE);
			// setCity already stores a matched name under MANUALSETCITY; this put also stores the
			// raw name when nothing in cityList matches.
			PreferenceUtil.putParam(mContext, "SENDMANUALSETCITY"+deviceId, "0");
			PreferenceUtil.putParam(mContext, "MANUALSETCITY"+deviceId, setCity(device.getParam().get("CityName")));
			cityTv.setText(device.getParam().get("CityName"));
		}else{
			citySwitchSwh.setChecked(true);
			cityLv.setVisibility(View.GONE);
			PreferenceUtil.putParam(mContext, "SENDMANUALSETCITY"+deviceId, "1");
			PreferenceUtil.putParam(mContext, "MANUALSETCITY"+deviceId, setCity(device.getParam().get("CityName")));
		}
		// A non-empty CityCache.selectCity overrides the device's settings and forces manual mode.
		// It is reset to "" afterwards so the same pick is applied only once.
		String cityName = CityCache.selectCity;
		if (cityName != null&&!"".equals(cityName)) {
			citySwitchSwh.setChecked(false);
			cityLv.setVisibility(View.VISIBLE);
			cityTv.setText(setCity(cityName));
			PreferenceUtil.putParam(mContext, "SENDMANUALSETCITY"+deviceId, "0");
			PreferenceUtil.putParam(mContext, "MANUALSETCITY"+deviceId, setCity(cityName));
			cityTv.setText(setCity(cityName));
			if (mProgressHUD != null) {
				mProgressHUD.dismiss();
			}
			CityCache.selectCity = "";
		}
		// Registered after the setChecked calls above, so those initial changes on a freshly built
		// view do not run this listener.
		citySwitchSwh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (mProgressHUD != null) {
					mProgressHUD.dismiss();
					
				}
				// Auto mode stores the located city from PreferenceUtil.getCityLoc, or "" if none
				// is known. Resetting isFinish makes the button send the new choice again.
				if (isChecked){
					cityLv.setVisibility(View.GONE);
					
					City city = PreferenceUtil.getCityLoc(mContext);
					PreferenceUtil.putParam(mContext, "MANUALSETCITY"+deviceId, setCity(city == null ? "" : city.getCity()));
					tvFinish.setText(R.string.ui_a6city_setup);
					isFinish = false ;
					PreferenceUtil.putParam(mContext, "SENDMANUALSETCITY"+deviceId, "1");
				}
				else{
					tvFinish.setText(R.string.ui_a6city_setup);
					isFinish = false ;
					cityLv.setVisibility(View.VISIBLE);
					String cityName = CityCache.selectCity;
					if(cityName != null&&!"".equals(cityName)){
						
						cityTv.setText(setCity(cityName));
						PreferenceUtil.putParam(mContext, "SENDMANUALSETCITY"+deviceId, "0");
						PreferenceUtil.putParam(mContext, "MANUALSETCITY"+deviceId,setCity(cityName));
						cityTv.setText(setCity(cityName));
						CityCache.selectCity = "";
					}else{
						// With no fresh pick, the previously stored manual city is shown and kept
						// as the one to send.
						String cityNameSp = PreferenceUtil.getParam(mContext, "MANUALSETCITY"+deviceId, "");
						PreferenceUtil.putParam(mContext, "SENDMANUALSETCITY"+deviceId, "0");
						cityTv.setText(cityNameSp);
					}
				}
			}
		});
	}
	
	/**
	 * Maps a partial name to the first cityList entry that contains it and also stores that entry
	 * under MANUALSETCITY for this device. For example, "北京" becomes "北京市". If nothing matches,
	 * the input is returned unchanged and nothing is stored; a missing or empty name gives "".
	 */
	private String setCity(String cityName){
		if (cityName == null || "".equals(cityName)) {
			return "";
		}
		int count = 0 ;
		for (String city : cityList) {
			// Matching uses contains, so partial input picks the earliest entry; for example "长"
			// gives "长春市" because it comes before "长沙市" in cityList.
			if (city.contains(cityName)) {
				PreferenceUtil.putParam(mContext, "MANUALSETCITY"+deviceId, cityList[count]);
				cityName = cityList[count];
				break;
			}
			count++;
		}
		return cityName;
	}
	
	@Override
	protected void viewClickListener(View v) {
		switch (v.getId()) {
		case R.id.btnFinish:
			// The first press sends the stored city and mode, shows a progress dialog and starts
			// polling. Once isFinish is true, the press only returns to the previous fragment.
			if(!isFinish){
				if (mProgressHUD != null) {
					mProgressHUD.dismiss();
				}
				mProgressHUD = ProgressHUD.show(mContext,
						mContext.getString(R.string.ui_a6city_change_loading), false, true,
						new LoadingListener());
				String cityNameSp = PreferenceUtil.getParam(mContext, "MANUALSETCITY"+deviceId, "");
				String isAutoSp = PreferenceUtil.getParam(mContext, "SENDMANUALSETCITY"+deviceId, "");
				sendRequest(cityNameSp,isAutoSp);
				if (mQueryListHandler != null) {
					// Removing any queued run first keeps repeated presses from starting a second
					// polling chain.
					mQueryListHandler.removeCallbacks(mQueryListThread);// 注销上一次的线程
				}
				// Set before polling starts, so receiverHandler only checks detail responses that
				// arrive after a send.
				changePending = true ; 
				mQueryListHandler.post(mQueryListThread);
			}else{
				MainAcUtils.backFragment(mFManager);
			}
			break;
		case R.id.cityTv:
			Intent intent = new Intent();
			intent.setClass(mContext, AddCityMainActivity.class);
			mContext.startActivity(intent);
			break;
		}
		
	}
	
	private class LoadingListener implements DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialog) {
		
		}
	}
	private boolean changePending = false ; 
	
	@Override
	protected void receiverHandler(Intent intent, String action, int type,
			boolean result, String message) {
		Bundle bundle = intent.getExtras();
		if ("WG_1_4_11_6".equals(action)) {
			bundle.getBundle("action").getString("DEVICEID");
		}
		if ("data!doViewDetail".equals(action)) {
			if(changePending){
				if (result) {
					ServerDeviceHandler handler =  ServerDeviceHandler.getInstance(mContext);
					DevicePO devicePO = handler.getDevicePO(deviceId);
					String cityName = PreferenceUtil.getParam(mContext, "MANUALSETCITY"+deviceId, "");
					String isAuto = PreferenceUtil.getParam(mContext, "SENDMANUALSETCITY"+deviceId, "");
					// Finishes only when both the stored city and the stored mode equal the
					// device's CityName and CityIsAuto. For example, stored "北京市"/"0" against
					// device "北京市"/"1" keeps the poll running.
					if (cityName != null && !"".equals(cityName) && isAuto != null && !"".equals(isAuto) && cityName.equals(devicePO.getParam().get("CityName")) && isAuto.equals(devicePO.getParam().get("CityIsAuto"))) {
						if (mProgressHUD != null) {
							mProgressHUD.dismiss();
						}
						if (mQueryListHandler != null) {
							mQueryListHandler.removeCallbacks(mQueryListThread);// 注销上一次的线程
						}
						tvFinish.setText(R.string.login_reg_finish);
						isFinish = true ;
					}
				}
			}
			
		}
	}
	
	/**
	 * Asks the service for the device detail; the reply reaches receiverHandler as
	 * data!doViewDetail.
	 */
	public void query() {
		Bundle bundleAction = new Bundle();
		bundleAction.putString("DEVICEID", deviceId);
		MainAcUtils.send2Service(getContext(), bundleAction, "data!doViewDetail", 0);
	}
	
	@Override
	protected void forward() {
	}
	
	@Override
	protected View initContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ui_binddevice_base_step3_a6city_fragment, null);
	}
	
	private Handler mQueryListHandler = new Handler();

	// 查询线程
	private Runnable mQueryListThread = new Runnable() {

		@Override
		public void run() {
			try {
				query();
				ServerDeviceHandler handler =  ServerDeviceHandler.getInstance(mContext);
				DevicePO devicePO = handler.getDevicePO(deviceId);
				String cityName = PreferenceUtil.getParam(mContext, "MANUALSETCITY"+deviceId, "");
				// Resends whenever the device's city still differs from the stored one. The mode
				// comes from cityLv visibility (visible means manual "0") rather than from the
				// stored preference.
				if (cityName != null && !"".equals(cityName) && !cityName.equals(devicePO.getParam().get("CityName"))) {
					if (cityLv.getVisibility() == View.VISIBLE) {
						sendRequest(cityName,"0");
					}else{
						sendRequest(cityName,"1");
					}
				}
			} catch (Exception e) {
				Ln.e(e, "查询异常");
			}
			// Reschedules itself every 3000 ms even after an exception, until endThread or a
			// confirmed match in receiverHandler removes the callback.
			mQueryListHandler.postDelayed(mQueryListThread, 3000);

		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void startThread() {}

	@Override
	protected void endThread() {
		// Stops the polling chain that viewClickListener started.
		if (mQueryListHandler != null) {
			mQueryListHandler.removeCallbacks(mQueryListThread);// 注销上一次的线程
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mProgressHUD != null) {
			mProgressHUD.dismiss();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mProgressHUD != null) {
			mProgressHUD.dismiss();
		}
		// Clearing the flag means later detail replies cannot mark the change finished until
		// finish is pressed again.
		changePending = false ;
	}
	
	/**
	 * Builds the city change request: the login user and session, the device, ISAUTO as "0" or
	 * "1", and the city name, sent to the service as WG_1_4_11_6.
	 */
	private void sendRequest(String city,String isAuto) {
		Bundle bundleAction = new Bundle();
		bundleAction.putString("USERID", SmartHomeService.getLoginUserId());
		bundleAction.putString("SESSIONID", SmartHomeService.getSessionId());
		bundleAction.putString("DEVICEID", deviceId);
		bundleAction.putString("ISAUTO",isAuto);
		bundleAction.putString("CITY", city);
		MainAcUtils.send2Service(getActivity(), bundleAction,
				"WG_1_4_11_6", 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, deviceId and type keep whatever the shared instance held before.
		if (getArguments() != null) {
			deviceId = getArguments().getString("DEVICEID");
			type = getArguments().getString("TYPE");
		}
		// Keeps the screen on while this fragment exists; onDestroy clears the flag again.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
