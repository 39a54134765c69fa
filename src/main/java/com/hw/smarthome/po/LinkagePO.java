package com.hw.smarthome.po;

import java.io.Serializable;

/**
 * Declares no fields beyond serialVersionUID, so an instance carries no data.
 */
public class LinkagePO implements Serializable {

	private static final long serialVersionUID = 1L;
}
