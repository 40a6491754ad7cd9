/*
 * Draws its image clipped to the largest centered circle, and strokes a ring over the edge when a
 * border color is set.
 */
package com.dorbero.dentist.android.add.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像），可带外边框
 */
public class RoundImageView extends ImageView {
	private int mBorderOutSideColor = 0;
	private final Path clip = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 外边框颜色，0 表示无边框 */
	public void setmBorderOutSideColor(int color) {
		mBorderOutSideColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius comes from the shorter side, so a 100x80 view gets a circle of radius 40.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		// save and restore limit the clip to the image, so the border drawn afterwards is not
		// clipped away.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (mBorderOutSideColor != 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
			borderPaint.setColor(mBorderOutSideColor);
			// Pulling the radius in by half the stroke keeps the whole 2 dp ring inside the view.
			// At density 2 the stroke is 4 px, and the ring's center line sits 2 px in from the
			// edge.
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
		}
	}
}
