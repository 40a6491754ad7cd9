/*
 * Edits a doctor's profile: initUI fills the form from a "map" extra, then fetches the scope list
 * and the doctor's stored images over HTTP. finish(View) checks four fields and posts everything
 * as one request, including any newly picked images. Pictures flow from getImage through the
 * camera or gallery into onActivityResult. There each picture is compressed, shown in the tapped
 * ImageView, and its compressed path is stored in that view's tag, which finish reads to attach
 * the bytes. The scope grid and getSelectScopeText share the datas list, whose "select" entries
 * decide which scope names are submitted.
 */
package com.dorbero.dentist.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.dorbero.dentist.android.view.MyGridView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Modifying_Data extends BaseActivity{
	
	private GetImageDialog gd;
	private EditText et_username,et_id_card,et_zgzh,et_addr,et_jianjie,et_dianhua;
	private RadioGroup rgMain;
	private RadioButton rb_nan,rb_nv;
	private TextView tv_danwei;
	private ImageView iv_id_card,iv_user_head,iv_zgzs;
	/**
	 * View id of the image slot tapped last in getImage; onActivityResult puts the returned
	 * picture into the view with this id, so it must be set before the camera or gallery returns.
	 */
	private int ivId;
	/**
	 * Target file of the current camera request; onActivityResult deletes it when the capture is
	 * cancelled.
	 */
	private File cameraFile;
	/**
	 * Doctor id from the "dids" extra; sent as did on save and passed on as the uid extra to the
	 * detail screen.
	 */
	private String did="";
	private MultipleSelectAdapter scopeAdapter;
	private MyGridView gv_scope;
	/**
	 * Scope rows with keys name, id and, when chosen, select="true"; this same list is handed to
	 * scopeAdapter, so rows added in getScopes appear after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> datas=new ArrayList<HashMap<String,String>>();
	/**
	 * Original file paths picked from the gallery, used to reject choosing the same file twice.
	 */
	private ArrayList<String> photos=new ArrayList<String>();
	private Map<String, String> map;
	
	/**
	 * Scope names saved in the "doc_scope_text" preference, split on commas; getScopes marks
	 * server rows with a matching name as selected.
	 */
	private String[] TeChang;
	/**
	 * Read from preferences and sent as id when LoadView fetches the stored images.
	 */
	private String uid;
	
	@Override
	public void undateUI(Message msg) {
		
	}

	@Override
	public void initUI() {
		// The order matters: initview must run before any field is filled, and scopeAdapter and
		// TeChang must exist before getScopes, because its response callback reads TeChang, adds
		// to datas and notifies the adapter.
		setContentView(R.layout.activity_modifying_data);
		initview();
		map=new HashMap<String, String>();
		did=getIntent().getStringExtra("dids");
		// The deserialized extra replaces the empty map made above; it must contain "sex" since
		// equals is called on that value, and any value other than "男" checks the second button.
		map=(Map<String, String>) getIntent().getSerializableExtra("map");
		if(map.get("sex").equals("男")){
			rb_nan.setChecked(true);
			rb_nv.setChecked(false);
		}else{
			rb_nv.setChecked(true);
			rb_nan.setChecked(false);
		}
		et_username.setText(map.get("name"));
		et_id_card.setText(map.get("idcard"));
		et_addr.setText(map.get("address"));
		et_zgzh.setText(map.get("qualification"));
		et_jianjie.setText(map.get("sign"));
		et_dianhua.setText(map.get("phone"));
		scopeAdapter=new MultipleSelectAdapter(context, datas);
		gv_scope.setAdapter(scopeAdapter);
		TeChang=PreferenceUtil.getStringValue(context, "doc_scope_text").split(",");
		uid=getPreferences("uid");
		getScopes();
		LoadView();
	}

	private void initview() {
		et_addr=getEditText(R.id.et_addr);
		et_jianjie=(EditText)findViewById(R.id.et_jianjie);
		et_dianhua=(EditText)findViewById(R.id.et_dianhua);
		// TYPE_CLASS_PHONE gives this field, and the ID card and qualification fields below, a
		// phone-style keypad.
		et_dianhua.setInputType(InputType.TYPE_CLASS_PHONE);
		et_username=getEditText(R.id.et_username);
		et_id_card=getEditText(R.id.et_id_card);
		et_id_card.setInputType(InputType.TYPE_CLASS_PHONE);
		et_zgzh=getEditText(R.id.et_zgzh);
		et_zgzh.setInputType(InputType.TYPE_CLASS_PHONE);
		
		rgMain=getRadioGroup(R.id.rb_main);
		rb_nan=getRadioButton(R.id.rb_nan);
		rb_nv=getRadioButton(R.id.rb_nv);
		tv_danwei=getTextView(R.id.tv_danwei);
		iv_user_head=getImageView(R.id.iv_user_head);
		iv_id_card=getImageView(R.id.iv_id_card);
		iv_zgzs=getImageView(R.id.iv_zgzs);
		// The work unit comes from the "workunit" preference and is only displayed; finish does
		// not send it.
		tv_danwei.setText(PreferenceUtil.getStringValue(context, "workunit"));
		gv_scope=(MyGridView)findViewById(R.id.gv_scope);
	}

	@Override
	public void regUIEvent() {
		gv_scope.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter was given the same datas list that getSelectScopeText reads on save.
				scopeAdapter.selectItem(position);
			}
		});
	}
	
	public void finish(View v) {
		// Name, address, introduction and work phone are checked in that order; the first empty
		// one gets a toast and focus and nothing is sent, while ID card and qualification number
		// may stay empty.
		if (!TextUtil.checkIsInput(et_username)) {
			showToatWithShort("请输入姓名");
			et_username.requestFocus();
		} else if (!TextUtil.checkIsInput(et_addr)) {
			showToatWithShort("请输入所在地址");
			et_addr.requestFocus();
		} else if (!TextUtil.checkIsInput(et_jianjie)) {
			showToatWithShort("请输入个人简介");
			et_jianjie.requestFocus();
		} else if (!TextUtil.checkIsInput(et_dianhua)) {
			showToatWithShort("请输入单位电话");
			et_dianhua.requestFocus();
		} else {
			RequestParams params = new RequestParams();
			String url="/Doctor/doctor_edit";
			params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
			params.put("did", did);
			params.put("name", TextUtil.getEditText(et_username));
			params.put("address", TextUtil.getEditText(et_addr));
			// Sex is sent as 1 when the first radio button is checked and 0 otherwise, including
			// when neither is checked.
			params.put("sex", rgMain.getCheckedRadioButtonId()==R.id.rb_nan?1:0);
			params.put("qualification", TextUtil.getEditText(et_zgzh));
			params.put("sign", TextUtil.getEditText(et_jianjie));
			params.put("scope_text", getSelectScopeText());
			params.put("worktell", TextUtil.getEditText(et_dianhua));
			params.put("idcard", TextUtil.getEditText(et_id_card));
			// An image is attached only when its view has a tag, which onActivityResult sets to
			// the compressed file path; LoadView sets no tag, so pictures only shown from the
			// server are not sent again.
			if(getImageView(R.id.iv_user_head).getTag()!=null){
				params.put("image", new ByteArrayInputStream(FileUtil.getBytes(getImageView(R.id.iv_user_head).getTag().toString())));
			}
			if(getImageView(R.id.iv_id_card).getTag()!=null){
				params.put("idcardimg", new ByteArrayInputStream(FileUtil.getBytes(getImageView(R.id.iv_id_card).getTag().toString())));
			}
			if(getImageView(R.id.iv_zgzs).getTag()!=null){
				params.put("qualificationimg", new ByteArrayInputStream(FileUtil.getBytes(getImageView(R.id.iv_zgzs).getTag().toString())));
			}
			Log.e("++++++++++++++++++++++++", params.toString());
			HttpUtil.getClient().post(
					"http://api.dentist.example:88/index.php/app/user/" +url, params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							if (response != null) {
								try {
									Log.e("response00000", response.toString());
									// Status 1 means saved: the detail screen is opened for did
									// before ApplicationContext.exit() and finish() close this
									// screen; any other status shows the server's info text.
									if (response.getInt("status") == 1) {
										showToatWithShort("修改成功");
										startActivity(new Intent(Activity_Modifying_Data.this,ActivityDoctorDetail.class).putExtra("uid", did));
										ApplicationContext.exit();
										Activity_Modifying_Data.this.finish();
									} else{
										showToatWithShort(response.getString("info"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									dimissProgressDialog();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
							super.onFailure(statusCode, headers, responseBody, e);
							showToatWithShort("请求失败，请稍后重试");
							dimissProgressDialog();
						}

						@Override
						public void onStart() {
							super.onStart();
							// The progress dialog opened here is dismissed in onFinish whatever
							// the outcome.
							showProgressDialog("修改资料...", true, "");
						}

						@Override
						public void onFinish() {
							super.onFinish();
							dimissProgressDialog();
						}
					});
		}
	}
	
	
	/*
	 * 获取经营范围
	 */
	private void getScopes(){
		
    	// For each scope in info, builds a row with name and id and sets select="true" when the
    	// name equals any entry of TeChang. Example: TeChang ["A","C"] and server names A, B, C
    	// give rows A and C selected and B unselected.
    	HttpUtil.getClient().post("http://api.dentist.example:88/index.php/app/user/scope_info", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				System.out.println("response++++++"+response);
				if (response != null) {
					try {
						if (response.getInt("status") == 1) {
							JSONArray scopes=response.getJSONArray("info");
							for(int i=0;i<scopes.length();i++){
								HashMap<String, String> data=new HashMap<String, String>();
								JSONObject json=scopes.getJSONObject(i);
								data.put("name", json.getString("name"));
								for(int j=0;j<TeChang.length;j++){
									if(json.getString("name").equals(TeChang[j])){
										data.put("select", "true");
									}
								}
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
				dimissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
				super.onFailure(statusCode, headers, responseBody, e);
				showToatWithShort("获取经营范围数据失败");
			}
		});
		
	}
	
	/*
	 * 获取所有已选的经营范围
	 */
	private String getSelectScopeText(){
		// Joins the names of rows whose select parses as true, comma-separated in datas order; s
		// stays empty until the first match, so no leading comma appears. Example: A(true), B(no
		// key), C(true) give "A,C"; no selected rows give "".
		String ss="";
		String s="";
		for(int i=0;i<datas.size();i++){
			if(Boolean.parseBoolean(datas.get(i).get("select"))){
				ss+=(s.length()==0?"":",")+datas.get(i).get("name").toString();
				s=",";
			}
		}
		return ss;
	}
	public void location(View view) {
		// The progress dialog stays up until the location callback, which puts the resolved
		// address into the address field or shows a toast.
		showProgressDialog("加载中...", true, "");
		BaiduLocation.location(context, new BaiduLocation.OnLocation() {
			@Override
			public void onResult(BDLocation location) {
				if (location != null) {
					et_addr.setText(location.getAddrStr());
				} else {
					showToatWithShort("定位失败，请重试");
				}
				dimissProgressDialog();
			}
		});
	}
	
	private void takePhoto() {
		if (!FileUtil.isExitsSdcard()) {
			showToatWithShort("SD卡不存在，不能拍照");
			return;
		}
		// The file is named by the current time in milliseconds, and its parent directories are
		// created so the camera app can write to it; request code 1 sends the result to the camera
		// branch of onActivityResult.
		cameraFile = new File(ApplicationContext.tempTakePhonePath + System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				1);
	}
	
	public void getImage(View view){
		ivId=(view.getId());
		// The dialog is built once and reused; its callbacks start the camera (code 1) or the
		// gallery picker (code 2).
		if(gd==null){
			gd=new GetImageDialog(this, new GetImageDialog.GetImageCallback() {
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
			});
		}
		gd.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (cameraFile != null && cameraFile.exists()) {
				// A cancelled capture deletes the file; otherwise the photo is compressed with
				// arguments 60 and true, displayed in the tapped view, and the compressed path
				// becomes its tag.
				if (resultCode != RESULT_OK) {
					cameraFile.delete();
				} else {
					String path = null;
					try {
						path = PictureUtil.compressImage(context, cameraFile,ApplicationContext.compressionPath, 60,true);
						if (path != null) {
							ImageLoader.getInstance().displayImage("file://" + path,getImageView(ivId));
							getImageView(ivId).setTag(path);
						}
					} catch (FileNotFoundException e) {
						showToatWithShort("文件不存在，处理失败");
					}
				}
			}
		} else if (requestCode == 2) {
			// A null data intent is treated as the user cancelling the pick.
			if (data == null) {
				showToatWithShort("用户取消");
			} else {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// Resolves the picked URI to a file path through the media DATA column; if the
				// cursor is null or empty, or the path is null, nothing changes.
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						if (path != null) {
							if (photos.contains(path)) {
								showToatWithShort("图片重复选择,请重新选择");
							} else {
								if(getImageView(ivId).getTag()!=null){
									photos.remove(getImageView(ivId).getTag().toString());
								}
								photos.add(path);
								try {
									// The picture is compressed with arguments 80 and false, and
									// the compressed path, not the original, is shown and stored
									// as the tag.
									path = PictureUtil.compressImage(context,
											new File(path),
											ApplicationContext.compressionPath,
											80, false);
									ImageLoader.getInstance().displayImage(
											"file://" + path,
											getImageView(ivId));
									getImageView(ivId).setTag(path);
								} catch (FileNotFoundException e) {
									showToatWithShort("文件不存在，处理失败");
								}
							}
						}
					}
				}
			}
		}
	}
	
    /**
     * Fetches the record for uid and fills only the three image views from the image, idcardimg
     * and qualificationimg fields, with optString giving "" for an absent field; the text fields
     * come from the intent map.
     */
    public void LoadView() {
    	RequestParams params = new RequestParams();
		String url = "/doctor/doctor_one";
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		params.put("id", uid);
		HttpUtil.getClient().post(
				"http://api.dentist.example:88/index.php/app/user/" + url,
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (response != null) {
							try {
								Log.e("response++++", response.toString());
								if (response.getInt("status") == 1) {
									JSONObject info=response.getJSONObject("info");
									aq.id(iv_user_head).image(info.optString("image"),false,true);
									aq.id(iv_id_card).image(info.optString("idcardimg"),false,true);
									aq.id(iv_zgzs).image(info.optString("qualificationimg"),false,true);
								} else{
									showToatWithShort(response.getString("info"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								dimissProgressDialog();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
						super.onFailure(statusCode, headers, responseBody, e);
						showToatWithShort("请求失败，请稍后重试");
						dimissProgressDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("加载数据...", true, "");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dimissProgressDialog();
					}
				});
	}


}
