// Stand-in for the Baidu map SDK BitmapDescriptor: a marker image, from a view or a drawable resource.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public final class BitmapDescriptor {

	private final View view;
	private final int resourceId;
	private Bitmap bitmap;

	BitmapDescriptor(View view, Bitmap bitmap, int resourceId) {
		this.view = view;
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	/** The view this image was taken from, or null. */
	public View getView() {
		return view;
	}

	/** The drawable resource this image comes from, or 0. */
	public int getResourceId() {
		return resourceId;
	}

	/** The image; a resource is decoded on first use with the given context. */
	public Bitmap getBitmap(Context context) {
		if (bitmap == null && resourceId != 0 && context != null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
		}
		return bitmap;
	}
}
