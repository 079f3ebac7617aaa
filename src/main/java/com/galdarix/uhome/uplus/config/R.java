package com.galdarix.uhome.uplus.config;

public final class R {

    private R() {
    }

}
