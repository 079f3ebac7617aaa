package com.galdarix.uhome.im.listener;

/**
 * 变化监听
 */
public interface OnChangeListener {

    /**
     * 发生变化时调用此方法
     *
     * @return 是否拦截
     */
    boolean onChange();
}
