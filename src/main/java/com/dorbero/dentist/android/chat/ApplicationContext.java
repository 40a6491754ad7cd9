package com.dorbero.dentist.android.chat;

import android.app.Application;
import android.util.Log;

import com.dorbero.dentist.android.chat.utils.UILLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化图片加载等全局服务
 */
public class ApplicationContext extends Application {
	private static ApplicationContext instance;
	/** 图片加载 **/
	public static UILLoader imageLoader = new UILLoader();

	public static ApplicationContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static void LogInfo(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
