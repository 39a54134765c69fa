// Stand-in for the Baidu map SDK MapView: a plain view of a BaiduMap's markers and location, no tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This view has no onResume, onPause or onDestroy, unlike the Baidu SDK's MapView, which has them
 * and expects the host's lifecycle to call them.
 */
public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LinearLayout zoomControls;
	private boolean scaleControlShown = true;

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		zoomControls = new LinearLayout(getContext());
		zoomControls.addView(zoomButton("+", 1f));
		zoomControls.addView(zoomButton("-", -1f));
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	private Button zoomButton(String text, final float step) {
		Button b = new Button(getContext());
		b.setText(text);
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom + step));
			}
		});
		return b;
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? VISIBLE : GONE);
	}

	public void showScaleControl(boolean show) {
		scaleControlShown = show;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.rgb(238, 236, 228));
		Projection projection = map.getProjection();
		List<Overlay> overlays = map.getOverlays();
		Collections.sort(overlays, new Comparator<Overlay>() {
			@Override
			public int compare(Overlay a, Overlay b) {
				return a.getZIndex() - b.getZIndex();
			}
		});
		for (Overlay o : overlays) {
			if (o instanceof Marker) {
				Marker m = (Marker) o;
				drawIcon(canvas, projection, m.getPosition(), m.getIcon(), Color.RED);
			}
		}
		MyLocationData data = map.getLocationData();
		if (map.isMyLocationEnabled() && data != null) {
			MyLocationConfiguration conf = map.getLocationConfigeration();
			drawIcon(canvas, projection, new LatLng(data.latitude, data.longitude),
					conf == null ? null : conf.customMarker, Color.BLUE);
		}
		if (scaleControlShown) {
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(12 * getResources().getDisplayMetrics().density);
			// The scale control here is only the zoom level as text, while the Baidu SDK shows a
			// distance scale bar.
			canvas.drawText("zoom " + map.getMapStatus().zoom, 8, getHeight() - 8, paint);
		}
	}

	/** Draws the icon with its bottom centre on the point, or a dot when there is no image. */
	private void drawIcon(Canvas canvas, Projection projection, LatLng at, BitmapDescriptor icon, int dotColor) {
		Point p = projection.toScreenLocation(at);
		Bitmap bitmap = icon == null ? null : icon.getBitmap(getContext());
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), null);
		} else {
			paint.setColor(dotColor);
			canvas.drawCircle(p.x, p.y, 6 * getResources().getDisplayMetrics().density, paint);
		}
	}
}
