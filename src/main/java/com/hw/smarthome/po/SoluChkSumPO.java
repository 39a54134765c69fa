/*
 * Declares no fields beyond serialVersionUID, so only the object's presence is carried.
 */
package com.hw.smarthome.po;

import java.io.Serializable;

/**
 * 方案校验（以 "soluChkSum" 放入请求）
 */
public class SoluChkSumPO implements Serializable {

	private static final long serialVersionUID = 1L;
}
