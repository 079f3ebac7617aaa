/*
 * Drives the NFC association page, which lists already-added devices of the same model. start
 * loads that list through handleSameModelDeviceList and fills the page, and relevanceDevice
 * associates the chosen id through updateNfcDeviceInfo. Each callback first dismisses the progress
 * dialog shown at the start. An empty list or an error shows the unbind toast and ends the binding
 * flow.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import android.content.Context

import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager

/**
 * Description: NFC关联页面 Presenter
 */
class NfcRelevancePresenter(
    context: Context,
    private val nfcReleavanceView: Contract.NFCRelevanceView?
) : NfcRelevanceBasePresenter(context, nfcReleavanceView),
    Contract.NfcRelevancePresenter {

    init {
        view?.setPresenter(this)
    }

    override fun start() {
        nfcReleavanceView?.showProdProgressDialog()
        handleSameModelDeviceList(allDeviceList = {
            nfcReleavanceView?.dismissProgressDialog()
            if (it.isEmpty()) { // 没有已添加设备
                nfcReleavanceView?.showDeviceUnbindToast() // 关联失败提示
                // An empty list is treated like an error: nothing can be associated, so the whole
                // binding flow is torn down.
                BindLifecycleManager.manager.destroy()
            } else {
                nfcReleavanceView?.refreshNfcRelevancePage(NfcRelevanceDeviceInfo.build(it))
            }
        }, error = {
            nfcReleavanceView?.dismissProgressDialog()
            nfcReleavanceView?.showDeviceUnbindToast() // 关联失败提示
            BindLifecycleManager.manager.destroy()
        })
    }

    override fun relevanceDevice(deviceId: String?) {
        nfcReleavanceView?.showProdProgressDialog()
        handleSameModelDeviceList(deviceId, {
            // A non-null value means the chosen device was matched, so it is associated; the
            // lambda returns true only in that case.
            it?.let {
                nfcReleavanceView?.dismissProgressDialog()
                updateNfcDeviceInfo(deviceId ?: "") // 关联设备
            }
            it != null
        }, {
            nfcReleavanceView?.dismissProgressDialog()
            if (it.isEmpty()) { // 没有已添加设备
                nfcReleavanceView?.showDeviceUnbindToast() // 关联失败提示
                BindLifecycleManager.manager.destroy()
            } else {
                // The chosen device was not matched but other devices remain, so the page shows
                // the failure toast, reloads with the current list and disables the association
                // button.
                nfcReleavanceView?.showDeviceUnbindToast()
                nfcReleavanceView?.refreshNfcRelevancePage(NfcRelevanceDeviceInfo.build(it))
                nfcReleavanceView?.showRelevanceButtonUnEnable()
            }
        }, {
            nfcReleavanceView?.dismissProgressDialog()
            nfcReleavanceView?.showDeviceUnbindToast() // 关联失败提示
            BindLifecycleManager.manager.destroy()
        })
    }

}
