package com.galdarix.uhome.uplus.device.devices.bluetooth;

/**
 * 手表动作类型
 */

public enum BongWristbandActionType {
    /**
     * Both BongWristbandDevice and BongWristbandManager map wristband attribute names onto these
     * constants.
     */
    SLIDE_UP, // 上滑
    SLIDE_DOWN, // 下滑
    SLIDE_LEFT, // 左滑
    SLIDE_RIGHT, // 右滑
    PRESS_LONG// 长按
}
