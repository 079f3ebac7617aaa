/*
 * Receives asynchronous results from the mesh stack's CoreMeshCallback events and routes each one
 * to a callback supplied by the caller. Package-level setters store one pending callback per kind
 * of operation. When the matching event arrives, the handlers for provisioning, reset, app-key
 * add, model bind and node identity take the stored callback, clear the field, and report success
 * or a uSDKError built from the codes and messages in RtkErrMsg. Vendor data, IV index,
 * proxy-unicast and sequence-number events go to listener fields that are not cleared. Proxy and
 * relay get/set requests are queued per destination address through addCallbackAdapter, answered
 * oldest first, and dropped by their timeout if no reply comes; one shared instance is reached
 * through getInstance.
 */
package com.galdarix.uhome.mesh.bridge;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.mesh.api.callback.CallbackAdapter;
import com.galdarix.uhome.mesh.api.model.MeshDeviceNode;
import com.galdarix.uhome.mesh.api.model.NodeRelayParam;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.SimpleCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.realsil.sdk.mesh.callback.CoreMeshCallback;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内部专用Mesh回调处理类
 * 设置成单例
 */
public class RtkCoreMeshCallbackWrapper extends CoreMeshCallback {

    //邀请
    private ICallback<MeshDeviceNode> mInviteCallback;
    //获取当前SequenceNumber
    private ICallback<Integer> mSeqNumCallback;
    //添加AppKey
    private SimpleCallback mSetAppKeyCallback;
    //绑定appkey和model
    private SimpleCallback mBindAppKeyToModelCallback;
    //解除绑定appkey和model
    private SimpleCallback mUnBindAppKeyToModelCallback;
    //断开设备连接
    private SimpleCallback mUnsetDeviceCallback;
    //mesh vendor相关回调
    private IVendorModelCallback mMeshVendorModelCallback;
    //底层配置
    private IConfigCallback mConfigCallback;
    //mesh相关回调
    private IMeshCallback mMeshCallback;
    //代理/中继特性设置与获取，按目标地址排队
    private final Map<Short, LinkedList<CallbackAdapter<?>>> mFeatureCallbackAdapters = new ConcurrentHashMap<>();
    //节点身份设置
    private SimpleCallback nodeIdentityCallback;

    /**
     * Holder idiom: the nested class is initialized only on the first getInstance call, so the
     * single instance is created lazily under the JVM's class-initialization guarantees, and the
     * private constructor leaves getInstance as the only way to obtain it.
     */
    private static class RtkCoreMeshCallbackWrapperHolder {
        private static RtkCoreMeshCallbackWrapper instance = new RtkCoreMeshCallbackWrapper();
    }

    private RtkCoreMeshCallbackWrapper() {
    }

    public static RtkCoreMeshCallbackWrapper getInstance() {
        return RtkCoreMeshCallbackWrapper.RtkCoreMeshCallbackWrapperHolder.instance;
    }

    /**
     * Each setter overwrites whatever was stored, so an earlier pending callback that has not
     * fired yet is dropped without ever being called.
     */
    void setSeqNumCallback(ICallback<Integer> mSeqNumCallback) {
        this.mSeqNumCallback = mSeqNumCallback;
    }

    void setInviteCallback(ICallback<MeshDeviceNode> mInviteCallback) {
        this.mInviteCallback = mInviteCallback;
    }

    void setSetAppKeyCallback(SimpleCallback mSetAppKeyCallback) {
        this.mSetAppKeyCallback = mSetAppKeyCallback;
    }

    void setBindAppKeyToModelCallback(SimpleCallback mBindAppKeyToModelCallback) {
        this.mBindAppKeyToModelCallback = mBindAppKeyToModelCallback;
    }

    void setUnBindAppKeyToModelCallback(SimpleCallback mUnBindAppKeyToModelCallback) {
        this.mUnBindAppKeyToModelCallback = mUnBindAppKeyToModelCallback;
    }

