package com.galdarix.uhome.upshadow.common;

public final class R {
    private R() {
    }
}
