package com.galdarix.uhome.uplus.community.contract.search;

import android.content.Context;

/**
 * Searches the community's posts by a key, a page at a time, and likes a post.
 */
public interface CommunitySearchPresenter {
    void setCallback(CommunitySearchCallback callback);

    void init(Context context);

    /** A new search from the newest posts. */
    void search(String searchKey);

    /** The next page after the last post shown. */
    void loadMore(String searchKey);

    void like(String communityId);
}
