package com.galdarix.uhome.uplus.pluginapi;

/**
 * 资源
 */
public final class R {
    private R() {
    }
}
