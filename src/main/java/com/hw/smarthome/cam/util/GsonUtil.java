package com.hw.smarthome.cam.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtil {

	/**
	 * 把 JSON 数组解析为 type 指定的列表，如 new TypeToken&lt;List&lt;BindVideo&gt;&gt;(){}.getType()。
	 */
	public static List<?> parseJsonToList(String json, Type type) {
		return new Gson().fromJson(json, type);
	}
}
