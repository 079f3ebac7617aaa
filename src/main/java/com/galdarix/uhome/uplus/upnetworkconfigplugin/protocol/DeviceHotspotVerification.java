/*
 * Checks whether a Wi-Fi name has the device-hotspot shape "U-" plus a letters-only type plus four
 * hex characters. The constructor splits the name and takes the part after the first dash, with
 * the last four characters as the MAC suffix and the rest as the type. If the shape is wrong, both
 * fields stay null. verify() then requires a type of at most six letters and a suffix of exactly
 * four hex digits.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备热点验证
 */
public class DeviceHotspotVerification {

    private final String AP_PREFIX = "U-";
    private final int MAC_SUFFIX_LENGTH = 4;
    private final int TYPE_MAX_LENGTH = 6;
    private final int SPLIT_MIN_LENGTH = 2;

    private String hotSpotName = null;
    private String type = null;
    private String macSuffix = null;

    public DeviceHotspotVerification(String wifiName) {

        /*
         * 热点名格式: "U-" + <类型> + <mac后4位>, 其后可再跟 "-" 分隔的部分
         */
        if (wifiName.indexOf(AP_PREFIX) != 0 || wifiName.length() < 6) {
            return;
        }
        // Example: "U-AC1a2b-x" splits into ["U","AC1a2b","x"], giving type "AC" and suffix
        // "1a2b", so verify is true. "U-1234" gives an empty type, which the letter pattern
        // accepts. "U--ABCD" gives an empty split[1], a negative typeLength and null fields.
        String[] split = wifiName.split("-");
        if (split.length < SPLIT_MIN_LENGTH) {
            return;
        }

        String SSIDRemoveTag = split[1];
        int typeLength = SSIDRemoveTag.length() - MAC_SUFFIX_LENGTH;
        if (typeLength >= 0) {
            type = SSIDRemoveTag.substring(0, typeLength);
            macSuffix = SSIDRemoveTag.substring(typeLength);
        } else {
            return;
        }
        hotSpotName = AP_PREFIX + type;
    }

    /**
     * A null type or suffix means parsing stopped early, so verify returns false.
     */
    public boolean verify() {
        return isVerifiableForType() && verifyMacSuffix();
    }

    private boolean isVerifiableForType() {
        if (type == null) {
            return false;
        }
        return isVerifiableForTypeLength(type) && isVerifiableForTypeRegular(type);
    }

    private boolean isVerifiableForTypeLength(String type) {
        return type.length() <= TYPE_MAX_LENGTH;
    }

    private boolean isVerifiableForTypeRegular(String type) {
        Pattern compile = Pattern.compile("[A-Za-z]*");
        Matcher matcher = compile.matcher(type);
        return matcher.matches();
    }

    private boolean verifyMacSuffix() {
        if (macSuffix == null) {
            return false;
        }
        return isVerifiableForMacSuffixLength(macSuffix) && isVerifiableForMacSuffixRegular(macSuffix);
    }

    private boolean isVerifiableForMacSuffixLength(String macSuffix) {
        return macSuffix.length() == MAC_SUFFIX_LENGTH;
    }

    private boolean isVerifiableForMacSuffixRegular(String macSuffix) {
        Pattern compile = Pattern.compile("[A-Fa-f0-9]*");
        Matcher matcher = compile.matcher(macSuffix);
        return matcher.matches();
    }
}
