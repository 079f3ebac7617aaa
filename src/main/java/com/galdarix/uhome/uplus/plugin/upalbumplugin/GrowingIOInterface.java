package com.galdarix.uhome.uplus.plugin.upalbumplugin;

import org.json.JSONObject;

/**
 * Receives the album plugin's trace events; handed to UpAlbumPluginManager.init.
 */
public interface GrowingIOInterface {

    void track(String action, JSONObject targetObject);
}
