/*
 * Callbacks for a bubble being shown, dragged with its current coordinates, released and
 * dismissed.
 */
package com.galdarix.uhome.uplus.xiaou.listener;

import com.galdarix.uhome.uplus.xiaou.model.BubbleData;

public interface BubbleListener {
    // 气泡显示
    void onBubbleShown(BubbleData data);

    // 气泡手指在移动
    void onBubbleDragging(int currentX, int currentY);

    // 气泡手指释放
    void onBubbleDragRelease();

    // 气泡隐藏
    void onBubbleDismiss();
}
