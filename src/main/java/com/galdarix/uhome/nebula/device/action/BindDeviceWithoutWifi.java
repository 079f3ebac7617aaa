/*
 * Binds a device that needs no Wi-Fi setup and reports the binding progress to the web page. The
 * constructor registers a BindDeviceWithoutWifiQuickAction through setQuickAction. Its
 * executeQuickBindOperate reads the device id and calls the toolkit with the listener field, whose
 * progress callbacks become JavaScript run against h5Page. On success the inner action records
 * trace events and then answers the bridge; errors that reach handleQuickBindErrorForGio record a
 * trace end with the error code for the same stored device id.
 */
package com.galdarix.uhome.nebula.device.action;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.UpNebulaException;
import com.galdarix.uhome.nebula.device.UpDeviceJsonAdapter;
import com.galdarix.uhome.nebula.device.report.NotifyBindWithoutWifiProgress;
import com.galdarix.uhome.nebula.device.util.QCGioTrace;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.updevice.UpDeviceCenter;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpBindProgress;
import com.galdarix.uhome.updevice.toolkit.usdk.outinterface.BindDeviceWithoutWifiProgressListener;

import io.reactivex.Observable;

public class BindDeviceWithoutWifi extends QuickBindAction<String> {

    /**
     * The page that receives the progress scripts; it is fixed at construction.
     */
    private H5Page h5Page;

    public BindDeviceWithoutWifi(UpDeviceJsonAdapter deviceAdapter, UpDeviceCenter center, H5Page h5Page) {
        super(deviceAdapter, center);
        this.h5Page = h5Page;
        setQuickAction(new BindDeviceWithoutWifiQuickAction());
    }

    @Override
    public void handleQuickBindErrorForGio(String errCode) {
        NebulaLog.logger().info("BindDeviceWithoutWifi handleQuickBindErrorForGio errCode = {}",errCode);
        // quickAction is typed as the general interface, so the cast is guarded; any other
        // implementation only gets the log line.
        if (quickAction instanceof BindDeviceWithoutWifiQuickAction) {
            ((BindDeviceWithoutWifiQuickAction)quickAction).handleQuickBindError(errCode);
        }
    }

    public class BindDeviceWithoutWifiQuickAction implements QuickAction<String> {

        /**
         * Set on each executeQuickBindOperate call and read by the success and error traces, so it
         * holds the id of the latest bind started. It is null before the first bind.
         */
        private String deviceIdForGio;   // for gio,deviceId

        @Override
        public Observable<UpDeviceResult<String>> executeQuickBindOperate(final H5Event event, final UpDeviceToolkit toolkit) throws UpNebulaException {
            deviceIdForGio = NebulaHelper.optString(event.getParam(),"deviceId");
            return toolkit.bindDeviceWithoutWifi(deviceIdForGio, listener);
        }

        @Override
        public void handleQuickBindResult(final String out, final UpDeviceJsonAdapter deviceAdapter, final H5Event event, final H5BridgeContext moduleContext) {
            NebulaLog.logger().info("action: {}, out: {}", event.getAction(), out);

            // Both trace events are recorded before the bridge answer: a bind end with the success
            // code and a binding result marked as a no-Wi-Fi success.
            QCGioTrace.getInstance(deviceIdForGio).gioTraceQCBindEnd(QCGioTrace.RESULT_CODE_SUCCESS);
            QCGioTrace.getInstance(deviceIdForGio).gioTraceBindingResult(event.getActivity(), QCGioTrace.BIND_WITHOUT_WIFI_SUCCESS);
            moduleContext.sendBridgeResult(CommonResultHelper.obtainSuccessResult(out));
        }

        public void handleQuickBindError(String errCode){
            NebulaLog.logger().info("BindDeviceWithoutWifi handleQuickBindError errCode = {}",errCode);
            QCGioTrace.getInstance(deviceIdForGio).gioTraceQCBindEnd(errCode);
        }

    }

    private BindDeviceWithoutWifiProgressListener listener = new BindDeviceWithoutWifiProgressListener() {
        @Override
        public void progressNotify(UpBindProgress progress, String devId) {
            // Events missing the progress or the device id are logged and dropped, and no script
            // runs.
            if (progress != null && devId != null) {
                NebulaLog.logger().info("UpDeviceModule/BindDeviceWithoutWifiProgressListener/progressNotify progress:{}, devId:{}",progress, devId);
                // Each valid event builds an "onBindDeviceWithoutWifi" notification carrying the
                // device id and the progress, and passes its script to runJavaScript with h5Page.
                NotifyBindWithoutWifiProgress notifyProgress = new NotifyBindWithoutWifiProgress();
                notifyProgress.setName("onBindDeviceWithoutWifi");
                notifyProgress.setDeviceId(devId);
                notifyProgress.setBindProgress(progress);
                runJavaScript(notifyProgress.createJavaScript(), h5Page);
            } else {
                NebulaLog.logger().error("UpDeviceModule/BindDeviceWithoutWifiProgressListener/progressNotify fail, progress/devId is null, return");
            }
        }
    };
}
