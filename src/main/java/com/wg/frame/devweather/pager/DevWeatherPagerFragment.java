/*
 * Shows one weather device's readings on a pager page. The device arrives as a serialized argument
 * in onCreate, onViewCreated binds the views and the sensor grid adapter, and onResume pushes the
 * stored device through onDeviceLoad. onDeviceLoad fills the id, time, name and major reading,
 * then shows or hides the second and third reading blocks from flags on the device, and finally
 * feeds the sensor list to the adapter. Colors on the three progress views come straight from the
 * device's color values.
 */
package com.wg.frame.devweather.pager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wg.frame.R;
import com.wg.frame.constant.FrameServerConstant;
import com.wg.frame.devweather.pager.sensor.DevWeatherSensorAdapter;
import com.wg.frame.devweather.view.DevWeatherSensorView;
import com.wg.frame.devweather.view.DevWeatherView;

import java.util.List;

public class DevWeatherPagerFragment extends Fragment{

	/**
	 * Current weather device; replaced by each onDeviceLoad call and read back by onResume.
	 */
	private DevWeatherView devWeatherView;

	//设备微气象设备id
	private TextView devWeatherIdTv;

	//更新时间
	private TextView updateTimeTv;

	/**
	 * Views of the major reading block, which is always shown.
	 */
	private RelativeLayout majorRl;
	private TextView devWeatherNameTv;
	private TextView majorHintTv;
	private TextView majorNameTv;
	private TextView majorValueTv;


	/**
	 * Second reading block, shown or hidden by isSec.
	 */
	private RelativeLayout secRl;
	private TextView secHintTv;
	private TextView secNameTv;
	private TextView secValueTv;

	/**
	 * Third reading block, shown or hidden by isThird.
	 */
	private RelativeLayout thirdRl;
	private TextView thirdHintTv;
	private TextView thirdNameTv;
	private TextView thirdValueTv;

	/**
	 * Bars whose background color is set from the matching reading's color value.
	 */
	private View majorProgress;

	private View secProgress;

	private View thirdProgress;

	//信息集合
	private GridView sensorsGv;

	private DevWeatherSensorAdapter sensorAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Bundle arg = getArguments();
		if (arg != null) {
			devWeatherView = (DevWeatherView) arg.getSerializable(FrameServerConstant.DEV_WEATHER_VIEW);
		}
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied against
        // the container.
        return inflater.inflate(R.layout.frame_main_devweather_pager_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //获取相关的控件引用
		//设备微气象,id
		devWeatherIdTv = (TextView)view.findViewById(R.id.devWeatherIdTv);
		//更新时间
		updateTimeTv = (TextView)view.findViewById(R.id.updateTimeTv);

		majorRl = (RelativeLayout)view.findViewById(R.id.majorRl);
		devWeatherNameTv = (TextView)view.findViewById(R.id.devWeatherNameTv);
		majorHintTv = (TextView)view.findViewById(R.id.majorHintTv);
		majorNameTv = (TextView)view.findViewById(R.id.majorNameTv);
		majorValueTv = (TextView)view.findViewById(R.id.majorValueTv);

		secRl = (RelativeLayout)view.findViewById(R.id.secRl);
		secHintTv = (TextView)view.findViewById(R.id.secHintTv);
		secNameTv = (TextView)view.findViewById(R.id.secNameTv);
		secValueTv = (TextView)view.findViewById(R.id.secValueTv);

		thirdRl = (RelativeLayout)view.findViewById(R.id.thirdRl);
		thirdHintTv = (TextView)view.findViewById(R.id.thirdHintTv);
		thirdNameTv = (TextView)view.findViewById(R.id.thirdNameTv);
		thirdValueTv = (TextView)view.findViewById(R.id.thirdValueTv);

		//进度条
		majorProgress = view.findViewById(R.id.majorProgress);
		secProgress = view.findViewById(R.id.secProgress);
		thirdProgress = view.findViewById(R.id.thirdProgress);

        sensorsGv = (GridView)view.findViewById(R.id.sensorsGv);
        sensorAdapter = new DevWeatherSensorAdapter(getContext());
        sensorsGv.setAdapter(sensorAdapter);

    }

    @Override
	public void onResume() {
		super.onResume();
        // With no arguments devWeatherView is null; the first getter in onDeviceLoad then throws
        // and the catch prints it, leaving the views unset.
        onDeviceLoad(devWeatherView);
	}

	public void onDeviceLoad(DevWeatherView view) {
		try{

			// Stored before the views are touched, so getDevWeatherView returns the new device
			// even if filling a view fails.
			devWeatherView = view;
			devWeatherIdTv.setText(view.getDevWeatherId());
			updateTimeTv.setText(view.getUpdateTime());
			devWeatherNameTv.setText(Html.fromHtml(view.getDevWeatherName()));
			majorHintTv.setText(view.getMajorHint());
			majorNameTv.setText(view.getMajorName());
			majorValueTv.setText(view.getMajorValue());
			// The int from getMajorColor is used directly as the color value for the background.
			majorProgress.setBackgroundColor(view.getMajorColor());

			// GONE removes the block from the layout; its old texts stay in the views until the
			// block is shown again.
			if(view.isSec()){
				secRl.setVisibility(View.VISIBLE);
				secHintTv.setText(view.getSecHint());
				secNameTv.setText(view.getSecName());
				secValueTv.setText(view.getSecValue());
				secProgress.setBackgroundColor(view.getSecColor());
			}else {
				secRl.setVisibility(View.GONE);
			}

			if(view.isThird()){
				thirdRl.setVisibility(View.VISIBLE);
				thirdHintTv.setText(view.getThirdHint());
				thirdNameTv.setText(view.getThirdName());
				thirdValueTv.setText(view.getThirdValue());
				thirdProgress.setBackgroundColor(view.getThirdColor());
			}else {
				thirdRl.setVisibility(View.GONE);
			}

			// A null or empty list leaves the adapter's previous items on screen instead of
			// clearing them.
			List<DevWeatherSensorView> sensorList = view.getSensors();
			if(sensorList != null && sensorList.size() > 0) {
				sensorAdapter.setObjects(sensorList);
				sensorAdapter.notifyDataSetChanged();
			}
		}catch (Exception e){
			// Any failure is only printed; views set before it keep their new values.
			e.printStackTrace();
		}
	}



	

	
	public DevWeatherView getDevWeatherView(){
		return devWeatherView;
	}
	

	
	/**
	 * Only stores the device; the views change at the next onResume or onDeviceLoad.
	 */
	public void setDevWeatherView(DevWeatherView devWeatherView){
		this.devWeatherView = devWeatherView;
	}
	
	public TextView getDevWeatherIdTv(){
		return devWeatherIdTv;
	}
	
	public void setDevWeatherIdTv(TextView textView){
		this.devWeatherIdTv = textView;
	}


	
}
