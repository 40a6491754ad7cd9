/*
 * Lets the user write a forum post with a title, content and up to four pictures. Each picture
 * slot is an ImageView whose tag holds the compressed file path to upload. Clicking a slot records
 * its id in ivId and opens a dialog offering the camera (request code 1) or the gallery (request
 * code 2). onActivityResult compresses the returned image, shows it in the recorded slot and
 * stores the path as its tag, and push sends the text, the poster id and every tagged slot.
 */
package com.dorbero.dentist.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.dialog.GetImageDialog;
import com.dorbero.dentist.android.util.FileUtil;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PictureUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.TextUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFatie extends BaseActivity {

	public static final int REQUEST_CODE_GET_HOSPITAL = 100;

	private EditText etTitle;
	private EditText etContent;

	private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
	/**
	 * Original gallery paths already used, checked so the same image can't be picked twice.
	 */
	private ArrayList<String> photos = new ArrayList<String>();

	/**
	 * Id of the ImageView that the next captured or chosen picture goes to. getImage sets it
	 * before the dialog opens, because the result only arrives later in onActivityResult.
	 */
	private int ivId;
	private GetImageDialog gd;
	private TextView tvDwmc;

	@Override
	public void undateUI(Message msg) {

	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_fatie);
		ivId = R.id.iv_user_head;
		etTitle = getEditText(R.id.et_title);
		etContent = getEditText(R.id.et_content);
	}

	@Override
	public void regUIEvent() {

	}

	/**
	 * Overloads Activity.finish() with a View parameter so it can serve as a click handler; it
	 * calls push only once title and content are filled in.
	 */
	public void finish(View v) {
		if (!TextUtil.checkIsInput(etTitle)) {
			showToatWithShort("请输入标题");
			etTitle.requestFocus();
		} else if (!TextUtil.checkIsInput(etContent)) {
			showToatWithShort("请输入内容");
			etContent.requestFocus();
		} else {
			push();
		}
	}

	private void push() {
		RequestParams params = new RequestParams();
		params.put("title", TextUtil.getEditText(etTitle));
		params.put("content", TextUtil.getEditText(etContent));
		// A stored "login" value of 1 sends the "sid" preference as "did"; any other value sends
		// it as "hid".
		if (PreferenceUtil.getIntValue(context, "login") == 1) {
			params.put("did", PreferenceUtil.getStringValue(context, "sid"));
		} else {
			params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		}
		// A non-null tag means the slot holds a compressed file. Its bytes are read into memory
		// and sent as image1 to image4, and empty slots are left out.
		if (getImageView(R.id.iv_img1).getTag() != null) {
			params.put(
					"image1",
					new ByteArrayInputStream(FileUtil
							.getBytes(getImageView(R.id.iv_img1).getTag()
									.toString())));
		}

		if (getImageView(R.id.iv_img2).getTag() != null) {
			params.put(
					"image2",
					new ByteArrayInputStream(FileUtil
							.getBytes(getImageView(R.id.iv_img2).getTag()
									.toString())));
		}

		if (getImageView(R.id.iv_img3).getTag() != null) {
			params.put(
					"image3",
					new ByteArrayInputStream(FileUtil
							.getBytes(getImageView(R.id.iv_img3).getTag()
									.toString())));
		}

		if (getImageView(R.id.iv_img4).getTag() != null) {
			params.put(
					"image4",
					new ByteArrayInputStream(FileUtil
							.getBytes(getImageView(R.id.iv_img4).getTag()
									.toString())));
		}

		HttpUtil.getClient().post(
				"http://app-host.example:88/index.php/app/user//question/post_tie", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Status 1 returns RESULT_OK to the caller and closes the screen; any
						// other status shows the server's "info" message.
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

	public void getImage(View v) {
		ivId = v.getId();
		// The dialog is built once and reused; its callbacks lead to results that read ivId on
		// arrival, so they go to the slot clicked last.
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
					startActivityForResult(getAlbum, 2);
				}
			});
		}
		gd.show();
	}

	private File cameraFile;

	/**
	 * 拍照获取图片
	 */
	private void takePhoto() {
		// Needs external storage. The camera writes to a new file named by the current time in
		// milliseconds, and its parent directories are created first.
		if (FileUtil.isExitsSdcard()) {
			cameraFile = new File(ApplicationContext.tempTakePhonePath
					+ System.currentTimeMillis() + ".jpg");
			cameraFile.getParentFile().mkdirs();
			startActivityForResult(new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
					MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), 1);
		} else {
			showToatWithShort("SD卡不存在，不能拍照");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// On cancel the camera file is deleted. On success it is compressed into
			// compressionPath with arguments 60 and true, and the returned path is shown in the
			// slot and becomes its tag.
			if (cameraFile != null && cameraFile.exists()) {
				if (resultCode != RESULT_OK) {
					cameraFile.delete();
				} else {
					try {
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
		} else if (requestCode == 2) {
			// A null intent is treated as a cancellation.
			if (data == null) {
				showToatWithShort("用户取消");
				return;
			}
			Uri originalUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			// Resolves the content Uri to a file path through the MediaStore DATA column; no row
			// or a null path leaves the slot unchanged.
			Cursor cursor = managedQuery(originalUri, proj, null, null, null);
			if (cursor != null && cursor.getCount() > 0
					&& cursor.moveToFirst()) {
				String path = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				if (path != null) {
					// Duplicates are found by original path before compression, so choosing the
					// same image for two slots is refused.
					if (photos.contains(path)) {
						showToatWithShort("图片重复选择,请重新选择");
					} else {
						if (getImageView(ivId).getTag() != null) {
							photos.remove(getImageView(ivId).getTag()
									.toString());
						}
						photos.add(path);
						try {
							// Gallery images are compressed with arguments 80 and false, and the
							// returned path replaces both the slot's image and its tag.
							path = PictureUtil.compressImage(context, new File(
									path), ApplicationContext.compressionPath,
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
}
