/*
 * Interface for plugin operations: deleting unconnected resources or a versioned database record,
 * installing a plugin, checking whether one is loaded, and deleting all plugins.
 */
package com.galdarix.uhome.uplus.resource.delegate.handler;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.List;

public interface ShadowPluginHandler {

    void deleteUnconnectedResources(List<UpResourceInfo> res);

    void deleteDBResourceByVersion(UpResourceInfo res);

    String installPlugin(String from, UpResourceInfo info);

    boolean isPluginLoaded(String packageName, String path);

    boolean deleteAllPlugin();
}
