/*
 * all-in-one: stand-in for the device SDK's native core, the library that uSDKManager loads
 * (System.loadLibrary("all-in-one")). The real core speaks to appliances over Wi-Fi, BLE and the
 * device cloud; no device is here, so this library answers the `native` methods of the SDK's own
 * Java classes (SDKBaseNative, ConfigNative, SearchNative, CloudControlNative, ResourceNative,
 * NoumenonControlNative, BleHalJNI) as a core with no appliance in reach would:
 *   - start/stop calls (core init and uninit, search start/stop, cloud user create/token/start/stop)
 *     succeed; once the cloud user is started the cloud state answers "connected" (2, as
 *     CloudControlService reads it) until it is stopped; a device login on the cloud succeeds and,
 *     a moment later (from a thread of the core), the device's cloud session reports connected
 *     ({"device_state_notify":{"module":"cloud","state":"CONNECTED",...}});
 *   - the device cloud's list: once the cloud user is started with a token (and on the SDK's
 *     cloud_get_device_list_req) the core reports the user's devices as the cloud lists them,
 *     {"devices_cloud_add_notify":{"devs":[...]}}; the list is the "payload" of the device-list path
 *     /dcs/device-service-2c/get/user/device-list on the server that the system property
 *     upcloud.server names (the answer the SDK's own HTTP device list reads); without that setting,
 *     or when the server gives no list, nothing is reported;
 *   - a core request (SDKBaseNative.sendRequest, CloudControlNative.devControl, the noumenon
 *     control's callbackString) {"<name>_req":{"sn":N,...}} is answered at once through the
 *     sender's own callback (callbackString; the noumenon control's callbackUncode, since its
 *     callbackString is the request side) with {"<name>_resp":{"sn":N,"errNo":E}}: E is 0 for a
 *     request of the core or the cloud user, ERR_USDK_DEVICE_IS_OFFLINE for a request to one
 *     device (it names a devId, deviceId or bleDevId), and a config or bind request that needs a
 *     device in reach gets no answer, so the SDK's own time-out ends it;
 *   - a config start (soft-AP, smart link, BLE, no-password ack) is accepted and finds no device,
 *     a search finds nothing, since nothing ever reports a device; a resource connect answers
 *     null and a resource subscribe STANDIN_NO_DEVICE;
 *   - ussMD5_16 is a plain MD5 (java.security through JNI), and so is the Wi-Fi password digest
 *     (genPasswdMd5: {"errNo":0,"password":"<lower-case hex>"}); the device protocol cipher
 *     (ussEncrypt/DecryptWithSn) and the SDK-key signature are not stood in and answer null;
 *   - the BLE HAL's advertisement decoders (gb*) are not stood in: a call raises
 *     UnsatisfiedLinkError; the HAL's *Resp calls have no native waiter and do nothing.
 * Error codes are the SDK's own ErrorConst values.
 */
#include <jni.h>
#include <pthread.h>
#include <stddef.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define STR2(x) #x
#define STR(x) STR2(x)
#define STANDIN_OK 0
#define STANDIN_NO_DEVICE -14003      /* ERR_USDK_DEVICE_NOT_CONNECT */
#define STANDIN_DEVICE_OFFLINE -14017 /* ERR_USDK_DEVICE_IS_OFFLINE */
#define STANDIN_CLOUD_NOT_CONNECTED 0 /* CloudControlService treats 2 as connected */
#define STANDIN_CLOUD_CONNECTED 2

static volatile int cloud_user_started;
static volatile int cloud_user_has_token;

#define DEVICE_LIST_PATH "/dcs/device-service-2c/get/user/device-list"

/* The length of the JSON array that starts at p ('['), up to its closing bracket, or 0. */
static size_t array_length(const char *p)
{
    int depth = 0;
    for (const char *q = p; *q; q++) {
        if (*q == '"') {
            for (q++; *q && *q != '"'; q++) {
                if (*q == '\\' && q[1]) {
                    q++;
                }
            }
            if (!*q) {
                return 0;
            }
        } else if (*q == '[' || *q == '{') {
            depth++;
        } else if ((*q == ']' || *q == '}') && --depth == 0) {
            return (size_t) (q - p + 1);
        }
    }
    return 0;
}

