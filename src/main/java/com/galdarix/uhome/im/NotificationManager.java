/*
 * Stores group notifications for the logged-in user through a NotificationDAO and tells listeners
 * about new ones. setParameter or updateNotificationDAO must run before any read or write, because
 * every persistence method uses mNdao directly. Each notification becomes one ContentValues row,
 * with unread written as "1" or "0" and status as a string. Static helpers read the "cmdType" and
 * group attributes of an incoming EMMessage to decide whether it should be saved and to build its
 * text from string resources. Listeners come in two kinds: a single listener slot, and a
 * registered list that notifyEventListeners calls in order.
 */
package com.galdarix.uhome.im;

import android.content.ContentValues;
import android.content.Context;

import com.easemob.chat.EMMessage;
import com.galdarix.uhome.im.db.NotificationDAO;
import com.galdarix.uhome.im.entity.Message;
import com.galdarix.uhome.im.entity.Notification;
import com.galdarix.uhome.im.entity.NotificationMessageConstant;
import com.galdarix.uhome.im.lib.easemob.HuanXinMessageAdapter;
import com.galdarix.uhome.im.listener.OnNotificationListener;
import com.galdarix.uhome.uplus.community.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知管理
 * 
 * */
public class NotificationManager {

	/**
	 * Lazily created shared instance.
	 */
	private static NotificationManager instance;
	/**
	 * Null until setParameter or updateNotificationDAO has run.
	 */
	private NotificationDAO mNdao;
	
	/**
	 * Single listener slot, separate from the list; notifyEventListeners does not call it.
	 */
	private OnNotificationListener onNotificationListener;
	/**
	 * Kept in registration order; registerEventListener rejects duplicates.
	 */
	private List<OnNotificationListener> onNotificationListenerList = new ArrayList<OnNotificationListener>();
	
	
	private NotificationManager() {
	}

	public static NotificationManager getInstance() {
		if (instance == null)
			instance = new NotificationManager();
		return instance;
	}
	
	
	public void setParameter(Context context ,String userId){
		 // Always builds the two-argument DAO, without the true flag that updateNotificationDAO
		 // passes for a different user.
		 mNdao = new NotificationDAO(context, userId);
	}
	 /**
	  * Set only when a different user id is passed; this is what tells a repeat login apart from a
	  * user switch.
	  */
	 private String userIdOld;
	/**
     * 登陆或切换用户时更新NotificationDAO
     * @param context 
     * @param userId
     */
    public void updateNotificationDAO(Context context , String userId){
    	// The same user as last time gets the plain DAO. A different user gets the DAO built with
    	// true and becomes userIdOld; this includes the first call, when userIdOld is still null.
    	// userId must be non-null because equals is called on it.
    	if(userId.equals(userIdOld)){
    		mNdao = new NotificationDAO(context, userId);
    	}else{
    		mNdao = new NotificationDAO(context, userId, true);
    		userIdOld = userId;
    	}
    }

	/**
	 * 保存 通知信息（1条）
	 * */
	public long saveNotification(Notification msg) {
		ContentValues cv = new ContentValues();
		cv.put("id", msg.getId());
		cv.put("senderId", msg.getSenderId());
		cv.put("receiveId", msg.getReceiveId());
		cv.put("time", msg.getTime());
		// unread is written as "1" or "0", the values that getUnreadCount and markAsReaded work
		// with.
		cv.put("unread", String.valueOf(msg.isUnread() ? 1 : 0));
		cv.put("type", msg.getType());
		cv.put("description", msg.getDescription());
		cv.put("groupId", msg.getGroupId());
		cv.put("groupNo",msg.getGroupNo());
		cv.put("groupIcon",msg.getGroupIcon());
		cv.put("groupName",msg.getGroupName());
		cv.put("status", String.valueOf(msg.getStatus()));
		// Returns whatever the DAO insert returns.
		return  mNdao.insert(cv);
	}

	/**
	 * 保存 通知信息列表
	 * */
	public long saveNotification(List<Notification> msgs) {
		// A null list returns -1 and an empty list returns 0, neither touching the DAO; otherwise
		// the rows are built as in the single-item version and inserted in one DAO call.
		if(msgs==null){
			return -1;
		}
		if(msgs.size()==0){
			return 0;
		}
		
		List<ContentValues> cvs = new ArrayList<ContentValues>();
		for (int i = 0; i < msgs.size(); i++) {
			Notification msg = msgs.get(i);
			ContentValues cv = new ContentValues();
			cv.put("id", msg.getId());
			cv.put("senderId", msg.getSenderId());
			cv.put("receiveId", msg.getReceiveId());
			cv.put("time", msg.getTime());
			cv.put("unread", String.valueOf(msg.isUnread() ? 1 : 0));
			cv.put("type", msg.getType());
			cv.put("description", msg.getDescription());
			cv.put("groupId", msg.getGroupId());
			cv.put("groupNo",msg.getGroupNo());
			cv.put("groupIcon",msg.getGroupIcon());
			cv.put("groupName",msg.getGroupName());
			cv.put("status", String.valueOf(msg.getStatus()));
			
			cvs.add(cv);
		}
		return  mNdao.insert(cvs);
	}
	
