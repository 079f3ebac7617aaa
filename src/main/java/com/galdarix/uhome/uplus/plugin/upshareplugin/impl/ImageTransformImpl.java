package com.galdarix.uhome.uplus.plugin.upshareplugin.impl;

import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.AndroidSystemProvider;
import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.ImageTransform;

/**
 * The default image transform of the share actions, built on the resolved system provider.
 */
public class ImageTransformImpl implements ImageTransform {

    private final AndroidSystemProvider systemProvider;

    public ImageTransformImpl(AndroidSystemProvider systemProvider) {
        this.systemProvider = systemProvider;
    }
}
