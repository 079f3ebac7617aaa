/*
 * Relays a board FOTA status notification to CloudEventDispatcher, then logs it.
 */
package com.galdarix.uhome.control.cloud.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.cloud.json.notify.BoardFOTAStatusNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 升级进度通知
 * Fota status handler.
 */
public class FotaStatusHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify notify) {
        BoardFOTAStatusNotify notifyObj = (BoardFOTAStatusNotify) notify;

        // Order matters: error number, status, trace id and download progress become
        // onDeviceCommandResult's route, status, msgSeqNo and frameNum arguments.
        CloudEventDispatcher.getInstance().onDeviceDetail(
                notifyObj.getDevId(),
                notifyObj.getErrNum(),
                notifyObj.getStatus(),
                notifyObj.getTraceId(),
                notifyObj.getDownloadProgress());

        uSDKLogger.d("notify fota status msg %s", notifyObj);
    }
}
