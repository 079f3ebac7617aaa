package com.galdarix.uhome.uplus.smartscene.data.net.dto;

import java.io.Serializable;

/**
 * For a product number a rule uses: whether the user may control it.
 */
public class RuleAuth implements Serializable {

    private String prodNo;
    private boolean auth;

    public String getProdNo() {
        return prodNo;
    }

    public boolean isAuth() {
        return auth;
    }
}
