/*
 * Bottom share sheet kept as one static instance per activity. getInstance reuses the window while
 * the same activity asks and only updates the file and MIME type, so the share button always sends
 * the last values passed. The share button dismisses the window and opens a system chooser for an
 * ACTION_SEND intent carrying the file as EXTRA_STREAM. Cancel only dismisses.
 */
package com.hw.util.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.hw.smarthome.R;

/**
 * 底部弹出的分享窗口：分享导出的文件，或取消
 * 
 */
public class SelectCustomPopupWindow extends PopupWindow {

	private static SelectCustomPopupWindow instance;

	private Activity mActivity;
	private Uri mFile;
	private String mMime;

	private SelectCustomPopupWindow(Activity activity, int layoutRes) {
		// The last argument makes the window focusable, and the transparent background plus
		// outside-touchable lets a tap outside close it. The inflated layout must contain
		// historyShareBtn and historyShareCancelBtn.
		super(LayoutInflater.from(activity).inflate(layoutRes, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mActivity = activity;
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		View view = getContentView();
		view.findViewById(R.id.historyShareBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType(mMime);
				intent.putExtra(Intent.EXTRA_STREAM, mFile);
				mActivity.startActivity(Intent.createChooser(intent, mActivity.getString(R.string.history_share_title)));
			}
		});
		view.findViewById(R.id.historyShareCancelBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 同一页面重复调用得到同一个窗口，窗口分享最后传入的文件
	 * 
	 * @param activity
	 * @param file 要分享的文件
	 * @param layoutRes 窗口布局
	 * @param mime 文件类型
	 */
	public static SelectCustomPopupWindow getInstance(Activity activity, Uri file, int layoutRes, String mime) {
		// layoutRes only matters when a new window is built; a reused window keeps its first
		// layout.
		if (instance == null || instance.mActivity != activity) {
			instance = new SelectCustomPopupWindow(activity, layoutRes);
		}
		instance.mFile = file;
		instance.mMime = mime;
		return instance;
	}
}
