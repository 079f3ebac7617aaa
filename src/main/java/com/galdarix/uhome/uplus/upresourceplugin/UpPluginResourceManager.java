/*
 * Process-wide singleton that, on its first init, starts the plugin logger and registers sixteen
 * action names with PluginActionManager, each mapped to an action class name held as a string.
 * Creating the instance registers it as PluginActionManager's init callback, so getInstance must
 * run before that callback can reach init. getResourceManager gives action code a resource
 * manager, either one injected through setResourceManager or a default built on first request.
 */
package com.galdarix.uhome.uplus.upresourceplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpPluginResourceManager implements ManagerInitInterface {
    private UpResourceManager resourceManager;
    /**
     * Guards init so the registration runs once per process, even when callers race.
     */
    private AtomicBoolean hasInit = new AtomicBoolean(false);

    /**
     * Private so the holder class below is the only creator; whoever first calls getInstance also
     * wires this object in as the init callback.
     */
    private UpPluginResourceManager() {
        PluginActionManager.getInstance().setManagerInitInterface(this);
    }

    public static UpPluginResourceManager getInstance() {
        return Singleton.INSTANCE;
    }

    public void setResourceManager(UpResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    /**
     * Falls back to UpResourceInjection's manager when none was injected and caches it, so later
     * calls return that same object until setResourceManager replaces it.
     */
    public UpResourceManager getResourceManager() {
        if (resourceManager == null) {
            resourceManager = UpResourceInjection.provideManager();
        }
        return resourceManager;
    }

    @Override
    public void init() {
        // getAndSet returns the previous flag, so only the first call sees false and continues;
        // every later call returns at once.
        if (hasInit.getAndSet(true)) {
            return;
        }

        // Logging is set up before any action is registered.
        UpPluginResourceLog.initialize();

        // Each entry pairs an action name with a class name given as a string, so the action
        // classes are not referenced directly here; all names share the ForResource suffix.
        PluginActionManager.getInstance().appendActionClassString("requestNormalResListForResource",
                "com.galdarix.uhome.uplus.upresourceplugin.action.UpRequestNormalResListAction");
        PluginActionManager.getInstance().appendActionClassString("requestDeviceResListForResource",
                "com.galdarix.uhome.uplus.upresourceplugin.action.UpRequestDeviceResListAction");
        PluginActionManager.getInstance().appendActionClassString("searchNormalResListForResource",
                "com.galdarix.uhome.uplus.upresourceplugin.action.UpSearchNormalResListAction");
        PluginActionManager.getInstance().appendActionClassString("searchDeviceResListForResource",
                "com.galdarix.uhome.uplus.upresourceplugin.action.UpSearchDeviceResListAction");
        PluginActionManager.getInstance().appendActionClassString("getCommonResForResource",
                "com.galdarix.uhome.uplus.upresourceplugin.action.UpGetCommonResAction");
        PluginActionManager.getInstance().appendActionClassString("getDeviceResForResource",
                "com.galdarix.uhome.uplus.upresourceplugin.action.UpGetDeviceResAction");
        PluginActionManager.getInstance().appendActionClassString("getEntireListForResource",
                "com.galdarix.uhome.uplus.upresourceplugin.action.UpGetEntireListAction");
        PluginActionManager.getInstance().appendActionClassString("getLatestListForResource",
                "com.galdarix.uhome.uplus.upresourceplugin.action.UpGetLatestListAction");
        PluginActionManager.getInstance().appendActionClassString("installForResource",
                "com.galdarix.uhome.uplus.upresourceplugin.action.UpInstallResAction");
        PluginActionManager.getInstance().appendActionClassString("uninstallForResource",
                "com.galdarix.uhome.uplus.upresourceplugin.action.UpUninstallResAction");
        PluginActionManager.getInstance().appendActionClassString("installWithProgressForResource",
                "com.galdarix.uhome.uplus.upresourceplugin.action.UpInstallWithProgressResAction");
        PluginActionManager.getInstance().appendActionClassString("cancelDownloadForResource",
                "com.galdarix.uhome.uplus.upresourceplugin.action.UpCancelDownloadAction");
        PluginActionManager.getInstance().appendActionClassString("resumeDownloadForResource",
                "com.galdarix.uhome.uplus.upresourceplugin.action.UpResumeDownloadAction");
        PluginActionManager.getInstance().appendActionClassString("getLatestInstalledInfoForResource",
                "com.galdarix.uhome.uplus.upresourceplugin.action.UpGetLatestInstallInfoAction");
        PluginActionManager.getInstance().appendActionClassString("getLatestInfoForResource",
                "com.galdarix.uhome.uplus.upresourceplugin.action.UpGetLatestInfoAction");
        PluginActionManager.getInstance().appendActionClassString("reportResourceLoadedForResource",
                "com.galdarix.uhome.uplus.upresourceplugin.action.UpReportResourceLoadedAction");
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first loaded, on the first getInstance
     * call, and class initialisation guarantees that happens once.
     */
    private static final class Singleton {
        private static final UpPluginResourceManager INSTANCE = new UpPluginResourceManager();
    }
}
