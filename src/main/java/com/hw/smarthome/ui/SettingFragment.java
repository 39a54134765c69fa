/*
 * Shows the settings page for one sensor device, chosen by the DEVICEID argument. onCreate reads
 * that id, initViews binds every row and hides the optional ones, and initDatas fills the name,
 * location text and versions from the device record, revealing only the rows that have data. Row
 * taps go through viewClickListener to dialogs or to other fragments. Rename and delete send
 * requests whose replies arrive in receiverHandler, which closes the shared progress HUD. While
 * the page runs, GetVersionThread re-polls until a server software version is cached in
 * preferences, then toggles the version marker.
 */
package com.hw.smarthome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetInputDialog;

import com.baidu.location.LocationClient;
import com.google.gson.reflect.TypeToken;
import com.hw.smarthome.R;
import com.hw.smarthome.cam.util.GsonUtil;
import com.hw.smarthome.po.BindVideo;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.po.SensorDetail;
import com.hw.smarthome.server.constant.ServerConstant;
import com.hw.smarthome.server.deal.ServerDeviceHandler;
import com.hw.smarthome.ui.devicemgr.detail.A6UpdateFragment;
import com.hw.smarthome.ui.devicemgr.detail.BindAirA6CityStep3Fragment;
import com.hw.smarthome.ui.devicemgr.sensor.util.DeviceRegUtil;
import com.hw.smarthome.ui.devicemgr.util.DeviceMrgUtils;
import com.hw.smarthome.ui.func.shop.ShopFragment;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.util.PreferenceUtil;
import com.hw.util.application.SHApplication;
import com.hw.util.loc.LocPo;
import com.belbezo.android.ProgressHUD;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;
import com.wg.util.Ln;
import com.wg.util.NetUtil;
import com.wg.util.SafeAsyncTask;
import com.wg.util.UIUtil;

import java.util.List;

/**
 * 设置界面
 */
public class SettingFragment extends SmartHomeBaseFragment {

	/**
	 * A lazily created shared instance. Every getInstance call after the first returns the same
	 * fragment, so its arguments and fields carry over between uses.
	 */
	private static SettingFragment instance = null;

	public static SettingFragment getInstance() {
		if (instance == null) {
			instance = new SettingFragment();
		}
		return instance;
	}

	private View mParentView;

	/**
	 * Defaults to empty and is replaced by the DEVICEID argument in onCreate. Every lookup in
	 * initDatas uses this value.
	 */
	protected String deviceId = "";

	/**
	 * Loaded in initDatas. The click handlers and GetVersionThread dereference it, so they rely on
	 * initDatas having run first.
	 */
	private DevicePO device = null;

	/**
	 * One HUD slot is shared by the delete and rename flows. receiverHandler reads it back through
	 * getProgressHUD to close it with the result text.
	 */
	private ProgressHUD progressHUD = null;

	/**
	 * Created when the fragment is constructed, so it posts to the looper of that thread.
	 * startThread, endThread and the 5000 ms retry all run GetVersionThread through it.
	 */
	private Handler getVersionHandler = new Handler();

	private GetVersionThread getVersionThread = null;

	private SHApplication application;

	private LocationClient mLocationClient;

	private TextView deviceNameTv, softVerTv, hardVerTv,
			cityNameTv, deviceIdTv, deviceCityTv;

	private TableRow ui_setting_deviceName, ui_setting_SoftVer,
			ui_setting_HardVer, helpTr, commonQuestionTr, instructionsTr,
			videoTr, ui_setting_changeWiFi, ui_setting_erWeiMa, deviceCityTr,
			ui_setting_deviceId, ui_setting_shareMrg, ui_setting_cityName;

	private View delete, hardVerLine, softVerLine, shareMrgLine, deviceIdLine,
			cityNameline;

