/*
 * Serializable holder for a list of recommended groups, read from the JSON key groups.
 */
package com.galdarix.uhome.uplus.community.bean.groupbean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GroupSquareRecommendData implements Serializable {
    /**
     * The field name differs from the JSON key, so renaming the field does not change parsing,
     * while changing the annotation does; a missing key leaves it null.
     */
    @SerializedName("groups")
    List<GroupInfoBean> groupInfoBeanList;

    public List<GroupInfoBean> getGroupInfoBeanList() {
        return groupInfoBeanList;
    }

    public void setGroupInfoBeanList(List<GroupInfoBean> groupInfoBeanList) {
        this.groupInfoBeanList = groupInfoBeanList;
    }
}
