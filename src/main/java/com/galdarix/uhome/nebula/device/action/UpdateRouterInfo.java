/*
 * Sends new router credentials (ssid, password and bssid) to a device as a quick-bind step, pushes
 * each progress update to the page as JavaScript, and records trace points through QCGioTrace. The
 * constructor builds the progress listener and installs an UpdateRouterInfoQuickAction through
 * setQuickAction. executeQuickBindOperate builds the request and remembers the device id.
 * handleQuickBindResult and handleQuickBindError later use that id for their trace calls, so they
 * rely on executeQuickBindOperate having run first on the same instance.
 */
package com.galdarix.uhome.nebula.device.action;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.device.report.NotifyUpdateRouterSsidProgress;
import com.galdarix.uhome.nebula.device.util.QCGioTrace;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpRouterInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpUpdateProgress;
import com.galdarix.uhome.updevice.toolkit.usdk.outinterface.UpdateRouterSsIdProgressListener;

import io.reactivex.Observable;

/**
 * @desc 更新路由信息
 */
public class UpdateRouterInfo extends QuickBindAction<String> {

    /**
     * Passes the error code on only when the installed quick action is an
     * UpdateRouterInfoQuickAction; with any other quick action, the code is just logged.
     */
    @Override
    public void handleQuickBindErrorForGio(String errCode) {
        NebulaLog.logger().info("UpdateRouterInfo handleQuickBindErrorForGio errCode = {}", errCode);
        if (quickAction instanceof UpdateRouterInfoQuickAction) {
            ((UpdateRouterInfoQuickAction) quickAction).handleQuickBindError(errCode);
        }
    }

    /**
     * Keeps the device id between the operate call and the result or error callback; the
     * constructor creates one instance for each UpdateRouterInfo.
     */
    public class UpdateRouterInfoQuickAction implements QuickBindAction.QuickAction<String> {

        /**
         * Set by executeQuickBindOperate and null until it runs, so the trace calls below use
         * whatever id the latest operate call stored.
         */
        private String deviceIdForGio;

        @Override
        public Observable<UpDeviceResult<String>> executeQuickBindOperate(final H5Event event, UpDeviceToolkit toolkit) throws UpNebulaException  {
            String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
            deviceIdForGio = deviceId;

            // routerInfo must be present in the parameters; if it comes back null, the getString
            // calls below throw a NullPointerException.
            JSONObject param = NebulaHelper.optJsonObject(event.getParam(), "routerInfo");

            UpRouterInfo routerInfo = new UpRouterInfo();
            routerInfo.setSsId(param.getString("ssid"));
            routerInfo.setPassword(param.getString("password"));
            routerInfo.setBssId(param.getString("bssid"));
            // The log records the device id, ssid and bssid but leaves out the password.
            NebulaLog.logger().info("UpdateRouterInfo.execute, deviceId = {}, ssid = {}, bssid = {}",
                    deviceId, routerInfo.getSsId(), routerInfo.getBssId());
            // The start trace is written before the toolkit call, so the end trace in the result
            // or error handler closes it.
            QCGioTrace.getInstance(deviceId).gioTraceUpdateRouterInfoStart();
            // Passes the listener field built in the constructor, so progress updates for this
            // request go to the page.
            return toolkit.updateRouterSsId(deviceId, routerInfo, listener);
        }

        @Override
        public void handleQuickBindResult(String result, UpDeviceJsonAdapter deviceJsonAdapter, final H5Event event, H5BridgeContext moduleContext) {
            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), result);
            // A success first closes the update trace with the success code, then records the
            // binding outcome for the activity.
            QCGioTrace.getInstance(deviceIdForGio).gioTraceUpdateRouterInfoEnd(QCGioTrace.RESULT_CODE_SUCCESS);
            QCGioTrace.getInstance(deviceIdForGio).gioTraceBindingResult(event.getActivity(), QCGioTrace.UPDATE_ROUTER_INFO_SUCCESS);
            moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(result));
        }

        /**
         * Closes the update trace with the error code in place of the success code; no bridge
         * result is sent here.
         */
        public void handleQuickBindError(String errCode) {
            NebulaLog.logger().info("UpdateRouterInfo handleQuickBindError errCode = {}", errCode);
            QCGioTrace.getInstance(deviceIdForGio).gioTraceUpdateRouterInfoEnd(errCode);
        }
    }

    /**
     * Built once in the constructor and reused for every request this action sends.
     */
    private UpdateRouterSsIdProgressListener listener;
    private H5Page h5Page;//用于向页面推送路由更新进度

    /**
     * The listener reads h5Page through UpdateRouterInfo.this when progress arrives, so setting
     * h5Page after creating the listener is enough, as long as the page is set before any update
     * comes in.
     */
    public UpdateRouterInfo(UpDeviceJsonAdapter deviceJsonAdapter, UpDeviceCenter deviceCenter, H5Page h5Page) {
        super(deviceJsonAdapter, deviceCenter);
        this.listener = new UpdateRouterSsIdProgressListener() {
            @Override
            public void updateSsIdProgress(UpUpdateProgress updateProgress) {
                // A null progress update is logged and dropped, and no script is run.
                if (updateProgress == null) {
                    NebulaLog.logger().error("UpDeviceModule/UpdateRouterSsIdProgressListener/updateProgress fail, updateProgress is null, return");
                    return;
                }
                NebulaLog.logger().info("UpDeviceModule/UpdateRouterSsIdProgressListener/updateProgress progress:{}", updateProgress);
                NotifyUpdateRouterSsidProgress notifyUpdateRouterSsidProgress = new NotifyUpdateRouterSsidProgress();
                notifyUpdateRouterSsidProgress.setName("onUpdateRouterInfo");
                notifyUpdateRouterSsidProgress.setUpdateProgress(updateProgress);
                // Each update becomes an onUpdateRouterInfo event script, run on the page stored
                // in h5Page.
                runJavaScript(notifyUpdateRouterSsidProgress.createJavaScript(), UpdateRouterInfo.this.h5Page);
            }
        };
        this.h5Page = h5Page;

        // The quick action is installed last, after the listener and h5Page are in place.
        QuickAction<String> quickAction = new UpdateRouterInfoQuickAction();
        setQuickAction(quickAction);
    }
}
