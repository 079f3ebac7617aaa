/*
 * Holds two string lists of authorization config, plugin names and authorized URLs, each starting
 * empty.
 */
package com.galdarix.uhome.nebula.plugins;

import java.util.ArrayList;

/**
 * @Description 权限配置
 *
 */

public class NebulaPluginAuthorize {
    private ArrayList<String> pluginList=new ArrayList<>();
    private ArrayList<String> authorizeUrlList=new ArrayList<>();

    public ArrayList<String> getPluginList() {
        // Replaces a null list set by setPluginList with a new empty one, so callers always get a
        // list.
        if (pluginList == null) {
            pluginList = new ArrayList<>();
        }
        return pluginList;
    }

    public void setPluginList(ArrayList<String> pluginList) {
        this.pluginList = pluginList;
    }

    public ArrayList<String> getAuthorizeUrlList() {
        // No such guard here: after setAuthorizeUrlList(null) this returns null.
        return authorizeUrlList;
    }

    public void setAuthorizeUrlList(ArrayList<String> authorizeUrlList) {
        this.authorizeUrlList = authorizeUrlList;
    }
}