    void setUnsetDeviceCallback(SimpleCallback mUnsetDeviceCallback) {
        this.mUnsetDeviceCallback = mUnsetDeviceCallback;
    }

    void setMeshVendorModelCallback(IVendorModelCallback mMeshVendorModelCallback) {
        this.mMeshVendorModelCallback = mMeshVendorModelCallback;
    }

    void setConfigCallback(IConfigCallback mConfigCallback) {
        this.mConfigCallback = mConfigCallback;
    }

    void setMeshCallback(IMeshCallback mMeshCallback) {
        this.mMeshCallback = mMeshCallback;
    }

    /**
     * Synchronized on the instance so that storing the callback cannot interleave with
     * meshCfgNodeIdentityStatComplete reading and clearing it under the same lock.
     */
    synchronized void setNodeIdentityCallback(SimpleCallback nodeIdentityCallback){
        this.nodeIdentityCallback = nodeIdentityCallback;
    }

    /**
     * 邀请设备(配网)完成回调
     */
    @Override
    public void meshProvsionComplete(byte status, byte failType, byte[] devKey, short unicast, byte element, String bleAddr) {
        uSDKLogger.d("RTK meshProvsionComplete: 0x%s-0x%s, devKey: %s, unicast: %d, elementNum: %d, bleAddr: %s",
                Integer.toHexString(status),Integer.toHexString(failType),
                StringUtil.binary2Hex(devKey),unicast,element,bleAddr);
        if (mInviteCallback != null) {
            // Copied to a local and cleared before it is invoked, so each provisioning result is
            // delivered once and an invite registered from inside the callback is not wiped out.
            ICallback callback = mInviteCallback;
            mInviteCallback = null;
            if (status == 0) { //邀请成功
                MeshDeviceNode devInfo = new MeshDeviceNode(bleAddr, unicast, devKey, element);
                callback.onSuccess(devInfo);
            } else {
                uSDKError error;
                // Status 5 means the provisioning procedure itself failed, so status goes in the
                // high byte and failType in the low byte: status 5 with failType 4 gives (5<<8)+4
                // = 1284 and the message "Confirmation Failed".
                if (status == 5) { //provision阶段的错误，failType为具体原因
                    error = new uSDKError((status << 8) + failType, RtkErrMsg.getProvisioningErrMsg(failType));
                } else {
                    // Other statuses carry no sub-reason, for example status 4 gives code 1024 and
                    // "provision procedure timeout", and a status with no table entry reads "RFU".
                    error = new uSDKError((status << 8), RtkErrMsg.getRtkErrMsg(status));
                }
                callback.onFailure(error);
            }
        } else {
            uSDKLogger.d("RTK meshProvsionComplete mInviteCallback == null!");
        }
    }

    /**
     * 断开连接回调
     */
    @Override
    public void meshResetNodeResult(boolean status) {
        uSDKLogger.d("RTK meshResetNodeResult: %s", status);
        if (null != mUnsetDeviceCallback) {
            SimpleCallback callback = mUnsetDeviceCallback;
            mUnsetDeviceCallback = null;
            // The stack's boolean carries no cause, so false always becomes the generic internal
            // error.
            callback.onCallback(status ? uSDKError.RET_USDK_OK : ErrorConst.ERR_INTERNAL.toError());
        } else {
            uSDKLogger.d("RTK meshResetNodeResult mUnsetDeviceCallback == null!");
        }
    }

    /**
     * Addded AppKey Success
     *
     * @param netKeyIndex netkeyindex
     * @param appKeyIndex added appkeyindex
     */
    @Override
    public void meshAddAppKeyComplete(byte status, int netKeyIndex, int appKeyIndex) {
        uSDKLogger.d("RTK mSetAppKeyCallback result = %d," + "netKyeIndex = %d," + "appKeyIndex = %d!", status, netKeyIndex, appKeyIndex);
        if (null != mSetAppKeyCallback) {
            SimpleCallback callback = mSetAppKeyCallback;
            mSetAppKeyCallback = null;
            // A nonzero status becomes the error code itself with its mesh status text, for
            // example status 3 gives code 3 and "Invalid AppKey Index".
            callback.onCallback(status == 0 ? ErrorConst.RET_USDK_OK.toError() :
                    new uSDKError(status, RtkErrMsg.getStatusErrMsg(status)));
        } else {
            uSDKLogger.d("RTK mSetAppKeyCallback mInviteCallback == null!");
        }
    }

