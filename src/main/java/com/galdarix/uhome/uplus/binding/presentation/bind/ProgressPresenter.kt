/*
 * Binding presenter that starts the view's search animation right after the base startBind runs.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.content.Context

/**
 *
 * @desc   : 开始绑定时展示搜索动画
 *
 */

open class ProgressPresenter(
    context: Context,
    private val searchView: BindContract.SearchView
) : BindPresenter(context, searchView) {

    override fun startBind() {
        super.startBind()
        searchView.showSearchView()
    }

}
