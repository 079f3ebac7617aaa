/*
 * Gives message-push services a shared base. Subclasses supply receiving, sending, SDK setup and
 * alias binding. This class wraps the UplusProvider message table for counting, paging, updating,
 * deleting and saving, and builds system notifications for chat messages, pushes and unbind
 * confirmations. Every data method fetches the provider singleton with the constructor's context.
 * The notification methods store the NotificationManager that the removeNotifaction methods later
 * cancel through. The listener fields are plain setters and getters that subclasses and broadcast
 * receivers such as MemberChangedReceiver call back through.
 */
package com.galdarix.uhome.uplus.business.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.database.UplusProvider;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.business.userinfo.UserUtil;
import com.galdarix.uhome.uplus.data.KeyValuePair;
import com.galdarix.uhome.uplus.data.MsgInfo;
import com.galdarix.uhome.uplus.data.PushInfo;
import com.galdarix.uhome.uplus.ui.activity.ChatXnActivity;
import com.galdarix.uhome.uplus.ui.activity.SkipOrderUnbindActivity;
import com.galdarix.uhome.uplus.ui.activity.UPlusMainActivity;
import com.galdarix.uhome.uplus.ui.activity.WebActivity;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.WebParam;

import java.util.List;

/**
 * @describe 消息推送服务抽象类,需要使用该服务的类都继承此类
 */
public abstract class IMManager {
	
	private static final String TAG = "IMManager";

    /**
     * These callbacks are only stored, returned and cleared here; nothing in this class invokes
     * them.
     */
    protected OnMsgReceiver mOnMsgReceiver;

    protected OnMsgReplyReceiver mOnMsgReplyReceiver;

    protected OnBindReceiver mOnBindReceiver;
    
    protected OnUnBindReceiver mOnUnBindReceiver;
    
    protected OnUserChangedReceiver mOnUserChangedReceiver;

    public static final int NOTIFY_MSG_HOME = 0;

    public static final int ACTION_MSG_NEW = 0;

    public static final int ACTION_MSG_EDIT_STAIT = 1;

    public static final int ACTION_MSG_EDIT_OPTION = 2;

    /**
     * Shared notification id for chat, unbind and default notifications, so each new one replaces
     * the last of these kinds; push notifications use their parsed push id instead.
     */
    private static final int NOTIFACION_NUMBER = 0;

    /**
     * Placeholder written by savXnMessage into both the task id and the message id, so every such
     * saved message shares the same ids.
     */
    public static final String XN_DEFAULT_MSG_ID = "0";

    public static final String CLICK_NOTIFICATION_ACTION = "clickNotificaitonAction";

    private Context mContext;

    /**
     * Assigned only when a notification is shown; until then both removeNotifaction methods do
     * nothing.
     */
    private NotificationManager mNotificationManager;

    protected int icon;

    /**
     * Loaded once in the constructor; haveNewMsg is the fallback preview when a message type
     * yields no text.
     */
    private String haveSendPic;

    private String haveNewMsg;

    /**
     * Starts true and is only read and written through isNotify and setNotify.
     */
    private boolean isNotify = true;


    /**
     * The context is kept for every later provider and resource lookup, and the two preview
     * strings are read up front, so it must be able to load resources at construction.
     */
    public IMManager(Context context) {
        this.mContext = context;
        haveSendPic = mContext.getString(R.string.have_send_pic);
        haveNewMsg = mContext.getString(R.string.have_new_msg);
    }

    /**
     * @param intent
     * @describe 将拿到的透传数据保存进数据库
     */
    public abstract void receive(Intent intent);

    /**
     * @param msgId 消息Id
     * @param msg 消息
     * @param isResend 是否重发
     * @describe 消息发送
     */
    public abstract boolean send(String msgId, MsgInfo msg, int isResend);

    /**
     * @describe 初始化消息Sdk
     */
    public abstract void initImSdk();

    /**
     * @describe 设置服务的图片icon
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * @return int 返回消息总数量
     * @describe 取得消息总数量
     */
    public int getMessageCounts() {
        // Passes a null condition list rather than an empty one; how null is treated is up to
        // UplusProvider.getMsgCounts.
        return getMessageCounts(null);
    }

