/*
 * Keeps, in one process-wide instance, the values the SDK is set up with, and through setmCurEnv
 * fills the static address fields of UrlUtils from one server base. The setters only store values;
 * nothing here checks them or the order they are set in. Every UrlUtils address is written only
 * when a non-null environment is set, so requests built before that do not get these addresses.
 * Choosing the environment again rewrites all of them together.
 */
package com.galdarix.uhome.cam.utils;

/**
 * What the camera SDK was initialised with (HCManager.init): the app's client id, the user, the
 * app id and family key/secret, the gateway token, and the chosen environment; the Tuya user and
 * home once the doorbell side has signed in. Choosing the environment points UrlUtils at its
 * server.
 */
public class EnvServiceUtil {

    /** Server of each environment; the system property hcamera.server points both elsewhere. */
    private static final String PRODUCTION_SERVER = "https://uhome-camera.galdarix.com";
    private static final String PRE_PRODUCTION_SERVER = "https://uhome-camera-pre.galdarix.com";

    /**
     * Volatile so that the double-checked lock in getInstance cannot hand another thread a
     * reference to an object whose construction it does not yet see as finished.
     */
    private static volatile EnvServiceUtil instance;

    /**
     * Set by the SDK's init and read elsewhere; the setters store each value as given, with no
     * check for null or empty.
     */
    private String clientId;
    private String userId;
    private String uplusAppId;
    private String familyAppKey;
    private String familyAppSecret;
    private String uhomeToken;
    private String tuyaUid;
    /**
     * Stays 0 until setTuyaHomeId is called, so 0 means no home has been stored.
     */
    private long tuyaHomeId;
    private HCEnvironment mCurEnv;

    private EnvServiceUtil() {
    }

