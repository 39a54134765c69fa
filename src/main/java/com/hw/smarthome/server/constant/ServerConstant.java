/*
 * Collects server page and file addresses, each built by appending a path to one base URI. It also
 * holds local export folders under the app's external-storage root, whose names end in "/" so a
 * file name can be appended directly.
 */
package com.hw.smarthome.server.constant;

/**
 * 服务器地址及本地导出路径
 */
public class ServerConstant {

	/**
	 * Ends in "/", so each path below is appended without a leading slash.
	 */
	private static final String BASE_URI = "http://smarthome.example/smart/";

	/** 商城 */
	public static final String SHOP_URL = BASE_URI + "shop/index.html";
	/** 设备使用说明 */
	public static final String DEVICE_INSTRUCTIONS = BASE_URI + "help/instructions.html";
	/** 常见问题 */
	public static final String DEVICE_PROBLEMS = BASE_URI + "help/problems.html";
	/** 历史数据页的广告 */
	public static final String HISTORY_ADD_URL = BASE_URI + "adv/history.html";
	/** 版本信息 */
	public static final String VERSION_URL = BASE_URI + "apksplace/version.json";
	/** 崩溃及登录记录上传 */
	public static final String CRASH_UPLOAD_URL = BASE_URI + "hwmobile/smart/crash!upload";

	/** 历史记录导出目录 */
	public static final String HISTORY_RECORD_LOC = AppConstant.LOCAL_PIC_URL + "record/";
	/** 单项历史数据导出目录 */
	public static final String HISTORY_DETAIL_LOC = AppConstant.LOCAL_PIC_URL + "detail/";
	/** 导出文件名后缀 */
	public static final String HISTORY_FILE_NAME = "history.csv";
}
