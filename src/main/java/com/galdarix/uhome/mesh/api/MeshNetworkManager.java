/*
 * Process-wide entry point for mesh network lifecycle. It starts and stops the module, initializes
 * the node stack, adds known nodes, picks or closes the GATT proxy, and listens for network
 * events. Every operation delegates to the NetworkManagerService singleton. Only initStack checks
 * its input before delegating, and only setNetworkCallback adapts types: it wraps the public
 * MeshNetworkCallback in the bridge's IMeshCallback. Completion comes back through each
 * ISimpleCallback, except setProxyNode, which returns its ErrorConst directly.
 */
package com.galdarix.uhome.mesh.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.mesh.api.callback.MeshNetworkCallback;
import com.galdarix.uhome.mesh.api.model.InitNodeParam;
import com.galdarix.uhome.mesh.api.model.MeshAppKey;
import com.galdarix.uhome.mesh.api.model.MeshDeviceNode;
import com.galdarix.uhome.mesh.api.model.MeshNetKey;
import com.galdarix.uhome.mesh.bridge.IMeshCallback;
import com.galdarix.uhome.mesh.service.NetworkManagerService;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

import java.util.List;

/**
 * description: mesh网络管理 通过插件模式封装相应能力
 */
public class MeshNetworkManager {
    /**
     * Taken once when the single instance is built and reused for every call.
     */
    private NetworkManagerService mNetworkManagerService = NetworkManagerService.getInstance();

    private static class MeshNetworkManagerHolder {
        private static MeshNetworkManager instance = new MeshNetworkManager();
    }

    public static MeshNetworkManager getInstance() {
        return MeshNetworkManagerHolder.instance;
    }

    private MeshNetworkManager() {

    }

    /**
     * 启动mesh模块
     *
     * @param callback
     */
    public void startMeshModule(ISimpleCallback callback) {
        mNetworkManagerService.startMeshModule(callback);
    }

    /**
     * 关闭mesh模块
     *
     * @param callback
     */
    public void stopMeshModule(ISimpleCallback callback) {
        mNetworkManagerService.stopMeshModule(callback);
    }

    /**
     * 设置日志输出等级
     *
     * @param type
     */
    public void setLogLevel(int type) {
        mNetworkManagerService.setLogLevel(type);
    }

    /**
     * 根据节点信息初始化设备栈
     *
     * @param initNodeParam
     * @param callback
     */
    public void initStack(InitNodeParam initNodeParam, ISimpleCallback callback) {
        // A null parameter fails fast with ERR_USDK_INVALID_PARAM sent to the callback, and the
        // service is never called.
        if (initNodeParam == null) {
            uSDKLogger.e("init failed, initNodeParam is null");
            CallbackCaller.simpleCallback(callback, ErrorConst.ERR_USDK_INVALID_PARAM);
            return;
        }

        // The unicast address, IV index, TTL, known nodes, and net and app key lists are unpacked
        // and passed to the service as given, without checks for empty lists or value ranges.
        int unicast = initNodeParam.getUnicast();
        long ivIndex = initNodeParam.getIvIndex();
        //已知节点
        List<MeshDeviceNode> knowMac = initNodeParam.getKnownNodes();
        //netKey
        List<MeshNetKey> netKeys = initNodeParam.getNetKeys();
        //appKey
        List<MeshAppKey> appKeys = initNodeParam.getAppKeys();

        mNetworkManagerService.initStack(unicast, ivIndex, initNodeParam.getTtl(), knowMac, netKeys, appKeys, callback);
    }

    /**
     * 增加已知节点
     *
     * @param node
     * @param callback
     */
    public void addKnownNodes(MeshDeviceNode node, ISimpleCallback callback) {
        mNetworkManagerService.addKnownNodes(node, callback);
    }

    /**
     * 设置代理节点
     *
     * @param proxyMac
     */
    public ErrorConst setProxyNode(String proxyMac) {
        // Synchronous: the result code is returned to the caller rather than delivered through a
        // callback.
        return mNetworkManagerService.setProxyNode(proxyMac);
    }

    /**
     * 断开 GATT 代理通道并关闭
     */
    public void disconnectAndCloseGatt(String proxyMac) {
        this.mNetworkManagerService.disconnectAndCloseGatt(proxyMac);
    }

    /**
     * 设置网络的监听回调
     *
     * @param callback
     */
    public void setNetworkCallback(MeshNetworkCallback callback) {
        // A null callback leaves whatever listener the service already holds in place; only a
        // non-null callback replaces it.
        if (callback != null) {
            // Each bridge event is forwarded unchanged to the same method on the caller's
            // callback.
            mNetworkManagerService.setCallback(new IMeshCallback() {
                @Override
                public void onProxyConnected(String mac) {
                    callback.onProxyConnected(mac);
                }

                @Override
                public void onProxyDisConnected(String mac) {
                    callback.onProxyDisConnected(mac);
                }

                @Override
                public void onIvIndexUpdate(long ivIndex) {
                    callback.onIvIndexUpdate(ivIndex);
                }
            });
        }
    }
}
