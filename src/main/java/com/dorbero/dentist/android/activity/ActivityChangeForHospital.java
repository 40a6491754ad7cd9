/*
 * Edit form for a clinic's profile. Saved values from PreferenceUtil fill the text fields, the
 * ownership radio buttons and three images. The business-scope list comes from the server, with
 * the scopes saved earlier pre-selected. Every user edit sets the shared flag tye. finish(View)
 * validates the form and, only if tye is set, register() posts the fields and any newly picked
 * images. onActivityResult routes camera, gallery, multi-photo and single-photo results by request
 * code into the ImageView chosen by ivId or into the photo grid's dataList. regUIEvent relies on
 * the views that initUI creates.
 */
package com.dorbero.dentist.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.AQuery;
import com.baidu.location.BDLocation;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shz.photosel.multiimagechooser.SelectPhotoActivity;
import com.dorbero.dentist.android.util.ShowSelectSingleImageActivity;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.adapter.MultipleSelectAdapter;
import com.dorbero.dentist.android.adapter.MyGridImageAdapter;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.dialog.GetImageDialog;
import com.dorbero.dentist.android.util.BaiduLocation;
import com.dorbero.dentist.android.util.FileUtil;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PictureUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.TextUtil;
import com.dorbero.dentist.android.view.MyGridView;
import com.dorbero.interfac.CallBackPosition;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院修改资料
 * 
 */
public class ActivityChangeForHospital extends BaseActivity implements TextWatcher, View.OnClickListener {
	/** 获取图片 */
	private static final int GET_PHOTO_CODE = 100;

	/**
	 * One map per business scope, with keys "name", "id" and, for selected items, "select" set to
	 * "true". getScopes fills it, scopeAdapter toggles items, and the getSelectScope* methods read
	 * it.
	 */
	private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	private EditText etZsmc, etYYZZ, etYsxm,  etJianjie, etDianhua,et_yyzz_time;
	private EditText tvAddr;
	private RadioGroup rgMain;
	private RadioButton rb_qita,rb_siying,rb_guoqi;
	private GetImageDialog gd;
	/**
	 * Id of the ImageView that the next camera or gallery result is shown in; getImage(View) sets
	 * it to the tapped view's id, and it defaults to the head image.
	 */
	private int ivId;
	private MultipleSelectAdapter scopeAdapter;

	private String   password;
	/**
	 * Paths shown in the photo grid; the entry "camera_default" is the add-photo cell rather than
	 * a file.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	private MyGridView gridView;
	private MyGridImageAdapter gridImageAdapter;
	/**
	 * Cap passed to the multi-photo picker; the delete handler in onActivityResult also uses it to
	 * decide whether the add-photo cell returns.
	 */
	private int MAX = 9;
	private String targetPath = Environment.getExternalStorageDirectory().getPath() + "/TakePhotoCaches/";
	private MyGridView gvScope;
	/**
	 * Scope names saved at the last edit, split from the comma-separated "scope_text" preference;
	 * getScopes compares each server scope name against them.
	 */
	private String[] TeChang;
	
	/**
	 * Set by any text change, radio click, scope tap or image pick; finish(View) submits only when
	 * it is true.
	 */
	private Boolean tye = false;

	@Override
	public void undateUI(Message msg) {

	}

	
	/**
	 * Ownership label sent as "property"; SetInfo seeds it from the checked button and the rgMain
	 * listener keeps it current.
	 */
	String rb_type;
	/**
	 * 定位
	 * 
	 */
	public void location(View v) {
		// Shows a progress dialog; the callback dismisses it whether or not a location came back.
		showProgressDialog("加载中...", true, "");
		BaiduLocation.location(context, new BaiduLocation.OnLocation() {

			@Override
			public void onResult(BDLocation location) {
				// A non-null result fills city, area, lat and lng and writes the street address
				// into tvAddr; a null result leaves the earlier values untouched.
				if (location != null) {
					city = location.getCity();
					area = location.getDistrict();
					lat = location.getLatitude();
					lng = location.getLongitude();
					tvAddr.setText(location.getAddrStr());
				} else {
					showToatWithShort("定位失败，请重试");
				}
				dimissProgressDialog();
			}
		});

	}

	/**
	 * area is sent as "borough" in register(); it stays null unless location() succeeded.
	 */
	private String city = null, area;
	/**
	 * Left at 0.0 until a location fix arrives; register() treats lat == 0.0 as "no location" and
	 * sends empty strings.
	 */
	private double lat = 0.0, lng = 0.0;

