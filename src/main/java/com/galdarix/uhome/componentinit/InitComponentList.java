/*
 * Builds, on each call, a fresh list of init component instances. The list holds 19 objects in
 * roughly alphabetical order, not by any startup priority. It covers only part of the names keyed
 * in ComponentPropertyCollections: AMapInit, VrSdkInit, ImInit, BuglyInit and several others there
 * have no instance here.
 */
package com.galdarix.uhome.componentinit;

import com.galdarix.uhome.uplus.application.init.BindModuleInit;
import com.galdarix.uhome.uplus.application.init.FlutterBoostInit;
import com.galdarix.uhome.uplus.application.init.HainerModuleInit;
import com.galdarix.uhome.uplus.application.init.MainModuleInit;
import com.galdarix.uhome.uplus.application.init.MessageModuleInit;
import com.galdarix.uhome.uplus.application.init.NebulaModuleInit;
import com.galdarix.uhome.uplus.application.init.PermissionManagerInit;
import com.galdarix.uhome.uplus.application.init.PluginApiInit;
import com.galdarix.uhome.uplus.application.init.SceneModuleInit;
import com.galdarix.uhome.uplus.application.init.SecurityModuleInit;
import com.galdarix.uhome.uplus.application.init.UpBaseInit;
import com.galdarix.uhome.uplus.application.init.UpComponentInit;
import com.galdarix.uhome.uplus.application.init.UpKitInit;
import com.galdarix.uhome.uplus.application.init.UpPluginsInit;
import com.galdarix.uhome.uplus.application.init.UpScanInit;
import com.galdarix.uhome.uplus.application.init.UpShadowInit;
import com.galdarix.uhome.uplus.application.init.UpStepInit;
import com.galdarix.uhome.uplus.application.init.UpVerificationInit;

import java.util.ArrayList;

public class InitComponentList {
    /**
     * Each call allocates new component objects, so lists from two calls share no instances. A
     * caller that changes the returned list does not affect later calls.
     */
    public static ArrayList<IUpInit> list() {
        ArrayList<IUpInit> initList = new ArrayList<>();
        initList.add(new BindModuleInit());
        initList.add(new FlutterBoostInit());
        initList.add(new HainerModuleInit());
        initList.add(new MainModuleInit());
        initList.add(new MessageModuleInit());
        initList.add(new NebulaModuleInit());
        initList.add(new PermissionManagerInit());
        initList.add(new PluginApiInit());
        initList.add(new SceneModuleInit());
        // The nested SecurityModuleInit.SecurityModuleBeforeInit is added alongside
        // SecurityModuleInit itself. Both names are separate keys in the property map: the first
        // in group "GB" at 3080, the second among the delayed -1 entries.
        initList.add(new SecurityModuleInit.SecurityModuleBeforeInit());
        initList.add(new SecurityModuleInit());
        initList.add(new UpBaseInit());
        initList.add(new UpComponentInit());
        initList.add(new UpKitInit());
        initList.add(new UpPluginsInit());
        initList.add(new UpScanInit());
        initList.add(new UpShadowInit());
        initList.add(new UpStepInit());
        initList.add(new UpVerificationInit());
        return initList;
    }
}
