package com.galdarix.uhome.im.listener;

/**
 * 数据库变化监听
 */
public interface DbChangeListener {

    /**
     * 数据库发生变化时调用此方法
     *
     * @param event 数据库变化事件
     * @return 是否拦截
     */
    boolean onDbChange(DbChangeEvent event);
}
