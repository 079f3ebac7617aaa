/*
 * Defines the load-more controller: with() returns a RecycleViewLoadMoreImpl builder for a
 * RecyclerView and its Callbacks, and the caller reports each page's outcome through the abstract
 * methods such as completedLoadMore, loadMoreFail and setIsLastPage.
 */
package com.galdarix.uhome.uplus.community.loadview;

import android.support.v7.widget.RecyclerView;

public abstract class RecycleViewLoadMore {

    public interface Callbacks {

        void onLoadMore();

        void onRetry();
    }

    public abstract void completedLoadMore();

    public abstract void loadMoreFail();

    public abstract void setIsLastPage(boolean isLast);

    public abstract void initLoadMore();

    public static RecycleViewLoadMoreImpl.Builder with(RecyclerView recyclerView, Callbacks callback) {
        return new RecycleViewLoadMoreImpl.Builder(recyclerView, callback);
    }

}
