/*
 * Handles an invalid-token notify by passing the token to the dispatcher's onDeviceUnbound,
 * logging it, and recording a token failure with tracing.
 */
package com.galdarix.uhome.control.cloud.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.cloud.json.notify.InvalidTokenNotify;
import com.galdarix.uhome.trace.api.DITraceFactory;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 当前用户token失效消息通知的处理逻辑
 */
public class InvalidTokenHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify data) {
        InvalidTokenNotify invalidTokenNotify = (InvalidTokenNotify) data;
        CloudEventDispatcher.getInstance().onDeviceUnbound(invalidTokenNotify.getToken());

        uSDKLogger.d("notify invalid token msg %s", invalidTokenNotify.getToken());
        // The trace is recorded only after listeners have been informed of the token.
        DITraceFactory.getSingleInstance().diTokenFailure(invalidTokenNotify.getToken());
    }
}
