package com.galdarix.uhome.uplus.resource.delegate.system.impl;

/**
 * 影子资源的文件操作: 与 UpResourceFileDelegate 相同, 预置清单(assets 中)的摘要用其 calcHash 计算。
 */
public class ShadowFileDelegate extends UpResourceFileDelegate {
}
