package com.galdarix.uhome.nebula.device;

/**
 * Description :所有的事件转换成Javascript的基类
 */
public interface JavascriptRunner {

    /**
     * 构造Javascript事件
     *
     * @param creator
     */
    void runJavaScript(final JavascriptCreator creator);
}
