package com.galdarix.uhome.uplus.upgrade.delegate;

/**
 * 当前时间; 弹窗间隔按它计算.
 */
public interface TimeDelegate {

    /**
     * @return 当前时间, 毫秒
     */
    long getCurrentTime();
}
