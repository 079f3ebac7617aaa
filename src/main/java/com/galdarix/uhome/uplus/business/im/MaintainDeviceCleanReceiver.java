/*
 * Handles device-maintenance pushes. Each message becomes a PushInfo for the current user and is
 * inserted through PushMessageDao. The maintenance red point is then toggled by the outcome. The
 * method returns false because, per its own comment, the content needs no further display.
 */
package com.galdarix.uhome.uplus.business.im;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.business.database.PushMessageDao;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.PushInfo;
import com.galdarix.uhome.uplus.message.entity.Message;
import com.galdarix.uhome.uplus.message.push.OnReceiveInterface;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

/**
 * @describe 设备保养通知接收器
 */
public class MaintainDeviceCleanReceiver implements OnReceiveInterface{

    @Override
    public boolean receive(Context ctx, Message message) {
        PushInfo pushInfo = createPushInfo(ctx, message);
        boolean flag = savPushInfo(ctx, pushInfo);
        RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.MAINTAIN);
        // The red point turns on only when the insert succeeded and a current user id was set;
        // otherwise toggleRedPoint gets false.
        helper.toggleRedPoint(flag && !TextUtils.isEmpty(pushInfo.getUserId()));

        //在消息中，不需要再进行显示消息内容
        return false;
    }

    /**
     * @describe 将一条消息保存进数据库中
     */
    private boolean savPushInfo(Context context, PushInfo pushMsg) {
        PushMessageDao dao = PushMessageDao.getInstance(context);
        return dao.insert(pushMsg);
    }

    /**
     * @param message 收到的推送消息
     * @return 创建成功的PushInfo对象
     * @describe 根据推送消息创建PushInfo对象
     */
    private PushInfo createPushInfo(Context context, Message message) {
        PushInfo pushInfo = new PushInfo();
        // Push type "1" and unread 0 are fixed. The title, text, id, time and API type are read
        // through the message body, so its body, extData, api and view must all be present.
        pushInfo.setPushType("1");
        pushInfo.setMessageType(message.getBody().getExtData().getApi().getApiType());
        pushInfo.setPushId(message.getMsgId());
        pushInfo.setTitle(message.getBody().getView().getTitle());
        pushInfo.setText(message.getBody().getView().getContent());
        pushInfo.setTime(message.getTimestamp());

        // Ties the record to whoever is logged in when the push arrives; an empty id keeps the red
        // point off.
        String userId = UserManager.getInstance(context).getCurrentUser().getId();
        pushInfo.setUserId(userId);
        pushInfo.setUnread(0);
        return pushInfo;
    }
}
