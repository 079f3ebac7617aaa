/*
 * Presenter for the manual model-addition screen: it loads model lists page by page for one type
 * id, and when the user picks a model it saves that choice to the device. Model lists come from
 * the GetAllModel use case and the update goes through UpdateDevInfo. Both run on the io scheduler
 * and hand their results to the view on the main thread. currentIndex is the paging state shared
 * by loadNextPageData and the load callback. A successful update writes the model into the shared
 * DeviceBindDataCache binding info, sends a local broadcast, closes the screens and reports the
 * result through BehaviorTrace.
 */
package com.galdarix.uhome.uplus.binding.presentation.modeladditional

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galdarix.uhome.upcloud.common.CommonResponse
import com.galdarix.uhome.uplus.binding.behavior.BehaviorTrace
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.usecase.GetAllModel
import com.galdarix.uhome.uplus.binding.domain.usecase.UpdateDevInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ManualModelAdditionalPresenter(
        val view: ManualModelAdditionalContract.View,
        private val typeId: String) : ManualModelAdditionalContract.Presenter {

    /**
     * Offset of the next page to request; it moves forward only after a successful load, so a
     * failed load leaves it where it was and a retry asks for the same page again.
     */
    private var currentIndex = 0

    /**
     * Page size sent with every model request.
     */
    private var count = SEARCH_MODEL_COUNT

    companion object {
        const val SEARCH_MODEL_COUNT = 20
    }


    /**
     * The view is set up while the presenter is being built, so the view must already accept these
     * calls; setPresenter runs first so the view holds this presenter before initView and
     * addClicklistener.
     */
    init {
        this.view.setPresenter(this)
        this.view.initView()
        this.view.addClicklistener()
    }

    override fun start() {
        // The first page starts at offset 0 with an empty keyword and shows the progress dialog.
        loadNextPageData(true, "", true)
    }


    /**
     * The count parameter hides the field of the same name; the callback below adds this argument
     * to currentIndex.
     */
    private fun startSearchModelNew(index: Int, count: Int, keys: String?, typeId: String?) {
        val param = GetAllModel.RequestValue(index, count, null, null, null,
                keys, typeId, false)
        // The just("") value is only a trigger that moves the use case call onto the io scheduler
        // through flatMap.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap { getDataListNew(param) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The second argument is true only for a request that began at offset 0.
                    view.refreshView(it, index == 0)
                    view.dismissProgressDialog()
                    // Trace: a request at index 0 with count 20 sets currentIndex to 0 and then to
                    // 20, so the next page asks for offsets 20 onward and leaves currentIndex at
                    // 40.
                    if (index == 0) {
                        currentIndex = 0
                    }
                    currentIndex += count

                }, {
                    // On error the paging offset stays as it was.
                    view.loadDataFail()
                    view.showTipsToast(false)
                    view.dismissProgressDialog()
                })
    }

    /**
     * 获取型号列表
     */

    private fun getDataListNew(requestValue: GetAllModel.RequestValue): Observable<GetAllModel.ResponseValue> {
        // A new GetAllModel is built for each request.
        return GetAllModel(false).executeUseCase(requestValue)
    }

    /**
     * 加载下一页数据
     */
    override fun loadNextPageData(restartPage: Boolean, keys: String?, showDialog: Boolean) {
        if (showDialog) view.showProgressDialog()
        // A restart resets the offset before the request, so the request starts at 0 whatever page
        // was loaded before.
        if (restartPage) currentIndex = 0
        startSearchModelNew(currentIndex, count, keys, typeId)
    }

    /**
     * 更新设备型号
     */
    override fun updateDeviceModel(proNo: String, macId: String?, model: String) {
        view.showProgressDialog()
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap {
                    val param = UpdateDevInfo.RequestValue()
                    param.prodNo = proNo
                    param.deviceId = macId
                    // The same source value is written to deviceModelSource below when the update
                    // succeeds.
                    param.source = "6"
                    UpdateDevInfo().executeUseCase(param)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t: CommonResponse ->
                    view.dismissProgressDialog()
                    // Only a successful response changes the cache, sends the broadcast and
                    // finishes the activities. The toast and the trace run on both outcomes.
                    if (t.isSuccess) {
                        val bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo()
                        bindingInfo.deviceModel = model
                        bindingInfo.deviceModelSource = "6"
                        bindingInfo.deviceProdNo = proNo
                        sendModelSuccessBroadCast(macId, model)
                        view.finishActivities()
                    }
                    view.showTipsToast(t.isSuccess)
                    val productInfo = DeviceBindDataCache.getInstance().getProductInfo()
                    // The response's retCode is passed as the error type even when the update
                    // succeeded.
                    gioAdditionalResult(t.isSuccess, productInfo.codeType, t.retCode, null)

                }, {
                    view.dismissProgressDialog()
                    view.showTipsToast(false)
                    val productInfo = DeviceBindDataCache.getInstance().getProductInfo()
                    // A thrown error has no response, so a fixed code is reported.
                    gioAdditionalResult(false,
                            productInfo.codeType,
                            "13000",
                            null
                    )
                })
    }

    /**
     * 发送广播
     */
    private fun sendModelSuccessBroadCast(deviceId: String?, deviceModelName: String) {
        val productInfo = DeviceBindDataCache.getInstance().getProductInfo()
        // The type id here comes from the cached product info, not from the presenter's typeId.
        val broadIntent = Intent("com.galdarix.uhome.uplus.bind.ADD_MODEL_SUCCEED")
        broadIntent.putExtra("device_id", deviceId)
        broadIntent.putExtra("type_id", productInfo.typeId)
        broadIntent.putExtra("model", deviceModelName)
        // The view must be a ManualModelAdditionalActivity, because the cast gives the broadcast
        // manager its context; any other View implementation makes this call throw.
        LocalBroadcastManager.getInstance(view as ManualModelAdditionalActivity)
                .sendBroadcast(broadIntent)
    }


    /**
     * GIO统计
     */
    private fun gioAdditionalResult(
            isSuccess: Boolean,
            codeType: String,
            errorType: String,
            value: String?
    ) {
        // If getApi() returns null, the result is not reported and no error is raised.
        BehaviorTrace.getApi()?.getAdditionalResult(isSuccess, codeType, errorType, value)
    }
}
