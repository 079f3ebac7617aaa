/*
 * Turns a business message notification into a device binding event by reading the fields of its
 * binding report and handing them to CloudEventDispatcher.
 */
package com.galdarix.uhome.control.cloud.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.cloud.json.notify.BusinessMsgNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class BusinessMsgHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify notify) {
        BusinessMsgNotify notifyObj = (BusinessMsgNotify) notify;

        // The report's device id, upid, upCodeT, status, error number and bind serial are passed
        // in that order. The dispatcher queues them under the device id key and delivers them to
        // listeners through onResourceUpdate.
        CloudEventDispatcher.getInstance().onDeviceBinding(
                notifyObj.getInfo().getBindingReport().getDev(),
                notifyObj.getInfo().getBindingReport().getUpid(),
                notifyObj.getInfo().getBindingReport().getUpCodeT(),
                notifyObj.getInfo().getBindingReport().getStatus(),
                notifyObj.getInfo().getBindingReport().getErrNo(),
                notifyObj.getInfo().getBindingReport().getBindSn());

        uSDKLogger.d("notify business msg %s", notifyObj);

    }
}
