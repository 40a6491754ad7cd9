/*
 * Shows the login screen for either a doctor or a hospital account, picked with a radio group and
 * pre-filled from the saved phone, password and last account type. login checks both fields, posts
 * phone and password to a doctor or hospital endpoint, and on status 1 saves the returned profile,
 * registers a push alias, opens the matching home screen and finishes. Push registration runs
 * through handler: init queues a SET_ALIAS message, the handler passes it to
 * JPushInterface.setAliasAndTags with the shared tags set, and mAliasCallback queues it again a
 * minute later when the code is 6002. sjzc and wjmm open LSInputPhoneActivity with a "type" extra.
 */
package com.dorbero.dentist.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.TextUtil;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends BaseActivity
{
	private EditText etPhone, etPwd;
	private CheckBox ckRememberPwd;
	/**
	 * Values for the "type" extra sent to LSInputPhoneActivity: sjzc sends the first two according
	 * to the radio group, and wjmm sends TYPE_LS_PASSWORD.
	 */
	public static final int TYPE_REG_DOCTOR=1, TYPE_REG_HOSPITAL=2, TYPE_LS_PASSWORD=3;
	private RadioGroup rbMain;
	/**
	 * Created on first use in showProgressDialog and reused by later calls.
	 */
	private ProgressDialog pd;
    /**
     * Filled from the login response; nothing shown here reads them.
     */
    private String did, hid;
    /**
     * Push tags sent whole to setAliasAndTags, including on retries. Each successful login adds
     * the uid for a doctor or "h"+hid for a hospital, and a repeated id adds nothing because this
     * is a set.
     */
    Set<String> tags = new HashSet<String>();
	@Override
	public void initUI()
	{
		setContentView(R.layout.activity_login);
		JPushInterface.init(getApplicationContext());
		rbMain = getRadioGroup(R.id.rg_main);
		etPhone = getEditText(R.id.et_phone);
		etPwd = getEditText(R.id.et_pwd);
		ckRememberPwd = (CheckBox) findViewById(R.id.ck_jizhumima);
		// Phone is stored on every successful login, but password only when the remember box was
		// checked, so the password field may come up empty.
		etPhone.setText(PreferenceUtil.getStringValue(context,"phone"));
		etPwd.setText(PreferenceUtil.getStringValue(context,"password"));
		new UpDataVersion(this).version(aq);
		// "login" is written as 1 after a doctor login and 2 after a hospital login; any other
		// value, including none saved yet, preselects the hospital option.
		if (PreferenceUtil.getIntValue(context, "login")==1) {
			rbMain.check(R.id.rb_ysdl);
		}else {
			rbMain.check(R.id.rb_zsdl);
		}
	}

	@Override
	public void undateUI(Message msg)
	{

	}

	@Override
	public void showProgressDialog(String message, boolean isCancelable, String title)
	{
		// Only the dialog's creation is guarded; the cancelable flag and message are set again on
		// every call.
		if (pd == null)
		{
			pd = new ProgressDialog(this);
			pd.setCanceledOnTouchOutside(false);
			pd.getWindow().setGravity(Gravity.CENTER);
		}
		pd.setCancelable(isCancelable);
		pd.setMessage(message);
		pd.show();
	}

	@Override
	public void regUIEvent()
	{
		etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Fires on the IME send action or a hardware Enter key. The event is null for IME
				// actions, hence the null check. Returning true consumes the action.
				if ((actionId == EditorInfo.IME_ACTION_SEND) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					// login does not use its View argument, so null is passed from the keyboard
					// path.
					login(null);
					return true;
				}

				return false;
			}
		});
	}

	

	public void login(View v)
	{
		// Phone is checked before password; the first empty field gets a toast and focus, and no
		// request is sent.
		if (!TextUtil.checkIsInput(etPhone))
		{
			showToatWithShort("请输入手机号");
			etPhone.requestFocus();
			return;
		}

		if (!TextUtil.checkIsInput(etPwd))
		{
			showToatWithShort("请输入密码");
			etPwd.requestFocus();
			return;
		}
		String url;
		// rb_ysdl is the doctor option; the success branch below opens the doctor home screen for
		// it.
		if (rbMain.getCheckedRadioButtonId()==R.id.rb_ysdl) {
			url="doctor_login";
		}else {
			url="hospital_login";
		}
		RequestParams params = new RequestParams();
		params.put("phone",TextUtil.getEditText(etPhone));
		params.put("password",TextUtil.getEditText(etPwd));
		// Asynchronous call. onStart shows the dialog, then onSuccess or onFailure runs, and
		// onFinish always closes the dialog.
		HttpUtil.getClient().post("http://api.example:88/index.php/app/user/"+url, params, new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					org.json.JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// the response carries the session id, so only its status is logged
				Log.e("response", "status: " + (response != null ? response.optString("status") : null));
				// A null body skips all handling, and onFinish still closes the dialog.
				if (response!=null) {
					pd.dismiss();
					ApplicationContext.LogInfo("登录", response.optString("status"));
					try {
						// Status 1 means success; any other value shows "info" as the error text.
						// A missing or non-numeric status throws JSONException, which is only
						// printed, with no toast.
						if(response.getInt("status")==1)
						{
							showToatWithShort("登录成功");
							// The phone field is overwritten again below with the server's value
							// in both branches.
							if(ckRememberPwd.isChecked())
							{
								PreferenceUtil.setStringValue(context,"phone",getEditTextString(etPhone));
								PreferenceUtil.setStringValue(context,"password",getEditTextString(etPwd));
							}
							JSONObject info = response.getJSONObject("info");
							// Doctors use their uid as alias and tag; hospitals use "h" plus hid,
							// so hospital id 42 becomes "h42" and cannot collide with doctor uid
							// 42.
							if (rbMain.getCheckedRadioButtonId()==R.id.rb_ysdl) {
								tags.add(info.optString("uid"));
								init(info.optString("uid"));
								startActivity(ActivityIndexForDoctor.class);
								// Read on the next launch to preselect the account type, and by
								// ActivityPingjia to choose between a did and a hid parameter.
								PreferenceUtil.setIntValue(context, "login", 1);
							} else {
								String hid = info.optString("hid");
								tags.add("h"+hid);
								init("h"+hid);
								startActivity(ActivityIndexForHospital.class);
								PreferenceUtil.setIntValue(context, "login", 2);
							}
							// Each getString throws JSONException on a missing key, which stops
							// the remaining writes and skips finish(). optString keys fall back to
							// a default instead.
							if(rbMain.getCheckedRadioButtonId() == R.id.rb_ysdl)
							{
								ApplicationContext.currentUserNick=info.getString("nickname");
								// The session id goes to both stores; only doctors also get the
								// "ysdlsid" copy.
								PreferenceUtil.setStringValue(context,"sid",info.getString("session_id"));
								savePreferences("sid", info.getString("session_id"));
								savePreferences("ysdlsid", info.getString("session_id"));
								PreferenceUtil.setStringValue(context,"phone",info.getString("phone"));
								savePreferences("phone", info.getString("phone"));
								PreferenceUtil.setStringValue(context,"userid",info.getString("uid"));
								PreferenceUtil.setStringValue(context,"nickname", info.getString("nickname"));
								savePreferences("nickname", info.getString("nickname"));
								PreferenceUtil.setStringValue(context,"sex",info.getString("sex"));
								PreferenceUtil.setStringValue(context,"image",info.getString("image"));
								savePreferences("image", info.getString("image"));
								PreferenceUtil.setStringValue(context,"idcard",info.getString("idcard"));
								PreferenceUtil.setStringValue(context, "qualification", info.getString("qualification"));
								PreferenceUtil.setStringValue(context, "sign", info.getString("sign"));
								PreferenceUtil.setStringValue(context, "workunit", info.getString("workunit"));
								PreferenceUtil.setStringValue(context, "scope", info.getString("scope"));
								PreferenceUtil.setStringValue(context, "scope_text", info.getString("scope_text"));
								PreferenceUtil.setStringValue(context, "worktell", info.getString("worktell"));
								PreferenceUtil.setStringValue(context, "address", info.getString("address"));
								PreferenceUtil.setStringValue(context, "idcardimg", info.getString("idcardimg"));
								PreferenceUtil.setStringValue(context, "qualificationimg", info.optString("qualificationimg"));
								PreferenceUtil.setStringValue(context, "property", info.optString("property"));
								PreferenceUtil.setStringValue(context, "license", info.optString("license"));
								PreferenceUtil.setStringValue(context, "did", info.optString("did"));
								did = info.optString("did");
								PreferenceUtil.setStringValue(context, "lng", info.optString("lng"));
								PreferenceUtil.setStringValue(context, "lat", info.optString("lat"));
								
							}
							else
							{
								// Hospital fields go under the same preference names doctors use,
								// for example hospitalname as nickname, introduction as sign and
								// hid as userid, so one key set holds either profile.
								ApplicationContext.currentUserNick=info.getString("hospitalname");
								PreferenceUtil.setStringValue(context,"sid",info.getString("session_id"));
								PreferenceUtil.setStringValue(context,"hid",info.getString("hid"));
								hid = info.getString("hid");
								PreferenceUtil.setStringValue(context,"userid",info.getString("hid"));
								savePreferences("sid", info.getString("session_id"));
								PreferenceUtil.setStringValue(context,"phone",info.getString("telphone"));
								savePreferences("phone", info.getString("telphone"));
								PreferenceUtil.setStringValue(context,"worktell",info.getString("tell"));
								PreferenceUtil.setStringValue(context,"nickname", info.getString("hospitalname"));
								savePreferences("name", info.getString("hospitalname"));
								PreferenceUtil.setStringValue(context,"image", info.getString("hospitalimage"));
								savePreferences("imag", info.getString("hospitalimg"));
								PreferenceUtil.setStringValue(context,"city",info.getString("city"));
								PreferenceUtil.setStringValue(context,"borough",info.getString("borough"));
								PreferenceUtil.setStringValue(context,"addr",info.getString("addr"));
								PreferenceUtil.setStringValue(context, "idcardimg", info.getString("idcardimg"));
								PreferenceUtil.setStringValue(context, "qualificationimg", info.getString("hospitalimg"));
								PreferenceUtil.setStringValue(context, "sign", info.getString("introduction"));
								PreferenceUtil.setStringValue(context, "worktime", info.getString("worktime"));
								PreferenceUtil.setStringValue(context, "scope", info.getString("scope"));
								PreferenceUtil.setStringValue(context, "scope_text", info.getString("scope_text"));
								PreferenceUtil.setStringValue(context, "doctorss", info.getString("doctor"));
								PreferenceUtil.setStringValue(context, "property", info.optString("property"));
								PreferenceUtil.setStringValue(context, "license", info.optString("license"));
								PreferenceUtil.setStringValue(context, "lng", info.optString("lng"));
								PreferenceUtil.setStringValue(context, "lat", info.optString("lat"));
							}
							
							
							// Closes login after a successful store so Back does not return to it.
							finish();
						}
						else {
							// On a failed login, "info" holds a message string rather than a
							// profile object.
							showToatWithShort(response.getString("info"));
							dimissProgressDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Runs after both success and failure, so the dialog is closed on every completed
			// request.
			public void onFinish() {
				super.onFinish();
				dimissProgressDialog();
			};
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				showToatWithShort("请求失败，请稍后重试");
			}
			@Override
			public void onStart() {
				super.onStart();
				// Cancelable, so the user can dismiss the dialog while the request runs.
				showProgressDialog("正在登录", true, "");
			}
			
		});
	}

	/**
	 * 注册
	 */
	public void sjzc(View v)
	{
		// The registration type follows the selected account option.
		startActivity(getIntent(LSInputPhoneActivity.class).putExtra("type", rbMain.getCheckedRadioButtonId()==R.id.rb_ysdl?TYPE_REG_DOCTOR:TYPE_REG_HOSPITAL));
	}

	/**
	 * 忘记密码
	 */
	public void wjmm(View v)
	{
		// usertype is 100 for doctor and 200 for hospital, sent with TYPE_LS_PASSWORD.
		startActivity(getIntent(LSInputPhoneActivity.class).putExtra("type", TYPE_LS_PASSWORD).putExtra("usertype", rbMain.getCheckedRadioButtonId()==R.id.rb_ysdl?100:200));
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // When the activity is brought back with FLAG_ACTIVITY_CLEAR_TOP, this instance closes
	    // instead of staying on top.
	    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
	        finish();
	    }
	}

	
	/**
	 * Message code for alias registration; handleMessage matches the same value as a literal.
	 */
	private int SET_ALIAS = 0x111;
	
	
	  /**
	   * Code 0 is only logged. Code 6002 queues SET_ALIAS again with the same alias after 1000*60
	   * = 60000 ms. Other codes are only logged and never retried.
	   */
	  private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

          @Override
          
          public void gotResult(int code, String alias, Set<String> tags) {
                  String logs ;
                  Log.e("Tag", code+alias);
                  switch (code) {
                  case 0:
                          logs = "Set tag and alias success";
                          Log.e("Tag", logs);
                          break;
                  case 6002:
                          logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                          Log.e("Tag",logs);
                          handler.sendMessageDelayed(handler.obtainMessage(SET_ALIAS, alias), 1000 * 60);
                          break;
                  default:
                          logs = "Failed with errorCode = " + code;
                          Log.e("Tag", logs);
                  }

          }
  };
	
	 /**
	  * Declared as a field, so it is bound to the looper of the thread that creates the activity.
	  * It serves both the first alias attempt and every timeout retry.
	  */
	 private Handler handler = new Handler() {
         @Override
         public void handleMessage(android.os.Message msg) {
                 switch (msg.what) {                  
                 case 0x111:
                         // Uses the tags set at the time the message runs, not the set as it was
                         // when the message was queued.
                         JPushInterface.setAliasAndTags(ActivityLogin.this, (String) msg.obj, tags, mAliasCallback);
                        
                 }
                
                 super.handleMessage(msg);
         }
 };
	 /**
	  * Called only after a successful login. It queues a message instead of calling JPush
	  * directly, so first attempts and retries take the same path.
	  */
	 private void init(String uid) {
	    JPushInterface.init(getApplicationContext());
		
		handler.sendMessage(handler.obtainMessage(SET_ALIAS, uid));
	}

}
