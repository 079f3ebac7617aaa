/*
 * Handles community push broadcasts. It parses the JSON "data" extra into a Message, passes it to
 * ReceiveMsgManager, wraps it in an unread CommunityPushMsgBean tagged with the current user id,
 * posts that on RxBus, stores it through CommunityPushMsgDao, and shows a system notification
 * unless the do-not-disturb flag is set.
 */
package com.galdarix.uhome.uplus.community.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.community.bean.CommunityPushMsgBean;
import com.galdarix.uhome.uplus.community.data.CommunityPushMsgDao;
import com.galdarix.uhome.uplus.community.interfaces.ReceiveMsgManager;
import com.galdarix.uhome.uplus.community.old.util.HTConstants;
import com.galdarix.uhome.uplus.community.old.util.RxBus;
import com.galdarix.uhome.uplus.message.jpush.entity.Message;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.galdarix.uhome.uplus.message.community";
    /**
     * getMessage reads the same key as a literal "data" rather than through this constant.
     */
    public static final String DATA = "data";

    @Override
    public void onReceive(Context ctx, Intent intent) {
        try {
            // A JSONException from parsing skips every later step, so nothing is forwarded, stored
            // or shown for that broadcast.
            Message message = getMessage(intent);
            ReceiveMsgManager.getInstance().onReceiveMsg(message);
            CommunityPushMsgBean fPushInfo = new CommunityPushMsgBean(message);
            // Each push starts with an unread count of 1.
            fPushInfo.setUnread(1);

            String accountId = null;
            boolean isLogin = UserInjection.provideIsLogin().executeUseCase().blockingSingle();
            if (isLogin) {
                User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
                accountId = user.getId();
            }
            // Null when no user is logged in, so the stored record then has no owner id.
            fPushInfo.setUserId(accountId);

            // Subscribers get the bean before it is written to the database.
            RxBus.getDefault().post(fPushInfo);

            CommunityPushMsgDao dao = CommunityPushMsgDao.getInstance(ctx);
            dao.insert(fPushInfo);
            // True means notifications are muted; the message is still stored and posted, only the
            // system notification is skipped.
            boolean isReceiveDorm = UpPreference.getInstance("community").getBoolean(HTConstants.KEY_COMMUNITY_NOTICE);
            if (!isReceiveDorm) {
                NotifyBuilder.showNotifaction(ctx, fPushInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Message getMessage(Intent intent)
            throws JSONException {
        String strData = intent.getStringExtra("data");
        // A missing extra becomes an empty string, which org.json rejects with a JSONException
        // that onReceive catches.
        if (strData == null)
            strData = "";
        JSONObject body = new JSONObject(strData);
        return Message.build(body);
    }
}
