/*
 * Three states a collapsing toolbar layout is tracked in.
 */
package com.galdarix.uhome.uplus.business.community.utils;

public enum CollapsingToolbarLayoutState {
    EXPANDED,
    COLLAPSED,
    INTERNEDIATE;
}
