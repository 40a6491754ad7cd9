/*
 * Hosts three fragments in one container and switches between them with a radio group. initUI
 * creates each fragment once, shows the details fragment first, and on each change of the checked
 * button replaces the container's content with the matching instance. The same instances are
 * reused on every switch.
 */
package com.dorbero.dentist.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.fragment.PinglunFragment;
import com.dorbero.dentist.android.fragment.XiangguanFragment;
import com.dorbero.dentist.android.fragment.XiangqingFragment;

public class ActivityYonghupingjia extends FragmentActivity {
	private RadioGroup rbMain;
	private XiangqingFragment xiangqingFragment;
	private PinglunFragment pinglinFragment;
	private XiangguanFragment xiangguanFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	public void initUI() {
		setContentView(R.layout.activity_yonghupingjia);
		rbMain = (RadioGroup) findViewById(R.id.rg_bt);
		// Each fragment receives its layout id and this activity. It is built once and kept in a
		// field for reuse.
		xiangqingFragment = new XiangqingFragment(R.layout.view_xiangqing, this);
		pinglinFragment = new PinglunFragment(R.layout.view_pinglun, this);
		xiangguanFragment = new XiangguanFragment(R.layout.view_xiangguan, this);
		replace(xiangqingFragment);
		rbMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb1:
					replace(xiangqingFragment);
					break;
				case R.id.rb2:
					replace(pinglinFragment);
					break;
				case R.id.rb3:
					replace(xiangguanFragment);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Replaces whatever fragment is in rl_container with the given one. commit only schedules the
	 * change; it is not applied immediately.
	 */
	private void replace(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.rl_container, fragment);
		ft.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Takes a View so it can serve as a click handler; it closes this screen.
	 */
	public void back(View v) {
		finish();
	}
}
