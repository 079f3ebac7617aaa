package com.galdarix.uhome.uplus.plugin.upalbumplugin.provider;

/**
 * Page navigation of the album plugin; set on UpAlbumPluginManager.
 */
public interface AlbumVdnProvider {
}
