// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served): how a footer moves.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
