/*
 * Stand-in for the Easemob chat SDK (proprietary, not served), part of a small in-process
 * replacement (see EMChatManager): a text message with string attributes.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
	public enum Type {
		TXT
	}

	/** Only one-to-one chats are made here; GroupChat exists for the callers' checks. */
	public enum ChatType {
		Chat, GroupChat
	}

	private static int count;

	private final String msgId = String.valueOf(++count);
	private final Map<String, String> attributes = new HashMap<String, String>();
	private TextMessageBody body;
	String from;
	String to;
	long msgTime;

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage();
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public TextMessageBody getBody() {
		return body;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/** Throws when the message has no such attribute. */
	public String getStringAttribute(String name) throws EaseMobException {
		if (!attributes.containsKey(name)) {
			throw new EaseMobException("no attribute " + name);
		}
		return attributes.get(name);
	}

	/** The user the message goes to. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public ChatType getChatType() {
		return ChatType.Chat;
	}
}
