/*
 * Declares no fields beyond serialVersionUID, so an instance carries no data.
 */
package com.hw.smarthome.po;

import java.io.Serializable;

public class DeviceShareViewPO implements Serializable {

	private static final long serialVersionUID = 1L;
}
