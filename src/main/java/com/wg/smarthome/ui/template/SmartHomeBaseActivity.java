/*
 * Base activity that fixes the setup order for its subclasses and relays SmartHomeService
 * broadcasts to them. onCreate sets the layout from initContentView, binds and wires the optional
 * title bar, then calls initView. Each onResume starts the service when it is not found running,
 * registers a receiver and calls initDatas, and onPause unregisters it. The receiver dismisses any
 * progress dialog shown by setProgressHUD, unpacks the "action" bundle and passes name, type,
 * result and message to receiverHandler. EditTextWatcher reports whether an EditText is empty
 * after each edit.
 */
package com.wg.smarthome.ui.template;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hw.smarthome.R;
import com.hw.smarthome.service.SmartHomeService;
import com.belbezo.android.ProgressHUD;
import com.wg.util.Ln;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义，所有activity继承此类
 * 内部已封装好常用变量和方法
 *  1、setContentView(initContentView());做为第一句（内部实现）
 *  2、setContentView(initContentView())执行之后调用initViews()方法（内部实现）
 *  3、setProgressHUD()方法代表显示等待框，mProgressHUD.dismiss()代表隐藏等待框（内部已实现）
 */
public abstract class SmartHomeBaseActivity extends FragmentActivity {
	/** mContext 上下文 */
	protected static Context context;
	/** mProgressHUD 加载条 */
	protected ProgressHUD mProgressHUD;
	/** titleRightImg 右上角图标 */
	private ImageView titleRightImg;
	/** titleRightTxt 右边文字 */
	private TextView titleRightTxt;
	/** titleLeftBtn 左上角按钮 */
	private View titleLeftBtn;
	/** titleLeftImg 左上角图标 */
	private ImageView titleLeftImg;
	/** titleLeftTxt 左边文字 */
	private TextView titleLeftTxt;
	/** titleRightBtn 右上角按钮 */
	private View titleRightBtn;
	/** titleTxt 标题文字 */
	private TextView titleTxt;
	/**广播接收器*/
	private MyReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is kept in a static field shared by every subclass; getContext
		// returns it, so receivers are registered and unregistered through it rather than through
		// the activity.
		context = getApplicationContext();
		setContentView(initContentView());
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!isServiceWorked()){//判断服务是否运行，未运行则启服务
			startService(new Intent(this, SmartHomeService.class));
		}
		// A new receiver is registered on every resume and the latest one is unregistered in
		// onPause, so paired resume and pause calls keep one registration at a time.
		initReceiver();
		initDatas();
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		titleTxt = (TextView) findViewById(R.id.titleTxt);
		titleLeftImg = (ImageView) findViewById(R.id.titleLeftImg);
		titleLeftBtn = findViewById(R.id.titleLeftBtn);
		titleRightTxt = (TextView) findViewById(R.id.titleRightTxt);
		titleRightBtn = findViewById(R.id.titleRightBtn);

		// Each title widget is optional; layouts without it simply skip that step.
		if (titleTxt != null) {
			titleTxt.setVisibility(View.VISIBLE);
			titleTxt.setText(initTitleRes());
		}
		if (titleLeftBtn != null) {
			titleLeftBtn.setOnClickListener(new ViewOnClickListener());
		}
		if (titleRightBtn != null) {
			titleRightBtn.setOnClickListener(new ViewOnClickListener());
		}
		// The subclass's initView runs last, after the title widgets are bound.
		initView();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mReceiver != null) {
			getContext().unregisterReceiver(mReceiver);
		}
	}
	
	/**
	 * 判断服务是否开启
	 * @return
	 */
	public boolean isServiceWorked() {
		ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are examined; if SmartHomeService is not among them
		// it counts as stopped and onResume calls startService again.
		List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().toString().equals(SmartHomeService.class.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 初始化注册监听，内部已处理好代码
	 */
	protected void initReceiver() {
		try {
			mReceiver = new MyReceiver();
			IntentFilter filter = new IntentFilter();
			// The filter matches only broadcasts whose action is SmartHomeService's fully
			// qualified class name.
			filter.addAction(SmartHomeService.class.getName());
			getContext().registerReceiver(mReceiver, filter);
		} catch (Exception e) {
			Ln.e(e, "注销异常");
		}
	}
	
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every matching broadcast dismisses the progress dialog first, even when its payload
			// later fails to unpack.
			if (mProgressHUD != null) {
				mProgressHUD.dismiss();
			}
			try {
				// A broadcast without an "action" bundle throws here; the exception is logged and
				// receiverHandler is not called. Missing keys give null, 0 or false.
				Bundle bundle = intent.getBundleExtra("action");
				String actionName = bundle.getString("name");// 行为名
				int type = bundle.getInt("type");// 子类型
				boolean result = bundle.getBoolean("result");// 结果
				String message = bundle.getString("message");// 消息
				receiverHandler(intent, actionName, type, result, message);
			} catch (Exception e) {
				Ln.e(e, "传感器配置异常");
			}
		}
	}
	
	/**接收广播后的处理
	 * @param intent
	 * @param actionName
	 * @param type
	 * @param result
	 * @param message
	 */
	protected abstract void receiverHandler(Intent intent, String actionName, int type, boolean result, String message);
	
	/**
	 * 显示等待框，内部已处理好代码
	 * 
	 * @param content
	 */
	public void setProgressHUD(Activity activity, String content) {
		try {
			// The dialog is kept in mProgressHUD so the receiver and LoadingListener can dismiss
			// it; if show throws, the field keeps its previous value.
			mProgressHUD = ProgressHUD.show(activity, content, true, true, new LoadingListener());
		} catch (Exception e) {
			Ln.e(e, "setProgressHUD");
		}
	}

	/**
	 * 加载条隐藏设置
	 */
	private class LoadingListener implements DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialog) {
			mProgressHUD.dismiss();
		}
	}

	/**
	 * 初始化界面数据（onResume()阶段调用）
	 */
	public abstract void initDatas();

	/**
	 * 控件点击事件，内部已处理好代码
	 * 
	 * @param v
	 */
	public abstract void viewClickListener(View v);

	/**
	 * 初始化控件
	 */
	public abstract void initView();

	/**
	 * 初始化界面，内部已处理好代码
	 */
	public abstract int initContentView();

	/**
	 * 获取应用程序上下文
	 * 
	 * @return
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * 设置应用程序上下文
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		SmartHomeBaseActivity.context = context;
	}

	public class ViewOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			try {
				// The left title button finishes the activity, and viewClickListener still runs
				// for every click, the left button included.
				switch (v.getId()) {
					case R.id.titleLeftBtn:
						finish();
					break;
				}
				viewClickListener(v);
			} catch (Exception e) {
				com.hw.util.Ln.e(e, "点击控件异常异常");
			}
		}
		

	}

	/**
	 * 初始化TitleTXT
	 */
	protected abstract int initTitleRes();

	/** 
	 * 文本变化监听
	 */
	public abstract class EditTextWatcher implements TextWatcher {

		private CharSequence temp;// 当前文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置
		private EditText mEditText;

		/**
		 *  
		 * @param editText
		 */
		public EditTextWatcher(EditText editText) {
			this.mEditText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {

			editStart = mEditText.getSelectionStart();
			editEnd = mEditText.getSelectionEnd();
			// Concatenating with "" turns the Editable into a String; an empty result calls
			// textEmpty and any other text calls haveText, after every edit.
			String text = mEditText.getText() + "";
			if (text == null) {
				textEmpty();
			} else if ("".equals(text)) {
				textEmpty();
			} else if (text.length() > 0) {
				haveText();
			}

		}

		/**
		 * 非空时处理
		 */
		public abstract void haveText();

		/**
		 * 为空时时处理
		 */
		public abstract void textEmpty();
	}
}
