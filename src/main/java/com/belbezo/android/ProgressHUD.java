/*
 * A centred waiting dialog with a spinner image and an optional message, built and shown in one
 * step by the static show methods. show sets the content view before any view lookup, and the
 * spinner's frame animation is started only once the window gains focus.
 */
package com.belbezo.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 等待框：转动的图标加一行提示文字
 * 
 */
public class ProgressHUD extends Dialog {

	/**
	 * Tells onWindowFocusChanged whether to start the spinner's frame animation.
	 */
	private boolean indeterminate;

	public ProgressHUD(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 显示等待框
	 * 
	 * @param context
	 * @param message 提示文字，空则不显示
	 * @param indeterminate 图标是否转动
	 * @param cancelable 返回键能否取消
	 * @param cancelListener 取消时回调
	 */
	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
		dialog.indeterminate = indeterminate;
		// Must come before setMessage, because findViewById there needs the layout.
		dialog.setContentView(R.layout.progress_hud);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		return dialog;
	}

	/**
	 * 显示可取消的等待框
	 */
	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
			DialogInterface.OnCancelListener cancelListener) {
		return show(context, message, indeterminate, true, cancelListener);
	}

	public void setMessage(CharSequence message) {
		TextView txt = (TextView) findViewById(R.id.message);
		// A null or empty message hides the text view entirely.
		if (message == null || message.length() == 0) {
			txt.setVisibility(View.GONE);
		} else {
			txt.setVisibility(View.VISIBLE);
			txt.setText(message);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
		Drawable bg = imageView.getBackground();
		// Started here and not in show because the animation needs the window attached. Later
		// focus gains call start again, which has no effect while the animation is running.
		if (indeterminate && bg instanceof AnimationDrawable) {
			((AnimationDrawable) bg).start();
		}
	}
}
