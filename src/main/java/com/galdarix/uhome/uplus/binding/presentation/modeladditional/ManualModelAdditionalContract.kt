/*
 * Defines the contract for the manual model screen. The activity implements View, the Presenter
 * handles paging and model updates, and AdapterClickListener carries row taps from the adapter to
 * the activity.
 */
package com.galdarix.uhome.uplus.binding.presentation.modeladditional

import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.base.BaseView
import com.galdarix.uhome.uplus.binding.domain.usecase.GetAllModel

interface ManualModelAdditionalContract {
  interface View : BaseView<Presenter> {

    fun initView()
    fun refreshView(responseValue: GetAllModel.ResponseValue, isClean: Boolean)
    fun loadDataFail()
    fun showProgressDialog()
    fun dismissProgressDialog()
    fun addClicklistener()
    fun finishActivities()
    fun showTipsToast(isSuccess: Boolean)
  }

  interface Presenter : BasePresenter {
    /**
     * keys may be null, and showDialog defaults to false, so callers can leave it out.
     */
    fun loadNextPageData(restartPage: Boolean, keys: String?, showDialog: Boolean = false)
    fun updateDeviceModel(proNo: String, macId: String?, model: String)
  }

  interface AdapterClickListener {
    fun onListItemClick(proNo: String, model: String)

  }
}
