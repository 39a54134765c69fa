/*
 * Background service that connects the UI and the server through broadcasts. Requests arrive with
 * the UIActivity class name as the action. dispatch either drives the location client, runs device
 * network setup on a new thread, or sends the request from a new thread. The reply is then handed,
 * on the main thread, to a handler chosen by name in handle. Replies go out as broadcasts named
 * after this class, with name, type, result and message in an "action" bundle. Login state lives
 * in preferences, so static helpers work from anywhere.
 */
package com.hw.smarthome.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.hw.smarthome.po.AppUserPO;
import com.hw.smarthome.po.ParamMapPO;
import com.hw.smarthome.server.ServerUserHandler;
import com.hw.smarthome.server.deal.DealWithAccount;
import com.hw.smarthome.server.deal.DealWithHome;
import com.hw.smarthome.server.deal.DealWithSensor;
import com.hw.smarthome.server.deal.DealWithSolution;
import com.hw.smarthome.server.deal.ServerDeviceHandler;
import com.hw.smarthome.server.deal.ServerForcastHandler;
import com.hw.smarthome.server.deal.ServerSoftVerHandler;
import com.hw.smarthome.server.deal.ServerUpdateProgressHandler;
import com.hw.smarthome.server.deal.ServerWeatherHandler;
import com.hw.smarthome.server.handler.ServerFeedbackHandler;
import com.hw.smarthome.server.util.SmartHomeJsonUtil;
import com.hw.smarthome.stub.smartlink.SmartLinker;
import com.hw.smarthome.ui.UIActivity;
import com.hw.util.Ln;
import com.hw.util.NetUtil;
import com.hw.util.PreferenceUtil;
import com.hw.util.application.SHApplication;
import com.wg.frame.constant.FrameServerConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 界面与服务器之间的枢纽：接收界面的请求广播,转发给服务器,把结果交给对应的处理类,再以广播回复界面
 */
public class SmartHomeService extends Service {

	private static final String USERID = FrameServerConstant.USERID;
	private static final String SESSIONID = FrameServerConstant.SESSIONID;

	private Context mContext;
	/**
	 * Bound to the main looper, so server replies are handled one at a time on the UI thread even
	 * though each request runs on its own worker thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private RequestReceiver mRequestReceiver;
	private NetStateReceiver mNetStateReceiver;
	private LocationClient mLocationClient;
	/** 界面请求了定位且尚未回复 */
	private boolean isLocating = false;
	private SmartLinker mSmartLinker;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		mSmartLinker = new SmartLinker();

