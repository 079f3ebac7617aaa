package com.galdarix.uhome.uplus.common.net;

import com.galdarix.uhome.uplus.common.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a security cloud call off the main thread, answers on it, and unwraps the envelope: the data
 * of a success, else an ApiException with the server's code and text.
 */
public class CommonTransformer<T> implements ObservableTransformer<HttpResult<T>, T> {

    @Override
    public ObservableSource<T> apply(Observable<HttpResult<T>> upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(result -> result.isSuccess() && result.getData() != null
                        ? Observable.just(result.getData())
                        : Observable.<T>error(new ApiException(result.getRetCode(), result.getRetInfo())));
    }
}
