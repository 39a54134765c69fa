/*
 * A read-only air reading for one sensor, filled by deserialization; pm25 stays a string.
 */
package com.hw.smarthome.po;

import java.io.Serializable;

public class SensorAirDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sensorId;
	private String pm25;

	public String getSensorId() {
		return sensorId;
	}

	public String getPm25() {
		return pm25;
	}
}
