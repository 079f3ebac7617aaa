/*
 * Reads and sets the relay and GATT-proxy feature states of one BLE mesh device. Each public
 * method wraps the caller's callback with CallbackCaller, fails early through
 * checkChannelAvailable when the device is missing or not connected, and otherwise hands the work
 * to the device. The get methods turn the raw byte the device returns into a BLEMeshFeatureState.
 */
package com.galdarix.uhome.usdk.api.impl;

import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.local.api.BleMeshDevice;
import com.galdarix.uhome.mesh.api.model.NodeRelayParam;
import com.galdarix.uhome.usdk.api.BLEMeshFeatureState;
import com.galdarix.uhome.usdk.api.CallbackAdapter;
import com.galdarix.uhome.usdk.api.uSDKBLEMeshChannel;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

public class DefaultMeshChannel implements uSDKBLEMeshChannel {

    /**
     * May be null; every method checks it through checkChannelAvailable before using it.
     */
    private final BleMeshDevice device;

    public DefaultMeshChannel(BleMeshDevice device) {
        this.device = device;
    }

    @Override
    public void getRelayStateOfNode(ICallback<BLEMeshFeatureState> callback) {
        ICallback<BLEMeshFeatureState> proxy = CallbackCaller.makeProxyCallback(callback, ICallback.class);
        if (checkChannelAvailable(proxy)) return;
        // The relay result carries its state inside the result object, while the GATT-proxy result
        // is the raw byte itself.
        device.getRelayConfig(new CallbackAdapter<>(proxy, param -> toFeatureState(param.getState())));
    }

    @Override
    public void setRelayState(BLEMeshFeatureState feature, ICallback<Void> callback) {
        ICallback<Void> proxy = CallbackCaller.makeProxyCallback(callback, ICallback.class);
        if (checkChannelAvailable(proxy)) return;
        if (feature == null) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setDescription("Feature state is null!");
            proxy.onFailure(error);
        } else {
            // The feature's value is wrapped in a NodeRelayParam for the device call.
            device.setRelayConfig(new NodeRelayParam(feature.getValue()), proxy);
        }
    }

    /**
     * Only 0 means disabled; any other byte, for example 1 or 2, is read as enabled.
     */
    private BLEMeshFeatureState toFeatureState(byte value) {
        return value == 0 ? BLEMeshFeatureState.FeatureStateDisable : BLEMeshFeatureState.FeatureStateEnable;
    }

    @Override
    public void getGATTProxyStateOfNode(ICallback<BLEMeshFeatureState> callback) {
        ICallback<BLEMeshFeatureState> proxy = CallbackCaller.makeProxyCallback(callback, ICallback.class);
        if (checkChannelAvailable(proxy)) return;
        device.getProxyConfig(new CallbackAdapter<>(proxy, this::toFeatureState));
    }

    @Override
    public void setGATTProxyState(BLEMeshFeatureState feature, ICallback<Void> callback) {
        ICallback<Void> proxy = CallbackCaller.makeProxyCallback(callback, ICallback.class);
        if (checkChannelAvailable(proxy)) return;
        if (feature == null) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setDescription("state is null!");
            proxy.onFailure(error);
        } else {
            device.setProxyConfig(feature.getValue(), proxy);
        }
    }

    /**
     * Returns true when it has already reported the failure, so the caller must return at once.
     * Only STATUS_CONNECTED and STATUS_READY count as available.
     */
    private boolean checkChannelAvailable(ICallback<?> proxy) {
        if (device == null) {
            proxy.onFailure(ErrorConst.ERR_USDK_MESH_CHANNEL_NOT_FOUND.toError());
            return true;
        }
        DeviceStatus status = device.getDeviceStatus();
        if (status != DeviceStatus.STATUS_CONNECTED
                && status != DeviceStatus.STATUS_READY) {
            uSDKError error = ErrorConst.ERR_USDK_DEVICE_CHANNEL_OFFLINE.toError();
            error.setDescription("Mesh channel offline!");
            proxy.onFailure(error);
            return true;
        } else return false;
    }
}
