package com.zf.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 信息提示类
 * 
 */
public class HintView {
	/**
	 * 信息提示
	 * 
	 * @param context
	 * @param contentRes
	 */
	public static void hint(Context context, int contentRes) {
		// contentRes must be a string resource id; its text is shown as a short toast.
		String appContent = context.getString(contentRes);
		HintView.hint(context, appContent);
	}

	/**
	 * 显示提示信息
	 * 
	 * @param context
	 * @param content
	 */
	public static void hint(final Context context, final String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}
}
