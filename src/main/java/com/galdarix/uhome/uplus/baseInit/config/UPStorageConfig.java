/*
 * Initializes the storage kit with a new UPlusKitStorageParam on which nothing is set, so storage
 * starts with that parameter object's default values.
 */
package com.galdarix.uhome.uplus.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.upstorage.UPlusKitStorageParam;

public class UPStorageConfig extends UPBaseConfig{

    public static final String CONFIG_KEY = "config_storage";

    public UPStorageConfig(Application application, UPlusKit uPlusKit){
        super(application,uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initKitParam) {
        // Any storage option would have to be set on this object before initStorage is called,
        // since the kit receives it only once here.
        UPlusKitStorageParam param = new UPlusKitStorageParam();
        uPlusKit.initStorage(param);
    }
}
