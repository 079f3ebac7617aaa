/*
 * Handles a family-circle broadcast whose extra is a serialized FamilyCircleNewMessageInfo. The
 * object is inserted through the DAO. The circle red point toggle then receives true only when the
 * insert reports success and the message carries a non-empty user id.
 */
package com.galdarix.uhome.uplus.business.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.database.FamilyCircleNewMessageDao;
import com.galdarix.uhome.uplus.circle.FamilyCircleNewMessageInfo;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

public class FamilyCircleNewMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.galdarix.uhome.uplus.familyNewMessage";
    public static final String DATA = "FamilyCircleNewMessageData";
    private static final String TAG = "FamilyCircleNewMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive context=" + context + ", intent=" + intent);
        FamilyCircleNewMessageInfo familyCircleNewMessageInfo = (FamilyCircleNewMessageInfo) intent
                .getSerializableExtra(DATA);
        FamilyCircleNewMessageDao dao = FamilyCircleNewMessageDao.getInstance(context);
        boolean flag = dao.insert(familyCircleNewMessageInfo);
        RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.CIRCLE);
        // TextUtils.isEmpty treats both null and "" as empty, so either one makes the value passed
        // false.
        helper.toggleRedPoint(flag && !TextUtils.isEmpty(familyCircleNewMessageInfo.getUserId()));
    }

}
