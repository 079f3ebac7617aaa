/*
 * Creates one instance of each of eight plugins and calls its registerPlugin; for the plugins
 * shown here, that records their action strings against the instance in PluginManager.
 */
package com.galdarix.uhome.uplus.ipc.pluginimpl.init;

import com.galdarix.uhome.uplus.ipc.pluginimpl.appinfo.AppInfoPlugin;
import com.galdarix.uhome.uplus.ipc.pluginimpl.lifecycle.UpLifecyclePlugin;
import com.galdarix.uhome.uplus.ipc.pluginimpl.log.UpLogPlugin;
import com.galdarix.uhome.uplus.ipc.pluginimpl.permission.UpPermissionPlugin;
import com.galdarix.uhome.uplus.ipc.pluginimpl.storage.UpStoragePlugin;
import com.galdarix.uhome.uplus.ipc.pluginimpl.trace.UpTracePlugin;
import com.galdarix.uhome.uplus.ipc.pluginimpl.userdomain.UserDomainPlugin;
import com.galdarix.uhome.uplus.ipc.pluginimpl.vdn.UpVdnPlugin;

public class InitManager {
    /**
     * The plugins are created here and held by nothing local, so each instance stays reachable
     * only through what its own registerPlugin stores; a plugin using the BasePluginImpl default
     * stores nothing.
     */
    public static void registerAllPlugin() {
        new AppInfoPlugin().registerPlugin();
        new UpTracePlugin().registerPlugin();
        new UpLogPlugin().registerPlugin();
        new UpPermissionPlugin().registerPlugin();
        new UpVdnPlugin().registerPlugin();
        new UpLifecyclePlugin().registerPlugin();
        new UserDomainPlugin().registerPlugin();
        new UpStoragePlugin().registerPlugin();
    }
}
