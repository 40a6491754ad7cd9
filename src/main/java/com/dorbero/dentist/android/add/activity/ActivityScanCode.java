/*
 * Takes a photo of a QR code with the camera app, decodes it with ZXing, and returns the text as
 * the result extra. It shows no screen of its own and finishes after the camera returns. A
 * cancelled photo or a failed decode leaves no result; a failed decode also shows a toast.
 */
package com.dorbero.dentist.android.add.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描团购二维码：用相机拍下二维码，识别后把内容放在 extra "result" 里返回
 */
public class ActivityScanCode extends Activity {
	private static final int TAKE_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation: after a restore the camera result is still pending, so launching
		// again would open a second camera.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			// 相机未指定输出文件时，照片的缩略图在 extra "data" 里
			Bitmap picture = (Bitmap) data.getExtras().get("data");
			int width = picture.getWidth(), height = picture.getHeight();
			// Pixels are copied into one int array with a row stride equal to the width, the form
			// RGBLuminanceSource takes.
			int[] pixels = new int[width * height];
			picture.getPixels(pixels, 0, width, 0, 0, width, height);
			try {
				String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(width, height, pixels)))).getText();
				setResult(RESULT_OK, new Intent().putExtra("result", text));
			} catch (ReaderException e) {
				Toast.makeText(this, "未识别到二维码，请重新扫描", Toast.LENGTH_SHORT).show();
			}
		}
		// Runs on every path; without setResult the caller gets RESULT_CANCELED and no result
		// extra.
		finish();
	}
}
