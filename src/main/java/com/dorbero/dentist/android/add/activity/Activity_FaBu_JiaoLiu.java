/*
 * Lets the user write a post, attach up to MAX photos shown in a grid, and send both to the
 * server. dataList holds the chosen image paths plus a "camera_default" marker entry; the grid
 * click handler opens the multi-photo picker for the marker and the single-image viewer for any
 * other entry, and onActivityResult merges each screen's result back into dataList. submit checks
 * the text and starts Upload, which compresses and reads every image into RequestParams off the UI
 * thread. onPostExecute then passes those params to push, which adds the text and the user id and
 * posts them.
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
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.shz.photosel.multiimagechooser.SelectPhotoActivity;
import com.dorbero.dentist.android.util.ShowSelectSingleImageActivity;
import com.dorbero.dentist.android.util.PictureUtil;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;
import com.dorbero.dentist.android.adapter.MyGridImageAdapter;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.TextUtil;
import com.dorbero.dentist.android.view.MyGridView;
import com.dorbero.interfac.CallBackPosition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_FaBu_JiaoLiu extends BaseActivity implements
		View.OnClickListener {

	private EditText etInfo;
	private MyGridView gridView;
	private MyGridImageAdapter gridImageAdapter;
	/**
	 * Shared by the grid adapter, the photo picker (sent out and replaced on return) and Upload;
	 * the "camera_default" marker is not a file path, so every consumer has to skip it.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	/**
	 * Sent to the picker as maxSel, and also the count below which the marker is re-added after a
	 * deletion.
	 */
	private int MAX = 9;
	private String targetPath = Environment.getExternalStorageDirectory()
			.getPath() + "/TakePhotoCaches/";

	private final static int GET_PHOTO_CODE = 100;

	private TextView bt_submit;
	private ImageView iv_ww_quxiao;

	@Override
	public void initUI() {
		setContentView(R.layout.dialog_fabujiaoliu);
		initView();
	}

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void regUIEvent() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The marker entry acts as the add-photo cell; any other entry is an image path.
				if (dataList.get(position).equals("camera_default")) {
					getPhotoIntent();
				} else {
					// Request code 300 is matched in onActivityResult, where a true "del" extra
					// removes this path.
					startActivityForResult(
							new Intent(getApplicationContext(),
									ShowSelectSingleImageActivity.class)
									.putExtra("path", dataList.get(position)),
							300);
				}
			}
		});
	}

	public void initView() {
		etInfo = (EditText) findViewById(R.id.wenwen_context);
		bt_submit = (TextView) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		iv_ww_quxiao = (ImageView) findViewById(R.id.iv_ww_quxiao);
		iv_ww_quxiao.setOnClickListener(this);

		gridView = (MyGridView) findViewById(R.id.myGrid);
		// The list starts with only the marker, so the first click on the grid opens the picker.
		dataList.add("camera_default");
		gridImageAdapter = new MyGridImageAdapter(this, dataList,
				new CallBackPosition() {
					@Override
					public void callback(int position) {
						dataList.remove(position);
						gridImageAdapter.notifyDataSetChanged();
					}
				});
		gridView.setAdapter(gridImageAdapter);
	}

	private void getPhotoIntent() {
		Intent intent = new Intent(getApplicationContext(),
				SelectPhotoActivity.class);
		// The picker gets the current list and its returned list replaces dataList wholesale,
		// whether or not it still contains the marker.
		intent.putExtra("dataList", dataList);
		intent.putExtra("maxSel", MAX);
		startActivityForResult(intent, GET_PHOTO_CODE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			submit();
			break;
		case R.id.iv_ww_quxiao:
			finish();
			break;
		default:
			break;
		}
	}

	public void submit() {
		// Empty text stops here, before any image is compressed or uploaded.
		if (!TextUtil.checkIsInput(etInfo)) {
			showToatWithShort("请输入内容");
			etInfo.requestFocus();
			return;
		}
		new Upload().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == GET_PHOTO_CODE
				&& resultCode == Activity.RESULT_OK) {
			ArrayList<String> tDataList = (ArrayList<String>) data.getExtras()
					.getSerializable("dataList");
			if (tDataList != null) {
				dataList.clear();
				dataList.addAll(tDataList);
				gridImageAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
			// Removes the path, then takes the marker out and appends it again only when under
			// MAX, so the marker always ends up last; e.g. nine images and no marker, delete one,
			// eight remain and the marker returns as the ninth entry.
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

	/**
	 * Reads the whole file into memory in 1000-byte chunks; on a missing file or read error it
	 * prints the trace and returns null.
	 */
	private byte[] getBytes(String filePath) {
		byte[] buffer = null;
		try {
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			buffer = bos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	class Upload extends AsyncTask<String, Void, RequestParams> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在发布...", false, "");
		}

		@Override
		protected RequestParams doInBackground(String... params) {
			RequestParams p = new RequestParams();
			// With one entry or none nothing is attached; both returns hand back the same params
			// object.
			if (dataList.size() > 1) {
				for (int i = 0; i < dataList.size(); i++) {
					if (!dataList.get(i).contains("camera_default")) {
						try {
							// Keys use the list index, so the marker's position leaves a gap:
							// ["a", "camera_default"] gives only image0, while ["a", "b"] gives
							// image0 and image1.
							p.put("image" + i, new ByteArrayInputStream(
									getBytes(PictureUtil.compressImage(
											getApplicationContext(), new File(
													dataList.get(i)), targetPath,
											60, false))));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
				return p;
			}
			return p;
		}

		@Override
		protected void onPostExecute(RequestParams param) {
			super.onPostExecute(param);
			// The upload dialog is closed here; push opens its own dialog in onStart.
			dimissProgressDialog();
			push(param);
		}
	}

	private void push(RequestParams params) {
		params.put("content", TextUtil.getEditText(etInfo));
		// A stored login value of 2 sends the saved sid as hid; any other value sends it as did.
		if (PreferenceUtil.getIntValue(context, "login") == 2)
			params.put("hid",
					PreferenceUtil.getStringValue(context, "sid"));
		else
			params.put("did",
					PreferenceUtil.getStringValue(context, "sid"));
		HttpUtil.getClient().post("http://dental-app.example:88/index.php/app//question/post_tie",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// A null body is ignored; status 1 closes the screen, and any other status
						// shows the server's "info" text.
						if (null != response) {
							try {
								Log.e("response", response.toString());
								if (response.getInt("status") == 1) {
									showToatWithShort("发布成功");
									// RESULT_OK lets the caller react to a successful post.
									setResult(RESULT_OK, getIntent());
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
						// onFinish runs after success or failure, so the dialog opened in onStart
						// is always dismissed.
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
						showProgressDialog("发布中...", true, "");
					}
				});
	}
}