	@Override
	public void initUI() {
		// Builds every view before anything else uses it; regUIEvent attaches listeners to these
		// same fields.
		setContentView(R.layout.activity_input_information_for_hospital);
		aq.id(R.id.change_tv_title_hospital).text("修改资料");
		rb_qita=getRadioButton(R.id.rb_qita);
		rb_siying=getRadioButton(R.id.rb_siying);
		rb_guoqi=getRadioButton(R.id.rb_guoqi);
		
		password = getIntent().getStringExtra("password");
		ivId = R.id.iv_user_head;
		gvScope = (MyGridView) findViewById(R.id.gv_scope);
		rgMain = getRadioGroup(R.id.rb_main);
		etZsmc = getEditText(R.id.et_zsmc);
		etYYZZ = getEditText(R.id.et_yyzz_number);
		etYsxm = getEditText(R.id.et_ysxm);
		tvAddr = getEditText(R.id.tv_addr);
		etJianjie = getEditText(R.id.et_jianjie);
		etDianhua = getEditText(R.id.et_dianhua);
		et_yyzz_time=getEditText(R.id.et_yyzz_time);
		scopeAdapter = new MultipleSelectAdapter(context, datas);
		gvScope.setAdapter(scopeAdapter);
		// The scope request reads TeChang in its response handler, and SetInfo assigns TeChang on
		// the very next line.
		getScopes();
		
		SetInfo();
		
		
		gridView = (MyGridView) findViewById(R.id.myGrid);
		// Starts the grid with only the add-photo cell, so the first tap opens the picker.
		dataList.add("camera_default");
		gridImageAdapter = new MyGridImageAdapter(this, dataList, new CallBackPosition() {
			@Override
			public void callback(int position) {
				dataList.remove(position);
			}
		});
		gridView.setAdapter(gridImageAdapter);
		
		// SetInfo always checks one of the three buttons, so a checked id exists here.
		String AAAAA=getRadioButton(rgMain.getCheckedRadioButtonId()).getText().toString();
		System.out.println("AAAAA"+AAAAA);
	}

	
	/**
	 * Copies the saved profile from preferences into the form and hides the
	 * change_info_hospital_line view.
	 */
	private void SetInfo() {
		aq.id(R.id.tv_info_hospital).text("医牙宝实行实名制注册，以下内容请认真、真实填写!");
		aq.id(R.id.et_zsmc).text(PreferenceUtil.getStringValue(context, "nickname"));//诊所名称
		aq.id(R.id.et_yyzz_time).text(PreferenceUtil.getStringValue(context, "worktime"));//营业时间
		aq.id(R.id.change_info_hospital_line).getView().setVisibility(View.GONE);
		aq.id(R.id.tv_addr).text(PreferenceUtil.getStringValue(context, "addr"));//诊所地址
		aq.id(R.id.et_jianjie).text(PreferenceUtil.getStringValue(context, "sign"));//诊所简介
		aq.id(R.id.et_dianhua).text(PreferenceUtil.getStringValue(context, "worktell"));//单位电话
		
		aq.id(R.id.iv_user_head).image(PreferenceUtil.getStringValue(context, "image"));
		aq.id(R.id.iv_id_card).image(PreferenceUtil.getStringValue(context, "idcardimg"));
		aq.id(R.id.iv_zgzs).image(PreferenceUtil.getStringValue(context, "qualificationimg"));
		
		
		aq.id(R.id.et_yyzz_number).text(PreferenceUtil.getStringValue(context, "license"));
		
		// Only "国企" and "私营" map to their own buttons; any other saved value, including an empty
		// one, checks rb_qita.
		if (PreferenceUtil.getStringValue(context, "property").equals("国企")) {
			rb_guoqi.setChecked(true);
			rb_siying.setChecked(false);
			rb_qita.setChecked(false);
		}else if (PreferenceUtil.getStringValue(context, "property").equals("私营")) {
			rb_guoqi.setChecked(false);
			rb_siying.setChecked(true);
			rb_qita.setChecked(false);
		}else{
			rb_guoqi.setChecked(false);
			rb_siying.setChecked(false);
			rb_qita.setChecked(true);
		}
		
		// Reads the label of whichever button the branches above checked, so rb_type is valid even
		// if the user never touches the group.
		rb_type=getRadioButton(rgMain.getCheckedRadioButtonId()).getText().toString();
		TeChang=PreferenceUtil.getStringValue(context, "scope_text").split(",");
		
	}


