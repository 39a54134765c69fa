/*
 * Declares no fields beyond serialVersionUID, so only the object's presence is carried.
 */
package com.hw.smarthome.po;

import java.io.Serializable;

/**
 * 控制指令（以 "ctrl" 放入请求）
 */
public class SensorCtrlDetail implements Serializable {

	private static final long serialVersionUID = 1L;
}
