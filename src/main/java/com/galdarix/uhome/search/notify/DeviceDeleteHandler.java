/*
 * Handles device-removal notifies. Bind-version ones become a status update carrying the reason,
 * and all others become a detailed device event. Local-module devices are also dropped from
 * DeviceCache.
 */
package com.galdarix.uhome.search.notify;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.search.json.notify.DeviceDeleteNotify;
import com.galdarix.uhome.search.service.DeviceCache;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class DeviceDeleteHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify notify) {
        DeviceDeleteNotify deviceDeleteNotify = (DeviceDeleteNotify) notify;
        if("v_bind".equals(deviceDeleteNotify.getOnlineVer())){
            NotifyDispatcher.getInstance().notifyDeviceStatusUpdate(deviceDeleteNotify.getDevId(), deviceDeleteNotify.getReason());
        }else{
            // Empty strings fill the two middle id arguments, and the notify's standard protocol
            // name goes last.
            NotifyDispatcher.getInstance().notifyDeviceEventDetail(deviceDeleteNotify.getModule(),
                    deviceDeleteNotify.getDevId(), "", "",
                    deviceDeleteNotify.getReason(), deviceDeleteNotify.getStandProtocolName());
            // Only the local module is evicted from DeviceCache; devices of other modules are
            // reported but kept.
            if(StringUtil.equals("local",deviceDeleteNotify.getModule())){
                DeviceCache.getInstance().removeDevice(deviceDeleteNotify.getDevId());
            }
        }
        // The dump is logged only when the log level is exactly 1.
        if (1 == uSDKLogger.getLogLevel()) {
            uSDKLogger.d("SEARCH", "LO", "notify device delete msg %s", deviceDeleteNotify);
        }
    }
}
