/*
 * Shows two buttons in a dialog with a custom style. Each click first dismisses the dialog and
 * then hands control to the caller's GetImageCallback, which decides how to take or pick the
 * photo.
 */
package com.dorbero.dentist.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dorbero.dentist.android.R;

/**
 * 选择图片对话框：拍照或从相册选取，由调用的页面启动相机（请求码 1）或相册（请求码 2）
 */
public class GetImageDialog extends Dialog {

	/**
	 * The dialog stores the callback and nothing else, so a null callback makes either button
	 * throw.
	 */
	public interface GetImageCallback {
		/** 拍照 **/
		void onTakePhoto();

		/** 相册 **/
		void onGetPhoto();
	}

	public GetImageDialog(Context context, final GetImageCallback callback) {
		super(context, R.style.my_dialog_style);
		setContentView(R.layout.dialog_get_image);
		findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callback.onTakePhoto();
			}
		});
		findViewById(R.id.btn_get_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callback.onGetPhoto();
			}
		});
	}
}
