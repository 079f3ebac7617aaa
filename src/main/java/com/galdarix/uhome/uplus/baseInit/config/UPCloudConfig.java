/*
 * Configures the kit's cloud networking layer. It builds an UPlusKitUpCloudParam around an
 * AliHttpDns that has a fixed list of hosts to pre-resolve, sets a fixed language and time zone,
 * switches HTTP DNS off, and hands the result to UPlusKit.initUpCloud.
 */
package com.galdarix.uhome.uplus.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.upcloud.httpdns.AliHttpDns;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.upcloud.UPlusKitUpCloudParam;

import java.util.Arrays;

public class UPCloudConfig extends UPBaseConfig {
    public static final String CONFIG_KEY = "config_cloud";

    public UPCloudConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment uPlusKitEnvironment, InitKitParam param) {
        UPlusKitUpCloudParam upCloudParam = new UPlusKitUpCloudParam();
        AliHttpDns aliHttpDns = new AliHttpDns(application);
        // 域名预解析
        aliHttpDns.setPreResolveHosts(Arrays.asList(
                "stream.provider.example",
                "api.appliance.example",
                "ws.appliance.example",
                "data.appliance.example",
                "health.appliance.example"
        ));
        upCloudParam.setAliHttpDns(aliHttpDns);
        upCloudParam.setLanguage("zh-cn");
        upCloudParam.setTimeZone("8");
        // HTTP DNS starts disabled here; UPPrivacyAgreeConfig turns it on later, and only in the
        // SC environment.
        upCloudParam.setHttpDnsEnabled(false);
        uPlusKit.initUpCloud(upCloudParam);
    }
}