/* The body that a GET of url answers, through java.net.URL; NULL when it fails. Free with free(). */
static char *http_get(JNIEnv *env, const char *url)
{
    jclass urlClass = (*env)->FindClass(env, "java/net/URL");
    jobject u = (*env)->NewObject(env, urlClass, (*env)->GetMethodID(env, urlClass, "<init>", "(Ljava/lang/String;)V"),
            (*env)->NewStringUTF(env, url));
    jobject in = (*env)->ExceptionCheck(env) ? NULL : (*env)->CallObjectMethod(env, u,
            (*env)->GetMethodID(env, urlClass, "openStream", "()Ljava/io/InputStream;"));
    jbyteArray bytes = NULL;
    if (!(*env)->ExceptionCheck(env) && in != NULL) {
        jclass inClass = (*env)->GetObjectClass(env, in);
        bytes = (jbyteArray) (*env)->CallObjectMethod(env, in, (*env)->GetMethodID(env, inClass, "readAllBytes", "()[B"));
        if (!(*env)->ExceptionCheck(env)) {
            (*env)->CallVoidMethod(env, in, (*env)->GetMethodID(env, inClass, "close", "()V"));
        }
    }
    if ((*env)->ExceptionCheck(env) || bytes == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jsize n = (*env)->GetArrayLength(env, bytes);
    char *body = malloc((size_t) n + 1);
    if (body != NULL) {
        (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) body);
        body[n] = '\0';
    }
    return body;
}

/* Reports the user's devices as the device cloud lists them (see the top of this file). */
static void report_cloud_devices(JNIEnv *env, jobject target)
{
    if (!cloud_user_started || !cloud_user_has_token) {
        return;
    }
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jstring server = (jstring) (*env)->CallStaticObjectMethod(env, system,
            (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;"),
            (*env)->NewStringUTF(env, "upcloud.server"));
    if (server == NULL) {
        return;
    }
    const char *base = (*env)->GetStringUTFChars(env, server, NULL);
    char url[512];
    snprintf(url, sizeof(url), "%s%s", base, DEVICE_LIST_PATH);
    (*env)->ReleaseStringUTFChars(env, server, base);
    char *body = http_get(env, url);
    const char *payload = body == NULL ? NULL : strstr(body, "\"payload\"");
    const char *list = payload == NULL ? NULL : strchr(payload, '[');
    size_t len = list == NULL ? 0 : array_length(list);
    char *notify = len == 0 ? NULL : malloc(len + 64);
    if (notify != NULL) {
        snprintf(notify, len + 64, "{\"devices_cloud_add_notify\":{\"devs\":%.*s}}", (int) len, list);
        jmethodID callback = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, target), "callbackString",
                "(Ljava/lang/String;)V");
        (*env)->CallVoidMethod(env, target, callback, (*env)->NewStringUTF(env, notify));
        free(notify);
    }
    free(body);
}

/* A report the core sends a moment after the call that causes it, from a thread of its own. */
struct late_report {
    JavaVM *vm;
    jobject target;
    char text[256];
};

static void *send_late_report(void *arg)
{
    struct late_report *report = arg;
    JNIEnv *env;
    usleep(100 * 1000);
    if ((*report->vm)->AttachCurrentThread(report->vm, (void **) &env, NULL) == JNI_OK) {
        jmethodID callback = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, report->target), "callbackString",
                "(Ljava/lang/String;)V");
        (*env)->CallVoidMethod(env, report->target, callback, (*env)->NewStringUTF(env, report->text));
        (*env)->ExceptionClear(env);
        (*env)->DeleteGlobalRef(env, report->target);
        (*report->vm)->DetachCurrentThread(report->vm);
    }
    free(report);
    return NULL;
}

/* Reports, a moment after its login, that the device's cloud session is connected. */
static void report_cloud_connected(JNIEnv *env, jobject target, jstring devId)
{
    struct late_report *report = devId == NULL ? NULL : calloc(1, sizeof(*report));
    if (report == NULL) {
        return;
    }
    const char *id = (*env)->GetStringUTFChars(env, devId, NULL);
    snprintf(report->text, sizeof(report->text),
            "{\"device_state_notify\":{\"module\":\"cloud\",\"devId\":\"%s\",\"state\":\"CONNECTED\",\"errNo\":0}}", id);
    (*env)->ReleaseStringUTFChars(env, devId, id);
    (*env)->GetJavaVM(env, &report->vm);
    report->target = (*env)->NewGlobalRef(env, target);
    pthread_t thread;
    if (pthread_create(&thread, NULL, send_late_report, report) == 0) {
        pthread_detach(thread);
    } else {
        (*env)->DeleteGlobalRef(env, report->target);
        free(report);
    }
}

