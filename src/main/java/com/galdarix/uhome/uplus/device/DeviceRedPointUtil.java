/*
 * Recomputes the unread-device red-point badge from the unread-device store and writes the result
 * to the shared badge counter under one key.
 */
package com.galdarix.uhome.uplus.device;

import android.content.Context;

import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;

public class DeviceRedPointUtil {
    public static final String UNREAD_DEVICE = "UNREAD_DEVICE";


    /**
     * 刷新未读设备的小红点
     *
     *
     * @exception NullPointerException if context is null
     */
    public static void refreshUnreadDeviceRedPoint(Context context) {
        context = context.getApplicationContext();
        boolean unreadDevice = UnreadDeviceDao.getInstance(context).selectAll("0");
        RedPointManager manager = RedPointManager.getInstance();
        // Reset before adjusting, so repeated refreshes move the count one step from zero instead
        // of stacking increments.
        manager.resetRedPointCount(UNREAD_DEVICE);
        if (unreadDevice) {
            manager.increaseRedPointCount(UNREAD_DEVICE, 1);
        } else {
            manager.decreaseRedPointCount(UNREAD_DEVICE, 1);
        }
    }

}
