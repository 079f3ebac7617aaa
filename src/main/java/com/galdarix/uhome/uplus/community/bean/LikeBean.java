package com.galdarix.uhome.uplus.community.bean;

import java.io.Serializable;

/**
 * The answer to a like or unlike of a post: operType tells which of the two the server did.
 */
public class LikeBean extends UplusResult implements Serializable {

    private String operType;

    public String getOperType() {
        return operType;
    }
}