    /**
     * Modelbind success.
     * 绑定ModelID和AppKey
     *
     * @param appKeyIndex appKeyIndex
     */
    @Override
    public void meshBindModelToAppComplete(byte status, int modelId, int appKeyIndex, int element) {
        uSDKLogger.d("RTK meshBindModelToAppSuccess result = %d," + "model = %d," + "appKeyIndex = %d," + "element = %d!", status, modelId, appKeyIndex, element);
        if (null != mBindAppKeyToModelCallback) {
            SimpleCallback callback = mBindAppKeyToModelCallback;
            mBindAppKeyToModelCallback = null;
            // Same mapping as the app-key result, for example status 13 gives code 13 and "Cannot
            // Bind".
            callback.onCallback(status == 0 ? ErrorConst.RET_USDK_OK.toError() :
                    new uSDKError(status, RtkErrMsg.getStatusErrMsg(status)));
        } else {
            uSDKLogger.d("RTK meshBindModelToAppSuccess mInviteCallback == null!");
        }
    }

    /**
     * mesh proxy feature callback
     */
    @Override
    public void receiveProxyConfigurationMessage(int dst, int method, short result) {
        uSDKLogger.d("RTK receiveProxyConfigurationMessage unicast == %d-%d-%d!", dst, method, result);
        if (mConfigCallback != null) {
            // Only dst is forwarded; method and result are only logged.
            mConfigCallback.onGetProxyUnicast(dst);
        } else {
            uSDKLogger.d("RTK receiveProxyConfigurationMessage mConfigCallback == null!");
        }
    }

    @Override
    public void onVendorModelData(int netKeyIndex, int srcAddr, int appKeyIndex, int dstAddr, int ttl, int ivIndex, int segO, int segN, int segSeq, int segSize, int sequence, byte[] data) {
        uSDKLogger.d("RTK onVendorModelData -> %s", StringUtil.binary2Hex(data));
        if (mMeshVendorModelCallback != null) {
            // The argument order differs from this override's parameters: srcAddr and dstAddr come
            // first, and segN is moved after sequence.
            mMeshVendorModelCallback.onVendorData(srcAddr, dstAddr, netKeyIndex, appKeyIndex, ttl, ivIndex, segO, segSeq, segSize, sequence, segN, data);
        } else {
            uSDKLogger.d("RTK onVendorModelData onVendorModelData == null!");
        }
    }
    @Override
    public void onVendorModelDatatrans(int ret) {
        // Only logged; no callback is informed of the transfer result.
        uSDKLogger.d("sendVendorData ret %d",ret);
    }

    /**
     * ivUpdateFlagNotification
     */
    @Override
    public void ivUpdateFlagNotification(long newIvIndex) {
        uSDKLogger.d("RTK ivUpdateFlagNotification -> newIvIndex = %d", newIvIndex);
        if (mMeshCallback != null) {
            mMeshCallback.onIvIndexUpdate(newIvIndex);
        } else {
            uSDKLogger.d("RTK ivUpdateFlagNotification mMeshCallback == null!");
        }
    }

    @Override
    public void seqNumberNotification(int newSeq) {
        uSDKLogger.d("RTK seqNumberNotification seqNum = %d", newSeq);
        if (mSeqNumCallback != null) {
            // Not cleared after use, so every sequence-number notification goes to the same
            // callback until a setter replaces it.
            mSeqNumCallback.onSuccess(newSeq);
        }
    }

