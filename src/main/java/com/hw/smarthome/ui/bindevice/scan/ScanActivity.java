/*
 * Takes one photo with the camera app, decodes a QR code from the returned image with ZXing,
 * writes the text to the static scanRes, and finishes on every result. A failed decode shows a
 * toast and leaves scanRes unchanged, so readers may still see an earlier result.
 */
package com.hw.smarthome.ui.bindevice.scan;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.hw.smarthome.R;
import com.hw.util.Ln;

/**
 * 扫描设备二维码：用相机拍一张照片，从中识别二维码，结果放在scanRes中供设备注册页读取
 * 
 */
public class ScanActivity extends Activity {

	/** 最近一次识别出的内容 */
	public static String scanRes = "";

	private static final int REQUEST_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Launches the camera only on first creation. After a recreation the camera request is
		// already pending, and its result still arrives in onActivityResult.
		if (savedInstanceState == null) {
			try {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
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
		// Cancelled or other results skip decoding but still finish.
		if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
			String res = decode(getPhoto(data));
			if (res != null) {
				scanRes = res;
			} else {
				Toast.makeText(this, R.string.scan_fail, Toast.LENGTH_SHORT).show();
			}
		}
		finish();
	}

	/**
	 * 相机返回的照片：附加数据中的缩略图，或返回地址指向的图片
	 */
	private Bitmap getPhoto(Intent data) {
		if (data == null) {
			return null;
		}
		// The camera app may return a small thumbnail bitmap in the "data" extra; otherwise a
		// content URI from getData is read as the fallback.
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
	 * 识别图片中的二维码，没有时返回null
	 */
	private static String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One ARGB int per pixel, so memory grows with width times height.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER makes ZXing spend more time looking for a code.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			Result result = new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
			// When no code is found ZXing throws, which is caught and turned into null. The text
			// is trimmed of surrounding whitespace.
			return result.getText().trim();
		} catch (Exception e) {
			Ln.e(e, "二维码识别失败");
			return null;
		}
	}
}
