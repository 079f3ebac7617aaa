/*
 * Rebuilds a DiscoverDevInfo from the JSON shape that DiscoverDevInfoAdapter produces, using the
 * same key names. Strings and int codes are copied when present and not JSON null. Enum fields are
 * read back from their ordinal by indexing each enum's values() array, and configType from its
 * mask through ConfigTypeFilter. Validation is strict: any enum number that fails to map, or any
 * exception while reading, makes convert return null instead of a partly filled object.
 */
package com.galdarix.uhome.uplus.updiscoverdeviceplugin.adapter;

import com.galdarix.uhome.uplus.updiscoverdevice.filter.ConfigTypeFilter;
import com.galdarix.uhome.uplus.updiscoverdevice.model.ConfigType;
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverDevInfo;
import com.galdarix.uhome.usdk.api.uSDKDeviceWiFiFreqBrand;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.scanner.ConfigStatus;
import com.galdarix.uhome.usdk.scanner.NewDirectLinkVerificationMethod;

import org.json.JSONObject;

public class JsonObjectToDiscoverDevInfoAdapter implements DiscoverInfoPluginAdapter<JSONObject, DiscoverDevInfo> {

    /**
     * These key names must stay in step with the strings written by DiscoverDevInfoAdapter, or
     * values written there are silently ignored here.
     */
    public static final String DEVICE_ID = "deviceId";
    public static final String DEVICE_NAME = "deviceName";
    public static final String HOTSPOT_NAME = "hotSpotName";
    public static final String HOTSPOT_PREFIX = "hotSpotPrefix";
    public static final String APP_TYPE_CODE = "appTypeCode";
    public static final String APP_TYPE_NAME = "appTypeName";
    public static final String PRODUCT_CODE = "productCode";
    public static final String BIG_TYPE_CODE = "bigTypeCode";
    public static final String MID_TYPE_CODE = "midTypeCode";
    public static final String CONFIG_STATUS = "configStatus";
    public static final String CONFIG_TYPE = "configType";
    public static final String CONTROL_STATUS = "controlStatus";
    public static final String IMAGE_URL = "imageUrl";
    public static final String WIFI_FREQ_BRAND = "wifiFreqBrand";
    public static final String VERIFICATION_METHOD = "verificationMethod";
    public static final String IS_NEED_AUTH = "isNeedAuth";

    public static DiscoverDevInfo execute(JSONObject jsonObject) {
        return new JsonObjectToDiscoverDevInfoAdapter().convert(jsonObject);
    }

