/*
 * Lets a user choose a new password once their phone has been verified. initUI picks the doctor or
 * hospital endpoint from the usertype extra. alter checks that both fields are filled in and match
 * before resetPassword posts the phone number, the new password and the SMS code carried over from
 * LSInputPhoneActivity. A reply with status 1 clears the stored password and closes the screen,
 * and any other status shows the server's message.
 */
package com.dorbero.dentist.android.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.TextUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LSInputNewPasswordActivity extends BaseActivity {
    private EditText etPwd, etPwd2;
	/**
	 * Holds only the endpoint suffix set in initUI, so initUI must run before resetPassword builds
	 * the request.
	 */
	String url="";
    @Override
    public void undateUI(Message msg) {
    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_alter_password);
        etPwd = getEditText(R.id.et_pwd);
        etPwd2 = getEditText(R.id.et_pwd2);
		// usertype 100 is a doctor, anything else uses the hospital endpoint
		if(getIntent().getIntExtra("usertype", 100)==100)
		{
			url = "modify_pwd";
		}else {
			url = "h_modify_pwd";
		}
    }

    private void resetPassword() {
        RequestParams params = new RequestParams();
        // Phone and code come from the intent extras that LSInputPhoneActivity attaches after a
        // correct code, not from anything typed here.
        params.put("phone", getIntent().getStringExtra("phone"));
        // Only the first field is sent; the second one is used only for the match check in alter.
        params.put("password", getEditTextString(etPwd));
		params.put("code", getIntent().getStringExtra("code"));
        HttpUtil.getClient().post("http://dental-app.example:88/index.php/app/user/" + url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                showToatWithShort("请求失败,请重试");
            }

            @Override
            public void onStart() {
                super.onStart();
                // The dialog opened here is closed in onFinish, which runs after both success and
                // failure.
                showProgressDialog("数据请求中……", true, "");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response != null) {
                        // Status 1 means the change was accepted; any other value shows the
                        // server's info text and leaves the screen open for another try.
                        if (response.getInt("status") == 1) {
                            showToatWithShort("修改成功，请重新登录");
                            // The stored password is cleared, so the old one is not kept after the
                            // change.
                            PreferenceUtil.setStringValue(getApplicationContext(), "password", "");
                            finish();
                        } else {
                            showToatWithShort(response.getString("info"));
                        }
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dimissProgressDialog();
            }
        });
    }

    @Override
    public void regUIEvent() {
    }

    public void alter(View v) {
        // The checks run in order, and the first failure shows its message and moves focus to the
        // field at fault, so only one problem is reported per tap.
        if (!TextUtil.checkIsInput(etPwd)) {
            showToatWithShort("请输入密码");
            etPwd.requestFocus();
        } else if (!TextUtil.checkIsInput(etPwd2)) {
            showToatWithShort("请输入确认密码");
            etPwd2.requestFocus();
        } else if (!TextUtil.getEditText(etPwd).equals(TextUtil.getEditText(etPwd2))) {
            showToatWithShort("密码不一致，请重新输入");
            etPwd2.requestFocus();
        } else {
            resetPassword();
        }
    }
}
