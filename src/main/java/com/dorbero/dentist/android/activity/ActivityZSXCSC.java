/*
 * Has no screen of its own: initUI opens the photo picker at once, and onActivityResult posts the
 * picked images with the clinic id. A cancelled pick finishes without a request. Any upload
 * response or failure also finishes, and only status 1 sets RESULT_OK for the caller.
 */
package com.dorbero.dentist.android.activity;

import android.content.Intent;
import android.os.Message;

import com.dorbero.dentist.android.util.FileUtil;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.loopj.android.http.RequestParams;
import com.shz.photosel.multiimagechooser.SelectPhotoActivity;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 诊所相册上传：选取图片（与已有的 count 张合计不超过 9 张），上传后返回
 */
public class ActivityZSXCSC extends BaseActivity {
	private static final int GET_PHOTO_CODE = 100;

	@Override
	public void undateUI(Message msg) {
	}

	@Override
	public void initUI() {
		startActivityForResult(new Intent(getApplicationContext(), SelectPhotoActivity.class)
				.putExtra("dataList", new ArrayList<String>())
				.putExtra("maxSel", 9 - getIntent().getIntExtra("count", 0)), GET_PHOTO_CODE);
	}

	@Override
	public void regUIEvent() {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A different request code or a non-OK result ends here with no upload.
		if (requestCode != GET_PHOTO_CODE || resultCode != RESULT_OK) {
			finish();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("hid", PreferenceUtil.getStringValue(context, "sid"));
		// i counts only real files, so the parts are image0, image1 and so on with no gaps when
		// the camera_default entry is skipped.
		int i = 0;
		for (String path : (ArrayList<String>) data.getSerializableExtra("dataList")) {
			if (!path.equals("camera_default")) {
				params.put("image" + i++, new ByteArrayInputStream(FileUtil.getBytes(path)));
			}
		}
		// The dialog cannot be cancelled, so it stays until one of the callbacks below dismisses
		// it.
		showProgressDialog("正在上传...", false, "");
		HttpUtil.getJsonObjectByPostRequest("http://dental-api.example:88/index.php/app/user//doctor/hospital_picture", params,
				new HttpUtil.Callback() {
					@Override
					public void onSuccess(JSONObject response) {
						if (response.optInt("status") == 1) {
							showToatWithShort("上传成功！");
							setResult(RESULT_OK);
						} else {
							showToatWithShort(response.optString("info"));
						}
						dimissProgressDialog();
						finish();
					}

					@Override
					public void onFailure(String errorStr) {
						showToatWithShort("请求失败，请稍后重试");
						dimissProgressDialog();
						finish();
					}
				});
	}
}
