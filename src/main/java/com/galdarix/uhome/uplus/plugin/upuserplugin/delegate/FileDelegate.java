package com.galdarix.uhome.uplus.plugin.upuserplugin.delegate;

/**
 * File access of the user plugin; set on UpPluginUserManager.
 */
public interface FileDelegate {
}