    /**
     * 节点身份设置结果
     *
     * @param status      状态码，0为成功
     * @param identity    节点身份
     * @param netKeyIndex netKeyIndex
     */
    @Override
    public void meshCfgNodeIdentityStatComplete(byte status, int identity, int netKeyIndex) {
        uSDKLogger.d("RTK meshCfgNodeIdentity -> status = %d, identity = %d, netKeyIndex = %d", status, identity, netKeyIndex);

        uSDKError error;
        // Built before the lock is taken; a nonzero status keeps the internal-error type but
        // replaces its code with the raw status, for example status 2 gives code 2.
        if (status == 0){
            error = ErrorConst.RET_USDK_OK.toError();
        }else {
            error = ErrorConst.ERR_INTERNAL.toError();
            error.setCode(status);
        }

        // Same lock as setNodeIdentityCallback; after the call the field is null, so a second
        // result with no new callback set only logs a warning.
        synchronized (this){
            if (nodeIdentityCallback == null){
                uSDKLogger.w("RTK meshCfgNodeIdentityStatComplete nodeIdentityCallback == null!");
                return;
            }
            nodeIdentityCallback.onCallback(error);
            nodeIdentityCallback = null;
        }
    }

    /**
     * Queues a proxy/relay request under its target address. New adapters go to the head and
     * replies take from the tail, so requests to one address are answered oldest first: A then B
     * queued for address 2 gives [B, A], and the first reply goes to A.
     */
    public synchronized <T> void addCallbackAdapter(CallbackAdapter<T> adapter) {
        LinkedList<CallbackAdapter<?>> adapters = mFeatureCallbackAdapters.get(adapter.getDst());
        // The first request for an address creates its list. Because the whole method is
        // synchronized, the put cannot race with removeIfEmpty deleting the entry.
        if (adapters == null) {
            adapters = new LinkedList<>();
            adapter.setTimeout(this::adapterTimeout);
            adapters.addFirst(adapter);
            mFeatureCallbackAdapters.put(adapter.getDst(), adapters);
        } else {
            adapter.setTimeout(this::adapterTimeout);
            adapters.addFirst(adapter);
        }
    }

    /**
     * Timeout handler set on each adapter: it removes the unanswered adapter from its address
     * queue, deletes the map entry once the queue is empty, and detaches the handler.
     */
    private void adapterTimeout(CallbackAdapter<?> adapter) {
        LinkedList<CallbackAdapter<?>> adapters = mFeatureCallbackAdapters.get(adapter.getDst());
        // The entry may already be gone, for example after a reply emptied the queue.
        if (adapters == null) {
            return;
        }
        synchronized (this) {
            adapters.remove(adapter);
            removeIfEmpty(adapter.getDst(), adapters);
        }
        adapter.setTimeout(null);
        uSDKLogger.d("callback timeout adapter = %s, adapters = %d, mapSize = %d", adapter, adapters.size(), mFeatureCallbackAdapters.size());
    }

    /* ============================================================== */

