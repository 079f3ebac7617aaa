/*
 * Registers the OSS plugin's actions with the shared action manager, once per process. The first
 * init call sets up logging and then maps four action names to action class names. The classes are
 * given as strings, so none of them is loaded here. Any later init call returns at once.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.manager;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upossplugin.log.UpOSSPluginLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpOSSPluginManager implements ManagerInitInterface {

    /**
     * The first init flips this to true; compareAndSet lets only one of several concurrent callers
     * win.
     */
    private final AtomicBoolean isInit = new AtomicBoolean(false);

    /**
     * The holder class is loaded, and the instance built, on the first getInstance call.
     */
    private static final class Singleton {
        private static final UpOSSPluginManager instance = new UpOSSPluginManager();
    }

    public static UpOSSPluginManager getInstance() {
        return UpOSSPluginManager.Singleton.instance;
    }

    private UpOSSPluginManager() {
    }

    @Override
    public void init() {
        if (!isInit.compareAndSet(false, true)) {
            return;
        }
        // Logging is set up before any action is registered.
        UpOSSPluginLog.initialize();
        PluginActionManager.getInstance().appendActionClassString("initOSS","com.galdarix.uhome.uplus.plugin.upossplugin.action.UpInitOSSAction");
        PluginActionManager.getInstance().appendActionClassString("uploadFilesByOSS","com.galdarix.uhome.uplus.plugin.upossplugin.action.UpUploadFilesAction");
        PluginActionManager.getInstance().appendActionClassString("downloadFilesByOSS","com.galdarix.uhome.uplus.plugin.upossplugin.action.UpDownloadFilesAction");
        PluginActionManager.getInstance().appendActionClassString("deleteFilesByOSS","com.galdarix.uhome.uplus.plugin.upossplugin.action.UpDeleteFilesAction");
    }

}
