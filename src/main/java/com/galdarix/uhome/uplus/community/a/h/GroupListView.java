package com.galdarix.uhome.uplus.community.a.h;

import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupCategorieResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupInfoBean;
import com.galdarix.uhome.uplus.community.utils.RefreshAction;

import java.util.List;

/**
 * The group square's view: the category tabs and the group list of one tab.
 */
public interface GroupListView {
    void onCategorieResult(GroupCategorieResult result);

    /** The first page replaces the list. */
    void showGroups(List<GroupInfoBean> groups, int pageNo);

    /** A further page is added to the list. */
    void appendGroups(List<GroupInfoBean> groups, int pageNo);

    void onLoadError(RefreshAction.RequestType requestType, ErrorType state, String stateCode);
}
