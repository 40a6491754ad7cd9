/*
 * Keeps the chat contact list in a local SQLite database. Each save opens chat.db, creates the
 * users table if needed, empties it and writes every given user, so the table holds only the
 * latest list.
 */
package com.dorbero.dentist.android.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorbero.dentist.android.chat.domain.User;

import java.util.List;

/**
 * 即时通讯联系人存入本地数据库
 */
public class UserDao {
	private final Context context;

	public UserDao(Context context) {
		this.context = context;
	}

	/** 保存联系人列表（替换原有的） */
	public void saveContactList(List<User> users) {
		SQLiteDatabase db = context.openOrCreateDatabase("chat.db", Context.MODE_PRIVATE, null);
		// username is the primary key, so replace keeps one row per username; if the list repeats
		// a username, the last entry wins.
		db.execSQL("CREATE TABLE IF NOT EXISTS users (username TEXT PRIMARY KEY, nick TEXT, header TEXT)");
		db.delete("users", null, null);
		for (User user : users) {
			ContentValues values = new ContentValues();
			values.put("username", user.getUsername());
			values.put("nick", user.getNick());
			values.put("header", user.getHeader());
			db.replace("users", null, values);
		}
		db.close();
	}
}
