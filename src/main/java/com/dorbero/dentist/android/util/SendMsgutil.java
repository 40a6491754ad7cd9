package com.dorbero.dentist.android.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.chat.ApplicationContext;

import java.util.HashMap;
import java.util.List;

public class SendMsgutil {
	/**
	 * Sends s only when it is non-empty: an empty string does nothing, and a null s throws before
	 * anything is built. Every attribute is read from map by key, so a map from getMap supplies
	 * all of them, and a missing key yields null from map.get.
	 */
	public static void sendText(String s,HashMap<String, String> map)
	{
		if(s.length()>0){
			EMMessage message=EMMessage.createSendMessage(EMMessage.Type.TXT);
              conversation = EMChatManager.getInstance().getConversation(map.get("objectUserName"));
              TextMessageBody txtBody=new TextMessageBody(s);   
              message.addBody(txtBody);
              message.setAttribute("headImageUrl", map.get("headImageUrl"));
              message.setAttribute("username", map.get("username"));//设置扩展属性
              message.setAttribute("userid",map.get("userid"));
              message.setAttribute("aid",map.get("aid"));
              message.setAttribute("type","text");
              message.setAttribute("objectHeadImageUrl", map.get("objectHeadImageUrl"));
              message.setAttribute("objectUserName", map.get("objectUserName"));
              message.setAttribute("objectUserid", map.get("objectUserid"));
              
              // "1" marks this message so that the delsystemmag methods can later recognise and
              // remove it.
              message.setAttribute("IsReaust", "1");
              // The receiver comes from toChatUsername, which getMap fills with the peer uid,
              // while the conversation above is looked up by objectUserName.
              message.setReceipt(map.get("toChatUsername"));
              System.out.println("------------>"+map.get("toChatUsername"));
              // Sending is asynchronous, and the callback only prints the outcome, so the caller
              // gets no result and a failed send is not retried.
              EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
				
				@Override
				public void onSuccess() {
					System.out.println("------------>发送成功！");
				}
				
				@Override
				public void onProgress(int arg0, String arg1) {
					
				}
				
				@Override
				public void onError(int arg0, String arg1) {
					System.out.println("------------>发送失败");
				}
			});
		}
	}
	
	/**
	 * Looks up each contact's conversation by username. Only the last message is checked, and it
	 * is removed when its userid equals Myuid and its IsReaust is "1" or "2". The list itself
	 * comes back unchanged, so the effect is on the conversations. An EaseMobException from
	 * getStringAttribute is printed, and that contact is left as is.
	 */
	public static List<EMContact> delsystemmag(String Myuid,List<EMContact> objects)
	{
         for(int i=0;i<objects.size();i++){
      	 EMContact user  =objects.get(i);
           String username = user.getUsername();
           // 获取与该联系人的会话
           EMConversation conversation = EMChatManager.getInstance().getConversation(username); 
           // An empty conversation has no last message, so it is skipped before getLastMessage is
           // called.
           if(conversation.getMsgCount()!=0){
           EMMessage lastMessage = conversation.getLastMessage();//某个联系人最后一条消息
          try {
     		if(lastMessage.getStringAttribute("userid").equals(Myuid)&&lastMessage.getStringAttribute("IsReaust").equals("1"))
     		{
     			conversation.removeMessage(lastMessage.getMsgId());
     		}else if(lastMessage.getStringAttribute("userid").equals(Myuid)&&lastMessage.getStringAttribute("IsReaust").equals("2"))
     		{
     			conversation.removeMessage(lastMessage.getMsgId());
     		}
     	} catch (EaseMobException e) {
     		e.printStackTrace();
     	}
      
           } }
        
		 return objects;
	}
	
	/**
	 * Applies the same last-message rule as delsystemmag, but takes the conversations directly
	 * instead of looking them up from contacts.
	 */
	public static List<EMConversation> delsystemmag2(String Myuid,List<EMConversation> objects)
	{
         for(int i=0;i<objects.size();i++){
        	 EMConversation conversation=objects.get(i);
           if(conversation.getMsgCount()!=0){
           EMMessage lastMessage = conversation.getLastMessage();//某个会话最后一条消息
          try {
     		if(lastMessage.getStringAttribute("userid").equals(Myuid)&&lastMessage.getStringAttribute("IsReaust").equals("1"))
     		{
     			conversation.removeMessage(lastMessage.getMsgId());
     		}else if(lastMessage.getStringAttribute("userid").equals(Myuid)&&lastMessage.getStringAttribute("IsReaust").equals("2"))
     		{
     			conversation.removeMessage(lastMessage.getMsgId());
     		}
     	} catch (EaseMobException e) {
     		e.printStackTrace();
     	}
      
           } }
        
		 return objects;
	}
	
	
	//删除系统消息
	public static EMConversation delsystemmag3(String Myuid,EMConversation conversation)
	{
		// Walks every message, not just the last. It removes entries whose userid is Myuid and
		// whose IsReaust is "1" or "2" from the list returned by getAllMessages, and unlike the
		// last-message variants it never calls removeMessage.
		List<EMMessage> objects = conversation.getAllMessages();
		for(int i=0;i<objects.size();i++){
				EMMessage user=objects.get(i);
	           if(conversation.getMsgCount()!=0){
	          try {
	     		if(user.getStringAttribute("userid").equals(Myuid)&&user.getStringAttribute("IsReaust").equals("1"))
	     		{
	     			objects.remove(i);
	     			// Stepping i back after a removal re-checks the element that shifted into slot
	     			// i. For example, removing index 2 of five moves the old index 3 to index 2,
	     			// which the next pass then tests.
	     			i--;
	     		}else if(user.getStringAttribute("userid").equals(Myuid)&&user.getStringAttribute("IsReaust").equals("2"))
	     		{
	     			objects.remove(i);
	     			i--;
	     		}
	     	} catch (EaseMobException e) {
	     		e.printStackTrace();
	     	}
	           } }
	return conversation;   
	
	}
	
	
	public static EMConversation delsystemmag4(EMConversation conversation)
	{
		// Same list walk as delsystemmag3, but without the userid test, so tagged messages from
		// any sender are dropped.
		List<EMMessage> objects = conversation.getAllMessages();
		for(int i=0;i<objects.size();i++){
				EMMessage user=objects.get(i);
	           if(conversation.getMsgCount()!=0){
	          try {
	     		if(user.getStringAttribute("IsReaust").equals("1"))
	     		{
	     			objects.remove(i);
	     			i--;
	     		}else if(user.getStringAttribute("IsReaust").equals("2"))
	     		{
	     			objects.remove(i);
	     			i--;
	     		}
	     	} catch (EaseMobException e) {
	     		e.printStackTrace();
	     	}
	           } }
	return conversation;   
	
	}
	
	/**
	 * Pairs the logged-in user's sid, nickname and image from preferences with the peer's uid and
	 * name. The uid is used both as toChatUsername and as objectUserid. IsReaust is fixed at "1",
	 * and objectHeadImageUrl is always ApplicationContext.URL_IMG rather than a per-peer image.
	 */
	public static HashMap<String, String> getMap(String objectuid,String objectUserName,Context context,String aid)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", PreferenceUtil.getStringValue(context, "sid"));
		 map.put("IsReaust", "1");
		 map.put("toChatUsername", objectuid);
		 map.put("objectUserName", objectUserName);
		 map.put("objectUserid", objectuid);
		 map.put("aid", aid);
		 map.put("objectHeadImageUrl", ApplicationContext.URL_IMG);
		 map.put("username", PreferenceUtil.getStringValue(context, "nickname"));
		 map.put("headImageUrl", PreferenceUtil.getStringValue(context, "image"));
		 return map;
	}
	
	//删除首页消息状态
		public static void  deletMsg(Context context)
		{
 			// Zeroes all three counters at once, whereas each single-key delet method below clears
 			// just one.
 			PreferenceUtil.setIntValue(context,"wenwenmsg", 0);
 			PreferenceUtil.setIntValue(context,"xiaoximsg", 0);
 			PreferenceUtil.setIntValue(context,"xx_pingjia", 0);
		}
		public static void  deletXXMsg(Context context)
		{

			PreferenceUtil.setIntValue(context,"xiaoximsg", 0);
		}
		//删除评价消息状态
		 public static void deletPJMsg(Context context)
		{

			  PreferenceUtil.setIntValue(context,"xx_pingjia", 0);
		}
        //删除问问消息状态
		public static void deletWWMsg(Context context)
		{

			PreferenceUtil.setIntValue(context,"wenwenmsg", 0);
		}
		//设置问问快讯状态
		public static void setWWMsg(Context context)
		{

			// Read-then-write increment; the value printed below is the old count, one less than
			// what is stored.
			int msg= PreferenceUtil.getIntValue(context,"wenwenmsg");
			PreferenceUtil.setIntValue(context,"wenwenmsg", msg+1);
			System.out.println("设置消息:"+msg);

		}
       //设置消息快讯状态  
		public static void setXXMsg(Context context)
		{
 			int msg= PreferenceUtil.getIntValue(context,"xiaoximsg");
			PreferenceUtil.setIntValue(context,"xiaoximsg", msg+1);
			System.out.println("设置消息:"+msg);
		}
		//设置评价消息状态
		public static void setPJMsg(Context context)
		{
 			int msg= PreferenceUtil.getIntValue(context,"xx_pingjia");
			PreferenceUtil.setIntValue(context,"xx_pingjia", msg+1);
			System.out.println("设置消息:"+msg);

		}
		/**删除评价消息*/
		public static List<EMConversation> delsystemmagPJ(List<EMConversation> objects)
		{
	         // Same last-message removal as delsystemmag2, but without the userid test, so a
	         // tagged last message is removed whoever sent it.
	         for(int i=0;i<objects.size();i++){
	        	 EMConversation conversation=objects.get(i);
	           if(conversation.getMsgCount()!=0){
	           EMMessage lastMessage = conversation.getLastMessage();//某个会话最后一条消息
	          try {
	     		if(lastMessage.getStringAttribute("IsReaust").equals("1"))
	     		{
	     			conversation.removeMessage(lastMessage.getMsgId());
	     		}else if(lastMessage.getStringAttribute("IsReaust").equals("2"))
	     		{
	     			conversation.removeMessage(lastMessage.getMsgId());
	     		}
	     	} catch (EaseMobException e) {
	     		e.printStackTrace();
	     	}
	      
	           } }
	        
			 return objects;	   
}
		
		
		
		/**
		 * A fixed id makes each SetNotice call replace the previous notification instead of adding
		 * another one.
		 */
		private static final int ID = 2;
		/**
		 * Reassigned on every SetNotice call from the passed context.
		 */
		private static NotificationManager nManager;
		private static EMConversation conversation;
		
		public static void SetNotice(Context context) {
			// 创建一个通知管理器
			nManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

			// The notification carries only an icon and defaults, with no title, text or intent.
			Notification notification = new Notification();
			// 通知必须带小图标，否则系统拒绝显示并抛出异常
			notification.icon = R.drawable.yayi_logo;
			// 默认的声音
			notification.defaults = Notification.DEFAULT_SOUND;
			// 默认的震动
			notification.defaults = Notification.DEFAULT_VIBRATE;
			// 全部使用默认属性
			notification.defaults = Notification.DEFAULT_ALL;

			// 参数一：通知的id
			// 参数二：将要被显示的通知对象
			nManager.notify(ID, notification);
	 	}
}
