/*
 * The same view as HVListView under a second type name; it adds only the XML-inflation
 * constructor.
 */
package com.dorbero.dentist.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向列表：与 HVListView 相同（activity_chakanyuyue_new 的两个列表被两处分别当作这两种类型取出）
 */
public class HorizontalListView extends HVListView {

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
