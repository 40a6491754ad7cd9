/*
 * Plain data holder for one chat contact, filled through setters; UserDao turns its username, nick
 * and header into the columns of one users row.
 */
package com.dorbero.dentist.android.chat.domain;

/**
 * 即时通讯联系人：用户名、昵称、头像
 */
public class User {
	private String username;
	private String nick;
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