	// 获取数据
	private void getScopes() {
		// On status 1, turns each entry in "info" into a map for datas and then refreshes the grid
		// once. On any other status, "info" is shown as a message. JSON errors are only printed,
		// which leaves datas partly filled.
		HttpUtil.getClient().post("http://dental-api.example:88/index.php/app/user/scope_info", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response != null) {
					try {
						if (response.getInt("status") == 1) {
							JSONArray scopes = response.getJSONArray("info");
							for (int i = 0; i < scopes.length(); i++) {
								HashMap<String, String> data = new HashMap<String, String>();
								JSONObject json = scopes.getJSONObject(i);
								data.put("name", json.getString("name"));
								data.put("id", json.getString("id"));
								
								// Marks a scope selected when its name equals any saved name; a
								// name listed twice in TeChang just sets the same key again.
								for (int j = 0; j < TeChang.length; j++) {
									if (json.getString("name").equals(TeChang[j])) {
										data.put("select", "true");
									}
								}
								
								
								datas.add(data);
							}
							scopeAdapter.notifyDataSetChanged();
						} else {
							showToatWithShort(response.getString("info"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure, so any open progress dialog is closed in both
				// cases.
				dimissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
				super.onFailure(statusCode, headers, responseBody, e);
				showToatWithShort("获取经营范围数据失败");
			}
		});
	}


	// 获取图片
	private void getPhotoIntent() {
		// Passes the current grid list and MAX so the picker can show existing choices; the result
		// comes back with GET_PHOTO_CODE.
		Intent intent = new Intent(getApplicationContext(), SelectPhotoActivity.class);
		intent.putExtra("dataList", dataList);
		intent.putExtra("maxSel", MAX);
		startActivityForResult(intent, GET_PHOTO_CODE);
	}

	@Override
	public void regUIEvent() {
		// Radio clicks go to onClick and text edits go to afterTextChanged, and both set tye.
		rb_qita.setOnClickListener(this);
		rb_siying.setOnClickListener(this);
		rb_guoqi.setOnClickListener(this);
		
		etZsmc.addTextChangedListener(this);
		etYYZZ.addTextChangedListener(this);
		etYsxm.addTextChangedListener(this);
		etJianjie.addTextChangedListener(this);
		etJianjie.addTextChangedListener(this);
		etDianhua.addTextChangedListener(this);
		et_yyzz_time.addTextChangedListener(this);
		tvAddr.addTextChangedListener(this);
		
		// Tapping a scope both toggles it in the adapter and counts as an edit.
		gvScope.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				tye=true;
				scopeAdapter.selectItem(position);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The placeholder cell opens the multi-picker; a real photo opens the single-image
				// viewer with request code 300, which can ask for deletion.
				if (dataList.get(position).equals("camera_default")) {
					getPhotoIntent();
				} else {
					startActivityForResult(new Intent(getApplicationContext(), ShowSelectSingleImageActivity.class).putExtra("path", dataList.get(position)), 300);
				}
			}
		});
		
