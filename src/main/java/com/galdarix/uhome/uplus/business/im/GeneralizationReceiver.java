/*
 * Reacts to the in-app generalization broadcast that carries a serialized PushInfo. In the
 * foreground, actionType "2" opens SkipGeneralizationActivity directly, and other types open
 * whatever intent the Getui IM manager builds for the push. In the background the same manager
 * posts a notification instead. Separately, and whatever the foreground state, actionType "2"
 * pushes are stored through PushMessageDao and the generalization red point is toggled.
 */
package com.galdarix.uhome.uplus.business.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.database.PushMessageDao;
import com.galdarix.uhome.uplus.data.PushInfo;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.SkipGeneralizationActivity;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

public class GeneralizationReceiver extends BroadcastReceiver {

    private static final String TAG = "GeneralizationReceiver";
    public static final String DATA = "data";
    public static final String ACTION = "com.galdarix.uhome.uplus.generalization";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "onReceive context="+context+", intent="+intent);

        // IMGetuiManager.handleGeneralization puts this extra under DATA after setting the receive
        // time, the current user id and unread 0 on it.
        PushInfo pushInfo = (PushInfo) intent.getSerializableExtra(DATA);
        boolean isUrlPush = "2".equals(pushInfo.getActionType());

        if (UIUtil.isAppTop(context)) {
            /* if this App is top, push message is received, and show. */
            Intent nIntent;
            if (isUrlPush) {
                nIntent = new Intent(context, SkipGeneralizationActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // receiver's Context rather than from an Activity.
                nIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                nIntent.putExtra("PushInfo", pushInfo);
                context.startActivity(nIntent);
            }else{
                IMManager imManager = IMFactory.produce(context, IMFactory.IMProtocol.GETUI);
                nIntent = imManager.getIntent(pushInfo);
                // getIntent can yield null, and then nothing is opened for this push.
                if (nIntent != null) {
                    nIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(nIntent);
                }
            }
        } else {
            /* if this App is background, notification bar display message notification. */
			IMManager imManager = IMFactory.produce(context, IMFactory.IMProtocol.GETUI);
            imManager.showPushNotifaction(context, pushInfo);
        }

        if ("2".equals(pushInfo.getActionType()) ) {
            PushMessageDao dao = PushMessageDao.getInstance(context);
            boolean success = dao.insert(pushInfo);
            // The red point is lit only when the insert succeeded and the push also carries a
            // non-empty user id; otherwise it is toggled off.
            RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.GENERALIZATION);
            /* the "true" mean the account is not empty */
            helper.toggleRedPoint(success && !TextUtils.isEmpty(pushInfo.getUserId()));
        }
    }
}
