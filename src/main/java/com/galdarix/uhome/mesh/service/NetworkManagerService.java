/*
 * Exposes the mesh network operations as one lazily created singleton that passes each call
 * unchanged to the RtkCoreMeshWrapper instance held in mesh. It adds no state or checks of its
 * own, so results, callbacks and errors are exactly those of the wrapper. Callers reach the
 * stack's events through setCallback, which hands the IMeshCallback on to the wrapper.
 */
package com.galdarix.uhome.mesh.service;

import com.galdarix.uhome.mesh.api.model.MeshAppKey;
import com.galdarix.uhome.mesh.api.model.MeshDeviceNode;
import com.galdarix.uhome.mesh.api.model.MeshNetKey;
import com.galdarix.uhome.mesh.bridge.IMesh;
import com.galdarix.uhome.mesh.bridge.IMeshCallback;
import com.galdarix.uhome.mesh.bridge.RtkCoreMeshWrapper;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;

import java.util.List;

/**
 * The mesh network operations MeshNetworkManager offers, served by the mesh stack wrapper, as
 * MeshScannerManager is served by the scanner wrapper.
 */
public class NetworkManagerService {

    /**
     * The wrapper is fetched once when this singleton is built, so every call goes to that same
     * instance.
     */
    private final IMesh mesh = RtkCoreMeshWrapper.getInstance();

    private static class InstanceHolder {
        private static final NetworkManagerService INSTANCE = new NetworkManagerService();
    }

    private NetworkManagerService() {
    }

    public static NetworkManagerService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void startMeshModule(ISimpleCallback callback) {
        mesh.startMeshModule(callback);
    }

    public void stopMeshModule(ISimpleCallback callback) {
        mesh.stopMeshModule(callback);
    }

    public void setLogLevel(int level) {
        mesh.setLogLevel(level);
    }

    /**
     * The unicast address, IV index, TTL, known nodes, net keys and app keys all go in one call,
     * and the outcome arrives through callback.
     */
    public void initStack(int unicast, long ivIndex, int ttl, List<MeshDeviceNode> knownNodes, List<MeshNetKey> netKeys,
                          List<MeshAppKey> appKeys, ISimpleCallback callback) {
        mesh.initStack(unicast, ivIndex, ttl, knownNodes, netKeys, appKeys, callback);
    }

    public void addKnownNodes(MeshDeviceNode node, ISimpleCallback callback) {
        mesh.addKnownNodes(node, callback);
    }

    /**
     * Unlike the other operations this one answers at once with an ErrorConst instead of through a
     * callback.
     */
    public ErrorConst setProxyNode(String address) {
        return mesh.setProxyNode(address);
    }

    /**
     * Returns nothing and takes no callback, so the caller learns nothing of the outcome here.
     */
    public void disconnectAndCloseGatt(String address) {
        mesh.disconnectAndCloseGatt(address);
    }

    public void setCallback(IMeshCallback callback) {
        mesh.setMeshCallback(callback);
    }
}
