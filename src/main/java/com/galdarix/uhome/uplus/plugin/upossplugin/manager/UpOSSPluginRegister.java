/*
 * Maps the four OSS action names the host can call to their implementing classes by appending each
 * name and class-name pair to the shared PluginActionManager. Class names are plain strings, so
 * the compiler does not check them, and each must match the action class's full package name
 * exactly.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.manager;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;

public class UpOSSPluginRegister {

    public static void registerAction() {
        PluginActionManager.getInstance()
                .appendActionClassString("initOSS",
                        "com.galdarix.uhome.uplus.plugin.upossplugin.action.UpInitOSSAction");
        PluginActionManager.getInstance()
                .appendActionClassString("uploadFilesByOSS",
                        "com.galdarix.uhome.uplus.plugin.upossplugin.action.UpUploadFilesAction");
        PluginActionManager.getInstance()
                .appendActionClassString("downloadFilesByOSS",
                        "com.galdarix.uhome.uplus.plugin.upossplugin.action.UpDownloadFilesAction");
        PluginActionManager.getInstance()
                .appendActionClassString("deleteFilesByOSS",
                        "com.galdarix.uhome.uplus.plugin.upossplugin.action.UpDeleteFilesAction");
    }
}
