package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.base.api.uSDKError;

public interface BindStep {
    void reset();
    /**
     * @param error uSDK内部错误
     * @return 转义的错误
     */
    uSDKError translateError(uSDKError error);
}
