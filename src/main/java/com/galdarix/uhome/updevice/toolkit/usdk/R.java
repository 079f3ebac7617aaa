package com.galdarix.uhome.updevice.toolkit.usdk;

/**
 * Resources
 */
public final class R {

    private R() {
        // noop
    }

    public static final class string {
        public static final int app_name = 2131820650;

        private string() {
            // noop
        }
    }
}
