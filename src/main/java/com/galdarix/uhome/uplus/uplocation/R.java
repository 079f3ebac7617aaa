package com.galdarix.uhome.uplus.uplocation;

public final class R {
    private R(){
    }

    public static final class string {
        public static final int uplocation_city = 2131822693;
        public static final int uplocation_district = 2131822694;
        public static final int uplocation_province = 2131822695;

        private string() {
        }
    }
}
