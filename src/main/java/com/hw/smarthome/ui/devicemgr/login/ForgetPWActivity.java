/*
 * Password reset screen: the user enters a phone number and the new password twice, can toggle
 * each password field between hidden and shown, and taps finish. resetPassword validates the input
 * locally and sends the request under FORGET_NAME. receiverHandler matches the reply by that same
 * action name. On success it stores the phone number and password for the login screen and closes.
 */
package com.hw.smarthome.ui.devicemgr.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.hw.smarthome.R;
import com.hw.smarthome.ui.util.MainAcUtils;
import com.hw.util.PreferenceUtil;
import com.wg.smarthome.ui.template.SmartHomeBaseActivity;
import com.wg.util.NetUtil;
import com.wg.util.UIUtil;
import com.zf.view.HintView;

/**
 * 忘记密码：为已注册的手机号设置新密码
 * 
 */
public class ForgetPWActivity extends SmartHomeBaseActivity {

	/**
	 * Used both to send the request and to recognise its reply in receiverHandler, so both places
	 * must use this same string.
	 */
	private static final String FORGET_NAME = "WG_1_1_6";

	private EditText userNameEt, passEt, passReEt;
	private ImageView passEyeImg, passEyeReImg;
	/**
	 * Each flag tracks one field's visibility and flips on every tap of its eye icon; both start
	 * hidden.
	 */
	private boolean isEyeOpen = false, isEyeReOpen = false;

	@Override
	public void initView() {
		userNameEt = (EditText) findViewById(R.id.userNameEt);
		passEt = (EditText) findViewById(R.id.passEt);
		passReEt = (EditText) findViewById(R.id.passReEt);
		passEyeImg = (ImageView) findViewById(R.id.passEyeImg);
		passEyeImg.setOnClickListener(new ViewOnClickListener());
		passEyeReImg = (ImageView) findViewById(R.id.passEyeReImg);
		passEyeReImg.setOnClickListener(new ViewOnClickListener());
		findViewById(R.id.finishLl).setOnClickListener(new ViewOnClickListener());
	}

	@Override
	public void initDatas() {
	}

	@Override
	public int initContentView() {
		return R.layout.ui_forget_pw_activity;
	}

	@Override
	protected int initTitleRes() {
		return R.string.login_forget_title;
	}

	@Override
	public void viewClickListener(View view) {
		switch (view.getId()) {
		case R.id.passEyeImg:
			isEyeOpen = !isEyeOpen;
			showPassword(passEt, passEyeImg, isEyeOpen);
			break;
		case R.id.passEyeReImg:
			isEyeReOpen = !isEyeReOpen;
			showPassword(passReEt, passEyeReImg, isEyeReOpen);
			break;
		case R.id.finishLl:
			resetPassword();
			break;
		default:
			break;
		}
	}

	private void showPassword(EditText editText, ImageView eyeImg, boolean show) {
		if (show) {
			eyeImg.setImageResource(R.drawable.login_eye_open);
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			eyeImg.setImageResource(R.drawable.login_eye_close);
			// The hidden case combines the password variation with TYPE_CLASS_TEXT, because a
			// variation only takes effect together with an input class.
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		}
	}

	/**
	 * 检查输入后把手机号和新密码发给服务器
	 */
	private void resetPassword() {
		// Checks run in order and stop at the first failure, which is shown on its own field:
		// network, phone of at least 6 characters after trim, password of at least 6, then equal
		// passwords. A 5-character phone never reaches the password checks.
		if (!NetUtil.chkNetwork(getContext())) {
			UIUtil.ToastMessage(getContext(), getString(R.string.hint_net_open_network));
		} else if (("" + userNameEt.getText()).trim().length() < 6) {
			userNameEt.setError(getString(R.string.login_reg_username_fail));
		} else if (("" + passEt.getText()).trim().length() < 6) {
			passEt.setError(getString(R.string.login_reg_passwd_fail));
		} else if (!("" + passEt.getText()).trim().equals(("" + passReEt.getText()).trim())) {
			passReEt.setError(getString(R.string.login_reg_passwd_re_fail));
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("phone", ("" + userNameEt.getText()).trim());
			bundle.putString("passwd", ("" + passEt.getText()).trim());
			MainAcUtils.send2Service(getContext(), bundle, FORGET_NAME, 0);
			// The progress indicator appears after the request is sent; the result arrives later
			// through receiverHandler.
			setProgressHUD(this, getString(R.string.dialog_forget_loading));
		}
	}

	@Override
	protected void receiverHandler(Intent intent, String actionName, int type, boolean result, String message) {
		if (FORGET_NAME.equals(actionName)) {
			if (!result) {
				// On failure the server message is shown and the screen stays open for another
				// try.
				HintView.hint(getContext(), message);
			} else {
				// 新密码保存为登录页的账号和密码
				PreferenceUtil.saveNormalData(getContext(), "ACCOUNT", ("" + userNameEt.getText()).trim());
				PreferenceUtil.saveNormalData(getContext(), "PASSWORD", ("" + passEt.getText()).trim());
				HintView.hint(getContext(), getString(R.string.login_forget_success));
				finish();
			}
		}
	}
}