	/**
	 * 更新 通知信息状态
	 * */
	public long updateNotificationStatus(Notification msg) {
		ContentValues cv = new ContentValues();
		cv.put("status", String.valueOf(msg.getStatus()));
		// Only the status column changes, on rows whose id equals msg.getId().
		return mNdao.update(cv, "id=?", new String[]{msg.getId()});
	}
	/**
	 * 删除所有通知
	 */
	public boolean delete(){
		boolean flag = false;
		// A null where clause is passed to the DAO; the result is true only when count > 0, so an
		// empty table gives false.
		int count = mNdao.delete(null, null);
		if(count > 0)flag = true;
		return flag;
	}

	/**
	 * 获取 最新一条通知消息
	 * 
	 * */
	public Notification getLastNotification() {
		Notification message = null;
		String orderByBuilder = "time desc";
		// "0, 1" means offset 0 and one row, so with "time desc" this is the newest row; an empty
		// result returns null.
		String limit = "0, 1";
		List<Notification> list=mNdao.query(null, null,null, null, null, orderByBuilder, limit);
		if(list.size()>0)message = list.get(0);
		
		return message;
	}

	/**
	 * 获取通知列表
	 * */
	public List<Notification> getNotificationList() {
		// All rows, with no filter or ordering.
		return mNdao.query(null, null, null, null, null, null, null);
	}
	
	/** 获取通知总数*/
	public int getNotificationCount(){
		String sql =  "select count(*) from im_notification";
		return mNdao.queryCounts(sql, null);
	}

	/** 获取未读的数目*/
	public int getUnreadCount(){
		// Matches the unread value 1 written by saveNotification.
		String sql =  "select count(*) from im_notification where unread=1";
		return mNdao.queryCounts(sql, null);
			
	}
	
	/** 将未读的通知标记为已读状态
	 * @return
	 */
	public int markAsReaded(){
		ContentValues cv = new ContentValues();
		cv.put("unread", 0);
		// Null where clause: sets unread to 0 on every row and returns the count the DAO reports.
		return mNdao.update(cv, null, null);
	}
	
	/**
	 * 设置通知内容
	 * 
	 * @param id
	 * @param type
	 * @param description
	 * @return
	 */
	public int setDescription(String id, String type, String description) {

		ContentValues cv = new ContentValues();
		cv.put("type", type);
		cv.put("description", description);
		String where = "id=?";
		String[] whereArgs = new String[] { id };
		// Replaces type and description on rows matching id.
		return mNdao.update(cv, where, whereArgs);
	}

	

	/**
	 * 通过消息类型创建通知内容
	 * @param msg
	 * @return
	 */
	public static String getNotificationContentByMsgType(Context context, EMMessage msg) {
		String content = null;
		if (msg != null) {
			// The wait, joined and failed types put groupName into a string resource. The invite
			// type also puts the inviter's "nickname" before the group name. A null msg or any
			// other cmdType gives null, and type matching ignores case.
			String type = msg.getStringAttribute("cmdType", null);
			String groupName = msg.getStringAttribute("groupName",null);
			if (NotificationMessageConstant.Type.USER_APPLY_JOIN_GROUP_WAIT.toString().equalsIgnoreCase(type)) {
				content =String.format(context.getString(R.string.group_notification_remind_wait),groupName);
			} else if (NotificationMessageConstant.Type.USER_APPLY_JOIN_GROUP_AUDIT.toString().equalsIgnoreCase(type) || NotificationMessageConstant.Type.USER_APPLY_JOIN_GROUP_NO_AUDIT.toString().equalsIgnoreCase(type)) {
				content = String.format(context.getString(R.string.group_notification_remind_joined),groupName);
			} else if (NotificationMessageConstant.Type.GROUP_REFUSE_JOIN.toString().equalsIgnoreCase(type)) {
				content = String.format(context.getString(R.string.group_notification_remind_failed),groupName);
			}else if (NotificationMessageConstant.Type.GROUP_INVITE_USER.toString().equalsIgnoreCase(type)) {
				String userName = msg.getStringAttribute("nickname",null);
				content = String.format(context.getString(R.string.group_notification_remind_invite),userName, groupName);
			}
		}

		return content;
	}
	/**
	 * 通过消息类型获取通知类型
	 * @param msg
	 */
	public static String getNotificationTypeByMsgType(EMMessage msg) {
		String type = null;
		if (msg != null) {
			type = msg.getStringAttribute("cmdType", null);
		}
		return type;
	}
	