/* Config and bind requests that need a device (or a config router) in reach: left unanswered, the SDK times them out. */
static const char *const UNANSWERED[] = {
    "softap_", "config_", "ble_config", "new_direct_link_bind", "connect_router", "get_router_info", "device_get_wifi_info",
    "device_ble_gatt_connect", "device_ble_security_auth", "ble_mesh_device_info", "get_device_register_info",
    "cloud_get_device_bind_result", "subscribe_configrable_device_list", NULL
};

/* Where the value of `key` starts in the object under the request's first key, or NULL. */
static const char *inner_value(const char *json, const char *key)
{
    int depth = 0;
    size_t len = strlen(key);
    for (const char *p = json; *p; p++) {
        if (*p == '{' || *p == '[') {
            depth++;
        } else if (*p == '}' || *p == ']') {
            depth--;
        } else if (*p == '"') {
            const char *start = ++p;
            while (*p && *p != '"') {
                if (*p == '\\' && p[1]) {
                    p++;
                }
                p++;
            }
            if (!*p) {
                return NULL;
            }
            const char *colon = p + 1;
            while (*colon == ' ') {
                colon++;
            }
            if (depth == 2 && *colon == ':' && (size_t) (p - start) == len && strncmp(start, key, len) == 0) {
                colon++;
                while (*colon == ' ') {
                    colon++;
                }
                return colon;
            }
        }
    }
    return NULL;
}

/* Whether the request names one device: a non-empty devId, deviceId or bleDevId. */
static int names_device(const char *json)
{
    static const char *const keys[] = { "devId", "deviceId", "bleDevId", NULL };
    for (int i = 0; keys[i]; i++) {
        const char *v = inner_value(json, keys[i]);
        if (v != NULL && v[0] == '"' && v[1] != '"') {
            return 1;
        }
    }
    return 0;
}

/*
 * Answers the request json {"<name>_req":{"sn":N,...}} through target's callback method with
 * {"<name>_resp":{"sn":N,"errNo":E}} (see the top of this file for E). Returns STANDIN_OK.
 */
static jint answer(JNIEnv *env, jobject target, const char *method, jstring request)
{
    if (request == NULL) {
        return STANDIN_OK;
    }
    const char *json = (*env)->GetStringUTFChars(env, request, NULL);
    if (json == NULL) {
        return STANDIN_OK;
    }
    char name[128] = "";
    const char *q = strchr(json, '"');
    const char *end = q == NULL ? NULL : strchr(q + 1, '"');
    size_t len = end == NULL ? 0 : (size_t) (end - q - 1);
    if (len >= 4 && len < sizeof(name) && strncmp(end - 4, "_req", 4) == 0) {
        memcpy(name, q + 1, len - 4);
        name[len - 4] = '\0';
    }
    const char *sn = inner_value(json, "sn");
    long number = sn == NULL ? 0 : strtol(sn, NULL, 10);
    int unanswered = name[0] == '\0';
    for (int i = 0; !unanswered && UNANSWERED[i]; i++) {
        unanswered = strncmp(name, UNANSWERED[i], strlen(UNANSWERED[i])) == 0;
    }
    int errNo = names_device(json) ? STANDIN_DEVICE_OFFLINE : STANDIN_OK;
    (*env)->ReleaseStringUTFChars(env, request, json);
    if (unanswered) {
        return STANDIN_OK;
    }
    char resp[256];
    snprintf(resp, sizeof(resp), "{\"%s_resp\":{\"sn\":%ld,\"errNo\":%d}}", name, number, errNo);
    jclass cls = (*env)->GetObjectClass(env, target);
    jmethodID callback = (*env)->GetMethodID(env, cls, method, "(Ljava/lang/String;)V");
    if (callback != NULL) {
        (*env)->CallVoidMethod(env, target, callback, (*env)->NewStringUTF(env, resp));
    }
    if (strcmp(name, "cloud_get_device_list") == 0) {
        report_cloud_devices(env, target);
    }
    return STANDIN_OK;
}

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
    return answer(env, self, "callbackString", a0);
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_usdk_base_service_SDKBaseNative_setCertPath(JNIEnv *env, jobject self, jstring a0)
{
    return STANDIN_OK;
}

JNIEXPORT void JNICALL Java_com_galdarix_uhome_usdk_base_service_SDKBaseNative_bleSearchLogOutSpin(JNIEnv *env, jclass cls)
{
    /* nothing to do: no device core here */
}

