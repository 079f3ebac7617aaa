/*
 * Handles a broadcast whose "data" extra holds a push message as JSON. A user-publish message is
 * only rebroadcast locally. Any other message that carries a non-empty userId is stored as a
 * new-message record, added under the FAMILY_CIRCLE red point node and counted, then rebroadcast
 * under the same local action. Messages with no userId are dropped without any broadcast.
 */
package com.galdarix.uhome.uplus.circle.data.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Node;
import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.circle.FamilyCircleNewMessageInfo;
import com.galdarix.uhome.uplus.circle.data.database.FamilyCircleNewMessageDao;
import com.galdarix.uhome.uplus.message.jpush.entity.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyCircleMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String newData = intent.getStringExtra("data");
            // Malformed JSON throws JSONException here, so the whole message is ignored and
            // nothing is stored or broadcast.
            JSONObject content = new JSONObject(newData);
            String currentAccount = content.optString("userId");
            Message m = Message.build(content);

            // The getter chain expects body, extData and api to all be present; this check runs
            // before the userId branch, so publish messages are never stored or counted.
            if ("HOME_GROUP_USER_PUBLISH".equals(m.getBody().getExtData().getApi().getApiType())) {
                broadcastData(context, "com.galdarix.uhome.uplus.message.familycircle.newcommit", "data", newData);
                return;
            }

            //带有用户ID的消息存入数据库并增加红点计数
            if (!TextUtils.isEmpty(currentAccount)) {
                FamilyCircleNewMessageInfo familyCircleNewMessageInfo = new FamilyCircleNewMessageInfo(m);
                familyCircleNewMessageInfo.setUserId(currentAccount);
                familyCircleNewMessageInfo.setUnread(0);
                FamilyCircleNewMessageDao.getInstance(context).insert(familyCircleNewMessageInfo);
                RedPointManager redPointManager = RedPointManager.getInstance();
                Node familyCircle = redPointManager.getRedPointTree().search("FAMILY_CIRCLE");
                // The record's id becomes a child node of FAMILY_CIRCLE, and then the red point
                // count for that same id is raised.
                familyCircle.children(Node.of(familyCircleNewMessageInfo.getId()));
                redPointManager.increaseRedPointCount(familyCircleNewMessageInfo.getId());
                broadcastData(context, "com.galdarix.uhome.uplus.message.familycircle.newcommit", "data", newData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends through LocalBroadcastManager, so the intent is delivered only to receivers inside
     * this app process.
     */
    private void broadcastData(Context context, String action, String key, String value) {
        Intent data = new Intent(action);
        data.putExtra(key, value);
        LocalBroadcastManager.getInstance(context).sendBroadcast(data);
    }
}
