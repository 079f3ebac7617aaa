/*
 * Decides which Shadow plugins to install or initialize, delegating the actual work to
 * ShadowIntegrationInjection. One path filters a plugin group down to plugins not yet installed
 * before applying the update strategy. Another downloads and initializes each plugin not yet
 * initialized. preInstallCameraPlugin connects them to the user's devices: when the camera plugin
 * is absent and a device has a type id in the fixed list, it downloads and initializes that
 * plugin.
 */
package com.galdarix.uhome.uplus.shadow;

import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.upshadow.integration.ShadowIntegrationInjection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShadowResourceUtil {
    public static final String CAMERA_PLUGIN = "securitycamera";//智能猫眼摄像头插件名称


    private static final String[] typeIdArrays = {//猫眼适用的设备类型
            "201c80c70c50031c12028e6aa04fb10000002663f244a9812578044239cb0840",
            "201c80c70c50031c1201c040c2427100000005c20f206d21185e1676a9b52740",
            "201c80c70c50031c1201318facf9710000005cae21a91e9926cad929f83d1140",
            "201c80c70c50031c1202be725a7309000000f4d251c64748e117fae649729c40",
            "201c80c70c50031c1201fe4a45318f000000eee01d5dd9d95501c7902480ac40",
            "201c80c70c50031c11023ab88c0e40000000b9d95300687f05e253c444321c40",
            "201c80c70c50031c141ac244823b9100000041185ba6d0fd7227b152cc00d040"};

    /**
     * Arrays.asList gives a fixed-size list view over the array. It is used only for contains
     * lookups, a linear scan over seven entries.
     */
    private static final List<String> typeIdList = Arrays.asList(typeIdArrays);

    /**
     * 安装指定插件并且应用指定插件的更新策略
     *
     * @param pluginGroup plugin Name
     */
    public static void installPluginsAndApplyStrategy(List<String> pluginGroup) {
        ShadowIntegrationInjection.Companion.installPluginsAndApplyStrategy(getNotInstalledPreloadPluginNameList(pluginGroup));
    }


    /**
     * Keeps input order and duplicates. An empty group yields an empty list, which is still passed
     * to installPluginsAndApplyStrategy. A null group throws NullPointerException in the loop.
     */
    private static List<String> getNotInstalledPreloadPluginNameList(List<String> pluginGroup) {
        List<String> pluginNameList = new ArrayList<>();
        for (String pluginName : pluginGroup) {
            if (!ShadowIntegrationInjection.Companion.isPluginInstalled(pluginName)) {
                pluginNameList.add(pluginName);
            }
        }
        return pluginNameList;
    }

    /**
     * 下载并初始化尚未初始化完成的插件
     *
     * @param pluginGroup plugin Name
     */
    public static void installPluginsAndInit(List<String> pluginGroup) {

        // Only init state is checked here, not install state. Each call passes a null callback, so
        // this method reports no result back to its caller.
        for (String plugin : pluginGroup) {
            if (!ShadowIntegrationInjection.Companion.isPluginInitFinish(plugin)) {
                ShadowIntegrationInjection.Companion.downloadAndInitPlugin(plugin, null);
            }
        }
    }

    /**
     * 若设备列表中包含猫眼适用的设备则下载安装安防摄像头插件
     */
    public static void preInstallCameraPlugin() {
        // provideUserDomain is called up to three times; each null check guards the next
        // dereference.
        if (UpUserDomainInjection.provideUserDomain() != null && UpUserDomainInjection.provideUserDomain().getUser() != null) {
            List<Device> devices = UpUserDomainInjection.provideUserDomain().getUser().getDeviceList(null);

            // This flag only checks that the list is non-empty. The camera type check happens in
            // the loop below.
            boolean hasCameraDevice = devices != null && devices.size() > 0;
            if (!hasCameraDevice) {
                return;
            }
            // Checking installation first skips the whole device scan once the camera plugin is
            // installed.
            if (!ShadowIntegrationInjection.Companion.isPluginInstalled(CAMERA_PLUGIN)) {
                for (Device device : devices
                ) {
                    // The first matching device triggers one install of the camera plugin, and
                    // break stops later matches from repeating it. For example, with three devices
                    // where only the second and third have listed type ids, the install runs once,
                    // on the second.
                    if (typeIdList.contains(device.typeId())) {
                        installPluginsAndInit(Arrays.asList(CAMERA_PLUGIN));
                        break;
                    }
                }
            }
        }
    }
}
