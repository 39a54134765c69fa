/*
 * Draws a ring gauge: a faint full circle, an arc from the top whose length is progress over
 * maxProgress, and optional hint text below the centre. Each setter stores its value and
 * invalidates, and onDraw recomputes all geometry from the current size every time.
 */
package com.zf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：底环上按进度画一段弧，中间写提示文字
 * 
 */
public class CircleProgressView extends View {

	private int maxProgress = 100;
	private int progress = 0;
	private int progressColor = Color.WHITE;
	/** 负氧离子：只表示有无，整环按颜色画满 */
	private boolean o3Anion = false;
	private String txtHint;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgressView(Context context) {
		this(context, null);
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
		invalidate();
	}

	public void setO3Anion(boolean o3Anion) {
		this.o3Anion = o3Anion;
		invalidate();
	}

	public void setTxtHint(String txtHint) {
		this.txtHint = txtHint;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		float stroke = size / 12f;
		ringPaint.setStrokeWidth(stroke);
		float left = (getWidth() - size) / 2f + stroke;
		float top = (getHeight() - size) / 2f + stroke;
		// Example: a 120 x 120 view gives a stroke of 10 and an oval from 10 to 110. The stroke
		// straddles the oval, so the ring's outer edge sits 5 px inside the view.
		oval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);

		ringPaint.setColor(0x33FFFFFF);
		canvas.drawArc(oval, 0, 360, false, ringPaint);

		float sweep;
		if (o3Anion) {
			sweep = 360;
		} else {
			int p = Math.max(0, Math.min(progress, maxProgress));
			// Example: progress 25 of 100 sweeps 90 degrees. Out-of-range progress is clamped, and
			// a maxProgress of 0 or less draws no arc.
			sweep = maxProgress > 0 ? 360f * p / maxProgress : 0;
		}
		ringPaint.setColor(progressColor);
		// Starting at -90 degrees puts the arc's start at 12 o'clock, and it grows clockwise.
		canvas.drawArc(oval, -90, sweep, false, ringPaint);

		if (txtHint != null) {
			textPaint.setTextSize(size / 8f);
			canvas.drawText(txtHint, getWidth() / 2f, getHeight() / 2f + size / 4f, textPaint);
		}
	}
}