    /**
     * @return int 返回消息总数量
     * @describe 取得消息总数量
     */
    public int getMessageCounts(List<KeyValuePair> wheres) {
        UplusProvider provider = UplusProvider.getInstance(mContext);
        return provider.getMsgCounts(wheres);
    }

    /**
     * @return List<MsgInfo>
     * @describe 获取一个家庭最新的消息列表
     */
    public List<MsgInfo> getMessageList(String homeId) {
        return getMessageList(homeId, 0);
    }

    /**
     * @param startIndex 从第几条数据开始获取
     * @return List<MsgInfo>
     * @describe 分页获取一个家庭最新的消息列表
     */
    public List<MsgInfo> getMessageList(String homeId, int startIndex) {
        // A limit of 0 is handed to the provider as is; this class adds no paging default of its
        // own.
        return getMessageList(homeId, startIndex, 0);
    }

    /**
     * @param startIndex 从第几条数据开始获取
     * @param limit 限制获取多少条数据
     * @return List<MsgInfo>
     * @describe 分页获取一个家庭最新的消息列表
     */
    public List<MsgInfo> getMessageList(String homeId, int startIndex, int limit) {
        UplusProvider provider = UplusProvider.getInstance(mContext);
        return provider.getMsgList(homeId, startIndex, limit);
    }

    /**
     * @return MsgInfo
     * @describe 获取最新的一条消息
     */
    public MsgInfo getLastMessage(String homeId) {
        UplusProvider provider = UplusProvider.getInstance(mContext);
        // Uses the unpaged query and returns its first element, or null when the home has no
        // messages, so callers must handle null.
        List<MsgInfo> msgs = provider.getMsgList(homeId);
        MsgInfo msg = null;
        if (msgs.size() > 0) {
            msg = msgs.get(0);
        }
        return msg;
    }

    /**
     * @param msgId 消息Id
     * @param cv 更新内容
     * @return boolean 消息是否更新成功
     * @describe 根据消息Id更新消息内容
     */
    public boolean updateMessageByMsgId(String msgId, ContentValues cv) {
        UplusProvider provider = UplusProvider.getInstance(mContext);
        boolean flag = provider.updateMsgById(msgId, cv);
        // Only this update method logs the provider's result; the others return it silently.
        Log.d(TAG, "update is " + flag);
        return flag;
    }

    /**
     * @param userId 用户Id
     * @param cv 更新内容
     * @return boolean 消息是否更新成功
     * @describe 根据用户Id更新消息内容
     */
    public boolean updateMessageByUserId(String userId, ContentValues cv) {
        UplusProvider provider = UplusProvider.getInstance(mContext);
        return provider.updateMsgByUserId(userId, cv);
    }


    /**
     * @param homeId 家庭Id
     * @param values 更新内容
     * @return boolean 消息是否更新成功
     * @describe 根据家庭Id更新此家庭下所有消息的内容
     */
    public boolean updateMessageByHomeId(String homeId, ContentValues values) {
        UplusProvider provider = UplusProvider.getInstance(mContext);
        return provider.updateMsgByHomeId(homeId, values);

    }


    /**
     * @param taskId 任务Id
     * @param values 更新内容
     * @return boolean 消息是否更新成功
     * @describe 根据任务Id更新消息内容
     */
    public boolean updateMessageByTaskId(String taskId, ContentValues values) {
        UplusProvider provider = UplusProvider.getInstance(mContext);
        return provider.updateMsgByTaskId(taskId, values);
    }

    /**
     * @param wheres 满足条件
     * @return boolean 消息是否更新成功
     * @describe 根据条件更新消息
     */
    public boolean updateMessage(List<KeyValuePair> wheres, ContentValues values) {
        // Each update method selects rows differently, but all return the provider's boolean
        // unchanged.
        UplusProvider provider = UplusProvider.getInstance(mContext);
        return provider.updateMsg(wheres, values);
    }

