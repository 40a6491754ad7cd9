/*
 * Stand-in for the JPush push SDK (push service; its Android SDK is not served). A plain
 * stand-in: there is no push server here, so setting an alias and tags succeeds at once and
 * reports code 0 to the callback on the main thread, as the service would once registered.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

	public static void init(Context context) {
	}

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}
}
