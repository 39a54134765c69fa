/*
 * Shows one device's summary on a pager page. The device arrives as a serialized argument; its id,
 * name, update time, major reading and state icon fill the text views, and its sensor list feeds a
 * grid adapter. The fragment adds itself to MainFrameFragmentBase's listener list in onCreate and
 * removes itself in onDestroy, and onDeviceLoad swaps in fresh data when the incoming id matches.
 * Views are filled in onResume, after onViewCreated has bound them. A click on the enter button
 * goes through a handler message and then notifies every registered EnterDeviceEventHandler with
 * the current device.
 */
package com.wg.frame.device.pager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wg.frame.R;
import com.wg.frame.constant.FrameServerConstant;
import com.wg.frame.device.pager.sensor.DeviceSensorAdapter;
import com.wg.frame.device.view.DeviceSensorView;
import com.wg.frame.device.view.DeviceView;
import com.wg.frame.sensor.SensorStateUtils;
import com.wg.frame.ui.base.MainFrameFragmentBase;
import com.wg.frame.widget.GridViewFixed;
import com.wg.util.Ln;

import java.util.LinkedList;
import java.util.List;

public class DevicePagerFragment extends Fragment implements MainFrameFragmentBase.DeviceCurEventHandler {

    /**
     * Device shown on this page; set from the arguments in onCreate and replaced by onDeviceLoad
     * only when the ids match.
     */
    private DeviceView mDeviceView;

    private View enterDevice;

    //设备id
    private TextView deviceIdTv;

    //设备名称
    private TextView deviceNameTv;

    //更新时间
    private TextView updateTimeTv;

    //主要名称
    private TextView majorNameTv;

    //主要单位
    private TextView majorUnitTv;

    //状态图标
    private ImageView stateImg;

    //主要数据
    private TextView majorValueTv;

    //信息集合
    private GridViewFixed sensorsGv;

    private DeviceSensorAdapter sensorAdapter;

    private Context mContext;

    //进入设备事件的接收者
    public static List<EnterDeviceEventHandler> mListeners = new LinkedList<EnterDeviceEventHandler>();

    /**
     * Runs on the thread whose looper it was created on and, for each message, passes this page's
     * current mDeviceView to every handler in the static list, which is shared by all instances of
     * this fragment.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //通知所有的enterDevice事件的接收者
            if(mListeners.size() > 0) {
                for(EnterDeviceEventHandler handler : mListeners) {
                    handler.enterDevice(mDeviceView);
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for building the sensor adapter in onViewCreated.
        mContext = getActivity();
        //注册设备加载事件
        MainFrameFragmentBase.mListeners.add(this);
        // Without arguments mDeviceView stays null, and onResume then skips filling the views.
        Bundle arg = getArguments();

        if (arg != null) {
            //设备信息
            mDeviceView = (DeviceView) arg.getSerializable(FrameServerConstant.DEVICE_VIEW);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout_ attributes are not applied
        // against the container.
        return inflater.inflate(R.layout.frame_main_device_pager_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //进入设备按钮
        enterDevice = view.findViewById(R.id.enterDevice);
        enterDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does not call the listeners directly; it queues an empty message so
                // they run later from mHandler, after the click handling returns.
                mHandler.sendMessage(new Message());
            }
        });
        //获取相关的控件引用
        deviceIdTv = (TextView) view.findViewById(R.id.deviceIdTv);
        deviceNameTv = (TextView) view.findViewById(R.id.deviceNameTv);
        updateTimeTv = (TextView) view.findViewById(R.id.updateTimeTv);
        majorNameTv = (TextView) view.findViewById(R.id.majorNameTv);
        majorUnitTv = (TextView) view.findViewById(R.id.majorUnitTv);
        stateImg = (ImageView) view.findViewById(R.id.stateImg);
        majorValueTv = (TextView) view.findViewById(R.id.majorValueTv);
        sensorsGv = (GridViewFixed) view.findViewById(R.id.sensorsGv);
        sensorAdapter = new DeviceSensorAdapter(mContext);
        sensorsGv.setAdapter(sensorAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guard for a page created without a device argument; initData would otherwise fail on the
        // first getter.
        if (mDeviceView != null) {
            initData();
        }
    }

    private void initData() {
        try {
            //赋值
            deviceIdTv.setText(mDeviceView.getDeviceId());
            // Name and online state are joined and parsed as HTML, so the state text may carry
            // markup; getOnlineState turns null into "", so a name of "A" with no state shows just
            // "A".
            deviceNameTv.setText(Html.fromHtml(mDeviceView.getDeviceName() + mDeviceView.getOnlineState()));
            updateTimeTv.setText(mDeviceView.getUpdateTime());
            //状态图标
            int colorImgRes = SensorStateUtils.getAqiSensorStateColor(getContext() , mDeviceView.getMajorMedia(), mDeviceView.getMajorState());
            stateImg.setImageResource(colorImgRes);
            majorValueTv.setText(mDeviceView.getMajorValue());
            majorNameTv.setText(mDeviceView.getMajorName());
            majorUnitTv.setText(mDeviceView.getMajorUnit());
            //获取参数，加载数据
            List<DeviceSensorView> sensorList = mDeviceView.getSensors();
            // A null or empty list leaves the adapter's previous items on screen instead of
            // clearing them.
            if (sensorList != null && sensorList.size() > 0) {
                sensorAdapter.setObjects(sensorList);
                sensorAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any failure is only logged; fields already set before it keep their new values.
            Ln.e(e, "加载列表异常");
        }
    }

    @Override
    public void onDeviceLoad(DeviceView view) {
        try {
            // Only an update for the same device id is taken; a null view, a null id or a null
            // current device throws here and is logged by the catch.
            if (view.getDeviceId().equals(mDeviceView.getDeviceId())) {
                this.mDeviceView = view;
                if (mDeviceView != null) {
                    initData();
                }
            }
        } catch (Exception e) {
            Ln.e(e, "DevicePagerFragment的onDeviceLoad加载有问题啊，感觉不会再爱了");
        }
    }

    /**
     * Never returns null: with no device it hands back a new empty DeviceView, which is not
     * stored.
     */
    public DeviceView getDeviceView() {
        if (mDeviceView == null) {
            return new DeviceView();
        }
        return mDeviceView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued enter messages so no listener is told about this page after it is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        // Unregistering here pairs with the add in onCreate; without it the shared list would keep
        // calling a destroyed fragment.
        MainFrameFragmentBase.mListeners.remove(this);
    }

