/*
 * Shares a saved JPEG through the system chooser with an ACTION_SEND intent. When the path is null
 * or the file is missing, it only logs and returns. The parent view is never read.
 */
package com.hw.smarthome.cam.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.hw.smarthome.R;
import com.hw.util.Ln;

import java.io.File;

public class CamUtils {

	/**
	 * 用系统的分享选择框分享截图（ACTION_SEND, image/jpeg）；没有截图文件时不分享。
	 *
	 * @param parent    调用方界面的根视图（不用）
	 * @param imagePath 截图文件路径，可为 null
	 */
	public static void share(Activity activity, View parent, String imagePath) {
		if (imagePath == null || !new File(imagePath).exists()) {
			Ln.w("没有可分享的截图 " + imagePath);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		// Lets the receiving app read the stream URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.cam_share_title)));
	}
}
