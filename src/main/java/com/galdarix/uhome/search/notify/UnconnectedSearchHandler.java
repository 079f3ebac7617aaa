/*
 * Turns a LAN unconnected-device search notification into an UnconnDevResult. Every result,
 * including failed ones, reaches NotifyDispatcher listeners. Only results whose error number
 * equals RET_USDK_OK are also published on the "Scan_LAN_Res" message topic.
 */
package com.galdarix.uhome.search.notify;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.search.json.notify.UnconnectedDevSearchNotify;
import com.galdarix.uhome.search.service.entity.UnconnDevResult;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;
import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;

import java.util.ArrayList;

public class UnconnectedSearchHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify notify) {
        // Exact class comparison, so subclasses of UnconnectedDevSearchNotify are also rejected
        // and only logged.
        if (!(notify.getClass() == UnconnectedDevSearchNotify.class)) {
            uSDKLogger.e("current notify is not UnconnectedDevSearchNotify");
            return;
        }

        UnconnectedDevSearchNotify searchNotify = (UnconnectedDevSearchNotify) notify;
        UnconnDevResult result = toLanSearchResult(searchNotify);
        // Listeners are notified before the topic publish, and get error results that the publish
        // skips.
        NotifyDispatcher.getInstance().notifyLanResult(result);

        publishLanSearchResult(result);

        uSDKLogger.d("SEARCH","LAN", "notify unconnected dev search %s", result);
    }

    private void publishLanSearchResult(UnconnDevResult result) {
        // Compares against RET_USDK_OK's id, so any other error number publishes nothing.
        if (result.getErrNo() != ErrorConst.RET_USDK_OK.getErrorId()) {
            return;
        }
        UHomeMq.obtainTopic("Scan_LAN_Res").obj(result).send();
    }

    private UnconnDevResult toLanSearchResult(UnconnectedDevSearchNotify searchNotify) {
        UnconnDevResult result = new UnconnDevResult();
        result.setIp(searchNotify.getIp());
        result.setErrNo(searchNotify.getErrNo());
        // A null info list becomes an empty list, so consumers can iterate without a null check.
        result.setInfos(searchNotify.getInfos() == null ? new ArrayList<>() : searchNotify.getInfos());
        return result;
    }
}
