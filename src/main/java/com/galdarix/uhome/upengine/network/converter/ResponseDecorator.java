/*
 * Transforms a parsed response; DecorationConverterFactory chains implementations, each getting
 * the previous result.
 */
package com.galdarix.uhome.upengine.network.converter;

/**
 * 对解析出的应答对象做加工（如统一错误码处理），返回加工后的对象
 */
public interface ResponseDecorator {
    Object decorate(Object response);
}