    /**
     * Only stores the device; the views are refilled at the next onResume or matching
     * onDeviceLoad.
     */
    public void setDeviceView(DeviceView deviceView) {
        this.mDeviceView = deviceView;
    }

    /**
     * Receives the device of the page whose enter button was clicked; implementations are added to
     * the static mListeners list.
     */
    public interface EnterDeviceEventHandler {
        public void enterDevice(DeviceView deviceView);
    }

    public DeviceView getmDeviceView() {
        return mDeviceView;
    }

    /**
     * Same effect as setDeviceView.
     */
    public void setmDeviceView(DeviceView mDeviceView) {
        this.mDeviceView = mDeviceView;
    }

    public View getEnterDevice() {
        return enterDevice;
    }

    public void setEnterDevice(View enterDevice) {
        this.enterDevice = enterDevice;
    }

    public TextView getDeviceIdTv() {
        return deviceIdTv;
    }

    public void setDeviceIdTv(TextView deviceIdTv) {
        this.deviceIdTv = deviceIdTv;
    }

    public TextView getDeviceNameTv() {
        return deviceNameTv;
    }

    public void setDeviceNameTv(TextView deviceNameTv) {
        this.deviceNameTv = deviceNameTv;
    }

    public TextView getUpdateTimeTv() {
        return updateTimeTv;
    }

    public void setUpdateTimeTv(TextView updateTimeTv) {
        this.updateTimeTv = updateTimeTv;
    }

    public TextView getMajorNameTv() {
        return majorNameTv;
    }

    public void setMajorNameTv(TextView majorNameTv) {
        this.majorNameTv = majorNameTv;
    }

    public TextView getMajorUnitTv() {
        return majorUnitTv;
    }

    public void setMajorUnitTv(TextView majorUnitTv) {
        this.majorUnitTv = majorUnitTv;
    }

    public ImageView getStateImg() {
        return stateImg;
    }

    public void setStateImg(ImageView stateImg) {
        this.stateImg = stateImg;
    }

    public TextView getMajorValueTv() {
        return majorValueTv;
    }

    public void setMajorValueTv(TextView majorValueTv) {
        this.majorValueTv = majorValueTv;
    }

    /**
     * Returned as the GridView base type although the field is a GridViewFixed.
     */
    public GridView getSensorsGv() {
        return sensorsGv;
    }

    public void setSensorsGv(GridViewFixed sensorsGv) {
        this.sensorsGv = sensorsGv;
    }
}
