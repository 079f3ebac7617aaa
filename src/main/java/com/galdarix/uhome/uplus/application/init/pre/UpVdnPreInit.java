/*
 * Initializes the VDN component through the kit with the default launcher kept. It then loads the
 * address-link map from assets and registers the translation patch in VirtualDomain's settings,
 * after initUpVdn has been called.
 */
package com.galdarix.uhome.uplus.application.init.pre;

import android.app.Application;
import android.content.Context;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.uplus.baseInit.UPInitKitInjection;
import com.galdarix.uhome.uplus.kit.upluskit.upvdn.UPlusKitUpVdnParam;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.autopatch.AddressLinkTranslatePatch;
import com.galdarix.uhome.vdn.autopatch.AssetFileLoad;

public class UpVdnPreInit extends Task {
    public static final String TASK_NAME = "UpVdnPreInit";

    private final Application application;

    public UpVdnPreInit(Context context) {
        super(TASK_NAME);
        this.application = (Application) context;
    }

    @Override
    protected void run(String name) {
        UPlusKitUpVdnParam param = new UPlusKitUpVdnParam();
        // false keeps the default launcher in place.
        param.setRemoveDefaultLauncher(false);
        UPInitKitInjection.getInstance().getuPlusKit(application).initUpVdn(param);
        registerAddressLinkPatch();
    }

    /**
     * 地址映射，添加此功能
     * addressLinkMap.json
     */
    private void registerAddressLinkPatch() {
        // The loader points at "addressLinkMap.json" under "vdnconfig". The singleton patch gets
        // its map before it is registered, so it is never registered without one.
        AssetFileLoad assetFileLoad = new AssetFileLoad(application, "vdnconfig", "addressLinkMap.json");
        AddressLinkTranslatePatch.getInstance().setAddressLinkMap(assetFileLoad);
        VirtualDomain.getInstance().getSettings().registerLogicPatch(AddressLinkTranslatePatch.getInstance());
    }
}
