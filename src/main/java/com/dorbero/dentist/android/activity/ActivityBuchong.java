/*
 * Collects free text from one input field and submits it to the server along with a value from the
 * launching intent and a stored preference value sent as did. tijiao rejects an empty field, then
 * calls bucong, which posts the form asynchronously. A progress dialog covers the request from
 * start to finish. A status of 1 closes the screen; any other status shows the server's info text
 * instead.
 */
package com.dorbero.dentist.android.activity;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.util.HttpUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBuchong extends BaseActivity {

    private EditText etContent;

    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_buchong);
        // etContent is bound here, so tijiao and bucong must not run before initUI.
        etContent = getEditText(R.id.et_content);
    }

    @Override
    public void regUIEvent() {
    }

    public void tijiao(View v) {
        // Only an exactly empty string is rejected here; the focus request sends the user back to
        // the field.
        if (getEditTextString(etContent).equals("")) {
            showToatWithShort("");
            etContent.requestFocus();
            return;
        }
        bucong(getEditTextString(etContent));
    }

    private void bucong(String s) {
        RequestParams params = new RequestParams();
        // If the launching intent lacks this extra, getStringExtra returns null for this
        // parameter.
        params.put("", getIntent().getStringExtra(""));
        params.put("did", getPreferences(""));
        params.put("", s);
        Log.e("params", params.toString());
        // The post returns at once; the callbacks below run later, so nothing after this call may
        // rely on the result.
        HttpUtil.getClient().post("http://dental.example:88/index.php/app/user//doctor/d_medical", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog("数据提交中……", true, "");
            }

            // Failures show no message, but onFinish still dismisses the progress dialog.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A null body is ignored, so the screen stays open with no feedback.
                if (response != null) {
                    try {
                        // Status 1 is the only success code; finish closes the screen only in that
                        // case.
                        if (response.getInt("status") == 1) {
                            showToatWithShort("");
                            finish();
                        } else {
                            showToatWithShort(response.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // onFinish runs after either onSuccess or onFailure, so the dialog opened in onStart
            // is always closed here.
            @Override
            public void onFinish() {
                super.onFinish();
                dimissProgressDialog();
            }
        });
    }

}
