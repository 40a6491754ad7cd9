/*
 * Stand-in for the JPush push SDK (push service; its Android SDK is not served): the callback
 * that hears how setting an alias and tags went.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
