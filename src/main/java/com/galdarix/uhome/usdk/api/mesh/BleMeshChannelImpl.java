/*
 * Adapts one mesh node's proxy and relay configuration to the SDK's feature state. Each getter
 * asks the mesh wrapper singleton for the node's raw value, turns it into a BLEMeshFeatureState
 * with toState, and reports the result through CallbackCaller. Each setter passes the state's
 * value and the caller's own callback straight to the wrapper, so the wrapper reports success or
 * failure itself. All four calls address the node by the same short value, taken from the held
 * device.
 */
package com.galdarix.uhome.usdk.api.mesh;

import com.galdarix.uhome.control.local.api.BleMeshDevice;
import com.galdarix.uhome.mesh.api.model.NodeRelayParam;
import com.galdarix.uhome.mesh.bridge.RtkCoreMeshWrapper;
import com.galdarix.uhome.usdk.api.BLEMeshFeatureState;
import com.galdarix.uhome.usdk.api.uSDKBLEMeshChannel;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

/**
 * The GATT proxy and relay features of one mesh node, read and set through the mesh stack at the
 * node's element address. Relay is set with the default retransmit count and step.
 */
public class BleMeshChannelImpl implements uSDKBLEMeshChannel {

    private final BleMeshDevice meshDevice;

    public BleMeshChannelImpl(BleMeshDevice meshDevice) {
        this.meshDevice = meshDevice;
    }

    /**
     * The int is narrowed to short, so only its low 16 bits reach the mesh stack.
     */
    private short address() {
        return (short) meshDevice.getDeviceType3();
    }

    @Override
    public void getGATTProxyStateOfNode(ICallback<BLEMeshFeatureState> callback) {
        RtkCoreMeshWrapper.getInstance().getCfgProxy(address(), new ICallback<Byte>() {
            @Override
            public void onSuccess(Byte state) {
                CallbackCaller.success(callback, toState(state));
            }

            @Override
            public void onFailure(uSDKError error) {
                CallbackCaller.failure(callback, error);
            }
        });
    }

    @Override
    public void getRelayStateOfNode(ICallback<BLEMeshFeatureState> callback) {
        // A null relay parameter gets no special handling beyond the null check below: toState
        // receives null and reports Disable.
        RtkCoreMeshWrapper.getInstance().getCfgRelay(address(), new ICallback<NodeRelayParam>() {
            @Override
            public void onSuccess(NodeRelayParam param) {
                CallbackCaller.success(callback, toState(param == null ? null : param.getState()));
            }

            @Override
            public void onFailure(uSDKError error) {
                CallbackCaller.failure(callback, error);
            }
        });
    }

    @Override
    public void setGATTProxyState(BLEMeshFeatureState state, ICallback<Void> callback) {
        // The state must not be null, because getValue is called on it before the wrapper is
        // reached.
        RtkCoreMeshWrapper.getInstance().setCfgProxy(address(), state.getValue(), callback);
    }

    @Override
    public void setRelayState(BLEMeshFeatureState state, ICallback<Void> callback) {
        RtkCoreMeshWrapper.getInstance().setCfgRelay(address(), new NodeRelayParam(state.getValue()), callback);
    }

    /**
     * Only an exact match with FeatureStateEnable's value gives Enable. Null, or any other byte
     * such as 2, falls through to Disable, so the getters never report an unknown state.
     */
    private static BLEMeshFeatureState toState(Byte value) {
        return value != null && value == BLEMeshFeatureState.FeatureStateEnable.getValue()
                ? BLEMeshFeatureState.FeatureStateEnable : BLEMeshFeatureState.FeatureStateDisable;
    }
}
