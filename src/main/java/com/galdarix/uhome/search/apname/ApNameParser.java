/*
 * Parses device access-point names (SSIDs) with regular expressions into codes, versions and
 * descriptive fields, and fills a ConfigDevInfo from them. It covers classic SoftAp names, V2
 * names with a function digit, newer names with optional 5- and 4-character fields, a sensor
 * variant ending in "-1" or "--1", and "uplus-" names. Sensor names are normalized before
 * classification, and addVersionSuffix reverses that. It also maps mode names and ids to
 * ConnectionType masks and clears a bit in BSSIDs. The only shared state is a concurrent MD5
 * cache.
 */
package com.galdarix.uhome.search.apname;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.Encrypt;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.search.api.ConnectionType;
import com.galdarix.uhome.search.api.SearchType;
import com.galdarix.uhome.search.service.entity.ConfigDevInfo;
import com.galdarix.uhome.search.service.entity.DiscoveryField;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApNameParser {
    /**
     * Example "uplus-LBJA-0282-1234-v6-zigbee". Since \w excludes '-', a match always splits into
     * exactly six dash segments.
     */
    private static final Pattern UPLUS_PATTERN = Pattern.compile("^uplus-\\w{1,6}-[0-9A-Za-z]{2,4}-[0-9A-Fa-f]{4}-v\\d{1,2}-[a-z]+$");
    /**
     * Classic SoftAp name, for example "U-ABC1F2E": 1 to 6 uppercase letters followed by a 4-hex
     * device code.
     */
    private static final Pattern SOFTAP_PATTERN = Pattern.compile("^U-[A-Z]{1,6}[0-9A-F]{4}$");
    /**
     * V2 name, for example "U-ABC1F2E-3x". The trailing segment starts with a digit, which
     * parseFunctionCode reads.
     */
    private static final Pattern SOFTAP_V2_PATTERN = Pattern.compile("^U-[A-Z]{1,6}[0-9A-F]{4}-[0-9][0-9a-zA-Z]{0,14}$");
    /**
     * Both extra fields are optional, so this also matches every classic name, for example
     * "U-ABC1F2E" or "U-ABC1F2E-12345-ab12".
     */
    private static final Pattern SOFTAP_V2_SUFFIX_PATTERN = Pattern.compile("^U-[A-Z]{1,6}[0-9A-F]{4}(-[0-9a-zA-Z]{5})?(-[0-9a-zA-Z]{4})?$");
    /**
     * Sensor form, for example "U-ABC1F2E--1" or "U-ABC1F2E-12345-ab12-1".
     */
    private static final Pattern SOFTAP_SENSOR_PATTERN = Pattern.compile("^U-[A-Z]{1,6}[0-9A-F]{4}(-[0-9a-zA-Z]{5})?(-[0-9a-zA-Z]{4})?--?1$");

    /**
     * Keyed by "name_trimmedDeviceId" and never evicted. Concurrent misses may compute the same
     * value twice, which yields identical entries.
     */
    private static final Map<String, String> md5Cache = new ConcurrentHashMap<>();

    public static final String QUICK_CONNECTION_TAG = "quickConnection";

    public static String parseDeviceCode(String name) {
        if (TextUtils.isEmpty(name)) {
            uSDKLogger.e("parserSelfDiscoveryInfo name is empty");
            return "";
        }
        // For V2 the device code is the four characters just before the last dash: "U-ABC1F2E-3x"
        // gives "1F2E". Classic "U-ABC1F2E" also gives "1F2E".
        if (isSoftApV2Name(name)) {
            int p = name.lastIndexOf("-");
            return name.substring(p - 4, p);
        } else if (isSoftApName(name) && name.length() >= 4) {
            // last 4 characters
            return name.substring(name.length() - 4);
        }
        return "";
    }

    /**
     * Pattern.matcher throws on null, so the name must be non-null here and in the other is...Name
     * checks.
     */
    public static boolean isSoftApName(String name) {
        Matcher m = SOFTAP_PATTERN.matcher(name);
        return m.matches();
    }

    public static boolean isSoftApV2Name(String name) {
        Matcher m = SOFTAP_V2_PATTERN.matcher(name);
        return m.matches();
    }

    /**
     * Accepts classic names as well, so callers that need to tell formats apart test isSoftApName
     * first.
     */
    public static boolean isNewSoftApName(String name) {
        Matcher m = SOFTAP_V2_SUFFIX_PATTERN.matcher(name);
        return m.matches() || isSoftApSensorName(name);
    }

    public static boolean isSoftApSensorName(String name) {
        Matcher m = SOFTAP_SENSOR_PATTERN.matcher(name);
        return m.matches();
    }

    /**
     * Strips the 4-character code and anything after it: "U-ABC1F2E" and "U-ABC1F2E-3x" both give
     * "U-ABC". Other names give "".
     */
    public static String trimDeviceSuffix(String name) {
        if (isSoftApName(name)) {
            return name.substring(0, name.length() - 4);
        } else if (isSoftApV2Name(name)) {
            int p = name.lastIndexOf("-");
            return name.substring(0, p - 4);
        }
        return "";
    }

    public static int parseFunctionCode(String name) {
        if (!isSoftApV2Name(name)) {
            return -1;
        }
        // The character after the last dash is a digit by the V2 pattern, so the result is 0 to 9;
        // "U-ABC1F2E-3x" gives 3.
        int p = name.lastIndexOf("-") + 1;
        return parseIntSafe(name.substring(p, p + 1));
    }

    /**
     * uplus-LBJA-0282-1234-v6-zigbee
     */
    public static int parseUplusVersion(String name) {
        if (!UPLUS_PATTERN.matcher(name).matches()) {
            return -1;
        }

        // Segment 4 is "v" plus 1 or 2 digits, so "v6" gives 6.
        String prefixSegment = name.split("-")[4];
        return parseIntSafe(prefixSegment.substring(1));
    }

    /**
     * Any parse failure is logged and gives -1, the same value callers use for a non-matching
     * name.
     */
    private static int parseIntSafe(String full) {
        try {
            return Integer.valueOf(full);
        } catch (Exception exception) {
            uSDKLogger.e("Parse dev function from dev ap error", exception);
        }
        return -1;
    }

    public static int[] parseUplusCodes(String name) {
        Matcher matcher = UPLUS_PATTERN.matcher(name);
        if (!matcher.matches()) {
            return new int[]{-1, -1};
        }
        // Both codes come from the third segment ("0282" in the example above), read from
        // character 0 and from character 2. A non-matching name gives {-1,-1}.
        String[] segments = name.split("-");
        return new int[]{
                StringUtil.hex2Int(segments[2], 0, 2),
                StringUtil.hex2Int(segments[2], 2),
        };
    }

    public static DiscoveryField parseSoftApDetail(String name) {
        if (StringUtil.isBlank(name)) return null;

        // "U-ABC1F2E-12345-ab12" splits into [U, ABC1F2E, 12345, ab12]. The fourth segment, when
        // present, becomes modelShortId.
        String[] ss = name.split("-");
        DiscoveryField field = new DiscoveryField();
        if (ss.length > 3) {
            field.setModelShortId(ss[3]);
        }
        String str = ss[2];
        // The third segment must hold the five version characters, otherwise null.
        // "U-ABC1F2E-ab12" gives "ab12" and returns null.
        if (str.length() < 5) return null;

        char[] codes = str.toCharArray();
        char[] arr = new char[5];
        System.arraycopy(codes, 0, arr, 0, codes.length);

        // Each version field is one character of the segment: for "12345", protoVer "1", configVer
        // "2", keyVer "3", hwPlatform "4", hwVer "5".
        field.setProtoVer(Character.toString(arr[0]));
        field.setConfigVer(Character.toString(arr[1]));
        field.setKeyVer(Character.toString(arr[2]));
        field.setHwPlatform(Character.toString(arr[3]));
        field.setHwVer(Character.toString(arr[4]));
        // swShortId overlaps hwPlatform and hwVer, giving "45" for "12345".
        field.setSwShortId(str.substring(3, 5));
        return field;
    }

    public static String replaceDeviceCode(String name, String newCode) {
        StringBuilder builder = new StringBuilder(name);
        // Overwrites the last four characters, so the name must be at least 4 long: "U-ABC1F2E"
        // with "0A0B" gives "U-ABC0A0B".
        builder.delete(name.length() - 4, name.length());
        builder.append(newCode);
        return builder.toString();
    }

    public static int parseHexCode(String code) {
        try {
            // Non-hex text, and null, which Integer.parseInt rejects with NumberFormatException,
            // both give 0.
            return Integer.parseInt(code, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int resolveSmartApMode(int planMode) {
        // Plan modes up to and including 5 (negatives too) map to SmartAPV3, and 6 and above map
        // to SmartAPV4.
        if (planMode <= 5) {
            return ConnectionType.SmartAPV3.getMask();
        }
        return ConnectionType.SmartAPV4.getMask();
    }

    public static int resolveModeByName(String name, int deviceMode) {
        ConnectionType cct = ConnectionType.fromName(name);
        // An unrecognised name keeps the caller's deviceMode. resolveModeById below does the same
        // for ids.
        if (cct == ConnectionType.UnKnown) {
            return deviceMode;
        }
        return cct.getMask();
    }

    public static int resolveModeById(int id, int deviceMode) {
        ConnectionType cct = ConnectionType.fromCode(id);
        if (cct == ConnectionType.UnKnown) {
            return deviceMode;
        }
        return cct.getMask();
    }

    public static boolean isAnySoftApName(String ssid) {
        return isSoftApName(ssid) || isSoftApV2Name(ssid) || isNewSoftApName(ssid);
    }

    public static String normalizeMacAddress(String macAddress) {
        // Null, blank or values of 2 characters or fewer come back unchanged, as does a first
        // octet that is not hex.
        if (StringUtil.isNullOrBlank(macAddress) || macAddress.length() <= 2) {
            uSDKLogger.d("Invalid MAC address format, macAddress = %s", macAddress);
            return macAddress;
        }
        String firstTwoHexDigits = macAddress.substring(0, 2);
        int firstTwoDigital = 0;
        try {
            firstTwoDigital = Integer.parseInt(firstTwoHexDigits, 16);
            // Clearing the 0x02 bit of the first octet, the locally administered bit of an IEEE
            // MAC address: "06" gives "04", "0A" gives "08", "04" stays "04". The rebuilt octet is
            // uppercase.
            if ((firstTwoDigital & 0x2) > 0) {
                firstTwoDigital -= 2;
            }
        } catch (Exception e) {
            uSDKLogger.d("Invalid MAC address format, parseInt exception macAddress = %s", macAddress);
            return macAddress;
        }
        String newFirstTwo = String.format("%02X", firstTwoDigital);
        return new StringBuilder(newFirstTwo).append(macAddress.substring(2)).toString();
    }

    private static String trimSuffix(String input, String suffix) {
        if (suffix == null) {
            return input;
        }
        if (input == null || !input.endsWith(suffix)) {
            return input;
        }
        // Removes exactly one trailing occurrence, for example "U-ABC1F2E--1" minus "--1".
        return input.substring(0, input.length() - suffix.length());
    }

    public static boolean isHumanSensorDamaged(String name) {
        return ApNameParser.isSoftApSensorName(name);
    }

    public static boolean isBandTypeB(String field) {
        if (TextUtils.isEmpty(field)){
            return false;
        }
        // Case-insensitive, so "b" and "B" both count.
        return "B".equalsIgnoreCase(field);
    }

    private static boolean hasExtraFieldV2(String name){
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (!isNewSoftApName(name)) {
            return false;
        }
        // "U-ABC1F2E-12345-ab12-1" gives ss[3]="ab12", which is true. "U-ABC1F2E--1" gives [U,
        // ABC1F2E, "", 1], so ss[3]="1", which is false.
        String[] ss = name.split("-");
        if (ss.length <= 3) {
            return false;
        }
        String str = ss[3];
        // 判断是否有后缀
        if (str.length() < 4) {
            return false;
        }

        return true;
    }

    public static String normalizeSensorSuffix(String ssid) {
        if (isHumanSensorDamaged(ssid)) {
            uSDKLogger.d("isNewHotSpotV2HumanSensorDamaged in:" + ssid);
            // The suffix removed depends on the extra field: "U-ABC1F2E-12345-ab12-1" loses "-1",
            // and "U-ABC1F2E--1" loses "--1" to become "U-ABC1F2E".
            if (hasExtraFieldV2(ssid)) {
                ssid = trimSuffix(ssid, "-1");
            } else {
                ssid = trimSuffix(ssid, "--1");
            }
            uSDKLogger.d("isNewHotSpotV2HumanSensorDamaged out:" + ssid);
        }
        return ssid;
    }

    public static String normalizeSensorBssid(String ssid, String bssid) {
        if (ApNameParser.isHumanSensorDamaged(ssid)) {
            uSDKLogger.d("isNewHotSpotV2HumanSensorDamaged in:" + ssid + "-bssid:" + bssid);
            // Only sensor SSIDs get their BSSID rewritten. Every other BSSID passes through
            // untouched.
            bssid = ApNameParser.normalizeMacAddress(bssid);
            uSDKLogger.d("isNewHotSpotV2HumanSensorDamaged out:" + ssid + "-bssid:" + bssid);
        }
        return bssid;
    }

    public static String addVersionSuffix(String name) {
        if (!ApNameParser.isNewSoftApName(name)) {
            return name;
        }

        // A name that already has the sensor suffix is returned as is, so the suffix is never
        // doubled.
        if (ApNameParser.isHumanSensorDamaged(name)) {
            return name;
        }

        // Mirrors normalizeSensorSuffix: "U-ABC1F2E" becomes "U-ABC1F2E--1", and
        // "U-ABC1F2E-12345-ab12" gets "-1".
        if (hasExtraFieldV2(name)) {
            return name + "-1";
        }
        return name + "--1";
    }

    public static boolean fillSoftApInfo(String ssid, ConfigDevInfo info) {
        // Normalizing first lets sensor names fall into the ordinary branches below. Only the
        // local ssid changes, so the caller's string is unaffected.
        if (ApNameParser.isHumanSensorDamaged(ssid)) {
            ssid = normalizeSensorSuffix(ssid);
        }
        // Checked before isNewSoftApName, which also matches classic names.
        if (isSoftApName(ssid)) {
            info.setName(ssid);
            info.setConfigType(SearchType.SoftAp.value);
            info.setAllConfigTypes(SearchType.SoftAp.value);
            return true;
        } else if (isSoftApV2Name(ssid)) {
            info.setName(SDKUtils.parserSoftApNameInfo(ssid));
            // The function digit serves both as configVer and as the ConnectionType id, falling
            // back to SoftAp when unknown.
            final int vpid = parseFunctionCode(ssid);
            info.setConfigVer(vpid + "");
            info.setConfigType(SearchType.SoftAp.value);
            info.setAllConfigTypes(resolveModeById(vpid, SearchType.SoftAp.value));
            return true;
        } else if (isNewSoftApName(ssid)) {
            info.setName(SDKUtils.parserSoftApNameV2(ssid));
            DiscoveryField field = parseSoftApDetail(ssid);
            if (field != null) {
                // configVer is one character read as hex, so "a" gives id 10 and a non-hex
                // character gives 0. When field is null, only the name and configType are set.
                info.setAllConfigTypes(resolveModeById(parseHexCode(field.getConfigVer()), SearchType.SoftAp.value));
                info.setProtoVer(field.getProtoVer());
                info.setConfigVer(field.getConfigVer());
                info.setKeyVer(field.getKeyVer());
                info.setHwPlatform(field.getHwPlatform());
                info.setHwVer(field.getHwVer());
                info.setSwShortId(field.getSwShortId());
                info.setModelShortId(field.getModelShortId());
            }
            info.setConfigType(SearchType.SoftAp.value);
            return true;
        } else {
            // Names that match no SoftAp format leave info untouched.
            return false;
        }
    }

    public static String parseUplusSensorId(String name) {
        if (StringUtil.isBlank(name)) {
            return "";
        }
        if (ApNameParser.isHumanSensorDamaged(name)) {
            name = normalizeSensorSuffix(name);
        }
        if (isSoftApName(name)) {
            // Classic "U-ABC1F2E" gives "ABC", the letters between "U-" and the 4-character code.
            return name.substring(2, name.length() - 4);
        } else if (isSoftApV2Name(name) || isNewSoftApName(name)) {
            // Ends 4 characters before the first dash after "U-": "U-ABC1F2E-3x" also gives "ABC".
            // Unrecognised names give null, while blank ones give "".
            return name.substring(2, name.indexOf('-', 2) - 4);
        }
        return null;
    }

    public static boolean isWithoutWifiMode(String mode) {
        ConnectionType cct = ConnectionType.fromName(mode);
        int connection = cct.getMask();
        int code = cct.getCode();
        // Any type whose code is not above BindPrior's code counts as not WithoutWifi, whatever
        // its mask.
        if (code <= ConnectionType.BindPrior.getCode()) {
            return false;
        }
        return (connection & SearchType.WithoutWifi.value) != 0;
    }

    public static boolean isQuickConnection(String ssid, String cmd) {
        // The cmd comparison is exact and case-sensitive.
        return !TextUtils.isEmpty(ssid) && ApNameParser.QUICK_CONNECTION_TAG.equals(cmd);
    }

    /**
     * 根据设备名称和deviceId得到hash值
     */
    public static String getHashedDeviceId(String name, String deviceId) {
        // Only when both are empty is "" returned. If one is null, it is concatenated as the text
        // "null".
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(deviceId)) {
            return "";
        }
        String s = name + "_" + SDKUtils.trimDeviceId(deviceId);
        String value = md5Cache.get(s);
        // A cached value is reused, so each key is hashed once per process in the common case.
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        // Keeps characters 8 to 23 of the uppercased digest string, 16 characters in all. md5Short
        // below derives the same form without caching.
        value = Encrypt.md5(s).toUpperCase().substring(8, 24);
        md5Cache.put(s, value);
        return value;
    }

    public static String md5Short(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        return Encrypt.md5(s).toUpperCase().substring(8, 24);
    }
}
