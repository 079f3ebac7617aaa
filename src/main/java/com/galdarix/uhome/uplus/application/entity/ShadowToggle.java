/*
 * Holds a list of plugin names to pre-download, which is null when absent, and a flag that
 * defaults to true. The fields have no SerializedName, so any JSON keys must match the field
 * names.
 */
package com.galdarix.uhome.uplus.application.entity;

import java.util.ArrayList;

public class ShadowToggle {
    public ArrayList<String> preDownloadPluginList;
    public boolean autoDeleteInstallFailedPluginApk = true;

    @Override
    public String toString() {
        return "ShadowToggle {preDownloadPluginList=" + preDownloadPluginList +
                "autoDeleteInstallFailedPluginApk=" + autoDeleteInstallFailedPluginApk +
                '}';
    }
}
