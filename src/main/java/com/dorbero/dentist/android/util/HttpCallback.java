/*
 * Callback that receives a parsed JSON response in onSuccess.
 */
package com.dorbero.dentist.android.util;

import org.json.JSONObject;

/**
 * Ajax回调函数
 * 
 */
public interface HttpCallback{

	public abstract void onSuccess (JSONObject json);

}
