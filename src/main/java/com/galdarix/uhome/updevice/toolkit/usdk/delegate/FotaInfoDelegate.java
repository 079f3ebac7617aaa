package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * 板载FOTA信息接口
 *
 */
public interface FotaInfoDelegate {
    /**
     * 升级包适用的核心版型
     *
     * @return 核心版型，字符串
     */
    String getModel();

    /**
     * 是否需要升级
     *
     * @return true，需要升级；false，不需要升级
     */
    boolean isNeedFota();

    /**
     * 固件当前的版本
     *
     * @return 版本
     */
    String getCurrentVersion();

    /**
     * 固件升级版本
     *
     * @return 版本
     */
    String getNewVersion();

    /**
     * 升级版本描述
     * 用于描述升级版本内容,就是app要提示用户的升级描述
     *
     * @return 升级版本描述
     */
    String getNewVersionDescription();

    /**
     * 升级超时时间
     *
     * @return timeoutInterval
     */
    int getTimeoutInterval();
}
