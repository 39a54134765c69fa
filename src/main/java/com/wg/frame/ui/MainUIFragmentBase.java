/*
 * Inflates a home screen whose layout depends on the device locale, binds its views into protected
 * fields, and passes clicks, list item clicks and resume/pause to abstract hooks that a subclass
 * implements. onCreateView picks the layout and hides the weather readouts outside the Chinese
 * locale. It then attaches the listeners and calls initViews last, so the subclass sees every
 * field already bound. startReceiver and endReceiver are paired with onResume and onPause, so each
 * start is followed by an end when the fragment leaves the foreground.
 */
package com.wg.frame.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.hw.util.Ln;
import com.hw.util.LocaleUtils;
import com.wg.frame.R;

public abstract class MainUIFragmentBase extends Fragment {
	public static final String CURRENT_PAGE = "CURRENT_PAGE";
	protected TextView updateTimeTxt;
	protected TextView valueTxt;
	protected TextView temTxt;
	protected TextView humTxt;
	protected TextView cityTxt;

	protected ImageView mFab;
	protected TextView stateTxt;

	protected RelativeLayout homeLayout;
	protected View wetherRl;
	protected SwipeMenuListView listView;
	protected View mParentView;

	protected static FragmentManager mFManager;

	protected View uiHomeLayout;
	protected WebView weatherWv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Any locale that LocaleUtils does not report as Chinese gets the English layout, and its
		// weather area gets a white background that the Chinese layout does not get.
		if(!LocaleUtils.isCn(this.getActivity())){
			mParentView = inflater.inflate(R.layout.ui_main_en_fragment, container, false);
			wetherRl = mParentView.findViewById(R.id.wetherRl);
			wetherRl.setBackgroundColor(getResources().getColor(R.color.white));
		}else{
			mParentView = inflater.inflate(R.layout.ui_main_fragment, container, false);
			wetherRl = mParentView.findViewById(R.id.wetherRl);
		}

		listView = (SwipeMenuListView) mParentView.findViewById(R.id.deviceLv);

		updateTimeTxt = (TextView) mParentView.findViewById(R.id.updateTimeTxt); 
		valueTxt = (TextView) mParentView.findViewById(R.id.valueTxt);
		temTxt = (TextView) mParentView.findViewById(R.id.temTxt);
		humTxt = (TextView) mParentView.findViewById(R.id.humTxt);
		cityTxt = (TextView) mParentView.findViewById(R.id.cityTxt);
		stateTxt = (TextView) mParentView.findViewById(R.id.stateTxt);
		uiHomeLayout = mParentView.findViewById(R.id.uiHomeLayout);
		// The same locale test is repeated after binding, so these views are looked up again by id
		// and hidden only in the English layout.
		if(!LocaleUtils.isCn(this.getActivity())){
			mParentView.findViewById(R.id.updateTimeTxt).setVisibility(View.GONE);
			mParentView.findViewById(R.id.valueTxt).setVisibility(View.GONE);
			mParentView.findViewById(R.id.typeTxt).setVisibility(View.GONE);
			mParentView.findViewById(R.id.weatherUnit).setVisibility(View.GONE);
			mParentView.findViewById(R.id.humtemLy).setVisibility(View.GONE);
			mParentView.findViewById(R.id.weatherLocLL).setVisibility(View.GONE);
		}
		
		// Both the head image and uiHomeLayout route to viewClickListener, so the subclass tells
		// them apart by the view it receives.
		mFab = (ImageView)mParentView.findViewById(R.id.iv_user_head);
		mFab.setOnClickListener(new ViewOnClickListener());

		uiHomeLayout.setOnClickListener(new ViewOnClickListener());

		listView.setOnItemClickListener(new ItemOnClickListener());

		homeLayout = (RelativeLayout) mParentView.findViewById(R.id.deviceRl);

		// initViews runs after every field above is assigned, so a subclass can use them there
		// without null checks.
		weatherWv = (WebView) mParentView.findViewById(R.id.weatherWv);
		//初始化界面
		initViews();
		return mParentView;
	}




	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dp2px(int dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, getResources().getDisplayMetrics());
	}


	/**
	 * 点击控件
	 */
	public class ViewOnClickListener implements  View.OnClickListener{
		@Override
		public void onClick(View v) {
			// An exception thrown by the subclass handler is logged and swallowed, so a failing
			// click does not end the app.
			try{
				viewClickListener(v);
			}catch(Exception e){
				Ln.e(e, "点击控件异常异常");
			}

		}
	}


	private class ItemOnClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the position reaches the subclass, and unlike view clicks an exception here is
			// not caught.
			itemClickListener(position);
		}
	}




	@Override
	public void onResume() {
		super.onResume();
		// Receiving starts each time the fragment returns to the foreground and stops in onPause.
		startReceiver();
	}




	@Override
	public void onPause() {
		super.onPause();
		endReceiver();
	}

	public TextView getValueTxt() {
		return valueTxt;
	}

	public void setValueTxt(TextView valueTxt) {
		this.valueTxt = valueTxt;
	}


	/**
	 * 初始化界面
	 */
	protected abstract void initViews();

	/**
	 * item点击事件
	 */
	protected abstract void itemClickListener(int position);

	/**
	 * control点击事件
	 */
	protected abstract void viewClickListener(View view);

	/**
	 * 开始接收
	 */
	protected abstract void startReceiver();

	/**
	 * 结束接收
	 */
	protected abstract void endReceiver();

}
