/*
 * Collects a doctor's registration details and posts them as one form to the server. On start it
 * fetches the service-scope list into a multi-select grid. The work unit comes either from a
 * manual-entry dialog or from a hospital-list activity. Up to three photos come from the camera or
 * the gallery. Shared state ties these steps together: each picture's ImageView tag holds its
 * compressed file path, the work-unit TextView's tag holds a hospital id or null, ivId routes the
 * next picture result, and datas backs the grid and is read back when the form is built.
 */
package com.dorbero.dentist.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class ActivityInputInfoForDoctor extends BaseActivity {

	private MyGridView gvScope;
	private TextView tvDwmc;

	private RadioGroup rgMain;
	private EditText etUsername;
	private EditText etIdCard;
	private EditText etZgzh;
	private EditText etAddr;
	private EditText etJianjie;
	private EditText etDianhua;

	/**
	 * Created on first use in getImage and reused afterwards; ivId, declared next, records which
	 * ImageView the next camera or gallery result is shown in.
	 */
	private GetImageDialog gd;
	// 默认受到的图片控件的id
	private int ivId;
	/**
	 * Target file for the camera app; onActivityResult checks it under request code 1 and deletes
	 * it when the capture was not confirmed.
	 */
	private File cameraFile;
	private MultipleSelectAdapter scopeAdapter;
	private String password;
	/**
	 * Each map holds a scope's "name" and "id", plus a "select" entry that is read as a boolean
	 * string; the same list instance is shared with scopeAdapter, so it is filled in place and the
	 * adapter is then notified.
	 */
	private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	/**
	 * Built once by InitSign and only shown or dismissed afterwards.
	 */
	private Dialog Editsign;
	/**
	 * Request code for the hospital list; it differs from the 1 and 2 used for camera and gallery,
	 * so onActivityResult can tell the results apart.
	 */
	public static final int REQUEST_CODE_GET_HOSPITAL = 100;

	/**
	 * The progress dialog is dismissed in the callback on both the success and the null-location
	 * branch.
	 */
	public void location(View v) {
		showProgressDialog("加载中,请稍后……", true, "");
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
	public void initUI() {
		setContentView(R.layout.activity_input_information_for_doctor);
		// The edit dialog must exist before the work-unit click handler can show it.
		InitSign();

		// The phone number is read from the intent later, in register, alongside this password.
		password = getIntent().getStringExtra("password");

		// Defaults to the head photo so that ivId is valid before any picture view has been
		// clicked.
		ivId = R.id.iv_user_head;

		gvScope = (MyGridView) findViewById(R.id.gv_scope);

		rgMain = getRadioGroup(R.id.rb_main);
		etUsername = getEditText(R.id.et_username);
		etIdCard = getEditText(R.id.et_id_card);
		etZgzh = getEditText(R.id.et_zgzh);
		etAddr = getEditText(R.id.et_addr);
		etAddr.setTag(null);
		etJianjie = getEditText(R.id.et_jianjie);
		etDianhua = getEditText(R.id.et_dianhua);
		tvDwmc = getTextView(R.id.tv_dwmc);

		scopeAdapter = new MultipleSelectAdapter(context, datas);
		gvScope.setAdapter(scopeAdapter);

		getScopes();
	}

	/**
	 * Appends every entry of "info" to datas when status is 1; any other status shows the server's
	 * "info" text, and a malformed reply is only logged.
	 */
	private void getScopes() {
		HttpUtil.getClient().post(
				"http://dental-api.example:88/index.php/app/user/scope_info",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							try {
								if (response.getInt("status") == 1) {
									JSONArray scopes = response
											.getJSONArray("info");
									JSONObject json;
									HashMap<String, String> data;
									for (int i = 0; i < scopes.length(); i++) {
										data = new HashMap<String, String>();
										json = scopes.getJSONObject(i);
										data.put("name", json.getString("name"));
										data.put("id", json.getString("id"));
										datas.add(data);
									}

									// Without this call the grid would keep showing the empty
									// list, because datas was changed behind the adapter.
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

		tvDwmc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBackDialog();
			}
		});

		gvScope.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				scopeAdapter.selectItem(position);
			}
		});

	}

	/**
	 * "Yes" opens the manual-entry dialog; "No" opens the hospital list, whose result arrives in
	 * onActivityResult under REQUEST_CODE_GET_HOSPITAL.
	 */
	private void showBackDialog() {
		new AlertDialog(this).builder()
				.setTitle("手动输入请选择是，从已收录诊所搜索选否!")
				.setPositiveButton("是", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Editsign.show();
					}
				})
				.setNegativeButton("否", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivityForResult(
								getIntent(ActivityHospitalList.class),
								REQUEST_CODE_GET_HOSPITAL);
					}
				}).setCancelable(true).show();
	}

	/**
	 * Sets up the address dialog: the image button clears the text, confirm validates it and
	 * copies it to the work-unit view, and cancel only closes the dialog.
	 */
	public void InitSign() {
		Editsign = new Dialog(this, R.style.dialog_style);
		Editsign.setContentView(R.layout.dialog_edit_signature);
		Editsign.setCanceledOnTouchOutside(false);
		((TextView) Editsign.findViewById(R.id.titel)).setText("编辑单位地址");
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
				if (TextUtils.isEmpty(text.getText().toString())) {
					showToatWithShort("单位地址不能为空！");
					text.requestFocus();
					return;
				} else {
					tvDwmc.setText(text.getText().toString().trim());
					tvDwmc.setTextColor(Color.GRAY);
					// A manually typed unit has no hospital id, so any id from an earlier list
					// pick is cleared and register then leaves out "hid".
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

	// 完成填写
	public void finish(View v) {
		// Checks run in a fixed order and stop at the first failure, which shows a toast and,
		// except for the work unit, focuses the field; ID card and qualification number are not
		// checked here.
		if (!TextUtil.checkIsInput(etUsername)) {
			showToatWithShort("请输入姓名");
			etUsername.requestFocus();
		} else if (!TextUtil.checkIsInput(etAddr)) {
			showToatWithShort("请输入地址或地位");
			etAddr.requestFocus();
		} else if (!TextUtil.checkIsInput(etJianjie)) {
			showToatWithShort("请输入简介");
			etJianjie.requestFocus();
		} else if (tvDwmc.getText().toString().equals("请选择/输入所在单名称（必填）")) {
			showToatWithShort("请输入所在单位");
		} else if (!TextUtil.checkIsInput(etDianhua)) {
			showToatWithShort("请输入单位电话");
			etDianhua.requestFocus();
		} else
			register();

	}

	/**
	 * Builds a multipart form from the fields, scope selections and any attached pictures, and
	 * posts it; status 1 closes the activity, while any other status shows the server message.
	 */
	private void register() {
		RequestParams params = new RequestParams();

		params.put("phone", getIntent().getStringExtra("phone"));
		params.put("password", password);
		// Sends 1 when the rb_nan button is checked and 0 for every other choice, including none.
		params.put("sex",
				Integer.valueOf(rgMain.getCheckedRadioButtonId() == R.id.rb_nan ? 1 : 0));
		params.put("name", TextUtil.getEditText(etUsername));
		params.put("idcard", TextUtil.getEditText(etIdCard));
		params.put("workunit", tvDwmc.getText().toString());
		// "hid" is sent only when the unit came from the hospital list, where onActivityResult
		// stores it as the tag.
		if (tvDwmc.getTag() != null)
			params.put("hid", tvDwmc.getTag().toString());
		params.put("worktell", TextUtil.getEditText(etDianhua));
		params.put("scope", getSelectScope());
		params.put("scope_text", getSelectScopeText());
		params.put("qualification", TextUtil.getEditText(etZgzh));
		params.put("sign", TextUtil.getEditText(etJianjie));
		params.put("address", getEditTextString(etAddr));
		// Each picture is uploaded only if its view's tag holds a compressed path; the file is
		// read fully into memory and sent as a stream.
		if (getImageView(R.id.iv_user_head).getTag() != null
				|| getImageView(R.id.iv_id_card).getTag() != null
				|| getImageView(R.id.iv_zgzs).getTag() != null) {
			if (getImageView(R.id.iv_user_head).getTag() != null) {
				params.put("image", new ByteArrayInputStream(FileUtil
						.getBytes(getImageView(R.id.iv_user_head)
								.getTag().toString())));
			}
			if (getImageView(R.id.iv_id_card).getTag() != null) {
				params.put("idcardimg", new ByteArrayInputStream(FileUtil
						.getBytes(getImageView(R.id.iv_id_card)
								.getTag().toString())));
			}
			if (getImageView(R.id.iv_zgzs).getTag() != null) {
				params.put("qualificationimg", new ByteArrayInputStream(FileUtil
						.getBytes(getImageView(R.id.iv_zgzs)
								.getTag().toString())));
			}
		}

		HttpUtil.getClient().post(
				"http://dental-api.example:88/index.php/app/user/doctor_register", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							try {
								if (response.getInt("status") == 1) {
									showToatWithShort("注册成功,请登录");
									finish();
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
						showToatWithShort("请求失败，请稍后重试");
					}

					@Override
					public void onStart() {
						// The progress dialog shown here is dismissed in onFinish, which the
						// handler calls after both success and failure.
						super.onStart();
						showProgressDialog("注册中...", true, "");
					}

				});

	}

	/**
	 * Records the clicked view's id before showing the chooser, so the later result goes to the
	 * view that was clicked.
	 */
	public void getImage(View v) {
		ivId = v.getId();
		if (gd == null)
			gd = new GetImageDialog(this, new GetImageDialog.GetImageCallback() {

				@Override
				public void onTakePhoto() {
					takePhoto();
				}

				@Override
				public void onGetPhoto() {
					// Request code 2 routes the gallery pick to the album branch of
					// onActivityResult.
					Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
					getAlbum.setType("image/*");
					startActivityForResult(getAlbum, 2);
				}
			});

		gd.show();
	}

	/**
	 * Original gallery paths already picked, used to reject picking the same image twice.
	 */
	private ArrayList<String> photos = new ArrayList<String>();

	/**
	 * 拍照
	 */
	private void takePhoto() {
		if (!FileUtil.isExitsSdcard()) {
			showToatWithShort("SD卡不存在，不能拍照");
			return;
		}

		// The timestamp gives each capture its own file name, and the directory is created first
		// so the camera app can write to EXTRA_OUTPUT.
		cameraFile = new File(ApplicationContext.tempTakePhonePath
				+ System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:// 拍照
			if (cameraFile != null && cameraFile.exists()) {

				// A canceled capture leaves an unused file behind, so it is deleted.
				if (resultCode != RESULT_OK) {
					cameraFile.delete();
				} else {
					try {
						// Compresses the photo into the compression folder at quality 60 and shows
						// the result; the tag then holds that path for upload.
						String path = PictureUtil.compressImage(context,
								cameraFile, ApplicationContext.compressionPath,
								60, true);
						if (path != null) {
							ImageLoader.getInstance().displayImage(
									"file://" + path, getImageView(ivId));
							getImageView(ivId).setTag(path);
						}
					} catch (FileNotFoundException e) {
						showToatWithShort("文件不存在，处理失败");
					}
				}

			}
			break;
		case 2:// 相册
			// A null result intent is treated as the user backing out of the picker.
			if (data == null)
				showToatWithShort("用户取消");
			else {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// Resolves the content URI to a file path through the media store's DATA column.
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						String path = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

						if (path != null) {
							// A path already in photos is rejected, so one gallery image cannot
							// fill two picture slots.
							if (photos.contains(path)) {
								showToatWithShort("图片重复选择,请重新选择");
							} else {
								if (getImageView(ivId).getTag() != null) {
									photos.remove(getImageView(ivId).getTag()
											.toString());
								}
								photos.add(path);
								try {

									// Gallery images are compressed at quality 80; the view's tag
									// then holds the compressed path, not the original.
									path = PictureUtil.compressImage(context,
											new File(path),
											ApplicationContext.compressionPath,
											80, false);

									ImageLoader.getInstance().displayImage(
											"file://" + path, getImageView(ivId));
									getImageView(ivId).setTag(path);
								} catch (FileNotFoundException e) {
									showToatWithShort("文件不存在，处理失败");
								}
							}
						}
					}
				}
			}
			break;
		case REQUEST_CODE_GET_HOSPITAL:
			if (resultCode == RESULT_OK) {
				// Shows the chosen hospital's name and keeps its id as the tag for register.
				tvDwmc.setText(data.getStringExtra("hospitalname"));
				tvDwmc.setTextColor(Color.GRAY);
				tvDwmc.setTag(data.getStringExtra("hid"));
			}
			break;
		}
	}

	/**
	 * Joins the ids of entries whose "select" value parses as true, separated by commas; entries
	 * without a "select" value count as unselected. Example: ids 3, 5 and 7 with 3 and 7 selected
	 * give "3,7", and no selection gives "".
	 */
	private String getSelectScope() {
		String ss = "";
		String s = "";
		for (int i = 0; i < datas.size(); i++) {
			if (Boolean.parseBoolean(datas.get(i).get("select"))) {
				// s stays empty until the first id is appended, so no comma is placed before the
				// first id.
				ss += s.length() == 0 ? "" : ",";
				ss += datas.get(i).get("id").toString();
				s = ",";
			}
		}
		return ss;
	}

	/**
	 * Same loop as getSelectScope but joins the names, so both strings list the selected scopes in
	 * the same order.
	 */
	private String getSelectScopeText() {
		String ss = "";
		String s = "";
		for (int i = 0; i < datas.size(); i++) {
			if (Boolean.parseBoolean(datas.get(i).get("select"))) {
				ss += s.length() == 0 ? "" : ",";
				ss += datas.get(i).get("name").toString();
				s = ",";
			}
		}
		return ss;
	}

	/**
	 * Returns true at the first entry whose "select" value parses as true, and false for an empty
	 * list.
	 */
	private boolean isSelectScope() {
		for (int i = 0; i < datas.size(); i++) {
			if (Boolean.parseBoolean(datas.get(i).get("select"))) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void undateUI(Message msg) {
	}
}
