package com.galdarix.uhome.uplus.community.utils;

/**
 * 描述：CollapsingToolbarLayout状态枚举类
 */
public enum CollapsingToolbarLayoutState {
    EXPANDED,//展开
    COLLAPSED,//折叠
    /**
     * Any position between fully EXPANDED and fully COLLAPSED.
     */
    INTERNEDIATE //中间状态
}
