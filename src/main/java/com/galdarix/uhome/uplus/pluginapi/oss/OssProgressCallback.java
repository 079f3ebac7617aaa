package com.galdarix.uhome.uplus.pluginapi.oss;

/**
 * Reports upload progress as currentSize out of totalSize per request.
 */
public interface OssProgressCallback {

    /**
     * 上传进度回调接口
     *
     * @param request     上传请求
     * @param currentSize 当前大小
     * @param totalSize   总大小
     */
    void onProgress(PutObjectRequest request, long currentSize, long totalSize);
}
