/*
 * Dialog that fetches one vendor's record by id and shows its name, description, service phone and
 * logo, with actions to open the vendor's product list, dial the phone or close. The constructor
 * keeps the id and a caller-supplied AQuery. onCreate binds the views first and only then sends
 * the request, because the response callback writes into those views. The phone button reads the
 * number back from the text view, so it dials whatever that view holds at the time of the click.
 */
package com.dorbero.dentist.android.add.view;

import static com.dorbero.dentist.android.add.utils.StringUtil.shopinterface;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.yiyongshangcheng.Company_Products_Activity;

import java.util.HashMap;

import org.json.JSONObject;

public class Commodity_Details_Dialog extends Dialog implements
		android.view.View.OnClickListener {
	private ImageView iv_com_quxiao;
	private TextView tv_business_details, tv_dcd_content, dcd_name, tvd_cd_phone;
	public AQuery aq;
	private Context context;
	private String xqid;
	private RelativeLayout dialog_buttom_layout;
	private ImageView dcd_logo;

	public Commodity_Details_Dialog(Context context, String id, AQuery aq) {
		super(context, R.style.my_dialog_style);
		this.context = context;
		xqid = id;
		this.aq = aq;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_commodity_details);
		findid();
		GetCSData();
	}

	private void findid() {
		// 拨打电话布局
		dialog_buttom_layout = (RelativeLayout) findViewById(R.id.dialog_buttom_layout);
		dialog_buttom_layout.setOnClickListener(this);
		iv_com_quxiao = (ImageView) findViewById(R.id.iv_com_quxiao);
		dcd_logo = (ImageView) findViewById(R.id.dcd_logo);
		iv_com_quxiao.setOnClickListener(this);
		tv_business_details = (TextView) findViewById(R.id.tv_business_details);
		tv_dcd_content = (TextView) findViewById(R.id.tv_dcd_content);
		dcd_name = (TextView) findViewById(R.id.dcd_name);
		tvd_cd_phone = (TextView) findViewById(R.id.tvd_cd_phone);
		tv_business_details.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_business_details:
			// Passes the same id used for the lookup to the product list screen under the key id.
			Intent intent2 = new Intent(context,
					Company_Products_Activity.class).putExtra("id", xqid);
			context.startActivity(intent2);
			break;
		case R.id.dialog_buttom_layout:
			// Dials whatever the view currently shows, which is the server value only once the
			// request has succeeded.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + tvd_cd_phone.getText()));
			// NEW_TASK lets the dial intent start even when the context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			break;
		case R.id.iv_com_quxiao:
			dismiss();
			break;
		}
	}

	private void GetCSData() {
		HashMap<String, String> params = new HashMap<>();
		String url = shopinterface + "Shop/firm_one";
		params.put("id", xqid);
		Log.e("json--------", url.toString() + params);
		// A null json, as on a failed request, leaves the views unchanged without any message.
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.e("jsonCSSSSSSSSSSSSs--------", String.valueOf(json));
				try {
					if (json != null) {
						// Only a trimmed status of 1 counts as success; any other value shows a
						// network-error toast, and a missing status or info key throws a
						// JSONException that the empty catch swallows.
						if (json.getString("status").trim().equals("1")) {
							JSONObject infoObject = json.getJSONObject("info");
							// optString yields an empty string for absent keys, so missing fields
							// blank the view instead of failing.
							tv_dcd_content.setText(infoObject.optString("content"));
							dcd_name.setText(infoObject.optString("name"));
							tvd_cd_phone.setText(infoObject.optString("service"));
							ImageUtil.loadImageByURL(infoObject.optString("logo"), dcd_logo, R.drawable.hear_ico, R.drawable.hear_ico, 300, 300, context);
						} else {
							Toast.makeText(context, "网络错误，请稍后重试!", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {

				}
			}
		});
	}
}
