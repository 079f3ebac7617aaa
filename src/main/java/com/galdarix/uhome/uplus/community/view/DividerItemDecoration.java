/*
 * Draws the dividers between community list items; the constructor only passes direction,
 * thickness and color on to the shared divider class.
 */
package com.galdarix.uhome.uplus.community.view;

import android.content.Context;

/**
 * 社区列表项之间的分割线（方向、粗细px、颜色），画法同ui.widget.RecycleViewDivider
 */
public class DividerItemDecoration extends com.galdarix.uhome.uplus.ui.widget.RecycleViewDivider {

    public DividerItemDecoration(Context context, int orientation, int dividerSize, int dividerColor) {
        super(context, orientation, dividerSize, dividerColor);
    }
}
