/*
 * Passes the layout id to BaseFragmentActivity and implements its three UI hooks as empty methods,
 * so this class adds no views, listeners or message handling of its own.
 */
package com.dorbero.dentist.android.fragment;

import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.dorbero.dentist.android.activity.BaseFragmentActivity;

/**
 * 用户评价的"详情"页：显示给它的布局
 */
public class XiangqingFragment extends BaseFragmentActivity {

	public XiangqingFragment(int layoutId, FragmentActivity activity) {
		super(layoutId);
	}

	@Override
	public void initUI() {
	}

	@Override
	public void regUIEvent() {
	}

	@Override
	public void undateUI(Message msg) {
	}
}
