/*
 * Handles an incoming family circle push message. Unless its API type is HOME_GROUP_USER_PUBLISH,
 * the message becomes a FamilyCircleNewMessageInfo for the current user, is posted on RxBus, is
 * counted in the global unread counter and is stored through FamilyCircleNewMessageDao. The circle
 * red point is then switched according to how the save went.
 */
package com.galdarix.uhome.uplus.business.familycircle;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.business.database.FamilyCircleNewMessageDao;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.circle.FamilyCircleNewMessageInfo;
import com.galdarix.uhome.uplus.message.entity.Message;
import com.galdarix.uhome.uplus.message.push.OnReceiveInterface;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;
import com.galdarix.uhome.uplus.util.RxBus;

/**
 * @说明:家庭圈消息接收处理者
 */
public class FamilyNewMessageReceiver implements OnReceiveInterface {

    @Override
    public boolean receive(Context context, Message message) {
        // Stays false for HOME_GROUP_USER_PUBLISH messages, which are skipped, so the only path to
        // true is a failed insert.
        boolean isFinish = false;
       // The message must carry a body, ext data and api, because the type is read through that
       // chain with no checks.
       if (! message.getBody().getExtData().getApi().getApiType().equals("HOME_GROUP_USER_PUBLISH")) {
             //家属圈通知，用于红点推送和未读消息 1、转为家属圈通知实体类
             FamilyCircleNewMessageInfo fPushInfo = new FamilyCircleNewMessageInfo(message);
             fPushInfo.setUserId(UserManager.getInstance(context).getCurrentUser().getId());
             fPushInfo.setUnread(0);
             //2、通知消息数更新，通知家庭圈红点更新
             RxBus.getDefault().post(fPushInfo);
             // Incremented before the insert, so the count rises even when saving fails.
             UplusApplication.fmlMsgUnread++;
             //3、插入通知库
             FamilyCircleNewMessageDao dao = FamilyCircleNewMessageDao.getInstance(context);
             boolean isSaveFMLMessageSuc = dao.insert(fPushInfo);
             RedPointHelper redPointHelper = new RedPointHelper(RedPoint.PointCause.CIRCLE);
             // The red point gets true only when the save succeeded and the message names a push
             // user; in every other case it gets false.
             redPointHelper.toggleRedPoint(isSaveFMLMessageSuc && !TextUtils.isEmpty(fPushInfo.getPushUserId()));
             if(isSaveFMLMessageSuc){
                 isFinish=false;
             }else {
                 isFinish=true;
             }
        }
        return isFinish;
    }
}
