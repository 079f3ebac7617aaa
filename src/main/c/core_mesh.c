/*
 * coreMesh: stand-in for the Realtek BLE mesh core that com.realsil.sdk.mesh.CoreMesh loads
 * (System.loadLibrary("coreMesh")). The real core runs the mesh stack (provisioning, keys,
 * proxy and model messages) against mesh nodes; no node is here, so this library only answers
 * CoreMesh's `native` methods so that the Java side runs: stack set-up and notices do nothing,
 * every request to a node fails (STANDIN_MESH_FAILED, false), and no key or hash is derived
 * (the key functions answer null).
 */
#include <jni.h>
#include <stddef.h>

#define STANDIN_MESH_FAILED 1 /* any non-zero status: the request was not sent */

/* ---- com.realsil.sdk.mesh.CoreMesh ---- */

JNIEXPORT void JNICALL Java_com_realsil_sdk_mesh_CoreMesh_ModelAppBind(JNIEnv *env, jclass cls, jshort a0, jshort a1, jshort a2, jint a3)
{
    /* nothing to do: no device core here */
}

JNIEXPORT jbyte JNICALL Java_com_realsil_sdk_mesh_CoreMesh_ModelAppUnbind(JNIEnv *env, jclass cls, jshort a0, jshort a1, jshort a2, jint a3)
{
    return STANDIN_MESH_FAILED;
}

JNIEXPORT jbyte JNICALL Java_com_realsil_sdk_mesh_CoreMesh_CfgModelSubAdd(JNIEnv *env, jclass cls, jshort a0, jshort a1, jboolean a2, jshort a3, jint a4)
{
    return STANDIN_MESH_FAILED;
}

JNIEXPORT jbyte JNICALL Java_com_realsil_sdk_mesh_CoreMesh_CfgModelSubDelete(JNIEnv *env, jclass cls, jshort a0, jshort a1, jboolean a2, jshort a3, jint a4)
{
    return STANDIN_MESH_FAILED;
}

