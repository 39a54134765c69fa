/*
 * Lets the user type or scan a sensor id, submit it for binding, and then acts on the reply.
 * Submitting checks the field against its annotations, shows a progress dialog and broadcasts an
 * "010102" request that carries the id. receiverHandler gets the "010102" reply and then either
 * backs out, shows the next button or opens Wi-Fi setup. The progress dialog is the state they
 * share: the click handler creates it, and the reply handler, the cancel listener and onPause
 * dismiss it. When data is initialised, the field is filled from the scanner's last result.
 */
package com.hw.smarthome.ui.bindevice;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hw.smarthome.R;
import com.hw.smarthome.po.SensorDetail;
import com.hw.smarthome.ui.UIActivity;
import com.hw.smarthome.ui.bindevice.scan.ScanActivity;
import com.hw.smarthome.ui.bindevice.util.BindDeviceUtils;
import com.hw.smarthome.ui.devicemgr.sensor.util.DeviceRegUtil;
import com.hw.smarthome.ui.devicemgr.util.DeviceMrgUtils;
import com.hw.smarthome.ui.home.HomeFragment;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.util.Ln;
import com.belbezo.android.ProgressHUD;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;
import com.yanzhenjie.permission.AndPermission;
import com.zf.view.HintView;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.annotations.RegExp;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

import java.util.List;

public class DeviceRegFragment extends SmartHomeBaseFragment {
    private static DeviceRegFragment instance = null;
    protected View parentView;
    private TextView uiSensorScan = null;
    private LinearLayout uiSensorSubmit = null;
    private LinearLayout uiSensorRegNext = null;
    /**
     * validate() checks these in order: empty input fails first (order 1), then the text must be
     * exactly 8 or 12 hex digits in either case. So "a1b2c3d4" passes and a 10-digit id fails.
     */
    @NotEmpty(messageId = R.string.sensor_2dbar_not_null, order = 1)
    @RegExp(value = "^(([a-fA-F0-9]{8})|([a-fA-F0-9]{12}))$", messageId = R.string.sensor_2dbar_form)
    private EditText uiSensor2D = null;
    /**
     * Set on submit. The reply handler and the cancel listener only dismiss it and leave the field
     * in place; only onPause clears it to null.
     */
    private ProgressHUD mProgressHUD = null;

    /**
     * Unlike the A1Plus step fragments, this builds a new fragment on every call and keeps only
     * the latest one in instance.
     */
    public static DeviceRegFragment getInstance() {
        instance = new DeviceRegFragment();
        return instance;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests camera permission under request code 100, and only when it is not already
        // granted.
        if (!AndPermission.hasPermission(mContext, Manifest.permission.CAMERA)) {
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(Manifest.permission.CAMERA)
                    .send();
        }
    }

    @Override
    public int setTitleRes() {
        return R.string.sensor_submit;
    }

    @Override
    public void initViews(View parentView) {
        uiSensorScan = (TextView) parentView.findViewById(R.id.uiSensorScan);
        uiSensorScan.setOnClickListener(new ViewOnClickListener());
        uiSensorSubmit = (LinearLayout) parentView.findViewById(R.id.uiSensorSubmit);
        uiSensorSubmit.setOnClickListener(new ViewOnClickListener());
        uiSensor2D = (EditText) parentView.findViewById(R.id.uiSensor2D);
        uiSensor2D.setHint(R.string.sensor_2dbar_hint);
        uiSensorRegNext = (LinearLayout) parentView.findViewById(R.id.uiSensorRegNext);
        uiSensorRegNext.setOnClickListener(new ViewOnClickListener());
        // The next button stays hidden until a successful reply finds the id already in the local
        // registration list.
        uiSensorRegNext.setVisibility(View.GONE);
    }

    @Override
    public void initDatas() {
        // Reads the static result left by ScanActivity, so coming back from a scan shows the
        // scanned id in the field.
        uiSensor2D.setText(ScanActivity.scanRes);
    }

    @Override
    public void startThread() {

    }

    @Override
    public void endThread() {

    }

    @Override
    public void forward() {

    }

    @Override
    public View initContentView(LayoutInflater inflater) {
        parentView = inflater.inflate(R.layout.ui_binddevice_reg_fragment, null);
        return parentView;
    }