	/**
	 * 通过消息组Id获取通知组Id
	 * @param msg
	 */
	public static String getNotificationGroupIdByMsgGroupId(EMMessage msg) {
		String groupId = null;
		if (msg != null) {
			groupId = msg.getStringAttribute("groupId", null);
		}
		return groupId;
	}
	
	/**
	 * 通过消息组NO获取通知群NO
	 * @param msg
	 */
	public static String getNotificationGroupNoByMsgGroupNo(EMMessage msg) {
		String groupNo = null;
		if (msg != null) {
			groupNo = msg.getStringAttribute("groupNo", null);
		}
		return groupNo;
	}
	
	/**
	 * 通过消息组名称获取通知组名称
	 * @param msg
	 */
	public static String getNotificationGroupNameByMsgGroupName(EMMessage msg) {
		String groupName = null;
		if (msg != null) {
			groupName = msg.getStringAttribute("groupName", null);
		}
		return groupName;
	}
	
	/**
	 * 通过消息组图标获取通知组图标
	 * @param msg
	 */
	public static String getNotificationGroupIconByMsgGroupIcon(EMMessage msg) {
		String groupIcon = null;
		if (msg != null) {
			groupIcon = msg.getStringAttribute("groupIcon", null);
		}
		return groupIcon;
	}
	
	
	/**
	 * 只有特定的消息类型才被保存
	 * @param msg
	 * @return
	 */
	public static boolean isNotificationSaveType(EMMessage msg){
		boolean flag = false;
		if(msg != null){
			String cmdType = msg.getStringAttribute("cmdType", null);
			// The same five types that getNotificationContentByMsgType builds text for; a null or
			// unlisted cmdType gives false.
			if(NotificationMessageConstant.Type.USER_APPLY_JOIN_GROUP_WAIT.toString().equalsIgnoreCase((cmdType))
					||NotificationMessageConstant.Type.USER_APPLY_JOIN_GROUP_AUDIT.toString().equalsIgnoreCase(cmdType)
					|| NotificationMessageConstant.Type.USER_APPLY_JOIN_GROUP_NO_AUDIT.toString().equalsIgnoreCase(cmdType)
					|| NotificationMessageConstant.Type.GROUP_REFUSE_JOIN.toString().equalsIgnoreCase(cmdType)
					|| NotificationMessageConstant.Type.GROUP_INVITE_USER.toString().equalsIgnoreCase(cmdType) 
					){
				flag = true;
			} 
		}
		return flag;
	}
	
	/**
	 * 用户加入群组通知
	 * @param msg
	 * @return
	 */
	public static boolean isUserJoinGroupNotification(EMMessage msg){
		boolean flag = false;
		if(msg != null){
			String cmdType = msg.getStringAttribute("cmdType", null);
			// USER_JOIN_GROUP is not among the types isNotificationSaveType accepts.
			if(NotificationMessageConstant.Type.USER_JOIN_GROUP.toString().equalsIgnoreCase(cmdType)){
				flag = true;
			} 
		}
		return flag;
	}
	
	/**
	 * 群禁言通知
	 * @param msg
	 * @return
	 */
	public static boolean isGroupGanNotification(EMMessage msg){
		// msg must be non-null here; the match against the literal is exact and case-sensitive.
		String cmdType = msg.getStringAttribute("cmdType", null);
		return "GROUP_USER_GAG".equals(cmdType);
	}
	
	public static Message convert(Notification msg){
		return HuanXinMessageAdapter.convert(msg);
	}


	/** 
	 * 获取消息监听器。
	 * 
	 * */
	public OnNotificationListener getOnNotificationListener() {
		return onNotificationListener;
	}


	/** 
	 * 设置消息监听器。
	 * 
	 * */
	public void setOnNotificationListener(
			OnNotificationListener onNotificationListener) {
		this.onNotificationListener = onNotificationListener;
	}


	/** 
	 * 删除消息监听器。
	 * 
	 * */
	public void removeOnNotificationListener() {
		this.onNotificationListener = null;
	}


	/** 
	 * 注册事件监听。
	 * 
	 * */
	public void registerEventListener(OnNotificationListener eventListener) {
		if(eventListener!=null){
			// Each listener is added at most once.
			if(!onNotificationListenerList.contains(eventListener)){
				onNotificationListenerList.add(eventListener);
			}
		}
	}
	
	/**
	 * 通知事件监听者
	 * @param msg 通知实体
	 */
	public void notifyEventListeners(Notification msg){
		// Calls registered listeners in registration order; the single listener slot is not
		// called.
		for(OnNotificationListener eventListener : onNotificationListenerList){
			eventListener.onNotify(msg);
		}
	}


	/** 
	 * 删除事件监听。
	 * 
	 * */
	public void unregisterEventListeners(OnNotificationListener eventListener) {
		// Removes the listener only if it is in the list; otherwise nothing changes.
		if(onNotificationListenerList!=null && onNotificationListenerList.contains(eventListener)){
			onNotificationListenerList.remove(eventListener);
		}
	}
	
}
