/*
 * Holds a parsed response that lists second-level classes. Gson turns the "prodClass2" JSON array
 * into ProdClass2Bean entries, each pairing a class2 string with a class2Image string.
 */
package com.galdarix.uhome.uplus.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceClassResultData {

    /**
     * Null when the response has no "prodClass2" key. An empty JSON array gives an empty list
     * instead.
     */
    @SerializedName("prodClass2")
    private List<ProdClass2Bean> prodClass2;

    public List<ProdClass2Bean> getProdClass2() {
        return prodClass2;
    }

    public void setProdClass2(List<ProdClass2Bean> prodClass2) {
        this.prodClass2 = prodClass2;
    }

    public static class ProdClass2Bean {

        @SerializedName("class2")
        private String class2;
        @SerializedName("class2Image")
        private String class2Image;

        public String getClass2() {
            return class2;
        }

        public void setClass2(String class2) {
            this.class2 = class2;
        }

        public String getClass2Image() {
            return class2Image;
        }

        public void setClass2Image(String class2Image) {
            this.class2Image = class2Image;
        }
    }
}
