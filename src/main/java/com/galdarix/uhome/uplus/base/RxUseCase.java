/*
 * Base of use cases: a subclass builds the Observable in buildUseCaseObservable, and
 * executeUseCase returns it unchanged with no schedulers added.
 */
package com.galdarix.uhome.uplus.base;

import io.reactivex.Observable;

/**
 * 用例基类：子类在buildUseCaseObservable中给出用例的Observable，调用方自行指定线程
 *
 * @param <Q> 请求参数类型
 * @param <P> 结果类型
 */
public abstract class RxUseCase<Q, P> {

    /**
     * 用例的请求参数
     */
    public interface RequestValues {
    }

    /**
     * 用例的返回结果
     */
    public interface ResponseValue {
    }

    protected abstract Observable<P> buildUseCaseObservable(Q requestValues);

    public Observable<P> executeUseCase(Q requestValues) {
        return buildUseCaseObservable(requestValues);
    }

    /**
     * Passes null as the request, so a subclass used this way must accept a null argument.
     */
    public Observable<P> executeUseCase() {
        return executeUseCase(null);
    }
}
