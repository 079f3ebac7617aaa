/*
 * Relays a trace callback notification's trace id, bid, bname, subsystem, span and code to
 * CloudEventDispatcher, then logs it.
 */
package com.galdarix.uhome.control.cloud.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.cloud.json.notify.CloudTraceCbNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class CloudTraceHandler extends NotifyHandler {
    @Override
    public void handleReceive(BasicNotify notify) {
        CloudTraceCbNotify notifyObj = (CloudTraceCbNotify) notify;

        // Unlike the other dispatcher entries, this one runs listeners' onFileUploaded through
        // TraceUtils.lazyTrace rather than dispatchToThread.
        CloudEventDispatcher.getInstance().onTraceEvent(notifyObj.getTraceId(),
                notifyObj.getBid(),
                notifyObj.getBname(),
                notifyObj.getSubSys(),
                notifyObj.getSpan(),
                notifyObj.getCode());

        uSDKLogger.d("notify cloud trace cb notify %s", notifyObj);
    }
}
