/*
 * Stand-in for the Easemob chat SDK (proprietary, not served), part of a small in-process
 * replacement (see EMChatManager): the logged-in user's contacts, who are the users they have
 * conversations with (no contact requests exist here).
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	public List<String> getContactUserNames() throws EaseMobException {
		return new ArrayList<String>(EMChatManager.getInstance().getAllConversations().keySet());
	}
}
