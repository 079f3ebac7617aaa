/*
 * Single callback that receives a SendAuth.Resp.
 */
package com.galdarix.user.center.OAuth;

import com.galdarix.user.center.model.modelbase.SendAuth;

/**
 * 授权页面回跳应用时的结果回调
 */
public interface IHAPIEventHanlder {
    void onResp(SendAuth.Resp resp);
}
