/*
 * Launches the camera, paints text about a device and a city's weather over the lower part of the
 * returned photo, saves the result as a JPEG and opens the share chooser. Control runs from
 * onCreate to the camera, then onActivityResult, getPhoto, getDataLines, drawDatas, save and
 * CamUtils.share. A missing or cancelled photo closes the activity. A failure while drawing,
 * saving or sharing shows a toast and leaves the activity open.
 */
package com.hw.smarthome.cam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import com.hw.smarthome.R;
import com.hw.smarthome.cam.util.CamUtils;
import com.hw.smarthome.po.DevicePO;
import com.hw.smarthome.server.deal.ServerDeviceHandler;
import com.hw.smarthome.server.deal.ServerWeatherHandler;
import com.hw.smarthome.ui.devicemgr.util.RealTimeUtils;
import com.hw.util.Ln;
import com.wg.frame.sensor.SensorStateUtils;
import com.wg.frame.weather.po.WeatherPo;

/**
 * 拍照分享：用相机拍一张照片，把设备或城市的空气、天气数据写在照片上，再分享出去
 * 
 * 附加数据：KEY_SENSOR_ID 设备id；KEY_WEATHER 天气（WeatherPo，或城市名）
 */
public class CamActivity extends Activity {

	public static final String KEY_SENSOR_ID = "DEVICEID";
	public static final String KEY_WEATHER = "WEATHER";

	private static final int REQUEST_CAPTURE = 1;

	private ImageView camPhotoIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_cam_activity);
		camPhotoIv = (ImageView) findViewById(R.id.camPhotoIv);
		// Only on a fresh start, so recreating the activity while the camera is open does not
		// launch a second capture.
		if (savedInstanceState == null) {
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			try {
				// Fails when no app handles ACTION_IMAGE_CAPTURE; the user is then told and the
				// activity closes.
				startActivityForResult(capture, REQUEST_CAPTURE);
			} catch (Exception e) {
				Ln.e(e, "照相机调用异常");
				Toast.makeText(this, R.string.cam_no_camera, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAPTURE) {
			return;
		}
		// A cancelled capture and an unreadable result both become null, and both close the
		// activity.
		Bitmap photo = resultCode == RESULT_OK ? getPhoto(data) : null;
		if (photo == null) {
			finish();
			return;
		}
		try {
			Bitmap image = drawDatas(photo, getDataLines());
			camPhotoIv.setImageBitmap(image);
			String path = save(image);
			CamUtils.share(this, camPhotoIv, path);
		} catch (Exception e) {
			Ln.e(e, "照片处理异常");
			Toast.makeText(this, R.string.cam_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 相机返回的照片：附加数据中的缩略图，或返回地址指向的图片
	 */
	private Bitmap getPhoto(Intent data) {
		if (data == null) {
			return null;
		}
		// Without an output URI the camera returns a small Bitmap in the "data" extra, so that is
		// tried before the returned URI.
		Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
		if (thumbnail instanceof Bitmap) {
			return (Bitmap) thumbnail;
		}
		if (data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				Ln.e(e, "读取照片异常");
			}
		}
		return null;
	}

	/**
	 * 要写在照片上的文字：设备名称和各介质读数，城市的空气质量、温度和湿度
	 */
	private List<String> getDataLines() {
		List<String> lines = new ArrayList<String>();
		String deviceId = getIntent().getStringExtra(KEY_SENSOR_ID);
		DevicePO device = deviceId == null ? null : ServerDeviceHandler.getInstance(this).getDevicePO(deviceId);
		if (device != null) {
			// Falls back to the id when the device has no name.
			lines.add(device.getName() == null ? deviceId : device.getName());
			Map<Integer, String> medias = device.getMediaValue();
			if (medias != null) {
				// Adds one line per medium in the order rankMedias gives, such as "<sensor name>
				// 23.5<unit>".
				for (Integer media : RealTimeUtils.rankMedias(medias)) {
					lines.add(SensorStateUtils.getSensorName(this, media) + " " + medias.get(media)
							+ SensorStateUtils.getUnit(media));
				}
			}
		}
		Serializable weatherExtra = getIntent().getSerializableExtra(KEY_WEATHER);
		WeatherPo weather = null;
		if (weatherExtra instanceof WeatherPo) {
			weather = (WeatherPo) weatherExtra;
		} else if (weatherExtra instanceof String) {
			weather = ServerWeatherHandler.getInstance(this).getWeatherPO((String) weatherExtra);
			if (weather == null) {
				// A city name with no weather record is still printed on its own line.
				lines.add((String) weatherExtra);
			}
		}
		if (weather != null) {
			lines.add(weather.getCity());
			String aqi = weather.getEnvironment() != null ? weather.getEnvironment().getAqi() : null;
			// AQI, temperature and humidity each take the WeatherPo field first. When that is null
			// or empty, the medias entry under a fixed key is used instead, and a value that is
			// still empty adds no line.
			if ((aqi == null || "".equals(aqi)) && weather.getMedias() != null) {
				aqi = weather.getMedias().get(224);
			}
			if (aqi != null && !"".equals(aqi)) {
				lines.add("AQI " + aqi);
			}
			String temp = weather.getTemp();
			if ((temp == null || "".equals(temp)) && weather.getMedias() != null) {
				temp = weather.getMedias().get(201);
			}
			if (temp != null && !"".equals(temp)) {
				lines.add(SensorStateUtils.getSensorName(this, 201) + " " + temp + "℃");
			}
			String hum = weather.getHum();
			if ((hum == null || "".equals(hum)) && weather.getMedias() != null) {
				hum = weather.getMedias().get(202);
			}
			if (hum != null && !"".equals(hum)) {
				lines.add(SensorStateUtils.getSensorName(this, 202) + " " + hum + "%");
			}
		}
		return lines;
	}

	/**
	 * 在照片左下角写数据，文字下有半透明底
	 */
	private static Bitmap drawDatas(Bitmap photo, List<String> lines) {
		// Drawing needs a mutable bitmap, so the photo is copied instead of drawn on directly.
		Bitmap image = photo.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(image);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Text size scales with width: an 800 px wide photo gives size 40 and line height 52, and
		// below 200 px the size stays at 10.
		float textSize = Math.max(10, image.getWidth() / 20f);
		paint.setTextSize(textSize);
		float lineHeight = textSize * 1.3f;
		// The band is one line height per line plus half a text size tall. For example, height 600
		// with 3 lines gives a top of 600 - 156 - 20 = 424.
		float top = image.getHeight() - lineHeight * lines.size() - textSize / 2;
		paint.setColor(Color.argb(120, 0, 0, 0));
		canvas.drawRect(0, top, image.getWidth(), image.getHeight(), paint);
		paint.setColor(Color.WHITE);
		for (int i = 0; i < lines.size(); i++) {
			// Baselines are one line height apart below the band top, indented by half a text
			// size: 476, 528 and 580 in the example above.
			canvas.drawText(lines.get(i), textSize / 2, top + lineHeight * (i + 1), paint);
		}
		return image;
	}

	private String save(Bitmap image) throws Exception {
		// Null when external storage is unavailable, in which case the app's internal files
		// directory is used.
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = getFilesDir();
		}
		dir.mkdirs();
		File file = new File(dir, "cam_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			image.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
