package com.galdarix.uhome.uplus.community.data.cache;

import android.content.Context;

import com.galdarix.uhome.uplus.community.bean.CommunityPushMsgBean;
import com.galdarix.uhome.uplus.community.bean.CommunityPushMsgResult;
import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.data.CommunityPushMsgDao;
import com.galdarix.uhome.uplus.community.data.listener.NotificationChangeListener;

/**
 * The community pushes (likes and comments on the user's posts) kept for the "my messages" page,
 * over the push message table: a new push is stored and the page told, the page reads them all,
 * the unread count feeds the red point, and a kind is marked read once seen or dropped on request.
 */
public class CommunityCache {

    private static CommunityCache instance;

    private final CommunityPushMsgDao dao;
    private NotificationChangeListener notificationChangeListener;

    private CommunityCache(Context context) {
        dao = CommunityPushMsgDao.getInstance(context.getApplicationContext());
    }

    public static synchronized CommunityCache getInstance(Context context) {
        if (instance == null) {
            instance = new CommunityCache(context);
        }
        return instance;
    }

    public void put(CommunityPushMsgBean message) {
        dao.insert(message);
        if (notificationChangeListener != null) {
            notificationChangeListener.onNotificationChanged();
        }
    }

    /** Hands the current user's pushes, newest first, to the handler as a CommunityPushMsgResult. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void getPushMessages(final ResultHandler handler) {
        dao.query(new com.galdarix.uhome.uplus.community.old.business.ResultHandler<CommunityPushMsgResult>() {
            @Override
            public void onSuccess(CommunityPushMsgResult result) {
                handler.onSuccess(result);
            }

            @Override
            public void onFailure(com.galdarix.uhome.uplus.community.old.business.HDError err,
                                  CommunityPushMsgResult result) {
                handler.onFailure(err == null ? null : new HDError(err.getCode(), err.getInfo()), result);
            }
        });
    }

    public void setNotificationChangeListener(NotificationChangeListener listener) {
        this.notificationChangeListener = listener;
    }

    /** Marks the pushes of one kind (api type) read. */
    public void resetMessageCount(String apiType) {
        dao.markAsReaded(apiType);
    }

    /** Drops the pushes of one kind (api type). */
    public void remove(String apiType) {
        dao.delete(apiType);
    }

    /** @return the number of unread pushes */
    public int getCount() {
        return dao.queryUnread();
    }

    /** Lets go of the page's listener (the stored pushes stay). */
    public void clear() {
        notificationChangeListener = null;
    }
}
