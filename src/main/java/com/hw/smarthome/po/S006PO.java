/*
 * A feedback entry. The content and time can be set locally, while the reply fields ma005 and
 * ma007 have only getters and are filled by deserialization.
 */
package com.hw.smarthome.po;

import java.io.Serializable;

/**
 * 意见反馈消息
 */
public class S006PO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 反馈内容 */
	private String ma002;
	/** 反馈时间 */
	private String ma003;
	/** 回复内容 */
	private String ma005;
	/** 回复时间 */
	private String ma007;

	public String getMa002() {
		return ma002;
	}

	public void setMa002(String ma002) {
		this.ma002 = ma002;
	}

	public String getMa003() {
		return ma003;
	}

	public void setMa003(String ma003) {
		this.ma003 = ma003;
	}

	public String getMa005() {
		return ma005;
	}

	public String getMa007() {
		return ma007;
	}
}
