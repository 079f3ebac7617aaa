/*
 * Divider for community lists; all drawing comes from the shared divider class it extends.
 */
package com.galdarix.uhome.uplus.community.view;

import android.content.Context;

/**
 * 社区列表的分割线，画法同ui.widget.RecycleViewDivider
 */
public class RecycleViewDivider extends com.galdarix.uhome.uplus.ui.widget.RecycleViewDivider {

    /**
     * Passes direction, thickness and color through unchanged.
     */
    public RecycleViewDivider(Context context, int orientation, int dividerSize, int dividerColor) {
        super(context, orientation, dividerSize, dividerColor);
    }
}
