/*
 * Control surface of the mesh stack: module start and stop, proxy connection and GATT handling,
 * stack initialization, and relay, proxy and TTL configuration of nodes. Results come back through
 * ISimpleCallback or a typed ICallback. Proxy events go to the IMeshCallback given to
 * setMeshCallback.
 */
package com.galdarix.uhome.mesh.bridge;

import com.galdarix.uhome.mesh.api.model.MeshAppKey;
import com.galdarix.uhome.mesh.api.model.MeshDeviceNode;
import com.galdarix.uhome.mesh.api.model.MeshNetKey;
import com.galdarix.uhome.mesh.api.model.NodeRelayParam;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;

import java.util.List;

public interface IMesh {

    void setLogLevel(int level);

    void setMeshCallback(IMeshCallback callback);


    void startMeshModule(ISimpleCallback cb);

    void stopMeshModule(ISimpleCallback cb);

    void startAutoConnect();

    void closeConnect();


    /**
     * Reports its result as a returned ErrorConst instead of through a callback.
     */
    ErrorConst setProxyNode(String address);

    boolean isStackInited();

    /**
     * Takes the same values that InitNodeParam carries, passed as separate arguments.
     */
    void initStack(int unicast, long ivIndex, int ttl, List<MeshDeviceNode> knownNodes,List<MeshNetKey> netKeys,
                   List<MeshAppKey> appKeys, ISimpleCallback callback);

    void addKnownNodes(MeshDeviceNode node, ISimpleCallback callback);



    void setCfgRelay(short unicast, NodeRelayParam relayParam, ICallback<Void> cb);

    void getCfgRelay(short unicast, ICallback<NodeRelayParam> cb);

    void setCfgProxy(short unicast, byte state, ICallback<Void> cb);

    void getCfgProxy(short unicast, ICallback<Byte> cb);

    void meshProvReject();

    void setBLEMeshTTL(long uuidHash, Integer ttl, final ICallback<Void> cb);

    void getBLEMeshTTL(ICallback<Integer> callback);


    boolean isConnect(String address);

    void closeGatt(String address);

    void disconnectAndCloseGatt(String address);

}
