/*
 * Callback-based calls that read and set the GATT proxy and relay feature states of a BLE mesh
 * node, with results delivered through ICallback.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.usdk.base.api.ICallback;

public interface uSDKBLEMeshChannel {

    void getGATTProxyStateOfNode(ICallback<BLEMeshFeatureState> callback);

    void getRelayStateOfNode(ICallback<BLEMeshFeatureState> callback);

    void setGATTProxyState(BLEMeshFeatureState state, ICallback<Void> callback);

    void setRelayState(BLEMeshFeatureState state, ICallback<Void> callback);

}
