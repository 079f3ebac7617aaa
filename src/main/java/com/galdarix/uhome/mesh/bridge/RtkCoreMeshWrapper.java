/*
 * Bridges the mesh interfaces onto the RTK mesh stack. Each public call checks the module state,
 * the stack state and Bluetooth, narrows its ints to the shorts and bytes the stack takes, hands
 * the caller's callback to one of the callback wrapper singletons, and then fires the stack
 * request; the answer comes back later through those wrappers. Two flags carry the shared state:
 * startMeshModuleIfNeed sets the module flag and initStack sets the stack flag, and most
 * operations run only when both are set. The needed order is startMeshModule (or initStack, which
 * starts the module itself), then initStack, then configuration, provisioning or vendor traffic.
 * The stack's sequence number is kept in SharedStore between runs, and TTL changes are also pushed
 * to the cloud over HTTP.
 */
package com.galdarix.uhome.mesh.bridge;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.common.util.SharedStore;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.sumhttp.callback.IResponseCallback;
import com.galdarix.library.sumhttp.request.HttpRequestManager;
import com.galdarix.library.sumhttp.response.CommonResponse;
import com.galdarix.uhome.mesh.api.callback.CallbackAdapter;
import com.galdarix.uhome.mesh.api.model.MeshAppKey;
import com.galdarix.uhome.mesh.api.model.MeshDeviceNode;
import com.galdarix.uhome.mesh.api.model.MeshNetKey;
import com.galdarix.uhome.mesh.api.model.NodeRelayParam;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.SimpleCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.realsil.sdk.mesh.CoreMeshAdapter;
import com.realsil.sdk.mesh.RtkMeshManager;
import com.realsil.sdk.mesh.gattlayer.GattLayer;
import com.realsil.sdk.mesh.model.MeshNode;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One process-wide instance serves all three interfaces, so every call shares the two state flags
 * below and the same callback wrapper singletons. Requests do not keep their callbacks locally;
 * each one registers its callback on a wrapper before sending.
 */
public class RtkCoreMeshWrapper implements IConfigModel, IMesh, IVendorModel {
    private static final String LOG_TAG = "Rtk-HaierMesh";

    public static final int MESH_TTL = 4;

    /**
     * 6 * 1000 = 6000, handed to meshInviteDeviceProvision in inviteByOOB as its connect timeout.
     */
    public static final long RTK_PROV_CONNECT_TIMEOUT = 6 * 1000;

    /**
     * Timeout value handed to changeProxy by setProxyNode.
     */
    private static final long RTK_CHENGE_PROV_TIMEOUT = 9500L;

    /**
     * SharedStore key under which the last known stack sequence number is kept between runs.
     */
    private static final String SEQ_NUMBER_SAVE_PATH = "rtk_mesh_seq_number";
    /**
     * Margin added to the restored sequence number before it is written back during init, e.g. 500
     * restored becomes 600 stored.
     */
    private static final long SEQ_NUMBER_SAVE_INTERVAL = 100L;

    /**
     * Set only by startMeshModuleIfNeed after the stack and its callbacks are wired up, and
     * cleared by stopMeshModule. Every guarded call reads it through successInit.
     */
    private AtomicBoolean mModuleStarted = new AtomicBoolean(false);

    /**
     * Cleared at the start of each init attempt and when init throws, and set once meshStackInit
     * reports success. stopMeshModule leaves it untouched, so isStackInited can be true while
     * successInit is false.
     */
    private AtomicBoolean mStackInited = new AtomicBoolean(false);

    /**
     * Identity value that setCfgNodeIdentity sends to every node.
     */
    private static final byte IDENTITY = 0x01;
    /**
     * Holder idiom: the instance is built when InstanceHolder is first initialized, which happens
     * on the first getInstance call. The JVM runs that class initialization only once.
     */
    private static class InstanceHolder {
        private static final RtkCoreMeshWrapper instance = new RtkCoreMeshWrapper();
    }
    private RtkCoreMeshWrapper() {}
    public static RtkCoreMeshWrapper getInstance() {
        return RtkCoreMeshWrapper.InstanceHolder.instance;
    }

    /**
     * Runs the same start path that initStack uses and reports its ErrorConst to the callback
     * synchronously.
     */
    @Override
    public void startMeshModule(ISimpleCallback callback) {
        CallbackCaller.simpleCallback(callback, startMeshModuleIfNeed());
    }