JNIEXPORT jboolean JNICALL Java_com_realsil_sdk_mesh_CoreMesh_MeshModelSub(JNIEnv *env, jclass cls, jshort a0, jint a1, jshort a2)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_realsil_sdk_mesh_CoreMesh_MeshModelRegister(JNIEnv *env, jclass cls, jshort a0, jint a1)
{
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_realsil_sdk_mesh_CoreMesh_CompoDataGet(JNIEnv *env, jclass cls, jshort a0, jbyte a1)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_realsil_sdk_mesh_CoreMesh_addDevKey(JNIEnv *env, jclass cls, jobject a0)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_realsil_sdk_mesh_CoreMesh_UnprovisioningCmd(JNIEnv *env, jclass cls)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_realsil_sdk_mesh_CoreMesh_MeshStackInit(JNIEnv *env, jclass cls, jshort a0, jbyteArray a1, jbyteArray a2, jobject a3, jlong a4, jlong a5)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_realsil_sdk_mesh_CoreMesh_MeshStackReInit(JNIEnv *env, jclass cls, jshort a0, jbyteArray a1, jbyteArray a2, jobject a3, jlong a4, jlong a5)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_realsil_sdk_mesh_CoreMesh_AppKeyAdd(JNIEnv *env, jclass cls, jshort a0, jshort a1, jshort a2, jbyteArray a3)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_realsil_sdk_mesh_CoreMesh_AppKeyDelete(JNIEnv *env, jclass cls, jshort a0, jshort a1, jshort a2)
{
    /* nothing to do: no device core here */
}

JNIEXPORT jboolean JNICALL Java_com_realsil_sdk_mesh_CoreMesh_ProvInvite(JNIEnv *env, jclass cls, jbyte a0, jbyteArray a1, jint a2)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_realsil_sdk_mesh_CoreMesh_ProvReject(JNIEnv *env, jclass cls)
{
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_realsil_sdk_mesh_CoreMesh_meshChangeNetwork(JNIEnv *env, jclass cls, jshort a0, jbyteArray a1, jbyteArray a2, jlong a3, jlong a4)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_realsil_sdk_mesh_CoreMesh_noticeMeshProtocalConnected(JNIEnv *env, jclass cls, jbyte a0)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_realsil_sdk_mesh_CoreMesh_noticeMeshProtocalDisConnected(JNIEnv *env, jclass cls, jbyte a0)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_realsil_sdk_mesh_CoreMesh_setCfgNodeIdentity(JNIEnv *env, jclass cls, jshort a0, jshort a1, jbyte a2)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_realsil_sdk_mesh_CoreMesh_CfgClientSetNetKeyIndex(JNIEnv *env, jclass cls, jshort a0)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_realsil_sdk_mesh_CoreMesh_meshStartQueueAndCustomer(JNIEnv *env, jclass cls)
{
    /* nothing to do: no device core here */
}

JNIEXPORT jbyteArray JNICALL Java_com_realsil_sdk_mesh_CoreMesh_identityKeyGen(JNIEnv *env, jclass cls, jbyteArray a0)
{
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_realsil_sdk_mesh_CoreMesh_identityHashGen(JNIEnv *env, jclass cls, jbyteArray a0, jbyteArray a1, jshort a2)
{
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_realsil_sdk_mesh_CoreMesh_MeshK3(JNIEnv *env, jclass cls, jbyteArray a0)
{
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_realsil_sdk_mesh_CoreMesh_ProxyReceive(JNIEnv *env, jclass cls, jbyte a0, jbyteArray a1, jshort a2)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_realsil_sdk_mesh_CoreMesh_ProxyCfgAddRemoveAddr(JNIEnv *env, jclass cls, jshort a0, jboolean a1, jshortArray a2, jshort a3)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_realsil_sdk_mesh_CoreMesh_proxyCfgSetFilterType(JNIEnv *env, jclass cls, jint a0, jint a1)
{
    return JNI_FALSE;
}

JNIEXPORT jbyte JNICALL Java_com_realsil_sdk_mesh_CoreMesh_proxyFilterAddAddr(JNIEnv *env, jclass cls, jint a0, jshort a1)
{
    return STANDIN_MESH_FAILED;
}

JNIEXPORT jbyte JNICALL Java_com_realsil_sdk_mesh_CoreMesh_proxyFilterRemoveAddr(JNIEnv *env, jclass cls, jint a0, jshort a1)
{
    return STANDIN_MESH_FAILED;
}

JNIEXPORT void JNICALL Java_com_realsil_sdk_mesh_CoreMesh_setCfgProxy(JNIEnv *env, jclass cls, jshort a0, jbyte a1)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_realsil_sdk_mesh_CoreMesh_setCfgRelay(JNIEnv *env, jclass cls, jshort a0, jbyte a1, jbyte a2, jbyte a3)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_realsil_sdk_mesh_CoreMesh_getCfgProxy(JNIEnv *env, jclass cls, jshort a0)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_realsil_sdk_mesh_CoreMesh_getCfgRelay(JNIEnv *env, jclass cls, jshort a0)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_realsil_sdk_mesh_CoreMesh_setMeshJniLog(JNIEnv *env, jclass cls, jboolean a0, jstring a1)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_realsil_sdk_mesh_CoreMesh_OsTimerCallback(JNIEnv *env, jclass cls, jlong a0, jint a1)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_realsil_sdk_mesh_CoreMesh_setTtlValue(JNIEnv *env, jclass cls, jshort a0)
{
    /* nothing to do: no device core here */
}

JNIEXPORT jbyte JNICALL Java_com_realsil_sdk_mesh_CoreMesh_getTtlValue(JNIEnv *env, jclass cls)
{
    return STANDIN_MESH_FAILED;
}

JNIEXPORT jbyte JNICALL Java_com_realsil_sdk_mesh_CoreMesh_NodeReset(JNIEnv *env, jclass cls, jshort a0)
{
    return STANDIN_MESH_FAILED;
}

JNIEXPORT jbyte JNICALL Java_com_realsil_sdk_mesh_CoreMesh_sendModelData(JNIEnv *env, jclass cls, jint a0, jshort a1, jbyteArray a2, jint a3, jint a4)
{
    return STANDIN_MESH_FAILED;
}

JNIEXPORT jbyte JNICALL Java_com_realsil_sdk_mesh_CoreMesh_generic_1on_1off_1get(JNIEnv *env, jclass cls, jshort a0, jshort a1)
{
    return STANDIN_MESH_FAILED;
}

JNIEXPORT jbyte JNICALL Java_com_realsil_sdk_mesh_CoreMesh_generic_1on_1off_1set(JNIEnv *env, jclass cls, jshort a0, jshort a1, jboolean a2, jbyte a3, jboolean a4)
{
    return STANDIN_MESH_FAILED;
}

JNIEXPORT jbyte JNICALL Java_com_realsil_sdk_mesh_CoreMesh_light_1cwrgb_1get(JNIEnv *env, jclass cls, jshort a0, jshort a1)
{
    return STANDIN_MESH_FAILED;
}

JNIEXPORT jbyte JNICALL Java_com_realsil_sdk_mesh_CoreMesh_light_1cwrgb_1set(JNIEnv *env, jclass cls, jobject a0, jshort a1, jshort a2, jbyteArray a3, jboolean a4)
{
    return STANDIN_MESH_FAILED;
}
