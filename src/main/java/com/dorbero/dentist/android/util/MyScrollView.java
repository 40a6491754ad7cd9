/*
 * Adds nothing to ScrollView; it offers only the two-argument constructor used when inflating from
 * XML.
 */
package com.dorbero.dentist.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 商品详情页的外层滚动视图
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
