package com.galdarix.uhome.uplus.plugin.upshareplugin.provider;

/**
 * Turns the share arguments' images into what the share SDK takes; set on UpPluginShareManager.
 */
public interface ImageTransform {
}
