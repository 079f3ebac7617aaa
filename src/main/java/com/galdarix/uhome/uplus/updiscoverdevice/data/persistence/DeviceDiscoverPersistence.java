/*
 * Stores and loads device-discovery data through DiscoverPreference's shared Editor: two server
 * response objects are saved as Gson JSON under fixed keys, and two md5 strings are saved as
 * given. Every call goes through DiscoverPreference.getInstance(), so
 * DiscoverPreference.initialize must have run first, or getUpPreference throws
 * IllegalStateException. The editor encodes strings on write and decodes them on read, so this
 * class only ever handles plain JSON.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.data.persistence;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galdarix.uhome.uplus.updiscoverdevice.data.appserver.response.DeviceCategoryInfoResponse;
import com.galdarix.uhome.uplus.updiscoverdevice.data.appserver.response.GetApInfoByApNameResponse;

/*
 * 配网相关持久化数据，使用当前类
 */
public class DeviceDiscoverPersistence {

    /**
     * Preference keys, one per stored value; renaming a key makes data already saved under the old
     * name unreachable.
     */
    private static final String DEV_CATEGORY_MID_TYPE_RESPONSE = "dev_category_mid_type_response";

    private static final String DEV_CATEGORY_MID_TYPE_MD5 = "dev_category_mid_type_md5";

    private static final String DEV_AP_INFO_MD5 = "dev_ap_info_md5";

    private static final String DEV_AP_INFO = "dev_ap_info";

    /**
     * Created on the first getInstance call; the class has no instance fields, so every instance
     * would behave the same.
     */
    private static DeviceDiscoverPersistence instance = null;

    public static DeviceDiscoverPersistence getInstance() {
        if (instance == null) {
            instance = new DeviceDiscoverPersistence();
        }
        return instance;
    }

    private DeviceDiscoverPersistence() {

    }

    /*
     * 保存类目数据
     */
    public void setDeviceCategoryMidTypesDataPref(DeviceCategoryInfoResponse response) {
        // Gson turns a null response into the text "null", which getDeviceCategoryMidTypesDataPref
        // later parses back to null.
        DiscoverPreference.getInstance().putString(DEV_CATEGORY_MID_TYPE_RESPONSE, new Gson().toJson(response));
    }

    /*
     * 获取类目数据
     */
    public DeviceCategoryInfoResponse getDeviceCategoryMidTypesDataPref() {
        String json = DiscoverPreference.getInstance().getString(DEV_CATEGORY_MID_TYPE_RESPONSE);
        // A missing key gives null here, because the one-argument getString uses null as its
        // default; an empty stored string also ends as null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, DeviceCategoryInfoResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
     * 保存类目mid_code的MD5
     */
    public void setDeviceCategoryMidTypeMd5(String md5) {
        DiscoverPreference.getInstance().putString(DEV_CATEGORY_MID_TYPE_MD5, md5);
    }

    /*
     * 获取类目mid_code的MD5
     */
    public String getDeviceCategoryMidTypeMd5() {
        // The "" default means callers get an empty string, never null, when no md5 has been
        // saved.
        return DiscoverPreference.getInstance().getString(DEV_CATEGORY_MID_TYPE_MD5, "");
    }

    /*
     * 保存设备ap热点信息的MD5
     */
    public void setApInfoMd5(String md5) {
        DiscoverPreference.getInstance().putString(DEV_AP_INFO_MD5, md5);
    }

    /*
     * 获取设备ap热点信息的MD5
     */
    public String getApInfoMd5() {
        // Like the category md5, this returns "" when nothing is stored, so it can be compared
        // without a null check.
        return DiscoverPreference.getInstance().getString(DEV_AP_INFO_MD5, "");
    }

    /*
     * 保存设备AP热点信息
     */
    public void setDevApInfoPref(GetApInfoByApNameResponse response) {
        DiscoverPreference.getInstance().putString(DEV_AP_INFO, new Gson().toJson(response));
    }

    /*
     * 获取设备AP热点信息
     */
    public GetApInfoByApNameResponse getDevApInfoPref() {
        String json = DiscoverPreference.getInstance().getString(DEV_AP_INFO);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // A JsonSyntaxException from malformed stored JSON reaches the caller here, unlike the
        // category reader.
        return new Gson().fromJson(json, GetApInfoByApNameResponse.class);
    }
}
