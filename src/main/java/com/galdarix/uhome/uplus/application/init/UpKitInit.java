/*
 * Starts the app kit in two phases and then configures push. preInit creates the InitKitParam,
 * sets its resource update interval and pre-initializes the kit. initialize reuses that param, or
 * a default one if preInit has not run, lazily initializes the kit, and then calls setupPush. Both
 * phases map the current server setting to a kit environment. setupPush registers the main
 * activity and the tab URLs from the "MainPage" config.
 */
package com.galdarix.uhome.uplus.application.init;

import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.baseInit.UPInitKitInjection;
import com.galdarix.uhome.uplus.ipc.pluginapi.appinfo.ServerEnv;
import com.galdarix.uhome.uplus.flutter.plugin.vdn.model.FlutterModelData;
import com.galdarix.uhome.uplus.flutter.plugin.vdn.model.TabUrlItemModel;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.main.MainActivity;
import com.galdarix.uhome.uppush.Settings;

import java.util.ArrayList;
import java.util.List;

public class UpKitInit implements IUpInit {

    private InitKitParam param;

    @Override
    public void preInit(Application application) {
        param = new InitKitParam();
        // In gray mode the interval is -1; otherwise it is 600000 ms, which is ten minutes.
        param.setUpResourceUpdateInterval(AppUtils.isGrayMode() ? -1 : 600000L);
        UPInitKitInjection.getInstance().preInitUPlusKitWithPlatform(application, getKitEnvironment(), param);
    }

    @Override
    public void initialize(Application application) {
        // If preInit was skipped, a default param without the interval setting is used.
        if (param == null) {
            param = new InitKitParam();
        }
        UPInitKitInjection.getInstance().lazyInitUPlusKitWithPlatform(application, getKitEnvironment(), param);
        setupPush();
    }


    private UPlusKitEnvironment getKitEnvironment() {
        ServerEnv host = AppUtils.getServerEnv();
        UPlusKitEnvironment uPlusKitEnvironment =
                UPlusKitEnvironment.SC;
        // EV_LT, EV_YS, EV_SC and EV_YZ map to the environment of the same name, and any other
        // value maps to UNKNOWN. The SC starting value is always replaced by a branch.
        switch (host) {
            case EV_LT:
                uPlusKitEnvironment = UPlusKitEnvironment.LT;
                break;
            case EV_YS:
                uPlusKitEnvironment = UPlusKitEnvironment.YS;
                break;
            case EV_SC:
                uPlusKitEnvironment = UPlusKitEnvironment.SC;
                break;
            case EV_YZ:
                uPlusKitEnvironment = UPlusKitEnvironment.YZ;
                break;
            default:
                uPlusKitEnvironment = UPlusKitEnvironment.UNKNOWN;
                break;
        }
        return uPlusKitEnvironment;
    }

    private void setupPush() {
        Settings.getInstance().setMainActivityClass(MainActivity.class);
        List<String> vdnUrl = new ArrayList<>();
        FlutterModelData kitData = UpConfigManager.getInstance().optConfigData("MainPage", FlutterModelData.class);
        if (kitData != null && kitData.getTabUrlArray() != null && kitData.getTabUrlArray().size() > 0) {
            for (TabUrlItemModel tab : kitData.getTabUrlArray()) {
                // Null tabs are skipped, but each remaining tab's URL is added as is, even if that
                // URL is null.
                if (tab == null) {
                    continue;
                }
                vdnUrl.add(tab.getTabUrl());
            }
        }
        // If the config or its tab list is missing or empty, an empty array is passed.
        Settings.getInstance().setMainActivityVDNUrl(vdnUrl.toArray(new String[0]));
    }
}
