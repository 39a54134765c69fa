/*
 * Shows a web page in a WebView, with a progress bar while it loads. onCreate reads the URL and
 * the title from the fragment arguments "TYPE_SMARTHOME" and "TITLE". initViews then turns on
 * JavaScript, sets the title and loads the URL. The other lifecycle hooks of the base fragment are
 * left empty.
 */
package com.hw.smarthome.ui.func.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.hw.smarthome.R;
import com.wg.smarthome.ui.template.SmartHomeBaseFragment;

public class ShopFragment extends SmartHomeBaseFragment {
	
	/**
	 * One shared instance, created lazily without locking and dropped when destroyed.
	 */
	private static ShopFragment instance = null;
	
	/* 网页 */
	private WebView webview;
	
	private ProgressBar shopPb;
	
	private String url = "";
	
	private String title = "";
	
	public static ShopFragment getInstance(){
		if (instance == null)
			instance = new ShopFragment();
		return instance;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs an arguments bundle set before the fragment is created, because getArguments() is
		// dereferenced directly.
		url = getArguments().getString("TYPE_SMARTHOME");
		title = getArguments().getString("TITLE");
	}
	
	@Override
	protected int setTitleRes() {
		return R.string.ui_shop_title;
	}

	@Override
	protected void viewClickListener(View v) {
		
	}

	@Override
	protected void initViews(View parentView) {
		webview = (WebView)parentView.findViewById(R.id.webview);
		shopPb = (ProgressBar)parentView.findViewById(R.id.shopPb);

		// JavaScript has to be on before loadUrl below, so that scripts on the page run from the
		// first load.
		webview.getSettings().setJavaScriptEnabled(true);
		
		/* 设置标题 */
		if (title != null && !"".equals(title))
		{
			titleTxt.setText(title);
		}
		
		webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				shopPb.setProgress(newProgress);
				// At 100 the bar is hidden, and nothing here shows it again for later page loads
				// in this view.
				if (newProgress==100) {
	                shopPb.setVisibility(View.GONE);
	            }
				super.onProgressChanged(view, newProgress);
			}
		});

		/* 加载网页 */
		webview.loadUrl(url);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// the shared instance is let go with its views and activity
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void initDatas() {
		
	}

	@Override
	protected void receiverHandler(Intent intent, String actionName, int type, boolean result, String message) {
		
	}

	@Override
	protected View initContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ui_shop, null);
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

}