		// Maps the checked id to the label sent to the server; an id matching none of the three
		// buttons leaves rb_type unchanged.
		rgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == rb_qita.getId()) {
				
					rb_type="其他";
				} else if(checkedId == rb_siying.getId()) {
					
					rb_type="私营";
				} else if(checkedId==rb_guoqi.getId()){
					rb_type="国企";
				}
				
			}
		});

	}

	/**
	 * Gallery paths already picked, used to reject choosing the same file twice.
	 */
	private ArrayList<String> photos = new ArrayList<String>();

	public void finish(View v) {
		// Checks run in order and stop at the first missing value, with a message and focus on
		// that field; the scope check has no field to focus.
		if (!TextUtil.checkIsInput(etZsmc)) {
			showToatWithShort("请输入诊所名称");
			etZsmc.requestFocus();
			return;
		}
		if (!TextUtil.checkIsInput(etYYZZ)) {
			showToatWithShort("请输入营业执照号码");
			etYYZZ.requestFocus();
			return;
		}
		
		if (!TextUtil.checkIsInput(et_yyzz_time)) {
			showToatWithShort("请输入具体营业时间");
			et_yyzz_time.requestFocus();
			return;
		}
		if (!TextUtil.checkIsInput(tvAddr)) {
			showToatWithShort("请输入地址");
			tvAddr.requestFocus();
			return;
		}
		if (!TextUtil.checkIsInput(etJianjie)) {
			showToatWithShort("请输入诊所简介");
			etJianjie.requestFocus();
			return;
		}
		if (!isSelectScope()) {
			showToatWithShort("至少选择一个经营范围");
			return;
		}
		if (!TextUtil.checkIsInput(etDianhua)) {
			showToatWithShort("请输入单位电话");
			etDianhua.requestFocus();
			return;
		}
		
		// With no recorded edit, the screen reports "修改失败" and closes without sending anything.
		if (!tye) {
			showToatWithShort("修改失败");
			finish();
			return;
		} else {
			register();
		}
	}

	/**
	 * 提交资料修改
	 * 
	 */
	private void register() {
		RequestParams params = new RequestParams();
		// The account id stored under "sid" is sent as "hid".
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		params.put("hospitalname", TextUtil.getEditText(etZsmc));
		params.put("name", TextUtil.getEditText(etYsxm));
		params.put("license", TextUtil.getEditText(etYYZZ));
		// Example: if location() never succeeded, lat is still 0.0, so "lat" and "lng" go out as
		// empty strings instead of numbers.
		if (lat == 0.0) {
			params.put("lat", "");
			params.put("lng", "");
		} else {
			params.put("lat", Double.valueOf(lat));
			params.put("lng", Double.valueOf(lng));
		}
		params.put("worktime",TextUtil.getEditText(et_yyzz_time));// 工作时间
		params.put("borough", area);
		params.put("introduction", TextUtil.getEditText(etJianjie));
		params.put("tell", TextUtil.getEditText(etDianhua));
		params.put("scope", getSelectScope());
		params.put("scope_text", getSelectScopeText());
		params.put("address", tvAddr.getText());
		params.put("property", rb_type);

		// A tag exists only after onActivityResult has stored a compressed file path on that view,
		// so only images picked on this screen are read into bytes and uploaded.
		if (getImageView(R.id.iv_user_head).getTag() != null) {
			params.put("hospitalimage",(new ByteArrayInputStream(FileUtil.getBytes((getImageView(R.id.iv_user_head).getTag().toString())))));
		}
		if (getImageView(R.id.iv_id_card).getTag() != null) {
			params.put("idcardimg",(new ByteArrayInputStream(FileUtil.getBytes((getImageView(R.id.iv_id_card).getTag().toString())))));
		}
		if (getImageView(R.id.iv_zgzs).getTag() != null) {
			params.put("hospitalimg",(new ByteArrayInputStream(FileUtil.getBytes((getImageView(R.id.iv_zgzs).getTag().toString())))));
		}
		
		Log.e("params", "http://dental-api.example:88/index.php/app/user/Doctor/hospital_edits"+params.toString());
		
		HttpUtil.getClient().post("http://dental-api.example:88/index.php/app/user/Doctor/hospital_edits", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response != null) {
					Log.e("json", response.toString());
					try {
						if (response.getInt("status") == 1) {
							showToatWithShort("资料修改成功");
							setResult(RESULT_OK);
							// On success, sets RESULT_OK, opens the login screen and closes this
							// one.
							startActivity(new Intent(ActivityChangeForHospital.this, ActivityLogin.class));
							finish();
						} else {
							showToatWithShort(response.getString("info"));
							// This particular server message also opens the login screen; unlike
							// success, this screen stays open.
							if (response.getString("info").equals("您的账号在其他设备登录，请重新登陆！")) {
								startActivity(new Intent(ActivityChangeForHospital.this, ActivityLogin.class));
							}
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
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
				super.onFailure(statusCode, headers, responseBody, e);
				showToatWithShort("请求失败，请稍后重试");
			}

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("资料修改中...", true, "");
			}
		});
	}

	public void getImage(View v) {
		// Records which ImageView was tapped so the later result lands in it; the dialog is built
		// once and reused.
		ivId = v.getId();
		if (gd == null) {
			gd = new GetImageDialog(this, new GetMyImage());
		}
		gd.show();
	}

	private class GetMyImage implements GetImageDialog.GetImageCallback {
		@Override
		public void onTakePhoto() {
			takePhoto();
		}

		@Override
		public void onGetPhoto() {
			Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
			getAlbum.setType("image/*");
			startActivityForResult(getAlbum, 2);
		}
	}

	private void takePhoto() {
		if (!FileUtil.isExitsSdcard()) {
			showToatWithShort("SD卡不存在，不能拍照");
			return;
		}
		// Names the capture file by the current time in milliseconds and creates its folder;
		// request code 1 brings the result back to onActivityResult.
		cameraFile = new File(ApplicationContext.tempTakePhonePath + System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), 1);
	}

	private File cameraFile;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture deletes the empty target file. A successful one is compressed at
		// quality 60, shown, and its path stored as the view's tag for upload.
		if (requestCode == 1) {
			if (cameraFile != null && cameraFile.exists()) {
				if (resultCode != RESULT_OK) {
					cameraFile.delete();
				} else {
					try {

						String path = PictureUtil.compressImage(context, cameraFile, ApplicationContext.compressionPath, 60, true);
						if (path != null) {
							ImageLoader.getInstance().displayImage("file://" + path, getImageView(ivId));
							getImageView(ivId).setTag(path);
							tye=true;
						}

					} catch (FileNotFoundException e) {
						showToatWithShort("文件不存在，处理失败");
					}
				}
			}
		} else if (requestCode == 2) {
			if (data == null) {
				showToatWithShort("用户取消");
				return;
			}
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };

			Cursor cursor = managedQuery(uri, proj, null, null, null);
			// An empty or missing cursor means the path could not be resolved, so the pick is
			// dropped silently.
			if (cursor == null || (cursor != null && cursor.getCount() <= 0)) {
				return;
			}
			if (cursor.moveToFirst()) {
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				if (path != null) {
					// Rejects a path already in photos. Otherwise it swaps the view's previous tag
					// out of photos before adding the new path.
					if (photos.contains(path)) {
						showToatWithShort("图片重复选择,请重新选择");
						return;
					}
					if (getImageView(ivId).getTag() != null) {
						photos.remove(getImageView(ivId).getTag().toString());
					}
					photos.add(path);
					try {

						// Gallery images are compressed at quality 80, versus 60 for camera shots,
						// and the compressed path, not the original, becomes the tag.
						path = PictureUtil.compressImage(context, new File(path), ApplicationContext.compressionPath, 80, false);
						ImageLoader.getInstance().displayImage("file://" + path, getImageView(ivId));
						getImageView(ivId).setTag(path);
						tye=true;
					} catch (FileNotFoundException e) {
						showToatWithShort("文件不存在，处理失败");
					}
				}
			}
		}
		// Checked separately from the 1/2 chain because these codes come from the photo grid's own
		// screens.
		if (requestCode == GET_PHOTO_CODE && resultCode == RESULT_OK) {
			@SuppressWarnings("unchecked")
			ArrayList<String> tDataList = (ArrayList<String>) data.getExtras().getSerializable("dataList");
			if (tDataList != null) {
				dataList.clear();
				dataList.addAll(tDataList);
				gridImageAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == 300 && resultCode == RESULT_OK) {
			// Example: with nine photos and no placeholder, deleting one leaves eight, which is
			// below MAX, so "camera_default" is appended again as the last cell.
			if (data.getBooleanExtra("del", false)) {
				dataList.remove(data.getStringExtra("path"));
				if (dataList.contains("camera_default")) {
					dataList.remove("camera_default");
				}
				if (dataList.size() < MAX) {
					dataList.add("camera_default");
				}
				gridImageAdapter.notifyDataSetChanged();
			}
		}
	}

	// 获取选中的经营范围
	private String getSelectScope() {
		String ss = "", s = "";
		for (int i = 0; i < datas.size(); i++) {
			if (Boolean.parseBoolean(datas.get(i).get("select"))) {
				// Example: datas with ids 3, 5, 8 where 3 and 8 are selected gives "3" and then
				// "3,8"; the separator is added only after the first match.
				ss += (s.length() == 0 ? "" : s) + datas.get(i).get("id").toString();
				s = ",";
			}
		}
		return ss;
	}

	/**
	 * Same walk as getSelectScope but joins names, so its order matches the ids sent alongside it.
	 */
	private String getSelectScopeText() {
		String ss = "", s = "";
		for (int i = 0; i < datas.size(); i++) {
			if (Boolean.parseBoolean(datas.get(i).get("select"))) {
				ss += (s.length() == 0 ? "" : s) + datas.get(i).get("name").toString();
				s = ",";
			}
		}
		return ss;
	}

	// 判断经营范围 是否选中
	private boolean isSelectScope() {
		// Maps without a "select" key parse as false, so a list where nothing was ever selected,
		// or an empty one, returns false.
		for (int i = 0; i < datas.size(); i++) {
			if (Boolean.parseBoolean(datas.get(i).get("select"))) {
				return true;
			}
		}
		return false;
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}


	@Override
	public void afterTextChanged(Editable s) {
		// Any change to any watched field counts as an edit, even one that restores the original
		// text.
		tye=true;
	}


	@Override
	public void onClick(View v) {
		// Clicking a radio button counts as an edit even when it was already checked; the label
		// itself is tracked by the rgMain listener.
		switch (v.getId()) {
		case R.id.rb_guoqi://国企
			tye=true;
			break;
		case R.id.rb_siying:
			tye=true;
			break;
		case R.id.rb_qita:
			tye=true;
			break;
		default:
			break;
		}
	}

}
