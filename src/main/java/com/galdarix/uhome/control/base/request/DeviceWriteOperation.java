/*
 * Single-attribute write task built from OperationBuilder, which copies the attribute name and
 * value at construction. When the device is connected, writeDeviceAttribute is called with the
 * task's deviceId; when it is disconnected, the overload without deviceId is used. In both cases
 * the callback only logs the outcome. onBatchStart publishes the name and value as attribute
 * notifies for the local and cloud modules through DeviceNotifyHelper.
 */
package com.galdarix.uhome.control.base.request;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.base.util.DeviceNotifyHelper;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKBaseNativeService;

public class DeviceWriteOperation extends AsyncDeviceTask<OperationBuilder> {

    /**
     * Copied from the builder once, so later builder calls do not change this task.
     */
    private final String attrName;
    private final String attrValue;

    DeviceWriteOperation(OperationBuilder builder) {
        super(builder);
        this.attrName = builder.attrName;
        this.attrValue = builder.attrValue;
    }

    @Override
    public void onDeviceConnected(final String devId) {
        option.writeDeviceAttribute(
                SDKBaseNativeService.getInstance(),
                devId,
                this.token,
                this.abilityIds,
                this.attrName,
                this.attrValue,
                this.timeout,
                this.deviceId,
                this.trace,
                new ICallback() {
                    @Override
                    public void onSuccess(Object o) {
                        logSuccess((Void)o);
                    }

                    public void logSuccess(Void v) {
                        uSDKLogger.d("Device<%s> performed gateway<%s> write success!",
                                deviceId, devId);
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        uSDKLogger.w("Device<%s> performed gateway<%s> write error %s!",
                                deviceId, devId, error);
                    }
                });
    }

    @Override
    public void onDeviceDisconnected(final String devId) {
        // Same write but without the deviceId argument. The log text labels devId as a sub device
        // here, and as a gateway in the connected case.
        option.writeDeviceAttribute(
                SDKBaseNativeService.getInstance(),
                devId,
                this.token,
                this.abilityIds,
                this.attrName,
                this.attrValue,
                this.timeout,
                this.trace,
                new ICallback() {
                    @Override
                    public void onSuccess(Object o) {
                        logSuccess((Void)o);
                    }

                    public void logSuccess(Void v) {
                        uSDKLogger.d("Device<%s> performed sub device<%s> write success!",
                                deviceId, devId);
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        uSDKLogger.w("Device<%s> performed sub device<%s> write error %s!",
                                deviceId, devId, error);
                    }
                });
    }

    @Override
    void onBatchStart() {
        // Both notifies carry virtualManual=true, set in DeviceNotifyHelper.notifyAttrs. When
        // AttrHandler handles them, the cloud one is therefore not republished as local.
        DeviceNotifyHelper.notifyLocalAttr(this.deviceId, this.abilityIds, attrName, attrValue);
        DeviceNotifyHelper.notifyCloudAttr(this.deviceId, this.abilityIds, attrName, attrValue);
    }
}
