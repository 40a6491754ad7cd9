package com.dorbero.dentist.android.chat;

import android.app.Application;
import android.util.Log;

import com.dorbero.dentist.android.chat.utils.UILLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 应用入口：初始化图片加载等全局服务
 */
public class ApplicationContext extends Application {
	private static ApplicationContext instance;
	/** 图片加载 **/
	public static UILLoader imageLoader = new UILLoader();
	/** 拍照的临时目录和压缩后图片的目录，以 / 结尾 **/
	public static String tempTakePhonePath, compressionPath;

	public static ApplicationContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		tempTakePhonePath = photoDir("takephoto");
		compressionPath = photoDir("compression");
	}

	private String photoDir(String name) {
		File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), name);
		dir.mkdirs();
		return dir.getPath() + "/";
	}

	public static void LogInfo(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
