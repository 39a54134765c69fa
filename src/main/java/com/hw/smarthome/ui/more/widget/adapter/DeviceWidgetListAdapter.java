/*
 * Adapter that shows one row per device and fills each row only with the device's name. It keeps
 * its own copy of the device list. Callers replace that copy wholesale through init and then call
 * setAdapter again to redraw. Row views are reused through a holder kept in each view's tag, so
 * the name TextView is looked up only when a row is first inflated.
 */
package com.hw.smarthome.ui.more.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.po.SensorDetail;
import com.hw.smarthome.ui.devicemgr.util.DeviceUtils;
import com.wg.util.Ln;

import java.util.LinkedList;
import java.util.List;

/**
 * 小部件的设备列表
 *
 */
public class DeviceWidgetListAdapter extends BaseAdapter {

    /** 项目Context */
    private Context mContext;

    /** 所有设备 */
    private List<SensorDetail> mAllEquips;

    /** 布局映射器 */
    private LayoutInflater mLayoutInflater;

    /**
     * Being private, this constructor forces callers to supply a context, which the inflater
     * needs.
     */
    private DeviceWidgetListAdapter() {
    }

    public DeviceWidgetListAdapter(Context mContext, List<SensorDetail> list) {
        // init does not use the context, so it can safely run before the context is assigned.
        init(list);
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    public void init(List<SensorDetail> devices) {
        // A fresh list on every call means later changes to the caller's list do not reach the
        // adapter; a null or empty input leaves getCount at 0.
        mAllEquips = new LinkedList<SensorDetail>();
        if (devices != null && devices.size() > 0) {
            mAllEquips.addAll(devices);
        }
    }

    @Override
    public int getCount() {
        return mAllEquips.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the device, so callers that need the device must
        // go through getmAllEquips.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {

            // get on a LinkedList walks from the nearer end, so the cost of each row lookup grows
            // with the list length.
            Object itemObj = mAllEquips.get(position);
            ViewHolder viewHolder = null;
            if (null == convertView) {
                // attachToRoot is false because the ListView attaches the returned row itself; the
                // parent is passed only to resolve layout params.
                view = mLayoutInflater.inflate(R.layout.ui_widget_devicelist_item,
                        parent, false);

                viewHolder = new ViewHolder();
                viewHolder.deviceName = (TextView) view.findViewById(R.id.deviceName);

                view.setTag(viewHolder);
            } else {
                // 有缓存对象
                view = convertView;
                // The holder was stored as the tag when this view was first inflated.
                viewHolder = (ViewHolder) view.getTag();
            }
            initViewData(viewHolder, itemObj);
        } catch (Exception e) {
            Ln.e(e, "初始化主页面上的设备列表item异常，请检查DeviceMrgListAdapter的getView方法");
        }
        return view;
    }


    /**
     * 初始化item上的名称
     */
    private void initViewData(ViewHolder viewHolder, Object itemObj) {
        DeviceUtils.getInstance(mContext);

        String name = "";

        // An item that is not a SensorDetail shows empty text.
        if (itemObj instanceof SensorDetail) {

            SensorDetail device = (SensorDetail) itemObj;

            name = device.getName();
        }
        viewHolder.deviceName.setText(name);
    }

    static class ViewHolder {
        // 设备名称
        TextView deviceName;

    }

    /**
     * Returns the internal list itself, so any change made through it changes the adapter's data.
     */
    public List<SensorDetail> getmAllEquips() {
        return mAllEquips;
    }


}
