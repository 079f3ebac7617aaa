/*
 * Callbacks for taps on the floating button and on its bubble.
 */
package com.galdarix.uhome.uplus.xiaou.listener;

import com.galdarix.uhome.uplus.xiaou.model.BubbleData;

public interface ClickListener {

    // 小U点击
    void onIntelligentClick();

    boolean onBubbleClick(BubbleData bubbleData);
}
