/*
 * Shared start/stop skeleton for scan workers. Subclasses supply environment and parameter checks,
 * the actual start and stop, and a name for the logs. getStartError runs the checks, then doStart,
 * and records whether the worker is running; getStopError does the same around doStop. sendMessage
 * publishes a result object on a UHomeMq topic.
 */
package com.galdarix.uhome.search.scan2;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.search.api.SearchErrorCodes;
import com.galdarix.uhome.search.dispatch.ScanLifecycle;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;

public abstract class AbstractScanWorker implements ScanLifecycle {

    protected final SearchErrorCodes controller;
    private boolean scanning = false;

    protected AbstractScanWorker(SearchErrorCodes controller) {
        this.controller = controller;
    }

    @Override
    public uSDKError getStartError() {
        // Subclasses report environment problems to the controller themselves; here the result
        // only decides whether to log, and only a non-null checkParams error ends the start early.
        boolean denied = checkEnvironment();
        if (denied) {
            uSDKLogger.d("%s start scan with permission error", getName());
        }

        uSDKError error = checkParams();
        if (error != null) {
            uSDKLogger.d("%s start scan with params error %s", getName(), error);
            return error;
        }

        // The flag is set before doStart so that a doStart which checks isRunning, as
        // LanScanWorker's first round does, sees the worker as running. Afterwards it reflects
        // whether the start returned OK.
        scanning = true;
        uSDKError res = doStart();
        uSDKLogger.d("%s IScanWorker start scan res:%s", getName(), res);
        scanning = res.sameAs(uSDKError.RET_USDK_OK);
        return res;
    }

    @Override
    public uSDKError getStopError() {
        // The flag is cleared before doStop so pending rounds see the worker stopped. If the stop
        // does not return OK, the worker is marked running again.
        scanning = false;
        uSDKError res = doStop();
        uSDKLogger.d("%s IScanWorker stop scan res:%s", getName(), res);
        scanning = !res.sameAs(uSDKError.RET_USDK_OK);
        return res;
    }

    protected abstract boolean checkEnvironment();

    protected abstract uSDKError checkParams();

    protected abstract uSDKError doStart();

    protected abstract uSDKError doStop();

    protected abstract String getName();

    @Override
    public boolean isRunning() {
        return scanning;
    }

    protected void sendMessage(String topic, Object msg) {
        UHomeMq.obtainTopic(topic).obj(msg).send();
    }
}
