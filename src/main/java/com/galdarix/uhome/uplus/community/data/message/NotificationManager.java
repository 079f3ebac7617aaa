/*
 * Keeps a per-user store of community notifications and a list of listeners that are told about
 * notification updates. The single instance opens its NotificationDao for the logged-in user when
 * it is first created, and updateNotificationDAO swaps in a new DAO when the user changes. The
 * save, update, delete, query, count and mark-read methods all go through whichever DAO is
 * current, so they act on that user's data. Each listener is registered once and is called in
 * registration order by notifyEventListeners.
 */
package com.galdarix.uhome.uplus.community.data.message;

import android.content.ContentValues;
import android.content.Context;

import com.galdarix.uhome.uplus.community.data.listener.NotificationEventListener;
import com.galdarix.uhome.uplus.community.data.notification.CommunityNotification;
import com.galdarix.uhome.uplus.community.data.notification.NotificationDao;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import java.util.ArrayList;
import java.util.List;

public class NotificationManager {

    private static NotificationManager instance;
    private NotificationDao notificationDAO;

    private List<NotificationEventListener> onNotificationListenerList;

    /**
     * User id passed on the last user switch; it is null until updateNotificationDAO first runs.
     */
    private String oldUserId;

    private NotificationManager(Context context) {
        onNotificationListenerList = new ArrayList<>();
        String userId = "";
        // These calls block until their observables emit; when the user is logged out, userId
        // stays empty for the DAO.
        Boolean isLogin = UserInjection.provideIsLogin().executeUseCase().blockingFirst();
        if (isLogin) {
            User user = UserInjection.provideUserDataSource().getCurrentUser().blockingFirst();
            userId = user.getId();
        }
        notificationDAO = new NotificationDao(context, userId);
    }

    /**
     * The context only matters on the first call, which builds the DAO; later calls ignore it.
     */
    public static NotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationManager(context);
        }
        return instance;
    }

    /**
     * 用户切换时，更新数据库的连接
     */
    public void updateNotificationDAO(Context context, String userId) {
        // userId must be non-null. Because oldUserId starts as null, the first call always takes
        // the second branch: switching to "u1" twice uses the flagged constructor first, then the
        // plain one.
        if (userId.equals(oldUserId)) {
            notificationDAO = new NotificationDao(context, userId);
        } else {
            notificationDAO = new NotificationDao(context, userId, true);
            oldUserId = userId;
        }
    }


    /**
     * insert
     */
    public long saveNotification(CommunityNotification messageBean) {
        ContentValues values = new ContentValues();
        values.put("id", messageBean.getId());
        values.put("senderId", messageBean.getSenderId());
        values.put("receiveId", messageBean.getReceiveId());
        values.put("time", messageBean.getTime());
        // Stored as the string "1" or "0", which matches the unread=1 filter in getUnreadCount.
        values.put("unread", String.valueOf(messageBean.isUnread() ? 1 : 0));
        values.put("type", messageBean.getType());
        values.put("description", messageBean.getDescription());

        values.put("groupId", messageBean.getGroupId());
        values.put("groupNo", messageBean.getGroupNo());
        values.put("groupIcon", messageBean.getGroupIcon());
        values.put("groupName", messageBean.getGroupName());

        values.put("status", String.valueOf(messageBean.getStatus()));
        return notificationDAO.insert(values);
    }

    public long updateNotificationStatus(CommunityNotification messageBean){
        ContentValues values = new ContentValues();
        values.put("status", String.valueOf(messageBean.getStatus()));
        // Only the status column changes, on rows whose id matches the notification's id.
        return notificationDAO.update(values,"id=?",new String[]{messageBean.getId()});
    }

    /**
     * 删除全部通知
     */
    public boolean delete() {
        // An empty table gives false.
        int count = notificationDAO.delete(null, null);
        return count > 0;
    }

    /**
     * 查询全部通知
     */
    public List<CommunityNotification> getNotificationList() {
        List<CommunityNotification> notifications = notificationDAO.queryAll();
        return notifications;
    }

    /**
     * 获取通知数
     */
    public int getNotificationCount() {
        return notificationDAO.count("select count(*) from im_notification", null);
    }

    /**
     * 获取未读通知数
     */
    public int getUnreadCount() {
        return notificationDAO.count("select count(*) from im_notification where unread=1", null);
    }

    /**
     * 将所有通知置为已读
     */
    public int markAsReaded() {
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        return notificationDAO.update(values, null, null);
    }

    //注册通知事件监听
    public void registerEventListener(NotificationEventListener eventListener) {
        // Null and duplicate listeners are ignored, so each listener is notified at most once per
        // update.
        if (null != eventListener && !onNotificationListenerList.contains(eventListener)) {
            onNotificationListenerList.add(eventListener);
        }
    }

    public void notifyEventListeners(CommunityNotification msg) {
        // Iterates the live list, so listeners should not register or unregister from inside
        // onNotificationUpdate.
        for (NotificationEventListener listener : onNotificationListenerList) {
            listener.onNotificationUpdate(msg);
        }
    }

    public void unregisterEventListeners(NotificationEventListener eventListener) {
        if (null != onNotificationListenerList && onNotificationListenerList.contains(eventListener)) {
            onNotificationListenerList.remove(eventListener);
        }
    }

}
