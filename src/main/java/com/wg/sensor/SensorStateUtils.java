package com.wg.sensor;

/**
 * 传感器状态，与 com.wg.frame.sensor.SensorStateUtils 相同
 */
public class SensorStateUtils extends com.wg.frame.sensor.SensorStateUtils {
}
