/*
 * Lets the user compose a post with a title, content, a chosen distance and up to MAX pictures,
 * then uploads it. The picture paths live in dataList, which also holds the "camera_default" add
 * tile. The grid adapter renders that same list, so each change is followed by
 * notifyDataSetChanged. Tapping the tile opens the multi-photo picker and tapping a picture opens
 * a single-image viewer; both results return through onActivityResult. finish(View) validates the
 * form, HandlerImage compresses and reads the pictures off the main thread, and push posts
 * everything and closes the screen on status 1.
 */
package com.dorbero.dentist.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.shz.photosel.multiimagechooser.SelectPhotoActivity;
import com.dorbero.dentist.android.util.ShowSelectSingleImageActivity;
import com.dorbero.dentist.android.util.PictureUtil;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.adapter.MyGridImageAdapter;
import com.dorbero.dentist.android.dialog.JuliDialog;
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

public class ActivityFabu extends BaseActivity {

	private EditText etTitle;
	private EditText etContent;
	private MyGridView gridView;
	private MyGridImageAdapter gridImageAdapter;
	// 图片列表数据
	private ArrayList<String> dataList = new ArrayList<String>();
	private int MAX = 9;// 最多选择的图片个数

	// 需要压缩的图片的存放目录
	private String targetPath = Environment.getExternalStorageDirectory()
			.getPath() + "/TakePhotoCaches/";
	private static final int GET_PHOTO_CODE = 100;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_fabu);
		init();
		initListener();
	}

	@Override
	public void regUIEvent() {

	}

	/**
	 * Seeds dataList with the add tile before the adapter is built, so a fresh screen shows one
	 * tile; the adapter's position callback removes that index from the same shared list.
	 */
	private void init() {
		gridView = (MyGridView) findViewById(R.id.myGrid);
		etTitle = getEditText(R.id.et_title);
		etContent = getEditText(R.id.et_content);
		dataList.add("camera_default");
		gridImageAdapter = new MyGridImageAdapter(this, dataList,
				new CallBackPosition() {

					@Override
					public void callback(int position) {
						dataList.remove(position);
					}
				});
		gridView.setAdapter(gridImageAdapter);
	}

	private void getPhotoIntent() {
		Intent it = new Intent(getApplicationContext(),
				SelectPhotoActivity.class);
		it.putExtra("dataList", dataList);
		it.putExtra("maxSel", MAX);
		startActivityForResult(it, GET_PHOTO_CODE);
	}

	private void initListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Equality with the placeholder string picks the branch: the add tile opens the
				// picker, and any real path opens the viewer under request code 300.
				if (dataList.get(position).equals("camera_default")) {
					getPhotoIntent();
				} else {
					startActivityForResult(
							new Intent(getApplicationContext(),
									ShowSelectSingleImageActivity.class)
									.putExtra("path", dataList.get(position)),
							300);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == GET_PHOTO_CODE && resultCode == RESULT_OK) {
			// The picker's list is copied into the existing ArrayList instead of replacing the
			// reference, because the adapter was built around this object. A null extra leaves the
			// grid unchanged.
			ArrayList<String> tDataList = (ArrayList<String>) data.getExtras()
					.getSerializable("dataList");
			if (tDataList != null) {
				dataList.clear();
				dataList.addAll(tDataList);
				gridImageAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == 300 && resultCode == RESULT_OK) {
			// 删除图片
			if (data.getBooleanExtra("del", false)) {
				// After the deleted path is removed, the tile is taken out and re-appended only
				// while fewer than MAX pictures remain, so when present it sits last. Example:
				// nine pictures and no tile, one is deleted, 8 < 9, so the tile comes back.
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
	 * Takes a View so it can act as a click handler; it overloads rather than replaces
	 * Activity.finish(), which push calls on success. Checks run in the order title, content,
	 * distance tag, pictures, and only the first failure is reported. More than one entry is
	 * required because the add tile counts toward the size.
	 */
	public void finish(View v) {
		if (!TextUtil.checkIsInput(etTitle)) {
			showToatWithShort("请输入标题");
			etTitle.requestFocus();
		} else if (!TextUtil.checkIsInput(etContent)) {
			showToatWithShort("请输入内容");
			etContent.requestFocus();
		} else if (aq.id(R.id.btn_juli).getTag() == null) {
			showToatWithShort("请选择距离");
		} else {
			if (dataList.size() > 1) {
				new HandlerImage().execute(new String[0]);
			} else {
				showToatWithShort("请选择图片");
			}
		}
	}

	/**
	 * 读取文件内容为字节数组
	 */
	private byte[] getBytes(String filePath) {
		// Reads the whole file into memory in 1000-byte chunks. Returns null when the file can't
		// be opened or read, since both exceptions are only printed.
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

	/**
	 * Adds the text fields, the range from the distance dialog and the stored "sid" as "hid" to
	 * the parameters that already carry the images, then posts them asynchronously.
	 */
	private void push(RequestParams params) {
		params.put("title", TextUtil.getEditText(etTitle));
		params.put("content", TextUtil.getEditText(etContent));
		params.put("range", range);
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		Log.e("params", params.toString());
		HttpUtil.getClient().post(
				"http://app-host.example:88/index.php/app/user//doctor/post_activity", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Status 1 returns RESULT_OK to the caller and closes the screen; any
						// other status shows the server's "info" text. A JSON error is only
						// printed, while onFinish still closes the dialog.
						if (response != null) {
							try {
								Log.e("response", response.toString());
								if (response.getInt("status") == 1) {
									showToatWithShort("发布成功");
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

	/**
	 * Compressing and reading every picture is done in doInBackground; onPostExecute closes the
	 * first dialog, because push's request opens its own when it starts.
	 */
	class HandlerImage extends AsyncTask<String, Void, RequestParams> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在发布...", false, "");
		}

		@Override
		protected RequestParams doInBackground(String... params) {
			RequestParams param = new RequestParams();
			// Keys use the list index, not a count of pictures. Example: [a, "camera_default"]
			// gives only "image0". Each path is compressed into targetPath with argument 50 before
			// its bytes are read, and any entry containing the placeholder text is skipped.
			for (int i = 0; i < dataList.size(); i++) {
				if (!dataList.get(i).contains("camera_default")) {
					try {
						param.put(
								"image" + i,
								new ByteArrayInputStream(
										getBytes(PictureUtil.compressImage(
												getApplicationContext(),
												new File(dataList.get(i)),
												targetPath, 50, false))));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			return param;
		}

		@Override
		protected void onPostExecute(RequestParams param) {
			dimissProgressDialog();
			push(param);
		}
	}

	String range = "0";
	JuliDialog juli;

	/**
	 * Builds the distance dialog once and reuses it. Its callback sets the button text, stores the
	 * chosen id in range and sets the button's tag, which is the marker finish(View) checks.
	 */
	public void selJuli(View v) {
		if (juli == null) {
			juli = new JuliDialog(this, new JuliDialog.OnChangedCallback() {

				@Override
				public void onValueChane(String id, String juli) {
					aq.id(R.id.btn_juli).text(juli);
					range = id;
					aq.id(R.id.btn_juli).tag(true);
				}
			});
		}
		juli.show();
	}

}
