/*
 * Shows the details of one recruitment posting. initUI binds the views and then sends a single
 * request carrying the stored location and the posting id. The response callback copies the
 * posting's fields into the text views and loads the hospital image into the icon view.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.gdswww.library.util.ImageLoader;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.util.StrUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @Description: 招聘详情
 */
public class ZhaoPingXiangQing_Activity extends BaseActivity{
	private TextView tv_xq_title,tv_xq_paid,tv_xq_hospitalname,tv_distance,tv_described,
	tv_zp_time;
	private Intent intent;
	private ImageView yiyuan_icon;
	@Override
	public void undateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_zhaopingxiangqing);
		setTitle("招聘详情");
		intent=getIntent();
		findid();
		GetData();
	}

	private void findid() {
		tv_xq_title=getTextView(R.id.tv_xq_title);
		tv_xq_paid=getTextView(R.id.tv_xq_paid);
		tv_xq_hospitalname=getTextView(R.id.tv_xq_hospitalname);
		tv_distance=getTextView(R.id.tv_distance);
		tv_described=getTextView(R.id.tv_described);
		yiyuan_icon =getImageView(R.id.yiyuan_icon);
		tv_zp_time=getTextView(R.id.tv_zp_time);
	}

	@Override
	public void regUIEvent() {
		
	}
	private void GetData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The latitude and longitude saved in preferences go with the id; the response's
		// "distance" field is displayed exactly as returned.
		params.put("lat", getPreferences("lat"));
		params.put("lng", getPreferences("lng"));
		// The posting id arrives in the intent extra named "map", not "id".
		params.put("id", intent.getStringExtra("map"));
		String Url= "http://api.example:88/index.php/app/Recruit/recruit_one";
		showProgressDialog(StrUtil.jiazai, true, "招聘详情");
		Log.e("json--------", Url + params.toString());

		aq.ajax(Url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						Log.e("json--------", String.valueOf(json));
						dimissProgressDialog();
						if (json != null) {
							try {
								// Views are filled only for status "1"; any other status or null
								// JSON leaves them at their layout defaults with no message.
								if (json.getString("status").trim()
										.equals("1")) {
									JSONObject jsonObject = json
											.getJSONObject("info");
									tv_xq_title.setText(jsonObject
											.getString("title"));
									// Salary is shown as a monthly range, e.g. paid_start 5000 and
									// paid_end 8000 give "5000-8000/月".
									tv_xq_paid.setText(jsonObject
											.getString("paid_start") + "-" + jsonObject
											.getString("paid_end")+"/月");
									tv_xq_hospitalname.setText(jsonObject
											.getString("hospitalname"));
									tv_zp_time.setText(jsonObject
											.getString("time"));
									tv_distance.setText(jsonObject
											.getString("distance"));
									tv_described.setText(jsonObject
											.getString("described"));
									// The hospital image uses optString, so a missing key does not
									// throw; the image is loaded at a requested size of 100 by
									// 100.
									ImageLoader.getInstance(ZhaoPingXiangQing_Activity.this).loadImageByURL(jsonObject.optString("hospitalimage"), yiyuan_icon, 100, 100);
								}
							} catch (Exception e) {
							}
						}
					}
				});
	}
}
