/*
 * Declares one account-module network call per HTTP style: form post, body post, get, picture send
 * and delete. Every method returns void, so its outcome can reach the caller only through the
 * IAccountListener passed beside the ReqModel.
 */
package com.galdarix.uhome.account.api.interfaces;

import com.galdarix.uhome.account.model.ReqModel;

public interface IRequest {

    /**
     * 基于https协议的post请求
     */
    void httpsPost(ReqModel reqModel, IAccountListener listener);

    /**
     * 基于https协议的postBody请求
     */
    void httpsPostBody(ReqModel reqModel, IAccountListener listener);

    /**
     * https协议get请求
     */
    void httpsGet(ReqModel reqModel, IAccountListener listener);

    /**
     * 发送图片请求
     */
    void sendRequestPic(ReqModel reqModel, IAccountListener listener);

    /**
     * delete 请求
     */
    void httpsDelete(ReqModel reqModel, IAccountListener listener);

}
