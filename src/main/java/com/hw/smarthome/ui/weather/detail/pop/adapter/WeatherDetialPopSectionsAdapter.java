/*
 * Feeds a non-clickable list of AQI sections, each row showing a range, an info text and a colour
 * chip. getView inflates or reuses a row, shows the table header only on the first row, and
 * colours the chip from SensorStateUtils using the adapter's media and the section's numeric
 * colour code.
 */
package com.hw.smarthome.ui.weather.detail.pop.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.po.WeatherAqiInfoPo;
import com.wg.frame.device.view.DeviceSensorView;
import com.wg.frame.sensor.SensorStateUtils;

import java.util.ArrayList;
import java.util.List;

public class WeatherDetialPopSectionsAdapter extends BaseAdapter {
    private List<WeatherAqiInfoPo.SectionsBean> objects = new ArrayList<WeatherAqiInfoPo.SectionsBean>();
    private Context context;
    private LayoutInflater layoutInflater;
    private int media;
    /**
     * These view fields are overwritten in every getView call, so they point only at the last row
     * bound.
     */
    private TextView PopInfoTv;
    private TextView PopRageTv;
    private TextView PopColorTv;
    private LinearLayout tableTitleTr;

   public WeatherDetialPopSectionsAdapter(Context context, int media, List<WeatherAqiInfoPo.SectionsBean> sectionsBean) {
        this.media = media;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // The list is kept as given; it must not be null, since getCount calls size on it.
        objects = sectionsBean;
    }

    @Override
    public boolean isEnabled(int position) {
        // False for every row, so no row can be clicked or selected.
        return false;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects != null && objects.size() > 0 ? objects.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are reused through convertView, so every view state below is set on every call.
            convertView = layoutInflater.inflate(R.layout.ui_weather_citydetail_pop_view_info_item, null);
        }
       try {
            tableTitleTr= (LinearLayout) convertView.findViewById(R.id.tableTitleTr);
            // the table title is shown on the first row
            if (position == 0) {
                tableTitleTr.setVisibility(View.VISIBLE);
            } else {
                // Set explicitly because a reused first row would otherwise keep its visible
                // header.
                tableTitleTr.setVisibility(View.GONE);
            }
            PopRageTv = (TextView) convertView.findViewById(R.id.ui_wd_pop_rage_tv);
            PopInfoTv = (TextView) convertView.findViewById(R.id.ui_wd_pop_info_tv);
            PopColorTv= (TextView) convertView.findViewById(R.id.popStateTv);
            WeatherAqiInfoPo.SectionsBean sectionsBean = objects.get(position);
            PopRageTv.setText(sectionsBean.getRage());
            PopInfoTv.setText(sectionsBean.getInfo());
            // The colour code is a numeric string, e.g. "2" becomes 2; a non-numeric code throws
            // and the chip keeps its previous colour.
            int color = SensorStateUtils.getSensorStateColor(context, media, Integer.valueOf(sectionsBean.getColor()));
            // The chip's background must be a GradientDrawable, such as a shape drawable, or the
            // cast throws. It is mutated so the colour stays with this chip.
            GradientDrawable myGrad = (GradientDrawable)PopColorTv.getBackground().mutate();
            myGrad.setColor(color);
        } catch (Exception e) {
            // A failure is only printed, and the row is returned partly bound.
            e.printStackTrace();
        }
        return convertView;
    }


    private void initializeViews(DeviceSensorView object, ViewHolder holder) {
    }

    protected class ViewHolder {

    }

    public List<WeatherAqiInfoPo.SectionsBean> getObjects() {
        return objects;
    }

    /**
     * Does not notify the list, so the caller must call notifyDataSetChanged after replacing the
     * data.
     */
    public void setObjects(List<WeatherAqiInfoPo.SectionsBean> objects) {
        this.objects = objects;
    }

}
