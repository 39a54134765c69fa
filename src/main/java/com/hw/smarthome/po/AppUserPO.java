/*
 * Account data exchanged with the server: identity fields, password, registration terminal info
 * and avatar bytes. Several fields have setters only, so they are written for outgoing requests
 * and read back only through serialization.
 */
package com.hw.smarthome.po;

import java.io.File;
import java.io.Serializable;

/**
 * 账户信息（登录返回、注册与修改时发送）
 */
public class AppUserPO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String email;
	private String phoneNo;
	private String countryCode;
	private String password;
	private UserBasePO baseInfo;
	/** 头像图片数据，没有头像时为空数组 */
	private byte[] pic = new byte[0];
	/** 待上传的头像文件，只在本机使用，发送前由服务读入 pic */
	private transient File picFile;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setBaseInfo(UserBasePO baseInfo) {
		this.baseInfo = baseInfo;
	}

	public byte[] getPic() {
		return pic;
	}

	/**
	 * Accepts null, which replaces the empty-array default.
	 */
	public void setPic(byte[] pic) {
		this.pic = pic;
	}

	public File getPicFile() {
		return picFile;
	}

	/**
	 * Being transient keeps this File out of Java serialization and, by default, out of Gson
	 * output.
	 */
	public void setPicFile(File picFile) {
		this.picFile = picFile;
	}
}
