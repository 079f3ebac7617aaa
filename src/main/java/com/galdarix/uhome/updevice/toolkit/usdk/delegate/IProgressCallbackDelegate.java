package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * 带进度的回调接口
 *
 * @param <PT> 进度结果类型
 * @param <CT> 完成结果类型
 */

public interface IProgressCallbackDelegate<PT, CT> {

    /**
     * Progress and completion each pass an error next to the result value.
     */
    void onProgress(PT ProgressResult, UsdkErrorDelegate error);

    void onComplete(CT result, UsdkErrorDelegate error);
}
