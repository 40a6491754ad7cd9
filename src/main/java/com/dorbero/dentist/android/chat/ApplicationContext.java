/*
 * Application subclass that sets up process-wide services at start: the image loader, two photo
 * directories and the chat SDK. It keeps a static reference to itself for code without a Context,
 * plus static fields for shared strings. It also holds chat login fields that logout clears, and a
 * static list of activities that exit closes together.
 */
package com.dorbero.dentist.android.chat;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import com.dorbero.dentist.android.chat.domain.User;
import com.dorbero.dentist.android.chat.utils.UILLoader;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：初始化图片加载等全局服务
 */
public class ApplicationContext extends Application {
	/**
	 * Set in onCreate; getInstance and showToatWithLong rely on it, so they are usable only after
	 * the application has been created.
	 */
	private static ApplicationContext instance;
	/** 图片加载 **/
	public static UILLoader imageLoader = new UILLoader();
	/** 拍照的临时目录和压缩后图片的目录，以 / 结尾 **/
	public static String tempTakePhonePath, compressionPath;
	/** 即时通讯：消息里对方头像的地址，登录时的昵称 **/
	public static String URL_IMG = "";
	public static String currentUserNick = "";
	private String userName;
	private String password;
	private Map<String, User> contactList;
	/** 编辑医生资料时经过的页面，保存后一起关闭 **/
	private static List<Activity> activities = new ArrayList<Activity>();

	public static ApplicationContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The loader has to be initialized here before any display call; createDefault applies the
		// library's default configuration.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		tempTakePhonePath = photoDir("takephoto");
		compressionPath = photoDir("compression");
		EMChat.getInstance().init(this);
	}

	private String photoDir(String name) {
		// The external cache is used when present and the internal cache otherwise. The trailing
		// slash lets callers append a file name directly, as in takephoto/ plus a.jpg.
		File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), name);
		dir.mkdirs();
		return dir.getPath() + "/";
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/** 退出即时通讯 **/
	public void logout() {
		EMChatManager.getInstance().logout();
		userName = null;
		password = null;
		contactList = null;
	}

	public UILLoader getImageLoader() {
		return imageLoader;
	}

	/** 显示本地图片的选项：缓存在内存里 **/
	public DisplayImageOptions getImageOption() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).build();
	}

	/** 屏幕宽度（像素） **/
	public int getWindowWith() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	/** 版本检查等接口的地址前缀 **/
	public static String ShareURLBB() {
		return "http://api.example:88/index.php/";
	}

	public static void LogInfo(String tag, String msg) {
		// String.valueOf turns a null message into the text null before logging.
		Log.i(tag, String.valueOf(msg));
	}

	public static void showToatWithLong(String s) {
		// The application serves as the toast's context, so any code can show a long toast without
		// an activity.
		Toast.makeText(instance, s, Toast.LENGTH_LONG).show();
	}

	public static void addActivity(Activity activity) {
		// Each added activity stays referenced in the static list until exit runs.
		activities.add(activity);
	}

	/** 关闭 addActivity 记下的页面 **/
	public static void exit() {
		// Finishes each recorded page in the order it was added, then empties the list, so a
		// second call does nothing and finished pages are no longer held.
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
