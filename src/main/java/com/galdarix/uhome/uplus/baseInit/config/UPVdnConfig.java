/*
 * Starts the VDN kit with its default launcher kept, then registers an address-link translation
 * patch. The patch singleton gets an asset loader for "vdnconfig" and "addressLinkMap.json" as its
 * map. It is then added as a logic patch to VirtualDomain's settings.
 */
package com.galdarix.uhome.uplus.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.upvdn.UPlusKitUpVdnParam;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.autopatch.AddressLinkTranslatePatch;
import com.galdarix.uhome.vdn.autopatch.AssetFileLoad;

public class UPVdnConfig extends UPBaseConfig{

    public static final String CONFIG_KEY = "config_vdn";

    public UPVdnConfig(Application application, UPlusKit uPlusKit){
        super(application,uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initKitParam) {
        UPlusKitUpVdnParam param = new UPlusKitUpVdnParam();
        param.setRemoveDefaultLauncher(false);
        uPlusKit.initUpVdn(param);

        // Done after initUpVdn, so the patch is registered on VirtualDomain's settings once the
        // VDN kit has been started.
        registerAddressLinkPatch();
    }

    private void registerAddressLinkPatch() {
        AssetFileLoad assetFileLoad = new AssetFileLoad(application, "vdnconfig", "addressLinkMap.json");
        // The map is set before registration, so the patch already holds its loader when
        // VirtualDomain first receives it.
        AddressLinkTranslatePatch.getInstance().setAddressLinkMap(assetFileLoad);
        VirtualDomain.getInstance().getSettings().registerLogicPatch(AddressLinkTranslatePatch.getInstance());
    }
}
