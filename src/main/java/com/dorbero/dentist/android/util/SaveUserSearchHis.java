/*
 * Stores a string list with Java serialization in an app-private file whose name the caller
 * chooses. saveObject overwrites the file with an ArrayList copy, so any List implementation can
 * be written. getObject turns any read failure, including a missing file, into null.
 */
package com.dorbero.dentist.android.util;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户的搜索历史：列表保存在应用私有文件里（文件名为 name），没有保存过时读出 null
 */
public class SaveUserSearchHis {
	public static final String USER_POIINFO_NAME = "user_search_his";

	@SuppressWarnings("unchecked")
	public static List<String> getObject(Context context, String name) {
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
			return (List<String>) in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	public static void saveObject(Context context, String name, List<String> list) {
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE))) {
			out.writeObject(new ArrayList<String>(list));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
