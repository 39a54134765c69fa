/*
 * Custom View that draws a circular gauge: a translucent fill whose surface is one sine wave, a
 * ring border and an optional centered title. Each setter stores its value and calls invalidate.
 * onDraw rebuilds all geometry from the current size, reusing only the Paint and Path objects.
 */
package com.hw.smarthome.ui.weather.detail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形水位图：按进度（0-100）填充波浪水位，带边框和中间标题
 * 
 */
public class WaveLoadingView extends View {

	private int borderColor = Color.WHITE;
	private int waveColor = Color.WHITE;
	private int progressValue = 0;
	private String centerTitle;

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path circlePath = new Path();
	private final Path wavePath = new Path();

	public WaveLoadingView(Context context) {
		this(context, null);
	}

	public WaveLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		wavePaint.setStyle(Paint.Style.FILL);
		titlePaint.setColor(Color.WHITE);
		titlePaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		invalidate();
	}

	public void setWaveColor(int waveColor) {
		this.waveColor = waveColor;
		invalidate();
	}

	/**
	 * 水位，超出0-100的值按边界算
	 */
	public void setProgressValue(int progressValue) {
		this.progressValue = Math.max(0, Math.min(100, progressValue));
		invalidate();
	}

	public void setCenterTitle(String centerTitle) {
		this.centerTitle = centerTitle;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = Math.min(getWidth(), getHeight());
		// Before layout the size is 0, and nothing is drawn.
		if (size <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// For a 300 px view, border = 300/30 + 1 = 11 and radius = 150 − 11 = 139, so the stroke
		// centered on the radius stays inside the view.
		float border = size / 30f + 1;
		float radius = size / 2f - border;

		// 水位：圆内按进度从底部填充，水面为一段正弦波
		circlePath.reset();
		circlePath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		// The clip trims the rectangular wave shape to the circle; save/restore keeps it from
		// cutting the border and title drawn afterwards.
		canvas.clipPath(circlePath);
		// Progress 0 puts the water line at the circle's bottom (cy + radius), 100 at its top, and
		// 50 at cy.
		float level = cy + radius - 2 * radius * progressValue / 100f;
		float amplitude = radius / 12f;
		wavePath.reset();
		wavePath.moveTo(cx - radius, cy + radius);
		for (float x = cx - radius; x <= cx + radius; x += 2) {
			// x crosses the diameter in 2 px steps while the angle goes 0 to 2π, giving exactly
			// one sine period of amplitude radius/12.
			double angle = (x - (cx - radius)) / (2 * radius) * 2 * Math.PI;
			wavePath.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
		}
		wavePath.lineTo(cx + radius, cy + radius);
		wavePath.close();
		wavePaint.setColor(waveColor);
		// setAlpha follows setColor because setColor also replaces the alpha.
		wavePaint.setAlpha(160);
		canvas.drawPath(wavePath, wavePaint);
		canvas.restore();

		borderPaint.setStrokeWidth(border);
		borderPaint.setColor(borderColor);
		canvas.drawCircle(cx, cy, radius, borderPaint);

		if (centerTitle != null) {
			titlePaint.setTextSize(size / 4f);
			// ascent is negative, so subtracting half of descent + ascent lowers the baseline to
			// center the text on cy.
			canvas.drawText(centerTitle, cx, cy - (titlePaint.descent() + titlePaint.ascent()) / 2, titlePaint);
		}
	}
}
