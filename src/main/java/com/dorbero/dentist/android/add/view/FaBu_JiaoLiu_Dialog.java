/*
 * Dialog with a submit button and a close icon; submit only shows a short 提交 toast and leaves the
 * dialog open, while the close icon dismisses it.
 */
package com.dorbero.dentist.android.add.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbero.dentist.android.R;

public class FaBu_JiaoLiu_Dialog extends Dialog implements View.OnClickListener {
	private TextView bt_submit;
	private ImageView iv_ww_quxiao;
	private Context context;
	private String Phone;

	public FaBu_JiaoLiu_Dialog(Context context) {
		super(context, R.style.my_dialog_style);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_fabujiaoliu);
		initView();
	}

	/**
	 * Binds both click targets to this dialog; onCreate calls it after setContentView, which the
	 * findViewById lookups need.
	 */
	@SuppressLint("InflateParams")
	public void initView() {
		bt_submit=(TextView) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		iv_ww_quxiao=(ImageView) findViewById(R.id.iv_ww_quxiao);
		iv_ww_quxiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			// Sends no data and does not dismiss, so repeated taps each show another toast.
			Toast.makeText(context, "提交", Toast.LENGTH_SHORT).show();
			break;
		case R.id.iv_ww_quxiao:
			dismiss();
			break;
		default:
			break;
		}
	}
}
