/*
 * A read-only solution record filled by deserialization; ma002 is kept as a string even though it
 * holds digits.
 */
package com.hw.smarthome.po;

import java.io.Serializable;

/**
 * 解决方案（s007!getAllSolution）
 */
public class S007PO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 方案编号：介质码+1000，如 "1216"（见 SmartHomeSensorConstant.SOLUTION_*） */
	private String ma002;
	/** 方案内容 */
	private String ma005;

	public String getMa002() {
		return ma002;
	}

	public String getMa005() {
		return ma005;
	}
}