/* {"errNo":0,"password":"<MD5 of the password's UTF-8, lower-case hex>"}, as SmartLinkBinder reads it. */
JNIEXPORT jstring JNICALL Java_com_galdarix_uhome_usdk_base_service_SDKBaseNative_genPasswdMd5(JNIEnv *env, jclass cls, jstring a0)
{
    const char *password = a0 == NULL ? "" : (*env)->GetStringUTFChars(env, a0, NULL);
    jsize n = (jsize) strlen(password);
    jbyteArray in = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, in, 0, n, (const jbyte *) password);
    if (a0 != NULL) {
        (*env)->ReleaseStringUTFChars(env, a0, password);
    }
    jbyteArray digest = md5_16(env, in);
    if (digest == NULL) {
        return NULL;
    }
    unsigned char d[16];
    char json[64];
    (*env)->GetByteArrayRegion(env, digest, 0, 16, (jbyte *) d);
    int k = snprintf(json, sizeof(json), "{\"errNo\":0,\"password\":\"");
    for (int i = 0; i < 16; i++) {
        k += snprintf(json + k, sizeof(json) - k, "%02x", d[i]);
    }
    snprintf(json + k, sizeof(json) - k, "\"}");
    return (*env)->NewStringUTF(env, json);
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
    return 1; /* the one soft-AP session of this core */
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_config_service_ConfigNative_sAUninit(JNIEnv *env, jobject self, jlong a0)
{
    return STANDIN_OK;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_config_service_ConfigNative_sAConfig(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    return STANDIN_OK; /* accepted: no device answers, the SDK times out */
}

JNIEXPORT jstring JNICALL Java_com_galdarix_uhome_config_service_ConfigNative_getDeviceBindInfo(JNIEnv *env, jobject self, jstring a0, jstring a1)
{
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_config_service_ConfigNative_startSmartConfig(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2, jstring a3, jstring a4, jobjectArray a5, jint a6, jint a7, jint a8)
{
    return STANDIN_OK; /* accepted: no device answers, the SDK times out */
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_config_service_ConfigNative_stopSmartConfig(JNIEnv *env, jobject self)
{
    return STANDIN_OK;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_config_service_ConfigNative_startBleSimpleConfig(JNIEnv *env, jobject self, jint a0, jstring a1, jstring a2, jstring a3, jint a4, jstring a5)
{
    return STANDIN_OK; /* accepted: no device answers, the SDK times out */
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_config_service_ConfigNative_startBleConfig(JNIEnv *env, jobject self, jint a0, jstring a1, jstring a2, jstring a3, jstring a4, jstring a5, jstring a6, jlong a7, jlong a8, jint a9, jstring a10, jstring a11)
{
    return STANDIN_OK; /* accepted: no device answers, the SDK times out */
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
    return STANDIN_OK; /* accepted: no device answers, the SDK times out */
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
    cloud_user_has_token = a0 != NULL && (*env)->GetStringUTFLength(env, a0) > 0;
    report_cloud_devices(env, self);
    return STANDIN_OK;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_userSetTokenV2(JNIEnv *env, jobject self, jstring a0, jint a1, jint a2)
{
    cloud_user_has_token = a0 != NULL && (*env)->GetStringUTFLength(env, a0) > 0;
    report_cloud_devices(env, self);
    return STANDIN_OK;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_userStart(JNIEnv *env, jobject self)
{
    cloud_user_started = 1;
    report_cloud_devices(env, self);
    return STANDIN_OK;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_userStop(JNIEnv *env, jobject self)
{
    cloud_user_started = 0;
    return STANDIN_OK;
}

JNIEXPORT void JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_userDelete(JNIEnv *env, jobject self)
{
    /* nothing to do: no device core here */
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_devLogin(JNIEnv *env, jobject self, jstring a0, jstring a1)
{
    report_cloud_connected(env, self, a0);
    return STANDIN_OK;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_devLoginV2(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2, jint a3)
{
    return STANDIN_OK;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_devLoginV3(JNIEnv *env, jobject self, jstring a0, jstring a1, jstring a2)
{
    report_cloud_connected(env, self, a0);
    return STANDIN_OK;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_devLogout(JNIEnv *env, jobject self, jstring a0)
{
    return STANDIN_OK;
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_devControl(JNIEnv *env, jobject self, jstring a0)
{
    return answer(env, self, "callbackString", a0);
}

JNIEXPORT jint JNICALL Java_com_galdarix_uhome_control_cloud_service_CloudControlNative_caeCloudState(JNIEnv *env, jobject self)
{
    return cloud_user_started ? STANDIN_CLOUD_CONNECTED : STANDIN_CLOUD_NOT_CONNECTED;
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
    answer(env, self, "callbackUncode", a0);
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
