/*
 * Fetches a weather XML document over HTTP, wraps the response stream in a SAX InputSource forced
 * to UTF-8, and logs whatever SAXPersonService.readXML returns; any failure is only printed, not
 * reported as a test failure.
 */
package com.hw.smarthome.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.hw.smarthome.ui.weather.xml.service.SAXPersonService;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.InputSource;

public class SAXPersonServiceTest extends AndroidTestCase {

	private static final String TAG="SAXPersonServiceTest";
	public void testReadXml(){
		try {
			URL url=new URL("http://wthrcdn.etouch.cn/WeatherApi?city=%E9%83%91%E5%B7%9E");
			InputStream in=url.openStream();
			InputSource source=new InputSource(in);
			source.setEncoding("UTF-8");
			try {
				Log.i(TAG, SAXPersonService.readXML(source).toString());
			} finally {
				// The stream is closed even when parsing throws.
				in.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
