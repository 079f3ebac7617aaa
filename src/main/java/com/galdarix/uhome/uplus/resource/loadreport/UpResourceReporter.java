package com.galdarix.uhome.uplus.resource.loadreport;

import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

/**
 * 资源上传loadInfo
 *
 */
public interface UpResourceReporter {
    /**
     * 上传资源使用信息
     *
     * @param name        资源名
     * @param type        资源类型
     * @param version     资源版本
     */
    void track(String name, UpResourceType type, String version);
}
