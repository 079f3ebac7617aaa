package com.galdarix.uhome.uplus.common.net;

import com.galdarix.uhome.uplus.common.exception.ApiException;
import com.galdarix.uhome.uplus.common.utils.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a security cloud call: every failure reaches onError(ApiException), a transport
 * failure as code ApiException.CODE_NETWORK. The base handling logs it; models call it first.
 */
public abstract class CommonSubscriber<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        onError(e instanceof ApiException ? (ApiException) e : new ApiException(e));
    }

    protected void onError(ApiException error) {
        if (Log.logger() != null) {
            Log.logger().warn("security cloud call failed: " + error.getCode() + " " + error.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }
}
