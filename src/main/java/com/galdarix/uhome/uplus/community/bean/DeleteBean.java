/*
 * Result telling whether a community entry was deleted and which entry it was; the fields are
 * public, so they can be read and written without the accessors.
 */
package com.galdarix.uhome.uplus.community.bean;

import java.io.Serializable;

public class DeleteBean extends UplusResult implements Serializable {
    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public CommunitiesBean getCommunitiesBean() {
        return communitiesBean;
    }

    public void setCommunitiesBean(CommunitiesBean communitiesBean) {
        this.communitiesBean = communitiesBean;
    }

    public boolean isDelete;
    public CommunitiesBean communitiesBean;
}
