/*
 * Shows the reservation screen: it sets the layout and title, then looks up the month and date
 * strips, the reservation list and the right-hand title text, and registers only that text for
 * clicks.
 */
package com.dorbero.dentist.android.add.activity;

import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.view.HorizontalListView;

public class Check_Reservation_Activity extends BaseActivity implements
View.OnClickListener {
	private HorizontalListView hlv_month;
	private HorizontalListView hlv_date;
	private ListView lv_yuyue;
	private TextView tv_right;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_chakanyuyue_new);
		setTitle("查看预约");
		findid();
	
	}

	private void findid() {
		hlv_month=(HorizontalListView) findViewById(R.id.hlv_month);
		hlv_date=(HorizontalListView) findViewById(R.id.hlv_date);
		// The reservation list field is bound to the view with id lv_shangwu.
		lv_yuyue=getListView(R.id.lv_shangwu);
		tv_right=getTextView(R.id.tv_right);
	}
	
	@Override
	public void regUIEvent() {
		// This activity is the click listener, so taps on the right-hand text go to onClick below.
		tv_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

	}

}
