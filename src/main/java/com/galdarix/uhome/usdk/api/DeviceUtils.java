/*
 * Stateless static helpers that narrow a device list by type, convert MAC addresses between
 * colon-separated form and bare 12-character form, and read mesh configuration JSON from a fixed
 * file under external storage.
 */
package com.galdarix.uhome.usdk.api;

import android.os.Environment;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.FileUtils;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.JSON;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备工具类。
 */
public class DeviceUtils {

    /**
     * Used with matches(), so the whole string must be six two-character hex groups joined by five
     * colons.
     */
    private static final Pattern MAC_PATTERN = Pattern.compile("([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}");

    private DeviceUtils() {
    }

    /**
     * 根据设备类型过滤设备。
     *
     * @param deviceList 要过滤的设备列表。
     * @param matchTypes 匹配的设备类型。
     * @return 匹配设备类型的设备列表。
     */
    public static ArrayList<uSDKDevice> filterDevicesByType(ArrayList<uSDKDevice> deviceList,
            ArrayList<uSDKDeviceTypeConst> matchTypes) {
        // Returns the same list reference when there is nothing to filter: a null list, null or
        // empty types, or ALL_TYPE among the types.
        if (deviceList == null || matchTypes == null || matchTypes.isEmpty()
                || matchTypes.contains(uSDKDeviceTypeConst.ALL_TYPE)) {
            return deviceList;
        }

        // Otherwise keeps each device whose getType() is contained in matchTypes.
        return ListUtil.filter(deviceList, device -> matchTypes.contains(device.getType()));
    }

    /**
     * 为 mac 地址加上分隔符号。
     *
     * @param macHex mac 地址，没有分隔符号的 mac 地址，只支持 12 位长度的 mac 地址，不接受其它长度。
     * @return 加上分隔符号的 mac， 如 MAC TO HEX："123456abcdef" --> "12:34:56:ab:cd:ef".
     */
    public static String addMacColons(String macHex) {
        if (StringUtil.isNullOrBlank(macHex)) {
            return null;
        }
        // Any length other than 12 returns null; the characters themselves are not checked for hex
        // digits.
        if (macHex.length()!=12){
            return null;
        }
        StringBuilder builder = new StringBuilder();
        char[] chars = macHex.toCharArray();
        // i is advanced inside the condition, so a colon follows every second character;
        // "123456abcdef" builds "12:34:56:ab:cd:ef:" before the final colon is deleted.
        for (int i = 0; i < chars.length; ) {
            builder.append(chars[i]);
            if ((++i) % 2 == 0) {
                builder.append(":");
            }

        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * 移除 mac 地址中的分隔符。
     *
     * @param mac 带有符号的 mac 地址。
     * @return 移除分隔符号的 mac，格式为十六进制。 MAC HEX TO MAC："12:34:56:ab:cd:ef" --> "123456abcdef"
     */
    public static String removeMacColons(String mac) {
        if (StringUtil.isNullOrBlank(mac)) {
            return null;
        }

        Matcher matcher = MAC_PATTERN.matcher(mac);
        // Input that is not in full colon form comes back unchanged, so "123456abcdef" is returned
        // as is, while "12:34:56:ab:cd:ef" loses all its colons.
        return matcher.matches() ? mac.replaceAll(":", "") : mac;
    }

    public static MeshConfigInfo loadMeshConfigInfo() {

        try {
            // The path is fixed under the external storage root; a missing file is logged and
            // gives null.
            String meshConfFile = Environment.getExternalStorageDirectory().getPath() + "/" + "usdk_mesh_config_info"
                    + ".cf";
            File file = new File(meshConfFile);
            if (!file.exists()) {
                uSDKLogger.d("loadMeshConfigInfo file path not exists");
                return null;
            }

            String content = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
            uSDKLogger.d("loadMeshConfigInfo json : %s", content);

            MeshConfigInfo meshConfig = JSON.parseObject(content, MeshConfigInfo.class);
            uSDKLogger.i("loadMeshConfigInfo get: %s", meshConfig);
            return meshConfig;
        } catch (Exception e) {
            uSDKLogger.e("loadMeshConfigInfo get error", e);
        }

        return null;
    }

}
