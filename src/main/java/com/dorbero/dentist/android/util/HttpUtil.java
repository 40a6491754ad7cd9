/*
 * Holds one static AsyncHttpClient, so settings made through getClient apply to every request. The
 * POST helper adapts the library's JSON handler to Callback: a JSON object response goes to
 * onSuccess, and both failure forms go to onFailure as a string.
 */
package com.dorbero.dentist.android.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 网络请求：全应用共用一个 AsyncHttpClient
 */
public class HttpUtil {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static AsyncHttpClient getClient() {
		return client;
	}

	/** POST 请求，结果以 JSONObject 交给回调 **/
	public static void getJsonObjectByPostRequest(String url, RequestParams params, final Callback callback) {
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				callback.onSuccess(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
				// String.valueOf(Object) is used, so a missing error body arrives as the text
				// null, not as a null reference.
				callback.onFailure(String.valueOf(errorResponse));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
				// Error bodies that are not JSON arrive here as raw text and may be null.
				callback.onFailure(responseBody);
			}
		});
	}

	/**
	 * Adds onFailure with a string to HttpCallback; callers subclass this and implement both
	 * methods.
	 */
	public static abstract class Callback implements HttpCallback {
		public abstract void onFailure(String errorStr);
	}
}