    /**
     * Also returns null for a null jsonObject, since the first has() call throws and the catch
     * falls through to the final return.
     */
    @Override
    public DiscoverDevInfo convert(JSONObject jsonObject) {
        String appTypeCode, appTypeName, deviceId, deviceName, hotSpotName, hotSpotPrefix, imageUrl, productCode;
        appTypeCode = appTypeName = deviceId = deviceName = hotSpotName = hotSpotPrefix = imageUrl = productCode = null;
        int controlStatusInt, verificationMethodInt, wifiFreqBrandInt, configTypeInt, cofigStatusInt;

        // The values() arrays are fetched once up front so each range check and lookup uses the
        // same array. An array's length is its count of constants, which bounds the accepted
        // ordinals.
        DeviceControlState[] controlStatusArray = DeviceControlState.values();
        ConfigStatus[] cofigStatusArray = ConfigStatus.values();
        NewDirectLinkVerificationMethod[] verificationMethodArray = NewDirectLinkVerificationMethod.values();
        ConfigType configTypeEnum = null;
        uSDKDeviceWiFiFreqBrand[] wifiFreqBrandArray = uSDKDeviceWiFiFreqBrand.values();

        try {
            if (jsonObject.has(DEVICE_ID) && !jsonObject.isNull(DEVICE_ID)) {
                deviceId = jsonObject.getString(DEVICE_ID);
            }

            if (jsonObject.has(DEVICE_NAME) && !jsonObject.isNull(DEVICE_NAME)) {
                deviceName = jsonObject.getString(DEVICE_NAME);
            }

            if (jsonObject.has(HOTSPOT_NAME) && !jsonObject.isNull(HOTSPOT_NAME)) {
                hotSpotName = jsonObject.getString(HOTSPOT_NAME);
            }

            if (jsonObject.has(HOTSPOT_PREFIX) && !jsonObject.isNull(HOTSPOT_PREFIX)) {
                hotSpotPrefix = jsonObject.getString(HOTSPOT_PREFIX);
            }

            if (jsonObject.has(APP_TYPE_CODE) && !jsonObject.isNull(APP_TYPE_CODE)) {
                appTypeCode = jsonObject.getString(APP_TYPE_CODE);
            }

            if (jsonObject.has(APP_TYPE_NAME) && !jsonObject.isNull(APP_TYPE_NAME)) {
                appTypeName = jsonObject.getString(APP_TYPE_NAME);
            }

            if (jsonObject.has(PRODUCT_CODE) && !jsonObject.isNull(PRODUCT_CODE)) {
                productCode = jsonObject.getString(PRODUCT_CODE);
            }

            // Missing or null numeric codes default to 0. optInt also falls back to 0 when the
            // value cannot be read as a number, so bad input here is not rejected, unlike the enum
            // fields below.
            int bigTypeCodeNum = 0;
            if (jsonObject.has(BIG_TYPE_CODE) && !jsonObject.isNull(BIG_TYPE_CODE)) {
                bigTypeCodeNum = jsonObject.optInt(BIG_TYPE_CODE);
            }

            int midTypeCodeNum = 0;
            if (jsonObject.has(MID_TYPE_CODE) && !jsonObject.isNull(MID_TYPE_CODE)) {
                midTypeCodeNum = jsonObject.optInt(MID_TYPE_CODE);
            }

            ConfigStatus cofigStatusEnum = null;
            if (jsonObject.has(CONFIG_STATUS) && !jsonObject.isNull(CONFIG_STATUS)) {
                // Non-numeric input becomes -1, which fails the lower-bound test. With an enum of
                // n constants only 0 to n-1 pass; for example, with three constants a value of 3
                // returns null and 2 selects the last one.
                cofigStatusInt = jsonObject.optInt(CONFIG_STATUS, -1);

                if (cofigStatusInt < 0 || cofigStatusInt >= cofigStatusArray.length) {
                    return null;
                }

                cofigStatusEnum = cofigStatusArray[cofigStatusInt];
            }

            if (jsonObject.has(CONFIG_TYPE) && !jsonObject.isNull(CONFIG_TYPE)) {
                configTypeInt = jsonObject.optInt(CONFIG_TYPE, -1);
                // Unlike the ordinal fields, configType is matched as a mask. A value the filter
                // does not recognize, including the -1 fallback if it has no match, rejects the
                // whole object.
                configTypeEnum = new ConfigTypeFilter().getConfigTypeByMask(configTypeInt);

                if (configTypeEnum == null) {
                    return null;
                }
            }

            DeviceControlState controlStatusEnum = null;
            if (jsonObject.has(CONTROL_STATUS) && !jsonObject.isNull(CONTROL_STATUS)) {
                controlStatusInt = jsonObject.optInt(CONTROL_STATUS, -1);

                // Same bounds rule as configStatus; an out-of-range controlStatus discards every
                // field already parsed.
                if (controlStatusInt < 0 || controlStatusInt >= controlStatusArray.length) {
                    return null;
                }

                controlStatusEnum = controlStatusArray[controlStatusInt];
            }

            if (jsonObject.has(IMAGE_URL) && !jsonObject.isNull(IMAGE_URL)) {
                imageUrl = jsonObject.getString(IMAGE_URL);
            }

            uSDKDeviceWiFiFreqBrand wifiFreqBrandEnum = null;
            if (jsonObject.has(WIFI_FREQ_BRAND) && !jsonObject.isNull(WIFI_FREQ_BRAND)) {
                wifiFreqBrandInt = jsonObject.optInt(WIFI_FREQ_BRAND, -1);

                if (wifiFreqBrandInt < 0 || wifiFreqBrandInt >= wifiFreqBrandArray.length) {
                    return null;
                }

                wifiFreqBrandEnum = wifiFreqBrandArray[wifiFreqBrandInt];
            }

            NewDirectLinkVerificationMethod verificationMethodEnum = null;
            if (jsonObject.has(VERIFICATION_METHOD) && !jsonObject.isNull(VERIFICATION_METHOD)) {
                verificationMethodInt = jsonObject.optInt(VERIFICATION_METHOD, -1);

                if (verificationMethodInt < 0 || verificationMethodInt >= verificationMethodArray.length) {
                    return null;
                }

                verificationMethodEnum = verificationMethodArray[verificationMethodInt];
            }

            // isNeedAuth is read as an int and defaults to 0 when it is absent or JSON null.
            int isNeedAuthNum = 0;
            if (jsonObject.has(IS_NEED_AUTH) && !jsonObject.isNull(IS_NEED_AUTH)) {
                isNeedAuthNum = jsonObject.optInt(IS_NEED_AUTH);
            }

            // Arguments follow the constructor's positional order, so adding a field means
            // counting positions carefully. The seven arguments after verificationMethodEnum have
            // no JSON key and are always null here.
            return new DiscoverDevInfo(deviceId, deviceName, hotSpotName, hotSpotPrefix, appTypeCode, appTypeName, productCode, bigTypeCodeNum, midTypeCodeNum, cofigStatusEnum,
                    configTypeEnum, controlStatusEnum, imageUrl, wifiFreqBrandEnum, verificationMethodEnum, null, null, null, null, null, null, null, isNeedAuthNum);
        } catch (Exception e) {

        }

        // Reached only when an exception was caught, so any read or construction failure also
        // yields null.
        return null;
    }
}
