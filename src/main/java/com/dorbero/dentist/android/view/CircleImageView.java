/*
 * Adds nothing to RoundImageView; its two constructors let it be built in code or inflated from
 * XML under this name.
 */
package com.dorbero.dentist.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dorbero.dentist.android.add.utils.RoundImageView;

/**
 * 圆形头像
 */
public class CircleImageView extends RoundImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
