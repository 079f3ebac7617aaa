/*
 * all-in-one: stand-in for the device SDK's native core, the library that uSDKManager loads
 * (System.loadLibrary("all-in-one")). The real core speaks to appliances over Wi-Fi, BLE and the
 * device cloud; no device and no device cloud is here, so this library only answers the `native`
 * methods of the SDK's own Java classes (SDKBaseNative, ConfigNative, SearchNative,
 * CloudControlNative, ResourceNative, NoumenonControlNative, BleHalJNI) so that the Java side runs:
 *   - start/stop calls (core init and uninit, search start/stop, cloud user create/token/start/stop)
 *     succeed, and a search finds nothing, since nothing ever reports a device;
 *   - calls that need a device (config, login, control, resource connect) answer STANDIN_NO_DEVICE
 *     or an empty (0/null) handle or text; core requests (sendRequest) answer STANDIN_UNSUPPORTED;
 *   - the cloud state answers "not connected"; ussMD5_16 is a plain MD5 (java.security through
 *     JNI); the device protocol cipher (ussEncrypt/DecryptWithSn), the password digest for the
 *     core (answered as {"errNo":STANDIN_UNSUPPORTED}) and the SDK-key signature are not stood in
 *     and answer null;
 *   - the BLE HAL's advertisement decoders (gb*) are not stood in: a call raises
 *     UnsatisfiedLinkError; the HAL's *Resp calls have no native waiter and do nothing.
 * Error codes are the SDK's own ErrorConst values.
 */
#include <jni.h>
#include <stddef.h>

#define STR2(x) #x
#define STR(x) STR2(x)
#define STANDIN_OK 0
#define STANDIN_NO_DEVICE -14003      /* ERR_USDK_DEVICE_NOT_CONNECT */
#define STANDIN_UNSUPPORTED -14020    /* ERR_USDK_NOT_SUPPORT */
#define STANDIN_CLOUD_NOT_CONNECTED 0 /* CloudControlService treats 2 as connected */

