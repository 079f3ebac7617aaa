/*
 * Lists the models for one device type page by page, lets the user pick one to update a device's
 * model, and opens a search screen. onCreate reads the type_id and device_id extras and builds the
 * presenter. The presenter field is set only through setPresenter, and initView calls start on it.
 * Each page arrives in refreshView, which appends it to the list shared with the adapter. The
 * footer's "finished" state is worked out from page sizes.
 */
package com.galdarix.uhome.uplus.binding.presentation.modeladditional

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galdarix.uhome.uplus.binding.R
import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.ModelInfo
import com.galdarix.uhome.uplus.binding.domain.usecase.GetAllModel
import com.galdarix.uhome.uplus.binding.presentation.search.SearchActivity
import com.galdarix.uhome.uplus.binding.ui.MyRefreshFooter
import com.galdarix.uhome.uplus.binding.util.BindLifecycleManager
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog
import com.galdarix.uhome.uplus.ui.widget.MToast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener

class ManualModelAdditionalActivity : Activity(), ManualModelAdditionalContract.View, ManualModelAdditionalContract.AdapterClickListener {
  /**
   * Stays null until setPresenter runs; every use goes through ?., so calls made before that are
   * dropped.
   */
  private var presenter: ManualModelAdditionalContract.Presenter? = null
  companion object {
    const val POSITION = 0
    /**
     * The load-more checks below use the literal 20, which matches this page size.
     */
    const val COUNT = 20 // 每次加载20条数据
  }

  private lateinit var brandItemsRecyclerView: RecyclerView

  /**
   * The adapter holds this same list by reference; only refreshView changes it, and then notifies
   * the adapter.
   */
  private val brandItemsDatasNew = mutableListOf<ModelInfo>()

  private var refreshLayout: SmartRefreshLayout? = null

  private lateinit var brandItemsAdapter: BrandAdditionalAdapter
  private var dialog: MProgressDialog? = null

  private lateinit var brandItemsLayoutManager: LinearLayoutManager

  private var typeId: String = ""
  private var macId: String = ""
  private var myRefreshFooter: MyRefreshFooter? = null
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_manual_model_addtional)
    brandItemsRecyclerView = findViewById<View>(R.id.manual_brand_items) as RecyclerView
    refreshLayout = findViewById(R.id.search_model_view)
    // A missing extra leaves the field as an empty string; macId goes with model updates and to
    // the search screen.
    intent?.let {
      typeId = it.getStringExtra("type_id")
        ?: ""
      macId = it.getStringExtra("device_id")
        ?: ""
    }
    // The instance is not kept here; the presenter field is only assigned through setPresenter.
    ManualModelAdditionalPresenter(this, typeId)

  }


  override fun initView() {
    findViewById<ImageView>(R.id.nav_icon_back)?.setOnClickListener {
      finish()
    }
    brandItemsLayoutManager = object : LinearLayoutManager(this) {
      override fun canScrollVertically(): Boolean {
        return true
      }
    }
    brandItemsLayoutManager.orientation = LinearLayoutManager.VERTICAL
    brandItemsAdapter = BrandAdditionalAdapter(brandItemsDatasNew, this, this)
    brandItemsRecyclerView.adapter = brandItemsAdapter
    brandItemsRecyclerView.layoutManager = brandItemsLayoutManager
    brandItemsRecyclerView.setHasFixedSize(true)
    // refreshView uses brandItemsAdapter and brandItemsRecyclerView, so start is called only after
    // both are set up.
    presenter?.start()
  }

  override fun addClicklistener() {
    // Until this runs, the footer calls in showLoadMoreViewNew and loadDataFail have no effect.
    myRefreshFooter = MyRefreshFooter(this)
    refreshLayout?.run {
      // Loading happens only when the user pulls up: there is no pull-to-refresh and no automatic
      // load, but pulling up still works when the list does not fill the screen.
      setEnableLoadmore(true)
      setEnableRefresh(false)
      setEnableAutoLoadmore(false)
      setEnableLoadmoreWhenContentNotFull(true)
      setRefreshFooter(myRefreshFooter!!)
      setOnLoadmoreListener(object : OnLoadmoreListener {
        override fun onLoadmore(layout: RefreshLayout) {
          // A count that is not a multiple of 20 means the last page was short, so no more data
          // exists; e.g. 45 items gives 5 and stops, while 40, or 0, asks for the next page.
          if(brandItemsDatasNew.size % 20 != 0) {
            myRefreshFooter?.setLoadmoreFinished(true)
            finishLoadmore(500, true)
          } else {
            // Continues from the current page with empty keys and no dialog, since showDialog
            // defaults to false.
            presenter?.loadNextPageData(false, "")
          }
        }
      })
    }
    findViewById<TextView>(R.id.manual_edit_search)?.setOnClickListener {
      val intent = Intent(this, SearchActivity::class.java)
      intent.putExtra("isGlobal", true)
      intent.putExtra("pageSource", "page_from_additional")
      intent.putExtra("typeId", typeId)
      intent.putExtra("macId", macId)
      startActivity(intent)
    }
  }

  /**
   * With isClean set, the list scrolls to the top and is emptied before new items are appended. A
   * null prodInfos leaves both the list and the footer unchanged.
   */
  override fun refreshView(responseValue: GetAllModel.ResponseValue, isClean: Boolean) {
   if(isClean) {
     brandItemsRecyclerView.scrollToPosition(0)
     brandItemsDatasNew.clear()
   }

    responseValue.prodInfos?.also {
      showLoadMoreViewNew(it)
      brandItemsDatasNew.addAll(it)
      brandItemsAdapter.notifyDataSetChanged()
    }
  }

  /**
   * Leaves the footer not finished so the user can pull up to retry, and closes the load as failed
   * after 500 ms.
   */
  override fun loadDataFail() {
    myRefreshFooter?.setLoadmoreFinished(false)
    refreshLayout?.finishLoadmore(500, false)
  }

  override fun setPresenter(presenter: ManualModelAdditionalContract.Presenter?) {
    this.presenter = presenter
  }

  private fun showLoadMoreViewNew(modelList: List<ModelInfo>) {
    // A full page of 20 means more may exist; any smaller page, e.g. 7, marks the footer as
    // finished.
    if(modelList.size == 20) {
      myRefreshFooter?.setLoadmoreFinished(false)
      refreshLayout?.finishLoadmore(500, true)
    } else {
      refreshLayout?.finishLoadmore(500, true)
      myRefreshFooter?.setLoadmoreFinished(true)
    }
  }

  override fun showProgressDialog() {
    // Posted to the UI thread so the presenter may call it from any thread; the dialog is created
    // once and then reused.
    this@ManualModelAdditionalActivity.runOnUiThread {
      if (dialog == null) {
        dialog = MProgressDialog(this)
      }
      dialog?.show(R.string.please_wait, false)
    }
  }

  override fun dismissProgressDialog() {
    this@ManualModelAdditionalActivity.runOnUiThread {
      dialog?.dismiss()
    }
  }



  override fun onListItemClick(proNo: String, model: String) {
    presenter?.updateDeviceModel(proNo, macId, model)
  }

  override fun finishActivities() {
    finish()
    // Also closes the ScanModelAdditionalActivity entry that BindLifecycleManager tracks by class
    // name.
    BindLifecycleManager.manager.finish(ScanModelAdditionalActivity::class.java.name)
  }

  override fun showTipsToast(isSuccess: Boolean) {
    if(isSuccess) {
      MToast(this, getString(R.string.success_toast))
    } else {
      MToast(this, getString(R.string.fail_toast))
    }
  }
}