    /**
     * @param homeId 家庭Id
     * @return boolean 消息是否删除成功
     * @describe 删除homeId所对应的消息
     */
    public boolean deleteMessageByHomeId( String homeId) {
        // Defaults keepTrace to false; what the flag changes is decided by
        // UplusProvider.deleteMessageByHomeId.
        return deleteMessageByHomeId(homeId, false);
    }

    /**
     * @param homeId 家庭Id
     * @param keepTrace 删除方式标志
     * @return boolean 消息是否删除成功
     * @describe 删除homeId所对应的消息
     */
    public boolean deleteMessageByHomeId(String homeId,boolean keepTrace) {
        UplusProvider provider = UplusProvider.getInstance(mContext);
        return provider.deleteMessageByHomeId(homeId,keepTrace);
    }

    /**
     * @param msg 保存消息
     * @return boolean 消息是否保存成功
     * @describe 保存一条聊天消息
     */
    protected boolean savMessage(MsgInfo msg) {
        UplusProvider provider = UplusProvider.getInstance(mContext);
        return provider.saveMsg(msg);
    }

    /**
     * @param msg 消息
     * @return boolean 消息属于当前用户的家庭时返回true
     * @describe 判断这条消息是否为自己家庭的消息
     */
    protected boolean isMyMessage(MsgInfo msg) {
        // Compares as strings because the current user's home id is converted with String.valueOf;
        // a message with a null home id never matches, and a current user must exist here.
        String homeId = String.valueOf(UserManager.getInstance(mContext).getCurrentUser().getHomeId());
        return homeId.equals(msg.getHomeId());
    }

