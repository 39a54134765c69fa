/*
 * Lets the user manage saved weather cities: a swipe list shows the names from PreferenceUtil, and
 * each row reveals a delete button. Tapping the cityNameRl row opens CityNameSelectActivity to add
 * a city, but only while fewer than 10 are stored. Deleting asks for confirmation in a
 * SweetAlertDialog, removes the name from preferences and rebuilds the list through initDatas.
 * initViews wires the list, swipe menu and title bar, while initDatas reads the names and installs
 * a fresh adapter. The title's left image switches back to HomeFragment.
 */
package com.hw.smarthome.ui.weather;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.hw.smarthome.R;
import com.hw.smarthome.ui.home.HomeFragment;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.smarthome.ui.weather.adapter.CityNamesMgrListAdapter;
import com.hw.util.PreferenceUtil;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;
import com.wg.util.Ln;
import com.wg.util.UIUtil;

import java.util.List;

public class CityNamesMgrFragment extends SmartHomeBaseFragment {
	/**
	 * Swipe menu index of the delete button; the creator adds only that one item, so it is always
	 * at index 0.
	 */
	static final int LIST_ACTION_DELETE = 0;

	private SwipeMenuListView deleteCityLv;
	private CityNamesMgrListAdapter mAdatper;
	
	protected RelativeLayout cityNameRl;
	
	/**
	 * Created on the first getInstance call and reused afterwards, so fields such as the adapter
	 * outlive a single display.
	 */
	private static CityNamesMgrFragment instance = null;
	
	public static CityNamesMgrFragment getInstance(){
		if(instance == null){
			instance  = new CityNamesMgrFragment();
		}
		return instance ;
	}
	
	@Override
	protected View initContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ui_weather_city_names_fragment,
				null);
	}

	@Override
	protected void receiverHandler(Intent intent, String actionName, int type,
			boolean result, String message) {
		// Do nothing
	}

	@Override
	protected int setTitleRes() {
		return 	R.string.ui_weather_city_mgr_tv;
	}

	@Override
	protected void viewClickListener(View v) {
		switch(v.getId()){
		case R.id.cityNameRl:
			List<String> citys = PreferenceUtil.getCityNames(getContext());
			// With 9 stored cities the picker opens; with 10 the toast is shown instead. The limit
			// is checked only here, not by the picker.
			if(citys.size() < 10){
				Intent intent = new Intent();
				// The picker returns nothing here; CityNameSelectActivity writes the chosen city
				// to preferences when it pauses.
				intent.setClass(mContext, CityNameSelectActivity.class);
				mContext.startActivity(intent);
			}else{
				Toast.makeText(getContext(), "最多设置10个城市", Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
	}

	@Override
	protected void startThread() {
		// Do nothing
	}

	@Override
	protected void endThread() {
		// Do nothing
	}

	@Override
	protected void initViews(View view) {
	
		cityNameRl = (RelativeLayout) view.findViewById(R.id.cityNameRl);
		cityNameRl.setOnClickListener(new ViewOnClickListener());
		deleteCityLv = (SwipeMenuListView) view
				.findViewById(R.id.cityLv);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
				// set item background
				deleteItem.setBackground(R.color.ui_weather_city_name_item_btn);

				// set item width
				deleteItem.setWidth(UIUtil.dp2px(getContext(), 85));

				deleteItem.setTitleColor(Color.rgb(0xFF, 0xFF, 0xFF));
				deleteItem.setTitle(R.string.sensor_delete_btn);
				deleteItem.setTitleSize(18);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		// set creator
		deleteCityLv.setMenuCreator(creator);

		// step 2. listener item click event
		deleteCityLv
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						switch (index) {
						case LIST_ACTION_DELETE:
							
							// The list is re-read at click time, so position indexes the stored
							// order. That order matches the rows because initDatas built the
							// adapter from the same preference list.
							List<String> citys = PreferenceUtil.getCityNames(getContext());
							
							deleteCityComplites(getContext(), citys, position);

							break;

						default:
							break;
						}
					}
				});

		getTitleLeftImg().setVisibility(View.VISIBLE);
		getTitleRightBtn().setVisibility(View.GONE);

		getTitleLeftImg()
				.setImageResource(R.drawable.ui_weather_left_indicator);
		getTitleLeftImg().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back navigation replaces this fragment with the home fragment rather than
				// popping a back stack.
				MainAcUtils.changeFragment(mFManager, HomeFragment.getInstance());
			}
		});
	}

	
	/**
	 * Shows a warning dialog and deletes nothing until the user confirms; cancel only dismisses
	 * it. position is captured when the dialog opens, and any exception raised while building the
	 * dialog is logged.
	 */
	public void deleteCityComplites(final Context context, final List<String> citys, final int position) {
		try {
			new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
			.setContentText(
			context.getString(R.string.ui_weather_delete_city_hint))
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
				
				// Removes the stored name at the row position chosen when the dialog opened.
				PreferenceUtil.deleteCity(getContext(), citys.get(position));
				
				// Rebuilds the adapter from preferences so the deleted row disappears.
				initDatas();			}
			}).show();
	
		} catch (Exception e) {
			Ln.e(e, "SweetAlertDialog点击异常");
		}
	
	}

	@Override
	protected void initDatas() {

		List<String> citys = PreferenceUtil.getCityNames(getContext());
		
		// A new adapter is created on every call, and it keeps the list reference it is given.
		mAdatper = new CityNamesMgrListAdapter(getContext(), citys);
		deleteCityLv.setAdapter(mAdatper);
		mAdatper.setObjects(citys);

		mAdatper.notifyDataSetChanged();
	}

	@Override
	protected void forward() {
		// Do nothing
	}


	

}