		mRequestReceiver = new RequestReceiver();
		// Only broadcasts whose action is the UIActivity class name reach RequestReceiver.
		mContext.registerReceiver(mRequestReceiver, new IntentFilter(UIActivity.class.getName()));
		mNetStateReceiver = new NetStateReceiver();
		mContext.registerReceiver(mNetStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// Uses the application's shared location client; the listener reports a fix only while
		// isLocating is set.
		mLocationClient = ((SHApplication) getApplication()).mLocationClient;
		mLocationClient.registerLocationListener(new LocationListener());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, and onCreate
		// then registers the receivers again.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		try {
			mContext.unregisterReceiver(mRequestReceiver);
			mContext.unregisterReceiver(mNetStateReceiver);
		} catch (Exception e) {
			Ln.e(e, "注销广播异常");
		}
		super.onDestroy();
	}

	/**
	 * 界面发来的请求
	 */
	private class RequestReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Requests without an "action" bundle, or with an empty name, are dropped with no
				// reply. type is 0 when absent.
				Bundle bundle = intent.getBundleExtra("action");
				if (bundle == null) {
					return;
				}
				String name = bundle.getString("name");
				int type = bundle.getInt("type");
				if (name == null || "".equals(name)) {
					return;
				}
				dispatch(name, type, bundle);
			} catch (Exception e) {
				Ln.e(e, "处理请求异常");
			}
		}
	}

	/**
	 * 网络变化时通知界面,消息为网络类型
	 */
	private class NetStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int netType = NetUtil.getNetworkType(mContext);
			// 0 无网络, 1 WIFI, 2 移动网络
			int apnType = netType < 0 ? 0 : (netType == ConnectivityManager.TYPE_WIFI ? 1 : 2);
			send2Activity(mContext, "NET_STATE_CHANGE", 0, true, String.valueOf(apnType));
		}
	}

	/**
	 * 定位结果到达后回复界面(结果已由SHApplication保存在mLocPo中)
	 */
	private class LocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only the first fix after a type-1 request is answered; clearing the flag makes later
			// fixes go unreported until the UI asks again.
			if (isLocating && location != null) {
				isLocating = false;
				send2Activity(mContext, "WG_1_2_3", 1, true, location.getAddrStr());
			}
		}
	}

	private void dispatch(final String name, final int type, final Bundle data) {
		switch (name) {
			case "WG_1_2_3":
				// 1 开始定位 2 停止定位
				if (type == 1) {
					isLocating = true;
					if (!mLocationClient.isStarted()) {
						mLocationClient.start();
					} else {
						mLocationClient.requestLocation();
					}
				} else if (type == 2) {
					// Type 2 clears the pending flag first so no late fix is reported, then stops
					// the client. Other types do nothing.
					isLocating = false;
					if (mLocationClient.isStarted()) {
						mLocationClient.stop();
					}
				}
				break;
			case "010105":
			case "010108":
				// 开始配网：把wifi名和密码交给设备
				new Thread(new Runnable() {
					@Override
					public void run() {
						mSmartLinker.start(data.getString("ssid"), data.getString("passwd"),
								getLoginUserId(), getSessionId());
					}
				}, "SmartHome-link").start();
				break;
			case "010106":
			case "010109":
				// 停止配网
				new Thread(new Runnable() {
					@Override
					public void run() {
						mSmartLinker.stop(getLoginUserId(), getSessionId());
					}
				}, "SmartHome-link").start();
				break;
			default:
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Every other name becomes a server request on a fresh thread, so replies
						// may come back in any order.
						request(name, type, data);
					}
				}, "SmartHome-request").start();
				break;
		}
	}

	/**
	 * 请求服务器(在后台线程中),再处理返回结果
	 */
	private void request(final String name, final int type, final Bundle data) {
		// On a network exception res stays null and is still passed on to handle.
		String res = null;
		try {
			res = NetUtil.http_post(FrameServerConstant.SERVER_BASE_URI + name, getParams(name, type, data), null);
		} catch (Exception e) {
			Ln.e(e, "请求服务器异常:" + name);
		}
		// 删除或改名成功后先取回设备列表,界面收到回复时本地的设备列表已是新的
		if (("010104".equals(name) || "010107".equals(name)) && SmartHomeJsonUtil.isSuccess(res)) {
			request("010103", 0, new Bundle());
		}
		// 在主线程中处理返回结果
		final String json = res;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					handle(json, name, type, data);
				} catch (Exception e) {
					Ln.e(e, "处理服务器返回异常:" + name);
				}
			}
		});
	}

	/**
	 * Builds the POST form, turning every bundle entry except name and type into a parameter.
	 * Strings, numbers and booleans are sent as text, a ParamMapPO adds all of its own pairs, and
	 * any other object is sent as its Gson JSON. When logged in, the stored user and session IDs
	 * are added last, overwriting any entries with the same names.
	 */
	private Map<String, String> getParams(String name, int type, Bundle data) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		Gson gson = new Gson();
		// 修改头像：把图片文件内容放入pic
		if ("WG_1_6_5_1".equals(name) && type == 1) {
			AppUserPO userPO = (AppUserPO) data.getSerializable("APPUSERPO");
			if (userPO != null && userPO.getPicFile() != null) {
				userPO.setPic(readFile(userPO.getPicFile()));
			}
		}
		for (String key : data.keySet()) {
			if ("name".equals(key) || "type".equals(key)) {
				continue;
			}
			Object value = data.get(key);
			if (value == null) {
				continue;
			}
			if (value instanceof ParamMapPO) {
				Map<String, String> paramMap = ((ParamMapPO) value).getParamMap();
				if (paramMap != null) {
					params.putAll(paramMap);
				}
			} else if (value instanceof String || value instanceof Number || value instanceof Boolean) {
				params.put(key, String.valueOf(value));
			} else {
				params.put(key, gson.toJson(value));
			}
		}
		if (isLogin(mContext)) {
			params.put(USERID, getLoginUserId());
			params.put(SESSIONID, getSessionId());
		}
		return params;
	}

	/**
	 * Reads the whole file into memory in 4096-byte chunks and closes the stream even if a read
	 * throws. An exception propagates through getParams to request, which logs it, so no POST is
	 * sent.
	 */
	private static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * 按请求名把服务器返回交给对应的处理类
	 */
	private void handle(String json, String name, int type, Bundle data) {
		switch (name) {
			case "data!doViewDetail":
				ServerDeviceHandler.getInstance(mContext).handle(json, name, type);
				break;
			case "bigscreen!getWeatherDetailInfo":
				ServerWeatherHandler.getInstance(mContext).handle(json, name, type);
				break;
			case "bigscreen!getWeatherForcastDetailInfo":
				ServerForcastHandler.getInstance(mContext).handle(json, name, type);
				break;
			case "WG_1_4_20_1":
				ServerSoftVerHandler.getInstance(mContext).handle(json, name, data.getString("DeviceType"), data.getString("HardVer"));
				break;
			case "WG_1_4_20_3":
				ServerUpdateProgressHandler.getInstance(mContext).handle(json, name, data.getString("DEVICEID"));
				break;
			case "WG_1_1_2":
				DealWithAccount.handle(mContext, json, name, type);
				break;
			case "WG_1_6_1_1":
			case "WG_1_6_5_1":
				ServerUserHandler.getInstance(mContext).handle(json, name, type, (AppUserPO) data.getSerializable("APPUSERPO"));
				break;
			case "010103":
			case "WG_1_2_2":
				DealWithSensor.handle(mContext, json, name, type);
				break;
			case "01020201":
				DealWithHome.handle(mContext, json, name, type);
				break;
			case "s007!getAllSolution":
				DealWithSolution.handle(mContext, json, name, type);
				break;
			case "s006!doListMessage":
				ServerFeedbackHandler.getInstance(mContext).handle(json, name, type);
				break;
			default:
				// 其他请求只回复结果,并把dataObject原样放在data中
				Bundle reply = new Bundle();
				// A null or empty reply skips extraction, so the UI gets no "data" key; success
				// and message are still taken from that reply.
				if (json != null && !"".equals(json)) {
					try {
						reply.putString("data", SmartHomeJsonUtil.getOriginalDataObject(json));
					} catch (Exception e) {
						Ln.e(e, "解析dataObject异常:" + json);
					}
				}
				send2Activity(mContext, reply, name, type, SmartHomeJsonUtil.isSuccess(json), SmartHomeJsonUtil.getMessage(mContext, json));
				break;
		}
	}

	// ------------------------------ 登录状态 ------------------------------

	/**
	 * 是否已登录(用户ID和会话ID都存在),登录状态保存在本地,重启后保留
	 */
	public static boolean isLogin(Context context) {
		// Both IDs must be non-empty. The setters store an empty string for null, so a null ID
		// counts as logged out.
		return !"".equals(PreferenceUtil.getParam(context, USERID, ""))
				&& !"".equals(PreferenceUtil.getParam(context, SESSIONID, ""));
	}

	public static String getLoginUserId() {
		return PreferenceUtil.getParam(SHApplication.getContext(), USERID, "");
	}

	public static String getSessionId() {
		return PreferenceUtil.getParam(SHApplication.getContext(), SESSIONID, "");
	}

	/**
	 * @return [0] 用户ID, [1] 会话ID
	 */
	public static String[] getLoginUser() {
		return new String[]{getLoginUserId(), getSessionId()};
	}

	public static void setUserId(String id) {
		PreferenceUtil.putParam(SHApplication.getContext(), USERID, id == null ? "" : id);
	}

	public static void setSessionId(String id) {
		PreferenceUtil.putParam(SHApplication.getContext(), SESSIONID, id == null ? "" : id);
	}

	/**
	 * 在地址后追加用户ID和会话ID
	 */
	public static String getUsrSesStr(String url) {
		StringBuilder res = new StringBuilder(url);
		// Example: "a?x=1" gains "&" and "page" gains "?", then the user and session pairs follow.
		// Values are appended as stored, without encoding.
		res.append(url.contains("?") ? "&" : "?");
		res.append(USERID).append("=").append(getLoginUserId());
		res.append("&").append(SESSIONID).append("=").append(getSessionId());
		return res.toString();
	}

	// ------------------------------ 回复界面 ------------------------------

	public static void send2Activity(Context context, String name, int type, boolean result, String message) {
		send2Activity(context, new Bundle(), name, type, result, message);
	}

	/**
	 * 天气类回复,附带城市名
	 */
	public static void send2Activity(Context context, String name, int type, String cityName, boolean result, String message) {
		Bundle data = new Bundle();
		data.putString("CITY", cityName);
		send2Activity(context, data, name, type, result, message);
	}

	/**
	 * 回复界面,data中的其他数据一并带回
	 */
	public static void send2Activity(Context context, Bundle data, String name, int type, boolean result, String message) {
		// Writes name, type, result and message into the given bundle, overwriting those keys, and
		// broadcasts it as the "action" extra under this class's name. A null context only logs a
		// warning.
		try {
			if (context == null) {
				Ln.w("发送广播异常 name=" + name + "  type=" + type);
				return;
			}
			data.putString("name", name);
			data.putInt("type", type);
			data.putBoolean("result", result);
			data.putString("message", message);
			Intent intent = new Intent(SmartHomeService.class.getName());
			intent.putExtra("action", data);
			context.sendBroadcast(intent);
		} catch (Exception e) {
			Ln.e(e, "发送广播异常");
		}
	}
}
