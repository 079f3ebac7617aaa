/*
 * Singleton that sets up the VDN plugin once. The first init call initializes the plugin log,
 * registers the three VDN actions with PluginActionManager by class name, and installs
 * VdnProviderImpl as the provider; later calls do nothing.
 */
package com.galdarix.uhome.uplus.plugin.upvdnplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upvdnplugin.impl.VdnProviderImpl;
import com.galdarix.uhome.uplus.plugin.upvdnplugin.log.UpVdnPluginLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpVdnPluginManager implements ManagerInitInterface {

    /**
     * Set by the first init through compareAndSet and never cleared, so setup cannot be repeated.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    private UpVdnPluginManager(){}

    private static final class Singleton{
        private static final UpVdnPluginManager instance = new UpVdnPluginManager();
    }

    public static UpVdnPluginManager getInstance(){
        return UpVdnPluginManager.Singleton.instance;
    }

    private VdnProvider vdnProvider;

    public VdnProvider getVdnProvider(){
        return vdnProvider;
    }

    /**
     * A provider set before init is replaced by VdnProviderImpl when init runs; one set afterwards
     * stays.
     */
    public void setVdnProvider(VdnProvider vdnProvider){
        this.vdnProvider = vdnProvider;
    }

    @Override
    public void init() {
        if (isInit.compareAndSet(false,true)){
            UpVdnPluginLog.initialize();

            // Each action name is paired with its action's class name string, which the compiler
            // does not check.
            PluginActionManager.getInstance().appendActionClassString("goToPageForVDN","com.galdarix.uhome.uplus.plugin.upvdnplugin.action.UpGoToPageAction");
            PluginActionManager.getInstance().appendActionClassString("goToPageForResultForVDN","com.galdarix.uhome.uplus.plugin.upvdnplugin.action.UpGoToPageForResultAction");
            PluginActionManager.getInstance().appendActionClassString("goBackWithResultForVDN","com.galdarix.uhome.uplus.plugin.upvdnplugin.action.UpGoBackWithResultAction");

            setVdnProvider(new VdnProviderImpl());
        }

    }



}
