package com.galdarix.uhome.uplus.community.a.h;

import android.content.Context;

/**
 * Loads the group square's categories and the groups of one tab: by query type (all, recommended)
 * or by category code, a page at a time.
 */
public interface GroupListPresenter {
    void attachView(GroupListView view);

    void attachContext(Context context);

    void loadCategories();

    void loadGroups(int queryType);

    void loadMoreGroups(int queryType);

    void loadGroupsByCategory(String categoryCode);

    void loadMoreGroupsByCategory(String categoryCode);
}
