/*
 * Lets a signed-in clinic account edit its stored profile and submit the changes. initUI inflates
 * the screen and fills the fields, the radio group and the image views from PreferenceUtil values.
 * It then asks the server for the list of business scopes and marks the ones already named in the
 * stored scope text. Tapping an image view opens SelectPhotoActivity, and onActivityResult keeps
 * the chosen path for that image kind. Tapping the bottom layout checks that every text field is
 * filled; ModifyingData then posts the fields, the category, the selected scopes and any new image
 * paths, and a reply status of 1 logs the user out and returns to the login screen.
 */
package com.dorbero.dentist.android.add.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.shz.photosel.multiimagechooser.SelectPhotoActivity;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.ActivityLogin;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.adapter.MultipleSelectAdapter;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PicdoRun;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.TextUtil;
import com.dorbero.dentist.android.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Modifying_Hospital_Activity extends BaseActivity {
	/**
	 * Grid adapter over photo_list. The two share one list object, so getScopes fills the list and
	 * only needs notifyDataSetChanged to refresh the grid.
	 */
	private MultipleSelectAdapter adapter;
	private EditText et_yy_hospitalname ,et_yy_tell,et_yy_address,et_yy_introduction,et_yy_license,et_yy_worktime;
	private MyGridView myGrid_doctor_modifying ;
	private RadioGroup	rb_main_xgh;
	private RadioButton rb_guoqi,rb_siying,rb_qita;
	/**
	 * Category value sent as property. It is seeded from preferences in setData and replaced
	 * whenever the radio selection changes.
	 */
	private String fenlei;
	/**
	 * Holds scope rows despite its name: each map has a name, an id and a select flag stored as
	 * the string true or false, which is read back with Boolean.parseBoolean.
	 */
	private ArrayList<HashMap<String, String>> photo_list;
	private LinearLayout hospital_buttom_layout;
	private ImageView iv_new_user_head,img_yishenghead,iv_new_id_card,iv_new_zgzs;
	/**
	 * Request codes for the photo picker; onActivityResult uses them to decide which image a
	 * returned path belongs to.
	 */
	private static final int GET_PHOTO_CODE = 100;
    private static final int GET_PHOTO_CODE1 = 101;
    private static final int GET_PHOTO_CODE2 = 102;
    private static final int GET_PHOTO_CODE3 = 103;
	/**
	 * Scope names saved earlier as one comma-joined string, split in setData and matched by exact
	 * name against the server list.
	 */
	private String[] scope_text ;
    /**
     * Paths of newly picked images. Each stays null until a pick succeeds, and only non-null ones
     * are added to the submitted map.
     */
    private String S_id_image,S_head_image,S_hos_image;
	
	String zifu ;


	@Override
	public void undateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_modifying_hospital);
		setTitle("修改资料");
		// findid also runs setData, so scope_text is already set when getScopes reads it below.
		findid();
		photo_list=new ArrayList<HashMap<String,String>>();
		adapter = new MultipleSelectAdapter(this, photo_list);
		myGrid_doctor_modifying.setAdapter(adapter);
		// The request is asynchronous, so the grid stays empty until the response arrives.
		getScopes();
	}
	private Boolean tye=false;
	
	private void findid() {
		hospital_buttom_layout=(LinearLayout) findViewById(R.id.hospital_buttom_layout);
		et_yy_hospitalname=getEditText(R.id.et_yy_hospitalname);
		et_yy_tell=getEditText(R.id.et_yy_tell);
		et_yy_license=getEditText(R.id.et_yy_license);
		et_yy_address=getEditText(R.id.et_yy_address);
		et_yy_worktime=getEditText(R.id.et_yy_worktime);
		et_yy_introduction=getEditText(R.id.et_yy_introduction);
		myGrid_doctor_modifying=(MyGridView) findViewById(R.id.myGrid_doctor_modifying);
		rb_main_xgh=getRadioGroup(R.id.rb_main_xgh);
		rb_guoqi=getRadioButton(R.id.rb_guoqi);
		rb_siying=getRadioButton(R.id.rb_siying);
		rb_qita=getRadioButton(R.id.rb_qita);
		iv_new_user_head=getImageView(R.id.iv_new_user_head);
		iv_new_zgzs=getImageView(R.id.iv_new_zgzs);
		iv_new_id_card=getImageView(R.id.iv_new_id_card_my);
		img_yishenghead=getImageView(R.id.img_yishenghead);
		setData();
	}

	private void setData() {
		aq.id(et_yy_hospitalname).text(PreferenceUtil.getStringValue(context, "nickname"));
		ImageUtil.loadImageByURL(PreferenceUtil.getStringValue(context, "image"), iv_new_user_head, 0, 0, 100, 100, context);
		ImageUtil.loadImageByURL(PreferenceUtil.getStringValue(context, "image"), img_yishenghead, 0, 0, 100, 100, context);
		ImageUtil.loadImageByURL(PreferenceUtil.getStringValue(context, "idcardimg"), iv_new_id_card, 0, 0, 100, 100, context);
		ImageUtil.loadImageByURL(PreferenceUtil.getStringValue(context, "imag"), iv_new_zgzs, 0, 0, 100, 100, context);
		aq.id(et_yy_worktime).text(PreferenceUtil.getStringValue(context, "worktime"));
		aq.id(et_yy_address).text(PreferenceUtil.getStringValue(context, "addr"));
		aq.id(et_yy_tell).text(PreferenceUtil.getStringValue(context, "worktell"));
		aq.id(et_yy_introduction).text(PreferenceUtil.getStringValue(context, "sign"));	
		fenlei = PreferenceUtil.getStringValue(context, "property");
		// Only these three stored values pre-check a radio button; any other value leaves the
		// group unchecked, while fenlei still keeps that value.
		if ("国企".equals(fenlei)) {
			rb_guoqi.setChecked(true);
		}else if ("私营".equals(fenlei)) {
			rb_siying.setChecked(true);
		}else if ("其他".equals(fenlei)) {
			rb_qita.setChecked(true);
		}
		// For example, a stored value of A,B becomes the array [A, B], which getScopes compares
		// name by name.
		scope_text=PreferenceUtil.getStringValue(context, "scope_text").split(",");
		aq.id(et_yy_license).text(PreferenceUtil.getStringValue(context, "license"));		
	}

	@Override
	public void regUIEvent() {
		myGrid_doctor_modifying.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int pos,
					long arg3) {
				adapter.selectItem(pos);
			}
		});
		hospital_buttom_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				// Fields are checked in a fixed order; the first empty one gets a toast and focus,
				// and nothing is sent.
				if (!TextUtil.checkIsInput(et_yy_hospitalname)) {
					showToatWithShort("请输入医院名称");
					et_yy_hospitalname.requestFocus();
					return;
				}else if (!TextUtil.checkIsInput(et_yy_introduction)) {
					showToatWithShort("请输入诊所介绍");
					et_yy_introduction.requestFocus();
					return;
				}else if (!TextUtil.checkIsInput(et_yy_address)) {
					showToatWithShort("请输入医院地址");
					et_yy_address.requestFocus();
					return;
				}else if (!TextUtil.checkIsInput(et_yy_tell)) {
					showToatWithShort("请输入单位固话");
					et_yy_tell.requestFocus();
					return;
				}else if (!TextUtil.checkIsInput(et_yy_worktime)) {
					showToatWithShort("请输入工作时间");
					et_yy_worktime.requestFocus();
					return;
				}else if (!TextUtil.checkIsInput(et_yy_license)) {
					showToatWithShort("请输入营业执照");
					et_yy_license.requestFocus();
					return;
				}
				// Only images picked during this visit go into the map, so the map is empty when
				// no image was changed.
				HashMap<String, String> map=new HashMap<String, String>();
				
				if (S_head_image!=null) {
					map.put("hospitalimage", S_head_image);
				}
				if (S_hos_image!=null) {
					map.put("hospitalimg", S_hos_image);
				}
				if (S_id_image!=null) {
					map.put("idcardimg", S_id_image);
				}
				
			ArrayList<HashMap<String, String>> maps=new ArrayList<HashMap<String,String>>();
			maps.add(map);
			// The map returned by PicdoRunCeLis becomes the parameter set that ModifyingData
			// extends with the text fields.
			ModifyingData(new PicdoRun().PicdoRunCeLis(maps, context));
				
				
				
				

			}
		});
		rb_main_xgh.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				
				// Each button maps to one fixed category string; an id that matches none leaves
				// fenlei unchanged.
				if (checkedId == rb_guoqi.getId()) {
					fenlei="国企";
				}else if (checkedId == rb_siying.getId()) {
					fenlei="私营";
				}else if (checkedId == rb_qita.getId()) {
					fenlei="其他";
				}
				
				
			}
		});
		
		
		// Both head views use the same request code, so one pick sets S_head_image and updates
		// both images.
		img_yishenghead.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				getPhotoIntent(GET_PHOTO_CODE);
			}
		});
		iv_new_user_head.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				getPhotoIntent(GET_PHOTO_CODE);
			}
		});
		// iv_new_zgzs uses code 102 and the id card uses 101; onActivityResult routes each code to
		// its own path field.
		iv_new_zgzs.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				getPhotoIntent(GET_PHOTO_CODE2);
			}
		});
		
		iv_new_id_card.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				getPhotoIntent(GET_PHOTO_CODE1);
			}
		});
		
		
	}
	
	
	private void ModifyingData(HashMap<String, Object> params){
		// This notice is shown before sending, whatever the outcome of the request.
		showToatWithShort("修改资料后会处于待审核状态，将不能登陆，我们的工作人员会尽快审核你修改后的资料。");
		String url="http://api.clinic.example:88/index.php/app/doctor/hospital_edits";
		// hid comes from the sid preference; lat and lng are read through two different helpers.
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		params.put("lat", PreferenceUtil.getStringValue(context, "lat"));
		params.put("lng", getPreferences("lng"));
		params.put("hospitalname", et_yy_hospitalname.getText().toString());	
		params.put("tell", et_yy_tell.getText().toString());	
		params.put("address",et_yy_address.getText().toString());	
		params.put("worktime", et_yy_worktime.getText().toString());	
		params.put("introduction", et_yy_introduction.getText().toString());	
		params.put("property", fenlei);	
		params.put("license",et_yy_license.getText().toString());	
		// For example, if the scopes with id 2 (named A) and id 5 (named B) are selected, scope is
		// 2,5 and scope_text is A,B.
		params.put("scope", getSelectScope());
		params.put("scope_text", getSelectScopeText());
		showProgressDialog("正在修改数据...", true, "修改资料");
		Log.e("json--------", "http://api.clinic.example:88/index.php/app/doctor/hospital_edits"+params.toString());
		aq.ajax(url, params, JSONObject.class, new  AjaxCallback<JSONObject>(){
			
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.e("json--------医生", String.valueOf(json));
				// The dialog is dismissed on every reply, including a null json.
				dimissProgressDialog();
				Log.e("json--------", String.valueOf(json));
				if (json != null) {
					try {
						// Only a status of 1 leads to any action; other statuses and any exception
						// thrown while reading the reply end without a message.
						if (json.getString("status").trim().equals("1")) {
								showToatWithShort("修改成功！");
						        // After a successful edit the session ends: the user is logged out
						        // and sent to the login screen with CLEAR_TOP, and this screen
						        // finishes.
						        ApplicationContext.getInstance().logout();
						        Intent intent = new Intent(Modifying_Hospital_Activity.this, ActivityLogin.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
						        finish();
						        
							
						}

					} catch (Exception e) {

					}

				}

			}
		});
			
		
	
	}
	
	
	private void getScopes(){
		HttpUtil.getClient().post("http://api.clinic.example:88/index.php/app/user/scope_info", new JsonHttpResponseHandler(){
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);                                
				 try {
						if(response != null){
							// A status of 1 carries the scope array in info; any other status puts
							// a message in info, which is shown as a toast.
							if(response.getInt("status") == 1){
								JSONArray scopes = response.getJSONArray("info");
								for(int i=0;i<scopes.length();i++){
									HashMap<String, String> data = new HashMap<String, String>();
									JSONObject json = scopes.getJSONObject(i);
									data.put("name", json.getString("name"));
									data.put("id", json.getString("id"));
									// Marks a scope as selected when its name equals any stored
									// name, stopping at the first match. Rows without a match get
									// false, so every row carries a flag.
									for (int j = 0; j < scope_text.length; j++) {
										if (json.getString("name").equals(scope_text[j])) {
											data.put("select", "true");
											break;
										}
									}
									if (!data.containsKey("select")) {
										data.put("select", "false");
										}
									photo_list.add(data);
								}
								if(photo_list.size() > 0){
									ApplicationContext.LogInfo("photo_list", photo_list.toString());
									adapter.notifyDataSetChanged();
								}
								
							}else{
								showToatWithShort(response.getString("info"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
			};
			
			public void onFinish() {
				super.onFinish();
				dimissProgressDialog();
			};
			
			public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseBody,
					Throwable e) {
				super.onFailure(statusCode, headers, responseBody, e);
				showToatWithShort("获取经营范围数据失败");
			};
		});
	}
	private ArrayList<String> dataList = new ArrayList<String>();
	int MAX = 1;
	
	private void getPhotoIntent(int code){
		Intent intent = new Intent(getApplicationContext(),
				SelectPhotoActivity.class);
		// This class never fills dataList, so the picker starts with nothing preselected. maxSel
		// of 1 limits each pick to one photo, which is why only index 0 is read.
		intent.putExtra("dataList", dataList);
		intent.putExtra("maxSel", MAX);
		startActivityForResult(intent, code);
	}
	/**
	 * 获取选择的照片
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// A cancelled pick or an unmatched code changes nothing, and an empty result keeps the
		// earlier path.
		if(requestCode == GET_PHOTO_CODE && resultCode == RESULT_OK){
			ArrayList<String> tDataList = (ArrayList<String>) data.getExtras()
					.getSerializable("dataList");
			if(tDataList != null && tDataList.size() > 0){
				S_head_image=tDataList.get(0);
				aq.id(iv_new_user_head).image(S_head_image);
				aq.id(img_yishenghead).image(S_head_image);
			}
		}
			
		else if(requestCode == GET_PHOTO_CODE1 && resultCode == RESULT_OK){
			ArrayList<String> tDataList = (ArrayList<String>) data.getExtras()
					.getSerializable("dataList");
			if(tDataList != null && tDataList.size() > 0){
				S_id_image=tDataList.get(0);
				aq.id(iv_new_id_card).image(S_id_image);
			}
		}
		else if(requestCode == GET_PHOTO_CODE2 && resultCode == RESULT_OK){
			ArrayList<String> tDataList = (ArrayList<String>) data.getExtras()
					.getSerializable("dataList");
			if(tDataList != null && tDataList.size() > 0){
				S_hos_image=tDataList.get(0);
				aq.id(iv_new_zgzs).image(S_hos_image);
			}

		}
	}
	
	/**
	 * Joins the ids of selected rows with commas in list order. s is empty before the first match
	 * and a comma after it, so the result has no leading or trailing comma; no selection gives an
	 * empty string.
	 */
	private String getSelectScope(){
		String s = "";
		String ss = "";
		for (int i = 0; i < photo_list.size(); i++) {
			if(Boolean.parseBoolean(photo_list.get(i).get("select"))){
				ss += s + photo_list.get(i).get("id").toString();
				s = ",";
			}
		}
		return ss;
	}
	
	/**
	 * Uses the same join as getSelectScope, but over names, so both strings list the same rows in
	 * the same order.
	 */
	private String getSelectScopeText(){
		String s = "";
		String ss = "";
		for (int i = 0; i < photo_list.size(); i++) {
			if(Boolean.parseBoolean(photo_list.get(i).get("select"))){
				ss += s + photo_list.get(i).get("name").toString();
				s = ",";
			}
		}
		return ss;
	}
	
	/**
	 * Returns true as soon as any row's flag parses as true.
	 */
	private boolean isSelectScope(){
		for (int i = 0; i < photo_list.size(); i++) {
			if(Boolean.parseBoolean(photo_list.get(i).get("select"))){
				return true;
			}
		}
		return false;
	}
}
