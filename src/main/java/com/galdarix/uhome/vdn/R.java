package com.galdarix.uhome.vdn;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }
        public static final int app_name = 2131820650;
    }

    public static final class dimen {
        private dimen() {
        }
        public static final int activity_horizontal_margin = 2131165339;
        public static final int activity_vertical_margin = 2131165340;
    }
}
