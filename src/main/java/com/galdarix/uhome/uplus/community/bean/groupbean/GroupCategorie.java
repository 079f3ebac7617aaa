package com.galdarix.uhome.uplus.community.bean.groupbean;

import java.io.Serializable;

/**
 * One group category of the group square: the code sent back when listing its groups and the
 * name shown on its tab.
 */
public class GroupCategorie implements Serializable {

    private String categoryCode;
    private String categoryName;

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