	/**
	 * Static, so the last location read by loc() stays visible to every instance. initDatas reads
	 * it right after calling loc().
	 */
	public static LocPo mLocPo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化设备ID
		if (getArguments() != null) {
			deviceId = getArguments().getString("DEVICEID");
		}
		application = (SHApplication) getActivity().getApplication();
		// Reuses the application's location client, so loc() starts and stops a client that other
		// code can also hold.
		mLocationClient = application.mLocationClient;
	}

	@Override
	protected int setTitleRes() {
		return R.string.ui_devicemrg_smarthome_title_right;
	}

	@Override
	protected void initViews(View parentView) {
		// 传感器设备名称
		ui_setting_deviceName = (TableRow) parentView.findViewById(R.id.ui_setting_deviceName);
		// 地区
		ui_setting_cityName = (TableRow) parentView.findViewById(R.id.ui_setting_cityName);
		// 传感器设备编码
		ui_setting_deviceId = (TableRow) parentView.findViewById(R.id.ui_setting_deviceId);
		// 二维码
		ui_setting_erWeiMa = (TableRow) parentView.findViewById(R.id.ui_setting_erWeiMa);
		// 分享
		ui_setting_shareMrg = (TableRow) parentView.findViewById(R.id.ui_setting_shareMrg);
		// 更换WiFi
		ui_setting_changeWiFi = (TableRow) parentView.findViewById(R.id.ui_setting_changeWiFi);
		// 固件版本号
		ui_setting_HardVer = (TableRow) parentView.findViewById(R.id.ui_setting_HardVer);
		// 软件版本号
		ui_setting_SoftVer = (TableRow) parentView.findViewById(R.id.ui_setting_SoftVer);
		// 帮助
		helpTr = (TableRow) parentView.findViewById(R.id.helpTr);
		// 视频教程
		videoTr = (TableRow) parentView.findViewById(R.id.videoTr);
		// 使用说明
		instructionsTr = (TableRow) parentView.findViewById(R.id.instructionsTr);
		// 常见问题
		commonQuestionTr = (TableRow) parentView.findViewById(R.id.commonQuestionTr);
		// 城市名称
		deviceCityTr = (TableRow) parentView.findViewById(R.id.deviceCityTr);

		// 传感器设备名称
		deviceNameTv = (TextView) parentView.findViewById(R.id.deviceNameTv);
		// 设备城市
		deviceCityTv = (TextView) parentView.findViewById(R.id.deviceCityTv);
		// 地区名称
		cityNameTv = (TextView) parentView.findViewById(R.id.cityNameTv);
		// 设备编码
		deviceIdTv = (TextView) parentView.findViewById(R.id.deviceIdTv);

		// 固件版本号
		hardVerTv = (TextView) parentView.findViewById(R.id.hardVerTv);

		cityNameline = parentView.findViewById(R.id.cityNameline);
		hardVerLine = parentView.findViewById(R.id.hardVerLine);
		softVerLine = parentView.findViewById(R.id.softVerLine);
		shareMrgLine = parentView.findViewById(R.id.shareMrgLine);
		deviceIdLine = parentView.findViewById(R.id.deviceIdLine);

		softVerTv = (TextView) parentView.findViewById(R.id.softVerTv);
		// 删除按钮
		delete = parentView.findViewById(R.id.delete);

		// Each row gets the base class listener, which routes taps to viewClickListener by view
		// id.
		ui_setting_deviceName.setOnClickListener(new SmartHomeBaseFragment.ViewOnClickListener());
		deviceCityTr.setOnClickListener(new SmartHomeBaseFragment.ViewOnClickListener());
		ui_setting_cityName.setOnClickListener(new SmartHomeBaseFragment.ViewOnClickListener());
		ui_setting_deviceId.setOnClickListener(new SmartHomeBaseFragment.ViewOnClickListener());
		ui_setting_erWeiMa.setOnClickListener(new SmartHomeBaseFragment.ViewOnClickListener());
		ui_setting_shareMrg.setOnClickListener(new SmartHomeBaseFragment.ViewOnClickListener());
		ui_setting_changeWiFi
				.setOnClickListener(new SmartHomeBaseFragment.ViewOnClickListener());
		ui_setting_HardVer.setOnClickListener(new SmartHomeBaseFragment.ViewOnClickListener());
		ui_setting_SoftVer.setOnClickListener(new SmartHomeBaseFragment.ViewOnClickListener());
		helpTr.setOnClickListener(new SmartHomeBaseFragment.ViewOnClickListener());
		videoTr.setOnClickListener(new SmartHomeBaseFragment.ViewOnClickListener());
		instructionsTr.setOnClickListener(new SmartHomeBaseFragment.ViewOnClickListener());
		commonQuestionTr.setOnClickListener(new SmartHomeBaseFragment.ViewOnClickListener());
		delete.setOnClickListener(new SmartHomeBaseFragment.ViewOnClickListener());

		getTitleLeftImg().setVisibility(View.VISIBLE);
		getTitleLeftImg().setImageResource(R.drawable.view_title_back);
		// The version, city and separator views start hidden. initDatas shows only those whose
		// device data is present.
		ui_setting_HardVer.setVisibility(View.GONE);
		hardVerLine.setVisibility(View.GONE);
		deviceIdLine.setVisibility(View.GONE);
		ui_setting_SoftVer.setVisibility(View.GONE);
		softVerLine.setVisibility(View.GONE);
		shareMrgLine.setVisibility(View.GONE);
		ui_setting_cityName.setVisibility(View.GONE);
		cityNameline.setVisibility(View.GONE);
		shareMrgLine.setVisibility(View.GONE);
	}

	@Override
	protected void initDatas() {
		// 标题右边文字置空
		getTitleRightTxt().setText("");
		// 获取设备实体
		device = ServerDeviceHandler.getInstance(mContext).getDevicePO(deviceId);
		// The display name comes from the registration record, while the id comes from the device
		// record.
		SensorDetail reg = DeviceRegUtil.getSensorEquip(mContext, deviceId);
		// 初始化各项内容
		deviceNameTv.setText(reg.getName());
		deviceIdTv.setText(device.getDeviceId());
		// 获取定位得到的城市名称
		try {
			// If mLocPo is still null here, getLoc throws and the catch below leaves the city text
			// unchanged. runOnUiThread runs its task at once only when loc() is called on the UI
			// thread.
			loc();
			String cityLoc = mLocPo.getLoc();
			// The country prefix is removed. Long results are then cut after the first "区": a
			// 15-character text like "X省Y市Z区W路…" is shown as "X省Y市Z区". Texts of 12 characters or
			// fewer are kept whole.
			if(cityLoc.contains("中国")){
				String cityLocRepl = cityLoc.replace("中国", "");
				deviceCityTv.setText(cityLocRepl);
				if(cityLocRepl.length()>12 && cityLoc.contains("区")){
					String cityLocSplit = cityLocRepl.split("区")[0];
					deviceCityTv.setText(cityLocSplit+"区");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 获取设备回传报文中的存的固件版本号
		String hardVer = null;
		try {
			hardVer = device.getParam().get("HardVer");
			if (hardVer != null && !"".equals(hardVer)) {
				ui_setting_HardVer.setVisibility(View.VISIBLE);
				hardVerLine.setVisibility(View.VISIBLE);
				// The "" + turns the splitVer result into a string. A single-character result is
				// padded, so "1" is shown as "1.0.0".
				String hardSplitVer = "" + VersionSplitUtils.splitVer(hardVer);
				if (hardSplitVer.length() < 2) {
					String hardAppend = hardSplitVer + ".0" + ".0";
					hardVerTv.setText(hardAppend);
				} else {
					hardVerTv.setText(hardSplitVer);
				}
			} else {
				ui_setting_HardVer.setVisibility(View.GONE);
				hardVerLine.setVisibility(View.GONE);
				deviceIdLine.setVisibility(View.GONE);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 获取设备回传报文中的存的软件版本号,与服务端版本号进行比较
		String deviceSoftVer = null;
		try {

			Bundle bundle = new Bundle();
			bundle.putString("DeviceType", device.getType());
			bundle.putString("HardVer", hardVer);
			// Asks the service for the server version of this type and hardware pair. The answer
			// is read from the preference key deviceType_hardVer_VERSION, which may still be empty
			// on this first pass.
			MainAcUtils.send2Service(getActivity(), bundle, "WG_1_4_20_1", 0);

			deviceSoftVer = device.getParam().get("SoftVer");
			String deviceType = device.getParam()
					.get("DeviceType");
			// 取得服务端数据
			String serverSoftVer = PreferenceUtil
					.getParam(getActivity(), deviceType + "_" + hardVer + "_"
							+ "VERSION", "");

			if (deviceSoftVer != null && !"".equals(deviceSoftVer)) {
				if (!"".equals(deviceSoftVer) && deviceSoftVer != null) {
					// softVerTv is a marker shown only when the device and cached server versions
					// differ. An empty cache also counts as different, so the marker can show
					// until GetVersionThread sees a real server value.
					if (deviceSoftVer.equals(serverSoftVer)) {
						// 不显示
						softVerTv.setVisibility(View.GONE);
					} else {
						// 显示
						softVerTv.setVisibility(View.VISIBLE);
					}
				} else {
					softVerTv.setVisibility(View.GONE);
				}
			} else {
				softVerTv.setVisibility(View.GONE);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 获取设备回传报文中的存的软件版本号
		try {
			// The software row, and the separator below it, appear only when the device reports a
			// SoftVer.
			if (deviceSoftVer != null && !"".equals(deviceSoftVer)) {
				ui_setting_SoftVer.setVisibility(View.VISIBLE);
				shareMrgLine.setVisibility(View.VISIBLE);
				softVerLine.setVisibility(View.GONE);
			} else {
				ui_setting_SoftVer.setVisibility(View.GONE);
				softVerLine.setVisibility(View.GONE);
				shareMrgLine.setVisibility(View.GONE);
			}
			// Only A6 devices get the city row, filled from the CityName parameter when that is
			// non-empty.
			if (device.getType().equals("AIRRADIO.A6")) {
				ui_setting_cityName.setVisibility(View.VISIBLE);
				cityNameline.setVisibility(View.VISIBLE);
				shareMrgLine.setVisibility(View.VISIBLE);
				if (device.getParam().get(
						"CityName") != null
						&& !""
						.equals(device
								.getParam()
								.get("CityName"))) {
					String cityName = device
							.getParam()
							.get("CityName");
					cityNameTv.setText(cityName);
				}
			} else {
				ui_setting_cityName.setVisibility(View.GONE);
				cityNameline.setVisibility(View.GONE);
				shareMrgLine.setVisibility(View.GONE);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void viewClickListener(View v) {
		try {
			switch (v.getId()) {
				case R.id.ui_setting_deviceName:
					// 编辑传感器设备名称
					List<SensorDetail> deviceLists = DeviceRegUtil.getDeviceRegList(getContext());
					// Rename, Wi-Fi and delete all find the registration entry whose sensor id
					// equals this device's id. If no entry matches, nothing happens.
					for (SensorDetail sensor : deviceLists) {
						if (device.getDeviceId().equals(sensor.getSensorId())) {
							editDevice(getContext(), sensor);
						}
					}
					break;
				case R.id.ui_setting_cityName:
					if (device.getType().equals("AIRRADIO.A6")) {
						// 创建配置地区fragment 传参device对象
						BindAirA6CityStep3Fragment fragment = BindAirA6CityStep3Fragment
								.getInstance();
						// 初始化传入数据
						Bundle bundle = new Bundle();
						bundle.putString("DEVICEID", deviceId);
						bundle.putString("TYPE", device.getType());
						fragment.setArguments(bundle);
						// 进入地区配置界面
						MainAcUtils.changeFragmentWithBack(mFManager, fragment);
					}
					break;
				case R.id.ui_setting_shareMrg:
				// The share row has no case of its own, so it falls through to the Wi-Fi setup.
				case R.id.ui_setting_changeWiFi:
					// 配置WiFi
					try {
						List<SensorDetail> deviceList = DeviceRegUtil.getDeviceRegList(getContext());
						for (SensorDetail sensor : deviceList) {
							if (device.getDeviceId().equals(sensor.getSensorId())) {
								DeviceMrgUtils.confWifi(mFManager, getContext(), sensor);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.ui_setting_SoftVer:
					// A6、A2G_COLOR、A2Y_COLOR设备进入升级界面
					try {
						// Only these three device types open the update page. For any other type
						// the tap does nothing.
						if (device.getType().equals("AIRRADIO.A6") || device.getType().equals("AIRRADIO.A2G_COLOR") || device.getType().equals("AIRRADIO.A2Y_COLOR")) {
							String softVer = device.getParam().get("SoftVer");
							A6UpdateFragment a6UpdateFragment = A6UpdateFragment.getInstance();
							Bundle argument = new Bundle();
							if (device != null) {
								// When SoftVer is missing or empty the bundle is left empty, so
								// the update page gets neither VERSION nor DEVICEID.
								if (softVer != null & ("".equals(softVer) ? false : true)) {
									argument.putString("VERSION", softVer);
									argument.putString("DEVICEID", deviceId);
								}
							}
							a6UpdateFragment.setArguments(argument);
							MainAcUtils.changeFragmentWithBack(mFManager, a6UpdateFragment);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.instructionsTr:
					// The instructions and common-questions rows open the same ShopFragment
					// instance. A content type constant and a title pick what it shows.
					Bundle urlBd = new Bundle();
					// 设置URL
					urlBd.putString("TYPE_SMARTHOME", ServerConstant.DEVICE_INSTRUCTIONS);
					urlBd.putString("TITLE",
							getContext().getString(R.string.ui_setting_instructions));
					ShopFragment fragment = ShopFragment.getInstance();
					fragment.setArguments(urlBd);
					// 进入商城界面
					MainAcUtils.changeFragmentWithBack(mFManager, fragment);
					break;
				case R.id.videoTr:
					bindVideo();
					break;
				case R.id.commonQuestionTr:
					Bundle questionArgs = new Bundle();
					// 设置URL
					questionArgs.putString("TYPE_SMARTHOME", ServerConstant.DEVICE_PROBLEMS);
					ShopFragment questionPage = ShopFragment.getInstance();
					questionArgs.putString("TITLE",
							getContext().getString(R.string.ui_setting_commonQuestion));
					questionPage.setArguments(questionArgs);
					// 进入商城界面
					MainAcUtils.changeFragmentWithBack(mFManager, questionPage);
					break;
				case R.id.delete:
					// 删除设备
					try {
						List<SensorDetail> deviceAllList = DeviceRegUtil.getDeviceRegList(getContext());
						for (SensorDetail sensor : deviceAllList) {
							if (device.getDeviceId().equals(sensor.getSensorId())) {
								deleteDevice(getContext(), sensor);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绑定视频教程
	 */
	private void bindVideo() {
		try {
			// The network fetch runs in call(). The three callbacks are empty, so any result or
			// failure is only logged inside call.
			SafeAsyncTask<Boolean> authenticationTask = new SafeAsyncTask<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					/* url */
					String urlStr = "http://smarthome.example/smart/apksplace/configWifi.json";
					try {
						String json = NetUtil.httpGet(urlStr);
						// Every entry whose type equals this device's type is acted on. Each
						// matching entry either opens its link in a browser or shows the "not yet
						// recorded" toast.
						List<BindVideo> bindVideos = (List<BindVideo>) GsonUtil.parseJsonToList(json,
								new TypeToken<List<BindVideo>>() {
								}.getType());
						for (BindVideo bindVideo : bindVideos) {
							if (device.getType().equals(bindVideo.getType())) {
								if(isWebUrl(bindVideo.getUrl())){
									Uri uri = Uri.parse(bindVideo.getUrl());
									Intent it = new Intent(Intent.ACTION_VIEW, uri);
									it.addCategory(Intent.CATEGORY_BROWSABLE);
									getActivity().startActivity(it);
								}else{
									// Toast只能在主线程显示
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(mContext,"视频教程暂未录制敬请期待...",Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						}
					} catch (Exception e) {
						// A failed request or parse is logged with the URL. call still returns
						// true.
						Ln.e(e, "获取服务端json串异常："+urlStr);
					}
					return true;
				}

				@Override
				protected void onException(final Exception e) throws RuntimeException {
				}

				@Override
				public void onSuccess(final Boolean authSuccess) {
				}

				@Override
				protected void onFinally() throws RuntimeException {
				}
			};
			authenticationTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean isWebUrl(String url) {
		if (url == null || "".equals(url)) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	@Override
	protected void receiverHandler(Intent intent, String actionName, int type, boolean result, String message) {
		// 删除传感器
		if ("010104".equals(actionName)) {
			if (result) {
				MainAcUtils.send2Service(getActivity(), "010103", 0);
				DeviceMrgUtils.closeProgressWithResult(getProgressHUD(),
						getContext().getString(R.string.sensor_delete_sccuess));
				// 返回上两级界面
				MainAcUtils.backFragment(mFManager);
				MainAcUtils.backFragment(mFManager);
			} else {
				DeviceMrgUtils.closeProgressWithResult(getProgressHUD(),
						getContext().getString(R.string.sensor_delete_fail));
			}
		}
		// 重命名传感器
		if ("010107".equals(actionName)) {
			if (result) {
				DeviceMrgUtils.closeProgressWithResult(getProgressHUD(),
						getContext().getString(R.string.sensor_change_sccuess));
				// 刷新界面
				initDatas();
			} else {
				DeviceMrgUtils.closeProgressWithResult(getProgressHUD(),
						getContext().getString(R.string.sensor_change_fail));
			}
		}
	}

	@Override
	protected View initContentView(LayoutInflater inflater) {
		// Inflated without a parent, so layout params come from the base class placement.
		mParentView = inflater.inflate(R.layout.ui_devicemrg_setting_fragment, null);
		return mParentView;
	}

	@Override
	protected void forward() {

	}

	@Override
	protected void startThread() {
		// Each start creates a fresh runnable and posts it at once. endThread removes only the
		// instance currently held in the field.
		getVersionThread = new GetVersionThread();
		getVersionHandler.removeCallbacks(getVersionThread);
		getVersionHandler.post(getVersionThread);
	}

	@Override
	protected void endThread() {
		if (getVersionHandler != null) {
			getVersionHandler.removeCallbacks(getVersionThread);
		}
	}

	private class GetVersionThread implements Runnable {

		public GetVersionThread() {
		}

		@Override
		public void run() {
			try {
				Bundle bundle = new Bundle();
				// If the device record is missing, the page pops itself instead of polling.
				if (device != null) {
					String deviceType = device.getParam().get("DeviceType");
					String hardVer = device.getParam().get("HardVer");

					bundle.putString("DeviceType", deviceType);
					bundle.putString("HardVer", hardVer);

					// The version request is resent on every pass, including each 5000 ms retry.
					MainAcUtils.send2Service(getActivity(), bundle, "WG_1_4_20_1", 0);

					// 取得服务端数据
					String serverSoftVer = PreferenceUtil
							.getParam(getActivity(), deviceType + "_" + hardVer + "_"
									+ "VERSION", "");
					String deviceSoftVer = device.getParam().get("SoftVer");

					// A cached value that is empty, "null" or contains "null" counts as not yet
					// available. The runnable then reposts itself after 5000 ms, and endThread is
					// what stops that loop.
					if (serverSoftVer != null && !"".equals(serverSoftVer) &&
							!"null".equals(serverSoftVer) && !serverSoftVer.contains("null")) {
						if (deviceSoftVer != null && !"".equals(deviceSoftVer)) {
							// The marker hides only when the device version equals the server
							// version. For example, "1.2" against "1.3" shows it.
							if (deviceSoftVer.equals(serverSoftVer) & (deviceSoftVer == null ? false
									: true) &
									(!"".equals(deviceSoftVer) ? true : false)) {
								softVerTv.setVisibility(View.GONE);
							} else {
								softVerTv.setVisibility(View.VISIBLE);
							}
						} else {
							softVerTv.setVisibility(View.GONE);
						}
					} else {
						getVersionHandler.postDelayed(getVersionThread, 5000);
					}
				} else {
					MainAcUtils.backFragment(getFragmentManager());
				}
			} catch (Exception e1) {
				com.hw.util.Ln.e(e1,"初始化数据异常");
			}
		}
	}

	/**
	 * 弹出删除对话框
	 *
	 * @param context  上下文环境
	 * @param itemObj  传感器实体对象
	 */
	public void deleteDevice(final Context context, final SensorDetail itemObj) {
		 try {
			// The confirm step shows a cancellable HUD and then sends "010104" with the sensor id.
			// The reply is handled in receiverHandler.
			new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
					.setContentText(context.getString(R.string.sensor_delete_hint))
					.setCancelText(context.getString(R.string.sensor_cancel))
					.setConfirmText(context.getString(R.string.sensor_confirm))
					.showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();
						}
					})
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();
							// 显示处理进度条
							setProgressHUD(ProgressHUD.show(context,
									context.getString(R.string.sensor_deleting), true, true,
									new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											// Cancelling only closes the HUD. The delete request
											// has already been sent.
											if (progressHUD != null) {
												progressHUD.dismiss();
											}
										}
									}));
							// 发送删除传感器请求
							MainAcUtils.send2Service(context, "010104", 0,
									itemObj.getSensorId());
						}
					}).show();
		} catch (Exception e) {
			Ln.e(e, "SweetAlertDialog点击异常");
		}
	}


	/**
	 * 弹出修改设备名称对话框
	 *
	 * @param context  上下文环境
	 * @param itemObj  传感器实体对象
	 */
	public void editDevice(final Context context, final SensorDetail itemObj) {
		SweetInputDialog dialog = null;
		try {
			dialog = new SweetInputDialog(context)
					.setTitleText(context.getString(R.string.sensor_change))
					.setCancelText(context.getString(R.string.sensor_cancel))
					.setConfirmText(context.getString(R.string.sensor_confirm))
					.showCancelButton(true)
					.setCancelClickListener(new SweetInputDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetInputDialog sDialog) {
							sDialog.dismiss();
						}
					});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The input is prefilled with the current name. The confirm listener is attached after
		// show(), so it takes effect on the visible dialog.
		dialog.editable(true);
		dialog.setInputEditText(itemObj.getName());
		final EditText cEditText = dialog.getInputEditText();
		try {
			dialog.setConfirmClickListener(new SweetInputDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetInputDialog sweetAlertDialog) {
					//進行網絡判斷
					if (com.hw.util.NetUtil.getNetworkType(context) != ConnectivityManager.TYPE_WIFI) {
						UIUtil.ToastMessage(context,
								context.getString(R.string.hint_net_open_network));
					} else {
						sweetAlertDialog.dismiss();
						// 显示处理进度条
						setProgressHUD(ProgressHUD.show(context,
								context.getString(R.string.sensor_changing), true, true,
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										if (progressHUD != null) {
											progressHUD.dismiss();
										}
									}
								}));
						// 发送修改传感器名称请求
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("name", "010107");
						bundle.putString("sensorId", itemObj.getSensorId());
						bundle.putInt("type", 0);
						bundle.putString("DRIVERNAME", cEditText.getText().toString());
						intent.putExtra("action", bundle);
						intent.setAction(UIActivity.class.getName());
						context.sendBroadcast(intent);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loc() {
		try {
			// The client starts only if it is stopped, so repeated calls do not restart it.
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
		} catch (Exception e) {
			com.hw.util.Ln.e(e, "定位异常");
		}

		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					// The latest location is copied from the application into the static field.
					// The client is stopped once a location exists; when there is none, it keeps
					// running.
					mLocPo = application.mLocPo;
					if (mLocPo != null) {
						mLocationClient.stop();
					} else if (mLocPo == null) {
						
					}
				} catch (Exception e) {
					com.hw.util.Ln.e(e, "解析地理信息异常");
				}
			}
		});
	}

	/**
	 * receiverHandler uses this to close whichever HUD the last delete or rename opened. The HUD
	 * may be null if neither flow ran.
	 */
	public ProgressHUD getProgressHUD() {
		return progressHUD;
	}

	public void setProgressHUD(ProgressHUD progressHUD) {
		this.progressHUD = progressHUD;
	}

}
