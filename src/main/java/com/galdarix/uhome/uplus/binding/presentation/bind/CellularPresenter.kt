/*
 * Binds devices over cellular, possibly several at once, and reports to a MultipleView. The use
 * case emits a stream of results. Results that are not completed refresh the discovered and
 * connected counts on screen. The completed result chooses between single-device success,
 * multi-device success and failure. Errors copy the success and failure counts from a
 * CellularException into bindingInfo before the bind stops.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.content.Context
import com.galdarix.uhome.uplus.binding.domain.usecase.BindByCellular
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CellularPresenter(context: Context, private val multipleView: BindContract.MultipleView) :
    MultiplePresenter(context, multipleView) {

    override fun startBind() {
        super.startBind()
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                BindByCellular().executeUseCase()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { i: Disposable -> addDisposable(i) }
            .subscribe(
                {
                    // Cases on a completed result: a null or empty list means failure. A
                    // successfulCount of exactly 1 reports the first list entry. Any other count,
                    // such as 3 or even 0 with a non-empty list, passes the whole list on.
                    if (it.isCompleted) {
                        if (it.cellularResultInfoList == null || it.cellularResultInfoList.isEmpty()) {
                            // The lambda observer routes an exception thrown in onNext to the
                            // error consumer, so this failure ends in handleUnitException like any
                            // stream error.
                            throw BindByCellular.CellularException(UnitException.Error.FAILURE)
                        } else if (it.successfulCount == 1) {
                            val deviceId = it.cellularResultInfoList[0].deviceId
                            val typeId = it.cellularResultInfoList[0].typeId
                            val deviceName = it.cellularResultInfoList[0].deviceName
                            handleSuccess(deviceId, typeId, deviceName)
                        } else {
                            handleSuccess(it.cellularResultInfoList)
                        }
                    } else {
                        multipleView.apply {
                            showDiscoveredText(it.discoveredCount)
                            showConnectedText(it.successfulCount)
                            showConnectedWidget()
                        }
                    }
                },
                { handleUnitException(it) }
            )
    }

    override fun setBindTimeout() {
        // This override replaces the base timeout with 30.
        bindingInfo.setBindTimeout(30)
    }

    override fun jumpFinishPage() {
        multipleView.jumpFinishPage()
    }

    override fun handleUnitException(throwable: Throwable) {
        super.handleUnitException(throwable)
        if (throwable is BindByCellular.CellularException) {
            // Only a CellularException carries counts. Other errors leave the success and failure
            // counts in bindingInfo unchanged.
            bindingInfo.setSuccessCount(throwable.successfulCount)
            bindingInfo.setFailureCount(throwable.unsuccessfulCount)
        }
        stopBind()
    }
}
