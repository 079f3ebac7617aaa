package com.galdarix.uhome.uplus.pluginapi.oss;

/**
 * Upload result callback; onFailure carries both a local and a server-side exception.
 */
public interface OssCompletedCallBack {

    /**
     * 文件上传成功回调
     *
     * @param request 上传请求
     */
    void onSuccess( PutObjectRequest request);

    /**
     * 文件上传失败回调
     *
     * @param request      上传请求
     * @param clientExcept 本地异常
     * @param serviceExcept 服务器相关异常
     */
    void onFailure( PutObjectRequest request,  ClientException clientExcept,ServiceException serviceExcept);
}
