/*
 * Configuration operations on mesh nodes addressed by unicast: adding and removing models in
 * groups, setting, deleting, binding and unbinding app keys, proxy filter type, node identity,
 * unsetDevice, and OOB invite that returns the new node. Most operations report through
 * SimpleCallback. delAppKey takes no callback, and isNodeIdentifyAdvAddress answers synchronously.
 */
package com.galdarix.uhome.mesh.bridge;

import com.galdarix.uhome.mesh.api.model.MeshDeviceNode;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.SimpleCallback;

public interface IConfigModel {

    void addModelToGroup(int unicast, int eleId, int modelId, int groupId, SimpleCallback cb);

    void rmModelFromGroup(int unicast, int eleId, int modelId, int groupId, SimpleCallback cb);

    void setProxyFilterType(int type, SimpleCallback cb);

    void unsetDevice(int unicast, SimpleCallback cb);

    void setCfgNodeIdentity(int unicast, int identity, SimpleCallback cb);

    void inviteByOOB(String address, int timeout, byte[] oobInfo, int attentionDuration, ICallback<MeshDeviceNode> cb);

    void bindAppKeyToModel(int unicast, int elemIndex, int modelId, int keyIndex, SimpleCallback cb);

    void unBindAppKeyFromModel(int unicast, int elemIndex, int modelId, int keyIndex, SimpleCallback cb);

    void setAppKey(int netKeyIndex, int appKeyIndex, int unicast, SimpleCallback cb);

    void delAppKey(int netKeyIndex, int appKeyIndex, int unicast);

    void setCallback(IConfigCallback callback);

    boolean isNodeIdentifyAdvAddress(int unicast, byte[] random, byte[] addr);
}
