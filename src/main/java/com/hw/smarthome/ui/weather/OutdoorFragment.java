/*
 * Shows outdoor weather in a WebView with JavaScript enabled, loading a page from the smart home
 * server. The query string carries the logged-in user's fields and the city. A WebChromeClient
 * moves a progress bar as the page loads and hides it when loading completes. The fragment is a
 * lazily created singleton.
 */
package com.hw.smarthome.ui.weather;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.hw.smarthome.R;
import com.hw.smarthome.po.UserPO;
import com.hw.smarthome.server.deal.DealWithAccount;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;

public class OutdoorFragment extends SmartHomeBaseFragment {

	public static OutdoorFragment getInstance() {
		if (instance == null) {
			instance = new OutdoorFragment();
		}
		return instance;
	}

	private static OutdoorFragment instance = null;

	private WebView webview;
	private ProgressBar outdoorPb;
	private String city = "";
	private String url = "";

	@Override
	public int setTitleRes() {
		return R.string.ui_weather_title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
		}

	}

	@Override
	public void initViews(View parentView) {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 设置进度
				outdoorPb.setProgress(newProgress);
				// The bar is hidden only once progress reaches exactly 100; lower values just
				// update it.
				if (newProgress == 100) {
					// 加载完毕，设置View为不可见
					outdoorPb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		StringBuilder paramUri = new StringBuilder("home/outdoor/outdoor.html");

		UserPO user = DealWithAccount.getUser(mContext);
		// USERID and SESSIONID take the values of getMa001() and getMa010(). city starts empty, so
		// by default the query ends in "&CITY=" with nothing after it.
		paramUri.append("?USERID=").append(user.getMa001());
		paramUri.append("&SESSIONID=").append(user.getMa010());
		paramUri.append("&CITY=").append(city);

		String params = paramUri.toString();
		// The relative page path and query are appended to the fixed server base to form the
		// loaded URL.
		url = "https://smarthome.example/smart/" + params;
		webview.loadUrl(url);

	}

	@Override
	public View initContentView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public void receiverHandler(Intent intent, String actionName, int type,
			boolean result, String message) {

	}

	@Override
	public void initDatas() {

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
	public void viewClickListener(View v) {

	}

}
