/*
 * Multi-argument device operation task built from ControlRequestBuilder. The builder's deviceName
 * is stored as gatewayId, its type as extraData, and its argument list is kept as given. When
 * connected, execDeviceOperation is called with the task's deviceId; when disconnected, the
 * overload without it is used. Both callbacks only log the outcome. onBatchStart publishes the
 * arguments as local and cloud attribute notifies through DeviceNotifyHelper.
 */
package com.galdarix.uhome.control.base.request;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.base.api.DeviceArgument;
import com.galdarix.uhome.control.base.util.DeviceNotifyHelper;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKBaseNativeService;

import java.util.List;

public class GatewayOperation extends AsyncDeviceTask<ControlRequestBuilder> {

    private final String gatewayId;
    /**
     * Holds the builder's list reference itself, not a copy, so changes made to that list before
     * the task runs are seen here.
     */
    private final List<? extends DeviceArgument> arguments;
    private final String extraData;

    GatewayOperation(ControlRequestBuilder builder) {
        super(builder);
        gatewayId = builder.deviceName;
        extraData = builder.type;
        this.arguments = builder.arguments;
    }

    @Override
    public void onDeviceConnected(final String devId) {
        // The connected path passes the task's deviceId between timeout and trace; the
        // disconnected path below omits it.
        option.execDeviceOperation(
                SDKBaseNativeService.getInstance(),
                devId,
                this.token,
                this.abilityIds,
                this.gatewayId,
                this.arguments,
                this.timeout,
                this.deviceId,
                this.trace,
                this.extraData,
                new ICallback() {
                    @Override
                    public void onSuccess(Object o) {
                        logSuccess((Void)o);
                    }

                    public void logSuccess(Void v) {
                        uSDKLogger.d("Device<%s> performed gateway<%s> operate success!",
                                deviceId, devId);
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        uSDKLogger.w("Device<%s> performed gateway<%s> operate error %s!",
                                deviceId, devId, error);
                    }
                });
    }

    @Override
    public void onDeviceDisconnected(final String devId) {
        // Same call without deviceId; the logs label devId as a sub device instead of a gateway.
        option.execDeviceOperation(
                SDKBaseNativeService.getInstance(),
                devId,
                this.token,
                this.abilityIds,
                this.gatewayId,
                this.arguments,
                this.timeout,
                this.trace,
                this.extraData,
                new ICallback() {
                    @Override
                    public void onSuccess(Object o) {
                        logSuccess((Void)o);
                    }

                    public void logSuccess(Void v) {
                        uSDKLogger.d("Device<%s> performed sub device<%s> operate success!",
                                deviceId, devId);
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        uSDKLogger.w("Device<%s> performed sub device<%s> operate error %s!",
                                deviceId, devId, error);
                    }
                });
    }

    @Override
    void onBatchStart() {
        // Each argument's name and value become one attribute in both the local and the cloud
        // notify, and both notifies carry virtualManual=true.
        DeviceNotifyHelper.notifyLocalAttrs(this.deviceId, this.abilityIds, arguments);
        DeviceNotifyHelper.notifyCloudAttrs(this.deviceId, this.abilityIds, arguments);
    }
}
