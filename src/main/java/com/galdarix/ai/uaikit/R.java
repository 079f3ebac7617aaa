package com.galdarix.ai.uaikit;

public final class R {
    private R() {
    }
}
