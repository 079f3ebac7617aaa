/*
 * Process-wide facade over the mesh configuration bridge. Its key-management, model-binding, group
 * and removal operations each pass straight through to the RtkCoreMeshWrapper singleton. Results
 * come back through the callbacks passed to each call. The constructor installs one listener on
 * the bridge, and that listener fans out every reported proxy unicast address to all registered
 * MeshConfigCallbacks. Register callbacks before starting operations that report a proxy address,
 * or those reports are missed.
 */
package com.galdarix.uhome.mesh.api;

import com.galdarix.uhome.mesh.api.callback.MeshConfigCallback;
import com.galdarix.uhome.mesh.api.model.MeshDeviceNode;
import com.galdarix.uhome.mesh.bridge.IConfigModel;
import com.galdarix.uhome.mesh.bridge.RtkCoreMeshWrapper;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.SimpleCallback;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * description: Mesh 配置模型封装，负责对设备的增删改查操作，网络的管理
 */
public class ConfigClientModel {
    /**
     * Copy-on-write, so a callback may register or unregister during dispatch without a
     * ConcurrentModificationException; a running loop still sees its old snapshot. Duplicates are
     * allowed, so a callback added twice is called twice.
     */
    private final List<MeshConfigCallback> mProxyConfigCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Fixed-size list built by Arrays.asList: contains works, but add or remove throws
     * UnsupportedOperationException.
     */
    public static final List<Integer> INVITE_OOB_ERRORS_NO_RETRY = Arrays.asList(0x0500, 0x0501, 0x0502, 0x0504, 0x0506, 0x0509, 0x0600, 0x1200);

    /**
     * 白名单
     */
    public static final int PROXY_FILTER_WHITE_LIST = 0x00;

    /**
     * 黑名单
     */
    public static final int PROXY_FILTER_BLACK_LIST = 0x01;

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, with no explicit
     * locking.
     */
    private static class ConfigClientModelHolder {
        private static final ConfigClientModel instance = new ConfigClientModel();
    }

    /**
     * Field initializers run before the constructor body, so the bridge is already set when
     * setCallback is called on it.
     */
    private final IConfigModel mIConfigModel = RtkCoreMeshWrapper.getInstance();

    public static ConfigClientModel getInstance() {

        return ConfigClientModelHolder.instance;
    }

    private ConfigClientModel() {
        // This is the only listener set on the bridge here; each address reaches every callback in
        // registration order.
        mIConfigModel.setCallback((unicastAddress)->{
            for (MeshConfigCallback callback : mProxyConfigCallbacks)
            {
                // 触发配置数据回调
                callback.onGetProxyUnicast(unicastAddress);
            }
        });
    }

    public void registerCallback(MeshConfigCallback callback) {
        mProxyConfigCallbacks.add(callback);
    }

    /**
     * Removes one occurrence; a callback registered twice needs two calls to stop receiving.
     */
    public void unRegisterCallback(MeshConfigCallback callback) {
        mProxyConfigCallbacks.remove(callback);
    }

    /**
     * 握手，与设备协商通信密钥
     *
     * @param macAddress
     * @param oobType
     * @param oobInfo
     * @param netkeyIndex
     * @param callback
     */
    public void inviteByOOB(String macAddress, int oobType, byte[] oobInfo, int netkeyIndex, ICallback<MeshDeviceNode> callback) {
        mIConfigModel.inviteByOOB(macAddress, oobType, oobInfo , netkeyIndex, callback);
    }

    /**
     * 设置appKey
     *
     * @param unicastAddress
     * @param netKeyIndex
     * @param appKeyIndex
     * @param callback
     */
    public void setAppKey(int unicastAddress, int netKeyIndex, int appKeyIndex, SimpleCallback callback) {
        mIConfigModel.setAppKey(unicastAddress, netKeyIndex, appKeyIndex, callback);
    }

    /**
     * 删除appKey
     *
     * @param unicastAddress
     * @param netKeyIndex
     * @param appKeyIndex
     */
    public void delAppKey(int unicastAddress, int netKeyIndex, int appKeyIndex) {
        // No callback is taken, so this class reports no result for the removal.
        mIConfigModel.delAppKey(unicastAddress, netKeyIndex, appKeyIndex);
    }

    /**
     * 把appkey绑定到节点上可控模块上
     *
     * @param destAddress
     * @param netKeyIndex
     * @param appKeyIndex
     * @param modelID
     * @param callback
     */
    public void bindAppKeyToModel(int destAddress, int netKeyIndex, int appKeyIndex, int modelID, SimpleCallback callback) {
        mIConfigModel.bindAppKeyToModel(destAddress, netKeyIndex, appKeyIndex, modelID, callback);
    }

    /**
     * 移除可控模块上的appkey
     *
     * @param destAddress
     * @param netKeyIndex
     * @param appKeyIndex
     * @param modelID
     * @param callback
     */
    public void unBindAppKeyFromModel(int destAddress, int netKeyIndex, int appKeyIndex, int modelID, SimpleCallback callback) {
        mIConfigModel.unBindAppKeyFromModel(destAddress, netKeyIndex, appKeyIndex, modelID, callback);
    }

    /**
     * 把可控模块分配给组
     *
     * @param unicastAddress
     * @param netKeyIndex
     * @param appKeyIndex
     * @param modelID
     * @param callback
     */
    public void addModelToGroup(int unicastAddress, int netKeyIndex, int appKeyIndex, int modelID, SimpleCallback callback) {
        mIConfigModel.addModelToGroup(unicastAddress, netKeyIndex, appKeyIndex, modelID, callback);
    }

    /**
     * 移除可控模块与组的分配
     *
     * @param unicastAddress
     * @param netKeyIndex
     * @param appKeyIndex
     * @param modelID
     * @param callback
     */
    public void rmModelFromGroup(int unicastAddress, int netKeyIndex, int appKeyIndex, int modelID, SimpleCallback callback) {
        mIConfigModel.rmModelFromGroup(unicastAddress, netKeyIndex, appKeyIndex, modelID, callback);
    }

    /**
     * 删除网络下的设备
     *
     * @param unicastAddress
     * @param callback
     */
    public void unsetDevice(int unicastAddress, SimpleCallback callback) {
        mIConfigModel.unsetDevice(unicastAddress, callback);
    }

    /**
     * Expects PROXY_FILTER_WHITE_LIST or PROXY_FILTER_BLACK_LIST; the value is forwarded as given.
     */
    public void setProxyFilterType(int filterType, SimpleCallback callback) {
        mIConfigModel.setProxyFilterType(filterType, callback);
    }
}