    /**
     * @param context 消息平台的上下文
     * @param msg 需要通知的消息
     * @describe 显示通知栏
     */
    protected void showChatNotifaction(Context context, MsgInfo msg) {
        // Stored so removeNotifaction can later cancel through the same manager.
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.support.v7.app.NotificationCompat.Builder builder = new android.support.v7.app.NotificationCompat.Builder(context);
        builder.setContentTitle(getTitle(context, msg));
        builder.setContentText(getContent(context, msg));
        // The ticker repeats the content text, so getContent and its member-name lookup run twice.
        builder.setTicker(getContent(context, msg));
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_notify);
        builder.setPriority(android.support.v7.app.NotificationCompat.PRIORITY_DEFAULT);
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification= builder.build();
        // The intent can be null when the user is neither bound nor logged in, leaving the
        // notification with no tap action.
        PendingIntent intent = getPendingIntent(context,msg);
        notification.contentIntent = intent;
        // Assigning rather than OR-ing replaces the built flags with auto-cancel, so a tap
        // dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // With the fixed id, a newer chat message replaces the earlier chat notification instead
        // of stacking.
        mNotificationManager.notify(NOTIFACION_NUMBER, notification);
    }

    /**
     * Picks the tap target in order. If the imBind preference is true, it opens the chat screen
     * with the message's home as familyId. Otherwise, if UserUtil.checkLogin passes, it opens the
     * main activity on tab index 2. Otherwise it returns null.
     */
    private PendingIntent getPendingIntent(Context context,MsgInfo msgInfo){
        Intent intent = null;
        if(PreferencesUtils.getBoolean(context, "imBind")) {//已登录,直接进入聊天界面
            intent = new Intent(context, ChatXnActivity.class);
            if(msgInfo!=null) {
                intent.putExtra("familyId", msgInfo.getHomeId());
            }
        }else if(UserUtil.checkLogin(context, intent)) {//检查是否登录
            intent = new Intent(context, UPlusMainActivity.class);
            intent.putExtra("intent_tab_index", 2);
        }
        if (intent == null) {
            return null;
        }
        // Request code 0 with FLAG_CANCEL_CURRENT cancels a matching earlier pending intent before
        // creating a new one, so the newest familyId extra is the one delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }

    /**
     * Starts from a default resource and replaces it with the family's name when HomeManager knows
     * the home. The cache lookup runs only while the title is still empty, that is, when a found
     * family has an empty name or the default resource is empty.
     */
    private String getTitle(Context context, MsgInfo msg) {
        String title = mContext.getString(R.string.xnhwdjr);
        if (HomeManager.getInstance(context).getFamilyById(msg.getHomeId()) != null) {
            title = HomeManager.getInstance(context).getFamilyById(msg.getHomeId()).getName();
        }
        if(TextUtils.isEmpty(title)){//家庭此时为null,可能在数据库中存在
            title = HomeManager.getInstance(context).getFamilyNameFromCache(msg.getHomeId());
           
        }
        return title;
    }

    /**
     * An empty user id gives the xiao_u name plus a full-width colon. The fixed robot id gives the
     * xiao_bing name. Any other id is resolved to that home's member name, followed by an ASCII
     * colon. For example, an empty user id and the text message "hi" give the xiao_u name, then
     * "：hi".
     */
    private String getContent(Context context, MsgInfo msg) {
        String content;
        if (TextUtils.isEmpty(msg.getUserId())) {// 小U推送的消息
            content = context.getString(R.string.xiao_u) + "：" + getNotifyText(msg);
        } else {
            String name = context.getString(R.string.nothing_name);
            if ("MS_CORTANA".equalsIgnoreCase(msg.getUserId())) {
                name = context.getString(R.string.xiao_bing);
            } else {
                name = HomeManager.getInstance(context).getMemberName(msg.getUserId(), msg.getHomeId());
            }
            content = name + ":" + getNotifyText(msg);
        }
        return content;
    }


    /**
     * @param context 消息平台的上下文
     * @param pushMsg 推送的消息
     * @describe 显示推送的通知栏，展现的是小u的通知类消息,不是机器人的消息
     */
    protected void showPushNotifaction(Context mContext, PushInfo pushMsg) {
        // The push id doubles as the notification id, so different pushes stack and a repeated id
        // replaces its earlier notification. Arguments are evaluated left to right, so a
        // non-numeric push id skips getIntent and its analytics event. A non-numeric action inside
        // getIntent is caught here as well. In both cases the error is logged and nothing is
        // shown.
        try {
        	showNotification(mContext, pushMsg.getTitle(), pushMsg.getText(),
                    Integer.parseInt(pushMsg.getPushId()), getIntent(pushMsg));
        } catch (NumberFormatException e) {
            Log.d(TAG, "notification id is " + pushMsg.getPushId());
        }
    }

    /**
     * @param context 消息平台的上下文
     * @param text 通知的文字
     * @param name 需要替换的文字部分
     * @describe 显示推送的通知栏，免费服务预约成功的时候
     */
    protected void showOrderUnbindNotifaction(Context context, String text,
                                              String name) {
        String title = context.getString(R.string.sbthcg);
        // Every "***" in the text becomes the name; for example, "*** done" with name "Kitchen"
        // shows "Kitchen done". The opened activity still receives the raw text and the name as
        // separate extras.
        String content = text.replace("***", name);
        Intent intent = new Intent(context, SkipOrderUnbindActivity.class);
        intent.putExtra("message", text);
        intent.putExtra("name", name);
        showNotification(context, title, content, NOTIFACION_NUMBER, intent);
    }

    /**
     * @describe 显示默认通知栏信息
     */
    protected void showDefaultNotifaction(Context context, String title, String content, Intent intent) {
        showNotification(context, title, content, NOTIFACION_NUMBER, intent);
    }

    /**
     * @param context 消息平台的上下文
     * @param title 通知的标题
     * @param content 通知的文字
     * @param notificationNumber 通知栏Id
     * @param intent 点击后进入的页面意图
     * @describe 显示推送的通知栏
     */
    private void showNotification(Context context, String title, String content, int notificationNumber, Intent intent) {
        // Recorded for removeNotifaction, as in the chat path.
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.support.v7.app.NotificationCompat.Builder builder = new android.support.v7.app.NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setTicker(content);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_notify);
        builder.setPriority(android.support.v7.app.NotificationCompat.PRIORITY_DEFAULT);
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification= builder.build();
        // The notification id is the request code with FLAG_UPDATE_CURRENT, so a pending intent is
        // only reused with the new extras by a notification shown under the same id.
        notification.contentIntent = intent == null ? null
                : PendingIntent.getActivity(context, notificationNumber, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Unlike the chat path, the caller chooses the id, so notifications under different ids
        // coexist.
        mNotificationManager.notify(notificationNumber, notification);
    }

    /**
     * @return Intent 点击后进入的页面意图
     * @describe 根据推送消息的跳转类型，获取不同的意图
     */
    public Intent getIntent(PushInfo pushMsg) {
        // The analytics event is recorded each time an intent is built for this push id.
        Analytics.onClickNotifactionEvent(mContext, pushMsg.getPushId());// 通知点击统计
        Intent intent = null;
        // Action type "1" opens the main activity with a tab chosen by the numeric action: 1 gives
        // tab 2, 2 gives 0, 3 or 6 gives 1, 4 gives 3, 5 gives 4, and any other number gives 0.
        // For example, action "6" opens tab 1. An empty action adds no tab extra.
        if ("1".equals(pushMsg.getActionType())) {// 跳转到本地指定页面
            intent = new Intent(mContext, UPlusMainActivity.class);
            if (!TextUtils.isEmpty(pushMsg.getAction())) {
            	int index = 0;
                // A non-numeric action throws NumberFormatException to the caller.
                switch (Integer.parseInt(pushMsg.getAction())) {
				case 1:
					index = 2;
					break;
				case 2:
					index = 0;
					break;
				case 3:
				case 6:
					index = 1;
					break;
				case 4:
					index = 3;
					break;
				case 5:
					index = 4;
					break;
				}
                intent.putExtra("intent_tab_index", index);
            }
        } else if ("2".equals(pushMsg.getActionType())) {// 跳转到H5
            WebParam webParam = new WebParam();
            webParam.setUrl(pushMsg.getUrl());
            webParam.setTitle(pushMsg.getTitle());
            intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("webParam", webParam);
        }
        if (intent != null) {
            // SINGLE_TOP reuses the target activity when it is already on top instead of stacking
            // another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }

    /**
     * @describe 根据通知栏Id移除通知栏。状态栏通知可区分的ID
     */
    public void removeNotifaction(int notifyId) {
        // Cancels only through the manager stored when this instance last showed a notification;
        // before that, this call has no effect.
        if (mNotificationManager != null) {
            mNotificationManager.cancel(notifyId);
        }
    }

    /**
     * @describe 移除通知栏
     */
    public void removeNotifaction() {
        if (mNotificationManager != null) {
        	// cancelAll removes every notification this app has posted, not only those built here.
        	mNotificationManager.cancelAll();
        }
    }

    /**
     * Maps the message type to preview text. Type 4 uses the event content, 1 and 5 use the text
     * content cut to 32 characters, 2 uses the sent-picture phrase after getXbName(), and 3 uses
     * the URL content. Any other type, or an empty result, falls back to haveNewMsg. For example,
     * a 40-character type-1 text shows its first 32 characters.
     */
    private String getNotifyText(MsgInfo msg) {
        String text = null;
        switch (msg.getMsgType()) {
            case 4:
                text = msg.getEventContent();
                break;
            case 1:
                text = msg.getTextContent();
                if(text.length()>32){
                    text = text.substring(0,32);
                }
                break;
            case 2:
                text = getXbName() + "" + haveSendPic;
                break;
            case 3:
                text = msg.getUrlContent();
                break;
            case 5:
                //可选执行器
                text = msg.getTextContent();
                if(text.length()>32){
                    text = text.substring(0,32);
                }
                break;

        }
        if (TextUtils.isEmpty(text))
            text = haveNewMsg;
        return text;
    }

    /**
     * Saves a locally built text message (type 1) for the home under the fixed robot user id. It
     * is unread, has send status 0, and both ids are XN_DEFAULT_MSG_ID; the save result is
     * discarded.
     */
    public void savXnMessage(String xnContent, String homeId) {
        MsgInfo event = new MsgInfo(mContext, xnContent);
        event.setHomeId(homeId);
        event.setUserId("MS_CORTANA");
        event.setMsgType(1);
        event.setTimestamp(System.currentTimeMillis());
        event.setTaskId(IMManager.XN_DEFAULT_MSG_ID);
        event.setMsgId(IMManager.XN_DEFAULT_MSG_ID);
        event.setUnread(1);
        event.setSendStatus(0);
        savMessage(event);
    }

    /**
     * Prefers the robot user's note name, then its name, then the xiao_bing resource. The provider
     * must return a user for that id, since the result is dereferenced directly.
     */
    private String getXbName() {
        User user = UplusProvider.getInstance(mContext).getUserByUserId("MS_CORTANA");
        String name = "";
        if (!TextUtils.isEmpty(user.getNoteName())) {
            name = user.getNoteName();
        } else {
            name = user.getName();
        }
        if (TextUtils.isEmpty(name))
            name = mContext.getString(R.string.xiao_bing);
        return name;
    }

    /**
     * @describe 消息回复后接收消息的回调
     */
    public static interface OnMsgReplyReceiver {
        void onMsgReplyReceiver(boolean flag);
    }

    public void setOnMsgReplyReceiver(OnMsgReplyReceiver onMsgReplyReceiver) {
        this.mOnMsgReplyReceiver = onMsgReplyReceiver;
    }

    public OnMsgReplyReceiver getOnMsgReplyReceiver() {
        return this.mOnMsgReplyReceiver;
    }

    /**
     * @describe 消息回调接口
     */
    public static interface OnMsgReceiver {
        boolean onMsgReceiver(MsgInfo event, boolean isOpenSocket);
    }

    public void setOnMsgReceiver(OnMsgReceiver onMsgReceiver) {
        this.mOnMsgReceiver = onMsgReceiver;
    }

    public OnMsgReceiver getOnMsgReceiver() {
        return mOnMsgReceiver;
    }

    /**
     * 删除消息接收器
     */
    public void removeMessageReceiver() {
        // After this, subclasses find no message listener to call back.
        mOnMsgReceiver = null;
    }

    /**
     * @param code 返回绑定结果
     * @describe 绑定进度回调接口
     */
    public static interface OnBindReceiver {
        void onBind(int code);
    }

    /**
     * 设置绑定接收回调
     */
    public void setOnBindReceiver(OnBindReceiver onBindReceiver) {
        this.mOnBindReceiver = onBindReceiver;
    }

    public OnBindReceiver getOnBindReceiver() {
        return mOnBindReceiver;
    }

    /**
     * 解绑结果回调接口
     */
    public static interface OnUnBindReceiver {
        void onUnBind(int code);
    }

    /**
     * 解绑监听
     */
    public void setOnUnBindReceiver(OnUnBindReceiver onUnBindReceiver) {
    	this.mOnUnBindReceiver = onUnBindReceiver;
    }

    public OnUnBindReceiver getOnUnBindReceiver() {
        return mOnUnBindReceiver;
    }

    /**
     * @describe 解绑接口
     */
    public abstract boolean unBindAlias();

    /**
     * @describe 绑定接口
     */
    public abstract boolean bindAlias();


    /**
     * 用户变化接口
     */
    public static interface OnUserChangedReceiver {
        /**
         * Called by MemberChangedReceiver whenever its broadcast arrives and a listener is set.
         */
        void onUserChanged();
    }
    
    /**
     * 设置用户变化监听
     */
    public void setOnUserChangedReceiver(OnUserChangedReceiver onUserChangedReceiver){
    	this.mOnUserChangedReceiver = onUserChangedReceiver;
    }
    
    /**
     * 获取用户变化监听
     */
    public OnUserChangedReceiver getOnUserChangedReceiver(){
    	return this.mOnUserChangedReceiver;
    }

    /**
     * 删除用户通知接收器
     */
    public void removeOnUserChangedReceiver(){
        // Once cleared, MemberChangedReceiver skips the callback.
        this.mOnUserChangedReceiver = null;
    }

    /**
     * @param context
     * @describe 停掉Service,本服务不需要service更新，此方法作通用接口使用.
     */
    public abstract void stopService(Context context);

    /**
     * 是否通知主界面更新消息 返回 boolean值
     */
	public boolean isNotify() {
		return isNotify;
	}

	/**设置是否通知主界面更新消息 传递一个boolean值进来
	 */
	public void setNotify(boolean isNotify) {
		this.isNotify = isNotify;
	}
}
