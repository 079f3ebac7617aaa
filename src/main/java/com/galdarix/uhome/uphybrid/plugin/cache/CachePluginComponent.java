package com.galdarix.uhome.uphybrid.plugin.cache;

/**
 * @desc 自定义的{@link CachePlugin}子模块, 提供统一的接口方法。
 */
public abstract class CachePluginComponent {

    /**
     * 插件组件初始化
     */
    public abstract void initialize();

}
