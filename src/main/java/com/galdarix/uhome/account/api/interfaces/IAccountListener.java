/*
 * Both failure callbacks receive a RespCommonModel; only onResponseSuccess gets the typed T.
 */
package com.galdarix.uhome.account.api.interfaces;

import com.galdarix.uhome.account.model.RespCommonModel;

/**
 * 账号请求的结果：成功时的数据，服务端返回的失败，或网络错误。
 */
public interface IAccountListener<T> {
    void onResponseSuccess(T response);

    void onResponseFailed(RespCommonModel respModel);

    void onHttpError(RespCommonModel respModel);
}
