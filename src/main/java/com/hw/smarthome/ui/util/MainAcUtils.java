/*
 * Helpers used by the main activity to swap pages in the R.id.mainFragment container, to send
 * broadcasts that pass actions between the UI and the background service, and to hold a few shared
 * values. The send2Service, send2CtrlService and send2SoluService methods first start
 * SmartHomeService when StartActivity reports it is not running (all except the deviceId
 * overload). They then broadcast an intent whose action is the UIActivity class name. The
 * send2Activity methods use the SmartHomeService class name as the action instead. Every broadcast
 * carries a Bundle under the extra "action", whose "name" string tells the receiver what to do.
 * Failures inside the try blocks are logged and swallowed.
 */
package com.hw.smarthome.ui.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.hw.smarthome.R;
import com.hw.smarthome.StartActivity;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.po.ParamMapPO;
import com.hw.smarthome.po.SensorCtrlDetail;
import com.hw.smarthome.po.SoluChkSumPO;
import com.hw.smarthome.server.deal.ServerDeviceHandler;
import com.hw.smarthome.service.SmartHomeService;
import com.hw.smarthome.ui.UIActivity;
import com.hw.smarthome.ui.devicemgr.DeviceMgrFragment;
import com.hw.smarthome.ui.devicemgr.detail.item.DeviceDetailPagerFragment;
import com.hw.util.Ln;
import com.hw.util.PreferenceUtil;

import java.util.Map;

/**
 *
 * @Описание В MainActivity чтобы заменить Fragment и обновления данных, отправить данные в сервис.
 */
public class MainAcUtils {

	/**
	 * Static values shared through the getters and setters below; nothing else in this class reads
	 * or writes them, and each starts as an empty string.
	 */
	static String id = "";
	static String poType = "";
	static String manufacture = "";
	static String type = "";
	static String name = "";

	/**
	 * Pops at most one back-stack entry, undoing one changeFragmentWithBack; with an empty stack
	 * it does nothing.
	 */
	public static void backFragment(FragmentManager fragmentManager) {
		try {
			int fragmentStackCount = fragmentManager.getBackStackEntryCount();
			if (fragmentStackCount > 0) {
				fragmentManager.popBackStack();
			}
		} catch (Exception e) {
			Ln.e(e, "切换页面异常");
		}
	}

	/**
	 *
	 * Переключитесь на страницу
	 *@param fragmentManager
	 *@param fragment
	 */
	public static void changeFragmentWithBack(
			FragmentManager fragmentManager, Fragment fragment) {
		try {
			// Skipped when the fragment is already added, because committing the same instance
			// again would throw. The back-stack entry lets backFragment return to the previous
			// page.
			if (!fragment.isAdded()) {
				fragmentManager
						.beginTransaction()
						.addToBackStack(null)
						.replace(R.id.mainFragment, fragment, "fragment")
						.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
						.commit();
			}
		} catch (Exception e) {
			Ln.e(e, "切换页面异常");
		}
	}

	/**
	 * 
	 * Перейти на страницу
	 *@param fragmentManager
	 *@param fragment
	 */
	public static void changeFragment(FragmentManager fragmentManager,
			Fragment fragment) {
		try {
			if (!fragment.isAdded()) {
				int backStackCount = fragmentManager.getBackStackEntryCount();
				// Popping every entry first makes the new page the root, so back no longer returns
				// to earlier pages. popBackStack only enqueues each pop, and the pops run before
				// the replace committed below because they were queued first.
				for (int i = 0; i < backStackCount; i++) {
					fragmentManager.popBackStack();
				}
				fragmentManager
						.beginTransaction()
						.replace(R.id.mainFragment, fragment, "fragment")
						.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
						.commit();
			}
		} catch (Exception e) {
			com.wg.util.Ln.e(e, "跳转页面异常");
		}
	}

