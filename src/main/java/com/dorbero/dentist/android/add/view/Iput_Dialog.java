/*
 * Screen that checks a group-buy code against the server and, when the code is valid, shows the
 * deal and any linked reservation, then lets the doctor start treatment for it. On creation findid
 * fills the code box from the "result" intent extra, and initUI runs push once with whatever the
 * box holds; pressing Enter in the box runs it again. A successful check stores the deal id in the
 * id field, which StartZL later posts, so starting treatment depends on an earlier successful
 * check. Both requests send the stored "sid" preference as "hid" and show the base class progress
 * dialog between onStart and onFinish.
 */
package com.dorbero.dentist.android.add.view;

import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.add.utils.RoundImageView;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Iput_Dialog extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_tuangou;
	private TextView tv_id_price, tv_id_order, tv_id_title, tv_miaosu,
			tv_id_name, tv_ditg_time, tv_id_content,
			tv_ditg_dn;
	private RoundImageView img_id_thumb;
	private Button bt_start_treatment;
	private EditText et_code;
	private ImageButton bt_dimss;
	/**
	 * code holds the raw result extra, codett the code cut from it, and id the deal id from the
	 * last successful check; id stays null until such a check.
	 */
	private String code, codett, id;
	private RelativeLayout relat_layou, liner_h;
	private RoundAngleImageView img_id_code;

	// 按下回车键时查询团购码
	View.OnKeyListener onKey = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean result = false;
			// Returning true consumes Enter so the edit text does not also handle it; other keys
			// return false and pass through.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				push();
				result = true;
			}
			return result;

		}
	};

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.dialog_input_tuangouma);
		findid();
		// Queries at once so a code filled in from the intent is checked without user action; with
		// no result text the box is empty and an empty code is sent.
		push();
	}

	private void findid() {
		bt_dimss = (ImageButton) this.findViewById(R.id.bt_dimss);
		bt_start_treatment = (Button) this
				.findViewById(R.id.bt_start_treatment);
		et_code = (EditText) this.findViewById(R.id.et_code);
		ll_tuangou = (LinearLayout) this.findViewById(R.id.ll_tuangou);
		// Expects the extra to be present; only non-empty text fills the box.
		if (!getIntent().getStringExtra("result").equals("")) {
			// 从结果链接中截取最后一个"/"与".html"之间的团购码（没有".html"时截到末尾）
			code = getIntent().getStringExtra("result");
			// For "a/b/12345.html" the substring runs from after the last slash up to ".html",
			// giving "12345"; for "a/b/12345" it runs to the end, also giving "12345".
			codett = code.substring(code.lastIndexOf("/") + 1,
					code.contains(".html") ? code.indexOf(".html") : code.length());
			et_code.setText(codett);
		}
		tv_miaosu = getTextView(R.id.tv_miaosu);
		relat_layou = (RelativeLayout) this.findViewById(R.id.relat_layou);
		tv_id_name = getTextView(R.id.tv_id_name);
		img_id_thumb = (RoundImageView) this.findViewById(R.id.img_id_thumb);
		tv_id_price = getTextView(R.id.tv_id_price);
		tv_id_order = getTextView(R.id.tv_id_order);
		tv_id_title = getTextView(R.id.tv_id_title);
		tv_ditg_time = getTextView(R.id.tv_ditg_time);
		tv_id_content = getTextView(R.id.tv_id_content);
		tv_ditg_dn = getTextView(R.id.tv_ditg_dn);
		img_id_code = (RoundAngleImageView) this.findViewById(R.id.img_id_code);
		liner_h = (RelativeLayout) this.findViewById(R.id.liner_h);

	}

	@Override
	public void regUIEvent() {
		bt_dimss.setOnClickListener(this);
		bt_start_treatment.setOnClickListener(this);
		et_code.setOnKeyListener(onKey);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_start_treatment:
			StartZL();
			break;
		case R.id.bt_dimss:
			finish();
			break;
		default:
			break;
		}
	}

	// 校验团购码并显示团购信息
	private void push() {

		RequestParams params = new RequestParams();
		// The clinic id is the "sid" kept in preferences, sent under the key "hid".
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		params.put("code", et_code.getText().toString());
		Log.e("params", params.toString());
		HttpUtil.getClient().post(
				"http://dental-api.example:88/index.php/app/Doctor/tuan_check", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							try {
								Log.e("response", response.toString());
								// Status 1 means the code is valid: the description text is hidden
								// and the deal panels are shown; any other status shows the
								// server's "info" text as a toast and hides the deal and
								// reservation panels.
								if (response.getInt("status") == 1) {
									tv_miaosu.setVisibility(View.GONE);
									ll_tuangou.setVisibility(View.VISIBLE);
									liner_h.setVisibility(View.VISIBLE);
									JSONObject jsonObject = response
											.optJSONObject("info");
									JSONObject object = jsonObject
											.optJSONObject("tuan");
									JSONObject obj = jsonObject
											.optJSONObject("reserve");
									// The reservation block is shown only when "reserve" exists
									// and has fields; each loop pass sets the same image, nickname
									// and note from that one object.
									if (obj != null && obj.length() != 0) {
										relat_layou.setVisibility(View.VISIBLE);
										for (int i = 0; i < obj.length(); i++) {
											ImageUtil.loadImageByURL(
													obj.optString("image"),
													img_id_code,
													R.drawable.hear_ico,
													R.drawable.hear_ico, 120,
													120, Iput_Dialog.this);
											tv_id_title.setText(obj
													.optString("nickname"));
											tv_id_content.setText(obj
													.optString("bz"));
										}
									}
									// Deal fields are read with optString, so a missing field
									// shows as an empty string inside the fixed labels.
									tv_id_order.setText("已售"
											+ object.optString("order") + "份");
									tv_id_price.setText("￥"
											+ object.optString("price"));
									tv_id_name.setText(object.optString("name"));
									tv_ditg_time.setText("预约时间:"
											+ object.optString("time"));
									// Kept for StartZL, which posts it as the deal id.
									id = object.optString("id");
									ImageUtil.loadImageByURL(
											object.optString("thumb"),
											img_id_thumb, R.drawable.hear_ico,
											R.drawable.hear_ico, 120, 120,
											Iput_Dialog.this);
									ImageUtil.loadImageByURL(
											object.optString("avatar"),
											img_id_thumb, R.drawable.hear_ico,
											R.drawable.hear_ico, 120, 120,
											Iput_Dialog.this);
									tv_ditg_dn.setText("预约医生:"
											+ object.optString("content"));
								} else {
									// getString throws when "info" is missing; the catch below
									// then handles it and the panels keep their current
									// visibility.
									showToatWithShort(response.getString("info"));
									liner_h.setVisibility(View.GONE);
									relat_layou.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dimissProgressDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						// Shown on start and hidden in onFinish, which the handler calls after
						// both success and failure.
						showProgressDialog(StrUtil.jiazai, true, "");
					}
				});
	}

	// 开始治疗
	private void StartZL() {

		// Posts the id saved by the last successful check; both status branches only show the
		// server's "info" text, so that message is the only report of the outcome.
		RequestParams params = new RequestParams();
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		params.put("id", id);
		Log.e("params", params.toString());
		HttpUtil.getClient().post(
				"http://dental-api.example:88/index.php/app/Doctor/track_tuan",
				params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							try {
								Log.e("response", response.toString());
								if (response.getInt("status") == 1) {
									showToatWithShort(response
											.optString("info"));

								} else {

									showToatWithShort(response
											.optString("info"));
								}
							} catch (Exception e) {
								e.printStackTrace();

							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dimissProgressDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(StrUtil.jiazai, true, "");
					}
				});
	}

}
