/*
 * Shared base for the initialization steps. It keeps the Application and UPlusKit passed in at
 * construction, and each subclass supplies configParamAndExecute, which UPConfigOperator calls by
 * key.
 */
package com.galdarix.uhome.uplus.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.api.UPlusKitConfigParam;

/**
 * @description 基础配置类
 */
public abstract class UPBaseConfig implements UPlusKitConfigParam<InitKitParam> {
    protected UPlusKit uPlusKit;
    protected Application application;

    public UPBaseConfig(Application application, UPlusKit uPlusKit) {
        this.uPlusKit = uPlusKit;
        this.application = application;
    }
}