/* MD5 of the given bytes (16 bytes) through java.security.MessageDigest; null for null input. */
static jbyteArray md5_16(JNIEnv *env, jbyteArray in)
{
    if (in == NULL) {
        return NULL;
    }
    jclass md = (*env)->FindClass(env, "java/security/MessageDigest");
    if (md == NULL) {
        return NULL;
    }
    jmethodID getInstance = (*env)->GetStaticMethodID(env, md, "getInstance",
            "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jmethodID digest = (*env)->GetMethodID(env, md, "digest", "([B)[B");
    jobject inst = (*env)->CallStaticObjectMethod(env, md, getInstance, (*env)->NewStringUTF(env, "MD5"));
    if ((*env)->ExceptionCheck(env) || inst == NULL) {
        return NULL;
    }
    return (jbyteArray) (*env)->CallObjectMethod(env, inst, digest, in);
}

/* ---- com.galdarix.uhome.usdk.base.service.SDKBaseNative ---- */

JNIEXPORT jbyteArray JNICALL Java_com_galdarix_uhome_usdk_base_service_SDKBaseNative_ussMD5_116(JNIEnv *env, jobject self, jbyteArray a0)
{
    return md5_16(env, a0);
}

JNIEXPORT jbyteArray JNICALL Java_com_galdarix_uhome_usdk_base_service_SDKBaseNative_ussEncryptWithSn(JNIEnv *env, jobject self, jbyteArray a0, jint a1, jbyteArray a2)
{
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_galdarix_uhome_usdk_base_service_SDKBaseNative_ussDecryptWithSn(JNIEnv *env, jobject self, jbyteArray a0, jint a1, jbyteArray a2)
{
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_usdk_base_service_SDKBaseNative_init(JNIEnv *env, jobject self)
{
    return STANDIN_OK;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_usdk_base_service_SDKBaseNative_unInit(JNIEnv *env, jobject self)
{
    return STANDIN_OK;
}

JNIEXPORT jlong JNICALL Java_com_galdarix_uhome_usdk_base_service_SDKBaseNative_getProfileHandle(JNIEnv *env, jobject self)
{
    return 0; /* no handle: no device core here */
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_usdk_base_service_SDKBaseNative_sendRequest(JNIEnv *env, jobject self, jstring a0)
{
    return STANDIN_UNSUPPORTED;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_usdk_base_service_SDKBaseNative_setCertPath(JNIEnv *env, jobject self, jstring a0)
{
    return STANDIN_OK;
}

JNIEXPORT void JNICALL Java_com_galdarix_uhome_usdk_base_service_SDKBaseNative_bleSearchLogOutSpin(JNIEnv *env, jclass cls)
{
    /* nothing to do: no device core here */
}

JNIEXPORT jstring JNICALL Java_com_galdarix_uhome_usdk_base_service_SDKBaseNative_genPasswdMd5(JNIEnv *env, jclass cls, jstring a0)
{
    return (*env)->NewStringUTF(env, "{\"errNo\":" STR(STANDIN_UNSUPPORTED) "}");
}

JNIEXPORT jstring JNICALL Java_com_galdarix_uhome_usdk_base_service_SDKBaseNative_getDeviceAttribute(JNIEnv *env, jclass cls, jstring a0, jstring a1)
{
    return NULL;
}

/* ---- com.galdarix.uhome.config.service.ConfigNative ---- */

JNIEXPORT void JNICALL Java_com_galdarix_uhome_config_service_ConfigNative_init(JNIEnv *env, jobject self)
{
    /* nothing to do: no device core here */
}

JNIEXPORT jlong JNICALL Java_com_galdarix_uhome_config_service_ConfigNative_sAInit(JNIEnv *env, jobject self)
{
    return 0; /* no handle: no device core here */
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_config_service_ConfigNative_sAUninit(JNIEnv *env, jobject self, jlong a0)
{
    return STANDIN_OK;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_config_service_ConfigNative_sAConfig(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    return STANDIN_NO_DEVICE;
}

JNIEXPORT jstring JNICALL Java_com_galdarix_uhome_config_service_ConfigNative_getDeviceBindInfo(JNIEnv *env, jobject self, jstring a0, jstring a1)
{
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_config_service_ConfigNative_startSmartConfig(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2, jstring a3, jstring a4, jobjectArray a5, jint a6, jint a7, jint a8)
{
    return STANDIN_NO_DEVICE;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_config_service_ConfigNative_stopSmartConfig(JNIEnv *env, jobject self)
{
    return STANDIN_OK;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_config_service_ConfigNative_startBleSimpleConfig(JNIEnv *env, jobject self, jint a0, jstring a1, jstring a2, jstring a3, jint a4, jstring a5)
{
    return STANDIN_NO_DEVICE;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_config_service_ConfigNative_startBleConfig(JNIEnv *env, jobject self, jint a0, jstring a1, jstring a2, jstring a3, jstring a4, jstring a5, jstring a6, jlong a7, jlong a8, jint a9, jstring a10, jstring a11)
{
    return STANDIN_NO_DEVICE;
}

JNIEXPORT void JNICALL Java_com_galdarix_uhome_config_service_ConfigNative_stopBleAllConfig(JNIEnv *env, jobject self)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_galdarix_uhome_config_service_ConfigNative_bleConfigInit(JNIEnv *env, jobject self)
{
    /* nothing to do: no device core here */
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_config_service_ConfigNative_startRxAck(JNIEnv *env, jobject self, jint a0, jstring a1, jstring a2, jint a3)
{
    return STANDIN_NO_DEVICE;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_config_service_ConfigNative_stopRxAck(JNIEnv *env, jobject self)
{
    return STANDIN_OK;
}

/* ---- com.galdarix.uhome.search.service.SearchNative ---- */

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_search_service_SearchNative_startSearch(JNIEnv *env, jobject self, jint a0)
{
    return STANDIN_OK;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_search_service_SearchNative_stopSearch(JNIEnv *env, jobject self, jint a0)
{
    return STANDIN_OK;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_search_service_SearchNative_openWifiStateNotify(JNIEnv *env, jobject self, jstring a0)
{
    return STANDIN_OK;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_search_service_SearchNative_smlkOpenAck(JNIEnv *env, jobject self)
{
    return STANDIN_OK;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_search_service_SearchNative_smlkCloseAck(JNIEnv *env, jobject self)
{
    return STANDIN_OK;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_search_service_SearchNative_startUnconnectedDevSearch(JNIEnv *env, jobject self, jstring a0)
{
    return STANDIN_OK;
}

JNIEXPORT jstring JNICALL Java_com_galdarix_uhome_search_service_SearchNative_parserDeviceUUID(JNIEnv *env, jobject self, jbyteArray a0)
{
    return NULL;
}

/* ---- com.galdarix.uhome.control.cloud.service.CloudControlNative ---- */

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_userCreate(JNIEnv *env, jobject self, jlong a0, jint a1, jint a2, jstring a3, jstring a4, jstring a5, jint a6)
{
    return STANDIN_OK;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_userCreateV2(JNIEnv *env, jobject self, jlong a0, jint a1, jint a2, jstring a3, jstring a4, jstring a5, jint a6, jstring a7, jstring a8, jstring a9)
{
    return STANDIN_OK;
}

JNIEXPORT void JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_sendHttpResp(JNIEnv *env, jobject self, jint a0, jint a1, jstring a2, jlong a3)
{
    /* nothing to do: no device core here */
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_userSetToken(JNIEnv *env, jobject self, jstring a0)
{
    return STANDIN_OK;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_userSetTokenV2(JNIEnv *env, jobject self, jstring a0, jint a1, jint a2)
{
    return STANDIN_OK;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_userStart(JNIEnv *env, jobject self)
{
    return STANDIN_OK;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_userStop(JNIEnv *env, jobject self)
{
    return STANDIN_OK;
}

JNIEXPORT void JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_userDelete(JNIEnv *env, jobject self)
{
    /* nothing to do: no device core here */
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_devLogin(JNIEnv *env, jobject self, jstring a0, jstring a1)
{
    return STANDIN_NO_DEVICE;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_devLoginV2(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2, jint a3)
{
    return STANDIN_NO_DEVICE;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_devLoginV3(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2)
{
    return STANDIN_NO_DEVICE;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_devLogout(JNIEnv *env, jobject self, jstring a0)
{
    return STANDIN_OK;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_devControl(JNIEnv *env, jobject self, jstring a0)
{
    return STANDIN_NO_DEVICE;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_caeCloudState(JNIEnv *env, jobject self)
{
    return STANDIN_CLOUD_NOT_CONNECTED;
}

JNIEXPORT jstring JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_SignBySdkKey(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2, jstring a3, jstring a4, jstring a5, jstring a6)
{
    return NULL;
}

/* ---- com.galdarix.uhome.control.cloud.service.ResourceNative ---- */

JNIEXPORT jstring JNICALL Java_com_galdarix_uhome_control_cloud_service_ResourceNative_connect(JNIEnv *env, jobject self, jstring a0, jstring a1, jint a2, jstring a3, jstring a4)
{
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_control_cloud_service_ResourceNative_subscribeResource(JNIEnv *env, jobject self, jlong a0, jstring a1, jint a2)
{
    return STANDIN_NO_DEVICE;
}

JNIEXPORT void JNICALL Java_com_galdarix_uhome_control_cloud_service_ResourceNative_unsubscribeResource(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_galdarix_uhome_control_cloud_service_ResourceNative_disconnect(JNIEnv *env, jobject self, jlong a0)
{
    /* nothing to do: no device core here */
}

/* ---- com.galdarix.uhome.control.noumenon.service.NoumenonControlNative ---- */

JNIEXPORT void JNICALL Java_com_galdarix_uhome_control_noumenon_service_NoumenonControlNative_callbackString(JNIEnv *env, jobject self, jstring a0)
{
    /* nothing to do: no device core here, so a noumenon request gets no answer */
}

/* ---- com.galdarix.uhome.ble.hal.jni.BleHalJNI ---- */

JNIEXPORT void JNICALL Java_com_galdarix_uhome_ble_hal_jni_BleHalJNI_btStateNotifyResp(JNIEnv *env, jclass cls, jint a0, jlong a1, jlong a2)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_galdarix_uhome_ble_hal_jni_BleHalJNI_connectResp(JNIEnv *env, jclass cls, jint a0, jstring a1, jstring a2, jlong a3, jlong a4, jint a5)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_galdarix_uhome_ble_hal_jni_BleHalJNI_disconnectResp(JNIEnv *env, jclass cls, jint a0, jstring a1, jlong a2, jlong a3)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_galdarix_uhome_ble_hal_jni_BleHalJNI_searchResp(JNIEnv *env, jclass cls, jint a0, jstring a1, jstring a2, jint a3, jbyteArray a4, jlong a5, jlong a6)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_galdarix_uhome_ble_hal_jni_BleHalJNI_readResp(JNIEnv *env, jclass cls, jint a0, jstring a1, jstring a2, jstring a3, jbyteArray a4, jlong a5, jlong a6)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_galdarix_uhome_ble_hal_jni_BleHalJNI_writeResp(JNIEnv *env, jclass cls, jint a0, jstring a1, jstring a2, jstring a3, jlong a4, jlong a5)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_galdarix_uhome_ble_hal_jni_BleHalJNI_devConnectStatusResp(JNIEnv *env, jclass cls, jint a0, jstring a1, jlong a2, jlong a3)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_galdarix_uhome_ble_hal_jni_BleHalJNI_notifyCharacteristicResp(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jbyteArray a3, jlong a4, jlong a5)
{
    /* nothing to do: no device core here */
}

JNIEXPORT void JNICALL Java_com_galdarix_uhome_ble_hal_jni_BleHalJNI_init(JNIEnv *env, jclass cls)
{
    /* nothing to do: no device core here */
}
