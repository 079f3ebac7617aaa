/*
 * Single-method callback; the colour arrives as a plain int.
 */
package com.galdarix.uhome.uplus.ui.activity.smartspeak.listener;

public interface OnSeekColorListener {
    /**
     * 获取拖动时颜色
     * @param color
     */
    public void onSeekColorListener(int color);
}
