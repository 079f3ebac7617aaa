/*
 * LAN scan worker that repeats an unconnected-device search every five seconds while it is
 * running. Each start increments a generation counter and begins a chain of delayed rounds. A
 * round continues the chain only if no newer start has happened and the worker is still running.
 * doStop does nothing directly: the next pending round sees isRunning false and ends the chain.
 */
package com.galdarix.uhome.search.scan2;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.uhome.search.api.SearchErrorCodes;
import com.galdarix.uhome.search.json.SearchProtocol;
import com.galdarix.uhome.search.service.SearchManager2;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;
import com.galdarix.uhome.usdk.library.mq.OnMsgCallback;
import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;

public class LanScanWorker extends AbstractScanWorker {
    private final SearchManager2 scanService;
    private volatile int generation;

    public LanScanWorker(SearchErrorCodes controller) {
        super(controller);
        SearchProtocol.registerLAN();
        this.scanService = SearchManager2.getInstance();
    }

    @Override
    protected boolean checkEnvironment() {
        if (!NetUtil.isWifiEnabled(SDKRuntime.getInstance().getContext())) {
            uSDKLogger.w("LanV2 search: wifi disable!");
            controller.funDisable(20);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected uSDKError checkParams() {
        return null;
    }

    @Override
    protected uSDKError doStart() {
        generation++;
        return ErrorUtil.ret2Error(scanOnce());
    }

    @Override
    protected uSDKError doStop() {
        return uSDKError.RET_USDK_OK;
    }

    private int scanOnce() {
        // This relies on the base class setting the running flag before doStart. After a stop it
        // returns 0 and schedules no further round.
        if (!isRunning()) {
            return 0;
        }
        uSDKLogger.d("start lan scan once ");
        int ret = scanService.startUnconnectedDevSearch(null);
        final int round = generation;
        UHomeMq.obtainDelay(5000L, (OnMsgCallback) message -> scanRound(round)).send();
        return ret;
    }

    private int scanRound(int round) {
        // Example: a start gives generation 1, and a stop followed by a start gives 2. A round
        // scheduled with 1 then returns 0, so only the new chain continues.
        return round == generation ? scanOnce() : 0;
    }

    @Override
    protected String getName() {
        return "LAN";
    }
}
