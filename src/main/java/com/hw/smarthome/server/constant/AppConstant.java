package com.hw.smarthome.server.constant;

import android.os.Environment;

/**
 * 应用本地常量
 */
public class AppConstant {

	/** 本地文件根目录(头像等),以"/"结尾 */
	public static final String LOCAL_PIC_URL = Environment.getExternalStorageDirectory().getPath() + "/SmartHome/";
}
