package com.galdarix.uhome.uplus.base;

/**
 * 无内容的请求参数或结果
 */
public class Void {
}
