/*
 * Serializable state of one city weather page: id, update time and name, a main reading, optional
 * second and third readings, and the list of sensor cells. Each reading carries a hint, a state
 * name, a value and a colour. The sec and third flags mark whether the second and third readings
 * are shown. The id has a getter but no setter.
 */
package com.wg.frame.devweather.view;

import java.io.Serializable;
import java.util.List;

/**
 * 城市天气页的数据（作为参数序列化传给DevWeatherPagerFragment）
 */
public class DevWeatherView implements Serializable {

	/**
	 * A fixed serialVersionUID lets a serialized page still deserialize while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	// 编号
	private String devWeatherId;

	// 更新时间
	private String updateTime;

	// 名称
	private String devWeatherName;

	// 主监测值提示
	private String majorHint;

	// 主监测值状态名
	private String majorName;

	// 主监测值
	private String majorValue;

	// 主监测值颜色
	private int majorColor;

	// 是否显示第二项
	private boolean sec;

	// 第二项提示
	private String secHint;

	// 第二项状态名
	private String secName;

	// 第二项数值
	private String secValue;

	// 第二项颜色
	private int secColor;

	// 是否显示第三项
	private boolean third;

	// 第三项提示
	private String thirdHint;

	// 第三项状态名
	private String thirdName;

	// 第三项数值
	private String thirdValue;

	// 第三项颜色
	private int thirdColor;

	// 传感器列表
	private List<DevWeatherSensorView> sensors;

	/**
	 * Returns the id as stored; nothing in this class assigns it.
	 */
	public String getDevWeatherId() {
		return devWeatherId;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getDevWeatherName() {
		return devWeatherName;
	}

	public void setDevWeatherName(String devWeatherName) {
		this.devWeatherName = devWeatherName;
	}

	public String getMajorHint() {
		return majorHint;
	}

	public void setMajorHint(String majorHint) {
		this.majorHint = majorHint;
	}

	public String getMajorName() {
		return majorName;
	}

	public void setMajorName(String majorName) {
		this.majorName = majorName;
	}

	public String getMajorValue() {
		return majorValue;
	}

	public void setMajorValue(String majorValue) {
		this.majorValue = majorValue;
	}

	public int getMajorColor() {
		return majorColor;
	}

	public void setMajorColor(int majorColor) {
		this.majorColor = majorColor;
	}

	/**
	 * Flag for the second reading (secHint, secName, secValue, secColor). Those fields are stored
	 * independently of it, so they may hold values even when it is false.
	 */
	public boolean isSec() {
		return sec;
	}

	public void setSec(boolean sec) {
		this.sec = sec;
	}

	public String getSecHint() {
		return secHint;
	}

	public void setSecHint(String secHint) {
		this.secHint = secHint;
	}

	public String getSecName() {
		return secName;
	}

	public void setSecName(String secName) {
		this.secName = secName;
	}

	public String getSecValue() {
		return secValue;
	}

	public void setSecValue(String secValue) {
		this.secValue = secValue;
	}

	public int getSecColor() {
		return secColor;
	}

	public void setSecColor(int secColor) {
		this.secColor = secColor;
	}

	/**
	 * Same flag for the third reading and its four third* fields.
	 */
	public boolean isThird() {
		return third;
	}

	public void setThird(boolean third) {
		this.third = third;
	}

	public String getThirdHint() {
		return thirdHint;
	}

	public void setThirdHint(String thirdHint) {
		this.thirdHint = thirdHint;
	}

	public String getThirdName() {
		return thirdName;
	}

	public void setThirdName(String thirdName) {
		this.thirdName = thirdName;
	}

	public String getThirdValue() {
		return thirdValue;
	}

	public void setThirdValue(String thirdValue) {
		this.thirdValue = thirdValue;
	}

	public int getThirdColor() {
		return thirdColor;
	}

	public void setThirdColor(int thirdColor) {
		this.thirdColor = thirdColor;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this page's data.
	 */
	public List<DevWeatherSensorView> getSensors() {
		return sensors;
	}

	public void setSensors(List<DevWeatherSensorView> sensors) {
		this.sensors = sensors;
	}
}
