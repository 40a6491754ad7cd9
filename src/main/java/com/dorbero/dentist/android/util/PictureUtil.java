/*
 * Shrinks a photo in two passes. A bounds-only decode reads the size, a power-of-two sample size
 * is chosen, and a second decode loads the reduced bitmap. That bitmap is written as JPEG under
 * targetDir with a name prefixed by the time. Failures surface as FileNotFoundException.
 */
package com.dorbero.dentist.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：上传前把照片缩到 1280 像素以内并按质量压成 JPEG
 */
public class PictureUtil {
	private static final int MAX_SIDE = 1280;

	/**
	 * 把 src 压缩到 targetDir 下，返回压缩后文件的路径
	 * 
	 * @param deleteSrc 压缩后删除原图（如相机拍的临时照片）
	 */
	public static String compressImage(Context context, File src, String targetDir, int quality, boolean deleteSrc)
			throws FileNotFoundException {
		if (!src.exists()) {
			throw new FileNotFoundException(src.getPath());
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src.getPath(), options);
		options.inSampleSize = 1;
		// The sample size doubles until the longer side fits, e.g. 4000x3000 goes 4000, 2000,
		// 1000, so size 4 gives about 1000x750. If the first decode fails, outWidth stays -1 and
		// the loop stops at 1.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), options);
		// A file that is not an image decodes to null and is reported as FileNotFoundException.
		if (bitmap == null) {
			throw new FileNotFoundException("not an image: " + src.getPath());
		}
		new File(targetDir).mkdirs();
		// The extension is stripped and .jpg added, e.g. IMG_1.png becomes <millis>_IMG_1.jpg.
		File target = new File(targetDir, System.currentTimeMillis() + "_" + src.getName().replaceAll("\\.\\w+$", "") + ".jpg");
		FileOutputStream out = new FileOutputStream(target);
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		try {
			out.close();
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		}
		// The bitmap is recycled, and the source deleted when asked, only after the stream has
		// closed without error.
		bitmap.recycle();
		if (deleteSrc) {
			src.delete();
		}
		return target.getPath();
	}
}
