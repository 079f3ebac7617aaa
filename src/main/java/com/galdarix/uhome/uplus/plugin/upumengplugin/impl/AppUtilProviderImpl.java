/*
 * Supplies an app id by decrypting the WeChat app key from the Umeng feature config with the
 * global "aesIV" config value through RustSecurity. It logs the result and returns an empty string
 * instead of null.
 */
package com.galdarix.uhome.uplus.plugin.upumengplugin.impl;

import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.plugin.upumengplugin.UpUmengPluginManager;
import com.galdarix.uhome.uplus.plugin.upumengplugin.log.UpUmengPluginLog;
import com.galdarix.uhome.uplus.plugin.upumengplugin.provider.AppUtilsProvider;
import com.galdarix.uhome.uplus.rust.security.RustSecurity;

public class AppUtilProviderImpl implements AppUtilsProvider {
    @Override
    public String getAppId(String s) {


        String aesIV = (String) UpConfigManager.getInstance().optGlobalValue("aesIV");
        String weChatAppKey = UpUmengPluginManager.getInstance().umengFeatureConfig.weChat.weChatAppKey;
        // A missing app key is passed as an empty string, so the decrypt call never receives null.
        String id = RustSecurity.INSTANCE.aesDecrypt(aesIV,weChatAppKey==null?"":weChatAppKey);
        UpUmengPluginLog.logger().info("AppUtilProviderImpl id = {}",id);
        return id!=null?id:"";
    }
}
