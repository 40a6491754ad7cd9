/*
 * Stand-in for the Easemob chat SDK (proprietary, not served), part of a small in-process
 * replacement (see chat/EMChatManager): the callback of an asynchronous call.
 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
