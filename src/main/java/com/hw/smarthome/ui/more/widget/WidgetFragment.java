/*
 * Lists the locally registered devices and lets the user pick one to show on the home screen
 * widget. initViews builds the adapter from the stored list. initDatas asks the service for the
 * list under "WG_1_2_2" only when nothing is stored, and receiverHandler rebuilds the rows when
 * that action's reply arrives. Tapping a row records the device's type and id, requests its
 * detail, and then opens a confirm dialog. Confirming saves the device id and name in preferences
 * and broadcasts an update action.
 */
package com.hw.smarthome.ui.more.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.hw.smarthome.R;
import com.hw.smarthome.po.SensorDetail;
import com.hw.smarthome.ui.devicemgr.sensor.util.DeviceRegUtil;
import com.hw.smarthome.ui.more.widget.adapter.DeviceWidgetListAdapter;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.util.PreferenceUtil;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;
import com.wg.util.Ln;

import java.util.LinkedList;
import java.util.List;

public class WidgetFragment extends SmartHomeBaseFragment {

	private ListView widgetLv;
	private DeviceWidgetListAdapter mAdapter;
	private String type;
	private String deviceId;
	private static WidgetFragment instance = null;

	/**
	 * Lazily creates one shared fragment on the first call and returns that same object on every
	 * later call.
	 */
	public static WidgetFragment getInstance() {
		if (instance == null) {
			instance = new WidgetFragment();
		}
		return instance;
	}

	@Override
	protected int setTitleRes() {
		return R.string.ui_widget_title;
	}

	@Override
	protected void viewClickListener(View v) {

	}

	@Override
	protected void initViews(View parentView) {
		widgetLv = (ListView) parentView.findViewById(R.id.widgetLv);
		// A null list is accepted here because the adapter's init turns it into an empty list.
		List<SensorDetail> sensorList = DeviceRegUtil.getDeviceRegList(getContext());
		mAdapter = new DeviceWidgetListAdapter(
				mContext, sensorList);
		widgetLv.setAdapter(mAdapter);
		widgetLv.setOnItemClickListener(new DeviceItemOnClick());
		// The title bar's right button has no use on this screen, so it is hidden.
		getTitleRightBtn().setVisibility(View.GONE);
	}
	@Override
	protected void initDatas() {
		List<SensorDetail> sensorList = DeviceRegUtil.getDeviceRegList(getContext());
		// Relies on mAdapter and widgetLv having been set in initViews; a fetch is requested only
		// when the stored list is null or empty.
		if (sensorList == null
				|| sensorList.size() == 0) {
			MainAcUtils.send2Service(mContext, "WG_1_2_2", 0);
			// Re-initialising with the null or empty list gives zero rows until the "WG_1_2_2"
			// reply arrives.
			mAdapter.init(sensorList);
			widgetLv.setAdapter(mAdapter);
		}
	}



	/**
	 * Static so that any context can offer the choice; cancel only dismisses the dialog. Any
	 * exception raised while building or showing the dialog is logged and not rethrown.
	 */
	public static void setWidget(final Context context, final SensorDetail devicePo, String text){
		try {
			SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
			sweetAlertDialog.setContentText(text)
					.setCancelText(context.getString(R.string.sensor_cancel)).setConfirmText(context.getString(R.string.sensor_confirm))
					.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					sDialog.dismiss();
				}
			})
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();
							PreferenceUtil.saveDeviceUID(context,"UID_NAME",devicePo.getSensorId());
							String deviceName = devicePo.getName();
							PreferenceUtil.saveDeviceUID(context,"DEVICE_NAME",deviceName);
							// The toast text ends with the device name in brackets, for example
							// the hint followed by "[Kitchen]".
							Toast.makeText(context, context.getResources().getString(R.string.home_widget_toast)+"["+deviceName+"]",Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							// Sent only after both preference values are saved, so a receiver that
							// reads them sees the newly chosen device.
							intent.setAction("com.hw.visible.update");
							context.sendBroadcast(intent);
						}
					})
					.show();
		} catch (Exception e) {
			Ln.e(e, "deleteDevice删除设备异常");
		}
	}

	@Override
	protected void receiverHandler(Intent intent, String actionName, int type,
                                   boolean result, String message) {
		switch (actionName) {
			// The reply to the request sent from initDatas shows the list it fetched.
			case "WG_1_2_2":
				// The list is read again from local registration storage rather than from the
				// reply's message, and setAdapter is called again to redraw the rows.
				mAdapter.init(DeviceRegUtil.getDeviceRegList(getContext()));
				widgetLv.setAdapter(mAdapter);
				break;
		}
	}

	@Override
	protected View initContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ui_widget_fragment, null);
	}

	@Override
	protected void forward() {

	}

	@Override
	protected void startThread() {

	}

	@Override
	protected void endThread() {

	}

	/**
	 * 监听设备列表item事件
	 *
	 */
	private class DeviceItemOnClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
			try {
				// The list is re-read at click time, and position indexes into this fresh copy
				// rather than into the adapter's own list.
				List<SensorDetail> sensorList = DeviceRegUtil.getDeviceRegList(getContext());
				List<SensorDetail> allEquips =
						new LinkedList<SensorDetail>();
				if (sensorList != null && sensorList.size() > 0) {
					allEquips.addAll(sensorList);
				}

				// A position beyond the list throws here; the catch below only logs it, so the tap
				// does nothing.
				Object itemObj = allEquips.get(position);
				// LinkedList allows null elements, so a null entry is logged instead of being
				// cast.
				if (itemObj == null) {
					Ln.i(getClass().getName() + "点击列表后没有发现设备");
				} else {
					SensorDetail devicePo =  (SensorDetail) itemObj;
					// Type and id are set before query because query reads the id through
					// getDeviceId.
					setType(devicePo.getType());
					setDeviceId(devicePo.getSensorId());
					query();
					// The dialog opens right after the request is sent and does not wait for the
					// service's reply.
					setWidget(mContext,devicePo, mContext.getString(R.string.ui_widget_dialog_hint));
				}
			} catch (Exception e) {
				Ln.e(e, "点击事件异常了！");
			}
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDeviceId() {
		// A null id becomes an empty string, so the bundle never carries a null DEVICEID.
		return deviceId == null ? "" : deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Sends the current device id in a bundle to the service under the "data!doViewDetail" action.
	 */
	public void query() {
		Bundle bundle = new Bundle();
		bundle.putString("DEVICEID", getDeviceId());
		MainAcUtils.send2Service(getContext(), bundle, "data!doViewDetail", 0);
	}
}
