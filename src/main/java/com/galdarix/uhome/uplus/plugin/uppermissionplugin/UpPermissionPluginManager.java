/*
 * Sets up the permission plugin on the first init call. That call starts logging, registers five
 * action names against action class-name strings, and installs the default PermissionProvider. The
 * query and request actions fetch the provider through getInstance().getPermissionProvider(), so
 * it is null until init runs or a caller sets one. An atomic flag limits init to a single run.
 */
package com.galdarix.uhome.uplus.plugin.uppermissionplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.impl.PermissionProviderImpl;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.log.UpPermissionPluginLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpPermissionPluginManager implements ManagerInitInterface {

    /**
     * Package-private, so classes in this package can read or replace it directly as well as
     * through the accessors.
     */
    PermissionProvider permissionProvider;

    private AtomicBoolean isInit = new AtomicBoolean(false);



    public PermissionProvider getPermissionProvider() {
        return permissionProvider;
    }

    /**
     * A provider set before the first init is replaced by init. One set after init stays, because
     * later init calls do nothing.
     */
    public void setPermissionProvider(PermissionProvider permissionProvider) {
        this.permissionProvider = permissionProvider;
    }

    private static final class Singleton {
        private static final UpPermissionPluginManager instance = new UpPermissionPluginManager();
    }

    public static UpPermissionPluginManager getInstance() {
        return Singleton.instance;
    }

    private UpPermissionPluginManager() {
    }

    @Override
    public void init() {
        // Only the first caller gets true from compareAndSet; every other call skips the whole
        // block.
        if (isInit.compareAndSet(false, true)) {
            UpPermissionPluginLog.initialize();
            PluginActionManager.getInstance().appendActionClassString("queryPermissionForPlugin","com.galdarix.uhome.uplus.plugin.uppermissionplugin.action.UpQueryPermission");
            PluginActionManager.getInstance().appendActionClassString("requestPermissionForPlugin","com.galdarix.uhome.uplus.plugin.uppermissionplugin.action.UpRequestPermission");
            PluginActionManager.getInstance().appendActionClassString("requestPermissionOldForPlugin","com.galdarix.uhome.uplus.plugin.uppermissionplugin.action.UpRequestPermissionOld");
            //跳转系统设置中打开权限设置界面
            PluginActionManager.getInstance().appendActionClassString("openSystemPermissionForPlugin","com.galdarix.uhome.uplus.plugin.uppermissionplugin.action.UpOpenSystemPermissionAction");
            //校验是否有系统权限
            PluginActionManager.getInstance().appendActionClassString("querySystemPermissionForPlugin","com.galdarix.uhome.uplus.plugin.uppermissionplugin.action.UpQuerySystemPermissionAction");

            // The provider is installed last, after all the actions are registered.
            setPermissionProvider(new PermissionProviderImpl());
        }
    }
}
