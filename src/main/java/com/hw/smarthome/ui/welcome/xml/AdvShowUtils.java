/*
 * Fetches an advertisement XML, downloads the image it names and shows it in an ImageView. The
 * link from the same XML is kept in a static field readable through getShop. Image and link are
 * published together only once a bitmap exists.
 */
package com.hw.smarthome.ui.welcome.xml;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;
import android.widget.ImageView;

import com.hw.util.NetUtil;
import com.hw.util.SafeAsyncTask;

/**
 * 广告：读取广告xml（&lt;adv&gt;&lt;image&gt;图片地址&lt;/image&gt;&lt;shop&gt;链接&lt;/shop&gt;&lt;/adv&gt;），显示图片并记下链接
 * 
 */
public class AdvShowUtils {

	/** 最近载入的广告链接 */
	private static String shop;

	public static String getShop() {
		return shop;
	}

	/**
	 * 异步载入广告，成功后把图片放进imageView
	 */
	public static void show(Context context, final ImageView imageView, final String xmlUrl) {
		new SafeAsyncTask<Bitmap>() {
			// Per-task holder, so a failed load never replaces the link of the advertisement
			// already shown.
			private String advShop;

			@Override
			public Bitmap call() throws Exception {
				String xml = NetUtil.httpGet(xmlUrl);
				String image = null;
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(new StringReader(xml));
				// Every element is visited, so when an element repeats, the last one wins.
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG) {
						if ("image".equals(parser.getName())) {
							image = parser.nextText().trim();
						} else if ("shop".equals(parser.getName())) {
							advShop = parser.nextText().trim();
						}
					}
				}
				if (image == null || "".equals(image)) {
					return null;
				}
				byte[] bytes = NetUtil.httpGetBytes(image);
				// decodeByteArray returns null for bytes that are not an image, which onSuccess
				// treats like a missing image.
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}

			@Override
			protected void onSuccess(Bitmap bitmap) throws Exception {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
					shop = advShop;
				}
			}
		}.execute();
	}
}
