/*
 * Compares a server version descriptor with the installed versionCode. checkUpdate runs the
 * request and Gson parsing on a named background thread. Every UI action, the dialog or a toast,
 * goes through a Handler on the main looper. The dialog's download button opens the descriptor's
 * url with ACTION_VIEW.
 */
package com.hw.smarthome.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hw.smarthome.R;
import com.hw.smarthome.server.constant.ServerConstant;
import com.hw.util.Ln;
import com.hw.util.NetUtil;

/**
 * 检查应用版本更新：服务器版本较新时提示下载
 */
public class UpdateManager {

	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * @param loud 为true时(手动检查),已是最新版本或检查失败也给出提示
	 */
	public void checkUpdate(final boolean loud) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String json = NetUtil.httpGet(ServerConstant.VERSION_URL);
					final VersionPo version = new Gson().fromJson(json, VersionPo.class);
					int localCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
					// Only a strictly larger versionCode counts as an update; an equal code takes
					// the "latest" branch.
					if (version.versionCode > localCode) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								showUpdateDialog(version);
							}
						});
					} else if (loud) {
						toast(mContext.getString(R.string.update_latest));
					}
				} catch (Exception e) {
					// Any exception from the request, the parse or the comparison lands here and
					// reaches the user only when loud is true.
					Ln.e(e, "检查更新异常");
					if (loud) {
						toast(mContext.getString(R.string.hint_net_overtime_network));
					}
				}
			}
		}, "SmartHome-update").start();
	}

	private void showUpdateDialog(final VersionPo version) {
		// The prompt is dropped when the hosting Activity is already finishing.
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.update_title)
				.setMessage(mContext.getString(R.string.update_message, version.versionName))
				.setPositiveButton(R.string.update_download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(version.url));
						// NEW_TASK lets startActivity work when mContext is not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void toast(final String text) {
		// Posting to the main looper lets toast be called from the worker thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** version.json */
	private static class VersionPo {
		/**
		 * Gson fills these by field name from the JSON keys versionCode, versionName and url.
		 */
		int versionCode;
		String versionName;
		String url;
	}
}
