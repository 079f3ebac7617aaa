package com.galdarix.uhome.upshadow.foundation;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int transparent_theme = 2131887300;
        public static final int unTransparent_theme = 2131887310;
        private style() {

        }
    }
}
