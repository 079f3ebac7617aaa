/*
 * Converts dp to pixels; adding 0.5 before the cast rounds, so 3 dp at density 1.5 gives 5 px.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;

/**
 * 尺寸换算
 */
public class FancyCoverFlowViewUtil {

    private FancyCoverFlowViewUtil() {
    }

    /**
     * dp转px，四舍五入
     */
    public static int dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
