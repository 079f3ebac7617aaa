/*
 * Declares the Java entry points into the native library coreMesh. Every method is a static native
 * declaration with no Java body, so argument checks, shared state and call order are handled by
 * the native code. The static initializer loads the library before any of these methods can run.
 */
package com.realsil.sdk.mesh;

import com.realsil.sdk.mesh.model.MeshNode;

import java.util.List;

public class CoreMesh {

    /**
     * A public byte constant, the same type that several native methods here return.
     */
    public static final byte MESH_MSG_STAT_INVALID_MODEL = 2;

    static {
        // Loads libcoreMesh.so once, when the class is first initialized. If the library is
        // missing, UnsatisfiedLinkError is thrown and every later use of CoreMesh fails to
        // initialize the class.
        System.loadLibrary("coreMesh");
    }

    /**
     * Addresses are passed as Java short, which is signed. A 16-bit address such as 0xC000 (49152)
     * therefore arrives as -16384, so convert it with a cast rather than by checking the short
     * range.
     */
    public static native void ModelAppBind(short destAddress, short value, short sigMeshlistId, int count);

    public static native byte ModelAppUnbind(short destAddress, short appIndex, short modelId, int vendorId);

    public static native byte CfgModelSubAdd(short destAddress, short groupAddr, boolean vendor, short sigModelId, int vendorModelCompanyId);

    public static native byte CfgModelSubDelete(short destAddress, short groupAddr, boolean vendor, short sigModelId, int vendorModelCompanyId);

    public static native boolean MeshModelSub(short destAddress, int modelId, short meshStatusChange);

    public static native boolean MeshModelRegister(short destAddress, int modelId);


    public static native void CompoDataGet(short netkeyIndex, byte scene);

    public static native void addDevKey(List<MeshNode> deviceByteParams);

    public static native void UnprovisioningCmd();

    /**
     * Takes the same parameter list as MeshStackReInit, and no Java code here chooses between the
     * two; callers do.
     */
    public static native void MeshStackInit(short appKeyIndex,
                                            byte[] appKey,
                                            byte[] ivIndex,
                                            List<MeshNode> nodeParams,
                                            long seq,
                                            long mldModelId);

    public static native void MeshStackReInit(short appKeyIndex,
                                              byte[] appKey,
                                              byte[] ivIndex,
                                              List<MeshNode> nodeParams,
                                              long seq,
                                              long mldModelId);

    public static native void AppKeyAdd(short appKeyIndex, short netKeyIndex, short appIndex, byte[] appKey);

    public static native void AppKeyDelete(short appKeyIndex, short netKeyIndex, short appIndex);

    /**
     * The UUID length is passed separately from uuidBuffer as a signed byte and is not taken from
     * the array length.
     */
    public static native boolean ProvInvite(byte uuidLen,
                                            byte[] uuidBuffer,
                                            int ercdataBuffer);

    public static native boolean ProvReject();

    public static native void meshChangeNetwork(short appIvindex, byte[] masterKey, byte[] groupbroadcastAddr, long seq, long nwkid);

    public static native void noticeMeshProtocalConnected(byte type);

    public static native void noticeMeshProtocalDisConnected(byte type);

    public static native void setCfgNodeIdentity(short setbroadcastAddress, short enabledGroupIndex, byte beaconType);

    /**
     * Marked deprecated, but it can still be called and still binds to its native function.
     */
    @Deprecated
    public static native void CfgClientSetNetKeyIndex(short appKeyIndex);

    public static native void meshStartQueueAndCustomer();

    public static native byte[] identityKeyGen(byte[] netKey);

    public static native byte[] identityHashGen(byte[] hash, byte[] random, short address);

    public static native byte[] MeshK3(byte[] netkey);

    /**
     * len is a signed short, so it cannot express lengths above 32767, and it is passed apart from
     * data rather than read from data.length.
     */
    public static native boolean ProxyReceive(byte sarType,
                                              byte[] data,
                                              short len);

    /**
     * list_length is passed apart from list rather than taken from list.length.
     */
    public static native boolean ProxyCfgAddRemoveAddr(short address,
                                                       boolean new_state,
                                                       short[] list, short list_length);

    public static native boolean proxyCfgSetFilterType(int tgt_name,
                                                       int new_curr_filter_type);

    public static native byte proxyFilterAddAddr(int tgt_name, short new_address);

    public static native byte proxyFilterRemoveAddr(int tgt_name, short new_address);


    //Node setting cmd
    public static native void setCfgProxy(short ttl, byte proxyState);

    public static native void setCfgRelay(short type, byte type1, byte type2, byte ttl);

    public static native void getCfgProxy(short ttl);

    public static native void getCfgRelay(short ttl);

    public static native void setMeshJniLog(boolean logEnable, String logFilePath);

    public static native void OsTimerCallback(long arg, int count);

    public static native void setTtlValue(short ttl);

    public static native byte getTtlValue();

    public static native byte NodeReset(short destAddr);

    /**
     * Unlike most address parameters here, meshNodeAddress is an int rather than a short.
     */
    public static native byte sendModelData(int appIvindex, short opcode, byte[] data, int meshNodeAddress, int ctlCmd);

    public static native byte generic_on_off_get(short destAddress, short netKeyIndex);

    public static native byte generic_on_off_set(short destAddress, short netKeyIndex, boolean isAck, byte light_on_off, boolean vendorModelFlag);

    public static native byte light_cwrgb_get(short netKeyIndex, short groupAddr);

    /**
     * cwrgbParameter is typed as Object, so the compiler does not check what is passed in.
     */
    public static native byte light_cwrgb_set(Object cwrgbParameter, short netKeyIndex, short groupAddr, byte[] args, boolean vendorModelFlag);
}
