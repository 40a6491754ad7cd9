/*
 * Pays for one course using three Intent extras: the course's display map as pay_info, its price
 * as a string, and its id. Tapping the pay button calls buy_videoData, which creates an order on
 * the server. From the returned title and orderid it starts an AliPay payment with the price in
 * yuan or a WxPay payment with the price in fen, whichever radio button is checked.
 */
package com.dorbero.dentist.android.add.activity;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.easemob.Alipay.AliPay;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.adapter.GouMai_KeCheng_Pay_Adapter;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.dentist.android.view.MyListView;
import com.theeth.dentist.wxpay.WxPay;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class GouMaiKeCheng_Pay extends BaseActivity implements View.OnClickListener{
	/**
	 * 购买课程支付页面,支持支付宝和微信支付
	 */
	private MyListView list_goumai;
	private TextView tv_price,tv_green_pay;
	private ArrayList<HashMap<String, String>> list;
	private GouMai_KeCheng_Pay_Adapter adapter;
	private RadioButton ck_pay, ck_pay_wx;
	//下单后返回的课程标题和订单号
	private String title,orderid;
	//课程信息,用于列表展示
	HashMap<String, String> pay_info;
	@Override
	public void undateUI(Message arg0) {
		
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_goumaikecheng_pay);
		setTitle("购买课程");
		// Unchecked cast: the extra must hold a HashMap<String, String>, which becomes the single
		// row the adapter shows.
		pay_info=(HashMap<String, String>) this.getIntent().getSerializableExtra("pay_info");
		findid();
		// Alipay is the default payment choice.
		ck_pay.setChecked(true);
		list = new ArrayList<HashMap<String,String>>();
		list.add(pay_info);
		// The list always has exactly one element here because pay_info was just added, so the
		// adapter is always set.
		if(list.size()>0){
			adapter=new GouMai_KeCheng_Pay_Adapter(list, this);
			list_goumai.setAdapter(adapter);
		}
	}
	private void findid() {
		list_goumai = (MyListView) this.findViewById(R.id.list_goumai);
		tv_green_pay = getTextView(R.id.tv_green_pay);
		ck_pay=(RadioButton) this.findViewById(R.id.ck_pay);
		ck_pay_wx=(RadioButton) this.findViewById(R.id.ck_pay_wx);
		
		tv_price = getTextView(R.id.tv_price);
		// The same price extra is parsed again as a number at payment time, so it must be a
		// numeric string such as "19.9".
		tv_price.setText(this.getIntent().getStringExtra("price"));
	}

	@Override
	public void regUIEvent() {
		tv_green_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only tv_green_pay is registered with this listener, so any click here starts the order
		// request.
		buy_videoData();
	}
	private void buy_videoData() {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://app.dentalclinic.example:88/index.php/app/Courses/buy_video";
		if(2==PreferenceUtil.getIntValue(context, "login")){
			params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		}else{
			params.put("did", PreferenceUtil.getStringValue(context, "sid"));
		}
		//课程ID
		params.put("id", this.getIntent().getStringExtra("id"));
		showProgressDialog(StrUtil.jiazai, true, "购买课程");
		Log.e("json--------", "http://app.dentalclinic.example:88/index.php/app/Courses/buy_video" + params.toString());
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.e("json--------医生", String.valueOf(json));
				dimissProgressDialog();
				try {
					if (json != null) {
						if (json.optString("status").equals("1")) {
							// optJSONObject returns null when info is not an object; the next line
							// then throws, and the catch below swallows it.
							JSONObject object=json.optJSONObject("info");
							title=object.optString("title");
							orderid=object.optString("orderid");
							if(ck_pay.isChecked()){
								// Alipay takes the amount as a double in yuan, read straight from
								// the price extra.
								double price=Double.parseDouble(GouMaiKeCheng_Pay.this.getIntent().getStringExtra("price"));
								AliPay pay = new AliPay(GouMaiKeCheng_Pay.this);
								pay.pay(title+"件", "很不错",price,orderid);
							}else if(ck_pay_wx.isChecked()){
								showToatWithShort("微信支付");
								WxPay pay = new WxPay(GouMaiKeCheng_Pay.this);
								//价格(元)换算为分
								int price=(int)Math.round(Double.parseDouble(GouMaiKeCheng_Pay.this.getIntent().getStringExtra("price"))*100);
								// For "19.9", 19.9*100 is 1989.9999999999998 in double arithmetic;
								// Math.round gives 1990 fen, where a plain int cast would give
								// 1989.
								pay.pay(price, title, orderid);
							} 
						}else{
							// When the order is refused, the server's info text is shown as the
							// message.
							showToatWithShort(json.optString("info"));
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}


}
