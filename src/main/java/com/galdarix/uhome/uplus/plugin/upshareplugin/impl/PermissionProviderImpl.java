package com.galdarix.uhome.uplus.plugin.upshareplugin.impl;

import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.PermissionProvider;

/**
 * The default permission provider of the share actions.
 */
public class PermissionProviderImpl implements PermissionProvider {
}
