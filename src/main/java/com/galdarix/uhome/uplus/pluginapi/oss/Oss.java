package com.galdarix.uhome.uplus.pluginapi.oss;

/**
 * @ClassName Oss
 * @description Oss文件操作接口
 */
public interface Oss {

    /**
     * 取消文件上传
     */
    void cancel();

    /**
     * 文件上传
     *
     * @param putRequest       文件上传请求
     * @param completedCallBack 回调接口
     */
    void asyncPutObject(PutObjectRequest putRequest, OssCompletedCallBack completedCallBack);
}
