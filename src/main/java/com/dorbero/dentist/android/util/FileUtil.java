/*
 * Two static file helpers: a check that external storage is mounted, and a reader that sizes its
 * buffer from the file length and reads the whole file.
 */
package com.dorbero.dentist.android.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 文件工具
 */
public class FileUtil {

	/** SD 卡是否可用 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 读出文件的全部内容，读不了时返回空数组 */
	public static byte[] getBytes(String path) {
		try {
			RandomAccessFile file = new RandomAccessFile(new File(path), "r");
			// The length is cast to int, so the file must fit in one array; a missing or
			// unreadable file lands in the catch and gives an empty array.
			byte[] data = new byte[(int) file.length()];
			file.readFully(data);
			file.close();
			return data;
		} catch (IOException e) {
			return new byte[0];
		}
	}
}
