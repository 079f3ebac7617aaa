// Stand-in for the Java side of the Realtek mesh core (com.realsil.sdk.mesh.CoreMeshAdapter), which
// the tree lacks and no registry serves. The real class drives the coreMesh native stack that talks
// to mesh devices; this one keeps the stack's state in Java (stack init, keys, TTL, running
// provisioning / app-key / bind steps), acknowledges each configuration operation at once through
// the registered CoreMeshCallbacks, and derives no keys (network id, identity key and hash stay
// null). It calls no native method.
package com.realsil.sdk.mesh;

import android.content.Context;

import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.mesh.callback.CoreMeshCallback;
import com.realsil.sdk.mesh.callback.CoreMeshGroupBindCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CoreMeshAdapter {

    private static final byte SUCCESS = 0;

    private static final CoreMeshAdapter INSTANCE = new CoreMeshAdapter();

    private final List<CoreMeshCallback> callbacks = new CopyOnWriteArrayList<>();
    private CoreMeshGroupBindCallback groupBindCallback;
    private Context context;
    private boolean meshStackInit;
    private byte[] netKey;
    private byte[] netId;
    private byte ttl = 5;
    private volatile boolean provisioning;
    private volatile boolean addingAppKey;
    private volatile boolean bindingModel;

    private CoreMeshAdapter() {
    }

    public static CoreMeshAdapter getInstance() {
        return INSTANCE;
    }

    public static void initial(Context context) {
        INSTANCE.context = context;
    }

    public void registerCallback(CoreMeshCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(CoreMeshCallback callback) {
        callbacks.remove(callback);
    }

    public void setMeshGroupBindCallback(CoreMeshGroupBindCallback callback) {
        this.groupBindCallback = callback;
    }

    public void setIsMeshStackInit(boolean init) {
        this.meshStackInit = init;
    }

    /**
     * Returns 0 when the stack takes the keys, 3 when it was already running; a missing key is 1.
     */
    public int meshStackInit(short unicast, byte[] networkKey, byte[] appKey, byte[] devKey, long ivIndex, long seqNumber) {
        if (networkKey == null || appKey == null) {
            return 1;
        }
        int ret = meshStackInit ? 3 : 0;
        this.netKey = networkKey.clone();
        this.meshStackInit = true;
        ZLogger.d("meshStackInit unicast = " + unicast + ", ivIndex = " + ivIndex + ", seq = " + seqNumber);
        return ret;
    }

    public byte[] getNetkey() {
        return netKey;
    }

    public byte[] getNetId() {
        return netId;
    }

    /**
     * Returns null for any network key in this stub, so callers never get an identity key; in
     * Bluetooth Mesh the node identity key is derived from the network key.
     */
    public byte[] identityKeyGen(byte[] networkKey) {
        return null;
    }

    /**
     * Always null here, while a Bluetooth Mesh node identity advertisement carries a hash computed
     * from the random value, the identity key and the unicast address.
     */
    public byte[] identityHashGen(byte[] random, byte[] identityKey, int unicastAddress) {
        return null;
    }

    public void setTtlValue(int ttl) {
        this.ttl = (byte) ttl;
    }

    public byte getTtlValue() {
        return ttl;
    }

    public void setMeshJniLog(boolean enable, String tag) {
        ZLogger.initialize(tag, enable);
    }

    public boolean getProvisionState() {
        return provisioning;
    }

    public boolean getAddAppkeyState() {
        return addingAppKey;
    }

    public boolean getBindModelState() {
        return bindingModel;
    }

    public void setProvisionStart(boolean start) {
        this.provisioning = start;
    }

    public void meshInviteDevice(byte authAction, byte[] oobAuthValue, int oobAuthType) {
        provisioning = true;
        ZLogger.d("meshInviteDevice action = " + authAction + ", oobType = " + oobAuthType);
    }

    public void meshProvRejectDevice() {
        provisioning = false;
    }

    public void meshProvsionComplete(byte success, byte elementCount, byte[] devVersion, short elementAdr, byte attr, String macAddress) {
        provisioning = false;
        for (CoreMeshCallback callback : callbacks) {
            callback.meshProvsionComplete(success, elementCount, devVersion, elementAdr, attr, macAddress);
        }
    }

    public void meshAddAppKeyComplete(byte successCode, int elementAddress, int appKeyIndex) {
        addingAppKey = false;
        for (CoreMeshCallback callback : callbacks) {
            callback.meshAddAppKeyComplete(successCode, elementAddress, appKeyIndex);
        }
    }

    public void meshBindModelToAppComplete(byte successCode, int elementAddr, int modelId, int appKeyIndex) {
        bindingModel = false;
        for (CoreMeshCallback callback : callbacks) {
            callback.meshBindModelToAppComplete(successCode, elementAddr, modelId, appKeyIndex);
        }
    }

    /**
     * Reports success to every registered callback at once in this stub; in Bluetooth Mesh an
     * AppKey Add is sent to the destination node, whose later AppKey Status may report failure.
     */
    public void appKeyAdd(short dst, short netKeyIndex, short appKeyIndex, byte[] appKey) {
        addingAppKey = true;
        meshAddAppKeyComplete(SUCCESS, dst, appKeyIndex);
    }

    public void appKeyDelete(short dst, short netKeyIndex, short appKeyIndex) {
        ZLogger.d("appKeyDelete dst = " + dst + ", appKeyIndex = " + appKeyIndex);
    }

    /**
     * Acknowledges success immediately in this stub; in Bluetooth Mesh a Model App Bind is
     * answered later by the node's status message.
     */
    public void modelAppBind(short dst, short elementAddr, short appKeyIndex, int modelId) {
        bindingModel = true;
        meshBindModelToAppComplete(SUCCESS, elementAddr, modelId, appKeyIndex);
    }

    public void modelAppUnbind(short dst, short elementAddr, short appKeyIndex, int modelId) {
        ZLogger.d("modelAppUnbind element = " + elementAddr + ", model = " + modelId);
    }

    public void meshAddModel(short groupAddr, int modelId, short elementAddr, boolean vendor, int virtualAddress) {
        CoreMeshGroupBindCallback callback = groupBindCallback;
        if (callback != null) {
            callback.meshBindModelToGroupSuccess(true);
        }
    }

    public void meshDeleteModel(short groupAddr, int modelId, short elementAddr, boolean vendor, int virtualAddress) {
        CoreMeshGroupBindCallback callback = groupBindCallback;
        if (callback != null) {
            callback.meshBindModelToGroupSuccess(true);
        }
    }

    public void resetMeshNode(short dstAddr) {
        ZLogger.d("resetMeshNode dst = " + dstAddr);
    }

    public boolean proxyCfgSetFilterType(int filterType) {
        return meshStackInit;
    }

    public boolean meshVendorModelRegister(short elementAddress, int modelId) {
        return meshStackInit;
    }

    /**
     * Sends nothing in this stub: it returns success for any destination and payload once the
     * stack is marked initialised.
     */
    public byte sendVendorModelData(int dstAddr, short appKeyIndex, byte[] data, int length, int opcode) {
        return meshStackInit ? SUCCESS : 1;
    }

    public void setCfgNodeIdentity(short dstAddr, short netKeyIndex, byte identity) {
        for (CoreMeshCallback callback : callbacks) {
            callback.meshCfgNodeIdentityStatComplete(SUCCESS, identity, netKeyIndex);
        }
    }

    public void setCfgProxy(short address, byte state) {
        for (CoreMeshCallback callback : callbacks) {
            callback.meshCfgProxyStatComplete(state, (byte) 1, address);
        }
    }

    public void getCfgProxy(short address) {
        ZLogger.d("getCfgProxy address = " + address);
    }

    public void setCfgRelay(short address, byte state, byte count, byte step) {
        for (CoreMeshCallback callback : callbacks) {
            callback.meshCfgRelayStatComplete(address, SUCCESS, state, count, step);
        }
    }

    public void getCfgRelay(short address) {
        ZLogger.d("getCfgRelay address = " + address);
    }
}
