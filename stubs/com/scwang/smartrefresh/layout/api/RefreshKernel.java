// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served): the handle a
// footer gets on its layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
