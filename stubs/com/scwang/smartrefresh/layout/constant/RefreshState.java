// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served): the load-more states.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullToUpLoad,
    Loading,
    LoadFinish,
    PullDownToRefresh,
    Refreshing,
    RefreshFinish
}
