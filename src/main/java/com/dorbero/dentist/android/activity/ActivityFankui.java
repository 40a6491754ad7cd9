/*
 * Sends feedback made of a name, a phone number and a required message, and closes the screen once
 * the server reports success.
 */
package com.dorbero.dentist.android.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.TextUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFankui extends BaseActivity {

	private EditText etPhone;
	private EditText etUsername;
	private EditText etContent;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_fankui);
		etPhone = getEditText(R.id.et_phone);
		etUsername = getEditText(R.id.et_username);
		etContent = getEditText(R.id.et_content);
	}

	@Override
	public void regUIEvent() {

	}

	/**
	 * Only the content field is validated; name and phone are sent even when empty.
	 */
	public void tijiao(View v) {
		if (!TextUtil.checkIsInput(etContent)) {
			showToatWithShort("请输入内容");
			etContent.requestFocus();
		} else {
			fankui();
		}

	}

	/**
	 * Posts the three fields asynchronously. The dialog opened in onStart is closed by onFinish on
	 * every outcome; status 1 shows a thank-you and finishes, and any other status shows the
	 * server's "info" text.
	 */
	private void fankui() {
		RequestParams params = new RequestParams();
		params.put("name", TextUtil.getEditText(etUsername));
		params.put("phone", TextUtil.getEditText(etPhone));
		params.put("content", TextUtil.getEditText(etContent));
		HttpUtil.getClient().post("http://app-host.example:88/index.php/app//new/suggestion",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("正在提交...", true, "");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable e) {
						super.onFailure(statusCode, headers, responseBody, e);
						showToatWithShort("请求失败，请稍后重试");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// A null response does nothing here, leaving onFinish as the only step.
						if (response != null) {
							try {
								if (response.getInt("status") == 1) {
									showToatWithShort("提交成功，感谢你的反馈");
									finish();
								} else {
									showToatWithShort(response
											.getString("info"));
								}
							} catch (JSONException e) {
								// A malformed response closes the dialog early, and onFinish
								// closes it again.
								dimissProgressDialog();
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dimissProgressDialog();
					}
				});
	}
}
