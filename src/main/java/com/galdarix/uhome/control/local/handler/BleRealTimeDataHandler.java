/*
 * Handles transparent-transmission notifications for its module by decoding their Base64 payload
 * and delivering it as real-time device data through DeviceEventDispatcher.
 */
package com.galdarix.uhome.control.local.handler;

import android.util.Base64;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.base.handler.SubModuleNotifyHandler;
import com.galdarix.uhome.control.base.json.notify.UcomGenTTNotify;

/**
 * the ble real time data handler
 */
public class BleRealTimeDataHandler extends SubModuleNotifyHandler {

    private static final int BIZ_TYPE_RAW = 0x2001;
    public static final int BIZ_TYPE_DATA = 0x2002;

    @Override
    public Integer getModule() {
        return 2;
    }

    @Override
    public void handleNotify(UcomGenTTNotify notify) {
        uSDKLogger.d("BleRealTimeDataHandler : %s", notify);

        // Both biz types 0x2001 and 0x2002 take the same path. Any other value is logged in hex
        // and dropped, so 0x2003 logs "Unknown bztype[0x2003]".
        switch (notify.getTtBizType()) {
            case BIZ_TYPE_RAW:
            case BIZ_TYPE_DATA:
                DeviceEventDispatcher.getInstance().onDataReceived(notify.getDevId(), Base64.decode(notify.getTtData(), Base64.DEFAULT));
                break;
            default:
                uSDKLogger.e("Unknown bztype[0x%04x]", notify.getTtBizType());
                break;
        }
    }

}
