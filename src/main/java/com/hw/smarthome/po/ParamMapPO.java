/*
 * Wraps one string map for a request; the map may be null until setParamMap is called.
 */
package com.hw.smarthome.po;

import java.io.Serializable;
import java.util.Map;

/**
 * 请求参数（以 "param" 放入请求，服务把其中的键值逐个发给服务器）
 */
public class ParamMapPO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, String> paramMap;

	public Map<String, String> getParamMap() {
		return paramMap;
	}

	public void setParamMap(Map<String, String> paramMap) {
		this.paramMap = paramMap;
	}
}
