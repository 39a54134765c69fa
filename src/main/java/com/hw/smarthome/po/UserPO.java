/*
 * A login result with getters only, so both ids come from deserialization and cannot be changed in
 * code.
 */
package com.hw.smarthome.po;

import java.io.Serializable;

/**
 * 登录用户
 */
public class UserPO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 用户编号 USERID */
	private String ma001;
	/** 会话编号 SESSIONID */
	private String ma010;

	public String getMa001() {
		return ma001;
	}

	public String getMa010() {
		return ma010;
	}
}
