/*
 * Base RxJava observer that ignores items unless onNext is overridden, and disposes itself on
 * error or completion.
 */
package com.galdarix.uhome.uplus.util

import io.reactivex.observers.DisposableObserver

abstract class SimpleObserver<T : Any> : DisposableObserver<T>() {
    override fun onError(e: Throwable) {
        //TODO 如果需要错误，增加容错
        dispose()
    }

    override fun onNext(it: T) {
    }

    override fun onComplete() {
        dispose()
    }
}
