/*
 * Shows one doctor's record, fetched by id, and lets the user open its three images full-size,
 * edit the record or delete it. initUI reads the "uid" extra, binds the views and calls LoadView,
 * whose POST to doctor_one fills the text views, tags each image view with its image URL, sets did
 * and copies the fields into map. change hands did and map to the edit screen. Del asks for
 * confirmation before Del_doctor posts did to doctor_del and, on status 1, finishes with
 * RESULT_OK. did and map hold loaded values only after LoadView has succeeded.
 */
package com.dorbero.dentist.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*****
 * 医生详情
 * 
 */
public class ActivityDoctorDetail extends BaseActivity {
	private ImageView iv_user_head, iv_id_card, iv_zgzs;
	private TextView name, sex, phone, shen, idcard, qualification, address, scope, sign;
	/**
	 * uid comes from the launching intent; did starts as "" and is replaced by the "uid" field of
	 * the loaded record.
	 */
	private String uid ,did="";
	/**
	 * Values from the last successful load under the keys the edit screen receives; "phone" holds
	 * the server's "worktell" and "name" holds "nickname".
	 */
	private Map<String, String> map;
	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_doctordetail);
		uid = getIntent().getStringExtra("uid");
		// The intent's uid is stored under the preference key "uid" before the request is made.
		savePreferences("uid", uid);
		// Created before LoadView so the response callback has a map to fill.
		map = new HashMap<String, String>();
		iv_user_head = (ImageView) findViewById(R.id.iv_user_head);
		iv_id_card = (ImageView) findViewById(R.id.iv_id_card);
		iv_zgzs = (ImageView) findViewById(R.id.iv_zgzs);

		name = (TextView) findViewById(R.id.name);
		sex = (TextView) findViewById(R.id.sex);
		idcard = (TextView) findViewById(R.id.idcard);
		qualification = (TextView) findViewById(R.id.qualification);
		address = (TextView) findViewById(R.id.address);
		scope = (TextView) findViewById(R.id.scope);
		sign = (TextView) findViewById(R.id.sign);
		phone = (TextView) findViewById(R.id.phone);
		shen = (TextView) findViewById(R.id.shen);
		// Called last because the response callback writes into every view found above.
		LoadView();

	}

	@Override
	public void regUIEvent() {
		aq.id(R.id.iv_user_head).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is set only by a successful load, so a tap before then does nothing;
				// after a load it may be "" if the server omitted the field, since optString
				// returns "" for missing keys.
				if (v.getTag() != null) {
					startActivity(getIntent(ActivityShowImage.class).putExtra("url", v.getTag().toString()));
				}
			}
		});

		aq.id(R.id.iv_id_card).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					startActivity(getIntent(ActivityShowImage.class).putExtra("url", v.getTag().toString()));
				}
			}
		});
		aq.id(R.id.iv_zgzs).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					startActivity(getIntent(ActivityShowImage.class).putExtra("url", v.getTag().toString()));
				}
			}
		});
	}

	public void LoadView() {
		RequestParams params = new RequestParams();
		String url = "/doctor/doctor_one";
		// "hid" is the stored "sid" preference and "id" is the uid from the intent.
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		params.put("id", uid);
		HttpUtil.getClient().post("http://api.example:88/index.php/app/user/" + url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response != null) {
					try {
						Log.e("response++++", response.toString());
						// Only status 1 fills the screen; any other status shows the server's
						// "info" string as a toast.
						if (response.getInt("status") == 1) {
							JSONObject info = response.getJSONObject("info");
							// AQuery loads each image with its memory cache off and its file cache
							// on.
							aq.id(iv_user_head).image(info.optString("image"),false,true);
							aq.id(iv_id_card).image(info.optString("idcardimg"),false,true);
							aq.id(iv_zgzs).image(info.optString("qualificationimg"),false,true);
							// The same URLs are kept as tags so the click handlers can pass them
							// to ActivityShowImage.
							aq.id(iv_user_head).tag(info.optString("image"));
							aq.id(iv_id_card).tag(info.optString("idcardimg"));
							aq.id(iv_zgzs).tag(info.optString("qualificationimg"));
							// did is the id that change and Del_doctor send, taken from the record
							// rather than from the intent.
							did = info.optString("uid");
							name.setText(info.optString("nickname"));
							sex.setText(info.optString("sex"));
							phone.setText(info.optString("worktell"));
							idcard.setText(info.optString("idcard"));
							qualification.setText(info.optString("qualification"));
							address.setText(info.optString("address"));
							sign.setText(info.optString("sign"));
							scope.setText(info.optString("scope_text"));
							// The scope text is also persisted under "doc_scope_text".
							PreferenceUtil.setStringValue(ActivityDoctorDetail.this,"doc_scope_text",info.optString("scope_text"));

							map.put("image", info.optString("image"));
							map.put("idcardimg", info.optString("idcardimg"));
							map.put("qualificationimg", info.optString("qualificationimg"));
							map.put("address", info.optString("address"));
							map.put("idcard", info.optString("idcard"));
							map.put("sex", info.optString("sex"));
							map.put("qualification", info.optString("qualification"));
							map.put("phone", info.optString("worktell"));
							map.put("name", info.optString("nickname"));
							map.put("sign", info.optString("sign"));
							// "0" and "1" set different labels and only "1" disables shen; any
							// other value leaves shen as the layout defined it.
							if (info.optString("examine").equals("0")) { // 审核未通过
								shen.setText("审核未通过");
							} else if (info.optString("examine").equals("1")) {
								shen.setText("审核已通过");
								shen.setEnabled(false);
							}
						} else {
							showToatWithShort(response.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dimissProgressDialog();
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both success and failure, so the dialog is dismissed even when
				// no branch above does it.
				dimissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
				super.onFailure(statusCode, headers, responseBody, e);
				showToatWithShort("请求失败，请稍后重试");
				dimissProgressDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("加载数据...", true, "");
			}
		});
	}

	public void change(View v) {
		// The cast holds because map is a HashMap, which implements Serializable.
		Intent intent = new Intent(this, Activity_Modifying_Data.class).putExtra("dids", did).putExtra("map", (Serializable) map);
		ApplicationContext.addActivity(this);
		startActivity(intent);
	}
	public void Del(View v){
		/*****
		 * 删除医生，提示删除成功，返回上级界面
		 * 
		 */
		new AlertDialog.Builder(this).setTitle("删除通知").setMessage("确定删除此医生").setPositiveButton("是", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The delete request is sent only after the positive button; the null negative
				// listener just closes the dialog.
				Del_doctor();
			}
		}).setNegativeButton("取消", null).show();
	}
	public void Del_doctor(){
		RequestParams params = new RequestParams();
		String url = "/doctor/doctor_del";
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		// Uses did from the loaded record; before a successful load it is still "".
		params.put("did", did);
		HttpUtil.getClient().post("http://api.example:88/index.php/app/user/" + url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response != null) {
		            try {
		            	Log.e("response",response.toString());
		                if (response.getInt("status") == 1) {
		                    showToatWithShort("删除成功");
		                    // ActivityDoctors checks for request code 250 with RESULT_OK and
		                    // reloads its list from page 1.
		                    setResult(RESULT_OK, getIntent());
		                    finish();
		                } else {
		                    showToatWithShort(response.getString("info"));
		                }
		            } catch (JSONException e) {
		                e.printStackTrace();
						dimissProgressDialog();
		            }
		        }
		    }

		    @Override
		    public void onFinish() {
		        super.onFinish();
				dimissProgressDialog();
		    }

		    @Override
		    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
		        super.onFailure(statusCode, headers, responseBody, e);
		        showToatWithShort("请求失败，请稍后重试");
				dimissProgressDialog();
		    }

		    @Override
		    public void onStart() {
		        super.onStart();
				showProgressDialog("正在删除医生，请稍后……", true, "");
		    }
		});
	}
}
