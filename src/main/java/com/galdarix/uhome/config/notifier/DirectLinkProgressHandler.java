/*
 * Unpacks a direct-link bind progress notification into device ID, progress, result and error
 * number, and passes them to ConfigNotifier, which delivers them to listeners through
 * dispatchToMainThread.
 */
package com.galdarix.uhome.config.notifier;

import com.galdarix.uhome.config.json.notify.NewDirectLinkBindProgressNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 直连设备配网进度通知
 *
 */
public class DirectLinkProgressHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify basicNotify) {
        // Any notify type other than NewDirectLinkBindProgressNotify fails this cast with
        // ClassCastException.
        NewDirectLinkBindProgressNotify notify = (NewDirectLinkBindProgressNotify) basicNotify;
        String devId = notify.getDevId();
        int progress = notify.getProgress();
        int result = notify.getResult();
        int errNo = notify.getErrNo();
        ConfigNotifier.getInstance().dispatchDirectLinkProgress(devId, progress, result, errNo);
    }

}