    /**
     * Returns OK with no work when the module is already started. Otherwise a null SDK context
     * gives ERR_USDK_NOT_CALL_INIT, and it is checked before Bluetooth, so a missing context is
     * reported even when Bluetooth is also off.
     */
    private ErrorConst startMeshModuleIfNeed(){
        if (mModuleStarted.get()) {
            uSDKLogger.w("Mesh module is already start!");
            return ErrorConst.RET_USDK_OK;
        }
        if (SDKRuntime.getInstance().getContext() == null) {
            uSDKLogger.e("startMeshModule fail,context is null ");
            return ErrorConst.ERR_USDK_NOT_CALL_INIT;
        }
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.w("startMeshModule fail, ble is disable!");
            return ErrorConst.ERR_USDK_BLE_NOT_OPEN;
        }
        // The reverse of stopMeshModule: the stack and its callbacks are set up, then the module counts as started.
        RtkMeshManager.initial(SDKRuntime.getInstance().getContext());
        RtkMeshManager.getInstance().setRtkMeshManagerCallback(RtkMeshManagerCallbackWrapper.getInstance());
        CoreMeshAdapter.getInstance().registerCallback(RtkCoreMeshCallbackWrapper.getInstance());
        mModuleStarted.set(true);
        return ErrorConst.RET_USDK_OK;
    }

    /**
     * Detaches the manager callback, the core callback wrapper and the group-bind callback, then
     * clears the module flag. The stack is not torn down and mStackInited is kept, so after a
     * later start successInit is true again without a new initStack.
     */
    @Override
    public void stopMeshModule(ISimpleCallback callback) {
        // When the module is not started, this reports OK to the callback and returns.
        if (!mModuleStarted.get()) {
            uSDKLogger.w("Mesh module is already stop!");
            CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
            return;
        }
        final RtkMeshManager rtkMeshManager = RtkMeshManager.getInstance();
        if (rtkMeshManager != null) {
            rtkMeshManager.setRtkMeshManagerCallback(null);
        }
        final CoreMeshAdapter coreMeshAdapter = CoreMeshAdapter.getInstance();
        if (coreMeshAdapter != null) {
            coreMeshAdapter.unregisterCallback(RtkCoreMeshCallbackWrapper.getInstance());
            coreMeshAdapter.setMeshGroupBindCallback(null);
        }
        mModuleStarted.set(false);
        CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
    }

    /**
     * Only the four single-bit levels 1, 2, 4 and 8 enable stack logging; they map to stack levels
     * 1, 3, 4 and 5. Any other value, including combinations such as 3, turns logging off at level
     * 0. Stack exceptions are logged and swallowed, and a null manager is skipped, so an early
     * call does not throw.
     */
    @Override
    public void setLogLevel(int level) {
        int rtkLogLevel;
        boolean enable;
        // map the uSDK log level to the RTK stack log level
        switch (level){
            case 1:
                enable = true;
                rtkLogLevel = 1;
                break;
            case 2:
                enable = true;
                rtkLogLevel = 3;
                break;
            case 4:
                enable = true;
                rtkLogLevel = 4;
                break;
            case 8:
                enable = true;
                rtkLogLevel = 5;
                break;
            default:
                enable = false;
                rtkLogLevel = 0;
                break;
        }
        try{
            final RtkMeshManager rtkMeshManager = RtkMeshManager.getInstance();
            if (rtkMeshManager != null){
                uSDKLogger.d("setLogLevel RTKMesh enable -> %s level -> %d rtkLogLevel -> %d",enable,level,rtkLogLevel);
                rtkMeshManager.setLogConfig(LOG_TAG,enable,rtkLogLevel);
            }
        }catch (Exception e){
            uSDKLogger.e("setLogLevel RTKMesh enable -> %s level -> %d rtkLogLevel -> %d error",enable,level,rtkLogLevel,e);
        }
    }

    /**
     * Starts the module if needed, validates the arguments, then brings up the stack with the
     * first net key and the first app key of their lists. Every validation failure answers the
     * callback and returns before any stack state changes.
     */
    @Override
    public void initStack(int unicast, long ivIndex, int ttl, List<MeshDeviceNode> nodes, List<MeshNetKey> netKeys, List<MeshAppKey> appKeys, ISimpleCallback callback) {
        // Because of this step, initStack alone is enough to set both flags.
        ErrorConst ec = startMeshModuleIfNeed();

        if(ErrorConst.RET_USDK_OK != ec) {
            CallbackCaller.onSimpleCallback(callback, ec);
            return;
        }
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.w("init fail, ble is disable!");
            CallbackCaller.onSimpleCallback(callback, ErrorConst.ERR_USDK_BLE_NOT_OPEN);
            return;
        }
        // The unicast must fit a positive short: 32767 casts to 0x7FFF, while 32768 would cast to
        // -32768. The range is therefore checked before the cast below.
        if (unicast > 32767 || unicast < 1) {
            uSDKLogger.e("init fail,unicast = <%d>", unicast);
            CallbackCaller.onSimpleCallback(callback, ErrorConst.ERR_USDK_INVALID_PARAM);
            return;
        }
        if (ivIndex < 0) {
            uSDKLogger.e("init fail,ivIndex = <%d>", ivIndex);
            CallbackCaller.onSimpleCallback(callback, ErrorConst.ERR_USDK_INVALID_PARAM);
            return;
        }
        if (ListUtil.isNullOrBlank(netKeys) || netKeys.size() < 1) {
            uSDKLogger.e("init fail,netKeys = <%s> ", netKeys);
            CallbackCaller.onSimpleCallback(callback, ErrorConst.ERR_USDK_INVALID_PARAM);
            return;
        }
        if (ListUtil.isNullOrBlank(appKeys) || appKeys.size() < 1) {
            uSDKLogger.e("init fail,appKeys = <%s> ", appKeys);
            CallbackCaller.onSimpleCallback(callback, ErrorConst.ERR_USDK_INVALID_PARAM);
            return;
        }
        // Cleared before the attempt, so the stack counts as not initialised while it is rebuilt
        // and after any failure.
        mStackInited.set(false);
        short primaryUnicast = (short)unicast;
        try {
            byte[] networkKey = netKeys.get(0).getData();
            byte[] appKey = appKeys.get(0).getData();

            transformMeshNodes(nodes);

            CoreMeshAdapter.getInstance().setIsMeshStackInit(false);

            //restore cached seqNumber
            long cacheSeqNumber = SharedStore.getInstance(SDKRuntime.getInstance().getContext()).getLong(SEQ_NUMBER_SAVE_PATH,0);
            uSDKLogger.d("stack init seqNumber to %d",cacheSeqNumber);

            // The cached sequence number defaults to 0 when nothing is stored, and non-positive
            // values are passed as 0. Return values 0 and 3 are both taken as success; any other
            // value fails.
            int retValue = CoreMeshAdapter.getInstance().meshStackInit(primaryUnicast, networkKey, appKey, null, ivIndex,cacheSeqNumber > 0 ? cacheSeqNumber : 0L);
            if (retValue == 0 || retValue == 3) {
                // recordInitData gets the full node and key lists. setAppKey, bindAppKeyToModel
                // and sendVendorData later look app keys up by index through DataCenter.
                DataCenter.getInstance().recordInitData(unicast,ivIndex,nodes,netKeys,appKeys);
                mStackInited.set(true);
                // The caller hears OK before the sequence number is stored and the TTL is applied.
                CallbackCaller.onSimpleCallback(callback, ErrorConst.RET_USDK_OK);

                //save updates seqNumber
                final long updateSeqNumber = cacheSeqNumber + SEQ_NUMBER_SAVE_INTERVAL;
                // Writing the restored value plus the margin means the store already holds a
                // higher value before the first sequence update arrives, e.g. 500 restored gives
                // 600 stored.
                uSDKLogger.d("stack init record seqNumber to %d",updateSeqNumber);
                SharedStore.getInstance(SDKRuntime.getInstance().getContext()).putLong(SEQ_NUMBER_SAVE_PATH,updateSeqNumber);
                // From here on, each sequence number the stack reports through the core callback
                // wrapper overwrites the stored value. The data is cast to Integer and widened to
                // long for SharedStore.
                RtkCoreMeshCallbackWrapper.getInstance().setSeqNumCallback(new ICallback() {
                    @Override
                    public void onSuccess(Object data) {
                        saveSeqNumber((Integer)data);
                    }

                    public void saveSeqNumber(Integer seqNumber){
                        uSDKLogger.d("stack init record seqNumber to %d",seqNumber);
                        SharedStore.getInstance(SDKRuntime.getInstance().getContext()).putLong(SEQ_NUMBER_SAVE_PATH,seqNumber);
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        // A failed sequence report is only logged; the stored value stays as it
                        // was.
                        uSDKLogger.d("stack init error = " + error.toString());
                    }
                });

                /**
                 * user mesh stack must set default ttl value for use proxy relay
                 */
                CoreMeshAdapter.getInstance().setTtlValue(ttl);
                uSDKLogger.d("stack init ttl to %d",ttl);

            } else {
                // A non-success return is reported as ERR_USDK_INVALID_PARAM, not as a separate
                // stack error.
                uSDKLogger.e("init fail, meshStackInit ret -> %d", retValue);
                CallbackCaller.onSimpleCallback(callback, ErrorConst.ERR_USDK_INVALID_PARAM);
            }

        } catch (Exception e) {
            // Any exception thrown in the block clears the stack flag and is reported as
            // ERR_USDK_INVALID_PARAM.
            uSDKLogger.e("init fail, %s", e.getMessage());
            mStackInited.set(false);
            CallbackCaller.onSimpleCallback(callback, ErrorConst.ERR_USDK_INVALID_PARAM);
        }


    }

    /**
     * Builds one MeshNode per MeshDeviceNode from its unicast, element count and mesh key, in list
     * order.
     */
    private List<MeshNode> transformMeshNodes(List<MeshDeviceNode> nodes) {
        return ListUtil.transform(nodes, node -> new MeshNode(node.getUnicast(), node.getElementNum(), node.getMeshKey()));
    }


    /**
     * Only checks that the node is non-null and reports OK. The node is logged but not passed to
     * the stack here.
     */
    @Override
    public void addKnownNodes(MeshDeviceNode node, ISimpleCallback callback) {
        if (node == null){
            uSDKLogger.e("addKnownNodes error, node is null");
            CallbackCaller.simpleCallback(callback, ErrorConst.ERR_USDK_INVALID_PARAM);
            return;
        }
        uSDKLogger.d("addKnownNodes <%s> ok!", node);
        CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
    }

    /**
     * Both flags must be set. A stack initialised before stopMeshModule stays unusable until the
     * module is started again.
     */
    private Boolean successInit(){
        return mModuleStarted.get() && mStackInited.get();
    }

    /**
     * The same mesh callback goes to both wrappers, because manager events and core adapter events
     * arrive through different wrappers.
     */
    @Override
    public void setMeshCallback(IMeshCallback callback) {
        RtkMeshManagerCallbackWrapper.getInstance().setMeshCallback(callback);
        RtkCoreMeshCallbackWrapper.getInstance().setMeshCallback(callback);
    }

    /**
     * Synchronous: the boolean that changeProxy returns maps to OK or to
     * ERR_USDK_DEVICE_CONNECT_FAIL. No callback wrapper is involved.
     */
    @Override
    public ErrorConst setProxyNode(String address) {
        // connect the target node with gatt
        if(!successInit()) {
            uSDKLogger.w("setProxyNode fail, stack not init!");
            return ErrorConst.ERR_MODULE_UNSTARTED;
        }
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.w("setProxyNode fail, ble is disable!");
            return ErrorConst.ERR_USDK_BLE_NOT_OPEN;
        }
        // checkBluetoothAddress accepts only upper-case hex in AA:BB:CC:DD:EE:FF form, so the
        // address is upper-cased first. For example, aa:bb:cc:dd:ee:ff passes, while aabbccddeeff
        // fails.
        if (TextUtils.isEmpty(address) || !BluetoothAdapter.checkBluetoothAddress(address.toUpperCase())) {
            uSDKLogger.w("setProxyNode fail, address = <%s>!", address);
            return ErrorConst.ERR_USDK_INVALID_PARAM;
        }

        final String meshDeviceMac = address.toUpperCase();
        final boolean proxyRet = RtkMeshManager.getInstance().changeProxy(meshDeviceMac, RTK_CHENGE_PROV_TIMEOUT);
        uSDKLogger.d("RTK setProxyNode ret -> %s",proxyRet);
        if(proxyRet){
            return ErrorConst.RET_USDK_OK;
        }else{
           return ErrorConst.ERR_USDK_DEVICE_CONNECT_FAIL;
        }
    }

    /**
     * Failures found before the request go to onFailure. Once the request is sent, the result
     * arrives later through the invite callback on the core wrapper. The attention duration is
     * cast to a byte, so only its low 8 bits reach the stack, e.g. 260 is sent as 4.
     */
    @Override
    public void inviteByOOB(String address, int attentionDuration, byte[] oobData, int unicast, ICallback<MeshDeviceNode> callback) {
        uSDKLogger.d("inviteByOOB params address: %s, attentionDuration: %d, oob: %s, unicast: %d", address, attentionDuration, StringUtil.binary2Hex(oobData), unicast);

        if (!successInit()) {
            uSDKLogger.w("inviteByOOB fail, stack not init!");
            CallbackCaller.onFailure(callback, ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.w("inviteByOOB fail, ble is disable!");
            CallbackCaller.onFailure(callback, ErrorConst.ERR_USDK_BLE_NOT_OPEN.toError());
            return;
        }
        if (TextUtils.isEmpty(address) || !BluetoothAdapter.checkBluetoothAddress(address.toUpperCase())) {
            uSDKLogger.w("inviteByOOB fail, address = <%s>!", address);
            CallbackCaller.onFailure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }
        if (attentionDuration < 0) {
            uSDKLogger.w("inviteByOOB fail, attentionDuration = <%d>!", attentionDuration);
            CallbackCaller.onFailure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }
        if (unicast < 0) {
            uSDKLogger.w("inviteByOOB fail, unicast = <%d>!", unicast);
            CallbackCaller.onFailure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.w("inviteByOOB fail, ble is disable!");
            CallbackCaller.onFailure(callback, ErrorConst.ERR_USDK_BLE_NOT_OPEN.toError());
            return;
        }

        // connect the target node with gatt
        RtkCoreMeshCallbackWrapper.getInstance().setInviteCallback(callback);
        // The invite callback is registered just above, before the provisioning call below, so a
        // result reported during that call already has a receiver.
        final String meshDeviceMac = address.toUpperCase();
        RtkMeshManager.getInstance().meshInviteDeviceProvision(meshDeviceMac, (byte) attentionDuration, oobData, unicast, RTK_PROV_CONNECT_TIMEOUT);
    }

    /**
     * The app key bytes come from DataCenter by index, not from the caller. An unknown index fails
     * before any callback is registered. The address and the indices are narrowed to short, which
     * keeps their low 16 bits.
     */
    @Override
    public void setAppKey(int dstAddr, int netKeyIndex, int appKeyIndex, SimpleCallback userCallback) {
        if (!successInit()) {
            uSDKLogger.w("setAppKey fail, stack not init!");
            CallbackCaller.simpleCallback(userCallback,ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.w("setAppKey fail, ble is disable!");
            CallbackCaller.simpleCallback(userCallback,ErrorConst.ERR_USDK_BLE_NOT_OPEN.toError());
            return;
        }
        short dst = (short) dstAddr;
        short netKeyIndx = (short) netKeyIndex;
        short appKeyIndx = (short) appKeyIndex;
        MeshAppKey appkey = DataCenter.getInstance().getAppKey(appKeyIndex);
        if (appkey == null) {
            uSDKLogger.w("setAppKey failed,appKey not found by index<%d>", appKeyIndex);
            CallbackCaller.simpleCallback(userCallback,ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        // Registered right before appKeyAdd; the stack's answer reaches userCallback through the
        // core callback wrapper.
        RtkCoreMeshCallbackWrapper.getInstance().setSetAppKeyCallback(userCallback);
        uSDKLogger.d("appKeyAdd -> dst = %d, netKeyIndex = %d, appKeyIndex = %d, appKey = %s", dst, netKeyIndx, appKeyIndx, StringUtil.binary2Hex(appkey.getData()));
        CoreMeshAdapter.getInstance().appKeyAdd(dst, netKeyIndx, appKeyIndx, appkey.getData());
    }

    /**
     * Has no callback, so a missing stack or disabled Bluetooth is only logged. Unlike setAppKey,
     * the index is not checked against DataCenter.
     */
    @Override
    public void delAppKey(int dstAddr, int netKeyIndex, int appKeyIndex) {
        if (!successInit()) {
            uSDKLogger.w("delAppKey fail, stack not init!");
            return;
        }
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.w("delAppKey fail, ble is disable!");
            return;
        }
        short dst = (short) dstAddr;
        short netKeyIndx = (short) netKeyIndex;
        short appKeyIndx = (short) appKeyIndex;

        uSDKLogger.d("appKeyDelete -> dst = %d, netKeyIndex = %d, appKeyIndex = %d.", dst, netKeyIndx, appKeyIndx);
        CoreMeshAdapter.getInstance().appKeyDelete(dst, netKeyIndx, appKeyIndx);
    }

    /**
     * The element address is the node address plus the offset, e.g. node 0x0010 with offset 2
     * binds on element 0x0012. The DataCenter lookup only checks that the index is known; the key
     * bytes are not sent with modelAppBind.
     */
    @Override
    public void bindAppKeyToModel(int dstAddr, int elementAddrOffset, int modelId, int appKeyIndex, SimpleCallback userCallback) {
        if (!successInit()) {
            uSDKLogger.w("bindAppKeyToModel fail, stack not init!");
            CallbackCaller.simpleCallback(userCallback,ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.w("bindAppKeyToModel fail, ble is disable!");
            CallbackCaller.simpleCallback(userCallback,ErrorConst.ERR_USDK_BLE_NOT_OPEN.toError());
            return;
        }

        RtkCoreMeshCallbackWrapper.getInstance().setBindAppKeyToModelCallback(userCallback);
        short dst = (short) dstAddr;
        short elementAddr = (short) (dstAddr + elementAddrOffset);
        short appKeyIndx = (short) appKeyIndex;
        MeshAppKey appkey = DataCenter.getInstance().getAppKey(appKeyIndex);
        if (appkey == null) {
            uSDKLogger.w("bindAppKeyToModel failed,appKey not found by index<%d>", appKeyIndex);
            CallbackCaller.simpleCallback(userCallback,ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        CoreMeshAdapter.getInstance().modelAppBind(dst, elementAddr, appKeyIndx, modelId);
    }

    /**
     * Uses the same address arithmetic as bindAppKeyToModel, but sends modelAppUnbind with no
     * DataCenter check of the app key index.
     */
    @Override
    public void unBindAppKeyFromModel(int dstAddr, int elementAddrOffset, int modelId, int appKeyIndex, SimpleCallback userCallback) {
        if (!successInit()) {
            uSDKLogger.w("unBindAppKeyFromModel fail, stack not init!");
            CallbackCaller.simpleCallback(userCallback,ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.w("unBindAppKeyFromModel fail, ble is disable!");
            CallbackCaller.simpleCallback(userCallback,ErrorConst.ERR_USDK_BLE_NOT_OPEN.toError());
            return;
        }
        RtkCoreMeshCallbackWrapper.getInstance().setUnBindAppKeyToModelCallback(userCallback);

        short dst = (short) dstAddr;
        short elementAddr = (short) (dstAddr + elementAddrOffset);
        short appKeyIndx = (short) appKeyIndex;
        CoreMeshAdapter.getInstance().modelAppUnbind(dst, elementAddr, appKeyIndx, modelId);
    }

    /**
     * The group request runs on uSDKAsyncTask, so this method returns before meshAddModel is
     * called. The outcome reaches userCallback through the group-bind callback wrapper, which is
     * set before the task is queued.
     */
    @Override
    public void addModelToGroup(int dstGroupAddr, int virtualAddress, int modelId, int elementAddr, SimpleCallback userCallback) {
        if (!successInit()) {
            uSDKLogger.w("addModelToGroup fail, stack not init!");
            CallbackCaller.simpleCallback(userCallback,ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.w("addModelToGroup fail, ble is disable!");
            CallbackCaller.simpleCallback(userCallback,ErrorConst.ERR_USDK_BLE_NOT_OPEN.toError());
            return;
        }
        RtkCoreMeshGroupBindCallbackWrapper.getInstance().setAddModelToGroupCallback(userCallback);
        short dst = (short) dstGroupAddr;
        short elementAddress = (short) elementAddr;
        uSDKAsyncTask.execute(() -> CoreMeshAdapter.getInstance().meshAddModel(dst, modelId, elementAddress, false, virtualAddress));
    }

    /**
     * Mirror of addModelToGroup: it uses meshDeleteModel and the remove setter of the group-bind
     * wrapper.
     */
    @Override
    public void rmModelFromGroup(int dstGroupAddr, int virtualAddress, int modelId, int elementAddr, SimpleCallback userCallbak) {
        if (!successInit()) {
            uSDKLogger.w("rmModelFromGroup fail, stack not init!");
            CallbackCaller.simpleCallback(userCallbak,ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.w("rmModelFromGroup fail, ble is disable!");
            CallbackCaller.simpleCallback(userCallbak,ErrorConst.ERR_USDK_BLE_NOT_OPEN.toError());
            return;
        }
        RtkCoreMeshGroupBindCallbackWrapper.getInstance().setRmModelToGroupCallback(userCallbak);
        short dst = (short) dstGroupAddr;
        short elementAddress = (short) elementAddr;
        uSDKAsyncTask.execute(() -> CoreMeshAdapter.getInstance().meshDeleteModel(dst, modelId,elementAddress,
                false,virtualAddress));
    }

    /**
     * Sends a node reset for dstAddr narrowed to short. The result arrives through the
     * unset-device callback on the core wrapper.
     */
    @Override
    public void unsetDevice(int dstAddr, SimpleCallback userCallback) {
        if (!successInit()) {
            uSDKLogger.w("unsetDevice fail, stack not init!");
            CallbackCaller.simpleCallback(userCallback,ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.w("unsetDevice fail, ble is disable!");
            CallbackCaller.simpleCallback(userCallback,ErrorConst.ERR_USDK_BLE_NOT_OPEN.toError());
            return;
        }
        RtkCoreMeshCallbackWrapper.getInstance().setUnsetDeviceCallback(userCallback);

        CoreMeshAdapter.getInstance().resetMeshNode((short) dstAddr);
    }

    /**
     * Only the core callback wrapper receives config events.
     */
    @Override
    public void setCallback(IConfigCallback callback) {
        RtkCoreMeshCallbackWrapper.getInstance().setConfigCallback(callback);
    }

    /**
     * Completes synchronously from the boolean that proxyCfgSetFilterType returns; no wrapper
     * callback is set.
     */
    @Override
    public void setProxyFilterType(int filterType, SimpleCallback userCallback) {
        if (!successInit()) {
            uSDKLogger.w("setProxyFilterType fail, stack not init!");
            CallbackCaller.simpleCallback(userCallback,ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.w("setProxyFilterType fail, ble is disable!");
            CallbackCaller.simpleCallback(userCallback,ErrorConst.ERR_USDK_BLE_NOT_OPEN.toError());
            return;
        }
        // The caller gets OK only when the stack accepts the request.
        final boolean setFilter = CoreMeshAdapter.getInstance().proxyCfgSetFilterType(filterType);
        uSDKLogger.w("proxyCfgSetFilterType ret, %s",setFilter);
        if (!setFilter) {
            CallbackCaller.simpleCallback(userCallback,ErrorConst.ERR_INTERNAL.toError());
            return;
        }
        CallbackCaller.simpleCallback(userCallback,ErrorConst.RET_USDK_OK.toError());
    }

    /**
     * Returns 0 on success, -1 when the module or stack is not ready, -2 when Bluetooth is off and
     * -5 when the stack refuses the registration. The vendor callback is set on the core wrapper
     * before registering, even if registration then fails.
     */
    @Override
    public int registerVendorModel(int elementAddress, int modelId, IVendorModelCallback callback) {
        if (!successInit()) {
            uSDKLogger.w("registerVendorModel fail, stack not init!");
            return -1;
        }
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.w("registerVendorModel fail, ble is disable!");
            return -2;
        }
        RtkCoreMeshCallbackWrapper.getInstance().setMeshVendorModelCallback(callback);
        final boolean registRet = CoreMeshAdapter.getInstance().meshVendorModelRegister((short) elementAddress, modelId);
        uSDKLogger.d("registerVendorModel modelId -> 0x%s ret = %s",Integer.toHexString(modelId),registRet);

        return registRet ? 0 : -5;
    }

    /**
     * Returns -1 and -2 as registerVendorModel does, -3 for an app key index unknown to
     * DataCenter, and otherwise the stack's byte result widened to int. The whole array length is
     * passed as the payload length.
     */
    @Override
    public int sendVendorData(int dstAddr, int appKeyIndex, byte[] data, int msgOpcode) {
        if (!successInit()) {
            uSDKLogger.w("sendVendorData fail, stack not init!");
            return -1;
        }
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.w("sendVendorData fail, ble is disable!");
            return -2;
        }
        short appKeyIdx = (short) appKeyIndex;
        if (DataCenter.getInstance().getAppKey(appKeyIndex) == null) {
            uSDKLogger.w("sendVendorData failed,appKey not found by index<%d>", appKeyIndex);
            return -3;
        }
        uSDKLogger.d("sendVendorData <%s> to -> %d", StringUtil.binary2Hex(data), dstAddr);
        byte ret = CoreMeshAdapter.getInstance().sendVendorModelData(dstAddr, appKeyIdx, data, data.length, msgOpcode);
        uSDKLogger.d("sendVendorData to %d ret -> %d",dstAddr, ret);
        return ret;
    }

    @Override
    public void setCfgNodeIdentity(int dstAddr, int netKeyIndex, SimpleCallback callback) {
        if (!successInit()) {
            uSDKLogger.w("rmModelFromGroup fail, stack not init!");
            CallbackCaller.simpleCallback(callback,ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }
        // Unlike the other requests, the callback is stored after the stack call, with both steps
        // inside the callback wrapper's monitor. Any code that synchronizes on that wrapper to
        // deliver the answer therefore waits until the callback is stored. Bluetooth state is not
        // checked here.
        synchronized (RtkCoreMeshCallbackWrapper.getInstance()) {
            CoreMeshAdapter.getInstance().setCfgNodeIdentity((short)dstAddr,(short)netKeyIndex,IDENTITY);
            RtkCoreMeshCallbackWrapper.getInstance().setNodeIdentityCallback(callback);
        }
    }

    @Override
    public boolean isNodeIdentifyAdvAddress(int addrIdentify, byte[] iv, byte[] advAddress) {
        return RtkMeshManager.getInstance().isNodeIdentifyAdvAddress(addrIdentify, iv, advAddress);
    }

    /**
     * Reports only the stack flag, not whether the module is still started.
     */
    @Override
    public boolean isStackInited() {
        return mStackInited.get();
    }

    /**
     * Passes the address straight to the manager, without the blank check that
     * disconnectAndCloseGatt does.
     */
    @Override
    public void closeGatt(String macAddress) {
        // reset rtk connect state
        RtkMeshManager.getInstance().disconnectAndCloseGatt(macAddress);
    }

    /**
     * Calls the no-argument overload of the manager's disconnect, so no address is given.
     */
    @Override
    public void closeConnect() {
        // reset rtk connect state
        RtkMeshManager.getInstance().disconnectAndCloseGatt();
    }

    /**
     * Returns false when the manager has no GATT layer; otherwise returns that layer's answer for
     * the address.
     */
    @Override
    public boolean isConnect(String macAddress) {
        GattLayer gatt = RtkMeshManager.getInstance().getGattLayer();
        if(gatt != null){
            return gatt.isConnected(macAddress);
        }
        return false;
    }

    @Override
    public void startAutoConnect(){
        RtkMeshManager.getInstance().startAutoConnect();
    }

    /**
     * A blank or null address is logged and ignored; otherwise this is the same manager call as
     * closeGatt.
     */
    @Override
    public void disconnectAndCloseGatt(String macAddress) {
        if (StringUtil.isNullOrBlank(macAddress)) {
            uSDKLogger.w("disconnectAndCloseGatt fail, bleDevId is empty or null!");
            return;
        }
        RtkMeshManager.getInstance().disconnectAndCloseGatt(macAddress);
    }

    /**
     * Forwards the rejection to the manager without any module, stack or Bluetooth check.
     */
    @Override
    public void meshProvReject() {
        RtkMeshManager.getInstance().meshProvReject();
    }

    /**
     * After the state check, the work moves to uSDKAsyncTask. The TTL is applied to the stack
     * first and then sent to the cloud for nodeId, and the callback's result comes from the cloud
     * step alone. A stack exception skips the cloud update and is reported as ERR_INTERNAL with
     * its message. A null ttl fails on unboxing inside the task and is reported the same way.
     */
    @Override
    public void setBLEMeshTTL(long nodeId, Integer ttl, ICallback<Void> callback){
        // judge stack init
        if (!successInit()) {
            uSDKLogger.w("setBLEMeshTTL fail, stack not init!");
            callback.onFailure(ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }
        uSDKAsyncTask.execute(() -> {
            try {
                // set ttl to mesh stack
                CoreMeshAdapter.getInstance().setTtlValue(ttl);
                uSDKLogger.d("setBLEMeshTTL: set ttl to mesh stack success!");

                // update ttl to cloud
                updateTTL2Cloud(nodeId, ttl,callback);
            }catch (Exception e){
                uSDKError meshError = ErrorConst.ERR_INTERNAL.toError();
                meshError.setDescription(e.getMessage());
                callback.onFailure(meshError);
            }
        });
    }

    /**
     * Reads the stack's current TTL on uSDKAsyncTask and widens the byte to Integer for the
     * callback. Any exception becomes ERR_INTERNAL with the exception message.
     */
    @Override
    public void getBLEMeshTTL(ICallback<Integer> callback) {
        // judge stack init
        if (!successInit()) {
            uSDKLogger.w("setBLEMeshTTL fail, stack not init!");
            callback.onFailure(ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }
        uSDKAsyncTask.execute(() -> {
            try {
                // get ttl from mesh stack
                byte ttlValue = CoreMeshAdapter.getInstance().getTtlValue();
                callback.onSuccess((int)ttlValue);
                uSDKLogger.d("setBLEMeshTTL: get ttl form stack = %d!", ttlValue);
            } catch(Exception e){
                uSDKError meshError = ErrorConst.ERR_INTERNAL.toError();
                meshError.setDescription(e.getMessage());
                callback.onFailure(meshError);
            }
        });
    }

    /**
     * Maps the HTTP outcome onto the callback. A successful CommonResponse gives onSuccess(null).
     * An unsuccessful one gives ERR_USDK_CLOUD_COMMON_ERROR, with the retCode as failure reason
     * and the retInfo as description. A transport error gives the same code with the exception
     * message.
     */
    private void updateTTL2Cloud(long nodeId, int ttl, ICallback<Void> callback){
        HttpRequestManager.getInstance().updateMeshTTL(nodeId, ttl, "", new IResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                handleTtlCloudResponse((CommonResponse) o);
            }

            public void handleTtlCloudResponse(CommonResponse response) {
                if (response.isSuccess()) {
                    callback.onSuccess(null);
                    uSDKLogger.d("setBLEMeshTTL: update ttl to cloud success!");
                } else {
                    uSDKError meshError = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
                    meshError.setFailureReason(response.getRetCode());
                    meshError.setDescription(response.getRetInfo());
                    callback.onFailure(meshError);
                    uSDKLogger.d("setBLEMeshTTL: update ttl to cloud failure %s!", response);
                }
            }

            @Override
            public void onError(Exception e) {
                uSDKError meshError = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
                meshError.setDescription(e.getMessage());
                callback.onFailure(meshError);
                uSDKLogger.d("setBLEMeshTTL: update ttl to cloud error %s!", e.getMessage());
            }
        });
    }

    /**
     * Sends the request, then queues a CallbackAdapter of kind 1 carrying the node address on the
     * core wrapper. The answer reaches the caller through that adapter, not through a return
     * value.
     */
    @Override
    public void setCfgProxy(short address, byte state, ICallback<Void> callback) {
        if (!successInit()) {
            uSDKLogger.w("setCfgProxy fail, stack not init!");
            callback.onFailure(ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }
        CoreMeshAdapter.getInstance().setCfgProxy(address, state);
        CallbackAdapter adapter = new CallbackAdapter<>(1, address, callback);
        RtkCoreMeshCallbackWrapper.getInstance().addCallbackAdapter(adapter);
    }

    /**
     * Relay state must be 0 or 1, count 0 to 7 and step 0 to 31, checked in that order, so only
     * the first bad field is reported. For example, count 8 fails with ERR_USDK_INVALID_PARAM and
     * the description "setCfgRelay: relay count = 8 error!".
     */
    @Override
    public void setCfgRelay(short address, NodeRelayParam relayParam, ICallback<Void> callback) {
        if (!successInit()) {
            uSDKLogger.w("setCfgRelay fail, stack not init!");
            callback.onFailure(ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }
        if (!(relayParam.getState() == 0 || relayParam.getState() == 1)) {
            uSDKError meshError = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            meshError.setDescription("setCfgRelay: relay state = " + relayParam.getState() + " error!");
            callback.onFailure(meshError);
            return;
        }
        if (!(relayParam.getCount() >= 0 && relayParam.getCount() <= 7)) {
            uSDKError meshError = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            meshError.setDescription("setCfgRelay: relay count = " + relayParam.getCount() + " error!");
            callback.onFailure(meshError);
            return;
        }
        if (!(relayParam.getStep() >= 0 && relayParam.getStep() <= 31)) {
            uSDKError meshError = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            meshError.setDescription("setCfgRelay: relay step = " + relayParam.getStep() + " error!");
            callback.onFailure(meshError);
            return;
        }
        // The request is sent and the kind-1 adapter queued only after all three checks pass, the
        // same way as in setCfgProxy.
        CoreMeshAdapter.getInstance().setCfgRelay(address, relayParam.getState(), relayParam.getCount(), relayParam.getStep());
        CallbackAdapter adapter = new CallbackAdapter<>(1, address, callback);
        RtkCoreMeshCallbackWrapper.getInstance().addCallbackAdapter(adapter);
    }

    /**
     * Same request-then-register pattern as setCfgProxy, but the adapter is of kind 2 and typed
     * for a Byte result.
     */
    @Override
    public void getCfgProxy(short address, ICallback<Byte> callback) {
        if (!successInit()) {
            uSDKLogger.w("getCfgProxy fail, stack not init!");
            callback.onFailure(ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }
        CoreMeshAdapter.getInstance().getCfgProxy(address);
        CallbackAdapter adapter = new CallbackAdapter<>(2, address, callback);
        RtkCoreMeshCallbackWrapper.getInstance().addCallbackAdapter(adapter);
    }

    /**
     * Kind-2 adapter typed for NodeRelayParam. No relay fields are checked, since none are sent
     * with a read.
     */
    @Override
    public void getCfgRelay(short address, ICallback<NodeRelayParam> callback) {
        if (!successInit()) {
            uSDKLogger.w("getCfgRelay fail, stack not init!");
            callback.onFailure(ErrorConst.ERR_MODULE_UNSTARTED.toError());
            return;
        }
        CoreMeshAdapter.getInstance().getCfgRelay(address);
        CallbackAdapter adapter = new CallbackAdapter<>(2, address, callback);
        RtkCoreMeshCallbackWrapper.getInstance().addCallbackAdapter(adapter);
    }

}
