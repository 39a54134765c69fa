/*
 * Hosts the app's fragments and handles activity-level events. onCreate records whether the launch
 * came from a push click (tag 2 instead of 1), checks for updates, sets up push and starts a
 * self-reposting blank-screen check that can swap in HomeFragment. Back presses pop the fragment
 * back stack first; on the home fragment, a second press within 2 seconds sends the user to the
 * launcher. Camera and gallery results become the account photo, published through static fields
 * and AccountMgrFragment.isInAccount. Every touch is offered to registered listeners before normal
 * dispatch.
 */
package com.hw.smarthome.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.hw.smarthome.R;
import com.hw.smarthome.baidupush.utils.BaiduPushUtil;
import com.hw.smarthome.server.constant.AppConstant;
import com.hw.smarthome.ui.func.accoutmgr.AccountMgrFragment;
import com.hw.smarthome.ui.home.HomeFragment;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.smarthome.update.UpdateManager;
import com.hw.util.ImageUtil;
import com.hw.util.Ln;
import com.wg.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class UIActivity extends FragmentActivity {
	/**
	 * Time of the last back press that showed the exit hint; a second press within 2000 ms leaves.
	 */
	private long mExitTime;
	/**
	 * count is how many times the blank check has swapped in HomeFragment; with maxCount 1 that
	 * happens at most once per instance.
	 */
	private int count = 0, maxCount = 1;
	private FragmentManager fManager = getSupportFragmentManager();
	InputMethodManager imm;
	private View mainFragment;
	// 用于判断当前是否处于推送信息的点击中
	private int fromPushClick = 1;
	/**
	 * Latest account photo bitmap and file, set only by receiveImage; being static, they outlive
	 * this instance.
	 */
	public static Bitmap userBm;
	public static File userPic;

	/**
	 * Directory for both the raw camera capture and the saved account photo.
	 */
	String basePath = AppConstant.LOCAL_PIC_URL + "picture/";
	public static UIActivity mContext;

	/**
	 * While false, the blank check may replace the current fragment with HomeFragment.
	 */
	public static boolean isInHome = false;

	private Handler mChkBlankHandler = new Handler();

	/** 白屏修复 */
	private Runnable mChkBlankThread = new Runnable() {

		@Override
		public void run() {

			try {
				// Both conditions must hold, so once isInHome is true or count reaches maxCount
				// the fragment is left alone.
				if (!isInHome && count < maxCount) {
					count++;
					try {

						MainAcUtils.changeFragment(UIActivity.this.fManager, HomeFragment
								.getInstance());
					}
					catch (Exception e) {
						Ln.e(e, "UIActivity onCreate");
					}
				}
				// Reposts itself every 2 seconds even after the limit is reached; only onDestroy
				// stops the loop.
				mChkBlankHandler.postDelayed(mChkBlankThread, 2000);
				
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Layout errors are caught so the rest of the setup still runs.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.ui_activity);
		}
		catch (Exception e1) {
			e1.printStackTrace();
		}
		try {

			mContext = this;
			mainFragment = findViewById(R.id.mainFragment);
			// getExtras() returns null for an intent with no extras, so it is checked before
			// reading TAG_PUSH.
			if(getIntent().getExtras() != null){
				if(getIntent().getExtras().getString("TAG_PUSH") != null){
					fromPushClick = 2;
				}
			}
			// 检查版本更新
			UpdateManager manager = new UpdateManager(this);
			manager.checkUpdate(false);
			initData();
			imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		catch (Exception e) {
			Ln.e(e, "UIActivity onCreate");
		}
		// Reset before the first check is posted, so a new instance starts with HomeFragment
		// replacement enabled.
		isInHome = false;
		// post() runs the first check on the main thread's next loop pass, with no delay.
		mChkBlankHandler.post(mChkBlankThread);
		BaiduPushUtil.initWithApiKey(getApplication());
	}
	
	/**
	 * 获取推送信息点击时标志
	 * @return 推送点击时为2，否则为1
	 */
	public int getPushTag(){
		return fromPushClick;
	}
	
	/**
	 * 更改推送信息点击标志
	 * @param fromPushClick 推送点击时为2，否则为1
	 */
	public void setPushTag(int fromPushClick) {
		this.fromPushClick = fromPushClick;
	}

	private void initData() {
	}

	/***
	 * 动态改变背景图
	 * @param resid
	 */
	public void setBg(int resid) {
		try {
			// If the view lookup in onCreate failed, mainFragment is null and the resulting
			// exception is caught here.
			mainFragment.setBackgroundResource(resid);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaiduPushUtil.initWithApiKey(getApplication());
	}

	private void syncDetails() {
		new HashMap<String, String>();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a press is handled; key repeats and other keys go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			boolean res = false;
			AccountMgrFragment.isInAccount = false;
			int count = getSupportFragmentManager().getBackStackEntryCount();
			// Order matters: back stack first, then the hint, then exit. Example: mExitTime 0,
			// press at 10000 shows the hint and stores 10000; a press at 11500 is 1500 ms later,
			// so the launcher opens. A gap of exactly 2000 ms matches neither branch and does
			// nothing. res is true only when the launcher intent is sent.
			if (count > 0) {
				getSupportFragmentManager().popBackStack();
			}
			else if (getSupportFragmentManager().findFragmentById(R.id.mainFragment) instanceof HomeFragment
					&& System.currentTimeMillis() - mExitTime > 2000) {

				// 判断如果是第一次点退出就休眠2秒钟
				Toast.makeText(this, getString(R.string.ui_exit_hint), Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();

			}
			else {
				if (getSupportFragmentManager().findFragmentById(R.id.mainFragment) instanceof HomeFragment
						&& System.currentTimeMillis() - mExitTime < 2000) {
					// 退出
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// Sends the app to the background via the home screen rather than
						// finishing the activity.
						Intent i = new Intent(Intent.ACTION_MAIN);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.addCategory(Intent.CATEGORY_HOME);
						startActivity(i);
						res = true;
					}

				}
			}
			return res;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// Any touch that reaches the activity hides the soft keyboard when a focused view
				// has a window.
				if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {

					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

				}
				break;
			}

			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == Activity.RESULT_OK) {
				// 拍照返回
				// a fragment's request comes back with its request index above the low 16 bits
				if ((requestCode & 0xffff) == 1) {
					String takePhotoName = AccountMgrFragment.getInstance().getTakePhotoName();
					// The captured file is re-encoded into the account photo file and then
					// deleted. receiveImage still runs if the write threw.
					File photoFile = new File(basePath, takePhotoName);
					// Nothing happens when no captured file exists under the expected name.
					if (photoFile.exists()) {
						String fileName = AccountMgrFragment.getInstance().getPhotoFileName();
						File f = FileUtils.createFile(basePath, fileName);

						Bitmap bmp = FileUtils.decodeFile(photoFile);
						byte[] bitmapdata = FileUtils.bitmapToArray(bmp);
						try (FileOutputStream fos = new FileOutputStream(f)) {
							fos.write(bitmapdata);
							photoFile.delete();
							fos.flush();
						}
						catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						catch (IOException e) {
							e.printStackTrace();
						}
						receiveImage(f, bmp);
					}
				}
				// 相册选择返回
				if ((requestCode & 0xffff) == 0) {
					// A cancelled or empty gallery pick carries no data and is ignored.
					if (data == null) {
						return;
					}
					try {
						Uri originalUri = data.getData();
						ContentResolver cr = this.getContentResolver();

						try {

							BitmapFactory.Options opt = new BitmapFactory.Options();
							opt.inPreferredConfig = Bitmap.Config.RGB_565;
							opt.inJustDecodeBounds = true;
							opt.inPurgeable = true;
							opt.inInputShareable = true;

							InputStream in = cr.openInputStream(originalUri);
							Bitmap bmp = BitmapFactory.decodeStream(in); // 显得到bitmap图片
							in.close();
							bmp = ImageUtil.scaleImg(bmp, 90, 90);// 等比缩放

							String fileName = AccountMgrFragment.getInstance()
									.getPhotoFileName();
							File f = FileUtils.createFile(basePath, fileName);
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							// PNG is lossless, so the quality argument 0 has no effect.
							bmp.compress(Bitmap.CompressFormat.PNG, 0, bos);
							byte[] bitmapdata = bos.toByteArray();
							try (FileOutputStream fos = new FileOutputStream(f)) {
								fos.write(bitmapdata);
								fos.flush();
							}
							// Runs only if the write succeeded; a FileNotFoundException skips it,
							// unlike the camera path.
							receiveImage(f, bmp);
						}
						catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					catch (Exception e) {
						Log.e("TAG-->Error", e.toString());
					}
				}
			}
		}
		catch (Exception e) {
			Ln.e(e, "onActivityResult异常");
		}

	}

	/**
	 * Publishes the new photo through the static fields and sets AccountMgrFragment.isInAccount so
	 * other code can pick it up.
	 */
	private void receiveImage(File file, Bitmap bmp) {
		try {
			AccountMgrFragment.isInAccount = true;
			userBm = bmp;
			userPic = file;
		}
		catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {

			mChkBlankHandler.removeMessages(0);
			// Clearing every callback stops the self-reposting blank check; otherwise it keeps
			// firing and holds this activity after destruction.
			mChkBlankHandler.removeCallbacksAndMessages(null);
			mChkBlankHandler.removeCallbacks(null);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets fragments observe raw touch events before the activity's views handle them.
	 */
	public interface MyTouchListener {
		public void onTouchEvent(MotionEvent event);
	}

	// 保存MyTouchListener接口的列表
	private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();

	/**
	 * 提供给Fragment通过getActivity()方法来注册自己的触摸事件的方法
	 * 
	 * @param listener
	 */
	public void registerMyTouchListener(MyTouchListener listener) {
		// No duplicate check: a listener registered twice is called twice per event.
		myTouchListeners.add(listener);
	}

	/**
	 * 提供给Fragment通过getActivity()方法来取消注册自己的触摸事件的方法
	 * 
	 * @param listener
	 */
	public void unRegisterMyTouchListener(MyTouchListener listener) {
		myTouchListeners.remove(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {

			// Listeners run in registration order before the view tree sees the event.
			for (MyTouchListener listener : myTouchListeners) {
				listener.onTouchEvent(ev);
			}
			return super.dispatchTouchEvent(ev);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Reached after an exception in the block above, so the event is still dispatched.
		return super.dispatchTouchEvent(ev);
	}
}
