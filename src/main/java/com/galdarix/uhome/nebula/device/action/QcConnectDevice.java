/*
 * Starts a QC connection to a device for the H5 page and reports connection timeouts back to that
 * page as events. The shared QuickBindAction flow supplies validation, the toolkit lookup and
 * threading. The action object supplies the toolkit call and the reply. The listener, passed to
 * the toolkit with each connect call, builds an onQcConnectDevice progress report on a timeout and
 * pushes it to the stored page through runJavaScript.
 */
package com.galdarix.uhome.nebula.device.action;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.JavascriptCreator;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.device.report.NotifyQcConnectTimeOutProgress;
import com.galdarix.uhome.nebula.device.util.QCGioTrace;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;
import com.galdarix.uhome.updevice.toolkit.usdk.outinterface.QcConnectTimeoutListener;

import io.reactivex.Observable;

/**
 * UpDeviceModule/qcConnectDevice
 * QC连接设备
 */
public class QcConnectDevice extends QuickBindAction<String> {

    /**
     * QC连接超时回调
     */
    private QcConnectTimeoutListener listener = (deviceId, timeOutType) -> {
        // Both values are needed to fill in the report, so a callback that lacks either one is
        // logged and dropped.
        if (deviceId == null || timeOutType == null) {
            NebulaLog.logger().error("UpDeviceModule/QcConnectTimeoutListener fail, " +
                    "timeOutType/deviceId is null, return");
            return;
        }
        NebulaLog.logger().info("QcConnectDevice QcConnectTimeoutListener timeOutType:{} ," +
                " device: {}", timeOutType, deviceId);
        NotifyQcConnectTimeOutProgress report = new NotifyQcConnectTimeOutProgress();
        report.setName("onQcConnectDevice");
        report.setDeviceId(deviceId);
        report.setTimeoutType(timeOutType);
        JavascriptCreator.JsonData script = report.createJavaScript();
        // h5Page is read when the callback fires, so the page given to the constructor is the one
        // that receives timeout reports.
        runJavaScript(script, this.h5Page);
    };

    private H5Page h5Page;

    public QcConnectDevice(UpDeviceJsonAdapter adapter, UpDeviceCenter deviceCenter, H5Page h5Page) {
        super(adapter, deviceCenter);
        this.h5Page = h5Page;
        // Field initializers such as action run after super returns and before this line, so a
        // non-null action is registered.
        setQuickAction(action);
    }

    /**
     * QC连接设备并返回结果
     */
    QuickAction<String> action = new QuickAction<String>() {

        @Override
        public Observable<UpDeviceResult<String>> executeQuickBindOperate(H5Event event, UpDeviceToolkit toolkit)
                throws UpNebulaException {
            String deviceId = NebulaHelper.optString(event.getParam(), "deviceId");
            // The start trace is recorded, keyed by the same deviceId, before the connect call is
            // issued.
            QCGioTrace.getInstance(deviceId).gioTraceQCConnectStart();
            // Passing the listener links later timeout events for this device to the page's
            // progress reports.
            return toolkit.qcConnectDevice(deviceId, listener);
        }

        @Override
        public void handleQuickBindResult(String out, UpDeviceJsonAdapter adapter, H5Event event, H5BridgeContext moduleContext) {
            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);
            // Sends the String data from the toolkit result back as the success payload.
            moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(out));
        }

    };

}
