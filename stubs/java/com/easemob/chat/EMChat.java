/*
 * Stand-in for the Easemob chat SDK (proprietary, not served), part of a small in-process
 * replacement (see EMChatManager): its start, called once by the Application.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		EMChatManager.init(context);
	}
}
