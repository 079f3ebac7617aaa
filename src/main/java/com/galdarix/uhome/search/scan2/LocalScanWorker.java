/*
 * Local scan worker that relays DirectLinkSearchService config events while it is running.
 * Starting installs a listener that publishes each updated LocalDevice on Scan_Local_Res and each
 * removed temporary device id on Scan_Local_Remove_Res. Stopping clears the listener. It has no
 * environment or parameter checks, and its start and stop always return OK.
 */
package com.galdarix.uhome.search.scan2;

import com.galdarix.uhome.search.api.SearchErrorCodes;
import com.galdarix.uhome.search.service.DirectLinkSearchService;
import com.galdarix.uhome.search.service.entity.LocalDevice;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;

public class LocalScanWorker extends AbstractScanWorker {
    private final DirectLinkSearchService localService;
    private final DirectLinkSearchService.ConfigListener listener = new DirectLinkSearchService.ConfigListener() {
        @Override
        public void onConfigUpdated(LocalDevice config) {
            //回调本地对象
            sendMessage("Scan_Local_Res", config);
        }

        @Override
        public void onConfigRemoved(String devTmpId) {
            UHomeMq.obtainTopic("Scan_Local_Remove_Res").obj(devTmpId).send();
        }
    };

    public LocalScanWorker(SearchErrorCodes controller) {
        super(controller);
        this.localService = DirectLinkSearchService.getInstance();
    }

    @Override
    protected boolean checkEnvironment() {
        return false;
    }

    @Override
    protected uSDKError checkParams() {
        return null;
    }

    @Override
    protected uSDKError doStart() {
        // Events reach the two topics only between this call and the clearConfigListener call in
        // doStop.
        localService.setConfigListener(listener);
        return uSDKError.RET_USDK_OK;
    }

    @Override
    protected uSDKError doStop() {
        localService.clearConfigListener();
        return uSDKError.RET_USDK_OK;
    }

    @Override
    protected String getName() {
        return "Local";
    }
}
