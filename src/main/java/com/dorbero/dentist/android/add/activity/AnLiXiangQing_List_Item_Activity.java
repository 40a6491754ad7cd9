/*
 * Shows the detail of one case record, fetched from the server with the "id" intent extra, and
 * fills the patient header, content text and doctor contact views. initUI inflates the layout,
 * binds the views through findid, hides the online-consult row for login type 2 and then calls
 * Getdata, while regUIEvent wires the dial and doctor-info buttons. The Getdata callback stores
 * nickname, uid, phone and image in fields that the doctor dialog and zixun_click read later, so
 * those actions only carry data after a successful load. delectdoctorData posts a removal request
 * and dismisses doctor_dialog when the server reports success.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.add.utils.RoundImageView;
import com.dorbero.dentist.android.add.view.Doctor_dialog;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.chat.activity.ChatActivity;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.photoview.library.delete;

import java.util.HashMap;

import org.json.JSONObject;

public class AnLiXiangQing_List_Item_Activity extends BaseActivity {
	private RoundImageView img_patient_head;
	private TextView tv_patient_name;
	private ImageView img_sex;
	private View viee;
	private TextView tv_content;
	private TextView tv_anxqli_doctorkphone;
	private TextView tv_anxqli_doctorkname;
	private ImageView img_alxqli_callphone, img_doctor_zl;
	/**
	 * Filled by the Getdata callback and null until a response with status "1" arrives; uid holds
	 * the response's "did", phone its "userphone".
	 */
	private String uid, phone, nickname, image;
	/**
	 * Created anew on each tap of img_doctor_zl and dismissed by delectdoctorData.
	 */
	private Doctor_dialog doctor_dialog;
	private TextView tv_zaixian;
	@Override
	public void undateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_anlixiangqing_list_item);
		setTitle("案例详情");
		findid();
		// A stored login value of 2 is the account type that Getdata sends as "hid"; for it the
		// online row and its divider are hidden.
		if(PreferenceUtil.getIntValue(context, "login")==2){
			tv_zaixian.setVisibility(View.GONE);
			viee.setVisibility(View.GONE);
		}
		Getdata();
	}

	private void findid() {
		img_patient_head = (RoundImageView) findViewById(R.id.img_patient_head);
		tv_patient_name = getTextView(R.id.tv_patient_name);
		tv_content = getTextView(R.id.tv_content);
		tv_anxqli_doctorkphone = getTextView(R.id.tv_anxqli_doctorkphone);
		tv_anxqli_doctorkname = getTextView(R.id.tv_anxqli_doctorkname);
		img_sex = getImageView(R.id.img_sex);
		img_alxqli_callphone = getImageView(R.id.img_alxqli_callphone);
		img_doctor_zl = getImageView(R.id.img_doctor_zl);
		tv_zaixian=getTextView(R.id.tv_zaixian);
		viee=findViewById(R.id.viee);
	}

	@Override
	public void regUIEvent() {
		img_alxqli_callphone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Dials whatever number the text view currently shows; ACTION_DIAL only opens the
				// dialer and places no call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ tv_anxqli_doctorkphone.getText()));
				startActivity(intent);
			}
		});
		img_doctor_zl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// uid is the "did" from the loaded record, so tapping before the response arrives
				// passes null.
				doctor_dialog = new Doctor_dialog(
						AnLiXiangQing_List_Item_Activity.this, uid, "1",
						new delete() {

							@Override
							public void ondelete(View v, String uid) {

							}
						});
				doctor_dialog.show();
			}
		});
	}

	// 数据
	public void Getdata() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "http://dental-app.example:88/index.php/app/Doctor/track_detail";
		// The record id comes from the launching intent; without the extra it is sent as null.
		params.put("id", getIntent().getStringExtra("id"));
		// The same stored "sid" goes out under "hid" for login type 2 and under "did" for every
		// other login value.
		if(PreferenceUtil.getIntValue(context, "login")==2){
			params.put("hid",PreferenceUtil.getStringValue(context, "sid"));
		}else{
			params.put("did", PreferenceUtil.getStringValue(context, "sid"));
		}
		showProgressDialog(StrUtil.jiazai, true, "案例详情");
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status) {
				ApplicationContext.LogInfo("json--------完成", String.valueOf(json));
				// Closed before any check so the dialog also goes away on a null response or a
				// failure status.
				dimissProgressDialog();
				if (json != null) {
					// Only status "1" fills the views; any other status leaves them as laid out.
					if (json.optString("status").trim().equals("1")) {
						JSONObject object = json.optJSONObject("info");
						tv_patient_name.setText(object.optString("nickname"));
						nickname=object.optString("nickname");
						uid=object.optString("did");
						tv_content.setText(object.optString("content"));
						if (object.optString("doctorkphone") != "null") {
							tv_anxqli_doctorkphone.setText(object
									.optString("doctorkphone"));
							// The chat id built in zixun_click uses this "userphone" value, not
							// the displayed doctor number.
							phone=object.optString("userphone");
						}
						if (object.optString("doctorkname") != "null") {
							tv_anxqli_doctorkname.setText(object
									.optString("doctorkname"));
						}
						// hear_ico serves as both placeholder and fallback, and the image is
						// requested at 100 by 100.
						ImageUtil.loadImageByURL(object.optString("image"),
								img_patient_head, R.drawable.hear_ico,
								R.drawable.hear_ico, 100, 100,AnLiXiangQing_List_Item_Activity.this);
						image=object.optString("image");
						// Only "1" picks the man icon; any other value, including an empty one,
						// shows the woman icon.
						if (object.optString("sex").equals("1")) {
							img_sex.setBackgroundResource(R.drawable.man);
						} else {
							img_sex.setBackgroundResource(R.drawable.icon_clinic_woman);
						}
					}
				}
			}
		});
	}

	/**
	 * uid is the doctor to remove, sent as "did" next to the stored "sid" as "hid".
	 */
	public void delectdoctorData(String uid) {
		HashMap<String, String> params = new HashMap<String, String>();
		String url = "http://dental-app.example:88/index.php/app/doctor/doctor_del";
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		params.put("did", uid);
		showProgressDialog(StrUtil.jiazai, true, "案例详情");
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status) {
				dimissProgressDialog();
				// getString throws on a missing key; the exception is swallowed, so the dialog
				// then stays open.
				try {
					if (json != null) {
						if (json.getString("status").trim().equals("1")) {
							showToatWithShort(json.getString("info"));
							doctor_dialog.dismiss();

						}
					}
				} catch (Exception e) {
				}
			}
		});
	}
	// 进入聊天页面
		public void zixun_click(View v) {
			// phone stays null until Getdata has loaded a record, so an early tap does nothing.
			if (phone == null) {
				return;
			}
			// The chat peer id is the lowercased phone with "u" appended, e.g. "Ab12" becomes
			// "ab12u".
			startActivity(new Intent(context, ChatActivity.class)
					.putExtra("userId", phone.toLowerCase() + "u")
					.putExtra("title", nickname)
					.putExtra("userHead", image));
		}
}
