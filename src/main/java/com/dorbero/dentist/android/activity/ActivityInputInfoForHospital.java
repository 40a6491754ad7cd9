/*
 * Collects a clinic's registration details, photos and location, checks them, and posts them as a
 * multipart form to a registration endpoint. initUI builds the form and starts a request that
 * fills datas with business scopes; the rows the scope grid marks through its "select" key later
 * become comma-joined ids and names. getImage records the tapped ImageView in ivId, and
 * onActivityResult then compresses the camera or gallery picture and stores its path in that
 * view's tag, which finish checks and register reads. A second image grid, backed by dataList,
 * keeps a "camera_default" placeholder entry that opens a multi-photo picker.
 */
package com.dorbero.dentist.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;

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
import com.dorbero.dentist.android.util.StrUtil;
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

public class ActivityInputInfoForHospital extends BaseActivity{
	/**
	 * Id of the ImageView that the next camera or gallery result is written into; getImage sets it
	 * from the tapped view, and it starts as the clinic-photo view.
	 */
	private int ivId;
	// 多图选择页面的请求码
	private final static int GET_PHOTO_CODE = 100;
	private MultipleSelectAdapter scopeAdapter;
	private MyGridImageAdapter gridImageAdapter;
	/**
	 * Scope rows from the server, each holding "name" and "id"; a missing "select" key parses as
	 * false, so such a row counts as unselected.
	 */
	private ArrayList<HashMap<String, String>> datas = new ArrayList<>();
	/**
	 * Paths shown in the photo grid; the literal "camera_default" entry is the add-photo cell, not
	 * a file.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();

	private String password;
	private EditText etYYZZ;
	private EditText etZsmc, etYsxm, etJianjie, etDianhua, et_yyzz_time;
	private MyGridView gvScope,gridView;
	private RadioGroup rgMain;
	/**
	 * Cap passed to the picker as maxSel, and the limit below which the placeholder cell is put
	 * back after a deletion.
	 */
	private int MAX = 9;
	private String targetPath = Environment.getExternalStorageDirectory().getPath()
			+ "/TakePhotoCaches/";

