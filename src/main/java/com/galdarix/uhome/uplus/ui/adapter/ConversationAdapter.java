/*
 * Shows the chat conversation list as an Android list adapter and builds short message previews.
 * refreshConversations rebuilds the backing list in a fixed order: fixed rows first, then one
 * conversation per known group. getView draws each row from that list. For each row it looks up
 * the latest message, the group info and the unread state through the IM and group managers. A
 * login preference flag decides whether any message or unread data is read at all. The static
 * createMessageByMsgInfo turns a MsgInfo record into a text Message whose text starts with a
 * sender prefix.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.im.AccountManager;
import com.galdarix.uhome.im.ContactManager;
import com.galdarix.uhome.im.ConversationManager;
import com.galdarix.uhome.im.NotificationManager;
import com.galdarix.uhome.im.entity.ContactType;
import com.galdarix.uhome.im.entity.Conversation;
import com.galdarix.uhome.im.entity.Group;
import com.galdarix.uhome.im.entity.ImageContent;
import com.galdarix.uhome.im.entity.Message;
import com.galdarix.uhome.im.entity.MessageContent;
import com.galdarix.uhome.im.entity.MessageContentType;
import com.galdarix.uhome.im.entity.Notification;
import com.galdarix.uhome.im.entity.TextContent;
import com.galdarix.uhome.im.entity.VoiceContent;
import com.galdarix.uhome.im.utils.Util;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.im.IMGroupManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDGroupDetails;
import com.galdarix.uhome.uplus.data.MsgInfo;
import com.galdarix.uhome.uplus.data.im.GroupInfo;
import com.galdarix.uhome.uplus.data.im.GroupUsers;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ConversationAdapter extends BaseAdapter {
	
	private Context mContext ;
	/**
	 * Head-image display options built once in the constructor; R.drawable.chartlist_xiaona is the
	 * placeholder image, and every group icon load in getView uses these options.
	 */
	private DisplayImageOptions options; 
	
	public ConversationAdapter(Context cxt) {
		this.mContext = cxt;
		conversations = new ArrayList<>();
		
		//头像逻辑
		 options = ImageUtils.getHeadImageOptions(R.drawable.chartlist_xiaona);
	}
	

	/**
	 * Rows in display order. This is rebuilt only by refreshConversations and read by getCount,
	 * getItem and getView.
	 */
	private List<Conversation> conversations;
	
	@Override
	public int getCount() {
		return conversations.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when position is at or past the end. For example,
		// position 3 on a 3-item list gives null.
		return conversations.size() > position ? conversations.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Inflates and caches the views in a ViewHolder only when no recycled view is passed in.
		// It then always re-binds every field, because a recycled view still holds the previous
		// row's text and visibility.
		Conversation	conversation = (Conversation) getItem(pos);
		
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater.inflate(R.layout.adapter_conversation_item, null);
			
			ViewHolder holder = new ViewHolder();
			
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head_item);
			holder.ivCountBg = (ImageView) convertView.findViewById(R.id.iv_head_count_bg);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_conversation_name);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_conversation_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_conversation_time);
			holder.ivNotDisturb = (ImageView) convertView.findViewById(R.id.iv_conversation_notDisturb);
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// The contact manager singleton is pointed at the current user's id on every bind, before
		// any lookups happen.
		ContactManager contactManager = ContactManager.getInstance();
		contactManager.setParameter(mContext, AccountManager.getInstance().getUserId(mContext));
		
		
		IMGroupManager groupManager = IMGroupManager.getInstance(mContext);
		GroupInfo group = groupManager.getGroup(conversation.getContactId());
		
		// The row title and icon come from the contact id. The two fixed ids added by
		// addFinalConversation get fixed strings. Any other id is treated as a group, falling back
		// to R.string.nothing_name when no group info is found.
		if ("haier_123".equals(conversation.getContactId())) {
			holder.ivHead.setImageResource(R.drawable.ic_action_kf);
			holder.tvName.setText(mContext.getString(R.string.kefu));
		} else if ("group_command".equals(conversation.getContactId())) {
			holder.ivHead.setImageResource(R.drawable.chartlist_xiaona);
			holder.tvName.setText(mContext.getString(R.string.group_notification));
		} else {
			holder.ivHead.setImageResource(R.drawable.chartlist_xiaona);
			String groupName = mContext.getString(R.string.nothing_name);
			if(group != null) {
				if(null != group.getGroup()){
					Group group2 = group.getGroup();
					groupName = group2.getGroupName();
					String groupIcon = group2.getGroupIcon();
					// 头像逻辑
					ImageLoader.getInstance().displayImage(groupIcon, holder.ivHead, options);
				}
			}
			holder.tvName.setText(groupName);
		}
		
		// The not-disturb flag is set earlier by setConversationsStatus during refresh. Rows that
		// have no group info keep whatever value the Conversation already had.
		if (conversation.isNotDisturb()) {
			holder.ivNotDisturb.setVisibility(View.VISIBLE);
		} else {
			holder.ivNotDisturb.setVisibility(View.GONE);
		}
		
		// getMessage never returns null, so the time and content lookups below can use message
		// directly.
		Message message = getMessage(conversation);
		
		String contentText = null;
		String username = null;
		
		// Preview text is chosen in priority order. First comes an unread message that reminds the
		// current user, then a group still waiting for verification, and only otherwise the last
		// message's own text with a sender prefix.
		if (isHasfindMeInUnreadMessage(conversation)) {
			contentText = mContext.getString(R.string.group_hasfindyou);
			username = "";
		} else if (isNoPassOnVerify(conversation.getContactId())) {
			contentText = mContext.getString(R.string.group_wait_verify);
			username = "";
		} else {
			contentText = getContentText(message);
			String show = getShowUsername(conversation, message);
			// A non-empty sender name gets a colon. For example, "Tom" becomes "Tom:". An empty or
			// null name is kept as is, so it adds nothing or the text "null" when joined below.
			if(show != null && !"".equals(show)) {
				username = show + ":";
			} else{
				username = show;
			}
			
		}
		
		// getContentText returns null when the message has no content, and then the preview line
		// is cleared and hidden.
		if (TextUtils.isEmpty(contentText)) {
			holder.tvContent.setText("");
			holder.tvContent.setVisibility(View.GONE);
		} else {
			contentText = username + contentText;
			
			holder.tvContent.setText(contentText);
			holder.tvContent.setVisibility(View.VISIBLE);
		}
		
		// The time is hidden together with an empty preview and for unverified groups. When shown,
		// it is formatted by Util.getShowTime from the message's time.
		if(TextUtils.isEmpty(contentText) || isNoPassOnVerify(conversation.getContactId())) {
			holder.tvTime.setText("");
			holder.tvTime.setVisibility(View.GONE);
		} else {
			contentText = username + contentText;
			
			holder.tvTime.setText(Util.getShowTime(new Date(message.getTime())));
			holder.tvTime.setVisibility(View.VISIBLE);
		}
		
		int counts = 0;
		// The notification row counts unread notifications. Other rows count unread messages only
		// when the login flag is set, and stay at 0 otherwise.
		if("group_command".equals(conversation.getContactId())){
			NotificationManager notificationManager = NotificationManager.getInstance();
			counts = notificationManager.getUnreadCount();
		} else {
			if(PreferencesUtils.getBoolean(mContext, "imHuanxinLogin")){
				counts = conversation.getUnreadMessageCount();
			}
		}
		
		// Only a badge background is toggled here. The count number itself is not written to any
		// view.
		if (counts == 0) {
			holder.ivCountBg.setVisibility(View.GONE);
		} else {
			holder.ivCountBg.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	public List<Conversation> getConversations() {
		return conversations;
	}
	
	/**
	 * Order matters. clearConversationList empties the rows, and the fixed rows are added first so
	 * they stay at the top. The caller's list is then replaced by group conversations, sorted,
	 * given not-disturb flags, and appended. The caller's list is changed in place.
	 */
	public void refreshConversations(List<Conversation> conversations) {
		clearConversationList();
		addFinalConversation();
		filterConversationList(conversations);
		sortConversationList(conversations);
		setConversationsStatus(conversations);
		addConversation(conversations);
		notifyDataSetChanged();
	}
	
	private void clearConversationList() {
		this.conversations.clear();
	}
	
	/**
	 * Adds the fixed service row only when the kf_switch preference is true, with false as the
	 * default. The notification row is then considered after it.
	 */
	private void addFinalConversation() {
		if (PreferencesUtils.getBoolean(mContext, "kf_switch", false)) {
			Conversation kf = new Conversation();
			kf.setContactId("haier_123");
			this.conversations.add(kf);
		}
		addNotificationConversation();
	}
	
	private void addNotificationConversation() {
		NotificationManager notificationManager = NotificationManager.getInstance();
		// The notification row is added only when at least one notification exists.
		if (notificationManager.getNotificationCount() > 0) {
			Conversation ntfConversation = new Conversation();
			ntfConversation.setContactId("group_command");
			this.conversations.add(ntfConversation);
		}
	}
	
	private void setConversationsStatus(List<Conversation> conversations){
		for (Conversation c: conversations) {
			IMGroupManager groupManager = IMGroupManager.getInstance(mContext);
			GroupInfo group = groupManager.getGroup(c.getContactId());
			if (group != null) {
				// A remind switch of 0 marks the conversation as not-disturb. Any other value
				// clears the flag.
				c.setNotDisturb(group.getRemindSwitch() == 0);
			}
		}
	}
	
	private void addConversation(List<Conversation> conversations) {
		this.conversations.addAll(conversations);
	}
	
	/**
	 * Whatever the caller passed is discarded. cons ends up holding one newly created group
	 * conversation per entry in the group map, or nothing if the map is null or the login flag is
	 * off.
	 */
	private void filterConversationList(List<Conversation> cons) {
		List<Conversation> conversations = new ArrayList<>();
		Map<String, GroupInfo> groups = IMGroupManager.getInstance(mContext).getGroupList();
		if (groups != null) {
			if(PreferencesUtils.getBoolean(mContext, "imHuanxinLogin")){
				for (Map.Entry<String, GroupInfo> e : groups.entrySet()) { 
					Log.i("createConversation", "conversationAdapter");
				    conversations.add(ConversationManager.getInstance().createConversation(e.getKey(), ContactType.GROUP));
				}	
			}
		}
		cons.clear();
		cons.addAll(conversations);
	}
	
	private void sortConversationList(List<Conversation> conversations) {
		Collections.sort(conversations, new Comparator<Conversation>() {
			@Override
			public int compare(Conversation first, Conversation second) {
				// Compares the two times as decimal strings, second against first, so larger
				// strings come first. For example, "1700" sorts ahead of "1650", putting newer
				// messages on top.
				return String.valueOf(getMessage(second).getTime()).compareTo(String.valueOf(getMessage(first).getTime()));
			}	
		});
	}
	
	/**
	 * Text messages give their own text. Voice and image messages give fixed resource strings, and
	 * other types give "". A message with no content gives null, which hides the preview.
	 */
	private String getContentText(Message content){
		String contentText = null;
		MessageContent messageContent = content.getContent();
		if(null != messageContent){
			if (messageContent instanceof TextContent) {
				TextContent textContent = (TextContent) content.getContent();
				contentText = textContent.getText(); 
			} else if (messageContent instanceof VoiceContent) {
				contentText = mContext.getString(R.string.voice_show);
			} else if (messageContent instanceof ImageContent) {
				contentText = mContext.getString(R.string.image_show);
			} else {
				contentText = "";
			}
		}
		return contentText;
	}
	
	/**
	 * Works out the sender label for a preview. It gives "" for the notification row and a fixed
	 * title or "mine" for the service row. For a group it gives the matching member's nickname, or
	 * user id when the nickname is empty, and "mine" when the current user sent it. It gives ""
	 * when no member matches.
	 */
	private String getShowUsername(Conversation c, Message lastMsg) {
		String currentUserId = UserManager.getInstance(mContext).getCurrentUser().getId();
		String showName = "";
		
		if ("group_command".equals(c.getContactId())) {
			showName = "";
		} else if ("haier_123".equals(c.getContactId())) {
			// The service row tells the two sides apart by comparing the sender id with the fixed
			// contact id, ignoring case.
			if("haier_123".equalsIgnoreCase(lastMsg.getSenderId())) {
				showName = mContext.getResources().getString(R.string.kefu_title);
			} else {
				showName = mContext.getResources().getString(R.string.mine);
			}
		} else {
			IMGroupManager groupManager = IMGroupManager.getInstance(mContext);
			HDGroupDetails de = groupManager.getGroupDetails(c.getContactId());
			
			if (de != null) {
				if(de.getGroupUsers() != null){
					List<GroupUsers> us = de.getGroupUsers();
					for (GroupUsers g : us) {
						if (lastMsg.getSenderId() != null && lastMsg.getSenderId().equals(g.getUserId())) {
							// The current user's own message is labelled "mine" before the
							// nickname is checked, and the loop stops at the first member whose id
							// matches.
							if (currentUserId != null && currentUserId.equals(lastMsg.getSenderId())) {
								showName = mContext.getResources().getString(R.string.mine);
								break;
							}
							
							if (!TextUtils.isEmpty(g.getNickname())) {
								showName = g.getNickname();
								break;
							} else {
								showName = g.getUserId();
								break;
							}
						}
					}
				}	
			}
		}
		
		return showName;
	}
	
	/**
	 * Returns true as soon as any unread message in the conversation lists the current user's id
	 * among its remind ids. It returns false when the login flag is off or the current user has no
	 * name.
	 */
	private boolean isHasfindMeInUnreadMessage(Conversation c) {
		boolean isHasMe = false;
		
		if(PreferencesUtils.getBoolean(mContext, "imHuanxinLogin")){
			ConversationManager converManager = ConversationManager.getInstance();
			List<Message>  list= converManager.getUnreadMessage(c.getContactId());
			
			UserManager manager = UserManager.getInstance(mContext);
			String n = manager.getCurrentUser().getName();
			if(n != null) {
				for (Message m : list) {
					
					String id = UserManager.getInstance(mContext).getCurrentUser().getId(); 
					// remindId  可以为 空
					String ids = m.getRemindEId();
					if(ids != null){
						// Remind ids are comma-separated. For example, "u1,,u2" splits into "u1",
						// "" and "u2", and the empty entry is skipped.
						String[] str = ids.split(",");
						for(int i = 0; i < str.length; i++) {
							if(!TextUtils.isEmpty(str[i])) {
								if(str[i].equals(id)) {
									return true;
								} 
							}
						}	
					}
				}
			}
		}
		
		return isHasMe;
	}
	
	// 群组类型为 2 时表示待验证
	public boolean isNoPassOnVerify(String contactId) {
		// Returns true only when group info exists for the id and its type is 2. Contacts that are
		// not groups always give false.
		IMGroupManager groupManager = IMGroupManager.getInstance(mContext);
		GroupInfo group = groupManager.getGroup(contactId);

		if (group != null && group.getType() == 2) {
			return true;
		
		}
		return false;
	}
	
	/**
	 * For the notification row, the notification store is refreshed first and its last
	 * notification is turned into a Message. Other rows use their last message. Both happen only
	 * when the login flag is set.
	 */
	private Message getMessage(Conversation conversation) {
		Message message = null;
		if(PreferencesUtils.getBoolean(mContext, "imHuanxinLogin")){
			if("group_command".equals(conversation.getContactId())){
				NotificationManager notificationManager = NotificationManager.getInstance();
				// 更新最新通知
				notificationManager.updateNotificationDAO(mContext, AccountManager.getInstance().getUserId(mContext));
				Notification n = notificationManager.getLastNotification();
				if(null != n) {
					message = n.toMessage();
				}
			} else {
				message = conversation.getLastMessage();
			}
		}
		if(null == message){
			// A blank Message stands in when nothing was found, so callers and the sort comparator
			// never need a null check.
			message = new Message();
		}
		
		return message;
	}
	
	/**
	 * Builds a text-only Message from a MsgInfo. It copies the timestamp and sender id, and the
	 * text is "sender:content" whenever a sender label is found. It returns null for null input.
	 */
	public static Message createMessageByMsgInfo(Context context, MsgInfo msgInfo) {
		
		Message message = null;
	
		if (msgInfo == null) {
			return null;
		}
		else {
			TextContent textContent = new TextContent();
		
			String content = null;
		
			// Types 1 and 5 carry text, 2 carries media (only "image" gets a fixed string), 3 a
			// URL and 4 event content. Any other type gives "".
			switch (msgInfo.getMsgType()) {
			
				case 1:
				case 5:
					content = msgInfo.getTextContent();
					textContent.setText(content);
					break;
			
				case 2:
					if ("image".equals(msgInfo.getMediaType()))
						content = context.getString(R.string.have_send_pic);
					break;
			
				case 3:
					content = msgInfo.getUrlContent();
					break;
			
				case 4:
					content = msgInfo.getEventContent();
					break;
			
				default:
					content = "";
					break;
				}
		
				// The label is a fixed string for one special sender id, "mine" when the sender is
				// the current user ignoring case, and otherwise the sender's name. For example,
				// type 1 text "hi" sent by the current user becomes "<mine>:hi".
				String headStr = "";
				if ("MS_CORTANA".equalsIgnoreCase(msgInfo.getUserId())) {
					headStr = context.getString(R.string.xiao_bing);
				} else if (UserManager.getInstance(context).getCurrentUser().getId().equalsIgnoreCase(msgInfo.getUserId())) {
					headStr = context.getString(R.string.mine);
				} else {
					headStr = msgInfo.getUserName();
				}
		
				if (!TextUtils.isEmpty(headStr)) {
					content = headStr + ":" + content;
				}
		
				// This replaces any text set in the switch above, so the prefixed content is what
				// the message carries.
				textContent.setText(content);
		
				message = new Message();
				message.setContent(textContent);
				message.setTime(msgInfo.getTimestamp());
				message.setContentType(MessageContentType.TEXT);
				message.setSenderId(msgInfo.getUserId());
			}
		
			return message;

	}

	/**
	 * Views looked up once per inflated row and kept in the row's tag, so recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder {
		ImageView ivHead;
		ImageView ivCountBg;
		TextView tvName;
		TextView tvContent;
		TextView tvTime;
		ImageView ivNotDisturb;
	} 
}
