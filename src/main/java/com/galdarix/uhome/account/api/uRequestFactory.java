/*
 * Picks the IRequest call for an account request from its method and body, using the one
 * uAccountRequest held by the single shared factory; picture requests skip that choice and go
 * straight to sendRequestPic.
 */
package com.galdarix.uhome.account.api;

import com.galdarix.uhome.account.api.interfaces.IAccountListener;
import com.galdarix.uhome.account.api.interfaces.IRequest;
import com.galdarix.uhome.account.model.ReqModel;
import com.galdarix.uhome.account.okhttp.uAccountRequest;

/**
 * 按请求方法把账号请求交给IRequest实现：GET、DELETE，有表单体（bodysMap）的POST，其余为JSON体（bodys）的POST。
 */
public class uRequestFactory {
    private static final uRequestFactory INSTANCE = new uRequestFactory();

    private final IRequest request = new uAccountRequest();

    private uRequestFactory() {
    }

    public static uRequestFactory getSingleInstance() {
        return INSTANCE;
    }

    /**
     * The method match ignores case, so "get" and "Get" both reach httpsGet; any other method, PUT
     * or null included, falls through to a POST, sent as a form post when bodysMap is set.
     */
    public void sendRequest(ReqModel reqModel, IAccountListener listener) {
        String type = reqModel.getRequestType();
        if ("GET".equalsIgnoreCase(type)) {
            request.httpsGet(reqModel, listener);
        } else if ("DELETE".equalsIgnoreCase(type)) {
            request.httpsDelete(reqModel, listener);
        } else if (reqModel.getBodysMap() != null) {
            request.httpsPostBody(reqModel, listener);
        } else {
            request.httpsPost(reqModel, listener);
        }
    }

    public void sendRequestPic(ReqModel reqModel, IAccountListener listener) {
        request.sendRequestPic(reqModel, listener);
    }
}
