/*
 * Read-only gas readings, kept as strings and filled by deserialization.
 */
package com.hw.smarthome.po;

import java.io.Serializable;

public class SensorGasDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 甲烷 */
	private String ch4;
	/** 一氧化碳 */
	private String co;

	public String getCh4() {
		return ch4;
	}

	public String getCo() {
		return co;
	}
}
