/*
 * Single-method callback that hands a JSONObject back to its implementer.
 */
package com.dorbero.interfac;

import org.json.JSONObject;

public interface CallBackJSONobject {
	/**
	 * 回调传递一个JSONObject
	 * @param jsonObject
	 */
	void callback(JSONObject jsonObject);
}
