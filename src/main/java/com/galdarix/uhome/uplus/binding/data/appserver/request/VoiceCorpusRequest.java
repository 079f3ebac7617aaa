/*
 * Request body for the voice corpus call, carrying only the product number the repository sets.
 */
package com.galdarix.uhome.uplus.binding.data.appserver.request;

public class VoiceCorpusRequest {

    /**产品编号*/
    private String prodNO;

    public String getProdNO() {
        return prodNO;
    }

    public void setProdNO(String prodNO) {
        this.prodNO = prodNO;
    }
}
