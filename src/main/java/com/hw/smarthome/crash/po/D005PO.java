/*
 * Has setters only. The values are read back only by Gson reflection in
 * CrashUploadAction.sendCrash, so renaming a field also renames its form key.
 */
package com.hw.smarthome.crash.po;

import java.io.Serializable;

/**
 * 异常及登录记录，各字段作为 crash!upload 的表单项提交
 */
public class D005PO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 手机型号 */
	private String ma002;
	/** 系统版本 */
	private String ma003;
	/** 手机厂商 */
	private String ma004;
	/** 应用包名 */
	private String ma005;
	/** 应用版本 */
	private String ma006;
	/** 用户名 */
	private String ma008;
	/** 记录时间 */
	private String ma009;
	/** 记录类型：10 登录 */
	private String ma011;

	public void setMa002(String ma002) {
		this.ma002 = ma002;
	}

	public void setMa003(String ma003) {
		this.ma003 = ma003;
	}

	public void setMa004(String ma004) {
		this.ma004 = ma004;
	}

	public void setMa005(String ma005) {
		this.ma005 = ma005;
	}

	public void setMa006(String ma006) {
		this.ma006 = ma006;
	}

	/**
	 * initCrashInfo does not set this; the caller supplies it, as it does ma011.
	 */
	public void setMa008(String ma008) {
		this.ma008 = ma008;
	}

	public void setMa009(String ma009) {
		this.ma009 = ma009;
	}

	public void setMa011(String ma011) {
		this.ma011 = ma011;
	}
}