    @Override
    public void receiverHandler(Intent intent, String actionName, int type, boolean result, String message) {
        // Read before the switch because only the "010103" branch uses it, including when "010102"
        // handling runs on into that branch.
        Bundle bundle = intent.getBundleExtra("action");
        switch (actionName) {
            // 注册设备&配网
            case "010102":
                try {
                    Editable text = uiSensor2D.getText();
                    // A null text becomes an empty id, which does not start with "31" and matches
                    // no registered sensor.
                    String deviceId = text == null ? "" : text.toString();
                    // 设备ID前缀为31时直接返回上级界面
                    if (deviceId.startsWith("31") && result) {
                        // Backs out two screens once the server has taken the id; a refused one
                        // shows the server's message below.
                        MainAcUtils.backFragment(this.getFragmentManager());
                        MainAcUtils.backFragment(this.getFragmentManager());
                        Toast.makeText(this.getContext(), "成功绑定设备", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (result) {
                        // 检查当前设备是否已注册
                        List<SensorDetail> deviceRegList = DeviceRegUtil.getDeviceRegList(mContext);
                        // Ids are compared case-insensitively, so an entered "a1b2c3d4" matches a
                        // stored "A1B2C3D4". The loop keeps scanning after a match, which does not
                        // change the result.
                        boolean isRegistered = false;
                        if (deviceRegList != null) {
                            for (SensorDetail detail : deviceRegList) {
                                if (uiSensor2D.getText().toString().equalsIgnoreCase(detail.getSensorId())) {
                                    isRegistered = true;
                                }
                            }
                        }
                        if (isRegistered) {
                            // 设备已注册，显示下一步按钮
                            if (mProgressHUD != null) {
                                mProgressHUD.dismiss();
                            }
                            // An id that is already registered skips Wi-Fi setup here; the user
                            // starts setup from the next button instead.
                            uiSensorRegNext.setVisibility(View.VISIBLE);
                        } else {
                            // 校验型号是否被支持
                            SensorDetail device = new SensorDetail();
                            // The type is derived from the id alone. A null or empty result means
                            // the device is unsupported, which only shows a toast and keeps the
                            // user on this screen.
                            String typeStr = BindDeviceUtils.getTypeByDeviceId(deviceId);
                            if (typeStr == null || "".equals(typeStr)) {
                                Toast.makeText(mContext, "不支持该设备", Toast.LENGTH_SHORT).show();
                            } else {
                                device.setSensorId(deviceId);
                                // 进入配网界面
                                DeviceMrgUtils.confWifi(mFManager, getContext(), device);
                            }
                            // Dismissed in both the supported and unsupported cases, after
                            // confWifi has been called.
                            if (mProgressHUD != null) {
                                mProgressHUD.dismiss();
                            }
                        }
                    } else {
                        if (mProgressHUD != null) {
                            mProgressHUD.dismiss();
                        }
                        // A false result shows the server's message and returns, so the "010103"
                        // code below is skipped.
                        HintView.hint(mContext, message);
                        return;
                    }
                } catch (Exception e) {
                    // An exception is only logged, and control then continues into the "010103"
                    // case, as the success paths that do not return also do.
                    Ln.e(e, "注册设备&配网异常！");
                }
                // falls through
            case "010103":
                // Only a type of 1 copies the "2DBar" value into the field. For a "010102" reply
                // that reaches this point, type is whatever that broadcast carried.
                if (type == 1) {
                    getUiSensor2D().setText("" + bundle.getString("2DBar"));
                }
                break;

            default:
        }
    }

    @Override
    public void viewClickListener(View v) {
        // Compares against the ids of the three views wired up in initViews to pick the action.
        if (v.getId() == uiSensorScan.getId()) {
            Intent intent = new Intent(getActivity(), ScanActivity.class);
            startActivity(intent);
        } else if (v.getId() == uiSensorSubmit.getId()) {
            if (validate()) {
                Ln.i("校验设备信息成功");
                Editable text = uiSensor2D.getText();
                String sensorId = text == null ? "" : text.toString();
                // Hides the soft keyboard, opened while editing the field, before the progress
                // dialog is shown.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Kept in mProgressHUD so receiverHandler can dismiss it when the reply arrives.
                // Cancelling the dialog runs LoadingListener.
                mProgressHUD = ProgressHUD.show(mContext, mContext.getString(R.string.hint_binding_device), true, true, new LoadingListener());
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The name "010102" is the key receiverHandler switches on for the reply. The
                // broadcast action is UIActivity's class name, so a receiver registered for that
                // action picks it up.
                bundle.putString("name", "010102");
                bundle.putString("sensorId", sensorId);
                bundle.putInt("type", 0);
                intent.putExtra("action", bundle);
                intent.setAction(UIActivity.class.getName());
                getActivity().sendBroadcast(intent);
            }
        } else if (v.getId() == uiSensorRegNext.getId()) {
            // Reads the field text at click time rather than a stored copy, so editing the field
            // after the reply changes which id is configured.
            SensorDetail device = new SensorDetail();
            Editable text = uiSensor2D.getText();
            device.setSensorId(text == null ? "" : text.toString());
            // 进入配网界面
            DeviceMrgUtils.confWifi(mFManager, getContext(), device);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // If Wi-Fi setup has not succeeded yet, leaving this screen marks HomeFragment's progress
        // as already run.
        if (!HomeFragment.getInstance().isConfSuccess) {
            HomeFragment.getInstance().progressHasRun = true;
        }
        // Dismissing and nulling here keeps the dialog from outliving the screen. A later reply
        // then skips its dismiss because of the null checks.
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
            mProgressHUD = null;
        }

    }

    /**
     * Packs the four strings under the keys TYPE, CATEGORY, MANUFACTURER and DEVICEID. TYPE and
     * DEVICEID are the same keys the A1Plus step fragments put in their arguments.
     */
    public Bundle getArgs(String type, String category, String manufacturer, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", type);
        bundle.putString("CATEGORY", category);
        bundle.putString("MANUFACTURER", manufacturer);
        bundle.putString("DEVICEID", id);
        return bundle;
    }


    /**
     * Focuses the id field, then checks every validation annotation on this fragment and shows a
     * popup for any that fails. Returns true only when all of them pass.
     */
    private boolean validate() {
        uiSensor2D.requestFocus();
        // starts validation and display errors on fields which failed validation
        boolean isValid = FormValidator.validate(this, new SimpleErrorPopupCallback(mContext));
        return isValid;
    }


    public EditText getUiSensor2D() {
        return uiSensor2D;
    }

    public void setUiSensor2D(EditText uiSensor2D) {
        this.uiSensor2D = uiSensor2D;
    }

    /**
     * Dismisses the dialog on cancel without nulling the field, so onPause later calls dismiss on
     * it again.
     */
    private class LoadingListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
