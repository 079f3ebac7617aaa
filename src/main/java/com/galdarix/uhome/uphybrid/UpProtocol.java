package com.galdarix.uhome.uphybrid;

/**
 * UpHybrid 的 URL 协议
 */

public interface UpProtocol {
    /**
     * 本地文件类型的URL协议的头部
     */
    String IMAGE_LOCAL = "uphybrid://image";
}
