/*
 * Initializes the shared storage at kit start-up with a fixed built-in password. Neither the kit
 * environment nor the storage param is read, so every app gets the same setup.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upstorage;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.base.UPlusKitInit;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

public class UPlusKitStorageInit implements UPlusKitInit<UPlusKitStorageParam> {
    private static final String STORAGE_PASSWORD = "_UPLUS_APP_COMMON_STORAGE_";
    public static final String INIT_KEY = "up_storage";

    @Override
    public void init(Application application, UPlusKitEnvironment env, UPlusKitStorageParam param) {
        UpStorageInjection.INSTANCE.initialize(application, STORAGE_PASSWORD);
    }
}
