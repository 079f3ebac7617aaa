// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served): the refresh layout's
// interface, with the members the app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

public interface RefreshLayout {
    RefreshLayout setRefreshFooter(RefreshFooter footer);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    RefreshLayout setEnableRefresh(boolean enable);

    RefreshLayout setEnableLoadmore(boolean enable);

    RefreshLayout setEnableAutoLoadmore(boolean enable);

    RefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enable);

    RefreshLayout finishLoadmore();

    RefreshLayout finishLoadmore(int delayed, boolean success);

    RefreshLayout finishLoadmoreWithNoMoreData();
}
