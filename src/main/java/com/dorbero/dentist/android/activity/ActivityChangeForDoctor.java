/*
 * Provides a screen where a doctor edits their profile, prefilled from saved preferences, and
 * submits the changes as a multipart post. When the intent's "type" is "1", the screen loads the
 * list of scope options from the server and marks those already saved. The doctor's work unit
 * comes either from a hospital list screen, which also yields an id, or from a manual-entry
 * dialog. Photos come from the camera or the gallery; each is compressed and its path stored as
 * the tag of the chosen ImageView. The shared flag tye records any edit, and finish(View)
 * validates the fields and only sends when tye is true.
 */
package com.dorbero.dentist.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.adapter.MultipleSelectAdapter;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.dialog.GetImageDialog;
import com.dorbero.dentist.android.util.BaiduLocation;
import com.dorbero.dentist.android.util.FileUtil;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PictureUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.TextUtil;
import com.dorbero.dentist.android.view.AlertDialog;
import com.dorbero.dentist.android.view.MyGridView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityChangeForDoctor extends BaseActivity implements TextWatcher, View.OnClickListener {
	private RadioGroup rgMain;
	private RadioButton rb_nan, rb_nv;
	private String sex;
	/**
	 * Plain EditTexts read on submit; each one, and tvDwmc, gets this activity as its TextWatcher
	 * in regUIEvent.
	 */
	private EditText etUsername, etIdCard, etZgzh, etAddr,
			etJianjie, etDianhua;
	private MyGridView gvScope;// 主治方向
	private TextView tvDwmc;
	private MultipleSelectAdapter scopeAdapter;
	/**
	 * Scope rows shared by scopeAdapter and the getSelect methods; each row has "name" and "id",
	 * plus "select"="true" when it is ticked.
	 */
	private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	/**
	 * Set to true by any text change, sex click, scope click or picked photo; finish(View) closes
	 * without sending while it is false.
	 */
	private Boolean tye = false;
	/**
	 * Dialog for typing the work unit by hand; it is built once in InitSign and shown from
	 * showBackDialog.
	 */
	private Dialog Editsign;
	/**
	 * Names from the saved "scope_text" split on commas, used by getScopes to preselect rows.
	 */
	private String[] TeChang;
	private GetImageDialog gd;// 获取图片对话
	/**
	 * Id of the ImageView that the next camera or gallery result fills; it is set in getImage.
	 */
	private int ivId;// 保存当前加载图片的id
	public static final int REQUEST_CODE_GET_HOSPITAL = 100;
	private String type;// 1=修改
	private String password;
	private File cameraFile;// 拍照保存地址
	/**
	 * Source paths of gallery picks, so that one image cannot be chosen for two slots.
	 */
	private ArrayList<String> photos = new ArrayList<String>();

	/**
	 * Fills the address field with the located address string; the progress dialog is dismissed in
	 * both the found and not-found cases.
	 */
	public void location(View v) {
		this.showProgressDialog("加载中,请稍后……", true, "");
		BaiduLocation.location(context, new BaiduLocation.OnLocation() {

			@Override
			public void onResult(BDLocation location) {
				if (location != null) {
					etAddr.setText(location.getAddrStr());
				} else {
					showToatWithShort("定位失败，请重试");
				}
				dimissProgressDialog();
			}
		});
	}

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_input_information_for_doctor);
		InitSign();
		type = getIntent().getStringExtra("type");
		// getScopes runs before SetInfo, but its response handler uses TeChang, which SetInfo has
		// set by the time the response arrives.
		if (type.equals("1")) {
			getScopes();
			SetInfo();
		}
		aq.id(R.id.change_tv_title).text("修改资料");
		password = getIntent().getStringExtra("password");
		ivId = R.id.iv_user_head;
		gvScope = (MyGridView) findViewById(R.id.gv_scope);
		rgMain = getRadioGroup(R.id.rb_main);
		rb_nan = getRadioButton(R.id.rb_nan);
		rb_nan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tye = true;
				sex = "男";
			}
		});
		rb_nv = getRadioButton(R.id.rb_nv);
		rb_nv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sex = "女";
				tye = true;
			}
		});
		etUsername = getEditText(R.id.et_username);
		etIdCard = getEditText(R.id.et_id_card);
		etZgzh = getEditText(R.id.et_zgzh);
		etAddr = getEditText(R.id.et_addr);
		// A null tag on the address field marks no stored location data; only its text is sent.
		etAddr.setTag(null);
		etJianjie = getEditText(R.id.et_jianjie);
		etDianhua = getEditText(R.id.et_dianhua);
		tvDwmc = getTextView(R.id.tv_dwmc);
		scopeAdapter = new MultipleSelectAdapter(context, datas);
		gvScope.setAdapter(scopeAdapter);
	}

	// 设置textview
	private void SetInfo() {
		aq.id(R.id.tv_info_doc).text("康齿通实行实名制注册，以下内容请认真、真实填写!");

		aq.id(R.id.et_username).text(PreferenceUtil.getStringValue(
				context, "nickname"));
		// A saved sex of "1" shows the first label and any other value shows the second; the sex
		// field itself stays null until a radio button is clicked.
		aq.id(R.id.tv_sex).text(PreferenceUtil.getStringValue(
				context, "sex").equals("1") ? "男" : "女");
		aq.id(R.id.et_id_card).text(PreferenceUtil.getStringValue(
				context, "idcard"));
		aq.id(R.id.et_zgzh).text(PreferenceUtil.getStringValue(
				context, "qualification"));
		aq.id(R.id.et_addr).text(PreferenceUtil.getStringValue(
				context, "address"));
		aq.id(R.id.tv_dwmc).text(PreferenceUtil.getStringValue(
				context, "workunit"));
		getTextView(R.id.tv_dwmc).setTextColor(Color.GRAY);
		aq.id(R.id.et_jianjie).text(PreferenceUtil.getStringValue(
				context, "sign"));
		aq.id(R.id.et_dianhua).text(PreferenceUtil.getStringValue(
				context, "worktell"));
		aq.id(R.id.tv_jingyin).text(PreferenceUtil.getStringValue(
				context, "scope_text"));
		aq.id(R.id.iv_user_head).image(PreferenceUtil
				.getStringValue(context, "image"));
		aq.id(R.id.iv_id_card).image(PreferenceUtil
				.getStringValue(context, "idcardimg"));
		aq.id(R.id.iv_zgzs).image(PreferenceUtil.getStringValue(
				context, "qualificationimg"));
		TeChang = PreferenceUtil.getStringValue(context, "scope_text").split(
				",");
	}

	/**
	 * Fetches every scope option and adds one row per item to datas. Example: with a saved
	 * scope_text of "A,B", the rows named A and B get "select"="true" and the others get no key,
	 * which reads as false.
	 */
	private void getScopes() {
		HttpUtil.getClient().post(
				"http://dentist.example:88/index.php/app/user/scope_info",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							try {
								// A status other than 1 shows the server's "info" text as a toast,
								// and no rows are added.
								if (response.getInt("status") == 1) {
									JSONArray scopes = response
											.getJSONArray("info");
									for (int i = 0; i < scopes.length(); i++) {
										HashMap<String, String> data = new HashMap<String, String>();
										JSONObject json = scopes
												.getJSONObject(i);
										data.put("name",
												json.getString("name"));
										// Compares by exact name, so a saved name that differs in
										// spacing is not preselected.
										for (int j = 0; j < TeChang.length; j++) {
											if (json.getString("name")
													.equals(TeChang[j])) {
												data.put("select", "true");
											}
										}
										data.put("id", json.getString("id"));
										datas.add(data);
									}
									scopeAdapter.notifyDataSetChanged();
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
							String responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						showToatWithShort("获取经营范围数据失败");
					}
				});
	}

	@Override
	public void regUIEvent() {
		etUsername.addTextChangedListener(this);
		etIdCard.addTextChangedListener(this);
		etZgzh.addTextChangedListener(this);
		etJianjie.addTextChangedListener(this);
		etAddr.addTextChangedListener(this);
		etDianhua.addTextChangedListener(this);
		tvDwmc.addTextChangedListener(this);
		tvDwmc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showBackDialog();
			}
		});
		// Any click on a scope cell counts as an edit, even a click that leaves the selection as
		// it was.
		gvScope.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tye = true;
				scopeAdapter.selectItem(position);
			}
		});
	}

	/**
	 * "Yes" opens the manual-entry dialog; "no" opens the hospital list, whose result is handled
	 * under REQUEST_CODE_GET_HOSPITAL in onActivityResult.
	 */
	private void showBackDialog() {
		new AlertDialog(this).builder()
				.setTitle("手动输入请选择是，从已收录诊所搜索选否!")
				.setPositiveButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Editsign.show();

					}
				}).setNegativeButton("否", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(getIntent(ActivityHospitalList.class), REQUEST_CODE_GET_HOSPITAL);
					}
				}).setCancelable(true).show();

	}

	/**
	 * Builds the manual unit dialog once; the clear icon empties the input, and cancel closes it
	 * without touching tvDwmc.
	 */
	public void InitSign() {
		Editsign = new Dialog(this, R.style.dialog_style);
		Editsign.setContentView(R.layout.dialog_edit_signature);
		Editsign.setCanceledOnTouchOutside(false);
		final TextView tvtitle = (TextView) Editsign.findViewById(R.id.titel);
		tvtitle.setText("编辑单位地址");
		final EditText text = (EditText) Editsign.findViewById(R.id.text);
		text.setHint("请输入您的单位地址");
		ImageView im = (ImageView) Editsign.findViewById(R.id.im);
		im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				text.setText("");
			}
		});
		Button ok = (Button) Editsign.findViewById(R.id.sure);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty check uses the untrimmed text, so input that is only spaces passes
				// here and sets tvDwmc to an empty string, which finish(View) then rejects.
				if (TextUtils.isEmpty(text.getText().toString())) {
					showToatWithShort("单位地址不能为空！");
					text.requestFocus();
				} else {
					tvDwmc.setText(text.getText().toString().trim());
					tvDwmc.setTextColor(Color.GRAY);
					// Clearing the tag means register sends no "hid", since a typed unit has no
					// hospital id.
					tvDwmc.setTag(null);
					Editsign.dismiss();
				}
			}
		});
		Button cancel = (Button) Editsign.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Editsign.dismiss();
			}
		});
	}

	/**
	 * Checks run in this order and stop at the first failure: name, address, intro, at least one
	 * scope, a unit other than the placeholder, a non-blank unit, then the phone. Only after all
	 * of them pass does tye decide between closing and register.
	 */
	public void finish(View v) {
		if (!TextUtil.checkIsInput(etUsername)) {
			showToatWithShort("请输入姓名");
			etUsername.requestFocus();
		} else if (!TextUtil.checkIsInput(etAddr)) {
			showToatWithShort("请输入地址或地位");
			etAddr.requestFocus();
		} else if (!TextUtil.checkIsInput(etJianjie)) {
			showToatWithShort("请输入简介");
			etJianjie.requestFocus();
		} else if (!isSelectScope()) {
			showToatWithShort("至少选择一个经营范围");
		} else if (tvDwmc.getText().toString()
				.equals("请选择/输入所在单名称（必填）")) {
			showToatWithShort("请输入所在单位");
		} else if (tvDwmc.getText() != null
				&& !tvDwmc.getText().toString().trim().equals("")) {
			if (!TextUtil.checkIsInput(etDianhua)) {
				showToatWithShort("请输入单位电话");
				etDianhua.requestFocus();
			} else if (!tye) {
				showToatWithShort("资料未做修改");
				this.finish();
			} else {
				register();
			}
		} else {
			showToatWithShort("请输入/选择所在单位");
		}
	}

	/**
	 * Gathers every field into RequestParams; "hid" and each image are added only when the
	 * matching tag is set. On status 1 it opens the login screen and finishes this one.
	 */
	private void register() {
		RequestParams params = new RequestParams();
		// The doctor id sent as "did" is read from the preference key "sid".
		params.put("did", PreferenceUtil.getStringValue(context, "sid"));
		params.put("sex", sex);
		params.put("name", TextUtil.getEditText(etUsername));
		params.put("idcard", TextUtil.getEditText(etIdCard));
		params.put("workunit", tvDwmc.getText().toString());
		if (tvDwmc.getTag() != null) {
			params.put("hid", tvDwmc.getTag().toString());
		}
		params.put("worktell", TextUtil.getEditText(etDianhua));
		params.put("scope", getSelectScope());
		params.put("scope_text", getSelectScopeText());
		params.put("qualification", TextUtil.getEditText(etZgzh));
		params.put("sign", TextUtil.getEditText(etJianjie));
		params.put("address", getEditTextString(etAddr));
		// An image tag holds the path of a compressed file written in onActivityResult; its bytes
		// are read and uploaded under the server field name.
		if (getImageView(R.id.iv_user_head).getTag() != null) {
			params.put("image", new ByteArrayInputStream(FileUtil
					.getBytes(getImageView(R.id.iv_user_head).getTag()
							.toString())));
		}
		if (getImageView(R.id.iv_id_card).getTag() != null) {
			params.put("idcardimg", new ByteArrayInputStream(FileUtil
					.getBytes(getImageView(R.id.iv_id_card).getTag().toString())));
		}
		if (getImageView(R.id.iv_zgzs).getTag() != null) {
			params.put("qualificationimg", new ByteArrayInputStream(FileUtil
					.getBytes(getImageView(R.id.iv_zgzs).getTag().toString())));
		}
		Log.e("params", params.toString());
		HttpUtil.getClient().post(
				"http://dentist.example:88/index.php/app/user//Doctor/doctor_edits",
				params, new JsonHttpResponseHandler() {

					@Override
					public void onStart() {

						super.onStart();
						showProgressDialog("资料修改中，请稍后……", true, "");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							Log.e("json", response.toString());
							try {
								if (response.getInt("status") == 1) {
									showToatWithShort("修改资料成功！");
									startActivity(new Intent(
											ActivityChangeForDoctor.this,
											ActivityLogin.class));
									ActivityChangeForDoctor.this.finish();
								} else {
									showToatWithShort(response
											.getString("info"));
									// When the server's info text matches this exact message, the
									// login screen is also opened, but this activity stays open.
									if (response.getString("info").equals(
											"您的账号在其他设备登录，请重新登陆！")) {
										startActivity(new Intent(
												ActivityChangeForDoctor.this,
												ActivityLogin.class));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {

						super.onFailure(statusCode, headers, responseBody,
								error);
						showToatWithShort("请求失败，请稍后重试");
					}

					@Override
					public void onFinish() {

						super.onFinish();
						dimissProgressDialog();
					}
				});
	}

	/**
	 * Records which ImageView was tapped and then shows the shared picker dialog; the dialog is
	 * created on first use and reused after that.
	 */
	public void getImage(View v) {
		this.ivId = v.getId();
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
					// Request code 2 marks a gallery pick in onActivityResult; 1 marks a camera
					// shot.
					startActivityForResult(getAlbum, 2);
				}
			});
		}
		gd.show();
	}

	private void takePhoto() {
		if (!FileUtil.isExitsSdcard()) {
			showToatWithShort("SD卡不存在，不能拍照");
			return;
		}

		// The file name uses the current time in milliseconds, so each shot goes to a new file;
		// mkdirs creates the folder in case it is missing.
		cameraFile = new File(ApplicationContext.tempTakePhonePath + System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera writes straight to cameraFile, so the intent data is not read; a cancelled
		// shot deletes the file, and a successful one is compressed and shown.
		if (requestCode == 1) {// 拍摄图片
			if (cameraFile != null && cameraFile.exists()) {
				if (resultCode != RESULT_OK) {
					cameraFile.delete();
				} else {
					try {
						String path = PictureUtil.compressImage(context, cameraFile, ApplicationContext.compressionPath, 60, true);
						// A null path leaves the view and tye unchanged.
						if (path != null) {
							ImageLoader.getInstance().displayImage("file://" + path, getImageView(ivId));
							getImageView(ivId).setTag(path);
							tye = true;
						}

					} catch (FileNotFoundException e) {
						showToatWithShort("文件不存在，处理失败");
					}
				}
			}
			return;
		}

		if (requestCode == 2) {

			// Null data is treated as a cancelled pick.
			if (data == null) {
				showToatWithShort("用户取消");
				return;
			} else {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// Resolves the content Uri to a file path through the media DATA column; a missing
				// or empty cursor leaves the view unchanged.
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				String path = null;
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					if (path != null) {
						// Rejects a source path already held in photos, so the same image cannot
						// fill two slots.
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
							tye = true;
						} catch (FileNotFoundException e) {
							showToatWithShort("文件不存在，处理失败");
						}
					}
				}
			}
		}
		
		// Takes the unit name and its hospital id from the list screen; the id stored as the tag
		// is sent as "hid" by register.
		if(requestCode == REQUEST_CODE_GET_HOSPITAL && RESULT_OK == resultCode){
			tvDwmc.setText(data.getStringExtra("hospitalname"));
			tvDwmc.setTextColor(Color.GRAY);
			tvDwmc.setTag(data.getStringExtra("hid"));
		}
	}

	/**
	 * Joins the ids of selected rows with commas; s stays empty until the first match. Example:
	 * rows with ids 3 and 7 selected give "3", then "3," + "7" = "3,7". With none selected the
	 * result is "".
	 */
	private String getSelectScope() {
		String ss = "";
		String s = "";
		for (int i = 0; i < datas.size(); i++) {
			if (Boolean.parseBoolean(datas.get(i).get("select"))) {
				ss += s;
				if (s.length() == 0) {
					s = ",";
				}
				ss += datas.get(i).get("id").toString();
			}
		}
		return ss;
	}

	/**
	 * Same join as getSelectScope but over names; the result is sent as "scope_text", in the same
	 * format that SetInfo later splits.
	 */
	private String getSelectScopeText() {
		String ss = "";
		String s = "";
		for (int i = 0; i < datas.size(); i++) {
			if (Boolean.parseBoolean(datas.get(i).get("select"))) {
				ss += s;
				if (s.length() == 0) {
					s = ",";
				}
				ss += datas.get(i).get("name").toString();
			}
		}
		return ss;
	}

	/**
	 * True once any row's "select" parses as true; rows without the key count as unselected,
	 * because Boolean.parseBoolean(null) is false.
	 */
	private boolean isSelectScope() {
		boolean b = false;
		for (int i = 0; i < datas.size(); i++) {
			if (Boolean.parseBoolean(datas.get(i).get("select"))) {
				b = true;
				break;
			}
		}
		return b;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Programmatic setText calls, such as the hospital result on tvDwmc, also fire this and mark
	 * the form as edited.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		tye = true;
	}

	@Override
	public void onClick(View v) {

	}

}
