package com.galdarix.uhome.im.callback;

/**
 * Download listener: onProgress takes an int, onError carries a text description, and onSuccess
 * has no payload.
 */
public interface DownloadCallback {
    /**
     * 进度
     */
    void onProgress(int progress);

    /**
     * failure callback
     *
     * @param error 失败描述
     */
    void onError(String error);

    /**
     * success callback
     */
    void onSuccess();
}
