/*
 * Draws a ring sized to the view's shorter side, with the stroke a twelfth of that side. It draws
 * the grey full circle first and the coloured arc over it, then the percent text centred on both
 * axes. Each setProgress call only stores the value and asks for a redraw.
 */
package com.meltenor.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress ring out of 100: a grey circle, an arc from the top clockwise for the percent done,
 * and the percent as text in the middle. setProgress may be called from any thread.
 */
public class TasksCompletedView extends View {
	private static final int TOTAL_PROGRESS = 100;
	private static final int RING_COLOR = Color.rgb(0xFF, 0x8C, 0x00);
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private volatile int progress;

	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(RING_COLOR);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// The stroke is centred on the path, so the radius loses half a stroke on each side; size
		// 120 gives stroke 10, radius 55, outer edge at 60.
		float stroke = size / 12;
		float radius = (size - stroke) / 2;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		ringPaint.setStrokeWidth(stroke);
		ringPaint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, radius, ringPaint);
		ringPaint.setColor(RING_COLOR);
		// -90 degrees is the top; progress 25 gives a sweep of 90 degrees, to the right-hand side.
		canvas.drawArc(oval, -90, 360f * progress / TOTAL_PROGRESS, false, ringPaint);
		textPaint.setTextSize(size / 5);
		// ascent is negative, so moving the baseline by half of ascent plus descent centres the
		// glyphs vertically on cy.
		canvas.drawText(progress + "%", cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
	}
}
