/*
 * Stand-in for the Easemob chat SDK (proprietary, not served), part of a small in-process
 * replacement (see EMChatManager): one user's conversation with another, oldest message first.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String username;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	int unread;

	EMConversation(String username) {
		this.username = username;
	}

	/** The other user. */
	public String getUserName() {
		return username;
	}

	public int getMsgCount() {
		return messages.size();
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** The conversation's own list: what is removed from it leaves the conversation. */
	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public void removeMessage(String msgId) {
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (messages.get(i).getMsgId().equals(msgId)) {
				messages.remove(i);
			}
		}
	}

	public int getUnreadMsgCount() {
		return unread;
	}

	public void resetUnreadMsgCount() {
		unread = 0;
	}
}