    public static EnvServiceUtil getInstance() {
        // The first check skips the lock once the instance exists; the second, under the lock,
        // stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (EnvServiceUtil.class) {
                if (instance == null) {
                    instance = new EnvServiceUtil();
                }
            }
        }
        return instance;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUplusAppId() {
        return uplusAppId;
    }

    public void setUplusAppId(String uplusAppId) {
        this.uplusAppId = uplusAppId;
    }

    public String getFamilyAppKey() {
        return familyAppKey;
    }

    public void setFamilyAppKey(String familyAppKey) {
        this.familyAppKey = familyAppKey;
    }

    public String getFamilyAppSecret() {
        return familyAppSecret;
    }

    public void setFamilyAppSecret(String familyAppSecret) {
        this.familyAppSecret = familyAppSecret;
    }

    public String getUhomeToken() {
        return uhomeToken;
    }

    public void setUhomeToken(String uhomeToken) {
        this.uhomeToken = uhomeToken;
    }

    public String getTuyaUid() {
        return tuyaUid;
    }

    public void setTuyaUid(String tuyaUid) {
        this.tuyaUid = tuyaUid;
    }

    public long getTuyaHomeId() {
        return tuyaHomeId;
    }

    public void setTuyaHomeId(long tuyaHomeId) {
        this.tuyaHomeId = tuyaHomeId;
    }

    /**
     * Returns the environment last passed to setmCurEnv, including null.
     */
    public HCEnvironment getmCurEnv() {
        return mCurEnv;
    }

    /** Keeps the environment and sets every UrlUtils address to its server; null clears nothing. */
    public void setmCurEnv(HCEnvironment env) {
        // The field is stored before the null check, so after setmCurEnv(null) getmCurEnv returns
        // null while the UrlUtils addresses keep the values of the last environment set.
        this.mCurEnv = env;
        if (env == null) {
            return;
        }
        // The system property wins over the environment when it is present; without it,
        // PRE_PRODUCTION picks the pre-production server and any other environment picks the
        // production one.
        String server = System.getProperty("hcamera.server",
                env == HCEnvironment.PRE_PRODUCTION ? PRE_PRODUCTION_SERVER : PRODUCTION_SERVER);
        setUrls(server);
    }

    private static void setUrls(String server) {
        // Every address below except MQTT_URL is this base plus a path, e.g. a server S gives
        // S/api-gw/camera/v1/iot/devices for IOT_DEVICE_LIST.
        String api = server + "/api-gw/camera/v1/";
        UrlUtils.IOT_DEVICE_LIST = api + "iot/devices";
        UrlUtils.IOT_GET_MQTT_INFO = api + "iot/mqtt";
        UrlUtils.TUYA_USER_REGISTER = api + "tuya/user/register";
        UrlUtils.TUYA_USER_RIGISTER_WITH_HOME = api + "tuya/user/registerWithHome";
        UrlUtils.TUYA_GET_TOKEN = api + "tuya/token";
        UrlUtils.TUYA_GET_DEVICES = api + "tuya/devices";
        UrlUtils.VERSION_FUNCTION = api + "version/function";
        UrlUtils.BIND_DEVICE = api + "device/bind";
        UrlUtils.CAMERA_TOKEN = api + "camera/token";
        UrlUtils.MQTT_URL = server.replaceFirst("^https?", "tcp") + ":1883";
        UrlUtils.SECURE_STORAGE_SUPPORT = api + "storage/support";
        UrlUtils.SECURE_STORAGE_ORDER = api + "storage/order";
        UrlUtils.SECURE_STORAGE_INFO = api + "storage/info";
        UrlUtils.YUNCUN_SWITCH = api + "storage/switch";
        UrlUtils.BIND_CAMERA = api + "camera/bind";
        UrlUtils.DEVICEBYMAC = api + "device/byMac";
        UrlUtils.CAMERA_GET_CAMERAEVENT = api + "camera/event";
        UrlUtils.CAMERA_DETECT_PUSH_STATUS = api + "camera/detectPush/status";
        UrlUtils.CAMERA_SECURE_GET_ALARMURL = api + "camera/alarmUrl";
        UrlUtils.CAMERA_DETECT_PUSH_CONFIG = api + "camera/detectPush/config";
        UrlUtils.CAMERA_STORAGE_VIDEO_DELETE = api + "storage/video/delete";
        UrlUtils.CAMERA_GET_CAMERAEVENTTYPE = api + "camera/eventType";
        UrlUtils.CAMERA_GET_CAMERAALARMEVENTTYPE = api + "camera/alarmEventType";
        UrlUtils.CAMERA_GET_CAMERAALARMS = api + "camera/alarms";
        UrlUtils.UPDATE_GATEWAY_VERSION = api + "gateway/version/update";
        UrlUtils.GATEWAY_HW_WS2T_UPDATE_START_URL = api + "gateway/update/start";
        UrlUtils.GATEWAY_HW_WS2T_UPDATE_URL = api + "gateway/update";
        UrlUtils.UNBIND_DEVICE = api + "device/unbind";
        UrlUtils.DEVICEOFFLINE = api + "device/offline";
        UrlUtils.CAMERA_REBIND = api + "camera/rebind";
        UrlUtils.DOORBELL_LINKAGE_PUSH = api + "doorbell/linkage/push";
        UrlUtils.DOORBELL_LINKAGE_QUERY_PUSH = api + "doorbell/linkage/queryPush";
        UrlUtils.DOORBELL_GET_LINKAGE_CONFIG = api + "doorbell/linkage/config/get";
        UrlUtils.DOORBELL_SET_LINKAGE_CONFIG = api + "doorbell/linkage/config/set";
        UrlUtils.GET_FAMILY_TOKEN = api + "family/token";
        UrlUtils.GET_CAMERA_FACES = api + "face/faces";
        UrlUtils.GET_CAMERA_FACE_GROUPS = api + "face/groups";
        UrlUtils.ADD_CAMERA_FACE = api + "face/add";
        UrlUtils.EDIT_CAMERA_FACE_INFO = api + "face/edit";
        UrlUtils.CREATE_CAMERA_FACE_GROUP = api + "face/group/create";
        UrlUtils.EDIT_CAMERA_FACE_GROUP_INFO = api + "face/group/edit";
        UrlUtils.DEL_CAMERA_FACE_GROUP = api + "face/group/delete";
        UrlUtils.DEL_CAMERA_FACE = api + "face/delete";
    }
}
