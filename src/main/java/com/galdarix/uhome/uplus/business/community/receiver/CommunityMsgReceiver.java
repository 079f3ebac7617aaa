/*
 * Turns a push message into a community message record marked unread for the current user, posts
 * it on RxBus and stores it through CommunityPushMsgDao. It shows a system notification unless the
 * "community_notice" preference is true, and then updates the circle red point.
 */
package com.galdarix.uhome.uplus.business.community.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.community.bean.CommunityPushMsgBean;
import com.galdarix.uhome.uplus.business.community.data.CommunityPushMsgDao;
import com.galdarix.uhome.uplus.business.im.NotifyBuilder;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.message.entity.Message;
import com.galdarix.uhome.uplus.message.push.OnReceiveInterface;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;
import com.galdarix.uhome.uplus.util.RxBus;

public class CommunityMsgReceiver implements OnReceiveInterface {


    @Override
    public boolean receive(Context ctx, Message message) {
        CommunityPushMsgBean fPushInfo = new CommunityPushMsgBean(message);
        fPushInfo.setUnread(1);
        fPushInfo.setUserId(UserManager.getInstance(ctx).getCurrentUser().getId());
        // Posted before the insert, so subscribers get the bean whether or not it is stored.
        RxBus.getDefault().post(fPushInfo);
        CommunityPushMsgDao communityPushMsgDao = CommunityPushMsgDao.getInstance(ctx);
        boolean isInsert = communityPushMsgDao.insert(fPushInfo);
        if(!PreferencesUtils.getBoolean(ctx.getApplicationContext(), "community_notice")){
            NotifyBuilder.showNotifaction(ctx, fPushInfo);
        }

        RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.CIRCLE);
        // toggleRedPoint gets true only when the record was inserted and has a non-empty push user
        // id.
        helper.toggleRedPoint(isInsert && !TextUtils.isEmpty(fPushInfo.getPushUserId()));
        // Returns true when the insert reports false.
        return !isInsert;
    }
}
