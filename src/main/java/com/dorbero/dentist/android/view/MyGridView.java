/*
 * Measures with an AT_MOST spec of the largest size a MeasureSpec can carry. MAX_VALUE is shifted
 * right by 2 because a spec's top two bits hold the mode. The grid therefore reports the full
 * height of all rows instead of a scrolling height.
 */
package com.dorbero.dentist.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView：放在 ScrollView 或列表项里时按全部内容的高度显示
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
