/*
 * Callback that receives the map of compressed picture files.
 */
package com.dorbero.dentist.android.util;

import java.util.HashMap;

/**
 * 压缩图片
 * 
 * 
 */
public interface PicdoBack {

	public abstract void doback(HashMap<String, Object> picMap);

}
