/*
 * Loads the main page configuration once at startup and, only when that configuration names a
 * Flutter main page, adds the Flutter main page launcher to the virtual-domain settings. The
 * loaded data stays in a static field that UpFlutterMainActivity reads back through getData.
 */
package com.galdarix.uhome.uplus.flutter.plugin.vdn;

import android.app.Application;

import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.flutter.plugin.vdn.model.FlutterModelData;
import com.galdarix.uhome.vdn.VirtualDomain;

/**
 *
 * description： flutter相关初始化
 *
 **/
public class FlutterBoostInit {

    private static FlutterModelData data;
    private FlutterBoostInit(){

    }

    public static void initFlutterBoost(Application application) {
        // 初始化日志
        VdnPluginLog.initialize();
        // The config must be read before registerLauncher, since the launcher choice depends on
        // it; a missing "MainPage" entry leaves data null and no launcher is added.
        data = UpConfigManager.getInstance().optConfigData("MainPage",FlutterModelData.class);
        // 注册页面跳转
        registerLauncher();

    }

    private static void registerLauncher(){
        //注册页面跳转
        VirtualDomain.Settings settings = VirtualDomain.getInstance().getSettings();
        // The comparison ignores case, so "flutter" or "FLUTTER" also selects the Flutter
        // launcher.
        if(data!=null && "Flutter".equalsIgnoreCase(data.getMainPageType())){
            settings.appendPageLauncher(new UpFlutterMainPageLauncher());
        }

    }

    /**
     * Returns null until initFlutterBoost has run, or when the config lookup found nothing.
     */
    public static FlutterModelData getData() {
        return data;
    }
}