	/**
	 * Adds sensorId to the usual name and type.
	 */
	public static void send2Service(Context context, String actionName,
									int type, String sensorId) {
		try {
			// The service is started when it is not running, and the broadcast is sent right after
			// without waiting for the start to finish.
			if (!StartActivity.isServiceWorked(context)) {
				Intent start = new Intent(context,	SmartHomeService.class);
				context.startService(start);
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("name", actionName);
			bundle.putString("sensorId", sensorId);
			bundle.putInt("type", type);
			intent.putExtra("action", bundle);
			// The action string is the fully qualified class name of UIActivity; a receiver must
			// register for exactly this string to get the bundle.
			intent.setAction(UIActivity.class.getName());
			context.sendBroadcast(intent);
		} catch (Exception e) {
			Ln.e(e, "catch异常");
		}
	}

	/**
	 * 
	 * При обновлении данных, будет выведено данных службы
	 *@param context
	 *@param data
	 *@param actionName
	 *@param type
	 */
	public static void send2Service(Context context, Bundle data,
			String actionName, int type) {
		try {
			if (!StartActivity.isServiceWorked(context)) {
				Intent start = new Intent(context, SmartHomeService.class);
				context.startService(start);
			}
			Intent intent = new Intent();
			// Writes name and type into the caller's own bundle, overwriting any "name" or "type"
			// entries already there.
			data.putString("name", actionName);
			data.putInt("type", type);
			intent.putExtra("action", data);
			intent.setAction(UIActivity.class.getName());
			context.sendBroadcast(intent);
		} catch (Exception e) {
			Ln.e(e, "发送到Service异常");
		}
	}
	
	public static void send2Service(Context context, String actionName,
			int type) {
		try {
			if (!StartActivity.isServiceWorked(context)) {
				Intent start = new Intent(context,
						SmartHomeService.class);
				context.startService(start);
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("name", actionName);
			bundle.putInt("type", type);
			intent.putExtra("action", bundle);
			intent.setAction(UIActivity.class.getName());
			context.sendBroadcast(intent);
		} catch (Exception e) {
			Ln.e(e, "发送到Service异常");
		}
	}


	public static void send2Service(Context context, String actionName,
			int type, Map<String, String> para) {
		try {
			if (!StartActivity.isServiceWorked(context)) {
				Intent start = new Intent(context, 	SmartHomeService.class);
				context.startService(start);
			}
			// The map is wrapped in ParamMapPO and stored as a Serializable under "param", so the
			// receiver reads it back with that key and type.
			ParamMapPO param = new ParamMapPO();
			param.setParamMap(para);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("name", actionName);
			bundle.putInt("type", type);
			bundle.putSerializable("param", param);
			intent.putExtra("action", bundle);
			intent.setAction(UIActivity.class.getName());
			context.sendBroadcast(intent);
		} catch (Exception e) {
			Ln.e(e, "catch异常");
		}
	}

	/**
	 * 
	 * 发送广播
	 *@param context
	 *@param name
	 *@param type
	 *@param result
	 *@param message
	 */
	@SuppressWarnings("static-access")
	public static void send2Activity(Context context, String name, int type,
			boolean result, String message) {
		try {
			// With a null context only a warning naming the action and type is logged, and nothing
			// is sent.
			if (context==null) {
				Ln.w("发送广播异常 name="+name+"  type="+type);
			}else {
				if (!StartActivity.isServiceWorked(context)) {
					Intent start = new Intent(context,	SmartHomeService.class);
					context.startService(start);
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putBoolean("result", result);
				bundle.putString("name", name);
				bundle.putString("message", message);
				bundle.putInt("type", type);
				intent.putExtra("action", bundle);
				// Uses the SmartHomeService class name as the action, the reverse of send2Service,
				// and carries result and message along with name and type.
				intent.setAction(SmartHomeService.class.getName());
				context.sendBroadcast(intent);
			}
		} catch (Exception e) {
			Ln.e(e,"catch异常");
		}

	}

	/**
	 * 
	 * @param context
	 * @param name
	 * @param type
	 * @param result
	 */
	public static void send2Activity(Context context, String name, int type,
			boolean result) {
		try {
			if (!StartActivity.isServiceWorked(context)) {
				Intent start = new Intent(context,	SmartHomeService.class);
				context.startService(start);
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("result", result);
			bundle.putString("name", name);
			bundle.putInt("type", type);
			intent.putExtra("action", bundle);
			intent.setAction(SmartHomeService.class.getName());
			context.sendBroadcast(intent);
		} catch (Exception e) {
			Ln.e(e, "catch异常");
		}
	}
	/**
	 * 退出登录恢复默认
	 * @param context
	 */
	public static void quit (Context context){
		// Logout reset: clears the device view collection held by the DeviceMgrFragment singleton,
		// saves an empty PASSWORD and asks ServerDeviceHandler to remove its devices. Nothing here
		// is caught, so an exception reaches the caller.
		DeviceMgrFragment.getInstance().getDeviceViews().clear();
		PreferenceUtil.saveNormalData(context, "PASSWORD", "");
        ServerDeviceHandler.getInstance(context).removeDevices();
	}
	public static void send2ActivityData(Context context, String name, int type,
			boolean result, String data) {
		try {
			if (!StartActivity.isServiceWorked(context)) {
				Intent start = new Intent(context,	SmartHomeService.class);
				context.startService(start);
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("result", result);
			bundle.putString("name", name);
			bundle.putInt("type", type);
			// Same as the four-argument send2Activity, plus a "data" string.
			bundle.putString("data", data);
			intent.putExtra("action", bundle);
			intent.setAction(SmartHomeService.class.getName());
			context.sendBroadcast(intent);
		} catch (Exception e) {
			Ln.e(e, "catch异常");
		}

	}
	/**
	 * 
	 *Введите информацию о конкретном устройстве
	 *@param fManager
	 *@param device
	 */
	public static void enterDevice(FragmentManager fManager, DevicePO device) {
		// The keys TYPE, CATEGORY, NAME, DEVICEID and MANUFACTURER are what the detail page
		// receives as arguments. A null device leads to no page change.
		Bundle bundle = new Bundle();
		try {
			Fragment bayairBaseFragment = null;
			if (device != null) {
				bundle.putString("TYPE", device.getType());
				bundle.putString("CATEGORY", device.getCategory());
				bundle.putString("NAME", device.getName());
				bundle.putString("DEVICEID", device.getDeviceId());
				bundle.putString("MANUFACTURER", device.getManufacturer());
				// Every branch picks the same DeviceDetailPagerFragment instance, and a "BAYAIR"
				// manufacturer matches whatever the type. A device matching no branch leaves the
				// fragment null, so setArguments throws and the catch logs it without changing
				// pages.
				if ("AIRRADIO.A1".equals(device.getType())) {
					bayairBaseFragment = DeviceDetailPagerFragment.getInstance();
				} else if ("AIRRADIO.A1S".equals(device.getType())) {
					bayairBaseFragment = DeviceDetailPagerFragment.getInstance();
				} else if ("AIRRADIO.R1".equals(device.getType())) {
					bayairBaseFragment = DeviceDetailPagerFragment.getInstance();
				} else if ("AIRRADIO.R2".equals(device.getType()) || "HANWEI.N1".equals(device.getType())) {
					bayairBaseFragment = DeviceDetailPagerFragment.getInstance();
				} else if ("AIRRADIO.E1PRO".equals(device.getType())) {
					bayairBaseFragment = DeviceDetailPagerFragment.getInstance();
				} else if ("AIRRADIO.NEGO2".equals(device.getType())) {
					bayairBaseFragment = DeviceDetailPagerFragment.getInstance();
				} else if ("AIRRADIO.A2Y".equals(device.getType()) || "AIRRADIO.A2G".equals(device.getType()) || "AIRRADIO.A2SE".equals(device.getType()) || "AIRRADIO.A2SE.BHT".equals(device.getType())
						|| "AIRRADIO.A1LITE".equals(device.getType()) || "AIRRADIO.A1PLUS".equals(device.getType()) || "BAYAIR".equals(device.getManufacturer()) || "AIRRADIO.A6".equals(device.getType())
						|| "AIRRADIO.A2G_COLOR".equals(device.getType()) || "AIRRADIO.A2Y_COLOR".equals(device.getType())) {
					bayairBaseFragment = DeviceDetailPagerFragment.getInstance();
				} else if ("SOCKET.INPLUG".equals(device.getType())) {
					bayairBaseFragment = DeviceDetailPagerFragment.getInstance();
				} else if ("AIRRADIO.L1S".equals(device.getType())) {
					bayairBaseFragment = DeviceDetailPagerFragment.getInstance();
				} else if ("AIRRADIO.L2".equals(device.getType())) {
					bayairBaseFragment = DeviceDetailPagerFragment.getInstance();
				} else if ("SOCKET.AIRMAN".equals(device.getType())) {
					bayairBaseFragment = DeviceDetailPagerFragment.getInstance();
				} else if ("AIRCLEANER".equals(device.getType())) {
					bayairBaseFragment = DeviceDetailPagerFragment.getInstance();
				} else if ("AIRPURIFIER".equals(device.getType())) {
					bayairBaseFragment = DeviceDetailPagerFragment.getInstance();
				}
				bayairBaseFragment.setArguments(bundle);
				MainAcUtils.changeFragmentWithBack(fManager, bayairBaseFragment);
			}
		} catch (Exception e) {
			com.wg.util.Ln.e(e, "跳转异常");
		}
	}
	
	/**
	 * SensorCtrlDetail goes under "ctrl", and no "type" is put in this bundle.
	 */
	public static void send2CtrlService(Context context, String actionName,
			SensorCtrlDetail ctrl) {
		try {
			if (!StartActivity.isServiceWorked(context)) {
				Intent start = new Intent(context,	SmartHomeService.class);
				context.startService(start);
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("ctrl", ctrl);
			bundle.putString("name", actionName);
			intent.putExtra("action", bundle);
			intent.setAction(UIActivity.class.getName());
			context.sendBroadcast(intent);
		} catch (Exception e) {
			Ln.e(e, "catch异常");
		}
	}
	
	/**
	 * SoluChkSumPO goes under "soluChkSum", also with no "type".
	 */
	public static void send2SoluService(Context context, String actionName,
			SoluChkSumPO soluCheck) {
		try {
			if (!StartActivity.isServiceWorked(context)) {
				Intent start = new Intent(context, SmartHomeService.class);
				context.startService(start);
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("soluChkSum", soluCheck);
			bundle.putString("name", actionName);
			intent.putExtra("action", bundle);
			intent.setAction(UIActivity.class.getName());
			context.sendBroadcast(intent);
		} catch (Exception e) {
			Ln.e(e, "catch异常");
		}
	}
	
	/**
	 * Unlike the other overloads, this one does not start the service, so only receivers already
	 * registered get the broadcast; the bundle holds just name and type.
	 */
	public static void send2Service(Context context, String deviceId, String actionName,
			int type) {
		try {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("name", actionName);
			bundle.putInt("type", type);
			intent.putExtra("action", bundle);
			intent.setAction(UIActivity.class.getName());
			context.sendBroadcast(intent);
		} catch (Exception e) {
			Ln.e(e, "发送到Service异常");
		}
	}
	
	public static String getId() {
		return id;
	}

	public static void setId(String id) {
		MainAcUtils.id = id;
	}

	public static String getPoType() {
		return poType;
	}

	public static void setPoType(String poType) {
		MainAcUtils.poType = poType;
	}

	public static String getManufacture() {
		return manufacture;
	}

	public static void setManufacture(String manufacture) {
		MainAcUtils.manufacture = manufacture;
	}

	public static String getType() {
		return type;
	}

	public static void setType(String type) {
		MainAcUtils.type = type;
	}

	public static String getName() {
		return name;
	}

	public static void setName(String name) {
		MainAcUtils.name = name;
	}

	/**
	 * Returns whichever of the two strings has the larger float value, and data on a tie. A null
	 * or empty input counts as "0", and that "0" is what gets returned. Examples: ("12.5", "8")
	 * gives "12.5"; ("", "3") gives "3"; (null, "-1") gives "0". A non-numeric input throws
	 * NumberFormatException to the caller.
	 */
	public static String getBiggerValue(String data, String high) {
		if (data==null||"".equals(data)) {
			data = "0";
		}
		float temp = Float.valueOf(data).floatValue();
		if (high==null||"".equals(high)) {
			high = "0";
		}
		float highNow = Float.valueOf(high).floatValue();
		if (temp>=highNow) {
			return data;
		}
		return high;
	}
}
