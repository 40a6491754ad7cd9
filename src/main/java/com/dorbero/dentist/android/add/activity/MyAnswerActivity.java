/*
 * Shows the ActivityWodehuida fragment in the frame container under a fixed title; back finishes
 * the screen.
 */
package com.dorbero.dentist.android.add.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.ActivityWodehuida;

public class MyAnswerActivity extends FragmentActivity {
	private TextView tv_title;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);	
		setContentView(R.layout.activity_my_answer);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的回答");
		ActivityWodehuida chanpincanshu=new ActivityWodehuida();
		FragmentManager mannager = getFragmentManager();
	      FragmentTransaction transaction = mannager.beginTransaction();
	      // replace removes any fragment already in the frame, so only this one shows.
	      transaction.replace(R.id.frame, chanpincanshu);
	      transaction.commit();
	}
	
	/**
	 * Has the public View-parameter signature that a layout onClick handler needs.
	 */
	public void back(View view){
		finish();
	}
}
