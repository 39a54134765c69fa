package com.hw.smarthome.server.base;

/**
 * 服务器返回数据处理基类：解析JSON,保存结果,再把结果广播给界面
 */
public abstract class ServerHandlerBase {

	/**
	 * @param json 服务器返回的JSON字符串
	 * @param intentName 请求名,原样回传给界面
	 * @param type 请求的子类型,原样回传给界面
	 */
	public abstract void handle(String json, String intentName, int type);
}
