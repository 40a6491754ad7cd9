/*
 * Stand-in for the app's WeChat Pay helper and the WeChat SDK behind it: a billing service, not
 * rebuilt. It takes the order and answers that it was not paid; it never marks an order paid.
 */
package com.theeth.dentist.wxpay;

import android.app.Activity;
import android.widget.Toast;

public class WxPay {
	private final Activity activity;

	public WxPay(Activity activity) {
		this.activity = activity;
	}

	/** Pays an order (total in fen): always answers unpaid. */
	public void pay(int totalFee, String body, String orderId) {
		Toast.makeText(activity, String.format("微信未付款：订单%s，%.2f元", orderId, totalFee / 100.0), Toast.LENGTH_SHORT).show();
	}
}
