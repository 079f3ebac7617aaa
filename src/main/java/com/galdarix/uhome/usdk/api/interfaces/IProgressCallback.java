package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.base.api.uSDKError;

/**
 * A non-null error in onProgress ends the operation, and onComplete must then carry a non-null
 * error too.
 */
public interface IProgressCallback<PT, CT> {

    /**
     * 进度通知, 必须带进度
     * @param progress 进度
     * @param error
     *  - 为非null, 表示完成, 且有错误
     *  - 为null, 表示正在进行中
     */
    void onProgress(PT progress, uSDKError error);

    /**
     * 完成通知, 可以为null
     * @param result 完成结果, 返回null时, 表示完成, 但没有结果
     * @param error 错误信息, 在进度的error非null时, 这里应该一定要有值
     */
    void onComplete(CT result, uSDKError error);
}