    /**
     * meshCfgProxySet/Get
     */
    @Override
    public void meshCfgProxyStatComplete(int dst, byte status, int pstat) {
        uSDKLogger.d("meshCfgProxyStatComplete ret dst = %d, code = %d, status = %d", dst, status, pstat);
        // The stack reports dst as an int, and the map's keys are Short, so a lookup with the
        // boxed Integer would never match; the cast to short makes it match.
        LinkedList<CallbackAdapter<?>> adapters = mFeatureCallbackAdapters.get((short)dst);
        if (adapters == null || adapters.isEmpty()) {
            uSDKLogger.w("meshCfgProxyStatComplete adapters is empty or null!");
            return;
        }

        CallbackAdapter<?> adapter;
        // Removal takes the same lock as addCallbackAdapter and adapterTimeout, so the queue is
        // never changed by two of them at once.
        synchronized (this) {
            adapter = removeLast(adapters);
        }

        // Null when the queue became empty, for example through a timeout, between the isEmpty
        // check and the removal.
        if (adapter == null){
            uSDKLogger.w("meshCfgProxyStatComplete adapter is null!");
            return;
        }

        // Type 2 is a get and type 1 is a set. For any other value the adapter is still removed
        // and detached, but neither onSuccess nor onFailure is called.
        int funcType = adapter.getFunctionType();
        if (funcType == 2) { //获取
            if (status == 0) {
                ((CallbackAdapter<Byte>) adapter).onSuccess((byte) pstat);
            } else {
                uSDKError error = ErrorConst.ERR_USDK_MESH_FEATURE_SETTING.toError();
                error.setDescription("Get proxy feature fail!");
                // The raw stack status is kept as text in the failure reason, for example "3".
                error.setFailureReason(String.valueOf(status));
                adapter.onFailure(error);
            }

        } else if (funcType == 1) { //设置
            if (status == 0) {
                ((CallbackAdapter<Object>) adapter).onSuccess(null);
            } else {
                uSDKError error = ErrorConst.ERR_USDK_MESH_FEATURE_SETTING.toError();
                error.setDescription("Set proxy feature fail!");
                error.setFailureReason(String.valueOf(status));
                adapter.onFailure(error);
            }
        }
        // Detaching the timeout keeps it from running for an adapter that was already answered;
        // the map entry goes once the last request for dst is answered.
        adapter.setTimeout(null);
        removeIfEmpty((short) dst, adapters);
    }

    /**
     * LinkedList.removeLast throws NoSuchElementException on an empty list; catching it turns that
     * case into null for the callers.
     */
    private CallbackAdapter<?> removeLast(LinkedList<CallbackAdapter<?>> adapters) {
        try {
            return adapters.removeLast();
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * meshCfgRelaySet/Get
     */
    @Override
    public void meshCfgRelayStatComplete(int dst, byte code, byte status, byte count, byte steps) {
        // Here code is the result, while status, count and steps are the node's relay state, which
        // a successful get packs into a NodeRelayParam.
        uSDKLogger.d("meshCfgRelayStatComplete ret dst = %d, code = %d, status = %d, count = %d, step = %d", dst, code, status, count, steps);
        LinkedList<CallbackAdapter<?>> adapters = mFeatureCallbackAdapters.get((short)dst);
        if (adapters == null || adapters.isEmpty()) {
            uSDKLogger.w("meshCfgRelayStatComplete adapters is empty or null!");
            return;
        }

        CallbackAdapter<?> adapter;
        synchronized (this) {
            adapter = removeLast(adapters);
        }

        if(adapter == null){
            uSDKLogger.w("meshCfgRelayStatComplete adapter is null!");
            return;
        }

        int funcType = adapter.getFunctionType();
        if (funcType == 2) { //获取
            if (code == 0) {
                ((CallbackAdapter<NodeRelayParam>) adapter).onSuccess(new NodeRelayParam(status, count, steps));
            } else {
                uSDKError error = ErrorConst.ERR_USDK_MESH_FEATURE_SETTING.toError();
                error.setDescription("Get relay feature fail!");
                error.setFailureReason(String.valueOf(code));
                adapter.onFailure(error);
            }

        } else if (funcType == 1) { //设置
            if (code == 0) {
                ((CallbackAdapter<Object>) adapter).onSuccess(null);
            } else {
                uSDKError error = ErrorConst.ERR_USDK_MESH_FEATURE_SETTING.toError();
                error.setFailureReason(String.valueOf(code));
                error.setDescription("Set relay feature fail!");
                adapter.onFailure(error);
            }
        }
        adapter.setTimeout(null);
        removeIfEmpty((short) dst, adapters);
    }

    /**
     * Removes the entry for dst once its queue is empty, unless the map already holds a newer
     * queue for dst.
     */
    private synchronized void removeIfEmpty(short dst, LinkedList<CallbackAdapter<?>> adapters) {
        // Compared by reference rather than equals, because any two empty lists are equal and a
        // newer queue for dst must not be removed.
        if (adapters.isEmpty() && mFeatureCallbackAdapters.get(dst) == adapters) {
            mFeatureCallbackAdapters.remove(dst);
        }
    }
}
