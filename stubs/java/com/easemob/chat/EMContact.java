/*
 * Stand-in for the Easemob chat SDK (proprietary, not served), part of a small in-process
 * replacement (see EMChatManager): a contact, by user name.
 */
package com.easemob.chat;

public class EMContact {
	private final String username;

	public EMContact(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
}
