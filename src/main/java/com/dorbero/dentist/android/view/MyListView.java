/*
 * Measures with AT_MOST and Integer.MAX_VALUE >> 2, the largest size that leaves the two mode bits
 * free. This lets ListView measure every row and report their total height instead of a scrolling
 * one.
 */
package com.dorbero.dentist.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的 ListView：放在 ScrollView 里时按全部内容的高度显示
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
