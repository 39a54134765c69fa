package com.wg.util;

import com.hw.smarthome.server.util.SmartHomeJsonUtil;

/**
 * 服务器回复的解析，同 SmartHomeJsonUtil（getDataObject 等）。
 */
public class FrameJsonUtil extends SmartHomeJsonUtil {
}
