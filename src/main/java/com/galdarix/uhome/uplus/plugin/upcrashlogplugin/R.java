package com.galdarix.uhome.uplus.plugin.upcrashlogplugin;

public final class R {

    private R() {
    }

}
