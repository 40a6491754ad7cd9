/*
 * Stand-in for the Easemob chat SDK (proprietary, not served): a small in-process replacement.
 * Accounts, logins, one-to-one text conversations and the new-message broadcast work inside this
 * process; no chat server is reached. Each login opens a session here; the last one sends and
 * owns the conversations that getConversation gives. A message reaches its receiver's
 * conversation with the sender, and when the receiver has a session here the new-message
 * broadcast (extras "from" and "msgid") goes out as an ordered broadcast. Calls with a callback
 * answer later on the main thread.
 */
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class EMChatManager {
	private static EMChatManager instance;

	private final Context context;
	private final Handler handler;
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Set<String> sessions = new HashSet<String>();
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private final Map<String, EMMessage> messages = new HashMap<String, EMMessage>();
	private String currentUser;

	private EMChatManager(Context context) {
		this.context = context.getApplicationContext();
		this.handler = new Handler(context.getMainLooper());
	}

	/** A new process starts with no accounts and no messages (EMChat.init). */
	static void init(Context context) {
		instance = new EMChatManager(context);
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (accounts.containsKey(username)) {
			throw new EaseMobException("conflict: " + username + " exists");
		}
		accounts.put(username, password);
	}

	public void login(final String username, final String password, final EMCallBack callback) {
		handler.post(new Runnable() {
			public void run() {
				synchronized (EMChatManager.this) {
					if (password == null || !password.equals(accounts.get(username))) {
						callback.onError(1, "invalid username or password");
						return;
					}
					sessions.add(username);
					currentUser = username;
				}
				callback.onSuccess();
			}
		});
	}

	public synchronized void logout() {
		sessions.remove(currentUser);
		currentUser = null;
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		return currentUser != null && nick != null;
	}

	/** Nothing to do: this replacement raises no notifications of its own. */
	public void activityResumed() {
	}

	public String getNewMessageBroadcastAction() {
		return context.getPackageName() + ".chat.NEW_MESSAGE";
	}

	/** The logged-in user's conversation with this user, made when first asked for. */
	public synchronized EMConversation getConversation(String username) {
		return conversation(currentUser, username);
	}

	/** The logged-in user's conversations by the other user's name, oldest first. */
	public synchronized Map<String, EMConversation> getAllConversations() {
		return conversations(currentUser);
	}

	public synchronized EMMessage getMessage(String msgId) {
		return messages.get(msgId);
	}

	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		synchronized (this) {
			if (currentUser == null || message.to == null) {
				handler.post(new Runnable() {
					public void run() {
						callback.onError(2, "not logged in or no receiver");
					}
				});
				return;
			}
			message.from = currentUser;
			message.msgTime = System.currentTimeMillis();
			messages.put(message.getMsgId(), message);
			conversation(message.from, message.to).getAllMessages().add(message);
		}
		handler.post(new Runnable() {
			public void run() {
				boolean online;
				synchronized (EMChatManager.this) {
					EMConversation received = conversation(message.to, message.from);
					received.getAllMessages().add(message);
					received.unread++;
					online = sessions.contains(message.to);
				}
				callback.onSuccess();
				if (online) {
					Intent intent = new Intent(getNewMessageBroadcastAction()).putExtra("from", message.from)
							.putExtra("msgid", message.getMsgId());
					context.sendOrderedBroadcast(intent, null);
				}
			}
		});
	}

	private synchronized Map<String, EMConversation> conversations(String owner) {
		Map<String, EMConversation> own = conversations.get(owner);
		if (own == null) {
			own = new LinkedHashMap<String, EMConversation>();
			conversations.put(owner, own);
		}
		return own;
	}

	private EMConversation conversation(String owner, String username) {
		EMConversation conversation = conversations(owner).get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations(owner).put(username, conversation);
		}
		return conversation;
	}
}
