/*
 * Generic result callback that delivers either a typed success value or an error constant.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

public interface IuSDKResultCallback<RESULT> {

    void onSuccess(RESULT result);

    void onFail(uSDKErrorConst errorConst);
}
