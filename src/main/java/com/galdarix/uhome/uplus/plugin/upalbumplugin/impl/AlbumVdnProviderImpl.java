package com.galdarix.uhome.uplus.plugin.upalbumplugin.impl;

import com.galdarix.uhome.uplus.plugin.upalbumplugin.provider.AlbumVdnProvider;

/**
 * The album plugin's navigation: nothing of it is asked yet.
 */
public class AlbumVdnProviderImpl implements AlbumVdnProvider {
}
