/*
 * Holds endpoint constants and many mutable static URL fields, plus a static cache that maps host
 * names to resolved IP addresses. getDomainIp resolves a host by DNS lookup and caches any
 * non-empty address; getDomainIpFromUrl first takes the host out of a URL. replaceUrlDomainWithIP
 * then swaps a URL's host for its cached address. A host must be resolved before its URLs are
 * rewritten, otherwise they come back unchanged.
 */
package com.galdarix.uhome.cam.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

    private static final String TAG = "UrlUtils";

    public static final String HTTP_BASE_URL = "https://ai-test.xfyousheng.com";
    public static final String WS_BASE_URL = "wss://ai-test.xfyousheng.com";

    /**
     * Built when the class is initialised by joining the base URLs; one uses the HTTPS base and
     * the other the WebSocket base.
     */
    public static final String TOKEN_API = HTTP_BASE_URL + "/v1/token";
    public static final String VOICK_CHANGE_API = WS_BASE_URL + "/v1/vc";

    public static final String APPID = "YOUR_APP_ID";
    public static final String APPKEY = "YOUR_APP_KEY";
    /**
     * These fields are neither final nor initialised here, so each stays null until it is
     * assigned.
     */
    public static String IOT_DEVICE_LIST;
    public static String IOT_GET_MQTT_INFO;
    public static String TUYA_USER_REGISTER;
    public static String TUYA_USER_RIGISTER_WITH_HOME;
    public static String TUYA_GET_TOKEN;
    public static String TUYA_GET_DEVICES;
    public static String VERSION_FUNCTION;

    public static String BIND_DEVICE;
    public static String CAMERA_TOKEN;
    public static String MQTT_URL;
    public static String SECURE_STORAGE_SUPPORT;
    public static String SECURE_STORAGE_ORDER;
    public static String SECURE_STORAGE_INFO;
    public static String YUNCUN_SWITCH;
    public static String BIND_CAMERA;
    public static String DEVICEBYMAC;
    public static String CAMERA_GET_CAMERAEVENT;
    public static String CAMERA_DETECT_PUSH_STATUS;
    public static String CAMERA_SECURE_GET_ALARMURL;
    public static String CAMERA_DETECT_PUSH_CONFIG;
    public static String CAMERA_STORAGE_VIDEO_DELETE;
    public static String CAMERA_GET_CAMERAEVENTTYPE;
    public static String CAMERA_GET_CAMERAALARMEVENTTYPE;
    public static String CAMERA_GET_CAMERAALARMS;
    public static String UPDATE_GATEWAY_VERSION;

    // 网关升级
    public static String GATEWAY_HW_WS2T_UPDATE_START_URL;
    public static String GATEWAY_HW_WS2T_UPDATE_URL;

    // 解除绑定
    public static String UNBIND_DEVICE;
    public static String DEVICEOFFLINE;
    // 重新绑定
    public static String CAMERA_REBIND;
    // doorbell联动
    public static String DOORBELL_LINKAGE_PUSH;
    public static String DOORBELL_LINKAGE_QUERY_PUSH;
    public static String DOORBELL_GET_LINKAGE_CONFIG;
    public static String DOORBELL_SET_LINKAGE_CONFIG;
    public static String GET_FAMILY_TOKEN;
    public static String GET_CAMERA_FACES;
    public static String GET_CAMERA_FACE_GROUPS;
    public static String ADD_CAMERA_FACE;
    public static String EDIT_CAMERA_FACE_INFO;
    public static String CREATE_CAMERA_FACE_GROUP;
    public static String EDIT_CAMERA_FACE_GROUP_INFO;
    public static String DEL_CAMERA_FACE_GROUP;
    public static String DEL_CAMERA_FACE;

    public static String getDomainIp(String domain) {
        String domainIp = "";

        try {
            // getHostAddress gives the address as text; if the lookup throws, domainIp stays empty
            // and nothing is cached.
            domainIp = InetAddress.getByName(domain).getHostAddress();

        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        // Only a non-empty address is stored, so a failed lookup keeps any address cached earlier
        // for that host.
        if (!TextUtils.isEmpty(domainIp)) {
            domainIPMap.put(domain, domainIp);
        }
        return domainIp;
    }

    public static String getDomainIpFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String domain = uri.getHost();
        return getDomainIp(domain);
    }

    /**
     * Keyed by host name and holding its address; only getDomainIp writes it and only
     * replaceUrlDomainWithIP reads it. It is declared after the methods but is still set when the
     * class is initialised.
     */
    private static Map<String, String> domainIPMap = new HashMap<>();

    public static String replaceUrlDomainWithIP(String url) {
        String replaceUrl = url;
        if (TextUtils.isEmpty(url)) {
            return replaceUrl;
        }
        Uri uri = Uri.parse(url);
        String domain = uri.getHost();
        if (TextUtils.isEmpty(domain)) {
            return replaceUrl;
        }
        // If the host has no cached entry, or only an empty one, the URL is returned as passed in.
        if (domainIPMap.containsKey(domain) && !TextUtils.isEmpty(domainIPMap.get(domain))) {
            int index = url.indexOf(domain);
            if (index >= 0) {
                replaceUrl = url.substring(0, index) + domainIPMap.get(domain) + url.substring(index + domain.length());
            }
        }

        return replaceUrl;
    }
}
