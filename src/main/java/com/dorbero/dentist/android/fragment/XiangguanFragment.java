/*
 * Adds nothing to XiangqingFragment; both constructor arguments are handed straight to it.
 */
package com.dorbero.dentist.android.fragment;

import android.support.v4.app.FragmentActivity;

/**
 * 用户评价的"相关"页：与 XiangqingFragment 一样显示给它的布局
 */
public class XiangguanFragment extends XiangqingFragment {

	public XiangguanFragment(int layoutId, FragmentActivity activity) {
		super(layoutId, activity);
	}
}
