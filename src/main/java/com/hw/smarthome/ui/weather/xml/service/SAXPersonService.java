package com.hw.smarthome.ui.weather.xml.service;

/**
 * 公共天气接口 XML 解析，与 com.wg.frame.weather.xmlparser.SAXPersonService 相同
 */
public class SAXPersonService extends com.wg.frame.weather.xmlparser.SAXPersonService {
}
