/*
 * Tries SmartLink binding first and falls back to soft AP binding when the listener reports a
 * failure.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.content.Context

class SmartApPresenter(context: Context, view: BindContract.NewStepView) :
    NewStepPresenter(context, view), SmartLinkPresenter.OnBindFailureListener {

    private var presenter: BindPresenter = SmartLinkPresenter(context, view, this)

    /**
     * Replaces the held presenter before starting it.
     */
    override fun onSmartLinkFailure() {
        presenter = NewSoftApPresenter(context, stepView)
        presenter.startBind()
    }

}