	/**
	 * Stays null until a location fix succeeds, and finish refuses to register while it is null.
	 */
	private String city = null;
	private double lat = 0;
	private double lng = 0;
	private EditText tvAddr;
	private String area;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_input_information_for_hospital);

		// The password comes from the launching intent; the phone number is read from the same
		// intent only when register runs.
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
		et_yyzz_time = getEditText(R.id.et_yyzz_time);

		scopeAdapter = new MultipleSelectAdapter(context, datas);
		gvScope.setAdapter(scopeAdapter);
		// Asynchronous, so the scope grid stays empty until the response arrives and
		// notifyDataSetChanged runs.
		getScopes();

		gridView = (MyGridView)findViewById(R.id.myGrid);
		// Starts the grid with the add-photo placeholder as its only cell.
		dataList.add("camera_default");
		gridImageAdapter = new MyGridImageAdapter(this,
				dataList,new CallBackPosition() {

					@Override
					public void callback(int position) {
						dataList.remove(position);
					}
				});
		gridView.setAdapter(gridImageAdapter);
	}

	/**
	 * 获取医院经营范围
	 */
	private void getScopes() {
		final String url = "http://dentist-api.example:88/index.php/app/user/scope_info";
		HttpUtil.getClient().post(url, new JsonHttpResponseHandler() {
			// Only status 1 fills datas; any other status shows the server's "info" text as a
			// toast.
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response != null) {
					try {
						if (response.getInt("status") == 1) {
								JSONArray scopes = response.getJSONArray("info");
								for (int i = 0; i < scopes.length(); i++) {
									HashMap<String, String> data = new HashMap<>();
									JSONObject json = scopes.getJSONObject(i);
									data.put("name", json.getString("name"));
									data.put("id", json.getString("id"));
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
				// onFinish runs after either success or failure.
				dimissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				showToatWithShort("获取经营范围数据失败");
			}
		});
	}
	/**
	 * Hands the current list to the picker so it can show what is already chosen, capped at MAX;
	 * the result comes back under GET_PHOTO_CODE.
	 */
	private void getPhotoIntent(){
		Intent intent = new Intent(getApplicationContext(),SelectPhotoActivity.class);
		intent.putExtra("dataList", dataList);
		intent.putExtra("maxSel", MAX);
		  startActivityForResult(intent, GET_PHOTO_CODE);
	}
	@Override
	public void regUIEvent() {
		gvScope.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				scopeAdapter.selectItem(position);
			}
		});
		//网格
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The placeholder opens the picker; a real photo opens a single-image preview
				// under request code 300, whose result may ask for that photo to be deleted.
				if(dataList.get(position).equals("camera_default")){
					getPhotoIntent();
				}else{
					startActivityForResult(new Intent(getApplicationContext(),ShowSelectSingleImageActivity.class)
							.putExtra("path", dataList.get(position)),300);

				}

			}
		});
	}
	@Override
	public void undateUI(Message msg) {
	}

	/**
	 * On a fix, fills city, area, lat and lng and puts the address string in the address box; on a
	 * null fix it only shows a toast, so any earlier values are kept.
	 */
	public void location(View v) {
		showProgressDialog(StrUtil.jiazai, true, "");
		BaiduLocation.location(context, new BaiduLocation.OnLocation() {
			@Override
			public void onResult(BDLocation bdLocation) {

				if (bdLocation != null) {
					city = bdLocation.getCity();
					area = bdLocation.getDistrict();
					lat = bdLocation.getLatitude();
					lng = bdLocation.getLongitude();
					tvAddr.setText(bdLocation.getAddrStr());
				} else {
					showToatWithShort("定位失败，请重试");
				}
				// Called on both branches, so the dialog opened above is always closed.
				dimissProgressDialog();
			}
		});
	}

	public void finish(View v) {
		// Fields are checked in screen order, and the first one that is empty gets focus and stops
		// the submit.
		if (!TextUtil.checkIsInput(etZsmc)){
			showToatWithShort("请输入诊所名称");
			etZsmc.requestFocus();
			return;
		}
		if (!TextUtil.checkIsInput(etYYZZ)){
			showToatWithShort("请输入营业执照号码");
			etYYZZ.requestFocus();
			return;
		}
		if (!TextUtil.checkIsInput(et_yyzz_time)){
			showToatWithShort("请输入具体营业时间");
			et_yyzz_time.requestFocus();
			return;
		}
		if (city == null) {
			showToatWithShort("请定位您当前位置");
			return;
		}
		if (!TextUtil.checkIsInput(etYsxm)){
			showToatWithShort("请输入医师姓名");
			etYsxm.requestFocus();
			return;
		}
		if (!TextUtil.checkIsInput(etJianjie)){
			showToatWithShort("请输入诊所简介");
			etJianjie.requestFocus();
			return;
	}
		if (!TextUtil.checkIsInput(etDianhua)){
			showToatWithShort("请输入单位电话");
			etDianhua.requestFocus();
			return;
		}
		// A tag is set only after an image has been compressed and shown, so a null tag means that
		// slot has no usable picture.
		if (getImageView(R.id.iv_user_head).getTag() == null || getImageView(R.id.iv_id_card).getTag() == null
				|| getImageView(R.id.iv_zgzs).getTag() == null){
			showToatWithShort("请提供完整的图片数据");
			return;
		}

		register();
	}

	/**
	 * 用户注册
	 */
	private void register() {
		String url = "http://dentist-api.example:88/index.php/app/user/hospital_register";
		RequestParams params = new RequestParams();
		// The phone number is taken from the intent that started this screen.
		params.put("phone", getIntent().getStringExtra("phone"));
		params.put("password", password);
		params.put("clinic", TextUtil.getEditText(etZsmc));
		params.put("name", TextUtil.getEditText(etYsxm));
		params.put("license", TextUtil.getEditText(etYYZZ));
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("city", city);
		params.put("worktime", TextUtil.getEditText(et_yyzz_time));
		params.put("borough", area);
		params.put("introduction", TextUtil.getEditText(etJianjie));
		params.put("tell", TextUtil.getEditText(etDianhua));
		// Ids and names are sent as parallel comma-joined lists in datas order, for example "3,7"
		// together with their two names.
		params.put("scope", getSelectScope());
		params.put("scope_text", getSelectScopeText());
		params.put("addr",tvAddr.getText());
		// Sends the visible label of the checked radio button, not its id.
		params.put("property", getRadioButton(rgMain.getCheckedRadioButtonId()).getText());
		// Each image is read fully into memory from the compressed path in its tag and sent as a
		// stream part.
		if (getImageView(R.id.iv_user_head).getTag() != null)
			params.put("hospitalimage", new ByteArrayInputStream(FileUtil.getBytes(getImageView(R.id.iv_user_head).getTag().toString())));
		if (getImageView(R.id.iv_id_card).getTag() != null)
			params.put("idcardimg", new ByteArrayInputStream(FileUtil.getBytes(getImageView(R.id.iv_id_card).getTag().toString())));
		if (getImageView(R.id.iv_zgzs).getTag() != null)
			params.put("hospitalimg", new ByteArrayInputStream(FileUtil.getBytes(getImageView(R.id.iv_zgzs).getTag().toString())));

		HttpUtil.getClient().post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog("注册中，请稍后……", true, "");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response != null) {
					try {
						// On status 1 the screen closes so the user can go on to log in; otherwise
						// the server's message is shown.
						if (response.getInt("status") == 1) {
							showToatWithShort("注册成功,请登录");
							finish();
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
				dimissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				showToatWithShort("请求失败，请稍后重试");
			}
		});
	}

	/**
	 * 选择图片
	 */
	private GetImageDialog gd;

	/**
	 * Remembers which view was tapped so the shared result handler knows which slot to fill; the
	 * dialog is built once and reused.
	 */
	public void getImage(View v) {
		ivId = v.getId();
		if (gd == null) {
			gd = new GetImageDialog(this, new GetImageDialog.GetImageCallback() {

				@Override
				public void onTakePhoto() {
					takePhoto();
				}

				@Override
				public void onGetPhoto() {
					Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
					getAlbum.setType("image/*");
					// Request code 2 marks gallery results in onActivityResult.
					startActivityForResult(getAlbum, 2);
				}
			});
		}
		gd.show();

	}
	/**
	 * 跳至拍照页面
	 */
	private void takePhoto() {
		if (FileUtil.isExitsSdcard() == false) {
			showToatWithShort("SD卡不存在，不能拍照");
			return;
		}
		// The timestamp gives each capture its own file name, and the parent folders are created
		// so the camera app can write the file.
		cameraFile = new File(ApplicationContext.tempTakePhonePath + System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		// Request code 1 marks camera results in onActivityResult.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				1);
	}

	private File cameraFile;

	/**
	 * Original gallery paths picked so far, used to stop the same picture being chosen twice.
	 */
	private ArrayList<String> photos = new ArrayList<>();

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {// 拍照
			// When the capture is cancelled, the file it was meant to fill is deleted.
			if (cameraFile != null && cameraFile.exists()) {
				if (resultCode != RESULT_OK) {
					cameraFile.delete();
				} else {
					try {
						// Compresses the capture with PictureUtil; only when a path comes back is
						// it shown and stored in the tag that finish and register read.
						String path = PictureUtil.compressImage(context, cameraFile, ApplicationContext.compressionPath, 60, true);
						if (path != null) {
							ImageLoader.getInstance().displayImage("file://" + path, getImageView(ivId));
							getImageView(ivId).setTag(path);
						}
					} catch (FileNotFoundException e) {
						showToatWithShort("文件不存在，处理失败");
					}
				}
			}
		} else if (requestCode == 2) {// 相册
			// A null intent is treated as the user backing out of the gallery.
			if (data == null) {
				showToatWithShort("用户取消");
				return;
			}
			Uri uri = data.getData();
			String[] proj = {MediaStore.Images.Media.DATA};
			// 查询所选图片在媒体库中的文件路径
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {// 有可能图库没有照片
				int column_index = 0;
				if ((column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) != -1) {
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					if (cursor.moveToFirst()) {
						String path = cursor.getString(column_index);
						if (path != null) {
							// A gallery path that was already picked is rejected with a toast and
							// nothing changes.
							if (photos.contains(path)) {
								showToatWithShort("图片重复选择,请重新选择");
								return;
							}
							if (getImageView(ivId).getTag() != null) {
								photos.remove(getImageView(ivId).getTag().toString());
							}
							photos.add(path);
							try {
								path = PictureUtil.compressImage(context, new File(path), ApplicationContext.compressionPath, 80, false);
								ImageLoader.getInstance().displayImage("file://" + path, getImageView(ivId));
								getImageView(ivId).setTag(path);
							} catch (FileNotFoundException e) {
								showToatWithShort("文件不存在，处理失败");
							}
						}
					}
				}
			}
		}
		// The request codes differ, so at most one of this chain and the one above acts; the
		// picker's returned list replaces dataList wholesale.
		if(requestCode == GET_PHOTO_CODE && resultCode ==  RESULT_OK){
			@SuppressWarnings("unchecked")
			ArrayList<String> tDataList = (ArrayList<String>) data.getExtras().getSerializable("dataList");
			if (tDataList != null){
				dataList.clear();
				dataList.addAll(tDataList);
			gridImageAdapter.notifyDataSetChanged();}
		}else if(requestCode == 300 && resultCode ==  RESULT_OK){
			// When the preview reports a deletion, the path is removed, the placeholder is taken
			// out and appended again only if fewer than MAX entries remain. For example, with nine
			// photos and no placeholder, deleting one leaves eight, so the placeholder returns as
			// the ninth cell.
			if(data.getBooleanExtra("del", false)){
				dataList.remove(data.getStringExtra("path"));
				if (dataList.contains("camera_default"))
					dataList.remove("camera_default");

				if(dataList.size()<MAX)
					dataList.add("camera_default");
				gridImageAdapter.notifyDataSetChanged();
			}


		}

	}

	//选中诊所经营范围--
	private String getSelectScope() {
		// s stays empty until the first match, so no comma leads the result; selected rows with
		// ids 3 and 7 give "3,7", and no selection gives "".
		String ss = "", s = "";
		for (int i = 0; i < datas.size(); i++) {
			if (Boolean.parseBoolean(datas.get(i).get("select"))) {
				ss +=s.length() == 0 ? "" : s ;
				ss += datas.get(i).get("id").toString();
				s = ",";
			}

		}
		return ss;
	}

	/**
	 * Same join as getSelectScope, but over names instead of ids.
	 */
	private String getSelectScopeText(){
		String ss = "", s = "";
		for (int i = 0; i < datas.size(); i++) {
			if (Boolean.parseBoolean(datas.get(i).get("select"))) {
				ss +=s.length() == 0 ? "" : s;
				ss += datas.get(i).get("name").toString();
				s = ",";
			}
		}
		return ss;
	}
	//判断是否选中经营范围
	private boolean isSelectScope(){
		// Returns true at the first selected row, and false when datas is empty or nothing is
		// selected.
		for (int i = 0; i < datas.size(); i++) {
			if (Boolean.parseBoolean(datas.get(i).get("select"))) {
				return true;

			}
		}
		return false;
	}
}
