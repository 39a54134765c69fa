/*
 * Serializable data holder for one device page: id, name, online state, update time, the major
 * reading with its name, unit, state, color and media, and a list of sensor details. Being
 * Serializable lets it travel in a fragment Bundle under FrameServerConstant.DEVICE_VIEW and come
 * back through getSerializable.
 */
package com.wg.frame.device.view;

import java.io.Serializable;
import java.util.List;

public class DeviceView implements Serializable {

    //出现状态的Media
    private int majorMedia;

    //设备id
    private String deviceId;

    //设备名称
    private String deviceName;

    //是否在线
    private String onlineState;

    //更新时间
    private String updateTime;

    //监测值名称
    private String majorName;

    //监测值单位
    private String majorUnit;

    //监测值状态
    private int majorState;

    //监测值颜色
    private int majorColor;

    //监测值数值
    private String majorValue;

    //监测值详情
    private List<DeviceSensorView> sensors;

    /**
     * Read together with majorState to pick the state icon on the device page.
     */
    public int getMajorMedia() {
        return majorMedia;
    }

    public void setMajorMedia(int majorMedia) {
        this.majorMedia = majorMedia;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Returns "" instead of null, so appending it to the device name never adds the text "null".
     */
    public String getOnlineState() {
        return onlineState == null ? "" : onlineState;
    }

    public void setOnlineState(String onlineState) {
        this.onlineState = onlineState;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * May be null; the device page checks for null and empty before using it.
     */
    public List<DeviceSensorView> getSensors() {
        return sensors;
    }

    public void setSensors(List<DeviceSensorView> sensors) {
        this.sensors = sensors;
    }

    public String getMajorName() {
        return majorName;
    }

    public void setMajorName(String majorName) {
        this.majorName = majorName;
    }

    public String getMajorUnit() {
        return majorUnit;
    }

    public void setMajorUnit(String majorUnit) {
        this.majorUnit = majorUnit;
    }

    public int getMajorState() {
        return majorState;
    }

    public void setMajorState(int majorState) {
        this.majorState = majorState;
    }

    public int getMajorColor() {
        return majorColor;
    }

    public void setMajorColor(int majorColor) {
        this.majorColor = majorColor;
    }

    public String getMajorValue() {
        return majorValue;
    }

    public void setMajorValue(String majorValue) {
        this.majorValue = majorValue;
    }

    @Override
	public String toString() {
		// Lists every field except majorMedia; sensors are printed through the list's own
		// toString.
		return "DeviceView{" +
				"deviceId='" + deviceId + '\'' +
				", deviceName='" + deviceName + '\'' +
				", onlineState='" + onlineState + '\'' +
				", updateTime='" + updateTime + '\'' +
				", majorName='" + majorName + '\'' +
				", majorUnit='" + majorUnit + '\'' +
				", majorState='" + majorState + '\'' +
				", majorColor='" + majorColor + '\'' +
				", majorValue='" + majorValue + '\'' +
				", sensors=" + sensors +
				'}';
	}
}
