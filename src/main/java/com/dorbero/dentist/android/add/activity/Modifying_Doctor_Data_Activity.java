/*
 * Edits a doctor's profile: initUI fills the form from saved preferences and intent extras, then
 * fetches the scope options from the server and preselects the ones already held. Each photo view
 * opens a picker, and the first returned path is stored as a tag on that view; the hospital picker
 * fills the unit field's text and tag. Submitting checks the fields in a fixed order, then
 * HandlerImage compresses every tagged photo off the main thread and hands the params to push,
 * which posts them and, on status 1, logs out to the login screen. setData must set scope_text
 * before getScopes parses its response, and photoViewId links each picker launch to its result.
 */
package com.dorbero.dentist.android.add.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.shz.photosel.multiimagechooser.SelectPhotoActivity;
import com.dorbero.dentist.android.util.PictureUtil;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.ActivityLogin;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.adapter.MultipleSelectAdapter;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.add.utils.RoundImageView;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.chat.utils.UILLoader;
import com.dorbero.dentist.android.util.BaiduLocation;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.StrUtil;
import com.dorbero.dentist.android.util.TextUtil;
import com.dorbero.dentist.android.view.MyGridView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 修改医生资料
public class Modifying_Doctor_Data_Activity extends BaseActivity implements
		View.OnClickListener {
	private RadioGroup rb_main;
	private RadioButton rb_nan, rb_nv;
	private EditText et_doctor_nickname, // 姓名
			et_doctor_idcard, // 身份证
			et_doctor_workunit, // 所在单位
			et_doctor_qualification, // 资格证
			et_doctor_adress, // 单位地址
			et_doctor_sign, // 个人简介
			et_gr_workunit, // 个人电话
			et_doctor_worktell; // 单位电话

	private LinearLayout layout_dw, doctor_buttom_layout;
	/**
	 * Holds the serializable "list" extra; only the "scope_text" entry of each map is read, in
	 * setData.
	 */
	private ArrayList<HashMap<String, String>> arrayList;
	/**
	 * Names already chosen, split on commas; getScopes marks a server item selected when its name
	 * equals one of these exactly.
	 */
	private String[] scope_text;
	String hid, mame;
	private ImageView iv_new_doctor_user_head, iv_new_doctor_id_card,
			iv_new_doctor_zgzs, add_yiyuan;
	private RoundImageView img_doctor_image;
	private MultipleSelectAdapter adapter;
	private MyGridView myGrid_doctor_modifying;
	private ArrayList<HashMap<String, String>> list;// 经营范围的数据集合

	private UILLoader loader;
	private DisplayImageOptions option;
	/**
	 * sex holds "1" for male or "0" for female, is set from preferences and then by the radio
	 * listener, and is sent unchanged in push.
	 */
	private String scope, sex, Jingying;
	/**
	 * Request code for every photo picker launch; the target view is told apart by photoViewId,
	 * not by this code.
	 */
	private static final int GET_PHOTO_CODE = 100;
	/**
	 * Request code for the hospital list; its result is only handled when resultCode is 100.
	 */
	private int GET_PHOTO_CODE3 = 103;
	private ArrayList<String> dataList = new ArrayList<String>();
	int MAX = 1;

	@Override
	public void undateUI(Message msg) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void initUI() {
		setContentView(R.layout.modifying_doctor_doctor);
		// 图片加载器
		loader = ApplicationContext.getInstance().getImageLoader();
		option = ApplicationContext.getInstance().getImageOption();

		arrayList = new ArrayList<HashMap<String, String>>();
		// Replaces the empty list made on the line above with the extra passed by the caller.
		arrayList = (ArrayList<HashMap<String, String>>) getIntent()
				.getSerializableExtra("list");
		setTitle("修改资料");
		// Views must be bound before the adapter is attached and before setData writes into them.
		findid();
		list = new ArrayList<HashMap<String, String>>();
		// The adapter shares list with this class, so getScopes can fill list later and notify the
		// adapter to redraw.
		adapter = new MultipleSelectAdapter(Modifying_Doctor_Data_Activity.this,
				list);
		myGrid_doctor_modifying.setAdapter(adapter);
		// setData runs first because the getScopes callback reads scope_text, which setData
		// assigns.
		setData();
		getScopes();// 经营范围

	}

	/**
	 * Fills the form mostly from PreferenceUtil values; the address and avatar URL come from
	 * intent extras instead.
	 */
	private void setData() {
		aq.id(et_doctor_nickname).text(
				PreferenceUtil.getStringValue(context, "nickname"));
		aq.id(et_doctor_adress)
				.text(getIntent().getStringExtra("adress"));// 地址
		aq.id(et_doctor_sign).text(
				PreferenceUtil.getStringValue(context, "sign"));// 签名
		aq.id(et_gr_workunit).text(
				PreferenceUtil.getStringValue(context, "phone"));// 手机号
		aq.id(et_doctor_worktell).text(
				PreferenceUtil.getStringValue(context, "worktell"));// 单位电话
		SetImage(iv_new_doctor_id_card,
				PreferenceUtil.getStringValue(context, "idcardimg"));// 身份证

		ImageUtil.loadImageByURL(getIntent().getStringExtra("imges"),
				img_doctor_image, R.drawable.hear_ico, R.drawable.hear_ico,
				100, 100, Modifying_Doctor_Data_Activity.this);// 头像

		SetImage(iv_new_doctor_user_head,
				PreferenceUtil.getStringValue(context, "image"));// 头像

		SetImage(iv_new_doctor_zgzs,
				PreferenceUtil.getStringValue(context, "qualificationimg"));// 资格证
		et_doctor_idcard.setText(PreferenceUtil.getStringValue(context, // 身份证
				"idcard"));
		et_doctor_qualification.setText(PreferenceUtil.getStringValue(context, // 资格证
				"qualification"));
		et_doctor_workunit.setText(PreferenceUtil.getStringValue(context, // 所在单位
				"workunit"));
		// The hospital id is kept as the unit field's tag; push sends it as "hid", and the
		// hospital picker result overwrites it.
		et_doctor_workunit.setTag(PreferenceUtil.getStringValue(context, "hid"));
		sex = PreferenceUtil.getStringValue(context, "sex");
		// Any stored value other than "1" checks the female button.
		if (sex.equals("1")) {
			rb_nan.setChecked(true);// 区分性别
		} else {
			rb_nv.setChecked(true);
		}
		// Each pass overwrites scope_text, so only the last map's value remains; for example "A,B"
		// becomes ["A","B"].
		for (int i = 0; i < arrayList.size(); i++) {
			scope_text = String.valueOf(arrayList.get(i).get("scope_text"))
					.split(",");// 经营范围（资料还没取回时为空）
			Log.e("scope_text", String.valueOf(arrayList.get(i).get("scope_text")));
		}
	}

	// 加载图片
	private void SetImage(ImageView imageView, String url) {
		ImageUtil.loadImageByURL(url, imageView, 0, 0,
				150, 150, context);
	}

	/**
	 * Binds every field to its layout view; the casts to RoundImageView and MyGridView depend on
	 * the layout's view types.
	 */
	private void findid() {
		et_doctor_nickname = getEditText(R.id.et_doctor_nickname);// 姓名
		et_doctor_idcard = getEditText(R.id.et_doctor_idcard);// 身份id
		et_doctor_workunit = getEditText(R.id.et_doctor_workunit);// 所在单位
		et_doctor_qualification = getEditText(R.id.et_doctor_qualification);// 资格证
		img_doctor_image = (RoundImageView) findViewById(R.id.img_doctor_image);// 头像
		rb_nan = getRadioButton(R.id.rb_nan);// 单选按钮
		rb_nv = getRadioButton(R.id.rb_nv);// 单选按钮
		rb_main = getRadioGroup(R.id.rb_main);// 单选按钮
		et_doctor_adress = getEditText(R.id.et_doctor_adress);// 单位地址
		et_doctor_sign = getEditText(R.id.et_doctor_sign);// 简介
		et_gr_workunit = getEditText(R.id.et_gr_workunit);// 个人电话
		et_doctor_worktell = getEditText(R.id.et_doctor_worktell);// 单位电话
		myGrid_doctor_modifying = (MyGridView) findViewById(R.id.myGrid_doctor_modifying);// 经营范围选择
		layout_dw = getLinearLayout(R.id.layout_dw);// 定位按钮
		add_yiyuan = getImageView(R.id.add_yiyuan);
		iv_new_doctor_user_head = getImageView(R.id.iv_new_doctor_user_head);// 医生
		iv_new_doctor_id_card = getImageView(R.id.iv_new_doctor_id_card);// 身份证
		iv_new_doctor_zgzs = getImageView(R.id.iv_new_doctor_zgzs);// 资格证
		doctor_buttom_layout = getLinearLayout(R.id.doctor_buttom_layout);

	}

	@Override
	public void regUIEvent() {
		// 性别点击事件
		rb_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to the sex code sent in push.
				if (checkedId == rb_nan.getId()) {
					sex = "1";
				} else if (checkedId == rb_nv.getId()) {
					sex = "0";
				}
			}
		});
		myGrid_doctor_modifying.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
				// checkScope, getScopeId and getScopeText read the "select" value of each map in
				// list, so a selection counts only once it is reflected there.
				adapter.selectItem(pos);
			}
		});
		layout_dw.setOnClickListener(this);// 地址定位点击事件
		add_yiyuan.setOnClickListener(this);// 添加医院
		doctor_buttom_layout.setOnClickListener(this);// 提交
		img_doctor_image.setOnClickListener(this);
		iv_new_doctor_user_head.setOnClickListener(this);
		iv_new_doctor_id_card.setOnClickListener(this);
		iv_new_doctor_zgzs.setOnClickListener(this);
	}

	// 修改数据上传
	private void Xiugaidata() {
		showToatWithShort("修改资料后会处于待审核状态，将不能登陆，我们的工作人员会尽快审核你修改后的资料。");
		new HandlerImage().execute();
	}

	/**
	 * Reads the whole file through a 1000-byte buffer; on a missing file or a read error it prints
	 * the trace and returns null.
	 */
	private byte[] getBytes(String filePath) {
		byte[] buffer = null;

		try {
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(
					1000);
			byte[] b = new byte[1000];
			int n;
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			// Taking the bytes after close works because closing a ByteArrayOutputStream has no
			// effect on its contents.
			buffer = bos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	// 提交信息及执行提交方法
	private void push(RequestParams params) {
		params.put("did", PreferenceUtil.getStringValue(context, "sid"));// SID
		params.put("nickname", getEditTextString(et_doctor_nickname));// 姓名
		params.put("sex", sex);// 性别
		params.put("idcard", getEditTextString(et_doctor_idcard));// 身份证
		params.put("qualification", getEditTextString(et_doctor_qualification));// 资格证
		params.put("address", getEditTextString(et_doctor_adress));// 单位地址
		params.put("workunit", getEditTextString(et_doctor_workunit));// 单位名称
		params.put("worktell", getEditTextString(et_doctor_worktell));// 单位电话
		// The id comes from the tag set in setData or by the hospital picker, not from the visible
		// unit text.
		params.put("hid", et_doctor_workunit.getTag().toString());
		params.put("sign", getEditTextString(et_doctor_sign));// 个人简介
		// Both scope values keep a trailing comma; for example, selected ids 3 and 7 give "3,7,".
		params.put("scope", getScopeId());// 经营范围 id
		params.put("scope_text", getScopeText());// 经营范围 文字
		Log.e("params", params.toString());
		HttpUtil.getClient().post("http://dental-app.example:88/index.php/app/doctor/doctor_edits", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							Log.e("response", response.toString());
							// Only status 1 counts as success; any other status shows the server's
							// "info" text.
							if (response.optInt("status") == 1) {
								showToatWithShort("修改成功");
								// After a successful edit the session is ended and the login
								// screen is brought to the top, closing this screen.
								ApplicationContext.getInstance().logout();
								Intent intent = new Intent();
								intent.setClass(
										Modifying_Doctor_Data_Activity.this,
										ActivityLogin.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							} else {
								showToatWithShort(response.optString("info"));
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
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
						showProgressDialog("数据提交中…", true, "修改资料");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doctor_buttom_layout:
			if (!TextUtil.checkIsInput(et_doctor_nickname)) {
				showToatWithShort("请输入医生名字");
				et_doctor_nickname.requestFocus();
			} else if (!TextUtil.checkIsInput(et_doctor_sign)) {
				showToatWithShort("请输入个人简介");
				et_doctor_sign.requestFocus();
			} else if (!TextUtil.checkIsInput(et_gr_workunit)) {
				showToatWithShort("请输入个人电话");
				et_gr_workunit.requestFocus();
			} else if (!TextUtil.checkIsInput(et_doctor_idcard)) {
				showToatWithShort("请输入身份证号");
				et_doctor_idcard.requestFocus();
			} else if (!checkScope()) {
				showToatWithShort("个人特长至少选择一项");
			} else if (!TextUtil.checkIsInput(et_doctor_qualification)) {
				showToatWithShort("请输入资格证号");
				et_doctor_qualification.requestFocus();
			} else if (!TextUtil.checkIsInput(et_doctor_workunit)) {
				showToatWithShort("请输入所在单位");
				et_doctor_workunit.requestFocus();
			} else if (!TextUtil.checkIsInput(et_doctor_adress)) {
				showToatWithShort("请输入单位地址");
				et_doctor_adress.requestFocus();
			} else if (!TextUtil.checkIsInput(et_doctor_worktell)) {
				showToatWithShort("请输入单位电话");
				et_doctor_worktell.requestFocus();
			} else {
				Xiugaidata();
			}
			break;
		case R.id.img_doctor_image:
			// All four photo views go through getPhotoIntent, which records which view asked.
			getPhotoIntent(v.getId());
			break;
		case R.id.add_yiyuan:// 医院选择
			Intent intent = new Intent(Modifying_Doctor_Data_Activity.this,
					Hospital_List_Activity_new.class);
			startActivityForResult(intent, GET_PHOTO_CODE3);
			break;
		case R.id.layout_dw:
			// The dialog is dismissed inside the callback whether the location arrives or is null.
			showProgressDialog(StrUtil.jiazai, true, "修改资料");
			BaiduLocation.location(context, new BaiduLocation.OnLocation() {

				@Override
				public void onResult(BDLocation location) {
					if (location != null) {
						et_doctor_adress.setText(location.getAddrStr());
					} else {
						showToatWithShort("定位失败，请重试");
					}
					dimissProgressDialog();
				}
			});
			break;
		case R.id.iv_new_doctor_user_head:
			getPhotoIntent(v.getId());
			break;
		case R.id.iv_new_doctor_id_card:
			getPhotoIntent(v.getId());
			break;
		case R.id.iv_new_doctor_zgzs:
			getPhotoIntent(v.getId());
			break;

		default:
			break;
		}

	}

	/**
	 * Returns true at the first map whose "select" is "true"; an empty list or no selection gives
	 * false.
	 */
	private boolean checkScope() {
		if (list.size() > 0) {
			for (HashMap<String, String> temp : list) {
				if (temp.containsKey("select")
						&& temp.get("select").equals("true")) {
					return true;
				}
			}
		}
		return false;
	}

	// 获取选中项对应的text
	private String getScopeText() {
		// Joins the names of selected items in list order, each followed by a comma; with nothing
		// selected it returns an empty string.
		StringBuffer sb = new StringBuffer();
		for (HashMap<String, String> temp : list) {
			if (temp.containsKey("select")
					&& temp.get("select").equals("true")) {
				sb.append(temp.get("name")).append(",");
			}
		}
		return sb.toString();
	}

	// 获取选中项对应的id
	private String getScopeId() {
		StringBuffer sb = new StringBuffer();
		for (HashMap<String, String> temp : list) {
			if (temp.containsKey("select")
					&& temp.get("select").equals("true")) {
				sb.append(temp.get("id")).append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * Builds list from the server's "info" array, adding one map per item with name, id and a
	 * "select" of "true" or "false"; for example, with scope_text ["A","B"] and server names A and
	 * C, A is selected and C is not.
	 */
	private void getScopes() {
		showProgressDialog("数据获取中……", true, "修改资料");
		HttpUtil.getClient().post("http://dental-app.example:88/index.php/app/user/scope_info",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							// Dismissed here when the response arrives and again in onFinish.
							dimissProgressDialog();
							try {
								if (response.getInt("status") == 1) {
									JSONArray array = response
											.getJSONArray("info");
									for (int i = 0; i < array.length(); i++) {
										HashMap<String, String> data = new HashMap<String, String>();
										JSONObject json = array
												.getJSONObject(i);
										data.put("name", json.getString("name"));
										data.put("id", json.getString("id"));
										Log.e("name", json.getString("name"));
										for (int j = 0; j < scope_text.length; j++) {
											if (json.getString("name").equals(
													scope_text[j])) {
												data.put("select", "true");
												break;
											}
										}
										// Items without a match still get "false", so every map
										// has a "select" key.
										if (!data.containsKey("select")) {
											data.put("select", "false");
										}
										list.add(data);
									}
									if (list.size() > 0) {
										adapter.notifyDataSetChanged();
									}
								} else {
									showToatWithShort(response
											.getString("info"));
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
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable e) {
						super.onFailure(statusCode, headers, responseBody, e);
						showToatWithShort("获取经营范围数据失败");
					}
				});
	}

	private int photoViewId;// 选图的视图（请求码只能用低 16 位，不能用视图 id）
	/**
	 * Every launch uses the same request code and overwrites photoViewId, so a result is always
	 * applied to the most recently tapped view.
	 */
	private void getPhotoIntent(int viewId) {
		Intent intent = new Intent(getApplicationContext(),
				SelectPhotoActivity.class);
		photoViewId = viewId;
		startActivityForResult(intent, GET_PHOTO_CODE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (data.getSerializableExtra("dataList") != null
					&& !((ArrayList<String>) data
							.getSerializableExtra("dataList")).isEmpty()) {
				String filePath = ((ArrayList<String>) (data
						.getSerializableExtra("dataList"))).get(0);
				switch (photoViewId) {
				// The avatar and user-head views load through SetImage, while the id card and
				// qualification views use the UIL loader; in each case the tag keyed by the view
				// id stores the local path that HandlerImage uploads.
				case R.id.img_doctor_image:
					SetImage(img_doctor_image, filePath);
					img_doctor_image.setTag(R.id.img_doctor_image, filePath);
					break;
				case R.id.iv_new_doctor_user_head:
					SetImage(iv_new_doctor_user_head, filePath);
					iv_new_doctor_user_head.setTag(R.id.iv_new_doctor_user_head,
							filePath);
					break;
				case R.id.iv_new_doctor_id_card:// 身份证
					loader.file(filePath, iv_new_doctor_id_card, option);
					iv_new_doctor_id_card.setTag(R.id.iv_new_doctor_id_card,
							filePath);
					break;
				case R.id.iv_new_doctor_zgzs:// 资格证
					loader.file(filePath, iv_new_doctor_zgzs, option);
					iv_new_doctor_zgzs.setTag(R.id.iv_new_doctor_zgzs, filePath);
					break;

				default:
					break;
				}
			}
		} else if (resultCode == 100 && requestCode == GET_PHOTO_CODE3) {// 医院
			et_doctor_workunit.setText(data.getStringExtra("id").split("-")[0]);
			et_doctor_workunit.setTag(data.getStringExtra("id").split("-")[1]);
			Log.e("data.getStringExtra()", data.getStringExtra("id")
					.split("-")[1]);
		}
	}

	// 压缩后图片的缓存目录
	private String targetPath = Environment.getExternalStorageDirectory()
			.getPath() + "/TakePhotoCaches/";

	/**
	 * Runs the image compression off the main thread, then hands the params to push on the main
	 * thread.
	 */
	class HandlerImage extends AsyncTask<String, Void, RequestParams> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("图片处理中……", false, "修改资料");
		}

		@Override
		protected RequestParams doInBackground(String... params) {
			RequestParams p = new RequestParams();
			try {
				if ((iv_new_doctor_user_head.getTag(R.id.iv_new_doctor_user_head)) != null) {

					p.put("image",
							new ByteArrayInputStream(
									getBytes(PictureUtil
											.compressImage(
													getApplicationContext(),
													new File(
															(String) iv_new_doctor_user_head
																	.getTag(R.id.iv_new_doctor_user_head)),
													targetPath, 60, false))));
				}
				if ((iv_new_doctor_id_card.getTag(R.id.iv_new_doctor_id_card)) != null) {
					p.put("idcardimg",
							new ByteArrayInputStream(
									getBytes(PictureUtil
											.compressImage(
													getApplicationContext(),
													new File(
															(String) iv_new_doctor_id_card
																	.getTag(R.id.iv_new_doctor_id_card)),
													targetPath, 60, false))));
				}
				if ((iv_new_doctor_zgzs.getTag(R.id.iv_new_doctor_zgzs)) != null) {
					p.put("qualificationimg",
							new ByteArrayInputStream(
									getBytes(PictureUtil
											.compressImage(
													getApplicationContext(),
													new File(
															(String) iv_new_doctor_zgzs
																	.getTag(R.id.iv_new_doctor_zgzs)),
													targetPath, 60, false))));
				}
				// Uses the same "image" key as the user-head block above, and is put after it.
				if ((img_doctor_image.getTag(R.id.img_doctor_image)) != null) {
					p.put("image",
							new ByteArrayInputStream(
									getBytes(PictureUtil
											.compressImage(
													getApplicationContext(),
													new File(
															(String) img_doctor_image
																	.getTag(R.id.img_doctor_image)),
													targetPath, 60, false))));
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			return p;
		}

		@Override
		protected void onPostExecute(RequestParams param) {
			super.onPostExecute(param);
			dimissProgressDialog();
			// The processing dialog is dismissed before push, whose request shows its own submit
			// dialog in onStart.
			push(param);
		}
	}
}
