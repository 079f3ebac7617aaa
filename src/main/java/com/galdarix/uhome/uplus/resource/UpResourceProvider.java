package com.galdarix.uhome.uplus.resource;

/**
 * 资源服务提供给安装操作的状态。
 */
public interface UpResourceProvider {

    /**
     * 正在清空本地数据时, 安装不再进行。
     */
    boolean isCleaning();
}
