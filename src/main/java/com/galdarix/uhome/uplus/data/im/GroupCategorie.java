/*
 * A group category as a code and a display name, both strings that stay null until their setters
 * are called.
 */
package com.galdarix.uhome.uplus.data.im;

/**
 * 群分类.
 */
public class GroupCategorie {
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
