/*
 * Process-wide state of the QQ music auth plugin: a single instance, created lazily through a
 * holder class, that owns the AuthProvider used to start authorization. init() does its setup once
 * per process: it switches the plugin log to the shared logger and registers UpAuthForQQMusic with
 * PluginActionManager by action name and class-name string. Actions read the provider through
 * getAuthProvider() when they run, so a provider set before an action executes replaces the
 * default.
 */
package com.galdarix.uhome.uplus.plugin.upqqmusicplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upqqmusicplugin.action.UpAuthForQQMusic;
import com.galdarix.uhome.uplus.plugin.upqqmusicplugin.impl.AuthProviderImpl;
import com.galdarix.uhome.uplus.plugin.upqqmusicplugin.log.UpQMPluginLog;
import com.galdarix.uhome.uplus.plugin.upqqmusicplugin.provider.AuthProvider;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpQMPluginManager implements ManagerInitInterface {

    private AtomicBoolean isInit = new AtomicBoolean(false);

    private AuthProvider authProvider;


    private UpQMPluginManager(){
        // The constructor already installs the default, so getAuthProvider() returns a provider
        // unless setAuthProvider(null) was called.
        authProvider = new AuthProviderImpl();
    }

    private static final class Singleton {
        private static final UpQMPluginManager instance = new UpQMPluginManager();
    }

    public static UpQMPluginManager getInstance(){
        return UpQMPluginManager.Singleton.instance;
    }

    public AuthProvider getAuthProvider() {
        return authProvider;
    }

    public void setAuthProvider(AuthProvider authProvider) {
        this.authProvider = authProvider;
    }

    @Override
    public void init() {
        // compareAndSet lets only the first caller run the setup, even across threads; repeat
        // calls do nothing.
        if (isInit.compareAndSet(false, true)){
            UpQMPluginLog.initialize();
            // The class is named by a string, which must match UpAuthForQQMusic's fully qualified
            // name, so moving or renaming that class means changing this string too.
            PluginActionManager.getInstance().appendActionClassString(UpAuthForQQMusic.ACTION_NAME, "com.galdarix.uhome.uplus.plugin.upqqmusicplugin.action.UpAuthForQQMusic");
            // Installs the default provider only when none has been set.
            if (authProvider == null) {
                setAuthProvider(new AuthProviderImpl());
            }
        }
    }
}
