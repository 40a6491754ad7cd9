/*
 * Dialog that loads one doctor's profile and shows the name, specialty text, work phone, address,
 * ID number, signature, portrait, three image thumbnails and a review-state badge. onCreate binds
 * the views, creates its own AQuery, then picks one of two requests by the integer login
 * preference: value 2 uses the shop endpoint with the stored sid, anything else uses the doctor_id
 * endpoint with the stored coordinates. Both callbacks fill the same views and save the three
 * image URLs into fields, which the thumbnail clicks later hand to the full-screen image viewer.
 * The delete row is shown unless the blog flag is 1, and its click goes to the supplied delete
 * callback.
 */
package com.dorbero.dentist.android.add.view;

import static com.dorbero.dentist.android.add.utils.StringUtil.shopinterface;
import static com.dorbero.dentist.android.add.utils.StringUtil.yayiinterface;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.add.utils.RoundImageView;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.ShowSelectSingleImageActivity;
import com.dorbero.photoview.library.delete;

import java.util.HashMap;

import org.json.JSONObject;

public class Doctor_dialog extends Dialog implements View.OnClickListener {
	private String uid;
	private TextView tv_dialog_scope_text, tv_doctor_name,
			tv_dialog_worktell, tv_doc_suozaidi, tv_doc_sign;
	private TextView tv_dialog_doc_idcard;
	private AQuery aq;
	private Context context;
	private RoundImageView img_dialog_doctor_head;
	private ImageView img_doctoe_dialog_bg,img_dims;
	private ImageView idcardimg,qualificationimg,image;
	/**
	 * These URL fields and imageurl stay null until a successful response fills them, so an
	 * earlier thumbnail click passes null as the path.
	 */
	private String idcardimgurl;
	private String qualificationimgurl;
    private ScrollView sv_sign;
    private LinearLayout ltt;
    /**
     * Callback supplied by the caller; receives the clicked view and the doctor id when the delete
     * row is tapped.
     */
    private delete delete;
    private RelativeLayout rl_doc_delete;
    /**
     * Flag from the constructor's blog argument; read in findid, where the string 1 hides the
     * delete row.
     */
    private String biaoshi;
    private String imageurl;
	public Doctor_dialog(Context context, String id,String blog,delete delete) {
		super(context, R.style.my_dialog_style);
		this.context = context;
		this.uid = id;
		this.delete = delete;
		biaoshi = blog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_dialog);
		findid();
		// AQuery must exist before either request below, since both send through it.
		aq = new AQuery(context);
		if (PreferenceUtil.getIntValue(context, "login") == 2) {
			GetdoctorData();
		}else{
			GetdoctorDatad();
		}
	}

	private void findid() {
		img_dims=(ImageView) findViewById(R.id.img_dims);
		img_dims.setOnClickListener(this);
		tv_dialog_scope_text = (TextView) findViewById(R.id.tv_dialog_scope_text);// 擅长
		tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
		tv_dialog_worktell = (TextView) findViewById(R.id.tv_dialog_worktell);// 电话
		tv_doc_suozaidi = (TextView) findViewById(R.id.tv_doc_suozaidi);// 所在地
		tv_dialog_doc_idcard = (TextView) findViewById(R.id.tv_dialog_doc_idcard);
		img_dialog_doctor_head = (RoundImageView) findViewById(R.id.img_dialog_doctor_head);// 头像
		idcardimg = (ImageView) findViewById(R.id.idcardimg);
		qualificationimg = (ImageView) findViewById(R.id.qualificationimg);
		image = (ImageView) findViewById(R.id.image);
		sv_sign=(ScrollView) findViewById(R.id.sv_sign);
		ltt=(LinearLayout) findViewById(R.id.ltt);
		img_doctoe_dialog_bg=(ImageView) findViewById(R.id.img_doctoe_dialog_bg);
		idcardimg.setOnClickListener(this);
		qualificationimg.setOnClickListener(this);
		image.setOnClickListener(this);
		tv_doc_sign = (TextView) findViewById(R.id.tv_doc_sign);
		rl_doc_delete=(RelativeLayout) findViewById(R.id.rl_doc_delete);
		// Compares with 1 on the literal, so a null flag shows the delete row rather than
		// throwing.
		if("1".equals(biaoshi)){
			rl_doc_delete.setVisibility(View.GONE);
		}else{
			rl_doc_delete.setVisibility(View.VISIBLE);
		}
		rl_doc_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image:
			intent(imageurl);
			break;
		case R.id.img_dims:
			dismiss();
			break;
		case R.id.idcardimg:
			intent(idcardimgurl);
			break;
		case R.id.qualificationimg:
			intent(qualificationimgurl);
			break;
		case R.id.rl_doc_delete:
			// The dialog stays open after the callback; closing it is left to the callback or the
			// close icon.
			delete.ondelete(v,uid);
			break;
		}
	}

	/**
	 * Opens the single-image viewer with the given URL under the extra key path.
	 */
	private void intent(String url){
		Intent intent = new Intent(context, ShowSelectSingleImageActivity.class).putExtra("path", url);
		context.startActivity(intent);
	}
	/**
	 * Sends the stored sid as hid and the doctor id as id to the shop's doctor_one path.
	 */
	private void GetdoctorData() {
		HashMap<String, String> params = new HashMap<>();
		String url = shopinterface + "doctor/doctor_one";
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		params.put("id", uid);
		Log.e("json--------", shopinterface + "doctor/doctor_one"
				+ params.toString());
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.e("e36aab", String.valueOf(json));
				try {
					if (json != null) {
						// A status other than 1 after trimming leaves the views as they are, with
						// no message; a missing status or info key throws into the empty catch.
						if (json.getString("status").trim().equals("1")) {
							JSONObject Object = json.getJSONObject("info");
							// optString returns an empty string for a missing key, so each
							// thumbnail and its stored URL become empty rather than null.
							ImageUtil.loadImageByURL(Object.optString("image"), image,
									android.R.color.black, android.R.color.black, 100, 100, context);
							imageurl=Object.optString("image");
							ImageUtil.loadImageByURL(Object.optString("idcardimg"), idcardimg,
									android.R.color.black, android.R.color.black, 100, 100, context);
							idcardimgurl=Object.optString("idcardimg");
							ImageUtil.loadImageByURL(Object.optString("qualificationimg"), qualificationimg,
									android.R.color.black, android.R.color.black, 100, 100, context);
							qualificationimgurl=Object.optString("qualificationimg");
							tv_dialog_scope_text.setText(Object.optString("scope_text"));
							
							// The same image URL also fills the round portrait, at a different
							// size and with hear_ico passed for both drawable arguments.
							ImageUtil.loadImageByURL(Object.optString("image"), img_dialog_doctor_head,
									R.drawable.hear_ico, R.drawable.hear_ico, 400, 320, context);
							tv_doctor_name.setText(Object.optString("nickname"));
							tv_dialog_worktell.setText(Object.optString("worktell"));
							tv_doc_suozaidi.setText(Object.optString("address"));
							tv_dialog_doc_idcard.setText(Object.optString("idcard"));
							tv_doc_sign.setText(Object.optString("sign"));
							// A signature longer than 20 characters fixes ltt at 250 pixels, so a
							// 21-character sign gets the fixed height while 20 or fewer keeps the
							// layout's height. The context cast requires an Activity and the
							// params cast requires ltt to sit in a LinearLayout; if either fails,
							// the exception lands in the empty catch and the badge and colors
							// below are never set.
							if(tv_doc_sign.getText().toString().length()>20){
								DisplayMetrics dm = new DisplayMetrics();
								((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
								LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ltt.getLayoutParams(); 
								 linearParams.height =250;// 当控件的高强制设成250象素
								 ltt.setLayoutParams(linearParams); //使设置好的布局参数应用到控件ltt
							}
							// Only an examine value of exactly 0 shows the refer badge; any other
							// value, including a missing key read as empty, shows the pass badge.
							if("0".equals(Object.optString("examine"))){
								img_doctoe_dialog_bg.setImageResource(R.drawable.icon_manage_refer);
							}else{
								img_doctoe_dialog_bg.setImageResource(R.drawable.icon_manage_pass);
							}
							// Sex 男 colors the portrait border and name blue; any other value,
							// missing included, uses pink.
							if (Object.optString("sex").equals("男")) {
								img_dialog_doctor_head.setmBorderOutSideColor(Color.parseColor("#5f94d0"));
								tv_doctor_name.setTextColor(Color.parseColor("#5f94d0"));
							} else {
								img_dialog_doctor_head.setmBorderOutSideColor(Color.parseColor("#e36aab"));
								tv_doctor_name.setTextColor(Color.parseColor("#e36aab"));
							}
							if (Object.toString().equals("[]")) // 如果服务器无数据则进行提示
							{
								Toast.makeText(context, "没有数据！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * Requests by doctor id through the publishing interface, sending the stored latitude and
	 * longitude as lat and lng instead of the sid.
	 */
	private void GetdoctorDatad() {
		HashMap<String, String> params = new HashMap<>();
		String url = yayiinterface + "doctor_id";
		params.put("did", uid);
		params.put("lat", PreferenceUtil.getStringValue(context, "lat"));// 纬度
		params.put("lng", PreferenceUtil.getStringValue(context, "lng"));// 经度
		Log.e("json--------", shopinterface + "doctor/doctor_one"
				+ params.toString());
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.e("json--------dialog", String.valueOf(json));
				try {
					if (json != null) {
						// Fills the same views as GetdoctorData but never sets the name color or
						// portrait border, so those keep their layout defaults.
						if (json.getString("status").trim().equals("1")) {
							JSONObject Object = json.getJSONObject("info");
							ImageUtil.loadImageByURL(Object.optString("image"), image,
									android.R.color.black, android.R.color.black, 100, 100, context);
							imageurl=Object.optString("image");
							ImageUtil.loadImageByURL(Object.optString("idcardimg"), idcardimg,
									android.R.color.black, android.R.color.black, 100, 100, context);
							idcardimgurl=Object.optString("idcardimg");
							ImageUtil.loadImageByURL(Object.optString("qualificationimg"), qualificationimg,
									android.R.color.black, android.R.color.black, 100, 100, context);
							qualificationimgurl=Object.optString("qualificationimg");
							tv_dialog_scope_text.setText(Object.optString("scope_text"));
							
							ImageUtil.loadImageByURL(Object.optString("image"), img_dialog_doctor_head,
									R.drawable.hear_ico, R.drawable.hear_ico, 400, 320, context);
							tv_doctor_name.setText(Object.optString("nickname"));
							tv_dialog_worktell.setText(Object.optString("worktell"));
							tv_doc_suozaidi.setText(Object.optString("address"));
							tv_dialog_doc_idcard.setText(Object.optString("idcard"));
							tv_doc_sign.setText(Object.optString("sign"));
							// Same 20-character rule and 250-pixel height as in GetdoctorData,
							// with the same Activity and LinearLayout requirements.
							if(tv_doc_sign.getText().toString().length()>20){
								DisplayMetrics dm = new DisplayMetrics();
								((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
								LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ltt.getLayoutParams(); 
								 linearParams.height =250;// 当控件的高强制设成250象素
								 ltt.setLayoutParams(linearParams); //使设置好的布局参数应用到控件ltt
							}
							if("0".equals(Object.optString("examine"))){
								img_doctoe_dialog_bg.setImageResource(R.drawable.icon_manage_refer);
							}else{
								img_doctoe_dialog_bg.setImageResource(R.drawable.icon_manage_pass);
							}

							if (Object.toString().equals("[]")) // 如果服务器无数据则进行提示
							{
								Toast.makeText(context, "没有数据！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}
}
