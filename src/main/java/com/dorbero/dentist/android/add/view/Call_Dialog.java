/*
 * Confirmation dialog that shows a phone number and, on confirm, opens the system dialer with that
 * number filled in; every click on a registered view closes it.
 */
package com.dorbero.dentist.android.add.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorbero.dentist.android.R;

public class Call_Dialog extends Dialog implements View.OnClickListener {
	private TextView tv_confirm;
	private TextView tv_cancel;
	private TextView tv_phone;
	private Context context;
	private String Phonenumber;
	private String Phone;

	public Call_Dialog(Context context, String phonenumber) {
		super(context, R.style.my_dialog_style);
		this.context = context;
		Phonenumber = phonenumber;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_call);
		initView();
	}

	@SuppressLint("InflateParams")
	public void initView() {
		tv_cancel=(TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_confirm=(TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
		tv_phone=(TextView) findViewById(R.id.tv_phone);
		// Shows the number passed to the constructor; the same string is used for the dial URI.
		tv_phone.setText(Phonenumber);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			// ACTION_DIAL only opens the dialer with the number entered and leaves placing the
			// call to the user.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ Phonenumber));
			context.startActivity(intent);
			break;

		default:
			break;
		}
		// Runs after the switch, so both cancel and confirm close the dialog.
		dismiss();
	}
}
