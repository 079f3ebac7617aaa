package com.galdarix.uhome.uplus.plugin.upshareplugin.provider;

/**
 * Asks for the permissions sharing needs; set on UpPluginShareManager.
 */
public interface PermissionProvider {
}
