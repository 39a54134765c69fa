/*
 * A wrapper for the sensorList JSON array; the list is null when that key is absent.
 */
package com.hw.smarthome.po;

import java.io.Serializable;
import java.util.List;

public class SensorDetailList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SensorDetail> sensorList;

	public List<SensorDetail> getSensorList() {
		return sensorList;
	}
}
