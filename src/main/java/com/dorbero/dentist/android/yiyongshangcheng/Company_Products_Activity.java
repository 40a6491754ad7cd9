/*
 * Shows one company's page, chosen by the "id" extra, with two tabs and a call button. The first
 * tab opens Activity_ChanPinZhanShi with that id passed as "cpid", and the second opens
 * Acitivity_Qiyejieshao. Getfirm_oneData fetches the company record with AQuery. Its callback
 * fills in the link, logo, content and abstract, and stores the service number that the third
 * button hands to Call_Dialog. The content reaches the second tab either by a direct getdata call
 * or as an extra on that tab's intent, depending on which tab activity is current when the reply
 * arrives.
 */
package com.dorbero.dentist.android.yiyongshangcheng;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.ActivityShowUrl;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.add.view.Call_Dialog;

import java.util.HashMap;

import org.json.JSONObject;

public class Company_Products_Activity extends TabActivity {
	
	
	private TabHost tabHost;
	/**
	 * Indexes 0 and 1 are the tab buttons and match the values of currentIndex; index 2 is the
	 * call button, which has no tab.
	 */
	private Button[] btns = new Button[3];
	private int currentIndex = 0;
	private TextView tv_title;
	private TextView tv_url, tv_cp_content, tv_acp_abstract;
	private Intent intent;
	private AQuery aq;
	private ImageView img_logo;
	private Call_Dialog call_Dialog;
	/**
	 * Set only by the request callback, so it is null until the record arrives, and a press on the
	 * call button before then passes null to the dialog.
	 */
	private String Phonenumber;
	private String content;
	/**
	 * Kept as a field so the request callback can still add the "content" extra to the second
	 * tab's intent.
	 */
	private Intent phone_registered;
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_products);
		findid();
		intent = getIntent();
		aq = new AQuery(this);
		// AQuery delivers the reply later on the main thread, after onCreate has returned, so
		// phone_registered is already assigned further down by the time the callback reads it.
		Getfirm_oneData();
		tabHost = getTabHost();
		tabHost.setup();
		tv_title.setText("在线商城");
		btns[0] = (Button) findViewById(R.id.btn1);
		btns[1] = (Button) findViewById(R.id.btn2);
		btns[2] = (Button) findViewById(R.id.btn3);
		btns[0].setSelected(true);

		LayoutInflater inflater = LayoutInflater.from(this);
		inflater.inflate(R.layout.activity_company_products,
				tabHost.getTabWidget());
		Intent emall_registered = new Intent(Company_Products_Activity.this,
				Activity_ChanPinZhanShi.class).putExtra("cpid", intent.getStringExtra("id"));
		phone_registered = new Intent(Company_Products_Activity.this,
				Acitivity_Qiyejieshao.class);
		// Each tab's tag is its button's view id as a string, and tabsClick switches tabs with
		// setCurrentTabByTag(v.getId()), so the tags must stay equal to the button ids.
		tabHost.addTab(tabHost.newTabSpec(btns[0].getId() + "")
				.setIndicator(btns[0].getId() + "").setContent(emall_registered));
		tabHost.addTab(tabHost.newTabSpec(btns[1].getId() + "")
				.setIndicator(btns[1].getId() + "").setContent(phone_registered));

		btns[2].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				call_Dialog = new Call_Dialog(Company_Products_Activity.this,
						Phonenumber);
				call_Dialog.show();
			}
		});
		tv_url.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens whatever tv_url currently shows, which is the record's "url" once the
				// callback has set it.
				startActivity(getIntent(ActivityShowUrl.class).putExtra("name", "公司简介")
						.putExtra("url", tv_url.getText().toString()));
			}
		});
	}

	public Intent getIntent(Class<?> cls) {

		return new Intent(getApplicationContext(), cls);
	}

	private void findid() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_url = (TextView) findViewById(R.id.tv_url);
		tv_cp_content = (TextView) findViewById(R.id.tv_cp_content);
		tv_acp_abstract = (TextView) findViewById(R.id.tv_acp_abstract);
		tv_url.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		img_logo = (ImageView) findViewById(R.id.img_logo);
	}

	/**
	 * btn1 maps to index 0 and btn2 to index 1, and any other view leaves index at 0. The
	 * selection flags and the tab change only when the index differs, so tapping the current tab
	 * again does nothing.
	 */
	public void tabsClick(View v) {

		int index = 0;

		switch (v.getId()) {
		case R.id.btn1:

			index = 0;
			break;
		case R.id.btn2:

			index = 1;
			break;

		}
		if (currentIndex != index) {

			btns[currentIndex].setSelected(false);

			currentIndex = index;

			btns[currentIndex].setSelected(true);

			tabHost.setCurrentTabByTag(v.getId() + "");

			
		}
	}
	public void back(View v) {
		finish();
	}
	private void Getfirm_oneData() {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("id", intent.getStringExtra("id"));

		String url = "http://shop-server.example:88/index.php/app/Shop/firm_one";
		Log.e("json--------", url.toString());

		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			@SuppressLint("ShowToast")
			public void callback(String url, final JSONObject json,
					AjaxStatus status) {

				Log.e("json--------", String.valueOf(json));

				try {
					if (json != null) {
						// The status is compared as a trimmed string, so both "1" and " 1" count
						// as success. If "status" or "info" is missing, getString or getJSONObject
						// throws and the catch below ends the callback, leaving the views
						// unchanged.
						String result = json.getString("status").trim();
						if (result.equals("1")) {

							JSONObject json_info = json.getJSONObject("info");
							Phonenumber = json_info.optString("service");
							tv_url.setText(json_info.optString("url"));
							ImageUtil.loadImageByURL(json_info.optString("logo"), img_logo,
									R.drawable.hear_ico, R.drawable.hear_ico, 80, 80,
									Company_Products_Activity.this);
							
							content = json_info.optString("content");
							tv_cp_content.setText(content);
							// Pass the content directly if the intro tab is already shown, otherwise via the tab intent
							if(getLocalActivityManager().getCurrentActivity() instanceof Acitivity_Qiyejieshao){
							((Acitivity_Qiyejieshao)getLocalActivityManager().getCurrentActivity()).getdata(content);
							}
							else {
								phone_registered.putExtra("content", content);
							}
								
							tv_acp_abstract.setText(json_info
									.optString(("abstract")));

						} else {

							// On a non-"1" status the server's own "msg" text is shown.
							Toast.makeText(Company_Products_Activity.this,
									json.optString("msg"), Toast.LENGTH_SHORT).show();
						}

					}
				} catch (Exception c) {

				}
			}

		});
	}
}
