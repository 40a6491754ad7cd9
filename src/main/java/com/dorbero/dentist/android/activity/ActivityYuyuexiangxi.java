/*
 * Fetches one reservation record from the server and fills a detail screen with it, then lets the
 * user open a chat with the patient or open a supplement screen for that reservation. initUI reads
 * the reservation id from the intent and starts LoadView. The asynchronous response handler fills
 * the views, records the patient image in userHead and decides whether the two action buttons are
 * shown. chat and buchong are view click handlers that rely on the fields the load filled in.
 */
package com.dorbero.dentist.android.activity;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.chat.activity.ChatActivity;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.dentist.android.util.TextUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityYuyuexiangxi extends BaseActivity {
	/**
	 * Reservation id from the "id" intent extra. It is sent with the load request and forwarded to
	 * ActivityBuchong as "rid".
	 */
	private String id;
	private ImageView im;
	private TextView name, sex, phone, bingying, doctor, time;
	/**
	 * Values of the "type" intent extra. A missing extra counts as TYPE_DOCTOR, and any value
	 * other than TYPE_DOCTOR is sent as a hospital request.
	 */
	public static final int TYPE_DOCTOR = 1;
	public static final int TYPE_HOSPITAL = 2;
	private AQuery aq;
	/**
	 * Image URL from the last successful load. It stays null until then and is passed to the chat
	 * screen.
	 */
	private String userHead;

	@Override
	public void undateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_yuyuexiangxi);
		id = getIntent().getStringExtra("id");
		im = (ImageView) findViewById(R.id.im);
		name = (TextView) findViewById(R.id.name);
		sex = (TextView) findViewById(R.id.sex);
		phone = (TextView) findViewById(R.id.phone);
		bingying = (TextView) findViewById(R.id.bingying);
		doctor = (TextView) findViewById(R.id.doctor);
		time = (TextView) findViewById(R.id.time);
		aq = new AQuery(this);
		LoadView();
	}

	@Override
	public void regUIEvent() {

	}

	public void LoadView() {
		RequestParams params = new RequestParams();
		// The stored "sid" goes out as "did" for doctors and as "hid" otherwise, so the server
		// knows which kind of account is asking.
		if (getIntent().getIntExtra("type", TYPE_DOCTOR) == TYPE_DOCTOR) {
			params.put("did", PreferenceUtil.getStringValue(context, "sid"));
		} else {
			params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		}
		params.put("id", id);
		HttpUtil.getClient().post("http://dental-api.example:88/index.php/app/user//doctor/reserve_one", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							try {
								Log.e("response", response.toString());
								// Only status 1 counts as success; any other status shows the
								// server's "info" text as a toast.
								if (response.getInt("status") == 1) {
									JSONObject info = response.getJSONObject("info");
									// The content container is revealed only once data has
									// arrived.
									aq.id(R.id.ll_content).visibility(
											View.VISIBLE);
									aq.id(im).image(info.optString("image"),
											false, true);
									userHead = info.optString("image");
									name.setText(info.optString("r_name"));
									sex.setText(info.optString("sex"));
									phone.setText(info.optString("phone"));
									bingying.setText(info.optString("bz"));
									doctor.setText(info.optString("nickname"));
									// Reservation time and day are shown joined with no separator.
									time.setText(info.optString("r_time")
											+ info.optString("day"));
									// The chat and supplement buttons show only when the stored
									// "login" flag equals 1.
									if (PreferenceUtil.getIntValue(context,
											"login") == 1) {
										aq.id(R.id.btn_buchong).visibility(
												View.VISIBLE);
										aq.id(R.id.btn_jiaoliu).visibility(
												View.VISIBLE);
									} else {
										aq.id(R.id.btn_buchong).visibility(
												View.GONE);
										aq.id(R.id.btn_jiaoliu).visibility(
												View.GONE);
									}
								} else {
									showToatWithShort(response
											.getString("info"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed response still dismisses the progress dialog here,
								// and onFinish dismisses it as well.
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
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable e) {
						super.onFailure(statusCode, headers, responseBody, e);
						showToatWithShort("请求失败，请稍后重试");
						dimissProgressDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(StrUtil.jiazai, true, "");
					}
				});
	}

	public void chat(View v) {
		// Rejects an empty phone or one whose text is not exactly 11 characters, so only a
		// full-length number becomes a chat id.
		if (TextUtil.checkIsEmpty(phone.getText().toString().trim())
				|| phone.getText().length() != 11) {
			showToatWithShort("参数错误");
			return;
		} else {
			// The chat user id is the trimmed phone with "u" appended, e.g. "12345678901" becomes
			// "12345678901u".
			startActivity(getIntent(ChatActivity.class)
					.putExtra("userId",
							phone.getText().toString().trim() + "u")
					.putExtra("title", name.getText().toString())
					.putExtra("userHead", userHead));
			Log.e("userId", phone.getText().toString().trim() + "u");
			Log.e("title", name.getText().toString());
			Log.e("userHead", userHead);
		}
	}

	public void buchong(View v) {
		// Opens the supplement screen for this reservation, keyed by "rid".
		startActivity(getIntent(ActivityBuchong.class).putExtra("rid", id));
	}
}
