/*
 * Checks a phone number by SMS before registration or a password reset. getCode(View) validates
 * the number and getCode() posts it to an endpoint chosen from the type and usertype extras. A
 * successful reply stores the returned code and the number it was sent to, then swaps the button
 * for a 60-second countdown. next accepts the typed code only if the number is unchanged and the
 * code matches. It then forwards to LSInputNewPasswordActivity for type 3 or
 * ActivitySettingPassword otherwise.
 */
package com.dorbero.dentist.android.activity;

import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.TextUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LSInputPhoneActivity extends BaseActivity {
	private EditText etPhone, etCode;
	private Button btnGetCode;
	private TextView tvDaojishi;
	/**
	 * Runs for 60000 ms with a tick every 1000 ms, which gives about sixty countdown updates.
	 */
	private TimeCount time = new TimeCount(60000, 1000);
	/**
	 * Stays empty until a request succeeds, and is overwritten by each later successful request.
	 */
	private String code = "";
	
	@Override
	public void undateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_lp_input_phone);
		etPhone = getEditText(R.id.et_phone);
		etCode = getEditText(R.id.et_code);
		tvDaojishi = getTextView(R.id.tv_daojishi);
		btnGetCode = getButton(R.id.btn_get_code);
		// A missing extra defaults to 1 and so shows the registration title.
		if (getIntent().getIntExtra("type", 1) == 1)
			aq.id(R.id.tv_title).text("手机注册");
		else
			aq.id(R.id.tv_title).text("验证手机号码");
	}
	@Override
	public void regUIEvent() {
	}
	
	public void getCode(View v){
		if(!TextUtil.checkIsInput(etPhone)){
			showToatWithShort("请输入手机号码");
			etPhone.requestFocus();
		} else if(TextUtil.getEditText(etPhone).length() != 11){
			showToatWithShort("手机号码不合法，请重新输入");
			etPhone.requestFocus();
		} else {
			getCode();
		}
	}
	
	private void getCode(){
		RequestParams params = new RequestParams();
		String url = "";
		// type 1/2: registration, type 3: password reset (usertype 100 doctor, 200 hospital)
		if(getIntent().getIntExtra("type", -1)==1){
			url = "smsmobile";
			params.put("phone", TextUtil.getEditText(etPhone));
		}else if(getIntent().getIntExtra("type", -1)==2){
			url = "h_smsmobile";
			params.put("phone", TextUtil.getEditText(etPhone));
		}else if(getIntent().getIntExtra("type", -1)==3){
			if(getIntent().getIntExtra("usertype", -1)==100){
				url = "smsmobile";
				// Reset requests send the number under "mobile", while registration types 1 and 2
				// send it under "phone".
				params.put("mobile", TextUtil.getEditText(etPhone));
			}else if(getIntent().getIntExtra("usertype", -1)==200){
				url = "h_smsmobile";
				params.put("mobile", TextUtil.getEditText(etPhone));
			}

		}
		HttpUtil.getClient().post("http://dental-app.example:88/index.php/app/user/" + url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response != null) {
					try {
						if (response.getInt("status") == 1) {
							showToatWithShort("请求成功，请留意短信通知");
							// The button stays hidden during the countdown so no new code can be
							// requested, and TimeCount.onFinish shows it again.
							btnGetCode.setVisibility(View.GONE);
							tvDaojishi.setVisibility(View.VISIBLE);
							time.start();
							// The expected code is kept on the client, and next compares the typed
							// code against it.
							code = response.getJSONObject("data").getString("yanzheng");
							// remember which phone number the code was sent to
							etCode.setTag(response.getJSONObject("data").getString("mobile"));
						} else {
							showToatWithShort(response.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showToatWithShort("请求超时");
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Closes the dialog that onStart opened, whatever the outcome.
				dimissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable e) {
				super.onFailure(statusCode, headers, responseBody, e);
				showToatWithShort("请求失败，请稍后重试");
			}

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("请求验证码中……", true, "");
			}
			
		});
		
	}
	
	/**
	 * An inner class, so it can reach the activity's button and countdown view directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btnGetCode.setVisibility(View.VISIBLE);
			tvDaojishi.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 59500 ms remaining shows as 59.
			tvDaojishi.setText(String.format(getResStr(R.string.daojishi),
					(millisUntilFinished / 1000)));
		}
	}
	
	public void next(View v){
		if(!TextUtil.checkIsInput(etPhone)){
			showToatWithShort("请输入手机号码");
			etPhone.requestFocus();
		} else if(!TextUtil.checkIsInput(etCode)){
			showToatWithShort("请输入短信验证码");
			etCode.requestFocus();
		} else if(etCode.getTag() == null || !((String) etCode.getTag()).equals(getEditTextString(etPhone))){
			showToatWithShort("验证码获取失败或验证码对应的手机号码不符,请稍后重试");
		} else if(code.trim().equals(getEditTextString(etCode))) {
			if(getIntent().getIntExtra("type", 1)==3){
				// usertype is passed through, defaulting to 100, so the next screen can pick the
				// doctor or hospital endpoint.
				startActivity(getIntent(LSInputNewPasswordActivity.class)
						.putExtra("phone", getEditTextString(etPhone))
						.putExtra("usertype",getIntent().getIntExtra("usertype", 100))
						.putExtra("code", getEditTextString(etCode)));
			}else{

				startActivity(getIntent(ActivitySettingPassword.class)
						.putExtra("type", getIntent().getIntExtra("type", 1))
						.putExtra("phone", getEditTextString(etPhone)));
			}

			// Finishing removes this screen, so going back from the next one skips the
			// verification step.
			finish();
		} else {
			showToatWithShort("短信验证码错误,请重新输入");
		}
	}
}
